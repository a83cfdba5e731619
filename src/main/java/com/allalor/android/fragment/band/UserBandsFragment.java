/*
 * Lists the bands tied to one user, who arrives in the arguments and is read lazily. Local rows
 * come from UserBandsLoadTask, through RefreshBandListCallback for a full refresh or
 * PageBandListCallback for a single page. loadPage fetches a page from the server and queues it on
 * the restful manager. A refresh ends by fetching page 1, so local rows appear before the server
 * request is sent.
 */
package com.allalor.android.fragment.band;

import android.os.Bundle;

import com.dradania.android.restful.request.ApiURLParamsRequest;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.api.follow.BandQueryService;
import com.allalor.android.api.follow.cache.StaleFollowCleanup;
import com.allalor.android.band.sync.BandListByUserParser;
import com.allalor.android.user.model.UserList;
import com.allalor.android.fragment.band.helper.UserBandListTitle;

import java.net.MalformedURLException;
import java.util.Locale;

public final class UserBandsFragment extends BaseBandListFragment {
	protected UserList userList;

	public UserBandsFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			userList = (UserList) getArguments().getSerializable("pb_user_list");
		}
	}

	public static UserBandsFragment newInstance(UserList userList) {
		UserBandsFragment fragment = new UserBandsFragment();
		Bundle args = new Bundle();
		args.putSerializable("pb_user_list", userList);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Falls back to the arguments while the field is null and caches what it finds; returns null
	 * if neither holds a user.
	 */
	private UserList getUserList() {
		UserList user;

		if (userList != null)
			user = userList;
		else {
			if (getArguments() != null) {
				userList = (UserList) getArguments().getSerializable("pb_user_list");
			}

			user = userList;
		}

		return user;
	}

	private String getUserNick() {
		UserList user = this.getUserList();
		return user != null ? user.nick : null;
	}

	/**
	 * Replacing the user reloads the current page from local data for the new nick.
	 */
	public final void setUserList(UserList userList) {
		this.userList = userList;
		this.loadSearchPage(this.page, null);
	}

	@Override
	protected void loadPage(int page) {
		// Only one server query at a time: nothing is sent while bandsQueryId is set. The page
		// number is stored on pageCallback before the request is built.
		if (this.bandsQueryId == null) {
			try {
				this.pageCallback.page = page;
				BandQueryService api = this.bandService;
				String userNick = this.getUserNick();
				BandPageCallback callback = this.pageCallback;
				// A GET for the user's nick and page, parsed from the bands array by
				// BandListByUserParser, with StaleFollowCleanup for the same nick.
				ServiceQuery query = api.executeRequest(new ApiURLParamsRequest(String.format(Locale.getDefault(),
						"https://api.gigsite.example/user/%s/bands/page/%s", userNick, String.valueOf(page)), "GET", callback),
						api.newArrayResponse(callback, new BandListByUserParser(api.mContext, userNick), "bands"),
						new StaleFollowCleanup(userNick, api.createdAt), 1);
				this.bandsQueryId = this.restfulManager.addQuery(query);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected final void loadBandList() {
		// A full refresh always starts from page 1.
		UserBandsLoadTask task = new UserBandsLoadTask(new RefreshBandListCallback(this), this.getUserNick(), 1);
		task.execute();
	}

	@Override
	protected final void loadSearchPage(int page, String searchQuery) {
		UserBandsLoadTask task = new UserBandsLoadTask(new PageBandListCallback(this), this.getUserNick(), page);
		task.execute();
	}

    @Override
    protected final int getBandPageSize() {
        // This 20 must match the rows per page in the LIMIT of UserBandsLoadTask.
        return 20;
    }

    @Override
    protected final String getFooterTitle(int state, int count, boolean more) {
        return UserBandListTitle.getTitle(this.getActivity(), this.getCachedProfileData(getActivity()), this.getUserNick(), state, count, more);
    }

    @Override
    protected final int getFooterColor(int state, int count, boolean more) {
        // Only state 3 with rows and no more to come gets offset 0. Every other
        // case returns -1.
        int offset = -1;

        // E.g. state 3 with 12 rows and no more gives 0; state 3 with 0 rows gives -1.
        switch(state) {
            default:
                break;
            case 3:
                if (count > 0 && !more)
                    offset = 0;
        }

        return offset;
    }
}
