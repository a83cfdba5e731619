/*
 * Persists one chat message in pb_talk_message and links it to its Talk through the msg_talk_id
 * column. The constructor and updateFrom both go through assign, so every write turns Calendars
 * into epoch milliseconds. Each write keeps the old userImage, image and dates when the new value
 * is null, and stamps updatedAt. Static helpers build the message id, the message-list key and the
 * directory for message files.
 */
package com.allalor.android.talk.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.allalor.android.AppHelper;

import java.io.File;
import java.util.Calendar;

@Table(name = "pb_talk_message")
public class TalkMessage extends Model {

    @Column(name = "msg_id")
    public String msgId;

    @Column(name = "msg_talk_id")
    public Talk talk;

    @Column(name = "msg_user_nick")
    public String userNick;

    @Column(name = "msg_user_image")
    private String userImage;

    @Column(name = "msg_user_image_is_in_amazon")
    private boolean userImageIsInAmazon;

    @Column(name = "msg_user_created_at")
    private long userCreatedAt;

    @Column(name = "msg_text")
    private String text;

    @Column(name = "msg_image")
    private String image;

    @Column(name = "msg_is_in_amazon")
    private boolean imageIsInAmazon;

    @Column(name = "msg_created_at")
    private long createdAt;

    @Column(name = "msg_updated_at")
    private long updatedAt;

    public TalkMessage() {
        super();
    }

    public TalkMessage(String msgId, String userNick, String userImage,
                       boolean userImageIsInAmazon, Calendar userCreated,
                       String text, String image, boolean imageIsInAmazon,
                       Calendar createdAt, Talk talk) {
        super();
        assign(msgId, userNick, userImage, userImageIsInAmazon, userCreated,
            text, image, imageIsInAmazon, createdAt, talk);
    }

    /**
     * Joins the nick, a pro or user marker and the millis. For example ("ann", false, 1500) gives
     * "ann_user_1500". Two messages from one nick with the same marker at the same millisecond get
     * the same id.
     */
    public static String buildId(String userNick, boolean isUserPro, long createdAt) {
        StringBuilder id = new StringBuilder();
        id.append(userNick);
        id.append(isUserPro ? "_pro_" : "_user_");
        id.append(String.valueOf(createdAt));
        return id.toString();
    }

    /**
     * Copies another message's values into this row, so this object keeps its own database id. The
     * dates pass through Calendars only because assign takes them in that form. The same Talk
     * object is referenced, not copied.
     */
    public final void updateFrom(TalkMessage other) {
        String msgId = other.msgId;
        String userNick = other.userNick;
        String userImage = other.userImage;
        boolean userImageIsInAmazon = other.userImageIsInAmazon;
        Calendar userCreated = Calendar.getInstance();
        userCreated.setTimeInMillis(other.userCreatedAt);
        String text = other.text;
        String image = other.image;
        boolean imageIsInAmazon = other.imageIsInAmazon;
        Calendar createdAt = Calendar.getInstance();
        createdAt.setTimeInMillis(other.createdAt);
        assign(msgId, userNick, userImage, userImageIsInAmazon, userCreated,
            text, image, imageIsInAmazon, createdAt, other.talk);
    }

    private void assign(String msgId, String userNick, String userImage,
                        boolean userImageIsInAmazon, Calendar userCreated,
                        String text, String image, boolean imageIsInAmazon,
                        Calendar createdAt, Talk talk) {
        this.msgId = msgId;
        this.userNick = userNick;
        // A null image or date leaves the earlier value, but msgId and text are overwritten even
        // with null.
        if (userImage != null) this.userImage = userImage;
        this.userImageIsInAmazon = userImageIsInAmazon;
        if (userCreated != null) this.userCreatedAt = userCreated.getTimeInMillis();
        this.text = text;
        if (createdAt != null) this.createdAt = createdAt.getTimeInMillis();
        if (image != null) this.image = image;
        this.imageIsInAmazon = imageIsInAmazon;
        this.talk = talk;
        this.updatedAt = System.currentTimeMillis();
    }

    @Override
	public String toString() {
        // Needs talk to be non-null, since its toString is called.
        return talk.toString() + "{ "+ userNick + " : " + text + " : " + createdAt + "}";
	}

    public static File getMessagesDir() {
        return AppHelper.getSubDirectory("/messages/");
    }

    /**
     * For nick "ann" and id 7 this gives "talk_ann_message_list_7".
     */
    public static String buildMessageListKey(String userNick, long id) {
        StringBuilder b = new StringBuilder();
        b.append("talk_").append(userNick).append("_").append("message_list");
        b.append("_").append(id);
        return b.toString();
    }

}
