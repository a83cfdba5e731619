/*
 * Writes a single vote value into the JSON text sent as a request body.
 */
package com.allalor.android.comment.request;

import com.dradania.android.restful.request.ApiStringBodyRequest.ApiRequestWritable;

/**
 * The body of a comment vote: {"vote": 1} for a like, {"vote": -1} for a dislike.
 */
public final class VoteBody implements ApiRequestWritable {

    private final int vote;

    public VoteBody(final int vote) {
        this.vote = vote;
    }

    @Override
    public String writeToBody() {
        // The int is written as given; nothing here limits it to 1 or -1.
        return "{\"vote\":" + this.vote + "}";
    }
}
