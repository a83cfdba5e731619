/*
 * Forwards taps on the location row to onLocationClicked with the binder's current event; the tap
 * is ignored when the binder has no listener.
 */
package com.allalor.android.fragment.events;

import android.view.View;

final class LocationClickListener implements View.OnClickListener {
    final EventDetailsBinder binder;

    LocationClickListener(EventDetailsBinder event) {
        this.binder = event;
    }

    @Override
    public final void onClick(View v) {
        if (binder.listener != null) {
            binder.listener.onLocationClicked(binder.event);
        }
    }
}
