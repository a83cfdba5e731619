/*
 * Shows the bands playing at one event, below a header for the event itself. Rows come from the
 * local database through EventBandsLoadTask. After the first local load, the refresh listener
 * calls loadPage(1), which sends the event's band request only while bandsQueryId is null.
 * EventBandPageCallback then re-runs the local load with the more-pages listener and clears
 * bandsQueryId. The event comes from the arguments set by newInstance or from setEvent.
 */
package com.allalor.android.fragment.band;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dradania.android.restful.request.ApiURLParamsRequest;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.R;
import com.allalor.android.event.model.EventDetails;
import com.allalor.android.api.follow.BandQueryService;
import com.allalor.android.api.follow.cache.BandListCache;
import com.allalor.android.band.sync.BandListInEventParser;
import com.allalor.android.fragment.events.EventDetailsBinder;
import com.allalor.android.fragment.events.EventDetailsListener;

import java.net.MalformedURLException;
import java.util.Locale;

public final class EventBandListFragment extends BaseBandListFragment {

    protected EventDetails event;
    public BitmapDownloader headerImageDownloader;
    protected EventBandPageCallback bandsCallback;
    private EventDetailsBinder eventHeader;


    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        // A new callback is made for each attached activity and passed to updateQueryCallbacks
        // with the stored bandsQueryId; the id it returns replaces the stored one.
        bandsCallback = new EventBandPageCallback(
                this, activity);

        bandsQueryId = restfulManager.updateQueryCallbacks(bandsQueryId,
                bandsCallback, bandsCallback, null);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When arguments exist, this overwrites any event given to setEvent before onCreate.
        if (getArguments() != null) {
            event = (EventDetails) getArguments().getSerializable("event_details");
        }
    }

    public static EventBandListFragment newInstance(EventDetails event) {
        EventBandListFragment frag = new EventBandListFragment();

        Bundle args = new Bundle();
        args.putSerializable("event_details",event);
        frag.setArguments(args);

        return frag;
    }

    /**
     * Returns the cached event, or reads it from the arguments on first use; returns null when
     * neither holds one.
     */
    private EventDetails getEvent() {
        if(event != null) {
            return event;
        }

        if (getArguments() != null) {
            event = (EventDetails) getArguments().getSerializable("event_details");
        }
        return event;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(
                R.layout.fragment_band_list, container, false);

        bandsList = (ListView) rootView.findViewById(R.id.lvBandListFragment);

        bandsAdapter = new BandListAdapter(this, getActivity());

        View headerView = inflater.inflate(R.layout.fragment_event_details, null, false);
        eventHeader = new EventDetailsBinder(getActivity(),headerView, getEvent(),
                headerImageDownloader,
                getActivity() instanceof EventDetailsListener
                        ? (EventDetailsListener) getActivity() : null);

        // The header goes in before setAdapter, which older platform versions require; false keeps
        // it from being selectable.
        bandsList.addHeaderView(eventHeader.view, null, false);

        // Set the adapter to the list
        bandsList.setAdapter(bandsAdapter);

        loadBandList();

        return rootView;
    }


    @Override
    protected final void loadBandList() {
        // Page 1 with the refresh listener, whose completion calls loadPage(1).
        EventBandsLoadTask task = new EventBandsLoadTask(
                new EventBandListRefreshCallbacks(
                EventBandListFragment.this),getEvent().eventId, 1);
        task.execute();
    }


    @Override
    protected final void loadSearchPage(int page, String search) {
        // Re-reads rows up to the given page with the more-pages listener, which swaps the cursor
        // and does nothing else.
        EventBandsLoadTask task = new EventBandsLoadTask(
                new EventBandListMoreCallbacks(
                EventBandListFragment.this),getEvent().eventId, page);
        task.execute();
    }



    @Override
    protected final void loadPage(int page) {
        // A non-null bandsQueryId means a request is still pending, so a second call does nothing;
        // EventBandPageCallback resets it to null when the request finishes.
        if (bandsQueryId == null) {

            try {
                BandQueryService service = bandService;
                String eventId = getEvent().eventId;
                EventBandPageCallback callback = bandsCallback;

                // The reply is read as an array under the bands key and passed to
                // BandListInEventParser for this event, with a BandListCache built from the
                // service's createdAt.
                ServiceQuery pageQuery = service.executeRequest(
                        new ApiURLParamsRequest(String.format(Locale.getDefault(),
                                "https://api.gigmap.example/event/%s/bands", eventId), "GET", callback),
                        service.newArrayResponse(callback,
                                new BandListInEventParser(service.mContext, eventId),
                                "bands"),
                        new BandListCache(service.createdAt), 1);

                bandsQueryId = restfulManager.addQuery(pageQuery);

            } catch (MalformedURLException exp) {
                // With a bad URL no query is registered, so bandsQueryId stays null and the next
                // call can try again.
                exp.printStackTrace();
            }
        }
    }

    public final void setEvent(EventDetails event) {
        this.event = event;

        // Before onCreateView the header does not exist; the stored event is used when it is
        // built.
        if(eventHeader != null) {
            eventHeader.bindEvent(this.event);
        }
    }

    @Override
    protected final int getBandPageSize() {
        // Same 20 rows per page as the LIMIT in EventBandsLoadTask.
        return 20;
    }
}
