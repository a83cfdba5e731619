/*
 * Event list that switches between the default listing and a filtered search. The filter is loaded
 * on attach, replaced from the filter screen's result or reset from the menu. While it is active,
 * reload shows stored search results through SearchFilterListener, whose onEnd calls loadPage(1)
 * to POST the filter for fresh results. EventsPageCallback then calls loadFilteredPage, which
 * shows the stored results again through RestoreFilterListener and stops there. With an inactive
 * filter, each of these steps defers to BaseListFragment.
 */
package com.allalor.android.fragment.events;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dradania.android.restful.request.ApiStringBodyRequest;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.R;
import com.allalor.android.activities.EventsFilterActivity;
import com.allalor.android.events.cache.SearchCacheReset;
import com.allalor.android.parser.event.SearchedEventParser;
import com.allalor.android.fragment.events.filter.EventFilter;
import com.allalor.android.fragment.events.filter.SearchedEventsCallback;
import com.allalor.android.fragment.events.filter.SearchedEventsLoadTask;
import com.allalor.android.fragment.events.messages.SearchEventMessages;
import com.allalor.android.fragment.util.FragmentPageUtils;

import java.net.MalformedURLException;

/**
 * Events search fragment: loads the filter on attach and searches with it
 * while it is active
 */
public final class EventsSearchFragment extends BaseListFragment {

	/**
	 * Set in onAttach and later replaced by a non-null filter from onActivityResult; the loading
	 * methods read its active flag directly.
	 */
	protected EventFilter filter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Define Options Menu
		setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Load Filter
		filter = EventFilter.load(activity);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Inflate the menu items for use in the action bar
		inflater.inflate(R.menu.event_list_fragment, menu);
		MenuItem item = menu.findItem(R.id.action_restore_event_list_fragment);
		// The restore action is offered only while a filter is active;
		// supportInvalidateOptionsMenu in onActivityResult re-runs this check.
		if(filter != null && filter.active) {
			item.setVisible(true);
		} else {
			item.setVisible(false);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.action_search_event_list_fragment:
			// search action
			final Intent searchIntent = EventsFilterActivity.createIntent(getActivity());
			// 3011 is the request code onActivityResult matches to read the chosen filter.
			startActivityForResult(searchIntent, 3011);
			break;
		case R.id.action_restore_event_list_fragment:
			// restore action
			// Reset filter options
			if(filter != null) {
				filter.reset();
				filter.save(getActivity());
			}
			item.setVisible(false);
			reload();
			break;
		default:
			// Do by super
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void loadPage(int page) {
		// Only one search request runs at a time: while activeQuery is set the call is dropped,
		// and EventsPageCallback clears it when the request finishes.
		if(filter.active) {
			if(activeQuery == null) {
				try {
					// save last requested page
					pageCallback.page = page;
					// The filter object is sent as the JSON body of a POST. Results are parsed
					// from the events array, and SearchCacheReset gets the same page number.
					String url = String.format("https://api.events.example/events/search/page/%s", String.valueOf(page));
					ApiStringBodyRequest request = new ApiStringBodyRequest(url, "POST", "application/json", filter, pageCallback);
					ServiceQuery response = eventApi.executeRequest(request, eventApi.newArrayResponse(pageCallback, new SearchedEventParser(eventApi.mContext), "events"), new SearchCacheReset(page), 1);
					activeQuery = restfulManager.addQuery(response);					
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		} else {
			super.loadPage(page);
		}
	}

	@Override
	public void reload() {
		// Clear Current list
		clearList();
		if(filter.active) {
			// Trigger new search
			SearchedEventsCallback callback = new SearchFilterListener(this);
			new SearchedEventsLoadTask(callback, 1).execute();
		} else {
			// Default
			super.reload();
		}
	}

	@Override
	public void loadFilteredPage(int page) {
		if(filter.active) {
			// Restore last search
			SearchedEventsCallback callback = new RestoreFilterListener(this);
			new SearchedEventsLoadTask(callback, page).execute();
		} else {
			// Default
			super.loadFilteredPage(page);
		}
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 3011 && resultCode == Activity.RESULT_OK) {
			// A missing filter extra keeps the current filter but still reloads the list.
			EventFilter filter = (EventFilter) data.getSerializableExtra("extra_filter");
			if(filter != null) {
				this.filter = filter;
			}
			reload();
			FragmentActivity activity = getActivity();
			// Rebuilds the menu so the restore item reflects the new filter.
			activity.supportInvalidateOptionsMenu();
		}
	}

	@Override
	protected String getFooterTitle(int state, int count, boolean more) {
		final FragmentActivity activity = getActivity();
		return SearchEventMessages.getMessage(activity, (filter != null && filter.active), state, count, more);
	}

	@Override
	protected int getFooterIcon(int state, int count, boolean more) {
		int resource = R.drawable.ic_loading_list_messages_fragment;
		final FragmentActivity activity = getActivity();
		// With an active filter, state 3 gives the searching icon. Otherwise, state 3 with count 0
		// gives no-results, count 5 with more false gives the finished icon, and count 5 with more
		// true keeps the loading icon. States 0, 1 and 4 also keep the loading icon, and 6 shows
		// the error icon.
		if(filter != null && filter.active && state == 3) {
			resource = R.drawable.ic_searching_list_messages_fragment;
		} else {
			switch (state) {
				case 0:
				case 1:
				case 4:
					break;
				case 3:
					if(count > 0) {
						if(!more) {
							// No more events
							resource = R.drawable.ic_finish_list_messages_fragment;
						}
					} else {
						// Show No Events
						resource = R.drawable.ic_noresults_list_messages_fragment;
					}
					break;
				case 6:
					resource = R.drawable.ic_error_list_messages_fragment;
					break;
				default:
					// -1 means no icon, as in FragmentPageUtils.footerIcon.
					resource = -1;
					break;
			}
		}
		return resource;
	}

	@Override
	protected boolean isFooterSpinning(int state) {
		return FragmentPageUtils.isSpinning(state);
	}

	@Override
	protected String getFooterMessage() {
		getActivity();
		return null;
	}
	
	@Override
	protected int getFooterColor(int state, int count, boolean more) {
		// The default background colour
		return -1;
	}
}
