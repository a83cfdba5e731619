/*
 * Supplies the six user details pages (profile, events, bands, friends, following, followers) and
 * their upper-cased titles to a ViewPager. Each page fragment is cached in a field of the
 * activity: getItem builds it on first request from the activity's current user and afterwards
 * hands the cached fragment the current user or user list, so rebuilding the pager shows fresh
 * data without new fragments. The activity's user must be set before any page is asked for, since
 * every branch reads it.
 */
package com.allalor.android.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.SpannableString;

import com.allalor.android.BaseFragment;
import com.allalor.android.R;
import com.allalor.android.components.ui.TitleFormatter;
import com.allalor.android.fragment.band.UserBandsFragment;
import com.allalor.android.fragment.events.UserEventsFragment;
import com.allalor.android.fragment.userlist.FollowersFragment;
import com.allalor.android.fragment.userlist.FollowingFragment;
import com.allalor.android.fragment.userlist.UserRelatedListFragment;
import com.allalor.android.fragment.userlist.UserDetailsFragment;

import java.util.Locale;

public final class UserDetailsPagerAdapter extends FragmentStatePagerAdapter
{
	final UserDetailsActivity activity;

	public UserDetailsPagerAdapter( final UserDetailsActivity activity,
			final FragmentManager fragmentManager )
	{
		super( fragmentManager );
		this.activity = activity;
	}

	@Override
	public Fragment getItem( final int position )
	{
		final BaseFragment result;
		switch ( position )
		{
		case 0:
			if ( this.activity.profileFragment == null )
			{
				this.activity.profileFragment =
					UserDetailsFragment.newInstance( this.activity.user );
			}
			else
			{
				this.activity.profileFragment.setUserDetails( this.activity.user );
			}
			// Only the profile page gets an image downloader; it is reassigned on every call
			// because it is a field set outside newInstance.
			this.activity.profileFragment.bitmapDownloader =
				this.activity.avatarDownloader;
			result = this.activity.profileFragment;
			break;
		case 1:
			// Pages 1 to 5 all take user.userList rather than the whole UserDetails; only the
			// profile page uses the full details.
			if ( this.activity.eventsFragment == null )
			{
				this.activity.eventsFragment =
					UserEventsFragment.newInstance( this.activity.user.userList );
			}
			else
			{
				this.activity.eventsFragment.setUserList(
					this.activity.user.userList );
			}
			result = this.activity.eventsFragment;
			break;
		case 2:
			if ( this.activity.bandsFragment == null )
			{
				this.activity.bandsFragment =
					UserBandsFragment.newInstance( this.activity.user.userList );
			}
			else
			{
				this.activity.bandsFragment.setUserList(
					this.activity.user.userList );
			}
			result = this.activity.bandsFragment;
			break;
		case 3:
			// Tab 3 lists the friends; tab 5 the followers.
			if ( this.activity.friendsFragment == null )
			{
				this.activity.friendsFragment =
					UserRelatedListFragment.newInstance( this.activity.user.userList );
			}
			else
			{
				this.activity.friendsFragment.setUserList(
					this.activity.user.userList );
			}
			result = this.activity.friendsFragment;
			break;
			
		case 4:
			if ( this.activity.followingFragment == null )
			{
				this.activity.followingFragment =
					FollowingFragment.newInstance( this.activity.user.userList );
			}
			else
			{
				this.activity.followingFragment.setUserList(
					this.activity.user.userList );
			}
			result = this.activity.followingFragment;
			break;
			
		case 5:
			if ( this.activity.followersFragment == null )
			{
				// This cached followers fragment is the one UserDetailsUpdateCallback refreshes
				// with the new user list after a follow change, along with friendsFragment.
				this.activity.followersFragment =
					FollowersFragment.newInstance( this.activity.user.userList );
			}
			else
			{
				this.activity.followersFragment.setUserList(
					this.activity.user.userList );
			}
			result = this.activity.followersFragment;
			break;
		// Positions outside 0..5 fall back to the profile page, so getItem never returns null;
		// getCount keeps the pager from reaching this branch.
		default:
			if ( this.activity.profileFragment == null )
			{
				this.activity.profileFragment =
					UserDetailsFragment.newInstance( this.activity.user );
			}
			else
			{
				this.activity.profileFragment.setUserDetails( this.activity.user );
			}
			this.activity.profileFragment.bitmapDownloader =
				this.activity.avatarDownloader;
			result = this.activity.profileFragment;
			break;
		}
		return result;
	}

	@Override
	public int getCount()
	{
		// Fixed at six; it must match the cases in getItem and getPageTitle, or the pager gets the
		// fallback page and a null title.
		return 6;
	}

	@Override
	public CharSequence getPageTitle( final int position )
	{
		final SpannableString result;
		// Each title is the string resource upper-cased in the default locale and then styled by
		// TitleFormatter.
		final Locale l = Locale.getDefault();
		
		switch ( position )
		{
		case 0:
			result = TitleFormatter.format( this.activity,
				this.activity.getString(
					R.string.title_section_profile_user_details_activity )
						.toUpperCase( l ) );
			break;
		case 1:
			result = TitleFormatter.format( this.activity,
				this.activity.getString(
					R.string.title_section_events_user_details_activity )
						.toUpperCase( l ) );
			break;
		case 2:
			result = TitleFormatter.format( this.activity,
				this.activity.getString(
					R.string.title_section_bands_user_details_activity )
						.toUpperCase( l ) );
			break;
		case 3:
			result = TitleFormatter.format( this.activity,
				this.activity.getString(
					R.string.title_section_friend_user_details_activity )
						.toUpperCase( l ) );
			break;
		case 4:
			result = TitleFormatter.format( this.activity,
				this.activity.getString(
					R.string.title_section_following_user_details_activity )
						.toUpperCase( l ) );
			break;
		case 5:
			result = TitleFormatter.format( this.activity,
				this.activity.getString(
					R.string.title_section_followers_user_details_activity )
						.toUpperCase( l ) );
			break;
		default:
			// Unknown positions get no title.
			result = null;
			break;
		}
		return result;
	}
}
