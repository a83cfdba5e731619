/*
 * Binds a band's details to the child views of an inflated details layout. The constructor looks
 * up each view once and then binds, and bindBand can run again to refresh the same views. Binding
 * picks the name or the nick, and queues avatar and header downloads or falls back to default
 * drawables. It writes singular or plural count labels and, for four sections, collapses or
 * expands the descriptive line from the user's own count.
 */
package com.allalor.android.fragment.band;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.R;
import com.allalor.android.band.model.BandDetails;
import com.allalor.android.band.model.BandList;
import com.allalor.android.utils.EventImageUrlBuilder;

import java.util.List;

public final class BandDetailsViews {
	private BandDetails band;
	private BitmapDownloader avatarDownloader, headerDownloader;

	private ImageView avatarView;
	private ImageView headerView;
	private TextView nameView;
	private TextView nickView;
	private TextView musicTypeView;
	private TextView followersView;
	private TextView followingView;
	private TextView commonFriendsView;
	private TextView commonFollowingView;
	private RelativeLayout friendsLayout;
	private TextView eventsView;
	private TextView checkinsView;
	private TextView commonEventsView;
	private TextView commonCheckinsView;
	private RelativeLayout eventsLayout;
	private TextView bioView;
	/**
	 * Package-private so the fragment can return it from onCreateView.
	 */
	View rootView;
	private Context context;
	/**
	 * Read at click time by FriendsClickListener and EventsClickListener; when null, taps are
	 * ignored.
	 */
	BandDetailsActions listener;

	/**
	 * Each view id must exist in rootView, as the lookups are used without null checks; the final
	 * bindBand call fills them at once.
	 */
	public BandDetailsViews(Context context, View rootView, BandDetails band, BitmapDownloader avatarDownloader, BitmapDownloader headerDownloader, BandDetailsActions listener) {
		this.rootView = rootView;
		this.context = context;
		this.listener = listener;

		this.avatarDownloader = avatarDownloader;
		this.headerDownloader = headerDownloader;

		avatarView = (ImageView) rootView.findViewById(R.id.ivAvatarBandDetailsFragment);
		headerView = (ImageView) rootView.findViewById(R.id.ivHeaderBandDetailsFragment);
		nameView = (TextView) rootView.findViewById(R.id.tvNameBandDetailsFragment);
		nickView = (TextView) rootView.findViewById(R.id.tvNickBandDetailsFragment);
		musicTypeView = (TextView) rootView.findViewById(R.id.tvTypeMusicDetailsFragment);
		followersView = (TextView) rootView.findViewById(R.id.tvTotalFriendsBandDetailsFragment);
		followingView = (TextView) rootView.findViewById(R.id.tvTotalFollowingBandDetailsFragment);
		commonFriendsView = (TextView) rootView.findViewById(R.id.tvCommonFriendsBandDetailsFragment);
		commonFollowingView = (TextView) rootView.findViewById(R.id.tvCommonFollowingBandDetailsFragment);
		friendsLayout = (RelativeLayout) rootView.findViewById(R.id.rlFriendsBandDetailsFragment);
		eventsView = (TextView) rootView.findViewById(R.id.tvTotalEventsBandDetailsFragment);
		checkinsView = (TextView) rootView.findViewById(R.id.tvTotalCheckinsBandDetailsFragment);
		commonEventsView = (TextView) rootView.findViewById(R.id.tvCommonEventsBandDetailsFragment);
		commonCheckinsView = (TextView) rootView.findViewById(R.id.tvCommonCheckinsBandDetailsFragment);
		eventsLayout = (RelativeLayout) rootView.findViewById(R.id.rlEventsBandDetailsFragment);
		bioView = (TextView) rootView.findViewById(R.id.tvBioBandDetailsFragment);

		bindBand(band);
	}

	/**
	 * A null details leaves every view as it was and attaches no click listeners; otherwise
	 * bandList must be non-null, as its fields are read unchecked. Inside this method the local
	 * band is the BandList and this.band is the BandDetails.
	 */
	public void bindBand(BandDetails details) {
		this.band = details;
		if (this.band != null) {
			BandList band = this.band.bandList;
			String name = band.getName();
			// A name that is null, empty or the literal text null in any case counts as missing:
			// the nick string then takes the name slot and the nick line is hidden; otherwise the
			// upper-cased name sits above the nick.
			if (name != null && !name.isEmpty() && !name.equalsIgnoreCase("null")) {
				nameView.setText(name.toUpperCase());

				nickView.setText(context.getString(R.string.tv_at_nick_user_details_activity, this.band.bandNick));
				nickView.setVisibility(View.VISIBLE);
			}
			else {
				nickView.setVisibility(View.GONE);
				nameView.setText(context.getString(R.string.tv_at_nick_user_details_activity, this.band.bandNick));
			}

			String avatarUrl = BandList.getImagePath(band.nick, band.getCreatedAt(), band.image, band.isInAmazon);
			// Only URLs starting with http are queued; null or anything else shows the default
			// avatar.
			if (avatarUrl != null && avatarUrl.startsWith("http")) {
				avatarDownloader.addImageRequest(avatarUrl, BandList.getBandsDir(), BandList.getColumnName(band.nick), avatarView);
			}
			else {
				avatarView.setImageResource(R.drawable.iv_band_list_default);
			}

			/* Header image: the ads image while ads are active, the band's own header otherwise */
			String headerUrl;
			if (band.isAdsActive()) {
				headerUrl = EventImageUrlBuilder.buildAdsImageUrl("images/pro", band.getCreatedAt(), this.band.bandNick, band.adsImage, 2, band.getAdsDate(), this.band.isInAmazon);
			}
			else {
				headerUrl = EventImageUrlBuilder.buildImageUrl("images/pro", band.getCreatedAt(), this.band.bandNick, this.band.image, 2, this.band.isInAmazon);
			}
			if (headerUrl != null && headerUrl.startsWith("http")) {
				// The cache column comes from the nick and the same ads flag that selected the
				// URL.
				headerDownloader.addImageRequest(headerUrl, BandDetails.getBandsDir(), BandDetails.getCacheColumn(this.band.bandNick, band.isAdsActive()), headerView);
			}
			else {
				headerView.setImageResource(R.drawable.iv_band_details_default);
			}

			String music = band.getTagsText();
			// Missing tags, including the text null, clear the label instead of keeping a previous
			// band's value.
			if (music != null && !music.isEmpty() && !music.equalsIgnoreCase("null")) {
				musicTypeView.setText(music);
			}
			else {
				musicTypeView.setText("");
			}

			String labelFormat;
			int followers = band.followers;

			// Exactly 1 uses the singular string with no count argument; every other value, 0 and
			// negatives included, goes through the plural format, so 0 reads as the plural label
			// with 0. The next three counts follow the same rule.
			if (followers == 1)
				followersView.setText(context.getString(R.string.tv_one_follower_band_details_fragment));
			else {
				labelFormat = context.getString(R.string.tv_followers_band_details_fragment, followers);
				followersView.setText(labelFormat);
			}

			int createdEvents = this.band.createdEvents;
			if (createdEvents == 1) {
				labelFormat = context.getString(R.string.tv_one_event_band_details_fragment);
				eventsView.setText(labelFormat);
			}
			else {
				labelFormat = context.getString(R.string.tv_events_band_details_fragment, createdEvents);
				eventsView.setText(labelFormat);
			}

			int bandFollowers = this.band.totalFollowersInEvents;
			if (bandFollowers == 1) {
				followingView.setText(context.getString(R.string.tv_one_fevent_band_details_fragment));
			}
			else {
				followingView.setText(context.getString(R.string.tv_fevents_band_details_fragment, bandFollowers));
			}

			int totalCheckins = this.band.totalCheckins;
			if (totalCheckins == 1) {
				checkinsView.setText(context.getString(R.string.tv_one_checkin_band_details_fragment));
			}
			else {
				checkinsView.setText(context.getString(R.string.tv_checkins_band_details_fragment, totalCheckins));
			}

			/* Friends View */
			int commonFriends = this.band.commonFriends;
			// Collapses when the count is zero or less, and also when the count is positive but no
			// friend names came back.
			if (commonFriends <= 0) {
				collapseSection(followersView, commonFriendsView);
			}
			else {
				final List friends = this.band.getFriends();
				if (friends != null && friends.size() > 0) {
						// Size 1 names one friend, and size 2 with a count of exactly 2 names
						// both. Anything else names the first two plus the remainder, e.g. a count
						// of 5 with three names gives two names and 3. That last branch is reached
						// only with two or more names, so get(1) is in range.
						if (friends.size() == 1) {
							expandSection(followersView, commonFriendsView);
							commonFriendsView.setText(context.getString(R.string.tv_one_friend_band_details_fragment, friends.get(0)));
						}
						else if (friends.size() == 2 && commonFriends == 2) {
							expandSection(followersView, commonFriendsView);
							commonFriendsView.setText(context.getString(R.string.tv_two_friends_band_details_fragment, friends.get(0), friends.get(1)));
						}
						else {
							expandSection(followersView, commonFriendsView);
							commonFriendsView.setText(context.getString(R.string.tv_more_friends_band_details_fragment, friends.get(0), friends.get(1), commonFriends - 2));
						}
				}
				else {
					collapseSection(followersView, commonFriendsView);
				}
			}

			/* Events View */
			
			int totalActiveInEvents = band.actives;
			
			// The events, following and checkins sections share one pattern. When the user's own
			// count is zero or less, the descriptive line is hidden and the total enlarged.
			// Otherwise it shows singular text for 1 and a count-formatted plural above that.
			if (totalActiveInEvents <= 0) {
				collapseSection(eventsView, commonEventsView);
			}
			else if (totalActiveInEvents == 1) {
				expandSection(eventsView, commonEventsView);
				String plural = context.getString(R.string.tv_one_cevent_band_details_fragment);
				commonEventsView.setText(plural);
			}
			else {
				expandSection(eventsView, commonEventsView);
				String plural = context.getString(R.string.tv_cevents_band_details_fragment, totalActiveInEvents);
				commonEventsView.setText(plural);
			}

			/* Following View */
			int iFollowers = this.band.iamFollowerInEvents;
			// followingView carries totalFollowersInEvents, while its descriptive line carries
			// iamFollowerInEvents.
			if (iFollowers <= 0) {
				collapseSection(followingView, commonFollowingView);
			}
			else {
				if (iFollowers == 1) {
					expandSection(followingView, commonFollowingView);
					String plural = context.getString(R.string.tv_one_cfevent_band_details_fragment);
					commonFollowingView.setText(plural);
				}
				else {
					expandSection(followingView, commonFollowingView);
					String plural = context.getString(R.string.tv_cfevents_band_details_fragment, iFollowers);
					commonFollowingView.setText(plural);
				}
			}

			/* Checkins View */
			int checkins = this.band.myCheckins;
			if (checkins <= 0) {
				collapseSection(checkinsView, commonCheckinsView);
			}
			else {
				if (checkins == 1) {
					expandSection(checkinsView, commonCheckinsView);
					String plural = context.getString(R.string.tv_one_ccheckin_band_details_fragment);
					commonCheckinsView.setText(plural);
				}
				else {
					expandSection(checkinsView, commonCheckinsView);
					String plural = context.getString(R.string.tv_ccheckins_band_details_fragment, checkins);
					commonCheckinsView.setText(plural);
				}
			}

			/* Bio View */
			String highlight = this.band.highlight;
			// Uses the same missing-text test as the name, but hides the bio line entirely.
			if (highlight != null && !highlight.isEmpty() && !highlight.equalsIgnoreCase("null")) {
				bioView.setVisibility(View.VISIBLE);
				bioView.setText(highlight);
			}
			else {
				bioView.setVisibility(View.GONE);
			}

			// New listener instances replace those set by an earlier bind; they hold this object,
			// so the listener field is read only at click time.
			friendsLayout.setOnClickListener(new FriendsClickListener(this));
			eventsLayout.setOnClickListener(new EventsClickListener(this));
		}
	}

	/**
	 * Hides the descriptive line and switches the total to the big top padding and text size;
	 * left, right and bottom padding become 0.
	 */
	private void collapseSection(TextView totalView, TextView descView) {
		int paddingTop = context.getResources().getDimensionPixelSize(R.dimen.padding_top_tv_total_big_band_details_fragment);
		totalView.setPadding(0, paddingTop, 0, 0);
		float textSize = context.getResources().getDimension(R.dimen.text_size_tv_total_big_band_details_fragment);
		// getDimension returns pixels, so the unit is given as px to keep setTextSize from scaling
		// the value again as sp.
		totalView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		descView.setVisibility(View.GONE);
	}

	/**
	 * Counterpart of collapseSection: shows the descriptive line and restores the regular padding
	 * and text size.
	 */
	private void expandSection(TextView totalView, TextView descView) {
		int paddingTop = context.getResources().getDimensionPixelSize(R.dimen.padding_top_tv_total_band_details_fragment);
		totalView.setPadding(0, paddingTop, 0, 0);
		float textSize = context.getResources().getDimension(R.dimen.text_size_tv_total_band_details_fragment);
		totalView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		descView.setVisibility(View.VISIBLE);
	}
}
