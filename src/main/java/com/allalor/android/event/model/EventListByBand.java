/*
 * Stores one link row between a band nick and an EventList through ActiveAndroid. Both the
 * constructor and link stamp createdAt and updatedAt with the same current time, so calling link
 * again on an existing row also resets its creation time.
 */
package com.allalor.android.event.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "pb_event_list_by_band")
public class EventListByBand extends Model {

    @Column(name = "event_list_by_band_band_nick")
    public String bandNick;

    @Column(name = "event_list_by_band_event_list_id")
    public EventList eventList;

    @Column(name = "event_list_by_band_created_at")
    private long createdAt;

    @Column(name = "event_list_by_band_update_at")
    private long updatedAt;


    public EventListByBand() {
        super();
    }

    public EventListByBand(String bandNick, EventList eventList) {
        super();
        link(bandNick, eventList);
    }

    public final void link(String bandNick, EventList eventList) {
        this.bandNick = bandNick;
        this.eventList = eventList;
        this.updatedAt = this.createdAt = System.currentTimeMillis();
    }

}
