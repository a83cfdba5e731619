/*
 * Supplies the three band details pages (profile, events, followers) and their upper-cased titles
 * to a ViewPager. Page fragments are cached in fields of the activity: getItem creates each one on
 * first use from the activity's bandData and later hands the cached instance the current data
 * instead of making a new one. The activity must hold bandData, and for page 0 its image
 * downloaders, before the pager asks for items.
 */
package com.allalor.android.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.SpannableString;

import com.allalor.android.BaseFragment;
import com.allalor.android.R;
import com.allalor.android.components.ui.TitleFormatter;
import com.allalor.android.fragment.band.BandDetailsFragment;
import com.allalor.android.fragment.events.BandEventsFragment;
import com.allalor.android.fragment.userlist.BandFollowersFragment;

import java.util.Locale;

public final class BandDetailsPagerAdapter extends FragmentStatePagerAdapter
{
	final BandDetailsActivity activity;
	
	public BandDetailsPagerAdapter( final BandDetailsActivity activity,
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
			// A cached header fragment is given the current band so a pager rebuild shows new
			// data; the downloaders are assigned in both cases because they are set after
			// construction rather than passed to newInstance.
			if ( this.activity.headerFragment == null )
			{
				this.activity.headerFragment =
					BandDetailsFragment.newInstance( this.activity.bandData );
			}
			else
			{
				this.activity.headerFragment.setBand( this.activity.bandData );
			}
			this.activity.headerFragment.avatarDownloader = 
				this.activity.thumbDownloader;
			this.activity.headerFragment.headerDownloader =
				this.activity.largeImageDownloader;
			result = this.activity.headerFragment;
			break;
		case 1:
			if ( this.activity.eventsFragment == null )
			{
				this.activity.eventsFragment =
					BandEventsFragment.newInstance( this.activity.bandData.bandList );
			}
			else
			{
				this.activity.eventsFragment.setBandList(
					this.activity.bandData.bandList );
			}
			result = this.activity.eventsFragment;
			break;
		case 2:
			if ( this.activity.followersFragment == null )
			{
				this.activity.followersFragment = BandFollowersFragment.newInstance(
					BandFollowersFragment.createArguments(
						this.activity.bandData.bandList ) );
			}
			else
			{
				// Unlike the other pages, the cached followers fragment is updated by writing its
				// band field directly rather than through a setter.
				this.activity.followersFragment.band =
					this.activity.bandData.bandList;
			}
			result = this.activity.followersFragment;
			break;
		// Positions outside 0..2 fall back to the profile page, so getItem never returns null;
		// with getCount at 3 the pager does not reach this branch.
		default:
			if ( this.activity.headerFragment == null )
			{
				this.activity.headerFragment =
					BandDetailsFragment.newInstance( this.activity.bandData );
			}
			else
			{
				this.activity.headerFragment.setBand( this.activity.bandData );
			}
			this.activity.headerFragment.avatarDownloader = 
				this.activity.thumbDownloader;
			this.activity.headerFragment.headerDownloader =
				this.activity.largeImageDownloader;
			result = this.activity.headerFragment;
			break;
		}
		return result;
	}

	@Override
	public int getCount()
	{
		return 3;
	}

	@Override
	public CharSequence getPageTitle( final int position )
	{
		final SpannableString result;
		// Each title is the string resource upper-cased in the default locale and then styled;
		// unknown positions get a null title.
		final Locale l = Locale.getDefault();
		
		switch ( position )
		{
		case 0:
			result = TitleFormatter.format( this.activity,
				this.activity.getString(
					R.string.title_section_profile_band_details_activity )
						.toUpperCase( l ) );
			break;
		case 1:
			result = TitleFormatter.format( this.activity,
				this.activity.getString(
					R.string.title_section_events_band_details_activity )
					.toUpperCase( l ) );
			break;
		case 2:
			result = TitleFormatter.format( this.activity,
				this.activity.getString(
					R.string.title_section_followers_band_details_activity )
					.toUpperCase( l ) );
			break;
		default:
			result = null;
			break;
		}
		return result;
	}
}
