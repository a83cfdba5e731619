/*
 * Adds a search action view to the user list. While the search view is collapsed, paging falls
 * back to the base list. While it is expanded and text is set, loadPage and submit post the terms
 * to the server. Typed text restarts the local loader instead. When a server search finishes,
 * UserSearchRequestCallback loads the recently searched users into the adapter through
 * RecentSearchQueryTask. searchExpanded and searchQueried decide which source retries and activity
 * results reload. queryToken lets only one server search run at a time.
 */
package com.allalor.android.fragment.userlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.request.ApiStringBodyRequest;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.R;
import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.api2.TermsBody;
import com.allalor.android.api.cache.UserSearchCacheReset;
import com.allalor.android.api.storage.SearchedUserParser;
import com.allalor.android.fragment.userlist.messages.SearchMessages;

import java.net.MalformedURLException;

public final class UserSearchFragment extends UserListFragment
    implements android.support.v4.view.MenuItemCompat.OnActionExpandListener, android.support.v7.widget.SearchView.OnQueryTextListener {

  /**
   * True while the search view is expanded; it switches the page size, the footer icon and the
   * paging source.
   */
  protected boolean searchExpanded;
  /**
   * Set when a search request is sent, and cleared by typed text and by collapsing; reloads show
   * recent searches when it is true and the local filter when it is false.
   */
  protected boolean searchQueried;
  /**
   * A new instance is made on each attach and passed to restfulManager along with the stored
   * queryToken.
   */
  protected UserSearchRequestCallback callback;

  private MenuItem searchMenuItem;

  private SearchView searchView;

  /**
   * Starts empty. It is set to null in onDetach and on collapse.
   */
  private String queryText = "";
  /**
   * Id of the running server search, or null when none runs; UserSearchRequestCallback clears it
   * when the request finishes.
   */
  protected String queryToken;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    searchExpanded = false;
    searchQueried = false;
  }

  @Override public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.user_list_search_fragment, menu);
    searchMenuItem = menu.findItem(R.id.action_search_user_search_fragment);

    searchView = (SearchView) android.support.v4.view.MenuItemCompat.getActionView(searchMenuItem);
    android.support.v4.view.MenuItemCompat.setOnActionExpandListener(searchMenuItem, this);
    searchView.setOnQueryTextListener(this);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled;
    switch (item.getItemId()) {
      case R.id.action_search_user_search_fragment:
        // Puts the last query back into the search view without submitting it.
        searchView.setQuery(queryText, false);
        handled = true;
        break;
      default:
        handled = super.onOptionsItemSelected(item);
        break;
    }
    return handled;
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    callback = new UserSearchRequestCallback(this, activity);
    // Passes the stored token and the new callback to restfulManager and keeps the token it
    // returns.
    queryToken = restfulManager.updateQueryCallbacks(queryToken, callback, callback, null);

    if (activity instanceof AllalorActivity) {
      AllalorActivity mainActivity = (AllalorActivity) activity;
      mainActivity.setTitleResource(R.string.title_users_menu_fragment);
    }
  }

  @Override public void onDetach() {
    super.onDetach();
    // With queryText null, loadPage uses the base list until new text is typed or submitted.
    queryText = null;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    setHasOptionsMenu(true);

    return view;
  }

  @Override protected void loadPage(int page) {
    // Both are needed, because collapsing and detaching set queryText to null while the view state
    // may differ.
    if (searchExpanded && queryText != null) {
      searchUsers(page, queryText);
    } else {
      super.loadPage(page);
    }
  }

  private void searchUsers(int page, String nick) {
    // Calls made while a search is running are dropped.
    if (queryToken == null) {
      try {
        searchQueried = true;
        // The finish handler loads recent searches for this page.
        callback.page = page;
        // Spaces in the query become commas in the request body, so "ann lee" is sent as
        // "ann,lee".
        ServiceQuery query = apiService.executeRequest(
            new ApiStringBodyRequest(
                String.format("https://api.service.example/users/search/page/%s", String.valueOf(page)),
                "POST", "application/json", new TermsBody(apiService, nick.replace(" ", ","), (byte) 0), callback),
            apiService.newArrayResponse(callback, new SearchedUserParser(), "users"),
            new UserSearchCacheReset(page), 1);
        queryToken = restfulManager.addQuery(query);
      } catch (MalformedURLException e) {
        // queryToken stays null, so the next call can send the search again.
        e.printStackTrace();
      }
    }
  }

  /**
   * The recent-search rows replace the adapter cursor through UserSearchResultsCallback, which
   * then stops the loading state.
   */
  final void loadRecentSearches(int page) {
    RecentSearchQueryTask queryTask = new RecentSearchQueryTask(new UserSearchResultsCallback(this), page);
    queryTask.execute(new Void[0]);
  }

  /**
   * Sends the submitted text to the server for the current page; returning true tells SearchView
   * the submit was handled.
   */
  @Override public boolean onQueryTextSubmit(String query) {
    queryText = query;
    searchUsers(page, query);
    return true;
  }

  /**
   * Non-empty text filters locally through restartLoader and clears searchQueried; empty or null
   * text returns false and changes nothing.
   */
  @Override public boolean onQueryTextChange(String newText) {
    if (newText != null && newText.length() > 0) {
      queryText = newText;
      restartLoader(page, newText);
      searchQueried = false;
      reset();
      return true;
    }
    return false;
  }

  @Override public boolean onMenuItemActionExpand(MenuItem item) {
    // Resets the list each time the search view opens.
    searchExpanded = true;
    reset();
    return true;
  }

  @Override public boolean onMenuItemActionCollapse(MenuItem item) {
    // Clears both flags and the text, then reloads the base list from the local database.
    searchExpanded = false;
    searchQueried = false;
    reset();
    queryText = null;
    loadCursor();
    return true;
  }

  @Override protected int getDefaultPageSize() {
    // In search mode a page is 20 rows, the same step the query tasks use in page*20.
    return searchExpanded ? 20 : super.getDefaultPageSize();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // For request code 2311, reloads from the source that matches the mode: recent searches
      // after a search request, otherwise the local filter on queryText.
      case 2311:
        if (searchQueried) {
          loadRecentSearches(page);
        } else {
          restartLoader(page, queryText);
        }
        break;
    }
  }

  @Override public String getFooterTitle(int status, int count, boolean hasMore) {
    return SearchMessages.searchStatusMessage(getActivity(), searchExpanded, searchQueried, status, count, hasMore);
  }

  /**
   * Status 3 in search mode always shows the searching icon. Otherwise, 3 shows no-results when
   * count is 0 and the finish icon when no more are to come, 6 shows the error icon, 0, 1 and 4
   * keep the loading icon, and any other value gives -1.
   */
  @Override public int getFooterIcon(int status, int count, boolean hasMore) {
    // Loading icon unless a case below replaces it.
    int drawable = R.drawable.ic_loading_list_messages_fragment;
    if (searchExpanded && status == 3) {
      drawable = R.drawable.ic_searching_list_messages_fragment;
    } else {
      switch (status) {
        case 0:
        case 1:
        case 4:
          break;
        case 3:
          if (count <= 0) {
            drawable = R.drawable.ic_noresults_list_messages_fragment;
            break;
          }
          if (!hasMore) {
            drawable = R.drawable.ic_finish_list_messages_fragment;
          }
          break;
        case 6:
          drawable = R.drawable.ic_error_list_messages_fragment;
          break;
        default:
          drawable = -1;
          break;
      }
    }
    return drawable;
  }

  @Override public int getFooterColor(int status, int count, boolean hasMore) {
    // Always -1, whatever the status.
    return -1;
  }

  @Override protected void onRequestRetry(ApiRequest request, boolean isCached, boolean forceLoad) {
    // In search mode a retry reloads local data rather than sending the request again; outside
    // search mode the base class retries.
    if (searchExpanded) {
      if (searchQueried) {
        loadRecentSearches(page);
      } else {
        restartLoader(page, queryText);
      }
    } else {
      super.onRequestRetry(request, isCached, forceLoad);
    }
  }

  @Override public String getFooterMessage() {
    // No footer message is shown; getFooterTitle supplies the text.
    return null;
  }
}
