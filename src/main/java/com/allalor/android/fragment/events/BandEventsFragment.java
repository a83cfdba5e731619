/*
 * Shows a band's events in a paged list, reading local rows first and then asking the server.
 * loadFirstPage runs a BandEventsCursorTask for up to 20 local rows. Its load callback then calls
 * loadPage(1), which requests that page with a parser and a cleanup cache keyed by the band nick.
 * loadFilteredPage re-reads the local rows up to a given page and then ends the refresh. The band
 * comes from the arguments under "pb_band_list" or from setBandList.
 */
package com.allalor.android.fragment.events;

import android.os.Bundle;

import com.dradania.android.restful.request.ApiURLParamsRequest;
import com.dradania.android.restful.request.NameValuesPair;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.band.model.BandList;
import com.allalor.android.events.EventApi;
import com.allalor.android.events.cache.BandEventCleanupCache;
import com.allalor.android.parser.event.BandEventListParser;
import com.allalor.android.fragment.events.messages.BandEventMessages;

import java.net.MalformedURLException;
import java.util.Locale;

public final class BandEventsFragment extends BaseListFragment {
    /**
     * Current band; getBandList fills it from the arguments when it is still null.
     */
    protected BandList bandList;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bandList = (BandList) getArguments().getSerializable("pb_band_list");
        }
    }

    /**
     * Stores the band in the arguments so onCreate and getBandList can read it back.
     */
    public static BandEventsFragment newInstance(BandList band) {
        BandEventsFragment f = new BandEventsFragment();

        Bundle args = new Bundle();
        args.putSerializable("pb_band_list", band);
        f.setArguments(args);

        return f;
    }

    // UTILS
    private BandList getBandList() {
        if (bandList != null) {
            return bandList;
        } else if (getArguments() != null) {
            bandList = (BandList) getArguments().getSerializable("pb_band_list");
        }
        return bandList;
    }

    /**
     * Returns null when no band is set, and loadPage then does nothing.
     */
    private String getBandNick() {
        return getBandList() != null ? getBandList().nick : null;
    }

    // API
    public final void setBandList(BandList bandList) {
        // A new band triggers a local reload up to the current page through the refresh callback,
        // so the list shows the new band's rows.
        this.bandList = bandList;
        this.loadFilteredPage(currentPage);
    }

    /* LAUNCH QUERIES */

    @Override
    protected final void loadPage(int page) {
        // Only one server request runs at a time: a non-null activeQuery blocks new ones, and a
        // missing nick skips the request.
        if (activeQuery == null && getBandNick() != null) {
            try {
                // Records the page number so the page callback knows which page the response is
                // for.
                pageCallback.page = page;
                String bandNick = getBandNick();
                // The id parameter is optional; when it is null the request is built without extra
                // parameters.
                NameValuesPair params = EventApi.getIdParam();
                String url = String.format(Locale.getDefault(),
                    "https://api.gigfinder.example/band/%s/events/page/%s", bandNick, String.valueOf(page));
                // The response's "events" array goes to a parser for this band, and the cleanup
                // cache is built from the band nick and eventApi.createdAt.
                ServiceQuery serviceQuery = eventApi.executeRequest(
                    params != null
                        ? new ApiURLParamsRequest(url, "GET", pageCallback, params)
                        : new ApiURLParamsRequest(url, "GET", pageCallback),
                    eventApi.newArrayResponse(
                        pageCallback,
                        new BandEventListParser(eventApi.mContext, bandNick),
                        "events"
                    ),
                    new BandEventCleanupCache(bandNick, eventApi.createdAt),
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
        BandEventsCursorTask cursorTask =
            new BandEventsCursorTask(new BandEventsLoadCallback(this), getBandNick(), 1);
        cursorTask.execute();
    }

    @Override
    public final void loadFilteredPage(int page) {
        BandEventsCursorTask cursorTask =
            new BandEventsCursorTask(new BandEventsRefreshCallback(this), getBandNick(), page);
        cursorTask.execute();
    }

    @Override
    protected final String getFooterTitle(int state, int count, boolean more) {
        return BandEventMessages.getMessage(getActivity(), state, count, more);
    }
}
