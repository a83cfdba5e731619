/*
 * Receives TalkAvatarLoader's results on the main thread; any argument may be null.
 */
package com.allalor.android.fragment.talks;

import android.graphics.Bitmap;

import com.allalor.android.talk.model.Talk;
import com.allalor.android.user.model.UserDetails;

public interface TalkAvatarListener {
	
	public void onAvatarsLoaded(
			UserDetails user,
			Bitmap profileAvatar,
			Talk talk,
			Bitmap talkAvatar);

}
