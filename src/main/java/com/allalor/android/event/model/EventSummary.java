package com.allalor.android.event.model;

import com.allalor.android.data.location.Address;

import java.io.Serializable;

/**
 * A plain serializable summary that is not stored in a table. Unlike EventList, timestamps stay
 * raw milliseconds.
 */
public final class EventSummary implements Serializable {

    public long date;
    public long doorsAt;

    public String checkedMessage;
    public String country;
    public String state;
    public String town;
    public String address;
    public String zip;
    public String listId;
    public String name;

    public long endAt;

    public Address location;

    public long updatedAt;


    public EventSummary() {
        super();
    }

    /**
     * A null name, checkedMessage or location leaves those fields null. updatedAt is taken from
     * the caller and is not stamped with the current time.
     */
    public EventSummary(String listId, String name, long date, long endAt,
                        String checkedMessage, Address location, long doorsAt, long updatedAt) {

        this.listId = listId;

        if (name != null)
            this.name = name;

        this.date = date;
        this.endAt = endAt;

        if (checkedMessage != null)
            this.checkedMessage = checkedMessage;

        // The address parts are copied out of location, so the plain fields are filled only when a
        // location is given.
        if (location != null) {
            this.location = location;
            this.country = location.country;
            this.state = location.state;
            this.town = location.town;
            this.address = location.address;
            this.zip = location.zip;
        }

        this.doorsAt = doorsAt;
        this.updatedAt = updatedAt;
    }


    @Override
    public final String toString() {
        final StringBuilder b = new StringBuilder();
        b.append(this.listId).append(":").append(this.endAt).append(this.checkedMessage).append("\n");
        return b.toString();
    }

}
