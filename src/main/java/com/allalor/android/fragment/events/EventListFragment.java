/*
 * Lists nearby events the user can check into, under a header that shows the device location and a
 * map, and sends a check-in when a row is opened. loadFirstPage runs EventListLoadTask with
 * BandEventListCallbacks, which fills the adapter and then calls loadPage(1) to request a server
 * page built from the current location. Toggling the menu item changes filterMode and reloads
 * through loadFilteredPage with CheckableEventListCallbacks. Check-ins go through eventApi and
 * restfulManager, and checkInQueryId both blocks a second check-in while one is pending and lets
 * onDetach and onAttach move the pending query's callbacks to a new activity.
 * DeviceLocationListener runs between onStart and onStop and feeds onLocationUpdated, which
 * refreshes the header.
 */
package com.allalor.android.fragment.events;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dradania.android.restful.request.ApiURLParamsRequest;
import com.dradania.android.restful.request.NameValuesPair;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.R;
import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.events.EventApi;
import com.allalor.android.parser.event.EventParser;
import com.allalor.android.fragment.dialogs.WaitingDialogFragment;
import com.allalor.android.fragment.events.messages.CheckableEventMessages;
import com.allalor.android.fragment.map.OnMapReadyListener;
import com.google.android.gms.maps.GoogleMap;

import java.net.MalformedURLException;
import java.net.URLEncoder;

/** Fragment que muestra una lista de eventos en el cliente. */
public final class EventListFragment extends BaseListFragment implements OnMapReadyListener {

    // PROPIEDADES
    /** Fragment que lanza el progressDialog. */
    WaitingDialogFragment progressDialog;
    /** Query a la que se reengancha la recepción de la respuesta. */
    String checkInQueryId;
    /** Modo de filtro (todos 0/ disponibles 1). */
    private int filterMode;
    /** Respuesta del checkin. */
    private CheckInCallbacks checkInCallbacks;
    /** Cabecera de la lista. */
    private EventListHeader header;
    /** Brings the device's location. */
    private final DeviceLocationListener locationListener = new DeviceLocationListener(this);

    // BASE
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // filterMode starts at 1, matching the unchecked menu item; onOptionsItemSelected switches
        // it between 1 and 0.
        filterMode = 1;
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // CheckInCallbacks is built here rather than in onCreate because it takes the activity it
        // reports to; openEvent later writes rowId and eventId into it.
        checkInCallbacks = new CheckInCallbacks(this, activity);
        // Hands the callbacks for this activity to the query kept under checkInQueryId and stores the id
        // returned. onDetach's result is passed back in here.
        checkInQueryId = restfulManager.updateQueryCallbacks(checkInQueryId, checkInCallbacks, checkInCallbacks, null);
        // The title is only set when the host is an AllalorActivity; other hosts keep their own
        // title.
        if (activity instanceof AllalorActivity) {
            AllalorActivity allalorActivity = (AllalorActivity) activity;
            allalorActivity.setTitleResource(R.string.title_checkin_menu_fragment);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // checkInQueryId keeps the value returned, which the next onAttach uses.
        checkInQueryId = restfulManager.removeQueryCallbacks(checkInQueryId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Location updates run only while the fragment is started, and onStop stops them with the
        // same activity.
        locationListener.start(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        locationListener.stop(getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_list, container, false);

        listView = (ListView) view.findViewById(R.id.lvListEventFragment);

        header = new EventListHeader(getActivity(), getChildFragmentManager());
        // The header is added before setAdapter is called, which ListView requires on older
        // Android versions.
        listView.addHeaderView(header.view);

        adapter = new EventsCursorAdapter(this, getActivity());

        bindAdapter(listView, adapter);
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // A search item that super may have added is removed first, and the checkable-list menu is
        // then inflated into the same menu.
        final int searchId = R.id.action_search_event_list_fragment;
        MenuItem menuItem = menu.findItem(searchId);
        if (menuItem != null) {
            menu.removeItem(menuItem.getItemId());
        }
        menuInflater.inflate(R.menu.event_list_checkable, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            case R.id.action_all_event_list_checkable:
                // Each tap flips the checked state: checked gives filterMode 0, unchecked gives 1,
                // and the current page is then reloaded with the new mode.
                if (!item.isChecked()) {
                    item.setChecked(true);
                    filterMode = 0;
                } else {
                    item.setChecked(false);
                    filterMode = 1;
                }
                loadFilteredPage(currentPage);
                consumed = true;
                break;
            default:
                // Items other than the filter toggle are handed to the superclass.
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    @Override
    protected int getPageSize() {
        return 1;
    }

    /** Oculta el progressDialog si está activo. */
    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The field is cleared even when it was already null, so a repeated call does nothing.
        this.progressDialog = null;
    }

    protected void showLoadError() {
        // Any open progress dialog is closed before the error dialog is shown.
        dismissProgressDialog();
        showErrorDialog(
                R.string.title_error_checkin_event_list_fragment,
                R.string.msg_error_checking_event_list_fragment,
                null);
    }

    /* BASE */
    @Override
    public void onLocationUpdated(final Location location) {
        // super stores the new location first, and the header then reads the stored this.location.
        super.onLocationUpdated(location);
        header.updateLocation(this.location);
    }

    @Override
    protected String getFooterTitle(final int state, final int count, final boolean more) {
        return CheckableEventMessages.getMessage(getActivity(), state, count, more);
    }

    @Override
    protected int getFooterColor(final int state, final int count, final boolean more) {
        return -1;
    }

    @Override
    public void loadFirstPage() {
        // Always starts from page 1 with the current filterMode. When the task finishes,
        // BandEventListCallbacks requests page 1 from the server.
        EventListLoadTask task = new EventListLoadTask(new BandEventListCallbacks(this), 1, location, filterMode);
        task.execute();
    }

    @Override
    protected void loadPage(final int page) {
        // Only one page request runs at a time. While activeQuery is set, the call does nothing.
        if (this.activeQuery == null) {
            try {
                // The header shows the same location that the request is built from.
                header.updateLocation(super.location);
                // The page number goes onto the shared pageCallback before the request, so the
                // response is handled against that page.
                this.pageCallback.page = page;

                EventApi api = this.eventApi;
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                // Example: an accuracy of 25 gives rad 125, and the URL then carries a radius of
                // (int)(100.0 + 125) = 225.
                double rad = location.getAccuracy() + 100.0F;

                final EventsPageCallback queryCallback = this.pageCallback;
                final NameValuesPair idParam = EventApi.getIdParam();
                ApiURLParamsRequest request = null;
                // Both branches build the same URL; the only difference is that the idParam from
                // EventApi, when it is not null, is attached to the request.
                if (idParam == null) {
                    String url = String.format("https://api.events.example/events/checkables/lat/%s/lng/%s/rad/%s/page/%s",
                            URLEncoder.encode(String.valueOf(lat), "UTF-8"),
                            URLEncoder.encode(String.valueOf(lng), "UTF-8"),
                            URLEncoder.encode(String.valueOf((int)(100.0 + rad)), "UTF-8"),
                            String.valueOf(page));
                    request = new ApiURLParamsRequest(url, "GET", queryCallback);
                } else {
                    String url = String.format("https://api.events.example/events/checkables/lat/%s/lng/%s/rad/%s/page/%s",
                            URLEncoder.encode(String.valueOf(lat), "UTF-8"),
                            URLEncoder.encode(String.valueOf(lng), "UTF-8"),
                            URLEncoder.encode(String.valueOf((int)(100.0 + rad)), "UTF-8"),
                            String.valueOf(page));
                    request = new ApiURLParamsRequest(url, "GET", queryCallback, idParam);
                }

                // The response is parsed with EventParser as an array under the name "events" and
                // delivered to pageCallback.
                ServiceQuery query = api.executeRequest(request,
                        api.newArrayResponse(queryCallback, new EventParser(api.mContext), "events"), null, 1);
                // The id returned by addQuery becomes activeQuery, which blocks further page loads
                // until it is null again.
                this.activeQuery = restfulManager.addQuery(query);
            } catch (Exception error) {
                // Any exception while building or adding the request is only printed; activeQuery
                // then stays null, so a later call can retry.
                error.printStackTrace();
            }
        }
    }

    @Override
    public void loadFilteredPage(final int page) {
        // CheckableEventListCallbacks fills the adapter and calls finishRefresh, without showing
        // the loading indicator.
        EventListLoadTask task = new EventListLoadTask(new CheckableEventListCallbacks(this), page, location, filterMode);
        task.execute();
    }

    @Override
    public void openEvent(final long rowId, final String eventId) {
        // A check-in is ignored while another is pending under checkInQueryId. Its row id and event
        // id go on the callbacks before the request.
        if (this.checkInQueryId == null) {
            try {
                checkInCallbacks.rowId = rowId;
                checkInCallbacks.eventId = eventId;
                final ServiceQuery serviceQuery = eventApi.checkIn(getActivity(), eventId, null, checkInCallbacks);
                checkInQueryId = restfulManager.addQuery(serviceQuery);
            } catch (MalformedURLException urlError) {
                // On a malformed URL the error is printed and checkInQueryId stays null, so
                // another tap can retry; rowId and eventId already hold the new values.
                urlError.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2021 only empties the list, while 2022 empties it and then starts again
        // from the first page.
        if (requestCode == 2021) {
            clearList();
        } else if (requestCode == 2022) {
            clearList();
            loadFirstPage();
        }
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        // header only exists after onCreateView, so a map that is ready before then is not passed
        // on.
        if (header != null) {
            header.onMapReady(map);
        }
    }

}
