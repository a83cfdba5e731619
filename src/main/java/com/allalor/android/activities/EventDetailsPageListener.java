/*
 * Keeps the action bar navigation in step with swipes in the event details pager, which relies on
 * pager pages and navigation items being in the same order.
 */
package com.allalor.android.activities;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

/**
 * Selects the action bar navigation item at the selected page's position.
 */
final class EventDetailsPageListener extends ViewPager.SimpleOnPageChangeListener
{
	final ActionBar actionBar;
	final EventDetailsActivity activity;

	EventDetailsPageListener( final EventDetailsActivity activity,
			final ActionBar actionBar )
	{
		this.activity = activity;
		this.actionBar = actionBar;
	}

	@Override
	public void onPageSelected( final int position )
	{
		this.actionBar.setSelectedNavigationItem( position );
	}
}
