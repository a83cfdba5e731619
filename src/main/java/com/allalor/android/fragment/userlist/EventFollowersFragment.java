/*
 * Shows the users who follow one event as a list, with the event's image as a header row above
 * them. The event arrives as a serializable argument and is cached in a field. loadCursor reads
 * the stored followers from the local database through EventUsersQueryTask. Its
 * EventFollowersLoadCallback then resets paging and asks the server for page 1. loadPage sends the
 * network request and keeps its id in pageQueryId. restartLoader and updateEvent query the local
 * rows again through EventFollowersRetryCallback, which only stops the loading state.
 */
package com.allalor.android.fragment.userlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dradania.android.restful.request.ApiURLParamsRequest;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.R;
import com.allalor.android.api.storage.EventFollowerParser;
import com.allalor.android.event.model.EventList;
import com.allalor.android.fragment.userlist.messages.InEventMessages;

import java.net.MalformedURLException;
import java.util.Locale;

public final class EventFollowersFragment extends UserListFragment implements UserItemListener {

  /**
   * Event whose followers are listed; read from the arguments in onCreate and by getEvent, and
   * replaced by updateEvent.
   */
  private EventList event;

  /**
   * Public and never assigned in this class; while it is null the header image is not loaded.
   */
  public BitmapDownloader imageDownloader;

  private ImageView headerImage;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // The key must match the one newInstance writes.
      event = (EventList) getArguments().getSerializable("extra_event_list");
    }
  }

  public static EventFollowersFragment newInstance(EventList event) {
    EventFollowersFragment fragment = new EventFollowersFragment();
    Bundle args = new Bundle();
    args.putSerializable("extra_event_list", event);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_user_list, container, false);

    listView = (ListView) view.findViewById(R.id.lvUserListFragment);

    // The header is built in code, full width and with its height taken from a dimension resource;
    // addHeaderView runs before setAdapter, which ListView requires on older Android versions.
    headerImage = new ImageView(getActivity());
    headerImage
        .setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
            (int) getResources().getDimension(R.dimen.height_iv_event_details_item_event_list_fragment)));
    headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    listView.addHeaderView(headerImage);

    // Does nothing unless imageDownloader has been set and an event is known.
    loadHeaderImage(getEvent());

    adapter = new UserListAdapter(this, getActivity());
    setupList(listView, adapter);

    listView.setAdapter(adapter);

    // Init Loader
    loadCursor();

    return view;
  }

  private void loadHeaderImage(EventList event) {
    if (imageDownloader != null && event != null) {
      imageDownloader.addImageRequest(event.getImageUrl(), EventList.getEventsDirectory(),
          EventList.columnName(event.listId, event.hasActiveAds()), headerImage);
    }
  }

  /**
   * Returns the cached event, otherwise reads it from the arguments again; it is null when neither
   * holds one.
   */
  private EventList getEvent() {
    if (event != null) return event;
    if (getArguments() != null) {
      event = (EventList) getArguments().getSerializable("extra_event_list");
    }
    return event;
  }

  /**
   * Only one followers request runs at a time: while pageQueryId is non-null, further page
   * requests are ignored. The page goes on requestCallback so the response is matched to the page
   * it belongs to.
   */
  @Override protected void loadPage(int page) {
    if (pageQueryId == null) {
      try {
        // The page is stored before the request is built so the response can be matched to it.
        requestCallback.page = page;
        String eventId = getEvent().listId;
        // Both the event id and the page number go into the URL path; for example, event "e1" and
        // page 2 give ".../event/e1/followers/page/2", and the follower array is read from the
        // "users" key of the response.
        ServiceQuery query = apiService.executeRequest(
            new ApiURLParamsRequest(String.format(Locale.getDefault(),
                "https://api.service.example/event/%s/followers/page/%s", eventId,
                String.valueOf(page)), "GET", requestCallback),
            apiService.newArrayResponse(requestCallback, new EventFollowerParser(eventId), "users"),
            null, 1);
        // The id that addQuery returns blocks further page requests until pageQueryId is reset to
        // null.
        pageQueryId = restfulManager.addQuery(query);
      } catch (MalformedURLException e) {
        // On a malformed URL, pageQueryId stays null, so a later call tries the request again.
        e.printStackTrace();
      }
    }
  }

  @Override public String getFooterTitle(int status, int count, boolean hasMore) {
    return InEventMessages.statusMessage(getActivity(), status, count, hasMore);
  }

  @Override protected void loadCursor() {
    // Always loads page 1, which caps the result at 20 rows, and uses the load callback so the
    // list is reset and page 1 is then requested from the server; it reads event.listId directly,
    // so event must already be set.
    EventUsersQueryTask queryTask =
        new EventUsersQueryTask(getActivity(), new EventFollowersLoadCallback(this), event.listId, 1);
    queryTask.execute(new Void[0]);
  }

  @Override protected void restartLoader(int page, String term) {
    // The search term is ignored, and page sets the row cap to page*20; the retry callback only
    // shows the rows and stops loading, with no network request.
    EventUsersQueryTask queryTask =
        new EventUsersQueryTask(getActivity(), new EventFollowersRetryCallback(this), event.listId, page);
    queryTask.execute(new Void[0]);
  }

  /**
   * Replaces the event, reloads the header image for it and runs the local query again for the
   * current page.
   */
  public void updateEvent(EventList eventList) {
    event = eventList;
    loadHeaderImage(getEvent());
    restartLoader(page, null);
  }
}
