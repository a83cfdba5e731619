package com.allalor.android.activities;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

final class UserDetailsPageListener extends ViewPager.SimpleOnPageChangeListener
{
	final ActionBar actionBar;
	final UserDetailsActivity activity;

	UserDetailsPageListener( final UserDetailsActivity activity,
			final ActionBar actionBar )
	{
		this.activity = activity;
		this.actionBar = actionBar;
	}

	@Override
	public void onPageSelected( final int position )
	{
		// Selects the action bar navigation item at the selected position; pager and navigation
		// items must stay in the same order.
		this.actionBar.setSelectedNavigationItem( position );
	}
}
