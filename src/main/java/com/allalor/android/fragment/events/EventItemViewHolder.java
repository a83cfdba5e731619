/*
 * Fills one event list row from the cursor's current row. The constructor looks up the child views
 * once and then binds. bind shows counts and the date only in mode 0, builds the count labels,
 * picks the advert or normal image and queues its download, and sets the join checkbox. The row
 * listeners keep a reference to this holder and read listener, rowId and eventListId when they
 * fire, so a recycled row reports the event it was last bound to.
 */
package com.allalor.android.fragment.events;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.R;
import com.allalor.android.event.model.EventList;
import com.allalor.android.utils.DateFormatter;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Event Item ViewHolder:
 * Use to cache items and don't call findViewById every time
 */
public final class EventItemViewHolder {
	
	/**
	 * May be null; the click and check listeners then ignore events.
	 */
	EventItemActionListener listener;
	
    private View itemView;

    private LinearLayout dateLayout;
    private TextView dayText;
    private TextView monthText;

    private CheckBox joinCheckBox;

	private Calendar calendar;
	
    private LinearLayout usersLayout;
    private TextView totalUsersText;
    private TextView totalCheckedText;
	private ImageView eventImage;
	private TextView nameText;
	private TextView venueText;
	private int mode;
	private Context context;
	/**
	 * rowId and eventListId are overwritten on every bind with a cursor and read by the row
	 * listeners when they fire.
	 */
	long rowId;
	String eventListId;
	BitmapDownloader imageDownloader;
	
	public EventItemViewHolder(Context context, View view, Cursor cursor, BitmapDownloader imageDownloader, EventItemActionListener listener, int mode) {
		this.context = context;
		this.itemView = view;
		this.imageDownloader = imageDownloader;
		this.listener = listener;
	    // Date Layout
		dateLayout = (LinearLayout) itemView.findViewById(R.id.llDateItemEventListFragment);
		dayText = (TextView) itemView.findViewById(R.id.tvDayItemEventListFragment);
		monthText = (TextView) itemView.findViewById(R.id.tvMonthItemEventListFragment);
		// Join Layout
		joinCheckBox = (CheckBox) itemView.findViewById(R.id.ckJoinItemEventListFragment);
		// User Layout
		usersLayout = (LinearLayout) itemView.findViewById(R.id.llUsersItemEventListFragment);
		eventImage = (ImageView) itemView.findViewById(R.id.ivEventItemEventListFragment);
		nameText = (TextView) itemView.findViewById(R.id.tvNameItemEventListFragment);
		venueText = (TextView) itemView.findViewById(R.id.tvVenueItemEventListFragment);
		totalUsersText = (TextView) itemView.findViewById(R.id.tvTotalUserItemEventListFragment);
		totalCheckedText = (TextView) itemView.findViewById(R.id.tvTotalCheckedItemEventListFragment);
		bind(cursor, mode);
	}

	/**
	 * With a null cursor nothing changes and the views keep what they showed before. The cursor
	 * must already be on a row and contain every column read below, or getColumnIndexOrThrow
	 * throws IllegalArgumentException.
	 */
	public void bind(Cursor cursor, int mode) {
		this.mode = mode;
		if(cursor != null) {
			
			itemView.setOnClickListener(new EventItemClickListener(this));
			
			// Event information
			rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
			eventListId = cursor.getString(cursor.getColumnIndexOrThrow("event_list_id"));
			long created_at = cursor.getLong(cursor.getColumnIndexOrThrow("event_list_created_at"));
			long ads_visible_until = cursor.getLong(cursor.getColumnIndexOrThrow("event_list_ads"));
			boolean ads_visible = false;
			// Adverts count as visible only while the expiry, in epoch milliseconds, is later than
			// now; an expiry one second ago selects the normal image.
			if(ads_visible_until > System.currentTimeMillis()) {
				ads_visible = true;
			}
			String ads_image = cursor.getString(cursor.getColumnIndexOrThrow("event_list_ads_img"));
			long date = cursor.getLong(cursor.getColumnIndexOrThrow("event_list_date"));
			// The date column holds epoch milliseconds, turned into a default-locale Calendar that
			// DateFormatter formats into day and month strings.
			calendar = Calendar.getInstance(Locale.getDefault());
			calendar.setTime(new Date(date));
			int isFollowing = cursor.getInt(cursor.getColumnIndexOrThrow("event_list_imfollowing"));
			String image = cursor.getString(cursor.getColumnIndexOrThrow("event_list_image"));
			int isInAmazon = cursor.getInt(cursor.getColumnIndexOrThrow("event_list_is_in_amazon"));
			int followers= cursor.getInt(cursor.getColumnIndexOrThrow("event_list_followers"));
			int checkers = cursor.getInt(cursor.getColumnIndexOrThrow("event_list_checkers"));
			String name = cursor.getString(cursor.getColumnIndexOrThrow("event_list_name"));
			String venue = cursor.getString(cursor.getColumnIndexOrThrow("event_list_venue"));
			
			// Set Data
			if(mode == 0) {
				usersLayout.setVisibility(View.VISIBLE);
				totalCheckedText.setText(String.valueOf(checkers));
				totalUsersText.setText(String.valueOf(followers));
				dateLayout.setVisibility(View.VISIBLE);
				final String day = DateFormatter.formatDay(calendar);
				dayText.setText(day);
				final String monthName = DateFormatter.formatMonth(calendar);
				monthText.setText(monthName);
			} else {
				usersLayout.setVisibility(View.GONE);
				dateLayout.setVisibility(View.GONE);
			}
			// Create Label Checked
			if(checkers == 0) {
				final String label = context.getResources().getString(R.string.total_checked_0_item_event_list_fragment);
				totalCheckedText.setText(label);
			} else {
				final String label = context.getResources().getQuantityString(R.plurals.total_checked_item_event_list_fragment, checkers, checkers);
				totalCheckedText.setText(label);
			}
			// Create Label Users
			if(followers == 0) {
				final String label = context.getResources().getString(R.string.total_followers_0_item_event_list_fragment);
				totalUsersText.setText(label);
			} else {
				final String label = context.getResources().getQuantityString(R.plurals.total_followers_item_event_list_fragment, followers, followers);
				totalUsersText.setText(label);
			}
			nameText.setText(name);
			if(venue != null) { 
				venueText.setText(venue.toUpperCase());
				venueText.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE, so the venue line still takes up its layout space.
				venueText.setVisibility(View.INVISIBLE);
			}
			// Create image url with created_at
			String url = null;
			// Both choices go through the same path builder; only the image name passed differs.
			if(ads_visible) {
				url = EventList.buildImagePath(eventListId, created_at, ads_visible_until, ads_image, isInAmazon == 1);
			} else {
				url = EventList.buildImagePath(eventListId, created_at, ads_visible_until, image, isInAmazon == 1);
			}
			// A null path, or one not starting with http, shows the bundled default picture
			// instead of downloading.
			if(url == null || !url.startsWith("http")) {
				eventImage.setImageResource(R.drawable.iv_event_list_default);
			} else {
				final File directory = EventList.getEventsDirectory();
				// The cached file name is derived from the event id and whether the advert is
				// shown.
				final String filename = EventList.columnName(eventListId, ads_visible);
				imageDownloader.addImageRequest(url, directory, filename, eventImage);
			}
			// Save State of Checkbox (avoid triggering setOnCheckedChangeListener)
			if(mode == 0) {
				joinCheckBox.setVisibility(View.VISIBLE);
				// Detaching the listener before setChecked stops a recycled row from reporting a
				// toggle the user never made. The fresh listener is attached only after the state
				// is set.
				joinCheckBox.setOnCheckedChangeListener(null);
				final boolean checked = isFollowing == 1;
				joinCheckBox.setChecked(checked);
				joinCheckBox.setOnCheckedChangeListener(new EventItemCheckListener(this));
			} else {
				joinCheckBox.setVisibility(View.GONE);
			}
		}
	}


}
