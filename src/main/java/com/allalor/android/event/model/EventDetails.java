/*
 * Persists per-event detail rows through ActiveAndroid. The checker and friend lists are stored as
 * joined strings in their columns and split back lazily into list fields that are not columns.
 * Both the full constructor and copyFrom go through populate. populate joins the lists, clears the
 * split caches and stamps updatedAt, so a copied object gets a fresh update time instead of the
 * source's. Each row links to an EventList, which toString reads.
 */
package com.allalor.android.event.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.allalor.android.AppHelper;
import com.allalor.android.util.StringListCodec;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

@Table(name = "pb_event_details")
public class EventDetails extends Model implements Serializable {

    @Column(name = "event_details_id")
    public String eventId;

    @Column(name = "event_details_event_list_id")
    public EventList eventList;

    @Column(name = "event_details_ticket")
    public String ticket;

    @Column(name = "event_details_checkers_nicks")
    private String checkersNicks;
    /**
     * Split form of checkersNicks. It has no Column annotation, so it is not stored and is null
     * after loading; readers must split checkersNicks first.
     */
    private ArrayList checkersList;

    @Column(name = "event_details_friends_in_event")
    public int friendsInEvent;

    @Column(name = "event_details_friends_checked_in_event")
    private int friendsCheckedInEvent;

    @Column(name = "event_details_image")
    public String image;

    @Column(name = "event_details_updated_at")
    private long updatedAt;

    @Column(name = "event_details_is_in_amazon")
    public boolean inAmazon;

    @Column(name = "event_details_friends_nicks")
    private String friendsNicks;
    /**
     * Lazy split cache of friendsNicks; it is not stored, and getFriendsList fills it.
     */
    private ArrayList friendsList;


    public EventDetails() {
        super();
    }

    public EventDetails(String eventId, EventList eventList, ArrayList ticketList, ArrayList checkersList,
                        ArrayList frindsInEvent, String image,
                        int friendsInEvent, int friendsCheckedInEvent, boolean inAmazon) {
        super();
        populate(eventId, eventList, ticketList, checkersList, frindsInEvent, image,
                friendsInEvent, friendsCheckedInEvent, inAmazon);
    }

    public final void copyFrom(EventDetails eventDetails) {

        String eventId = eventDetails.eventId;
        EventList eventList = eventDetails.eventList;
        // The ticket string is split here and joined again in populate, so the copy goes through
        // the same codec round trip as the lists.
        ArrayList ticketList = StringListCodec.split(eventDetails.ticket);
        // This fills the source object's own checker cache as a side effect, so copying from an
        // object also changes it.
        if (eventDetails.checkersList == null) {
            eventDetails.checkersList = StringListCodec.split(eventDetails.checkersNicks);
        }
        ArrayList checkersList = eventDetails.checkersList;
        ArrayList frindsInEvent = eventDetails.getFriendsList();
        String image = eventDetails.image;
        int friendsInEvent = eventDetails.friendsInEvent;
        int friendsCheckedInEvent = eventDetails.friendsCheckedInEvent;
        boolean inAmazon = eventDetails.inAmazon;

        populate(eventId, eventList, ticketList, checkersList, frindsInEvent, image,
                friendsInEvent, friendsCheckedInEvent, inAmazon);

    }


    private void populate(String eventId, EventList eventList, ArrayList ticketList,
                          ArrayList checkersList, ArrayList frindsInEvent,
                          String image, int friendsInEvent, int friendsCheckedInEvent, boolean inAmazon) {

        this.eventId = eventId;
        this.eventList = eventList;
        this.ticket = StringListCodec.join(ticketList);
        this.checkersNicks = StringListCodec.join(checkersList);
        this.friendsNicks = StringListCodec.join(frindsInEvent);
        // The split caches are filled again from the new strings on next use.
        this.checkersList = null;
        this.friendsList = null;

        this.friendsInEvent = friendsInEvent;
        this.friendsCheckedInEvent = friendsCheckedInEvent;

        // A null image keeps whatever image this object already had instead of clearing it.
        if (null != image) {
            this.image = image;
        }

        this.inAmazon = inAmazon;
        this.updatedAt = System.currentTimeMillis();
    }


    public final ArrayList getFriendsList() {
        if (this.friendsList == null) {
            this.friendsList = StringListCodec.split(this.friendsNicks);
        }
        return this.friendsList;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();

        // Builds one line from the linked list's text, its creation Calendar and the count of
        // checked-in friends.
        b.append(this.eventList.toString()).append(" => ").append(this.eventList.getCreatedAt())
                .append(" : ")
                .append(this.friendsCheckedInEvent).append("\n");

        return b.toString();
    }

    /**
     * Example: propertyName "image" gives "event_details_image_ads" when ads is true and
     * "event_details_imagenormal" when false.
     */
    public static String columnName(String propertyName, boolean ads) {
        return "event_details_" + propertyName + (ads ? "_ads" : "normal");
    }

    public static File getEventsDirectory() {
        return AppHelper.getSubDirectory("/events/");
    }

}
