/*
 * Receives what TalkAvatarLoader read and finishes the screen's setup. It stores the talk, its
 * user and any loaded avatars on the fragment, titles the action bar with the upper-cased nick,
 * and starts the first local message load. A missing talk or user closes the activity.
 */
package com.allalor.android.fragment.talks;

import android.graphics.Bitmap;
import android.support.v7.app.ActionBarActivity;

import com.allalor.android.talk.model.Talk;
import com.allalor.android.user.model.UserDetails;

final class TalkInfoCallback implements TalkAvatarListener {

    final MessageListFragment owner;

    TalkInfoCallback(MessageListFragment messageListFragment) {
        this.owner = messageListFragment;
    }

    public void onAvatarsLoaded(UserDetails talkUser, Bitmap leftAvatar, Talk talk, Bitmap rightAvatar) {
        // A talk screen left before this load finished has no activity left to show it in.
        if (!owner.isAdded()) {
            return;
        }
        if (talkUser == null || talk == null) {
            owner.getActivity().finish();
            return;
        }

        owner.talkUser = talkUser;
        owner.talk = talk;

        if (leftAvatar != null) {
            owner.leftAvatar = leftAvatar;
        }
        if (rightAvatar != null) {
            owner.rightAvatar = rightAvatar;
        }

        ((ActionBarActivity) owner.getActivity()).getSupportActionBar().setTitle(owner.talk.userNick.toUpperCase());

        new MessagesQueryTask(new MessagesLoadCallback(owner), owner.talk.getId(), 1).execute();
    }
}
