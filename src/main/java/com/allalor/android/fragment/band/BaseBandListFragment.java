/*
 * Shows the band list from the local database while it fetches pages from the server, and handles
 * follow taps and opening a band's details. On attach it builds the image downloader, service and
 * callbacks and re-binds requests in flight by their ids; on detach it unhooks them. loadPage is
 * guarded by bandsQueryId and onFollowChanged by followQueryId; BandFollowCallback clears
 * followQueryId. After a failed follow and on return from details, the cursor is read again up to
 * the current page.
 */
package com.allalor.android.fragment.band;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.request.ApiURLParamsRequest;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.R;
import com.allalor.android.activities.BandDetailsActivity;
import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.api.follow.BandQueryService;
import com.allalor.android.band.sync.BandListParser;
import com.allalor.android.components.ui.PagedListFragment;
import com.allalor.android.fragment.util.FragmentPageUtils;

import java.net.MalformedURLException;

/**
 * Band list backed by cached database rows. Network pages are fetched one at a time, and the local
 * cursor is re-queried after each one.
 */
public class BaseBandListFragment extends PagedListFragment implements BandItemActions {

    /**
     * Set in onCreateView, so it is null before the view exists.
     */
    protected ListView bandsList;
    protected BandListAdapter bandsAdapter;
    protected BitmapDownloader imageDownloader;

    protected BandQueryService bandService;
    protected BandPageCallback pageCallback;

    // For paging
    protected String bandsQueryId;
    /**
     * A non-null value marks a follow request in flight.
     */
    protected String followQueryId;
    /**
     * Rebuilt on every attach so its dialogs use the current activity.
     */
    protected BandFollowCallback followCallback;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Decoded on every attach so the placeholder comes from the current activity's resources.
        Bitmap defaultImage = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.iv_band_list_default);

        // The downloader is kept across detach and attach. Later attaches only swap its context
        // and placeholder.
        if (imageDownloader == null) {
            imageDownloader = new BitmapDownloader(
                    activity,
                    restfulManager,
                    "",
                    null,
                    defaultImage,
                    100,
                    100,
                    -1);
        }
        imageDownloader.updateContext(activity, "", defaultImage);

        // A new service and new callbacks are made on every attach, so each holds the activity it
        // was attached to.
        bandService = new BandQueryService(activity);
        pageCallback = new BandPageCallback(this, activity);
        followCallback = new BandFollowCallback(this, activity);

        // Re-binds a request still in flight to callbacks that hold the new activity. The returned
        // id replaces the stored one.
        bandsQueryId = restfulManager.updateQueryCallbacks(bandsQueryId,
                pageCallback, pageCallback, null);

        followQueryId = restfulManager.updateQueryCallbacks(followQueryId,
                followCallback, followCallback, null);

        // The title is only set when the host is an AllalorActivity.
        if (activity instanceof AllalorActivity) {
            ((AllalorActivity)activity).setTitleResource(R.string.title_bands_menu_fragment);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Unhooks callbacks so pending responses do not reach a detached fragment. The returned
        // value becomes the new id.
        bandsQueryId = restfulManager.removeQueryCallbacks(bandsQueryId);
        followQueryId = restfulManager.removeQueryCallbacks(followQueryId);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(
                R.layout.fragment_band_list, container, false);

        bandsList = (ListView) rootView.findViewById(R.id.lvBandListFragment);

        bandsAdapter = new BandListAdapter(this, getActivity());

        setupList(bandsList, bandsAdapter);

        // Set the adapter to the list
        bandsList.setAdapter(bandsAdapter);

        // Shows cached rows first. The refresh callbacks then start the network fetch for page 1.
        loadBandList();

        return rootView;
    }



    /**
     * Rows per page. Both load tasks also multiply the page by 20 in their LIMIT, so the two
     * values move together.
     */
    protected int getBandPageSize() {
        return 20;
    }

    /**
     * A null search with page 1 reads every cached band, up to the first 20 rows.
     */
    protected void loadBandList() {
        // BandListRefreshCallbacks receives the result, while loadSearchPage uses
        // BandListMoreCallbacks.
        BandFilterLoadTask task = new BandFilterLoadTask(new BandListRefreshCallbacks(
                BaseBandListFragment.this),null, 1);
        task.execute();
    }

    /**
     * The cursor always starts at row 0 and grows with the page: page 3 reads up to 60 rows.
     */
    protected void loadSearchPage(int page, String search) {
        // Every call builds a new task, since an AsyncTask runs only once.
        BandFilterLoadTask task = new BandFilterLoadTask(new BandListMoreCallbacks(
                BaseBandListFragment.this), search, page);
        task.execute();
    }

    /**
     * The request, finished and error arguments do not change what happens; page is the paging
     * field of the base class.
     */
    protected void onRequestResult(ApiRequest request, boolean finished, boolean error) {
        // Re-reads the cached rows up to the current page so the list matches the database.
        loadSearchPage(page, null);
    }

    protected void loadPage(int page) {
        // A non-null id means a page request is pending. Further requests are dropped, not queued,
        // until the callback clears the id.
        if (bandsQueryId == null) {
            try {
                // Stored so the finish callback re-queries the cursor up to this page.
                pageCallback.page = page;

                // pageCallback is passed both to the request and to the array response, which the
                // BandListParser parses from the "bands" key.
                ServiceQuery pageQuery = bandService.executeRequest(
                        new ApiURLParamsRequest(String.format("https://api.gigmap.example/bands/page/%s",
                                String.valueOf(page)), "GET", pageCallback),
                        bandService.newArrayResponse(pageCallback, new BandListParser(bandService.mContext),
                                "bands"), null, 1);

                // From here until the callback clears it, the id blocks new page requests.
                bandsQueryId = restfulManager.addQuery(pageQuery);
            } catch (MalformedURLException exp) {
                // A bad URL is only printed; bandsQueryId stays null, so a later call can try
                // again.
                exp.printStackTrace();
            }
        }
    }

    @Override
    protected final boolean isFooterSpinning(int state) {
        return FragmentPageUtils.isSpinning(state);
    }

    @Override
    protected final int getPageSize() {
        return getBandPageSize();
    }

    @Override
    protected void onPageRequested(int page) {
        loadPage(page);
    }

    @Override
    protected int getFooterIcon(int state, int adapterSize, boolean isLastPage) {
        return FragmentPageUtils.footerIcon(state, adapterSize, isLastPage);
    }

    /**
     * User-facing message for each paging state. State 3 depends on whether rows exist and whether
     * more pages remain. Unlisted states give null.
     */
    @Override
    protected String getFooterTitle(int state, int adapterSize, boolean hasMorePages) {
        switch (state) {
            case 0:
            case 1:
            case 4:
            case 5:
                // States 0, 1, 4 and 5 all share the in-progress message.
                return "Buscando información en GIGMAP";
            case 3:
                if (adapterSize > 0) {
                    if (hasMorePages) {
                        return "Buscando información en GIGMAP";
                    } else {
                        return "Fin de la lista, cambia tus criterios para filtrar mas datos";
                    }
                } else {
                    return "Sin datos en Gigmap, prueba otro filtro menos restrictivo";
                }
            case 6:
                // State 6 is the connection error.
                return "Sin comunicación con Gigmap, revisa tu conexión a internet";

            default:
                return null;
        }
    }

    @Override
    protected String getFooterMessage() {
        getActivity();
        // Always returns null.
        return null;
    }

    @Override
    public final void onFollowChanged(String id, boolean follow) {
        // Only one follow request runs at a time. Taps while one is pending are ignored.
        if (followQueryId == null) {
            ServiceQuery followQuery = null;
            try {
                // The service builds the follow request; the query only counts as pending once
                // addQuery returns its id.
                followQuery = bandService.followBand(id, follow, followCallback);
                followQueryId = restfulManager.addQuery(followQuery);
            } catch (MalformedURLException e) {
                // On failure followQueryId stays null, so the next tap sends a new request.
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onBandClicked(String id) {
        Intent bandIntent = BandDetailsActivity.createIntent(getActivity(), id);
        // The same request code is matched in onActivityResult to reload after returning from the
        // details screen.
        startActivityForResult(bandIntent,4010);
    }

    @Override
    public final void onStatusChanged(String newToken) {
        // The base class handles the token first, then the service gets it too.
        super.onStatusChanged(newToken);
        // bandService exists only after onAttach, so a token change before then is not forwarded.
        if (bandService != null) {
            bandService.updateToken(newToken);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes only reach the base class.
        if(requestCode == 4010) {
            // Re-reads the cursor up to the current page so changes made on the details screen
            // show.
            loadSearchPage(page, null);
        }
    }
}
