/*
 * Shows the user's talks as a list backed by the local database and kept in step with the server.
 * Creating the view runs a local query for the first page; its callback then requests page 1 from
 * the server, and scrolling to the end requests further pages. Deleting selected talks, deleting
 * all talks and marking all read each go through the shared restful manager, and the returned
 * query id blocks a second request of the same kind while one is pending. onAttach builds the
 * callbacks and reattaches them to pending queries; onDetach detaches them.
 */
package com.allalor.android.fragment.talks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dradania.android.restful.request.ApiBodyParamsRequest;
import com.dradania.android.restful.request.ApiURLParamsRequest;
import com.dradania.android.restful.request.NameValuesPair;
import com.dradania.android.restful.response.ApiEmptyResponse;
import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.BaseFragment;
import com.allalor.android.R;
import com.allalor.android.activities.MessagesActivity;
import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.talk.DataManager;
import com.allalor.android.talk.cache.UnreadCache;
import com.allalor.android.talk.sync.TalkDeleteResponse;
import com.allalor.android.talk.sync.TalkParser;

import java.net.MalformedURLException;
import java.util.ArrayList;

public final class TalkListFragment extends BaseFragment
implements AdapterView.OnItemClickListener, SelectionListener {

	ListView talkListView;
	
	TalkListAdapter adapter;
	
	/**
	 * Highest page requested so far; local queries load page * 20 rows, so reloading this page
	 * shows everything fetched.
	 */
	public int page = 1;
	
	/**
	 * Cleared by NextPageCallback; while true the scroll listener requests nothing.
	 */
	boolean loadingPage = false;

	boolean hasMorePages = true;
	
	ProgressBar footerProgress;

	DataManager requestService;
	
	TalkPageCallback pageCallback;
	
	/**
	 * While non-null, requestPage queues nothing.
	 */
	String pageQueryId;
	
	DeleteAllCallback deleteCallback;
	
	String deleteQueryId;
	
	private ReadAllCallback readCallback;
	
	String readQueryId;
	
	/**
	 * Nicks of the checked talks, filled by onSelectionChanged; null until the delete action mode
	 * first starts.
	 */
	ArrayList selectedTalkIds;
	
	
	BitmapDownloader avatarDownloader;
	BitmapDownloader dateBgDownloader;
	
	/**
	 * Sets the callback's page and queues a GET for that page, whose array response is parsed by
	 * TalkParser under the talks key.
	 */
	void requestPage(int page) {
		if (pageQueryId == null) {
			try {
				pageCallback.page = page;
				pageQueryId = restfulManager.addQuery(
						requestService.executeRequest(
								new ApiURLParamsRequest(String.format("https://api.talks.example/talks/page/%s", String.valueOf(page)), "GET", pageCallback),
								requestService.newArrayResponse(pageCallback, new TalkParser(), "talks"),
								null,
								1));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}
	
	void deleteTalks(ArrayList talkIds) {
		try {
			// A call while a delete request is pending is ignored.
			if (deleteQueryId == null) {
				// Stays null when nothing is selected, and the request is still sent with that
				// value.
				String tids = null;
				ArrayList<String> ids = talkIds;
				
				// Sent as "[id1,id2,...]"
				if (ids != null && ids.size() > 0) {
					StringBuilder tidsStr = new StringBuilder();
					
					tidsStr.append("[");
					for (String pid : ids) {
						tidsStr.append(pid).append(",");
					}
					// Drops the comma the loop leaves after the last id, so a and b give [a,b.
					tidsStr.deleteCharAt(tidsStr.length() - 1);
					tidsStr.append("]");

					tids = tidsStr.toString();
				}
				
				// The false flag on the response sets this apart from the delete-all request,
				// which passes true.
				deleteQueryId = restfulManager.addQuery(
					    requestService.executeRequest(
							new ApiBodyParamsRequest("https://api.talks.example/talks/destroy", "POST", deleteCallback,
								new NameValuesPair("tids", tids)),
							new TalkDeleteResponse(deleteCallback, false), null, 1));
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.talk_list_fragment, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		switch(item.getItemId()) {
		case R.id.action_delete_talk_list_fragment:
			((ActionBarActivity) getActivity()).startSupportActionMode(
					new DeleteModeCallback(TalkListFragment.this));
			break;
		case R.id.action_delete_all_talk_list_fragment:
			// Deletes every talk with one DELETE request, unless a delete is already pending.
			if (deleteQueryId == null) {
				try {
					deleteQueryId = restfulManager.addQuery(
						    requestService.executeRequest(
								new ApiURLParamsRequest("https://api.talks.example/talks", "DELETE", deleteCallback),
								new TalkDeleteResponse(deleteCallback, true), null, 1));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.action_read_all_talk_list_fragment:
			// Ignored while a read request is pending; otherwise readCallback.succeeded is set
			// true before the POST is queued.
			if (readQueryId == null) {
				try {
					readCallback.succeeded = true;
					readQueryId = restfulManager.addQuery(
							requestService.executeRequest(
									new ApiURLParamsRequest("https://api.talks.example/talks/read", "POST", readCallback),
									new ApiEmptyResponse(), new UnreadCache(), 1));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		
		return result;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		Bitmap placeholder = BitmapFactory.decodeResource(
				activity.getResources(), R.drawable.iv_user_avatar_default);

		
		// The downloaders are built once and survive reattachment; each attach only swaps in the
		// new activity and placeholder.
		if (avatarDownloader == null) {
			avatarDownloader = new BitmapDownloader(
					activity, 
					restfulManager,
					"",
					null, 
					placeholder,
					64,
					64,
					-1);
		}
		
		avatarDownloader.updateContext(
				activity, 
				"", 
				placeholder);

		Bitmap dateBackground = BitmapFactory.decodeResource(
				activity.getResources(), R.drawable.iv_bg_date_event_list_fragment);

		if (this.dateBgDownloader == null) {
			this.dateBgDownloader = new BitmapDownloader(
					activity, 
					restfulManager,
					"",
					null, 
					dateBackground,
					120,
					120,
					0);
		}

		this.dateBgDownloader.updateContext(
				activity, 
				"", 
				dateBackground);
				
		// Callbacks are rebuilt on each attach so they hold the current activity as context.
		this.requestService = new DataManager(activity);
		this.pageCallback = new TalkPageCallback(this, activity);
		this.deleteCallback = new DeleteAllCallback(this, activity);
		this.readCallback = new ReadAllCallback(this, activity);
		
		// Hands the new callbacks to any request still pending from an earlier attach; the
		// returned value replaces the stored id.
		this.pageQueryId = this.restfulManager.updateQueryCallbacks(this.pageQueryId,
				this.pageCallback, this.pageCallback, null);
		
		this.deleteQueryId = this.restfulManager.updateQueryCallbacks(this.deleteQueryId,
				this.deleteCallback, this.deleteCallback, null);
		
		this.readQueryId = this.restfulManager.updateQueryCallbacks(this.readQueryId,
				this.readCallback, this.readCallback, null);
		

		if (activity instanceof AllalorActivity) {
			((AllalorActivity)activity).setTitleResource(R.string.title_messages_menu_fragment);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		
		// Detaches callbacks so pending requests don't call into this fragment while it is
		// detached.
		this.pageQueryId = this.restfulManager.removeQueryCallbacks(this.pageQueryId);
		this.deleteQueryId = this.restfulManager.removeQueryCallbacks(this.deleteQueryId);
		this.readQueryId = this.restfulManager.removeQueryCallbacks(this.readQueryId);
		this.restfulManager.release();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the delete and read items never
        // appear.
        setHasOptionsMenu(true);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_talk_list, container, false);

		this.talkListView = (ListView) v.findViewById(R.id.lvTalkListFragment);

		// Add Footer loading
		this.footerProgress = new ProgressBar(getActivity());
		// Not selectable; InfiniteScrollListener removes it once there are no more pages.
		this.talkListView.addFooterView(this.footerProgress, null, false);
		// Activate Pagination
		this.talkListView.setOnScrollListener(new InfiniteScrollListener(this));
		
		this.talkListView.setOnItemClickListener(this);
		
		this.adapter = new TalkListAdapter(TalkListFragment.this, getActivity());
		this.talkListView.setAdapter(this.adapter);

		// Make page query
		new TalkListQueryTask(new FirstPageCallback(this), 1)
		.execute();
		
		return v;
	}
	
	/**
	 * Reruns the local query for the first page * 20 rows and swaps the cursor in; page 3 reloads
	 * up to 60 rows.
	 */
	public void loadPage(int page) {
		new TalkListQueryTask(new NextPageCallback(this), page)
		.execute();
	}

	@Override
	public void onSelectionChanged(boolean isChecked, String nick) {
		if (isChecked) {
			selectedTalkIds.add(nick);
		} else {
			selectedTalkIds.remove(nick);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Back from a talk (request 20): its unread count was cleared, so the rows are read again.
	    if (requestCode == 20) {
	        loadPage(page);
	    }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The holder set in newView carries the row's nick, which opens that talk's messages.
		String nick = ((TalkItemViewHolder) view.getTag()).nick;
		
		MessagesActivity.startForResult(getActivity(), nick);

		this.listener.onFinishRequested();
	}

}
