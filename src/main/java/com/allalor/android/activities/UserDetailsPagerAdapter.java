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

/**
 * Supplies six user tabs: profile, events, bands, friends, following and followers. Fragments are
 * cached in activity fields and refreshed with the current user when reused.
 */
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
			if ( this.activity.avatarPickerFragment == null )
			{
				this.activity.avatarPickerFragment =
					UserDetailsFragment.newInstance( this.activity.user );
			}
			else
			{
				this.activity.avatarPickerFragment.setUserDetails( this.activity.user );
			}
			// The downloader is reassigned on every call, so a reused fragment holds the
			// activity's current one.
			this.activity.avatarPickerFragment.bitmapDownloader =
				this.activity.avatarDownloader;
			result = this.activity.avatarPickerFragment;
			break;
		case 1:
			// Tabs 1 to 5 read user.userList, so user must be non-null before they are requested.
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
			if ( this.activity.userInfoFragment == null )
			{
				this.activity.userInfoFragment =
					UserBandsFragment.newInstance( this.activity.user.userList );
			}
			else
			{
				this.activity.userInfoFragment.setUserList(
					this.activity.user.userList );
			}
			result = this.activity.userInfoFragment;
			break;
		case 3:
			// Tab 3 lists the friends; tab 5 the followers.
			if ( this.activity.userEventsFragment == null )
			{
				this.activity.userEventsFragment =
					UserRelatedListFragment.newInstance( this.activity.user.userList );
			}
			else
			{
				this.activity.userEventsFragment.setUserList(
					this.activity.user.userList );
			}
			result = this.activity.userEventsFragment;
			break;
			
		case 4:
			if ( this.activity.userActionsFragment == null )
			{
				this.activity.userActionsFragment =
					FollowingFragment.newInstance( this.activity.user.userList );
			}
			else
			{
				this.activity.userActionsFragment.setUserList(
					this.activity.user.userList );
			}
			result = this.activity.userActionsFragment;
			break;
			
		case 5:
			if ( this.activity.userSettingsFragment == null )
			{
				this.activity.userSettingsFragment =
					FollowersFragment.newInstance( this.activity.user.userList );
			}
			else
			{
				this.activity.userSettingsFragment.setUserList(
					this.activity.user.userList );
			}
			result = this.activity.userSettingsFragment;
			break;
		// Any other position falls back to the profile tab.
		default:
			if ( this.activity.avatarPickerFragment == null )
			{
				this.activity.avatarPickerFragment =
					UserDetailsFragment.newInstance( this.activity.user );
			}
			else
			{
				this.activity.avatarPickerFragment.setUserDetails( this.activity.user );
			}
			this.activity.avatarPickerFragment.bitmapDownloader =
				this.activity.avatarDownloader;
			result = this.activity.avatarPickerFragment;
			break;
		}
		return result;
	}

	@Override
	public int getCount()
	{
		// Must match cases 0 to 5 in getItem and getPageTitle.
		return 6;
	}

	@Override
	public CharSequence getPageTitle( final int position )
	{
		final SpannableString result;
		final Locale l = Locale.getDefault();
		
		// Titles are upper-cased with the default locale; any other position gives null.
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
			result = null;
			break;
		}
		return result;
	}
}
