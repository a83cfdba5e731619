/*
 * Forwards a talk row's checkbox change to the holder's SelectionListener, with the nick the row
 * holds at that moment; with no listener set, the change is dropped.
 */
package com.allalor.android.fragment.talks;

import android.widget.CompoundButton;

final class TalkItemCheckListener implements CompoundButton.OnCheckedChangeListener {

    final TalkItemViewHolder owner;

    TalkItemCheckListener(TalkItemViewHolder talkItemViewHolder) {
        this.owner = talkItemViewHolder;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (owner.selectionListener != null) {
            owner.selectionListener.onSelectionChanged(isChecked, owner.nick);
        }
    }
}
