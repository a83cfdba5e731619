/*
 * Passes a row click to the holder's UserItemListener with the nick the holder last bound; when no
 * listener is set, the click does nothing.
 */
package com.allalor.android.fragment.userlist;

import android.view.View;

final class CheckedUserClickListener implements View.OnClickListener {
    
    final CheckedUserViewHolder holder;

    CheckedUserClickListener(CheckedUserViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
       if (this.holder.listener != null) {
          this.holder.listener.onItemClicked(this.holder.userNick);
       }
    }
}
