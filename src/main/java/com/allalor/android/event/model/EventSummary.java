/*
 * Holds a plain serializable snapshot of an event listing that is not stored as a database row,
 * using raw millisecond times instead of Calendars. The constructor spreads a given Address into
 * the flat country, state, town, address and zip fields and also keeps the Address itself.
 */
package com.allalor.android.event.model;

import com.allalor.android.data.location.Address;

import java.io.Serializable;

public final class EventSummary implements Serializable {

    public long createdAt;
    public long doorsAt;

    public String venue;
    public String country;
    public String state;
    public String town;
    public String address;
    public String zip;
    public String listId;
    public String name;

    public long date;

    public Address location;

    public long endAt;


    public EventSummary() {
        super();
    }

    /**
     * A null name, venue or location leaves those fields null.
     */
    public EventSummary(String listId, String name, long createdAt, long date,
                        String venue, Address location, long doorsAt, long endAt) {

        this.listId = listId;

        if (name != null)
            this.name = name;

        this.createdAt = createdAt;
        this.date = date;

        if (venue != null)
            this.venue = venue;

        if (location != null) {
            this.location = location;
            this.country = location.country;
            this.state = location.state;
            this.town = location.town;
            this.address = location.address;
            this.zip = location.zip;
        }

        this.doorsAt = doorsAt;
        this.endAt = endAt;
    }


    /**
     * Uses the same format as EventList.toString, so the date and venue run together with no
     * separator.
     */
    @Override
    public final String toString() {
        final StringBuilder b = new StringBuilder();
        b.append(this.listId).append(":").append(this.date).append(this.venue).append("\n");
        return b.toString();
    }

}
