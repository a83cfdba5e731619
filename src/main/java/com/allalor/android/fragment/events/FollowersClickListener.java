package com.allalor.android.fragment.events;

import android.view.View;

/**
 * Passes taps on the followers text to onFollowersClicked. Without a listener the tap is ignored.
 */
final class FollowersClickListener implements View.OnClickListener {
    final EventDetailsBinder binder;

    FollowersClickListener(EventDetailsBinder event) {
        this.binder = event;
    }

    @Override
    public final void onClick(View v) {
        if (binder.listener != null) {
            binder.listener.onFollowersClicked();
        }
    }
}
