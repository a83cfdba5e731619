package com.allalor.android.fragment.events;

import android.view.View;

/**
 * Passes taps on the check-ins text to onCheckinsClicked. Without a listener the tap is ignored.
 */
final class CheckinsClickListener implements View.OnClickListener {
    final EventDetailsBinder binder;

    CheckinsClickListener(EventDetailsBinder event) {
        this.binder = event;
    }

    @Override
    public final void onClick(View v) {
        if (binder.listener != null) {
            binder.listener.onCheckinsClicked();
        }
    }
}
