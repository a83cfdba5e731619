/*
 * Holds the views of one message row and fills them from a cursor row. The constructor looks up
 * the text, time, avatar and image views once and binds the first row; bind can then be called
 * again with other rows. The time comes from the stored creation timestamp, one shared avatar
 * bitmap is shown on every row, and the photo is requested from the downloader under a key built
 * from the talk nick and the row id.
 */
package com.allalor.android.fragment.talks;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.R;
import com.allalor.android.talk.model.TalkMessage;
import com.allalor.android.utils.DateFormatter;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class MessageItemHolder {

	private View view;

	private TextView messageView;

	private TextView timeView;

	private ImageView avatarView;
	private ImageView imageView;

	private Context context;

	/**
	 * Set once in the constructor; null makes every bound row fall back to the default drawable.
	 */
	private Bitmap avatar;

	BitmapDownloader downloader;

	private long id;

	private String msgId;

	private String userNick;

	private Calendar createdAt;
	private String talkNick;
	
	public MessageItemHolder(
			Context context,
			View view,
			Cursor item,
			Bitmap avatar,
			BitmapDownloader downloader,
			String talkNick) {
		this.context = context;
		this.view = view;
		
		this.avatar = avatar;

		this.downloader = downloader;
		this.talkNick = talkNick;

		this.timeView = (TextView) this.view.findViewById(R.id.tvTimeItemMessageListFragment);
		
		this.avatarView = (ImageView) this.view.findViewById(R.id.ivAvatarItemMessageListFragment);
		this.messageView = (TextView) this.view.findViewById(R.id.tvMessageItemMessageListFragment);
		this.imageView = (ImageView) this.view.findViewById(R.id.ivImageItemMessageListFragment);

		// Runs last because bind reads the view fields and talkNick assigned above.
		this.bind(item);
	}

	public void bind(Cursor item) {
		// A null cursor leaves the views showing whatever they held before.
		if (item != null) {
			// Id cursor
			this.id = item.getLong(item.getColumnIndexOrThrow("_id"));

			this.msgId = item.getString(item.getColumnIndexOrThrow("msg_id"));
			this.userNick = item.getString(item.getColumnIndexOrThrow("msg_user_nick"));
			
			// Read as epoch milliseconds, then turned into a Calendar in the default locale.
			long createdAt = item.getLong(item.getColumnIndexOrThrow("msg_created_at"));
			this.createdAt = Calendar.getInstance(Locale.getDefault());
			this.createdAt.setTime(new Date(createdAt));
			
			String message = item.getString(item.getColumnIndexOrThrow("msg_text"));
			
			// Show Time
			this.timeView.setText(DateFormatter.format(this.createdAt, this.context));

			if (avatar != null) {
				this.avatarView.setImageBitmap(avatar);
			} else {
				this.avatarView.setImageResource(R.drawable.iv_event_list_default);
			}
			
			if (message != null) {
				this.messageView.setVisibility(View.VISIBLE);
				this.messageView.setText(message);
			} else {
				this.messageView.setVisibility(View.GONE);
			}

			// A sent photo is stored, and cached by the downloader, under the message's key; a
			// received one without that file shows the downloader's default image.
			String image = item.getString(item.getColumnIndexOrThrow("msg_image"));
			String key = TalkMessage.buildMessageListKey(this.talkNick, this.id);
			// Either a value in the image column or an existing file under the key is enough to
			// show the view and request the bitmap.
			if (image != null || new File(TalkMessage.getMessagesDir(), key).exists()) {
				this.imageView.setVisibility(View.VISIBLE);
				this.downloader.addImageRequest(null, TalkMessage.getMessagesDir(), key, this.imageView);
			} else {
				this.imageView.setVisibility(View.GONE);
			}
		}
	}
}
