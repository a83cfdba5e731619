package com.allalor.android.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;

import com.dradania.android.restful.service.query.ServiceQuery;
import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.AppHelper;
import com.allalor.android.BaseActionBarActivity;
import com.allalor.android.R;
import com.allalor.android.api2.UserApiService;
import com.allalor.android.components.ui.TitleFormatter;
import com.allalor.android.fragment.band.UserBandsFragment;
import com.allalor.android.fragment.events.UserEventsFragment;
import com.allalor.android.fragment.userlist.FollowersFragment;
import com.allalor.android.fragment.userlist.FollowingFragment;
import com.allalor.android.fragment.userlist.UserDetailsFragment;
import com.allalor.android.fragment.userlist.UserDetailsListener;
import com.allalor.android.fragment.userlist.UserDetailsLoadTask;
import com.allalor.android.fragment.userlist.UserRelatedListFragment;
import com.allalor.android.user.model.UserDetails;
import com.allalor.android.user.model.UserList;

import java.io.File;
import java.net.MalformedURLException;

/**
 * Shows one user's profile and lists as action bar tabs backed by a ViewPager. The nick comes from
 * the "extra_user_nick" extra or from a pbuser://nick link. Stored details show first, then the
 * user is requested from the server and the stored copy is read again.
 */
public class UserDetailsActivity extends BaseActionBarActivity implements ActionBar.TabListener, UserDetailsListener
{
	private static final String EXTRA_USER_NICK = "extra_user_nick";
	private static final String EXTRA_USER_SECTION = "extra_user_section";

	UserDetailsPagerAdapter pagerAdapter;
	ViewPager viewPager;

	UserDetails user;
	int initialSection;
	String userNick;

	UserApiService userApi;
	String userQuery;
	UserDetailsRequestCallback userRequestCallback;

	String followQuery;
	private UserDetailsUpdateCallback followCallback;

	BitmapDownloader avatarDownloader;

	UserDetailsFragment profileFragment;
	UserEventsFragment eventsFragment;
	UserBandsFragment bandsFragment;
	UserRelatedListFragment friendsFragment;
	FollowingFragment followingFragment;
	FollowersFragment followersFragment;

	public static Intent createIntent(Context context, String nick)
	{
		Intent intent = new Intent(context, UserDetailsActivity.class);
		intent.putExtra(EXTRA_USER_NICK, nick);
		intent.putExtra(EXTRA_USER_SECTION, 0);
		return intent;
	}

	/**
	 * Needs user to be set. The title shows the user's name, or the nick when there is none.
	 */
	static void updateViews(UserDetailsActivity activity)
	{
		String name = activity.user.userList.getDisplayName();
		if (name == null || name.isEmpty() || name.equalsIgnoreCase("null"))
		{
			name = activity.getString(R.string.tv_at_nick_user_details_activity, activity.user.nick);
		}
		activity.setTitle(TitleFormatter.format(activity, name));
		activity.getSupportActionBar().setTitle(TitleFormatter.format(activity, name));
		activity.pagerAdapter.notifyDataSetChanged();
		activity.supportInvalidateOptionsMenu();
	}

	/**
	 * The user request has finished: a new one may be queued, and the stored user is read again
	 * so what the server sent shows.
	 */
	static void hideProgress(UserDetailsActivity activity)
	{
		activity.userQuery = null;
		activity.setProgressBarIndeterminateVisibility(false);
		new UserDetailsLoadTask(new UserDetailsRefreshListener(activity), activity.userNick).execute();
	}

	/**
	 * Clearing followQuery allows follow taps again.
	 */
	static void hideUpdateProgress(UserDetailsActivity activity)
	{
		activity.followQuery = null;
	}

	@Override
	public final void initContent(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_user_details);
		setProgressBarIndeterminateVisibility(false);

		this.userApi = new UserApiService(this);
		this.userRequestCallback = new UserDetailsRequestCallback(this, this);
		this.followCallback = new UserDetailsUpdateCallback(this, this);

		Bitmap defaultAvatar = BitmapFactory.decodeResource(getResources(), R.drawable.iv_user_avatar_default);
		if (this.avatarDownloader == null)
		{
			this.avatarDownloader = new BitmapDownloader(this, restfulManager, "", null, defaultAvatar, 200, 200, 0);
		}
		this.avatarDownloader.updateContext(this, "", defaultAvatar);

		this.userQuery = restfulManager.updateQueryCallbacks(this.userQuery, this.userRequestCallback, this.userRequestCallback, null);
		this.followQuery = restfulManager.updateQueryCallbacks(this.followQuery, this.followCallback, this.followCallback, null);

		this.initialSection = getIntent().getIntExtra(EXTRA_USER_SECTION, 0);
		this.userNick = getIntent().getStringExtra(EXTRA_USER_NICK);
		// A pbuser://nick link names the user by its host, else by its last path segment.
		if ((this.userNick == null || this.userNick.isEmpty()) && getIntent().getData() != null)
		{
			Uri uri = getIntent().getData();
			this.userNick = uri.getHost();
			if (this.userNick == null || this.userNick.isEmpty())
			{
				this.userNick = uri.getLastPathSegment();
			}
		}

		if (this.userNick != null && !this.userNick.isEmpty())
		{
			new UserDetailsLoadTask(new UserDetailsLoadListener(this), this.userNick).execute();
		}
		else
		{
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * Tabs are removed first, so calling this again after a reload does not duplicate them.
	 */
	final void setupTabs(int section)
	{
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.removeAllTabs();

		this.pagerAdapter = new UserDetailsPagerAdapter(this, getSupportFragmentManager());
		this.viewPager = (ViewPager) findViewById(R.id.pagerUserDetailsActivity);
		this.viewPager.setAdapter(this.pagerAdapter);
		this.viewPager.setOnPageChangeListener(new UserDetailsPageListener(this, actionBar));

		for (int i = 0; i < this.pagerAdapter.getCount(); i++)
		{
			actionBar.addTab(actionBar.newTab().setText(this.pagerAdapter.getPageTitle(i)).setTabListener(this));
		}

		if (section >= 0 && section < this.pagerAdapter.getCount())
		{
			actionBar.setSelectedNavigationItem(section);
			this.viewPager.setCurrentItem(section);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		this.userQuery = restfulManager.updateQueryCallbacks(this.userQuery, this.userRequestCallback, this.userRequestCallback, null);
		this.followQuery = restfulManager.updateQueryCallbacks(this.followQuery, this.followCallback, this.followCallback, null);
	}

	@Override
	public void onDestroy()
	{
		this.userQuery = restfulManager.removeQueryCallbacks(this.userQuery);
		this.followQuery = restfulManager.removeQueryCallbacks(this.followQuery);

		super.onDestroy();
	}

	private boolean isMe()
	{
		String myNick = AppHelper.getProfileData(this);
		return myNick != null && myNick.equalsIgnoreCase(this.userNick);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.user_details, menu);
		MenuItem follow = menu.findItem(R.id.action_follow_user_details_activity);
		// Nobody follows himself; until the user loads the item shows as not followed.
		follow.setVisible(!isMe());
		if (this.user != null && this.user.userList.imFollowing)
		{
			follow.setIcon(R.drawable.ic_following_events_details_fragment_checked);
		}
		else
		{
			follow.setIcon(R.drawable.ic_following_events_details_fragment);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		if (item.getItemId() == R.id.action_follow_user_details_activity)
		{
			// Only one follow request runs at a time; UserDetailsUpdateCallback shows the
			// requested state at once and the answer afterwards.
			if (this.user != null && this.followQuery == null)
			{
				try
				{
					ServiceQuery query = this.userApi.setFollowing(this.userNick, !this.user.userList.imFollowing, this.followCallback);
					this.followQuery = restfulManager.addQuery(query);
				}
				catch (MalformedURLException e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
	{
		this.viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
	{
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
	{
	}

	@Override
	public final void onFinishRequested()
	{
	}

	private void showSection(int section)
	{
		if (this.viewPager != null)
		{
			this.viewPager.setCurrentItem(section);
			getSupportActionBar().setSelectedNavigationItem(section);
		}
	}

	/**
	 * My own avatar: choose the gallery or the camera; the profile fragment gets the image, crops
	 * and uploads it. Another user's avatar opens the stored image.
	 */
	@Override
	public final void showAvatar(UserDetails user, boolean myUserDetail)
	{
		if (myUserDetail)
		{
			new AlertDialog.Builder(this)
					.setTitle(R.string.title_avatar_user_details_activity)
					.setItems(R.array.avatar_sources_user_details_activity, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if (profileFragment != null)
							{
								profileFragment.pickAvatar(which == 1);
							}
						}
					})
					.show();
		}
		else if (user != null)
		{
			File file = new File(UserList.getUsersDirectory(), UserList.userListKey(user.nick));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "image/*");
			try
			{
				startActivity(intent);
			}
			catch (ActivityNotFoundException e)
			{
			}
		}
	}

	@Override
	public final void showEvents()
	{
		showSection(1);
	}

	@Override
	public final void showBands()
	{
		showSection(2);
	}

	@Override
	public final void onFriendsClicked()
	{
		showSection(3);
	}

	/**
	 * Wired to the following row.
	 */
	@Override
	public final void onFollowingClicked()
	{
		showSection(4);
	}

	@Override
	public final void showFollowers()
	{
		showSection(5);
	}
}
