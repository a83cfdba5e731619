/*
 * Shows a user's events in a paged list, reading local rows first and then asking the server.
 * loadFirstPage runs a UserEventsCursorTask for up to 20 local rows. Its load callback then calls
 * loadPage(1), which requests that page with a parser and a cleanup cache keyed by the user nick.
 * loadFilteredPage re-reads the local rows up to a given page and then ends the refresh. The user
 * comes from the arguments under "pb_user_list" or from setUserList.
 */
package com.allalor.android.fragment.events;

import android.os.Bundle;

import com.dradania.android.restful.request.ApiURLParamsRequest;
import com.dradania.android.restful.request.NameValuesPair;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.events.EventApi;
import com.allalor.android.events.cache.UserEventCleanupCache;
import com.allalor.android.parser.event.UserEventListParser;
import com.allalor.android.user.model.UserList;
import com.allalor.android.fragment.events.messages.UserEventMessages;

import java.net.MalformedURLException;
import java.util.Locale;

public final class UserEventsFragment extends BaseListFragment {
    /**
     * Current user; getUserList fills it from the arguments when it is still null.
     */
    protected UserList userList;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userList = (UserList) getArguments().getSerializable("pb_user_list");
        }
    }

    /**
     * Stores the user in the arguments so onCreate and getUserList can read it back.
     */
    public static UserEventsFragment newInstance(UserList user) {
        UserEventsFragment f = new UserEventsFragment();

        Bundle args = new Bundle();
        args.putSerializable("pb_user_list", user);
        f.setArguments(args);

        return f;
    }

    // UTILS
    private UserList getUserList() {
        if (userList != null) {
            return userList;
        } else if (getArguments() != null) {
            userList = (UserList) getArguments().getSerializable("pb_user_list");
        }
        return userList;
    }

    /**
     * Returns null when no user is set, and loadPage then does nothing.
     */
    private String getUserNick() {
        return getUserList() != null ? getUserList().nick : null;
    }

    // API
    public final void setUserList(UserList userList) {
        // A new user triggers a local reload up to the current page through the refresh callback,
        // so the list shows the new user's rows.
        this.userList = userList;
        this.loadFilteredPage(currentPage);
    }

    /* LAUNCH QUERIES */
    @Override
    protected final void loadPage(int page) {
        // Only one server request runs at a time: a non-null activeQuery blocks new ones, and a
        // missing nick skips the request.
        if (activeQuery == null && getUserNick() != null) {
            try {
                // Records the page number so the page callback knows which page the response is
                // for.
                pageCallback.page = page;
                String userNick = getUserNick();
                // The id parameter is optional; when it is null the request is built without extra
                // parameters.
                NameValuesPair params = EventApi.getIdParam();
                String url = String.format(Locale.getDefault(),
                    "https://api.gigfinder.example/user/%s/events/page/%s", userNick, String.valueOf(page));
                // The response's "events" array goes to a parser for this user, and the cleanup
                // cache is built from the user nick and eventApi.createdAt.
                ServiceQuery serviceQuery = eventApi.executeRequest(
                    params != null
                        ? new ApiURLParamsRequest(url, "GET", pageCallback, params)
                        : new ApiURLParamsRequest(url, "GET", pageCallback),
                    eventApi.newArrayResponse(pageCallback, new UserEventListParser(eventApi.mContext, userNick), "events"),
                    new UserEventCleanupCache(userNick, eventApi.createdAt),
                    1
                );
                activeQuery = restfulManager.addQuery(serviceQuery);
            } catch (MalformedURLException e) {
                // A malformed URL is only logged, and activeQuery stays null, so a later call can
                // try again.
                e.printStackTrace();
            }
        }
    }

    /* CURSOR LOADERS */
    @Override
    public final void loadFirstPage() {
        // Reads up to 20 local rows; the load callback shows loading first and starts the server
        // request afterwards.
        UserEventsCursorTask cursorTask =
            new UserEventsCursorTask(new UserEventsLoadCallback(this), getUserNick(), 1);
        cursorTask.execute();
    }

    @Override
    public final void loadFilteredPage(int page) {
        UserEventsCursorTask cursorTask =
            new UserEventsCursorTask(new UserEventsRefreshCallback(this), getUserNick(), page);
        cursorTask.execute();
    }

    @Override
    protected final String getFooterTitle(int state, int count, boolean more) {
        return UserEventMessages.getMessage(getActivity(), state, count, more);
    }
}
