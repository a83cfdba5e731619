/*
 * Fills a user details layout from one UserDetails and wires its tappable rows and avatar to a
 * UserDetailsListener. The constructor looks up every view once and then calls setUser. setUser
 * can be called again later to show another user on the same views. It picks the name and location
 * text, loads the avatar or falls back to the default, labels the relation to the logged-in user
 * and writes each total. On another user's profile it also shows what the two users share; on the
 * logged-in user's own profile every shared line is hidden. styleCount and styleEmptyCount switch
 * each total between a normal size with its shared line and a bigger size without one.
 */
package com.allalor.android.fragment.userlist;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.R;
import com.allalor.android.data.location.Address;
import com.allalor.android.user.model.UserDetails;
import com.allalor.android.user.model.UserList;

import java.util.List;

public final class UserDetailsBinder
{

	private TextView nameView;

	ImageView avatarView;

	private TextView nickView;

	private TextView cityView;

	private TextView totalFriendsView;

	private TextView totalFollowersView;

	private TextView totalFollowingView;

	private TextView totalBandsView;

	private TextView totalEventsView;

	private TextView totalCheckinsView;

	private TextView commonFriendsView;

	private TextView commonFollowersView;

	private TextView commonFollowingView;

	private TextView commonBandsView;

	private TextView commonEventsView;

	private TextView commonCheckinsView;

	/**
	 * The logged-in user's nick, compared without regard to case against the shown user's nick to
	 * decide isMe. When it is null, every shown user counts as someone else.
	 */
	private String loggedUserNick;

	private TextView relationView;

	private BitmapDownloader imageDownloader;

	private TextView bioView;

	private RelativeLayout friendsLayout;

	private RelativeLayout followersLayout;

	private RelativeLayout followingLayout;

	private RelativeLayout bandsLayout;

	private RelativeLayout eventsLayout;

	/**
	 * The click listeners read this field at click time. It may be null, and then clicks do
	 * nothing.
	 */
	UserDetailsListener listener;

	/**
	 * The user last passed to setUser. AvatarClickListener hands it to the listener, so it always
	 * matches what is on screen.
	 */
	UserDetails user;

	View rootView;

	private Context context;

    /**
     * Every view lookup must finish before setUser runs, because setUser writes to all of them.
     * Each id must exist under rootView, or setUser fails when it touches that view.
     */
    public UserDetailsBinder(Context context,
			View rootView, UserDetails user, String myNick,
			BitmapDownloader downloader,
			UserDetailsListener listener) {
		super();
		this.context = context;
        this.rootView = rootView;
        this.listener = listener;
        imageDownloader = downloader;
        this.avatarView
				= (ImageView) this.rootView
						.findViewById(R.id.ivAvatarUserDetailsFragment);
		this.nameView
				= (TextView) this.rootView
						.findViewById(R.id.tvNameUserDetailsFragment);
		this.nickView
				= (TextView) this.rootView
						.findViewById(R.id.tvNickUserDetailsFragment);
		this.cityView = (TextView) this.rootView
				.findViewById(R.id.tvCityUserDetailsFragment);
		this.relationView
				= (TextView) this.rootView
						.findViewById(R.id.tvRelationUserDetailsFragment);
		this.totalFriendsView
				= (TextView) this.rootView
						.findViewById(R.id.tvTotalFriendsUserDetailsFragment);
		this.friendsLayout
				= (RelativeLayout) this.rootView
						.findViewById(R.id.rlFriendsUserDetailsFragment);
		this.totalFollowersView
				= (TextView) this.rootView
						.findViewById(R.id.tvTotalFollowersUserDetailsFragment);
		this.followersLayout
				= (RelativeLayout) this.rootView
						.findViewById(R.id.rlFollowersUserDetailsFragment);
		this.totalFollowingView
				= (TextView) this.rootView
						.findViewById(R.id.tvTotalFollowingUserDetailsFragment);
		this.followingLayout
				= (RelativeLayout) this.rootView
						.findViewById(R.id.rlFollowingUserDetailsFragment);
		this.commonFriendsView
				= (TextView) this.rootView
						.findViewById(R.id.tvCommonFriendsUserDetailsFragment);
		this.commonFollowersView
				= (TextView) this.rootView
						.findViewById(R.id.tvCommonFollowersUserDetailsFragment);
		this.commonFollowingView
				= (TextView) this.rootView
						.findViewById(R.id.tvCommonFollowingUserDetailsFragment);
		this.totalBandsView
				= (TextView) this.rootView
						.findViewById(R.id.tvTotalBandsUserDetailsFragment);
		this.bandsLayout
				= (RelativeLayout) this.rootView
						.findViewById(R.id.rlBandsUserDetailsFragment);
		this.totalEventsView
				= (TextView) this.rootView
						.findViewById(R.id.tvTotalEventsUserDetailsFragment);
		this.eventsLayout
				= (RelativeLayout) this.rootView
						.findViewById(R.id.rlEventsUserDetailsFragment);
		this.totalCheckinsView
				= (TextView) this.rootView
						.findViewById(R.id.tvTotalCheckinsUserDetailsFragment);
		this.commonBandsView
				= (TextView) this.rootView
						.findViewById(R.id.tvCommonBandsUserDetailsFragment);
		this.commonEventsView
				= (TextView) this.rootView
						.findViewById(R.id.tvCommonEventsUserDetailsFragment);
		this.commonCheckinsView
				= (TextView) this.rootView
						.findViewById(R.id.tvCommonCheckinsUserDetailsFragment);
		this.bioView = (TextView) this.rootView
				.findViewById(R.id.tvBioUserDetailsFragment);

		// Assigned before setUser because setUser reads it to work out isMe.
		loggedUserNick = myNick;
		setUser(user);
	}

	/**
	 * A null user is stored but changes no view, so the previous user's text stays on screen.
	 */
	public final void setUser(UserDetails user)
	{
		this.user = user;
		if (this.user != null)
		{
			// Example: a logged-in nick "abc" and a shown nick "ABC" give isMe true, so the
			// profile is treated as one's own.
			final boolean isMe
					= loggedUserNick != null
							&& loggedUserNick
									.equalsIgnoreCase(this.user.nick);
			// userList must not be null. The name, location, image path and imFollowing all come
			// from it.
			final UserList userList = this.user.userList;

			final String name = userList.getDisplayName();
			// A name that is missing, empty or the literal text "null" counts as no name. The
			// formatted nick then goes into the name view and the separate nick line is hidden.
			if (name == null
					|| name.isEmpty()
					|| name.equalsIgnoreCase("null"))
			{
				nickView.setVisibility(View.GONE);
				nameView.setText(context.getString(
						R.string.tv_at_nick_user_details_activity,
						this.user.nick));
			}
			else
			{
				// Otherwise the name is shown in upper case and the nick gets its own line. That
				// line is made visible again in case an earlier user hid it.
				nameView.setText(name.toUpperCase());
				nickView.setText(context.getString(
						R.string.tv_at_nick_user_details_activity,
						this.user.nick));
				nickView.setVisibility(View.VISIBLE);
			}

			// Show the most specific location part that is available
			final Address address = userList.getLocation();
			if (address != null)
			{
				// The fields are checked in order: town, then state, then country. Each is skipped
				// when it is null, empty or "null". Example: a town of "null" and a state of
				// "Ohio" shows Ohio.
				final String city = address.town;
				if (city != null
						&& !city.isEmpty()
						&& !city.equalsIgnoreCase("null"))
				{
					cityView.setText(city);
					// Each branch sets the visibility explicitly, because a previous setUser on
					// these views may have hidden the line.
					cityView.setVisibility(View.VISIBLE);
				}
				else
				{
					final String state = address.state;
					if (state != null
							&& !state.isEmpty()
							&& !state.equalsIgnoreCase("null"))
					{
						cityView.setText(state);
						cityView.setVisibility(View.VISIBLE);
					}
					else
					{
						final String country = address.country;
						if (country != null
								&& !country.isEmpty()
								&& !country.equalsIgnoreCase("null"))
						{
							cityView.setText(country);
							cityView.setVisibility(View.VISIBLE);
						}
						else
						{
							cityView.setVisibility(View.GONE);
						}
					}
				}
			}
			else
			{
				// With no address at all, the location line is hidden.
				cityView.setVisibility(View.GONE);
			}

			// Only paths starting with "http", which also covers https, are downloaded. The image
			// is stored in the users directory under a key built from the nick. Any other path, or
			// a missing downloader, shows the default avatar instead.
			if (this.imageDownloader != null
					&& userList.getImagePath() != null
					&& userList.getImagePath().startsWith("http"))
			{
				this.imageDownloader
						.addImageRequest(userList.getImagePath(),
								UserList.getUsersDirectory(),
								UserList.userListKey(userList.nick),
								this.avatarView);
			}
			else
			{
				this.avatarView
						.setImageResource(
								R.drawable.iv_user_avatar_default);
			}
			// A new listener is attached on every setUser so its isMe flag matches the current
			// user.
			this.avatarView
					.setOnClickListener(
							new AvatarClickListener(this, isMe));

			// The checks run in this order: own profile, then both follow each other, then only
			// imFollowing, then only isFollowingMe, and otherwise no relation. Example: both flags
			// true picks the friends string even though each single check would also match.
			if (isMe)
			{
				this.relationView
						.setText(R.string.tv_relation_me_user_details_activity);
			}
			else if (user.isFollowingMe
					&& userList.imFollowing)
			{
				this.relationView
						.setText(
								R.string.tv_relation_friends_user_details_activity);
			}
			else if (userList.imFollowing)
			{
				this.relationView
						.setText(
								R.string.tv_relation_follower_user_details_activity);
			}
			else if (user.isFollowingMe)
			{
				this.relationView
						.setText(
								R.string.tv_relation_following_user_details_activity);
			}
			else
			{
				this.relationView
						.setText(
								R.string.tv_relation_no_user_details_activity);
			}

			// A count of exactly 1 uses the singular string, which has no number. Every other
			// value, 0 and negatives included, is formatted into the plural string; for example, 3
			// gives the plural string with 3.
			final int totalFriends = this.user.friends;
			if (totalFriends == 1)
			{
				this.totalFriendsView
						.setText(
								String
										.valueOf(context
												.getString(
														R.string.tv_one_friend_user_details_activity)));
			}
			else
			{
				this.totalFriendsView
						.setText(
								String
										.valueOf(context
												.getString(
														R.string.tv_friends_user_details_activity,
														totalFriends)));
			}
			// The friends, followers, following, bands and events rows get a click listener
			// whatever their count. The checkins row gets none.
			friendsLayout
					.setOnClickListener(new FriendsClickListener(this));

			final int totalFollowers = this.user.followers;
			if (totalFollowers == 1)
			{
				this.totalFollowersView
						.setText(
								String
										.valueOf(context
												.getString(
														R.string.tv_one_follower_user_details_activity)));
			}
			else
			{
				this.totalFollowersView
						.setText(
								String
										.valueOf(context
												.getString(
														R.string.tv_followers_user_details_activity,
														totalFollowers)));
			}
			followersLayout
					.setOnClickListener(new FollowersClickListener(this));

			// Following has a single string for every count, with no singular case.
			final int totalFollowing = this.user.followings;
			this.totalFollowingView
					.setText(
							String
									.valueOf(context
											.getString(
													R.string.tv_following_user_details_activity,
													totalFollowing)));
			followingLayout
					.setOnClickListener(new FollowingClickListener(this));

			final int totalBands = this.user.bands;
			if (totalBands == 1)
			{
				this.totalBandsView
						.setText(
								String
										.valueOf(context
												.getString(
														R.string.tv_one_band_user_details_activity)));
			}
			else
			{
				this.totalBandsView
						.setText(
								String
										.valueOf(context
												.getString(
														R.string.tv_bands_user_details_activity,
														totalBands)));
			}
			bandsLayout
					.setOnClickListener(new BandsClickListener(this));

			final int totalEvents = this.user.events;
			if (totalEvents == 1)
			{
				this.totalEventsView
						.setText(
								String
										.valueOf(context
												.getString(
														R.string.tv_one_event_user_details_activity)));
			}
			else
			{
				this.totalEventsView
						.setText(
								String
										.valueOf(context
												.getString(
														R.string.tv_events_user_details_activity,
														totalEvents)));
			}
			this.eventsLayout
					.setOnClickListener(new EventsClickListener(this));

			// Checkins follow the same singular rule as friends, bands and events.
			final int totalCheckins = this.user.checkins;
			if (totalCheckins == 1)
			{
				this.totalCheckinsView
						.setText(
								String
										.valueOf(this.context
												.getString(
														R.string.tv_one_checkin_user_details_activity)));
			}
			else
			{
				this.totalCheckinsView
						.setText(
								String
										.valueOf(this.context
												.getString(
														R.string.tv_checkins_user_details_activity,
														totalCheckins)));
			}

			// The shared lines appear only on another user's profile. For one's own profile, the
			// else branch hides all six.
			if (!isMe)
			{
				final int tCommonFriends
						= this.user.commonFriends;
				// A shared count of 0 or less hides the shared line and enlarges the total.
				if (tCommonFriends <= 0)
				{
					styleEmptyCount(
							this.totalFriendsView,
							this.commonFriendsView);
				}
				else
				{
					// For friends, followers and following, the line names up to two users from
					// the list, and the count picks the form. A list of 1 names one user whatever
					// the count. A list of 2 with a count of 2 names both.
					final List cFriends
							= this.user
									.getCommonFriendsList();
					// The count is positive but the list is missing or empty, so the line is
					// hidden just as for a count of zero.
					if (cFriends != null
							&& cFriends.size() > 0)
					{
						if (cFriends.size() == 1)
						{
							styleCount(
									this.totalFriendsView,
									this.commonFriendsView);
							this.commonFriendsView
									.setText(
											context
													.getString(
															R.string.tv_one_friend_user_details_fragment,
															cFriends
																	.get(0)));
						}
						else if (cFriends.size() == 2
								&& tCommonFriends == 2)
						{
							styleCount(
									this.totalFriendsView,
									this.commonFriendsView);
							this.commonFriendsView
									.setText(
											context
													.getString(
															R.string.tv_two_friends_user_details_fragment,
															cFriends
																	.get(0),
															cFriends
																	.get(1)));
						}
						else
						{
							// This branch is reached with a list of 3 or more, or a list of 2 when
							// the count is not 2. The extra number shown is the count minus 2; for
							// example, a count of 5 names two users plus 3 more.
							styleCount(
									this.totalFriendsView,
									this.commonFriendsView);
							this.commonFriendsView
									.setText(
											context
													.getString(
															R.string.tv_more_friends_user_details_fragment,
															cFriends
																	.get(0),
															cFriends
																	.get(1),
															tCommonFriends
																	- 2));
						}
					}
					else
					{
						styleEmptyCount(
								this.totalFriendsView,
								this.commonFriendsView);
					}
				}

				// Followers use the same rules as friends, driven by commonFollowers and its list.
				final int tCommonFollowers
						= this.user.commonFollowers;
				if (tCommonFollowers <= 0)
				{
					styleEmptyCount(
							this.totalFollowersView,
							this.commonFollowersView);
				}
				else
				{
					final List cFollowers
							= this.user
									.getCommonFollowersList();
					if (cFollowers != null
							&& cFollowers.size() > 0)
					{
						if (cFollowers.size() == 1)
						{
							styleCount(
									this.totalFollowersView,
									this.commonFollowersView);
							this.commonFollowersView
									.setText(
											context
													.getString(
															R.string.tv_one_follower_user_details_fragment,
															cFollowers
																	.get(0)));
						}
						else if (cFollowers.size() == 2
								&& tCommonFollowers == 2)
						{
							styleCount(
									this.totalFollowersView,
									this.commonFollowersView);
							this.commonFollowersView
									.setText(
											context
													.getString(
															R.string.tv_two_followers_user_details_fragment,
															cFollowers
																	.get(0),
															cFollowers
																	.get(1)));
						}
						else
						{
							styleCount(
									this.totalFollowersView,
									this.commonFollowersView);
							this.commonFollowersView
									.setText(
											context
													.getString(
															R.string.tv_more_followers_user_details_fragment,
															cFollowers
																	.get(0),
															cFollowers
																	.get(1),
															tCommonFollowers
																	- 2));
						}
					}
					else
					{
						styleEmptyCount(
								this.totalFollowersView,
								this.commonFollowersView);
					}
				}

				// Following uses the same rules again, driven by commonFollowings and its list.
				final int tCommonFollowings
						= this.user.commonFollowings;
				if (tCommonFollowings <= 0)
				{
					styleEmptyCount(
							this.totalFollowingView,
							this.commonFollowingView);
				}
				else
				{
					final List cFollowings
							= this.user
									.getCommonFollowingsList();
					if (cFollowings != null
							&& cFollowings.size() > 0)
					{
						if (cFollowings.size() == 1)
						{
							styleCount(
									this.totalFollowingView,
									this.commonFollowingView);
							this.commonFollowingView
									.setText(
											context
													.getString(
															R.string.tv_one_following_user_details_fragment,
															cFollowings
																	.get(0)));
						}
						else if (cFollowings.size() == 2
								&& tCommonFollowings == 2)
						{
							styleCount(
									this.totalFollowingView,
									this.commonFollowingView);
							this.commonFollowingView
									.setText(
											context
													.getString(
															R.string.tv_two_followings_user_details_fragment,
															cFollowings
																	.get(0),
															cFollowings
																	.get(1)));
						}
						else
						{
							styleCount(
									this.totalFollowingView,
									this.commonFollowingView);
							this.commonFollowingView
									.setText(
											context
													.getString(
															R.string.tv_more_followings_user_details_fragment,
															cFollowings
																	.get(0),
															cFollowings
																	.get(1),
															tCommonFollowings
																	- 2));
						}
					}
					else
					{
						styleEmptyCount(
								this.totalFollowingView,
								this.commonFollowingView);
					}
				}

				// Bands, events and checkins show only a shared count, with no names. A count of 1
				// uses the singular string, and 2 or more use the plural string with the number.
				final int tCommonBands = this.user.commonBand;
				if (tCommonBands <= 0)
				{
					styleEmptyCount(
							this.totalBandsView,
							this.commonBandsView);
				}
				else if (tCommonBands == 1)
				{
					styleCount(
							this.totalBandsView, this.commonBandsView);
					this.commonBandsView
							.setText(
									String
											.valueOf(this.context
													.getString(
															R.string.tv_one_cband_user_details_activity)));
				}
				else
				{
					styleCount(
							this.totalBandsView, this.commonBandsView);
					this.commonBandsView
							.setText(
									String
											.valueOf(this.context
													.getString(
															R.string.tv_cbands_user_details_activity,
															tCommonBands)));
				}

				final int tCommonEvents = this.user.commonEvents;
				if (tCommonEvents <= 0)
				{
					styleEmptyCount(
							this.totalEventsView,
							this.commonEventsView);
				}
				else if (tCommonEvents == 1)
				{
					styleCount(
							this.totalEventsView, this.commonEventsView);
					this.commonEventsView
							.setText(
									String
											.valueOf(this.context
													.getString(
															R.string.tv_one_cevent_user_details_activity)));
				}
				else
				{
					styleCount(
							this.totalEventsView, this.commonEventsView);
					this.commonEventsView
							.setText(
									String
											.valueOf(this.context
													.getString(
															R.string.tv_cevents_user_details_activity,
															tCommonEvents)));
				}

				final int tCommonCheckins
						= this.user.commonCheckins;
				if (tCommonCheckins <= 0)
				{
					styleEmptyCount(
							this.totalCheckinsView,
							this.commonCheckinsView);
				}
				else if (tCommonCheckins == 1)
				{
					styleCount(
							this.totalCheckinsView,
							this.commonCheckinsView);
					this.commonCheckinsView
							.setText(
									String
											.valueOf(this.context
													.getString(
															R.string.tv_one_ccheckin_user_details_activity)));
				}
				else
				{
					styleCount(
							this.totalCheckinsView,
							this.commonCheckinsView);
					this.commonCheckinsView
							.setText(
									String
											.valueOf(this.context
													.getString(
															R.string.tv_ccheckins_user_details_activity,
															tCommonCheckins)));
				}
			}
			else
			{
				// Own profile: every total uses the big style and no shared line is shown.
				styleEmptyCount(
						this.totalFriendsView,
						this.commonFriendsView);

				styleEmptyCount(
						this.totalFollowersView,
						this.commonFollowersView);

				styleEmptyCount(
						this.totalFollowingView,
						this.commonFollowingView);

				styleEmptyCount(
						this.totalBandsView,
						this.commonBandsView);

				styleEmptyCount(
						this.totalEventsView,
						this.commonEventsView);

				styleEmptyCount(
						this.totalCheckinsView,
						this.commonCheckinsView);
			}
			// The bio is set as given. TextView shows a null bio as empty text.
			this.bioView.setText(this.user.bio);
		}
	}

	/**
	 * Big style: more top padding and a larger text for the total, with the shared line hidden.
	 * The size is applied as raw pixels because getDimension already returns the resource
	 * converted to pixels.
	 */
	private void styleEmptyCount(TextView totalView, TextView commonView)
	{
		totalView
				.setPadding(
						0,
						context
								.getResources()
								.getDimensionPixelSize(
										R.dimen.padding_top_tv_total_big_user_details_fragment),
						0, 0);
		totalView
				.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						context
								.getResources()
								.getDimension(
										R.dimen.text_size_tv_total_big_user_details_fragment));
		commonView
				.setVisibility(View.GONE);
	}

	/**
	 * Normal style, the reverse of styleEmptyCount. One of the two runs for each total on every
	 * non-null setUser on another user's profile, so a rebind never keeps the style of the
	 * previous user.
	 */
	private void styleCount(TextView totalView, TextView commonView)
	{
		totalView
				.setPadding(
						0,
						context
								.getResources()
								.getDimensionPixelSize(
										R.dimen.padding_top_tv_total_user_details_fragment),
						0, 0);
		totalView.setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				context.getResources()
						.getDimension(
								R.dimen.text_size_tv_total_user_details_fragment));
		commonView.setVisibility(View.VISIBLE);
	}

}
