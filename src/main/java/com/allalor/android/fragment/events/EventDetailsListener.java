package com.allalor.android.fragment.events;

import com.allalor.android.event.model.EventDetails;

import java.util.ArrayList;

/**
 * Receives taps forwarded from an EventDetailsBinder. Location and time taps carry the bound
 * event, and ticket taps carry the split ticket list.
 */
public interface EventDetailsListener {
    void onLocationClicked(EventDetails event);

    void onTimeClicked(EventDetails event);

    void onFollowersClicked();

    void onTicketsClicked(ArrayList<String> list);

    void onCheckinsClicked();
}
