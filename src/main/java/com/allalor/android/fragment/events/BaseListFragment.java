/*
 * Drives a paged event list from two sources: EventsCursorLoadTask reads stored rows, and an
 * EventApi request fetches a page from the server. The callbacks made in onAttach report back
 * through showLoading, prepareRequest, setTotalCount, onLoadFailed and finishRefresh. Those calls
 * set requesting, hasMore, loading and exhausted, which EventsScrollListener reads before asking
 * for the next page. activeQuery lets only one page or follow request run at a time; a second one
 * is dropped. Each state change redraws the footer through overridable hooks.
 */
package com.allalor.android.fragment.events;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.dradania.android.restful.request.ApiStringBodyRequest;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.BaseFragment;
import com.allalor.android.R;
import com.allalor.android.activities.EventDetailsActivity;
import com.allalor.android.events.EventApi;
import com.allalor.android.parser.event.EventParser;
import com.allalor.android.fragment.dialogs.InfoMessageCallback;
import com.allalor.android.fragment.dialogs.InfoMessageDialogFragment;
import com.allalor.android.fragment.events.filter.EventFilter;
import com.allalor.android.fragment.events.messages.EventMessages;
import com.allalor.android.fragment.footer.FooterCallback;
import com.allalor.android.fragment.footer.ListViewFooter;
import com.allalor.android.fragment.util.FragmentPageUtils;

import java.net.MalformedURLException;

/**
 * Base of the event lists: the stored rows are shown first, then pages of 20 come from the server
 * and the stored rows are read again up to the page reached. A footer shows the state, with the
 * codes of PagedListFragment: 0 reload, 1 first page, 3 stopped, 4 loading, 5 finished, 6 error.
 */
public abstract class BaseListFragment extends BaseFragment
		implements EventItemActionListener, FooterCallback {

	protected ListView listView;
	protected CursorAdapter adapter;
	protected BitmapDownloader imageDownloader;
	protected EventApi eventApi;
	protected EventsPageCallback pageCallback;
	protected EventsRequestErrorCallback followCallback;
	/** The device's location, null until onLocationUpdated gives one. */
	protected Location location;
	/** One-based page reached. The scroll listener moves it on before asking for the next page. */
	protected int currentPage = 1;
	/**
	 * Id of the request in flight, a page or a follow change. While it is set no other request
	 * starts. The callbacks clear it.
	 */
	protected String activeQuery;

	protected ListViewFooter footer;
	/**
	 * True from showLoading or prepareRequest until a page or refresh ends; while it is set the
	 * scroll listener asks for nothing.
	 */
	boolean requesting;
	/**
	 * Turned false by a short page or a failure, which stops the scroll listener.
	 */
	boolean hasMore = true;
	/** Set by a failed page and cleared by clearList or a retry from the footer. */
	boolean exhausted;
	/**
	 * True only while a server page is on its way; finishRefresh leaves the loading footer alone
	 * while it is set.
	 */
	private boolean loading;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		Bitmap defaultImage = BitmapFactory.decodeResource(activity.getResources(), R.drawable.iv_event_list_default);
		// The downloader is built on the first attach only and kept across later ones; each attach
		// points it at the new activity and default image.
		if (imageDownloader == null) {
			imageDownloader = new BitmapDownloader(activity, restfulManager, "", null, defaultImage, 200, 150, 0);
		}
		imageDownloader.updateContext(activity, "", defaultImage);

		eventApi = new EventApi(activity);
		pageCallback = new EventsPageCallback(this, activity);
		followCallback = new EventsRequestErrorCallback(this, activity);
		// Points a request still running from an earlier attach at the new callbacks so its result
		// reaches this fragment; activeQuery takes the id the manager returns.
		activeQuery = restfulManager.updateQueryCallbacks(activeQuery, pageCallback, pageCallback, null);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Detaches the callbacks of any request in flight and resets the flags, so a later attach
		// can start paging again.
		activeQuery = restfulManager.removeQueryCallbacks(activeQuery);
		requesting = false;
		hasMore = true;
		loading = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_event_list, container, false);
		listView = (ListView) view.findViewById(R.id.lvListEventFragment);
		adapter = new EventsCursorAdapter(this, getActivity());
		bindAdapter(listView, adapter);
		listView.setAdapter(adapter);
		// Stored rows first; their callback then asks the server for page 1.
		reload();
		return view;
	}

	@Override
	public void onStatusChanged(String accessToken) {
		super.onStatusChanged(accessToken);
		if (eventApi != null) {
			eventApi.updateToken(accessToken);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from the event: its follow state and counts may have changed.
		if (requestCode == 2021) {
			// Only the stored rows up to the current page are reread, with no server request, so
			// only what is already in the database shows.
			loadFilteredPage(currentPage);
		}
	}

	/** Call before setAdapter: the footer is added to the list here. */
	protected final void bindAdapter(ListView view, CursorAdapter adapter) {
		this.listView = view;
		this.listView.setOnScrollListener(new EventsScrollListener(this));
		this.adapter = adapter;
		this.footer = new ListViewFooter(getActivity(), this);
		this.footer.addFooterToList(this.listView);
		clearList();
	}

	/** Empties the list and starts paging again from page 1, with the footer hidden. */
	public void clearList() {
		if (adapter != null) {
			// changeCursor closes the cursor it replaces, and null leaves the list empty.
			adapter.changeCursor(null);
		}
		currentPage = 1;
		requesting = false;
		hasMore = true;
		exhausted = false;
		showFooter(-1);
	}

	/** Reads the stored rows of page 1, then asks the server for page 1. */
	public void loadFirstPage() {
		new EventsCursorLoadTask(new EventsLoadListener(this), 1).execute();
	}

	public void reload() {
		clearList();
		loadFirstPage();
	}

	public final void refresh() {
		reload();
	}

	/** Reads the stored rows again up to the given page, with no server request. */
	public void loadFilteredPage(int page) {
		new EventsCursorLoadTask(new EventsRefreshListener(this), page).execute();
	}

	/** Asks the server for one page of upcoming events, with no filter. */
	protected void loadPage(int page) {
		// With a page or follow request in flight the call does nothing.
		if (activeQuery == null) {
			try {
				// The callback is given the page number before the request is built.
				pageCallback.page = page;
				String url = String.format("https://api.events.example/events/search/page/%s", String.valueOf(page));
				ApiStringBodyRequest request = new ApiStringBodyRequest(url, "POST", "application/json", new EventFilter(), pageCallback);
				ServiceQuery query = eventApi.executeRequest(request, eventApi.newArrayResponse(pageCallback, new EventParser(eventApi.mContext), "events"), null, 1);
				// Keeping the id blocks further pages and follow changes until a callback clears
				// it.
				activeQuery = restfulManager.addQuery(query);
			} catch (MalformedURLException e) {
				// A bad URL leaves activeQuery null and the flags unchanged, so no request starts.
				e.printStackTrace();
			}
		}
	}

	/** The first location starts the list that waits for it. */
	public void onLocationUpdated(Location location) {
		// Only the change from no location to a location loads the list: a null update keeps first
		// true, so for null, fix A, fix B the list loads on A only.
		boolean first = this.location == null;
		this.location = location;
		if (first && location != null) {
			loadFirstPage();
		}
	}

	/** Rows show their date, counts and follow box. */
	public int getViewMode() {
		return 0;
	}

	protected void showErrorDialog(int titleId, int messageId, InfoMessageCallback callback) {
		if (getActivity() != null) {
			// The title and message are joined with a line break into one text; nothing shows once
			// the fragment is detached.
			InfoMessageDialogFragment.newInstance(getString(titleId) + "\n" + getString(messageId), null, callback)
					.show(getFragmentManager(), "error_dialog");
		}
	}

	/** Opens the event. The check-in list overrides this to check in instead. */
	public void openEvent(long rowId, String eventId) {
		// Request code 2021 brings the result back to onActivityResult, which rereads the stored
		// rows.
		startActivityForResult(EventDetailsActivity.createIntent(getActivity(), eventId, -1), 2021);
	}

	@Override
	public void onEventClicked(long rowId, String eventId) {
		openEvent(rowId, eventId);
	}

	@Override
	public void onEventChecked(String eventListId, boolean isChecked) {
		// A change tapped while another request runs is dropped, not queued.
		if (activeQuery == null) {
			try {
				activeQuery = restfulManager.addQuery(eventApi.setFollowing(eventListId, isChecked, followCallback));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	/** A tap on the error footer asks for the failed page again. */
	@Override
	public void onFooterClicked() {
		// Only a failed page with nothing in flight is retried; currentPage was already moved to
		// that page before it failed, so the same page is asked for again.
		if (exhausted && activeQuery == null) {
			exhausted = false;
			hasMore = true;
			loadPage(currentPage);
		}
	}

	/* Footer states */

	/** 0: a reload has started. */
	public void showLoading() {
		// Setting requesting here keeps the scroll listener quiet while the stored rows and page 1
		// load.
		requesting = true;
		hasMore = true;
		showFooter(0);
	}

	/** 1: the stored rows are shown and page 1 follows. */
	public void hideLoading() {
		showFooter(1);
	}

	/** 3: the rows are current; the footer tells whether more will come. */
	public void finishRefresh() {
		// A page on its way or a failure keeps its own footer; a refresh ending meanwhile only
		// clears requesting.
		if (!loading && !exhausted) {
			showFooter(3);
		}
		requesting = false;
	}

	/** 4: a page is on its way. */
	public void prepareRequest() {
		loading = true;
		requesting = true;
		showFooter(4);
	}

	/** 5: a page with total rows arrived. A short page ends the list. */
	public void setTotalCount(int total) {
		// With pages of 20, a page of 20 rows leaves more to fetch, while 12 rows give 12 >= 20
		// false and the scroll listener stops.
		hasMore = total >= getPageSize();
		loading = false;
		// After a failure the error footer stays in place.
		if (!exhausted) {
			showFooter(5);
		}
		requesting = false;
	}

	/** 6: the page failed, and no more pages are asked for until the footer is tapped. */
	public void onLoadFailed() {
		hasMore = false;
		requesting = false;
		// Clearing requesting and loading lets finishRefresh and the scroll listener see that the
		// page is over.
		loading = false;
		exhausted = true;
		showFooter(6);
	}

	// -1 hides the footer. The count given to the hooks is the number of rows shown.
	private void showFooter(int state) {
		if (footer != null) {
			if (state == -1) {
				footer.hide();
			} else {
				// The count is the adapter's own rows, which exclude the footer view; with no
				// adapter it is 0.
				int count = adapter != null ? adapter.getCount() : 0;
				footer.show(getActivity(), getFooterTitle(state, count, hasMore), getFooterMessage(),
						getFooterIcon(state, count, hasMore), getFooterColor(state, count, hasMore), isFooterSpinning(state));
				footer.display();
			}
		}
	}

	/* Footer hooks */

	/** The footer title. */
	protected String getFooterTitle(int state, int count, boolean more) {
		// Subclasses override these hooks to change the footer by state, row count and hasMore.
		return EventMessages.getMessage(getActivity(), state, count, more);
	}

	/** The footer icon, -1 for none. */
	protected int getFooterIcon(int state, int count, boolean more) {
		return FragmentPageUtils.footerIcon(state, count, more);
	}

	/** Whether the footer icon spins. */
	protected boolean isFooterSpinning(int state) {
		return FragmentPageUtils.isSpinning(state);
	}

	/** The footer message. */
	protected String getFooterMessage() {
		return null;
	}

	/** The footer background colour, -1 for the default. */
	protected int getFooterColor(int state, int count, boolean more) {
		return -1;
	}

	protected int getPageSize() {
		// Used for the end-of-list test in setTotalCount and the scroll threshold; the stored-row
		// queries use a fixed 20 per page.
		return 20;
	}
}
