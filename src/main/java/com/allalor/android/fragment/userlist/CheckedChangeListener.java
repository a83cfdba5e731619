package com.allalor.android.fragment.userlist;

import android.widget.CompoundButton;

/**
 * Reports every check change as a following change for the holder's userNick. It does nothing
 * while the holder has no listener.
 */
final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final CheckedUserViewHolder fragment;

    CheckedChangeListener(CheckedUserViewHolder fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (fragment.listener != null) {
            fragment.listener.onFollowingChanged(fragment.userNick, isChecked);
        }
    }
}
