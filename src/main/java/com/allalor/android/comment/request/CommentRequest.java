/*
 * Comment request type that adds nothing to BandQueries beyond passing the Context through.
 */
package com.allalor.android.comment.request;

import android.content.Context;

import com.allalor.android.api.BandQueries;

public final class CommentRequest extends BandQueries {

    public CommentRequest(final Context context) {
        super(context);
    }

}
