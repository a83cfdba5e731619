/*
 * JSON request body holding one comment message, which writeToBody writes as {"msg": message}.
 */
package com.allalor.android.comment.request;

import com.dradania.android.restful.request.ApiStringBodyRequest.ApiRequestWritable;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageBody implements ApiRequestWritable {

    final CommentRequest comment;

    private String message;

    /**
     * The byte argument is never read; this public constructor only forwards to the private one.
     */
    public MessageBody(final CommentRequest c, final String message, final byte unused) {
        this(c, message);
    }

    private MessageBody(final CommentRequest c, final String message) {
        this.comment = c;
        // A null message becomes the empty string, so the body always carries a string msg.
        this.message = "";
        if (message != null) {
            this.message = message;
        }
    }

    @Override
    public String writeToBody() {
        String out;

        try {
            final JSONObject object = new JSONObject();
            object.put("msg", this.message);
            out = object.toString();
        } catch (final JSONException e) {
            e.printStackTrace();
            // Fallback body with an empty message, used if building the JSON fails.
            out = "{\"msg\":\"\"}";
        }

        return out;
    }
}
