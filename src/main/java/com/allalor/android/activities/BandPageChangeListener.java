package com.allalor.android.activities;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

/**
 * Selects the action bar tab of the page shown.
 */
final class BandPageChangeListener extends ViewPager.SimpleOnPageChangeListener
{
	final ActionBar actionBar;
	final BandDetailsActivity activity;

	BandPageChangeListener( final BandDetailsActivity activity, final ActionBar actionBar )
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
