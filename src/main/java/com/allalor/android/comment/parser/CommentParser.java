/*
 * Turns one comment JSON object into a saved CommentEvent. Required keys are read with throwing
 * getters, so a missing one aborts the parse with JSONException. Optional keys fall back to null
 * or 0 inside empty catch blocks. Links in the message are rewritten to app URI schemes. The
 * parsed values are built into a temporary entity, which is then either copied onto the row
 * already stored under the same comment id or saved as a new row.
 */
package com.allalor.android.comment.parser;

import com.activeandroid.query.Select;
import com.allalor.android.comment.entity.CommentEvent;
import com.allalor.android.response.ResponseParser;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommentParser extends ResponseParser {

    @Override
    public Object parseObject(final JSONObject json) throws JSONException {
        return parseComment(json);
    }

    private static CommentEvent parseComment(final JSONObject object) throws JSONException {
        CommentEvent out = null;
        // id, a_nick and a_created are required; if any is absent, the exception propagates out of
        // the parser.
        final String commentId = object.getString("id");
        final String userNick = object.getString("a_nick");
        final String authorCreated = object.getString("a_created");
        final Calendar userCreated = parseCalendar(authorCreated);
        String userName = null;
        try {
            userName = object.getString("a_name");
        } catch (final JSONException e) {
            // do nothing
        }

        String userImage = null;
        try {
            // The numeric image id becomes a file name, so 42 gives "42.jpg"; a missing or
            // non-numeric value leaves null.
            final long img = object.getLong("a_img");
            userImage = img + ".jpg";
        } catch (final JSONException e) {
            // do nothing
        }

        // An amazoned id above 0 replaces a_img and marks the user image as on Amazon.
        long userImageAmazoned = 0L;
        try {
            userImageAmazoned = object.getInt("a_img_amazoned");
            if (userImageAmazoned > 0) {
                userImage = userImageAmazoned + ".jpg";
            }
        } catch (final Exception e) {
            // do nothing
        }

        int vote = 0;
        try {
            // A missing my_vote counts as no vote, 0.
            vote = object.getInt("my_vote");
        } catch (final JSONException e) {
            // do nothing
        }

        final String eventId = object.getString("event_id");
        final int position = object.getInt("pos");
        final int likes = object.getInt("likes");
        final int dislikes = object.getInt("dislikes");
        final String status = object.getString("status");
        final String type = object.getString("a_type");
        final String createdAt = object.getString("created_at");
        final Calendar sentAt = parseCalendar(createdAt);
        String message = null;
        try {
            message = object.getString("message");
            // Empty text and the literal string "null" are both stored as no message.
            if (message != null && !message.isEmpty() && !message.equalsIgnoreCase("null")) {
                message = message.replaceAll("<a href=\"/users/", "<a href=\"pbuser://");
                message = message.replaceAll("<a href=\"/bands/", "<a href=\"pbband://");
                message = message.replaceAll("<a href=\"/events/.*?/", "<a href=\"pbcomment://" + eventId + "/");
            } else {
                message = null;
            }
        } catch (final JSONException e) {
            // do nothing
        }
        String image = null;
        try {
            image = object.getLong("img") + ".jpg";
        } catch (final JSONException e) {
            // do nothing
        }

        // Same rule as the user image: a positive img_amazoned id replaces img and sets the Amazon
        // flag.
        long imageAmazoned = 0L;
        try {
            imageAmazoned = object.getLong("img_amazoned");
            if (imageAmazoned > 0) {
                image = imageAmazoned + ".jpg";
            }
        } catch (final Exception e) {
            // do nothing
        }

        final CommentEvent comment = new Select().from(CommentEvent.class)
                .where("comment_comment_id = ?", commentId).executeSingle();

        // created_at is parsed once and passed as both the sent and the created time.
        final CommentEvent tmp = new CommentEvent(commentId, position, eventId, userNick, userName, userCreated,
                userImage, userImageAmazoned > 0L, vote, likes, dislikes, type, status, sentAt, message, sentAt, image,
                imageAmazoned > 0L);
        if (comment != null) {
            // Calendars come from tmp's getters, so they are never null and always overwrite the
            // stored times, while a null image still keeps the stored name.
            comment.updateFrom(tmp.commentId, tmp.position, tmp.eventId, tmp.userNick, tmp.userName, tmp.getUserCreated(),
                    tmp.userImage, tmp.userImageInAmazon, tmp.userVote, tmp.likes, tmp.dislikes, tmp.type, tmp.status,
                    tmp.getSentAt(), tmp.message, tmp.getCreatedAt(), tmp.image, tmp.isInAmazon);
            out = comment;
        } else {
            out = tmp;
        }
        // Saves either the updated stored row or the new one, so a repeated parse of a comment
        // reuses its stored row instead of adding another.
        out.save();
        return out;
    }

}
