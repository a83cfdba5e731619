package com.allalor.android.fragment.events;

import android.view.View;

import com.allalor.android.util.StringListCodec;

/**
 * On tap, splits the bound event's ticket string with StringListCodec and passes the list to
 * onTicketsClicked.
 */
final class TicketClickListener implements View.OnClickListener {
    final EventDetailsBinder binder;

    TicketClickListener(EventDetailsBinder event) {
        this.binder = event;
    }

    @Override
    public final void onClick(View v) {
        if (binder.listener != null) {
            binder.listener.onTicketsClicked(StringListCodec.split(binder.event.ticket));
        }
    }
}
