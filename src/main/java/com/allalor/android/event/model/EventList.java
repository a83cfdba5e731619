/*
 * Persists one event listing through ActiveAndroid and turns its stored millisecond timestamps
 * into Calendar values on read. The constructor and copyFrom both pass through populate. populate
 * treats most null arguments as "keep the current value", resets adsUntil to 0 on null and
 * restamps updatedAt on every call. The address parts live in their own columns, and getLocation
 * rebuilds an Address from them on demand. The image URL takes an ads path or a plain path
 * depending on whether adsUntil lies in the future.
 */
package com.allalor.android.event.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.allalor.android.AppHelper;
import com.allalor.android.data.location.Address;
import com.allalor.android.utils.EventImageUrlBuilder;

import java.io.File;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@Table(name = "pb_event_list")
public class EventList extends Model implements Serializable {

    @Column(name = "event_list_id")
    public String listId;

    @Column(name = "event_list_name")
    public String name;

    @Column(name = "event_list_created_at")
    private long createdAt;

    /**
     * Millisecond time until which the listing shows its ads image. A value of 0 is never in the
     * future, so hasActiveAds reports no ads.
     */
    @Column(name = "event_list_ads")
    private long adsUntil;

    @Column(name = "event_list_ads_img")
    public String adsImage;

    @Column(name = "event_list_date")
    public long date;

    @Column(name = "event_list_venue")
    public String venue;

    @Column(name = "event_list_image")
    public String image;

    @Column(name = "event_list_followers")
    public int followers;

    @Column(name = "event_list_checkers")
    public int checkers;

    @Column(name = "event_list_imfollowing")
    public boolean imFollowing;

    @Column(name = "event_list_country")
    private String country;

    @Column(name = "event_list_state")
    public String state;

    @Column(name = "event_list_town")
    public String town;

    @Column(name = "event_list_address")
    public String address;

    @Column(name = "event_list_zip")
    private String zip;
    /**
     * This is not a column, so it is null after loading until getLocation builds it from the
     * stored country, state, town, address and zip.
     */
    Address location;

    @Column(name = "event_list_doors_at")
    private long doorsAt;

    @Column(name = "event_list_end_at")
    public long endAt;

    @Column(name = "event_list_latitude")
    public double latitude;

    @Column(name = "event_list_longitude")
    public double longitude;

    @Column(name = "event_list_checked")
    public long checkedAt;

    @Column(name = "event_list_checked_message")
    public String checkedMessage;

    @Column(name = "event_list_updated_at")
    private long updatedAt;

    @Column(name = "event_list_is_in_amazon")
    private boolean inAmazon;


    public EventList() {
        super();

    }

    public EventList(String listId, String name, Calendar createdAt, Calendar date, String venue,
              String image, int followers, int checkers, boolean imFollowing,
              Address location, Calendar doorsAt, Calendar endAt, double latitude, double longitude,
              Calendar checkedAt, String checkedMessage, Calendar adsUntil, String adsImage, boolean inAmazon) {
        super();
        populate(listId, name, createdAt, date, venue, image, followers, checkers, imFollowing,
                location, doorsAt, endAt, latitude, longitude, checkedAt, checkedMessage, adsUntil, adsImage, inAmazon);
    }

    public final void copyFrom(EventList eventList) {
        String listId = eventList.listId;
        String name = eventList.name;
        // getCreatedAt returns null for an unset creation time, which makes populate keep this
        // object's own createdAt.
        Calendar createdAt = eventList.getCreatedAt();
        // getDate and getDoorsAt never return null, so date and doorsAt are always copied,
        // including a stored 0.
        Calendar date = eventList.getDate();
        String venue = eventList.venue;
        String image = eventList.image;
        int followers = eventList.followers;
        int checkers = eventList.checkers;
        boolean imFollowing = eventList.imFollowing;
        Address location = eventList.getLocation();
        Calendar doorsAt = eventList.getDoorsAt();
        // endAt is wrapped in a fresh Calendar, so it is always copied, even when the source value
        // is 0.
        Calendar endAt = Calendar.getInstance();
        endAt.setTimeInMillis(eventList.endAt);
        double latitude = eventList.latitude;
        double longitude = eventList.longitude;
        // very small timestamps count as "never checked in"
        Calendar checkedAt;
        if (eventList.checkedAt <= 1000) {
            // Example: a stored 500 becomes null here, and populate then leaves this object's
            // checkedAt unchanged.
            checkedAt = null;
        } else {
            checkedAt = Calendar.getInstance();
            checkedAt.setTimeInMillis(eventList.checkedAt);
        }
        String checkedMessage = eventList.checkedMessage;
        // getAdsUntil never returns null, so this always overwrites adsUntil with the source's
        // value and never reaches the reset-to-0 branch in populate.
        Calendar adsUntil = eventList.getAdsUntil();
        String adsImage = eventList.adsImage;
        boolean inAmazon = eventList.inAmazon;

        populate(listId, name, createdAt, date, venue, image, followers, checkers, imFollowing,
                location, doorsAt, endAt, latitude, longitude, checkedAt, checkedMessage, adsUntil, adsImage, inAmazon);

    }


    private void populate(String listId, String name, Calendar createdAt, Calendar date, String venue,
                          String image, int followers, int checkers, boolean imFollowing,
                          Address location, Calendar doorsAt, Calendar endAt, double latitude,
                          double longitude, Calendar checkedAt, String checkedMessage,
                          Calendar adsUntil, String adsImage, boolean inAmazon) {
        this.listId = listId;

        // Null means "not supplied", so the existing name is kept. listId, by contrast, is
        // overwritten even with null.
        if (name != null)
            this.name = name;

        if (createdAt != null)
            this.createdAt = createdAt.getTimeInMillis();

        // Unlike the other Calendar arguments, a null adsUntil clears the ads window to 0, which
        // ends any active ads.
        if (adsUntil != null)
            this.adsUntil = adsUntil.getTimeInMillis();
        else
            this.adsUntil = 0;

        if (adsImage != null) {
            this.adsImage = adsImage;
        }

        if (date != null)
            this.date = date.getTimeInMillis();

        if (venue != null)
            this.venue = venue;

        if (image != null)
            this.image = image;

        this.inAmazon = inAmazon;

        this.followers = followers;
        this.checkers = checkers;
        this.imFollowing = imFollowing;

        // A non-null Address overwrites all five flat parts together, so any null part in it also
        // replaces the stored value.
        if (location != null) {
            this.location = location;
            this.country = location.country;
            this.state = location.state;
            this.town = location.town;
            this.address = location.address;
            this.zip = location.zip;
        }

        if (doorsAt != null)
            this.doorsAt = doorsAt.getTimeInMillis();

        if (endAt != null)
            this.endAt = endAt.getTimeInMillis();

        // coordinates of 999 or more mean "not given" and keep the stored value
        if (latitude < 999) {
            this.latitude = latitude;
        }

        if (longitude < 999) {
            this.longitude = longitude;
        }

        if (checkedAt != null)
            this.checkedAt = checkedAt.getTimeInMillis();

        if (checkedMessage != null)
            this.checkedMessage = checkedMessage;

        this.updatedAt = System.currentTimeMillis();

    }


    public final Calendar getCreatedAt() {

        final Calendar r;

        // A stored 0 counts as unset and yields null. getDate and getDoorsAt, by contrast, return
        // a Calendar set to millisecond 0.
        if (this.createdAt == 0) {
            r = null;
        } else {
            r = Calendar.getInstance();
            r.setTimeInMillis(this.createdAt);
        }
        return r;
    }


    public final Calendar getAdsUntil() {

        // This always returns a Calendar, even for 0 when no ads window is set; use hasActiveAds
        // to test for a live window.
        Calendar adsUntil = Calendar.getInstance();
        adsUntil.setTimeInMillis(this.adsUntil);

        return adsUntil;
    }

    public final boolean hasActiveAds() {
        return this.adsUntil > System.currentTimeMillis();
    }

    public final Calendar getDate() {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(this.date);

        return date;

    }


    public final Calendar getDoorsAt() {
        Calendar doorsAt = Calendar.getInstance();
        doorsAt.setTimeInMillis(this.doorsAt);

        return doorsAt;

    }

    /**
     * Each call with true adds one follower and each call with false removes one. The count never
     * drops below zero.
     */
    public final void setImFollowing(boolean imFollowing) {

        this.imFollowing = imFollowing;
        if (imFollowing) {
            this.followers++;
        } else if (this.followers > 0) {
            this.followers--;
        }

    }

    /**
     * Builds the Address once from the flat columns and then returns the same cached instance.
     */
    public final Address getLocation() {
        if (this.location == null) {
            this.location = new Address(this.country, this.state, this.town, this.address, this.zip);
        }
        return this.location;
    }

    /**
     * Example: with adsUntil one hour ahead, the ads path with adsImage is used; with adsUntil at
     * 0 or in the past, the plain path with image is used. A null from getCreatedAt is passed on
     * as it is.
     */
    public final String getImageUrl() {

        return (hasActiveAds()) ? buildAdsImagePath(listId, getCreatedAt(), getAdsUntil(), this.adsImage, this.inAmazon)
                : buildPlainImagePath(listId, getCreatedAt(), image, this.inAmazon);
    }


    @Override
    public String toString() {
        final StringBuilder b = new StringBuilder();
        // The date is appended as raw milliseconds with no separator before the venue. For
        // example, listId "a1", date 5 and venue "Club" give "a1:5Club" followed by a newline.
        b.append(this.listId).append(":").append(this.date).append(this.venue).append("\n");
        return b.toString();

    }

    public static String columnName(String propertyName, boolean ads) {
        return "event_list_" + propertyName + (ads ? "_ads" : "normal");
    }

    public static File getEventsDirectory() {
        return AppHelper.getSubDirectory("/events/");
    }

    /**
     * Static form of getImageUrl for callers that hold raw column values. The same future-adsUntil
     * test picks the path. createdAt is always wrapped in a Calendar, so 0 gives a Calendar rather
     * than null, and img is used for both paths.
     */
    public static String buildImagePath(String eventListId, long createdAt, long adsUntil, String img, boolean inAmazon) {
        Calendar adsUntilCalendar = Calendar.getInstance(Locale.getDefault());
        adsUntilCalendar.setTime(new Date(adsUntil));
        Calendar createdAtCalendar = Calendar.getInstance(Locale.getDefault());
        createdAtCalendar.setTime(new Date(createdAt));

        final boolean withAds = adsUntil > System.currentTimeMillis();

        return withAds ? buildAdsImagePath(eventListId, createdAtCalendar, adsUntilCalendar, img, inAmazon)
                : buildPlainImagePath(eventListId, createdAtCalendar, img, inAmazon);
    }

    private static String buildAdsImagePath(String eventListId, Calendar from, Calendar to, String adsImage, boolean inAmazon) {
        return EventImageUrlBuilder.buildAdsImageUrl("images/events", from, eventListId,
                adsImage, 1, to, inAmazon);
    }

    private static String buildPlainImagePath(String eventListId, Calendar from, String img, boolean inAmazon) {
        return EventImageUrlBuilder.buildImageUrl("images/events", from, eventListId,
                img, 1, inAmazon);
    }

}
