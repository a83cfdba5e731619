/*
 * ActiveAndroid model for one comment, stored in the pb_comment_event table, plus static helpers
 * for its cache file names and image URL. The full constructor and the parser's update path both
 * go through updateFrom. updateFrom copies every field but skips null timestamps and null image
 * names, so existing values survive a partial update, and it stamps updatedAt with the current
 * time. Timestamps are stored as epoch milliseconds and handed out as fresh Calendar objects.
 * CommentVoteCache changes the counts through addLikes and addDislikes and then saves the row.
 */
package com.allalor.android.comment.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.allalor.android.AppHelper;
import com.allalor.android.utils.DateFormatter;
import com.allalor.android.utils.EventImageUrlBuilder;

import java.io.File;
import java.util.Calendar;

@Table(name = "pb_comment_event")
public class CommentEvent extends Model {

    /**
     * Server comment id; CommentParser and CommentVoteCache look rows up by this column.
     */
    @Column(name = "comment_comment_id")
    public String commentId;

    @Column(name = "comment_position")
    public int position;

    @Column(name = "comment_event_id")
    public String eventId;

    @Column(name = "comment_user_nick")
    public String userNick;

    @Column(name = "comment_user_name")
    public String userName;

    /**
     * Epoch milliseconds; stays 0 when no Calendar has been given.
     */
    @Column(name = "comment_user_created")
    private long userCreated;

    @Column(name = "comment_user_image")
    public String userImage;

    @Column(name = "comment_user_image_in_amazon")
    public boolean userImageInAmazon;

    /**
     * -1, 0 or 1, as CommentVoteCache compares it against a new vote.
     */
    @Column(name = "comment_user_vote")
    public int userVote;

    @Column(name = "comment_likes")
    public int likes;

    @Column(name = "comment_dislikes")
    public int dislikes;

    @Column(name = "comment_status")
    public String status;

    @Column(name = "comment_type")
    public String type;

    @Column(name = "comment_sent_at")
    private long sentAt;

    @Column(name = "comment_message")
    public String message;

    @Column(name = "comment_created_at")
    private long createdAt;

    @Column(name = "comment_image")
    public String image;

    @Column(name = "comment_is_in_amazon")
    public boolean isInAmazon;

    /**
     * Wall-clock milliseconds of the last updateFrom call.
     */
    @Column(name = "comment_updated_at")
    private long updatedAt;

    /**
     * ActiveAndroid instantiates rows loaded by queries through this no-argument constructor.
     */
    public CommentEvent() {
        super();
    }

    public CommentEvent(final String commentId, final int position, final String eventId, final String userNick,
            final String userName, final Calendar userCreated, final String userImage, final boolean userImageInAmazon,
            final int vote, final int likes, final int dislikes, final String type, final String status,
            final Calendar sentAt, final String message, final Calendar createdAt, final String image,
            final boolean isInAmazon) {
        updateFrom(commentId, position, eventId, userNick, userName, userCreated, userImage, userImageInAmazon, vote,
                likes, dislikes, type, status, sentAt, message, createdAt, image, isInAmazon);
    }

    public void updateFrom(final String commentId, final int position, final String eventId, final String userNick,
            final String userName, final Calendar userCreated, final String userImage, final boolean userImageInAmazon,
            final int vote, final int likes, final int dislikes, final String type, final String status,
            final Calendar sentAt, final String message, final Calendar createdAt, final String image,
            final boolean isInAmazon) {
        this.commentId = commentId;
        this.eventId = eventId;
        this.userNick = userNick;
        this.userName = userName;
        // A null Calendar leaves the stored milliseconds unchanged instead of clearing them.
        if (userCreated != null) {
            this.userCreated = userCreated.getTimeInMillis();
        }
        // Null image names keep the previous name, while the Amazon flags are still overwritten.
        if (userImage != null) {
            this.userImage = userImage;
        }
        this.userImageInAmazon = userImageInAmazon;
        this.userVote = vote;
        this.position = position;
        this.likes = likes;
        this.dislikes = dislikes;
        this.status = status;
        this.type = type;
        if (sentAt != null) {
            this.sentAt = sentAt.getTimeInMillis();
        }
        this.message = message;
        if (createdAt != null) {
            this.createdAt = createdAt.getTimeInMillis();
        }

        if (image != null) {
            this.image = image;
        }

        this.isInAmazon = isInAmazon;
        this.updatedAt = System.currentTimeMillis();
    }

    public Calendar getUserCreated() {
        // A new Calendar on each call, so callers can modify it without touching the entity; an
        // unset time gives the epoch.
        final Calendar out = Calendar.getInstance();
        out.setTimeInMillis(this.userCreated);
        return out;
    }

    public Calendar getSentAt() {
        final Calendar out = Calendar.getInstance();
        out.setTimeInMillis(this.sentAt);
        return out;
    }

    public Calendar getCreatedAt() {
        final Calendar out = Calendar.getInstance();
        out.setTimeInMillis(this.createdAt);
        return out;
    }

    public void addLikes(final int num) {
        this.likes += num;
    }

    public void addDislikes(final int num) {
        this.dislikes += num;
    }

    @Override
    public String toString() {
        // For example "c1:e9:nick"; null parts print as "null".
        return commentId + ":" + eventId + ":" + userNick;
    }

    public static File getCommentsDirectory() {
        return AppHelper.getSubDirectory("/comments/");
    }

    public static String buildCommentListKey(final String commentId, final int position) {
        // Example: ("c1", 3) gives "c1_comment_list_at_3"; the same key names cache files in
        // CommentImageCache.
        return commentId + "_comment_list_at_" + position;
    }

    public static String buildAdaptImagePath(final String commentId, final Calendar userCreated, String image,
            final boolean isInAmazon) {
        String out = null;
        // Returns null unless userCreated is given, its millisecond time is at least 1244888520,
        // and an image name exists.
        if (userCreated != null && userCreated.getTimeInMillis() >= 1244888520 && image != null) {
            final StringBuilder path = new StringBuilder();
            // Joins the base URL, "images/comments", the date path of userCreated, the comment id,
            // "/adapt/" and the image name, in that order.
            path.append(EventImageUrlBuilder.getBaseUrl(isInAmazon));
            path.append("images/comments");
            path.append(DateFormatter.toDatePath(userCreated));
            path.append(commentId);
            path.append("/adapt/");
            path.append(image);
            out = path.toString();
        }

        return out;
    }
}
