/*
 * Forwards taps on the time row to onTimeClicked with the binder's current event; the tap is
 * ignored when the binder has no listener.
 */
package com.allalor.android.fragment.events;

import android.view.View;

final class TimeClickListener implements View.OnClickListener {
    final EventDetailsBinder binder;

    TimeClickListener(EventDetailsBinder event) {
        this.binder = event;
    }

    @Override
    public final void onClick(View v) {
        if (binder.listener != null) {
            binder.listener.onTimeClicked(binder.event);
        }
    }
}
