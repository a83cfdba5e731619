/*
 * Loads, off the main thread, the signed-in user's profile and avatar plus the talk for one nick
 * and its avatar, then passes all four to the listener. The talk is read from the local database
 * by nick, and when missing it is built from the matching user-list entry. Each avatar is decoded
 * from a file named by the user-list key in the users directory and passed through processBitmap.
 */
package com.allalor.android.fragment.talks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.activeandroid.query.Select;
import com.allalor.android.AppHelper;
import com.allalor.android.talk.model.Talk;
import com.allalor.android.user.model.UserDetails;
import com.allalor.android.user.model.UserList;
import com.allalor.android.utils.EventImageUrlBuilder;

import java.io.File;

public final class TalkAvatarLoader extends AsyncTask {

	private UserDetails user;
	
	private Talk talkEntity;

	private Bitmap talkAvatar;
	
	private Bitmap profileAvatar;
	
	private TalkAvatarListener listener;

	private Context context;
	
	private String nick;
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// With no profile, profileAvatar stays null.
		this.user = AppHelper.getProfile(this.context);
		
		if (this.user != null) {
			this.profileAvatar = EventImageUrlBuilder.processBitmap(BitmapFactory.decodeFile(new File(
					UserList.getUsersDirectory(), UserList.userListKey(this.user.nick)).getAbsolutePath()));
		}
		
		// Try to get talk by nick
		this.talkEntity = new Select()
				.from(Talk.class)
				.where("talk_user_nick = ?", this.nick)
				.executeSingle();
		
		// If there is neither a talk row nor a user-list entry, the listener gets null for both
		// the talk and talkAvatar.
		if (this.talkEntity != null) {
			this.talkAvatar = EventImageUrlBuilder.processBitmap(BitmapFactory.decodeFile(new File(
					UserList.getUsersDirectory(), UserList.userListKey(this.talkEntity.userNick)).getAbsolutePath()));			
		} else {
			// Get user list
			UserList userListEntry = new Select()
					.from(UserList.class)
					.where("user_list_nick = ?", this.nick)
					.executeSingle();
			// Create talk from the user list entry
			if (userListEntry != null) {
				// Built from the entry's display name, creation time and image fields; the false
				// flag and the 0L value are the same for every talk made here.
				this.talkEntity = new Talk(
							this.nick,
							userListEntry.getDisplayName(),
							userListEntry.getCreatedAt(),
							false,
							userListEntry.image,
							userListEntry.isInAmazon,
							0L);
				// Saving it means the next lookup for this nick finds the talk row directly.
				this.talkEntity.save();
				// Get Image
				this.talkAvatar = EventImageUrlBuilder.processBitmap(BitmapFactory.decodeFile(new File(
						UserList.getUsersDirectory(), UserList.userListKey(this.talkEntity.userNick)).getAbsolutePath()));
			}
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) 
	{
		// Without a listener the loaded results are dropped.
		if (this.listener != null) {
			this.listener.onAvatarsLoaded(
					this.user, 
					this.profileAvatar, 
					this.talkEntity, 
					this.talkAvatar);
		}
	}

	/**
	 * The nick selects both the talk row and the user-list fallback; the context is used to read
	 * the profile.
	 */
	public TalkAvatarLoader(TalkAvatarListener listener, String nick, Context context) {
		this.listener = listener;
		this.nick = nick;
		this.context = context;
	}
}
