/*
 * Stores one link row between a user nick and an EventList through ActiveAndroid. All fields are
 * private and are set only through the private link method.
 */
package com.allalor.android.event.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "pb_event_list_by_user")
public class EventListByUser extends Model {

    @Column(name = "event_list_by_user_user_nick")
    private String userNick;

    @Column(name = "event_list_by_user_event_list_id")
    private EventList eventList;

    @Column(name = "event_list_by_user_updated_at")
    private long updatedAt;

    @Column(name = "event_list_by_user_created_at")
    private long createdAt;


    public EventListByUser() {
        super();
    }

    public EventListByUser(String userNick, EventList eventList) {
        super();
        link(userNick, eventList);
    }

    private void link(String userNick, EventList eventList) {
        this.userNick = userNick;
        this.eventList = eventList;
        this.updatedAt = this.createdAt = System.currentTimeMillis();
    }

    /**
     * Reuses link, so the nick and list reference come from the source, but both timestamps are
     * set to the current time instead of being copied.
     */
    public final void copyFrom(EventListByUser eventListByUser) {
        link(eventListByUser.userNick, eventListByUser.eventList);
    }
}
