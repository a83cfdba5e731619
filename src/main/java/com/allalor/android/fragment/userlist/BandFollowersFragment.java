/*
 * Shows the followers of one band, which arrives serialized in the fragment arguments. Remote
 * pages come from the band's followers endpoint, and stored rows are read back through
 * BandUserListLoader. On view creation, loadCursor runs with BandLoadCallback, which then asks for
 * remote page 1. Each finished page request calls this class's restartLoader, through
 * UserListRequestCallback, to reread stored rows with BandRetryCallback. No cache object is passed
 * with the page request.
 */
package com.allalor.android.fragment.userlist;

import android.os.Bundle;

import com.dradania.android.restful.request.ApiURLParamsRequest;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.band.model.BandList;
import com.allalor.android.api.storage.BandFollowerParser;
import com.allalor.android.fragment.userlist.messages.InBandMessages;

import java.net.MalformedURLException;
import java.util.Locale;

public final class BandFollowersFragment extends UserListFragment implements UserItemListener {

	/**
	 * Set in onCreate; getBand also fills it from the same argument key when it is read earlier.
	 */
	public BandList band;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getArguments() != null) {
			band = (BandList) getArguments().getSerializable("pb_band_list");
		}
	}
	
    public static BandFollowersFragment newInstance(Bundle arguments) {
    	BandFollowersFragment fragment = new BandFollowersFragment();
    	fragment.setArguments(arguments);
        return fragment;
    }
    
	/**
	 * Pairs with newInstance: the key written here is the one onCreate and getBand read back.
	 */
	public static Bundle createArguments(BandList band) {
		Bundle arguments = new Bundle();
		arguments.putSerializable("pb_band_list", band);
		return arguments;
	}
    
	/**
	 * Falls back to the arguments when the field is not yet set, and returns null when neither
	 * holds a band.
	 */
	private BandList getBand() {
		if (band != null) return band;
        if (getArguments() != null) {
            band = (BandList) getArguments().getSerializable("pb_band_list");
        }
		return band;
	}
	
	@Override
	protected final void loadPage(int page) {
		String bandNick = null;
		// Shares the pageQueryId guard with the user lists, so only one page request runs at
		// a time.
		if (pageQueryId == null) {
			try {
				requestCallback.page = page;
				// Without a band, bandNick stays null; String.format writes that as null in the
				// path, and the parser receives null too.
				if (getBand() != null) {
					bandNick = getBand().nick;
				}
				ServiceQuery query = apiService.executeRequest(
						new ApiURLParamsRequest(String.format(Locale.getDefault(),
								"https://api.service.example/band/%s/followers/page/%s", bandNick, String.valueOf(page)),
								"GET", requestCallback),
						apiService.newArrayResponse(requestCallback, new BandFollowerParser(bandNick), "users"),
						null,
						1);
				// The returned id marks the request as running; onDetach removes its callbacks,
				// and onAttach binds it to the new ones.
				pageQueryId = restfulManager.addQuery(query);
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected final void loadCursor() {
		// Always asks for page 1, which gives up to 20 stored rows because the loader's LIMIT is
		// page times 20.
		new BandUserListLoader(getActivity(), new BandLoadCallback(this), band.nick, 1)
				.execute();
	}
	
	@Override
	protected final void restartLoader(int page, String userNick) {
		// userNick is ignored; the query is keyed by the band's nick, and page sets how many rows
		// are reread (page times 20).
		new BandUserListLoader(getActivity(), new BandRetryCallback(this), band.nick, page).execute();
	}

	@Override
	public final String getFooterTitle(int status, int count, boolean hasMore) {
		return InBandMessages.statusMessage(getActivity(), status, count, hasMore);
	}
}
