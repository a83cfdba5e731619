/*
 * Shows one event's details in a tabbed pager and lets the user follow it, open ticket links, a
 * map route or a calendar entry. initContent reads the event id and starting section from the
 * intent, binds request callbacks and image downloaders, and starts EventDetailsLoadTask.
 * setupPager then builds the pager and one action-bar tab per page, which onTabSelected and
 * EventDetailsPageListener keep in step. Two restful requests, the event request and the follow
 * request, are tracked by id fields that are null when nothing is pending. Their callbacks are
 * rebound in initContent and onResume and removed in onDestroy.
 */
package com.allalor.android.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.dradania.android.restful.service.query.ServiceQuery;
import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.BaseActionBarActivity;
import com.allalor.android.R;
import com.allalor.android.events.EventApi;
import com.allalor.android.event.model.EventDetails;
import com.allalor.android.event.model.EventList;
import com.allalor.android.components.ui.TitleFormatter;
import com.allalor.android.fragment.band.EventBandListFragment;
import com.allalor.android.fragment.comment.CommentListFragment;
import com.allalor.android.fragment.events.EventDetailsListener;
import com.allalor.android.fragment.events.EventDetailsLoadTask;
import com.allalor.android.fragment.dialogs.TicketListDialogFragment;
import com.allalor.android.fragment.userlist.CheckedInUsersFragment;
import com.allalor.android.fragment.userlist.EventFollowersFragment;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Calendar;

public class EventDetailsActivity extends BaseActionBarActivity implements ActionBar.TabListener, EventDetailsListener
{ 
	/**
	 * Intent extra keys shared by createIntent and initContent; the section is the pager page to
	 * open first.
	 */
	private static final String EXTRA_EVENT_SECTION = "extra_event_section";
	private static final String EXTRA_EVENT_ID = "extra_event_id";

	EventDetailsPagerAdapter pagerAdapter;
	ViewPager viewPager;
	
	EventApi eventService;	
	/**
	 * Id of the pending event request in restfulManager, or null when none is pending;
	 * hideProgress clears it.
	 */
	String eventRequestId;
	EventDetailsRequestCallback eventCallback;

	/**
	 * Id of the pending follow request, or null; while it is set, the follow menu item sends no
	 * new request.
	 */
	String followRequestId;
	private EventDetailsUpdateCallback followCallback;

	EventFollowersFragment followersFragment;
	
	CheckedInUsersFragment checkedInFragment;
	
	
	EventBandListFragment eventFragment;
	
	CommentListFragment commentsFragment;
	String eventId;
	int eventSection;

	/**
	 * Null until assigned. onCreateOptionsMenu and the follow item skip their work while it is
	 * null, but refreshTitle and onCheckinsClicked dereference it.
	 */
	EventDetails eventDetails;
	
	/**
	 * Two downloaders with the same default bitmap but different target sizes; each is created
	 * once and rebound to the current activity by initContent.
	 */
	BitmapDownloader largeImageDownloader;
	BitmapDownloader smallImageDownloader;

	static void showUrl(EventDetailsActivity activity, String url)
	{
		activity.openUrl(url);
	}

	/**
	 * Sets both the window title and the action-bar title from the event name. It notifies the
	 * pager adapter so its pages can redraw, and invalidates the options menu so
	 * onCreateOptionsMenu runs again and the follow icon matches imFollowing. eventDetails and
	 * pagerAdapter must both be set first, or this throws NullPointerException.
	 */
	static void refreshTitle(EventDetailsActivity activity)
	{
		activity.setTitle(TitleFormatter.format(activity, activity.eventDetails.eventList.name));
		activity.getSupportActionBar().setTitle(TitleFormatter.format(activity, activity.eventDetails.eventList.name));
		activity.pagerAdapter.notifyDataSetChanged();
		activity.supportInvalidateOptionsMenu();
	}

	/**
	 * Starts a fresh load with EventDetailsRefreshListener, whereas initContent uses
	 * EventDetailsLoadListener for the first load.
	 */
	static void reloadEventDetails(EventDetailsActivity activity)
	{
		new EventDetailsLoadTask(new EventDetailsRefreshListener(activity), activity.eventId).execute();
	}

	/**
	 * Clears the follow request id so the follow menu item may send again; the result is always
	 * null.
	 */
	static String clearFollowRequest(EventDetailsActivity activity)
	{
		activity.followRequestId = null;
		return null;
	}

	/**
	 * The event request has ended: a new one may be sent, and the stored details it saved are
	 * shown.
	 */
	static void hideProgress(EventDetailsActivity activity)
	{
		activity.eventRequestId = null;
		reloadEventDetails(activity);
	}
	
	@Override
	protected final void initContent(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_event_details);
		setProgressBarIndeterminateVisibility(false);
		
		// The callbacks are created here because the updateQueryCallbacks calls below attach them
		// to pending requests.
		this.eventService = new EventApi(this);	
		this.eventCallback = new EventDetailsRequestCallback(this, this);	
		this.followCallback = new EventDetailsUpdateCallback(this, this);
		
		Bitmap defaultMapBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.iv_event_list_default);
		// Each downloader is built only while its field is still null, and is then pointed at this
		// activity and the default bitmap with updateContext on every call.
		if(this.largeImageDownloader == null)
		{
			this.largeImageDownloader = new BitmapDownloader(this, restfulManager, "", null, defaultMapBitmap, 480, 360, 0);
		}
		this.largeImageDownloader.updateContext(this, "", defaultMapBitmap);

		// The default bitmap is decoded again so each downloader gets its own Bitmap object.
		defaultMapBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.iv_event_list_default);
		if(this.smallImageDownloader == null)
		{
			this.smallImageDownloader = new BitmapDownloader(this, restfulManager, "", null, defaultMapBitmap, 480, 280, 0);
		}
		this.smallImageDownloader.updateContext(this, "", defaultMapBitmap);

		
		// Reattaches this instance's callbacks to any request still known under the stored id, and
		// keeps the id the manager returns.
		this.followRequestId = restfulManager.updateQueryCallbacks(this.followRequestId, this.followCallback, this.followCallback, null);
		this.eventRequestId = restfulManager.updateQueryCallbacks(this.eventRequestId, this.eventCallback, this.eventCallback, null);

		// -1 when the extra is absent; the range check in setupPager then leaves the first page
		// selected.
		this.eventSection = getIntent().getIntExtra(EXTRA_EVENT_SECTION, -1);
		this.eventId = getIntent().getStringExtra(EXTRA_EVENT_ID);

		// Without a non-empty event id there is nothing to load, so the activity closes with
		// RESULT_CANCELED.
		if(this.eventId != null && this.eventId.isEmpty() == false)
		{
			new EventDetailsLoadTask(new EventDetailsLoadListener(this), this.eventId).execute();
		}
		else
		{
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	public static Intent createIntent(Context context, String eventId, int eventSection)
	{
		Intent intent = new Intent(context, EventDetailsActivity.class);

		intent.putExtra(EXTRA_EVENT_SECTION, eventSection);
		intent.putExtra(EXTRA_EVENT_ID, eventId);

		return intent;
	}	
	
	protected final void setupPager(EventDetails eventDetails, int section) 
	{
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Tabs are removed first so that repeated calls do not pile up duplicate tabs.
		actionBar.removeAllTabs();
		
		// A new adapter is made for the given details on every call, and notifyDataSetChanged
		// makes the pager read its page count at once.
		this.pagerAdapter = new EventDetailsPagerAdapter(this, getSupportFragmentManager(), eventDetails);

		this.viewPager = (ViewPager) findViewById(R.id.pagerEventDetailsActivity);
		this.viewPager.setAdapter(this.pagerAdapter);
		this.pagerAdapter.notifyDataSetChanged();

		this.viewPager.setOnPageChangeListener(new EventDetailsPageListener(this, actionBar));
		
		for (int i = 0; i < this.pagerAdapter.getCount(); i++) 
		{
			// Create a tab with text corresponding to the page title defined by
			// the adapter. Also specify this Activity object, which implements
			// the TabListener interface, as the callback (listener) for when
			// this tab is selected.
			actionBar.addTab(actionBar.newTab().setText(this.pagerAdapter.getPageTitle(i)).setTabListener(this));
		}
		
		// An out-of-range section, such as the default -1 or 5 with four pages, leaves the pager
		// on page 0. Section 2 with four pages selects both tab 2 and page 2.
		if(section >= 0 && section < this.pagerAdapter.getCount())
		{
			actionBar.setSelectedNavigationItem(section);
			this.viewPager.setCurrentItem(section);
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();

		// The same rebinding as in initContent runs on every resume.
		this.followRequestId = restfulManager.updateQueryCallbacks(this.followRequestId, this.followCallback, this.followCallback, null);
		this.eventRequestId = restfulManager.updateQueryCallbacks(this.eventRequestId, this.eventCallback, this.eventCallback, null);
	}
	
	@Override
	protected void onDestroy() 
	{
		// Callbacks are detached before the activity goes away, and the ids the manager returns
		// replace the stored ones.
		this.eventRequestId = restfulManager.removeQueryCallbacks(this.eventRequestId);
		this.followRequestId = restfulManager.removeQueryCallbacks(this.followRequestId);

		
		super.onDestroy();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.event_details, menu);
		
		// Before details exist, the icon from the menu resource stays; refreshTitle invalidates
		// the menu so this runs again with the loaded state.
		if(this.eventDetails != null)
		{
			if(this.eventDetails.eventList.imFollowing == true)
			{
				menu.findItem(R.id.action_follow_event_details_activity).setIcon(R.drawable.ic_following_events_details_fragment_checked);
			}
			else
			{
				menu.findItem(R.id.action_follow_event_details_activity).setIcon(R.drawable.ic_following_events_details_fragment);
			}
		}
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean result = true;
		
		switch (item.getItemId()) 
		{
			case R.id.action_follow_event_details_activity:
			{
				if(eventDetails != null)
				{
					// check is the following state as last loaded; the request asks for its
					// negation.
					boolean check = this.eventDetails.eventList.imFollowing;
					
					// Only one follow request runs at a time. If the URL cannot be built, only the
					// stack trace is printed and the id stays null.
					if(this.followRequestId == null)
					{
						try 
						{
							ServiceQuery query = this.eventService.setFollowing(this.eventId, !check, this.followCallback);
							this.followRequestId = restfulManager.addQuery(query);
						} 
						catch (MalformedURLException e) 
						{
							e.printStackTrace();
						}
						
					}
					
					// The icon flips at once from the value read above, before any reply;
					// imFollowing itself is not changed here.
					if(check == false)
					{
						item.setIcon(R.drawable.ic_following_events_details_fragment_checked);
					}
					else
					{
						item.setIcon(R.drawable.ic_following_events_details_fragment);
					}				
				}
			}
			break;
			default:
			{
				result = super.onOptionsItemSelected(item);
			}
			break;
		}
		return result;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) 
	{
		// When the given tab is selected, switch to the corresponding page in
		// the ViewPager.
		this.viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public final void onFinishRequested() 
	{
	}
	
	@Override
    public final void onTicketsClicked(ArrayList<String> ticketUrlList) 
	{
		// One URL opens directly; two or more are offered in TicketListDialogFragment; a null or
		// empty list does nothing.
		if(ticketUrlList != null)
		{
			if(ticketUrlList.size() == 1)
			{
				openUrl(ticketUrlList.get(0));
			}
			else if(ticketUrlList.size() > 1)
			{
				TicketListDialogFragment dialogFragment = TicketListDialogFragment.newInstance(ticketUrlList, new EventDetailsDialogListener(this));
				dialogFragment.show(getSupportFragmentManager(), "show_tickets");
			}
		}
	}

	@Override
    public final void onLocationClicked(EventDetails eventDetails) 
	{
        try 
        { 
    		// Builds a maps directions URL with the event as destination, for example
    		// daddr=40.4,-3.7 for latitude 40.4 and longitude -3.7. Any failure to start the
    		// activity is silently ignored.
    		String lalo = "http://maps.google.com/maps?daddr=" + eventDetails.eventList.latitude + "," + eventDetails.eventList.longitude;
    		Intent map_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(lalo));    		
    		startActivity(map_intent);
        } 
        catch (Exception ex) 
        { 
        }
	}

	@Override
    public final void onTimeClicked(EventDetails details) 
	{
		try 
		{ 
			EventList eventList = details.eventList;
			// Opens an edit screen for a new, timed calendar event of type
			// vnd.android.cursor.item/event with a single-occurrence daily rule.
			Intent calendarIntent = new Intent(Intent.ACTION_EDIT);
			calendarIntent.setType("vnd.android.cursor.item/event");
			calendarIntent.putExtra(Events.ALL_DAY, false);
			calendarIntent.putExtra(Events.RRULE, "FREQ=DAILY;COUNT=1");		
			StringBuilder builder = new StringBuilder("");
			String descripcion = "";
			
			// A part counts only if it is non-null, non-empty and not the text null in any case.
			// Parts are joined with commas, and state is dropped when it equals town ignoring
			// case. Address Main 1, town Lyon and state Lyon give Main 1, Lyon; state Lyon alone
			// gives Lyon; no valid part leaves the empty string.
			if(eventList.address != null && eventList.address.isEmpty() == false && eventList.address.equalsIgnoreCase("null") == false)
			{
				builder.append(eventList.address);		
				if(eventList.town != null && eventList.town.isEmpty() == false && eventList.town.equalsIgnoreCase("null") == false)
				{
					builder.append(", ").append(eventList.town);
					if(eventList.state != null && eventList.state.isEmpty() == false && eventList.state.equalsIgnoreCase("null") == false && eventList.town.equalsIgnoreCase(eventList.state) == false)
					{
						builder.append(", ").append(eventList.state);
					}
					descripcion = builder.toString();
				}
				else if(eventList.state != null && eventList.state.isEmpty() == false && eventList.state.equalsIgnoreCase("null") == false)
				{
					// Without a town, state follows the address with no comparison against town.
					builder.append(", ").append(eventList.state);
					descripcion = builder.toString();
				}
				else
				{
					descripcion = builder.toString();
				}
				
			}							
			else if(eventList.town != null && eventList.town.isEmpty() == false && eventList.town.equalsIgnoreCase("null") == false)
			{
				builder.append(eventList.town);
				if(eventList.state != null && eventList.state.isEmpty() == false && eventList.state.equalsIgnoreCase("null") == false && eventList.town.equalsIgnoreCase(eventList.state) == false)
				{
					builder.append(", ").append(eventList.state);
				}
				descripcion = builder.toString();
									
			}
			else if(eventList.state != null && eventList.state.isEmpty() == false && eventList.state.equalsIgnoreCase("null") == false)
			{
				descripcion = eventList.state;
			}	
			
			calendarIntent.putExtra(Events.EVENT_LOCATION, descripcion);
			// The begin time is eventList.date as given; endAt goes through a Calendar and comes
			// back as the same milliseconds.
			calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, eventList.date);
			Calendar endTime = Calendar.getInstance();
			endTime.setTimeInMillis(eventList.endAt);
			calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis());	
			calendarIntent.putExtra(Events.TITLE, eventList.name);

			
			startActivity(calendarIntent);
		} 
		catch (Exception e) 
		{
			// Any failure, including no calendar app, is only printed.
			e.printStackTrace();
		}
	}

	
	/**
	 * A URL that nothing handles, for example one without a scheme, is only logged.
	 */
	private void openUrl(String url)
	{
		try
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
	}
	@Override
    public final void onFollowersClicked() 
	{
		// Page and tab 1 are both set so the pager and the action bar stay in step.
		this.viewPager.setCurrentItem(1);
		getSupportActionBar().setSelectedNavigationItem(1);
	}

	@Override
    public final void onCheckinsClicked() 
	{
		// Switches to page 3 only when checkedAt is above the fixed threshold; otherwise the click
		// does nothing. eventDetails must already be set.
		long checkin = this.eventDetails.eventList.checkedAt;
		if(checkin > 1244888520)
		{
			this.viewPager.setCurrentItem(3);
			getSupportActionBar().setSelectedNavigationItem(3);
		}
	}	
}
