/*
 * Forwards a tap on the reply view to the listener with the owner's eventId and position. It does
 * so only when the row is editable and a listener is set.
 */
package com.allalor.android.fragment.comment;

import android.view.View;

final class ReplyClickListener implements View.OnClickListener {
    final CommentViewHolder owner;

    ReplyClickListener(CommentViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.listener != null && this.owner.editable) {
            this.owner.listener.reply(this.owner.eventId, this.owner.position);
        }
    }
}
