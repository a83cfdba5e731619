/*
 * Shows the users checked in to one event, under a header for sending a clue, and keeps that list
 * in step with the server. A cursor load fills the adapter first. Its callbacks then request page
 * 1 from the server, and each finished page request reloads the cursor for that page. Three keys,
 * one each for page, check-in and clue requests, are passed to restfulManager with fresh callbacks
 * on attach and removed on detach. A non-null key marks its request as pending. The activity
 * result starts as canceled and turns OK once a check-in succeeds.
 */
package com.allalor.android.fragment.userlist;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dradania.android.restful.request.ApiURLParamsRequest;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.R;
import com.allalor.android.events.EventApi;
import com.allalor.android.event.model.EventList;
import com.allalor.android.api2.UserApiService;
import com.allalor.android.api.storage.CheckedUserParser;
import com.allalor.android.fragment.userlist.messages.CheckedInEventMessages;

import java.net.MalformedURLException;
import java.util.Locale;

/**
 * Lists the users checked in to one event, under a header used to send a clue with a check-in.
 */
public final class CheckedInUsersFragment extends UserListFragment
		implements ClueListener
{
	public BitmapDownloader imageDownloader;

	private SendClueHeader header;

	private EventApi queryService;

	private EventList event;

	/**
	 * Package-visible so ClueRequestCallback can clear it. It is non-null while a check-in request
	 * is pending.
	 */
	String checkInQueryKey;

	/**
	 * Cleared by onRequestCompleted when ActivityFinisherCallback's request answers.
	 */
	String clueQueryKey;

	/**
	 * Also carries the page number of the pending request, which loadPage writes just before
	 * sending.
	 */
	private UserPageCallback pageCallbacks;

	private ClueRequestCallback checkInCallbacks;

	private ActivityFinisherCallback clueCallbacks;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The result stays canceled unless a check-in succeeds, when ClueRequestCallback sets it
		// to OK.
		getActivity().setResult(Activity.RESULT_CANCELED);
		if (getArguments() != null)
		{
			// Uses the same argument key that newInstance writes.
			event
					= (EventList)
							getArguments()
									.getSerializable("extra_event_list");
		}
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.user_checked_in_event, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The event goes into the arguments, which the framework keeps when it recreates the fragment,
	 * so onCreate and getEvent can read it back.
	 */
	public static CheckedInUsersFragment
			newInstance(EventList event)
	{
		final CheckedInUsersFragment fragment
				= new CheckedInUsersFragment();
		final Bundle args = new Bundle();
		args.putSerializable("extra_event_list", event);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Returns the cached event, or reads it from the arguments the first time. The result is null
	 * when neither holds one, for example on an instance made without newInstance.
	 */
	private EventList getEvent()
	{
		EventList result;
		if (event != null)
		{
			result = event;
		}
		else
		{
			if (getArguments() != null)
			{
				event
						= (EventList)
								getArguments()
										.getSerializable("extra_event_list");
			}
			result = event;
		}
		return result;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Each callback is built with the activity now attaching, so it works with the current
		// context.
		queryService = new EventApi(activity);
		checkInCallbacks
				= new ClueRequestCallback(
						this, activity);
		clueCallbacks
				= new ActivityFinisherCallback(
						this, activity);
		pageCallbacks
				= new UserPageCallback(this, activity);
		// Each stored key is handed to restfulManager together with the new callbacks, and the
		// returned value replaces the stored key.
		pageQueryId
				= restfulManager.updateQueryCallbacks(
						pageQueryId,
						pageCallbacks,
						pageCallbacks, null);
		checkInQueryKey
				= restfulManager.updateQueryCallbacks(
						checkInQueryKey,
						checkInCallbacks,
						checkInCallbacks, null);
		clueQueryKey
				= restfulManager.updateQueryCallbacks(
						clueQueryKey,
						clueCallbacks,
						clueCallbacks, null);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Mirrors onAttach. The returned values replace the keys that loadPage and onClueSent test
		// against null.
		pageQueryId
				= restfulManager.removeQueryCallbacks(
						pageQueryId);
		checkInQueryKey
				= restfulManager.removeQueryCallbacks(
						checkInQueryKey);
		clueQueryKey
				= restfulManager.removeQueryCallbacks(
						clueQueryKey);
	}

	@Override
	public View onCreateView(
			final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedState)
	{
		final View rootView
				= inflater.inflate(
						R.layout.fragment_user_list, container, false);
		listView
				= (ListView) rootView
						.findViewById(R.id.lvUserListFragment);

		// With no event, the header gets an empty clue.
		final String clue
				= getEvent() != null
						?
								getEvent().checkedMessage
						: "";
		header
				= new SendClueHeader(getActivity(), clue, this);
		// The header is added before setAdapter, because older ListView versions refuse headers
		// added after the adapter is set.
		listView.addHeaderView(header.header);

		adapter
				= new CheckedInUsersAdapter(
						this, getActivity());
		setupList(listView, adapter);
		listView.setAdapter(adapter);

		// Caches the event in the field, because loadPage and onClueSent read the field directly
		// rather than calling getEvent.
		event = getEvent();
		loadHeaderImage(event);

		// The callbacks of this cursor load go on to request the first server page.
		loadCursor();
		return rootView;
	}

	/**
	 * Nothing is requested while imageDownloader is null, as for a tab restored after a rotation,
	 * which the pager adapter does not set up again.
	 */
	private void loadHeaderImage(EventList event)
	{
		if (imageDownloader != null)
		{
			imageDownloader
					.addImageRequest(
							event.getImageUrl(),
							EventList.getEventsDirectory(),
							EventList.columnName(
									event.listId,
									event.hasActiveAds()),
							header.avatarView);
		}
	}

	/**
	 * Swaps in a new event, reloads the header image for it and reloads the cursor for the current
	 * page.
	 */
	public void updateEvent(EventList event)
	{
		this.event = event;
		loadHeaderImage(event);
		restartLoader(page, null);
	}

	@Override
	protected void loadPage(int page)
	{
		// At most one page request runs at a time. pageQueryId stays set until
		// UserPageCallback clears it, and calls made before then are ignored.
		if (pageQueryId == null)
		{
			try
			{
				pageCallbacks.page = page;
				final UserApiService service = apiService;
				// The event must already be set, as onCreateView does, before any page is
				// requested.
				final String eventId = event.listId;
				final UserPageCallback callback = pageCallbacks;
				// The users array of the response is parsed with a parser tied to this event's id.
				final ServiceQuery query
						= service.executeRequest(
								new ApiURLParamsRequest(
										String.format(
												Locale.getDefault(),
												"https://api.gigs.example/event/%s/checkers/page/%s",
												eventId,
												String.valueOf(page)),
										"GET",
										callback),
								service.newArrayResponse(
										callback,
										new CheckedUserParser(eventId),
										"users"),
								null,
								1);
				pageQueryId
						= restfulManager
								.addQuery(query);
			}
			catch (final MalformedURLException e)
			{
				// A malformed URL is only logged. pageQueryId stays null, so a later call can try
				// again.
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void loadCursor()
	{
		// Loads page 1 with the first-load callbacks, which then fetch page 1 from the server.
		new CheckedUsersLoadTask(
				getActivity(),
				new CheckedInUsersCallbacks(
						this),
				getEvent().listId,
				1).execute();
	}

	@Override
	protected void restartLoader(int page, String message)
	{
		// Runs the same load for the given page, but with the refresh callbacks, which only swap
		// the cursor and stop loading.
		new CheckedUsersLoadTask(
				getActivity(),
				new CheckedInUsersRefreshCallbacks(
						this),
				getEvent().listId,
				page).execute();
	}

	@Override
	public void onClueSent(String clue)
	{
		// The event must be set. It is read from the field, not through getEvent.
		final String eventId = event.listId;
		// A second clue is ignored while a check-in request is pending. The key is cleared only in
		// ClueRequestCallback.onResult.
		if (checkInQueryKey == null)
		{
			try
			{
				checkInQueryKey
						= restfulManager.addQuery(
								queryService.checkIn(
										getActivity(),
										eventId,
										clue,
										checkInCallbacks));
			}
			catch (final MalformedURLException e)
			{
				// The error is only logged. The key stays null, so the user can send the clue
				// again.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called by ActivityFinisherCallback when its request answers; clears the key so another
	 * request can be sent.
	 */
	void onRequestCompleted()
	{
		clueQueryKey = null;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Every time the tab becomes visible, the cursor for the current page is reloaded through
		// the refresh callbacks.
		if (isVisibleToUser)
		{
			restartLoader(page, null);
		}
	}

	@Override
	public String getFooterTitle(
			int status, int count, boolean hasMore)
	{
		// The footer text depends only on status, count and hasMore. CheckedInEventMessages picks
		// the wording.
		return CheckedInEventMessages.statusMessage(
				getActivity(), status, count, hasMore);
	}
}
