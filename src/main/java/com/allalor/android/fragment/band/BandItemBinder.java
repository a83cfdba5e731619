/*
 * Binds one row of the band list from an IndexedCursor row. bind reads the band's columns, lets
 * follow counts kept in memory on the cursor override the stored ones, and writes the follower and
 * event counts, the upper-cased name, a sentence with the next event's date and place, the image,
 * the follow checkbox and the tags. The constructor binds at once, and bind can be called again to
 * reuse the row views. BandItemClickListener and FollowToggleListener read the package-private
 * fields here to report back through BandItemActions.
 */
package com.allalor.android.fragment.band;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.R;
import com.allalor.android.band.model.BandList;
import com.allalor.android.band.model.BandTag;
import com.allalor.android.provider.IndexedCursor;
import com.allalor.android.utils.DateFormatter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class BandItemBinder {

	/**
	 * Package-private so the click and follow listeners can reach the actions, the context and the
	 * current nick.
	 */
	Context context;
	BitmapDownloader imageDownloader;
	BandItemActions actions;

	private View itemView;
	String bandNick;

	private TextView tagsView;
	private CheckBox followCheckBox;
	private ImageView imageView;
	private TextView nameView;
	private TextView eventView;
	TextView followersView;
	private TextView activesView;

	private long bandId;
	private String eventListId;
	private Calendar createdDate;
	private Calendar eventDate;

	public BandItemBinder(final Context context,
			final View view,
			final Cursor cursor,
			final BitmapDownloader imageDownloader,
			final BandItemActions actions) {
		super();
		this.context = context;
		this.itemView = view;
		this.imageDownloader = imageDownloader;
		this.actions = actions;
		this.tagsView = (TextView) this.itemView.findViewById(R.id.tvTagsItemBandListFragment);
		this.followCheckBox = (CheckBox) this.itemView.findViewById(R.id.ckFollowingItemBandListFragment);
		this.imageView = (ImageView) this.itemView.findViewById(R.id.ivBandItemBandListFragment);
		this.nameView = (TextView) this.itemView.findViewById(R.id.tvNameItemBandListFragment);
		this.eventView = (TextView) this.itemView.findViewById(R.id.tvEventItemBandListFragment);
		this.followersView = (TextView) this.itemView.findViewById(R.id.tvTotalFollowersItemBandListFragment);
		this.activesView = (TextView) this.itemView.findViewById(R.id.tvTotalActivesItemBandListFragment);
		// Forzamos actualización de valores
		this.bind(cursor);
	}

	/**
	 * The cursor must be an IndexedCursor, or the cast fails; a null cursor leaves the row
	 * unchanged.
	 */
	public void bind(final Cursor cursor) {
		final IndexedCursor iCursor = (IndexedCursor) cursor;
		if (iCursor != null) {
			// A fresh listener is set on each bind, but it reads bandNick from this binder when
			// clicked, so it reports whichever band was bound last.
			this.itemView.setOnClickListener(new BandItemClickListener(this));
			this.bandId = iCursor.getLong(iCursor.getColumnIndexOrThrow("_id"));
			this.bandNick = iCursor.getString(iCursor.getColumnIndexOrThrow("band_list_band_nick"));
			this.eventListId = iCursor.getString(iCursor.getColumnIndexOrThrow("band_list_event_list_id"));
			final String bandName = iCursor.getString(iCursor.getColumnIndexOrThrow("band_list_band_name"));
			final long createdAt = iCursor.getLong(iCursor.getColumnIndexOrThrow("band_list_created_at"));
			// band_list_created_at holds epoch milliseconds; the calendar later selects the band's
			// image path.
			this.createdDate = Calendar.getInstance(Locale.getDefault());
			this.createdDate.setTime(new Date(createdAt));
			final String avatarName = iCursor.getString(iCursor.getColumnIndexOrThrow("band_list_band_image"));
			final boolean amazon = iCursor.getInt(iCursor.getColumnIndexOrThrow("band_list_is_in_amazon")) != 0;
			final long eventTime = iCursor.getLong(iCursor.getColumnIndexOrThrow("band_list_event_list_date"));
			this.eventDate = Calendar.getInstance(Locale.getDefault());
			this.eventDate.setTime(new Date(eventTime));
			// Valores locales de seguimiento, si existen, antes que los de la base de datos
			int followers;
			// The cursor's in-memory maps, keyed by band nick, hold follow changes not yet in the
			// database. For example, values {"nick": 12} and indexes {"nick": 1} show 12 followers
			// with the box checked, whatever the row stores.
			if (iCursor.values.containsKey(this.bandNick)) {
				followers = (Integer) iCursor.values.get(this.bandNick);
			} else {
				// -1 marks "no local value", so the database columns are used for both counts.
				followers = -1;
			}
			int following;
			if (followers >= 0) {
				// A local follower count with no matching entry in indexes counts as not
				// following.
				following = iCursor.indexes.containsKey(this.bandNick)
						? ((Integer) iCursor.indexes.get(this.bandNick)).intValue()
						: 0;
			} else {
				followers = iCursor.getInt(iCursor.getColumnIndexOrThrow("band_list_band_followers"));
				following = iCursor.getInt(iCursor.getColumnIndexOrThrow("band_list_band_following"));
			}
			final int actives = iCursor.getInt(iCursor.getColumnIndexOrThrow("band_list_band_actives"));
			final String eventState = iCursor.getString(iCursor.getColumnIndexOrThrow("band_list_event_list_state"));
			final String eventTown = iCursor.getString(iCursor.getColumnIndexOrThrow("band_list_event_list_town"));
			final String eventCountry = iCursor.getString(iCursor.getColumnIndexOrThrow("band_list_event_list_country"));
			final String eventVenue = iCursor.getString(iCursor.getColumnIndexOrThrow("band_list_event_list_venue"));
			// Texto de número de personas siguiendo
			if (followers > 0) {
				final String text = this.context.getResources().
						getQuantityString(R.plurals.total_followers_item_band_list_fragment, followers, Integer.valueOf(followers));
				followersView.setText(text);
			} else {
				followersView.setText(this.context.getString(R.string.tv_no_followers_item_band_list_fragment));
			}
			// Texto de número de actuaciones pendientes
			if (actives > 0) {
				final String text = this.context.getResources().
						getQuantityString(R.plurals.total_events_item_band_list_fragment, actives, Integer.valueOf(actives));
				activesView.setText(text);
			} else {
				activesView.setText(this.context.getString(R.string.tv_no_events_item_band_list_fragment));
			}
			// Nombre de la banda
			nameView.setText(bandName.toUpperCase());
			// Fecha y lugar
			if (this.eventListId != null && !this.eventListId.equalsIgnoreCase("noevent") && eventTime > 1244888520L) {
				// Fecha del evento
				final String date = DateFormatter.formatDate(this.eventDate);
				final String day = DateFormatter.formatDay(this.eventDate).toUpperCase(Locale.getDefault());
				String eventSentence = this.context.getString(R.string.tv_date_item_band_list_fragment,
						date,
						day);
				String place = null;
				// The place is the first usable one of town, state and country, where null, empty
				// and the literal text "null" count as missing. For example, town "null", state
				// "Ohio" and country "US" give "Ohio".
				if (eventTown != null && !eventTown.isEmpty() && !eventTown.equalsIgnoreCase("null")) {
					place = eventTown;
				} else if (eventState != null && !eventState.isEmpty() && !eventState.equalsIgnoreCase("null")) {
					place = eventState;
				} else if (eventCountry != null && !eventCountry.isEmpty() && !eventCountry.equalsIgnoreCase("null")) {
					place = eventCountry;
				}
				// A venue adds the venue-and-place text when a place was found, or the venue-only
				// text when none was.
				if (eventVenue != null && !eventVenue.isEmpty() && !eventVenue.equalsIgnoreCase("null")) {
					if (place != null) {
						eventSentence = eventSentence + " " + this.context.getString(R.string.tv_venue_item_band_list_fragment,
								eventVenue.toUpperCase(Locale.getDefault()),
								place.toUpperCase(Locale.getDefault()));
					} else {
						eventSentence = eventSentence + this.context.getString(R.string.tv_venue_name_item_band_list_fragment, eventVenue.toUpperCase(Locale.getDefault()));
					}
				}
				this.eventView.setText(eventSentence);
			} else {
				this.eventView.setText(this.context.getString(R.string.tv_no_next_event_item_band_list_fragment));
			}
			final String url = BandList.getImagePath(this.bandNick, this.createdDate, avatarName, amazon);
			// Only http or https URLs are queued for download; a null or any other path shows the
			// default band image.
			if (url != null && url.startsWith("http")) {
				this.imageDownloader.addImageRequest(url,
						BandList.getBandsDir(),
						BandList.getColumnName(this.bandNick),
						this.imageView);
			} else {
				this.imageView.setImageResource(R.drawable.iv_band_list_default);
			}
			// Removing the listener before setChecked stops a rebind from firing a follow change
			// for the previous band.
			this.followCheckBox.setOnCheckedChangeListener(null);
			// Only a following value of exactly 1 checks the box; 0 and any other value leave it
			// unchecked.
			this.followCheckBox.setChecked(following == 1);
			// The new listener gets the follower count shown on screen and the cursor whose maps
			// hold local overrides.
			this.followCheckBox.setOnCheckedChangeListener(new FollowToggleListener(this, followers, iCursor));
			final String tags = this.loadTags(this.bandId);
			if (tags != null && !tags.isEmpty()) {
				this.tagsView.setVisibility(View.VISIBLE);
				this.tagsView.setText(tags);
			} else {
				this.tagsView.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Builds the tag line from the BandTag rows of this band id, each tag name led by the sharp
	 * resource and followed by a space. For example, tags rock and pop give sharp+"rock
	 * "+sharp+"pop ". Returns null when there are no rows.
	 */
	private String loadTags(final long bandId) {
		final String result;
		final From sCount = new Select().from(BandTag.class);
		sCount.where("band_tags_band_id = ?", bandId);
		final List<BandTag> bandTags = sCount.execute();
		if (bandTags != null && !bandTags.isEmpty()) {
			final String sharp = this.context.getString(R.string.tv_sharp);
			final StringBuilder sb = new StringBuilder();
			for (final BandTag tag : bandTags) {
				sb.append(sharp).append(tag.tag.tagName).append(" ");
			}
			result = sb.toString();
		} else {
			result = null;
		}
		return result;
	}

}
