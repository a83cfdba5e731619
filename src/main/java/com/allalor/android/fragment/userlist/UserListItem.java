/*
 * Binds one user list row's views to the current cursor row: name and nick, a place line, an
 * avatar and a follow checkbox. The click and checkbox listeners hold this object and read its
 * nick when they fire, so rebinding the item with a new cursor also retargets them. The
 * constructor looks up the child views once and then binds; bind can be called again to reuse the
 * row.
 */
package com.allalor.android.fragment.userlist;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.R;
import com.allalor.android.user.model.UserList;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class UserListItem {
	private Context context;

	private View view;

	BitmapDownloader bitmapDownloader;
	UserItemListener listener;

	// Data
	String nick;
	private long userId;
	private String loggedNick;
	private Calendar createdAt;

	// View elements
	private ImageView avatar;
	private TextView nameView;
	private TextView cityView;
	private TextView nickView;
	private CheckBox followingCheck;

	public UserListItem(Context context, String loggedNick, View rootView, Cursor cursor, BitmapDownloader bitmapDownloader,
			UserItemListener listener) {
		this.context = context;

		this.view = rootView;
		this.loggedNick = loggedNick;
		this.bitmapDownloader = bitmapDownloader;
		this.listener = listener;

		this.followingCheck = (CheckBox) this.view.findViewById(R.id.ckFollowingItemUserListFragment);
		this.avatar = (ImageView) this.view.findViewById(R.id.ivItemUserListFragment);
		this.nickView = (TextView) this.view.findViewById(R.id.tvNickItemUserListFragment);
		this.nameView = (TextView) this.view.findViewById(R.id.tvNameItemUserListFragment);
		this.cityView = (TextView) this.view.findViewById(R.id.tvCityItemUserListFragment);

		bind(cursor);
	}

	public void bind(Cursor cursor) {
		// A null cursor leaves the views and fields from the previous bind unchanged.
		if (cursor == null) {
			return;
		}
		view.setOnClickListener(new UserItemClickListener(this));

		// Get data
		this.userId = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
		this.nick = cursor.getString(cursor.getColumnIndexOrThrow("user_list_nick"));
		// The created-at column holds epoch milliseconds, converted to a Calendar in the default
		// locale for building the image path.
		long createdAt = cursor.getLong(cursor.getColumnIndexOrThrow("user_list_created_at"));
		this.createdAt = Calendar.getInstance(Locale.getDefault());
		this.createdAt.setTime(new Date(createdAt));
		String name = cursor.getString(cursor.getColumnIndexOrThrow("user_list_name"));
		int following = cursor.getInt(cursor.getColumnIndexOrThrow("user_list_im_following"));
		String image = cursor.getString(cursor.getColumnIndexOrThrow("user_list_image"));
		int amazon = cursor.getInt(cursor.getColumnIndexOrThrow("user_list_is_in_amazon"));
		String state = cursor.getString(cursor.getColumnIndexOrThrow("user_list_state"));
		String city = cursor.getString(cursor.getColumnIndexOrThrow("user_list_town"));
		String country = cursor.getString(cursor.getColumnIndexOrThrow("user_list_country"));

		// Name view
		if (name == null || name.isEmpty() || name.equalsIgnoreCase("null")) {
			this.nickView.setText("");
			this.nameView.setText(context.getString(R.string.tv_at_nick_user_list_fragment, nick));
		} else {
			this.nameView.setText(name.toUpperCase());
			this.nickView.setText(context.getString(R.string.tv_at_nick_user_list_fragment, nick));
		}

		// City view
		String place = null;
		if (city != null && !city.isEmpty()) {
			place = city;
		} else if (state != null && !state.isEmpty()) {
			place = state;
		} else if (country != null && !country.isEmpty()) {
			place = country;
		}
		if (place != null && !place.isEmpty()) {
			this.cityView.setText(place.toUpperCase(Locale.getDefault()));
			this.cityView.setVisibility(View.VISIBLE);
		} else {
			this.cityView.setVisibility(View.INVISIBLE);
		}

		// Avatar image view
		String url = UserList.buildImagePath(nick, this.createdAt, image, amazon == 1);
		if (url != null && url.startsWith("http")) {
			bitmapDownloader.addImageRequest(url, UserList.getUsersDirectory(), UserList.userListKey(nick), this.avatar);
		} else {
			// Add default image
			this.avatar.setImageResource(R.drawable.iv_user_avatar_default);
		}

		// Following Checkbox
		this.followingCheck.setOnCheckedChangeListener(null);
		// The checkbox is shown unless both nicks are known and equal ignoring case, so the row
		// whose nick matches loggedNick hides it.
		if (nick == null || loggedNick == null || !nick.equalsIgnoreCase(loggedNick)) {
			this.followingCheck.setVisibility(View.VISIBLE);
			this.followingCheck.setChecked(following == 1 ? true : false);
			this.followingCheck.setOnCheckedChangeListener(new UserItemCheckListener(this));
		} else {
			this.followingCheck.setVisibility(View.INVISIBLE);
		}
	}

}
