/*
 * Supplies the event details pages (details, people, comments and, when enabled, checked-in users)
 * to a ViewPager along with their titles. The event model is fixed at construction; each page
 * fragment is cached in a field of the activity, created on first request from that model,
 * afterwards updated in place, and given the activity's image downloader of the right size.
 * getCount decides whether the fourth page exists, so getItem and getPageTitle only see position 3
 * when it does.
 */
package com.allalor.android.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.SpannableString;

import com.allalor.android.R;
import com.allalor.android.event.model.EventDetails;
import com.allalor.android.components.ui.PagedListFragment;
import com.allalor.android.components.ui.TitleFormatter;
import com.allalor.android.fragment.band.EventBandListFragment;
import com.allalor.android.fragment.comment.CommentListFragment;
import com.allalor.android.fragment.userlist.CheckedInUsersFragment;
import com.allalor.android.fragment.userlist.EventFollowersFragment;

import java.util.Locale;

public final class EventDetailsPagerAdapter extends FragmentStatePagerAdapter
{
	final EventDetailsActivity activity;
	/**
	 * The model every page is built from; it is private and never reassigned here, so new
	 * EventDetails need a new adapter.
	 */
	private EventDetails eventModel;
	
	public EventDetailsPagerAdapter( final EventDetailsActivity activity,
			final FragmentManager fragmentManager,
			final EventDetails eventDetails )
	{
		super( fragmentManager );
		this.activity = activity;
		this.eventModel = eventDetails;
	}

	@Override
	public Fragment getItem( final int position )
	{
		final PagedListFragment result;
		switch ( position )
		{
		case 0:
			if ( this.activity.eventFragment == null )
			{
				this.activity.eventFragment =
					EventBandListFragment.newInstance( this.eventModel );
			}
			else
			{
				this.activity.eventFragment.setEvent( this.eventModel );
			}
			// Page 0 gets the large image downloader for its header; the other pages get the small
			// one.
			this.activity.eventFragment.headerImageDownloader =
				this.activity.largeImageDownloader;
			result = this.activity.eventFragment;
			break;
		case 1:
			if ( this.activity.followersFragment == null )
			{
				this.activity.followersFragment =
					EventFollowersFragment.newInstance( this.eventModel.eventList );
			}
			else
			{
				this.activity.followersFragment.updateEvent( this.eventModel.eventList );
			}
			this.activity.followersFragment.imageDownloader =
				this.activity.smallImageDownloader;
			result = this.activity.followersFragment;
			break;
		case 2:
			if ( this.activity.commentsFragment == null )
			{
				this.activity.commentsFragment = CommentListFragment.newInstance(
					this.eventModel.eventList );
			}
			else
			{
				final CommentListFragment commentFragment = this.activity.commentsFragment;
				commentFragment.event = this.eventModel.eventList;
				commentFragment.updateEvent( commentFragment.event );
				// Reload while the list is still shown near its top
				if ( commentFragment.loadState == 1
					&& commentFragment.listView.getFirstVisiblePosition() < 4 )
				{
					// Example: with loadState 1 and first visible row 2 the list reloads, while a
					// list scrolled to row 10 keeps its place.
					commentFragment.refresh();
				}
			}
			this.activity.commentsFragment.imageDownloader =
				this.activity.smallImageDownloader;
			result = this.activity.commentsFragment;
			break;
		case 3:
			if ( this.activity.checkedInFragment == null )
			{
				this.activity.checkedInFragment =
					CheckedInUsersFragment.newInstance( this.eventModel.eventList );
			}
			else
			{
				this.activity.checkedInFragment.updateEvent( this.eventModel.eventList );
			}
			this.activity.checkedInFragment.imageDownloader =
				this.activity.smallImageDownloader;
			result = this.activity.checkedInFragment;
			break;
		// Out-of-range positions fall back to the details page, so getItem does not return null.
		default:
			if ( this.activity.eventFragment == null )
			{
				this.activity.eventFragment =
					EventBandListFragment.newInstance( this.eventModel );
			}
			else
			{
				this.activity.eventFragment.setEvent( this.eventModel );
			}
			this.activity.eventFragment.headerImageDownloader =
				this.activity.largeImageDownloader;
			result = this.activity.eventFragment;
			break;
		}
		return result;
	}

	@Override
	public int getCount()
	{
		// The fourth (checked-in) tab is added past this timestamp
		// or when section 3 was requested
		int count = 3;
		// Example: checkedAt of 0 with eventSection 3 still gives 4 pages, while checkedAt above
		// the threshold gives 4 for any section.
		if ( this.eventModel.eventList.checkedAt > 1244888520L ||
			this.activity.eventSection == 3 )
		{
			count += 1;
		}
		return count;
	}

	@Override
	public CharSequence getPageTitle( final int position )
	{
		final SpannableString result;
		// Position 3 has a title even when getCount is 3; the pager does not ask for it then.
		// Other positions get null.
		final Locale l = Locale.getDefault();
		
		switch ( position )
		{
		case 0:
			result = TitleFormatter.format( this.activity, 
				this.activity.getString(
					R.string.title_section_details_event_details )
						.toUpperCase( l ) );
			break;
		case 1:
			result = TitleFormatter.format( this.activity, 
				this.activity.getString(
					R.string.title_section_people_event_details )
						.toUpperCase( l ) );
			break;
		case 2:
			result = TitleFormatter.format( this.activity, 
				this.activity.getString(
					R.string.title_section_comments_event_details )
						.toUpperCase( l ) );
			break;
		case 3:
			result = TitleFormatter.format( this.activity, 
				this.activity.getString(
					R.string.title_section_checked_event_details )
						.toUpperCase( l ) );
			break;
		default:
			result = null;
			break;
		}
		return result;
	}

}
