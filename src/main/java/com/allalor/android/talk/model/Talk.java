/*
 * Stores one conversation in the pb_talk table through ActiveAndroid: the other user's nick, name,
 * pro flag, image and unread count. The constructor and later refreshes both go through update,
 * which stamps updatedAt with the current time on every call. A null userCreated or userImage
 * keeps the stored value instead of clearing it. Readers get a display name that falls back to the
 * nick, and a creation date rebuilt as a Calendar from stored milliseconds.
 */
package com.allalor.android.talk.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Calendar;

@Table(name = "pb_talk")
public class Talk extends Model {

    @Column(name = "talk_user_nick")
    public String userNick;

    @Column(name = "talk_user_name")
    private String userName;

    @Column(name = "talk_user_created")
    private long userCreated;

    @Column(name = "talk_is_pro")
    public boolean isPro;

    @Column(name = "talk_user_image")
    public String userImage;

    @Column(name = "talk_user_image_is_in_amazon")
    public boolean userImageIsInAmazon;

    @Column(name = "talk_unreads")
    public long unreads;

    @Column(name = "talk_updated_at")
    private long updatedAt;

    public Talk() {
        super();
    }

    public Talk(String userNick, String userName, Calendar userCreated, boolean isPro,
                String userImage, boolean userImageIsInAmazon, long unreads) {
        super();
        update(userNick, userName, userCreated, isPro, userImage, userImageIsInAmazon, unreads);
    }

    final public void update(String userNick, String userName, Calendar userCreated, boolean isPro,
                       String userImage, boolean userImageIsInAmazon, long unreads) {
        this.userNick = userNick;
        this.userName = userName;
        this.isPro = isPro;
        if (userCreated != null) this.userCreated = userCreated.getTimeInMillis();
        if (userImage != null) this.userImage = userImage;
        this.userImageIsInAmazon = userImageIsInAmazon;
        this.unreads = unreads;
        this.updatedAt = System.currentTimeMillis();
    }

    final public String getDisplayName() {
        // A literal "null" in any case, such as "NULL", counts as missing, so that talk shows its
        // nick.
        return (userName != null && !userName.equalsIgnoreCase("null"))
            ? userName
            : userNick;
    }

    final public Calendar getUserCreated() {
        // Returns a new Calendar on each call, so callers can change it without touching the
        // stored millis. A talk that never got a date yields the epoch, because the field defaults
        // to 0.
        Calendar userCreated = Calendar.getInstance();
        userCreated.setTimeInMillis(this.userCreated);
        return userCreated;
    }

    @Override
    public String toString() {
        return userNick + " : " + unreads + " : "+ isPro;
    }
}
