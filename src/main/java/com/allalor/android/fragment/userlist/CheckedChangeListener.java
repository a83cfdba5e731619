/*
 * Passes a toggle of a row's follow switch to the holder's listener, with that holder's user nick.
 * Nothing happens when the holder has no listener.
 */
package com.allalor.android.fragment.userlist;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final CheckedUserViewHolder holder;

    CheckedChangeListener(CheckedUserViewHolder holder){
        this.holder = holder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (holder.listener != null) {
            // The holder's fields are read when the toggle fires, so the nick is whatever the
            // holder is bound to at that moment.
            holder.listener.onFollowingChanged(holder.userNick, isChecked);
        }
    }
}
