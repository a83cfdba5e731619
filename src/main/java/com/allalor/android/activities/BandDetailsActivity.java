/*
 * Shows one band's details as pager pages that action bar tabs mirror, plus a follow toggle in the
 * options menu. initContent takes the band id from the intent extra or from the host of the data
 * URI, prepares the image downloaders and query callbacks, and starts a BandDetailsLoader.
 * setupTabs builds the pager and tabs and needs bandData to be set first. The follow item sends a
 * query through bandRequest and restfulManager and keeps its id in followQueryId, so only one
 * follow query is tracked at a time until clearFollowQueryId resets it. Query ids are bound to
 * callbacks in initContent and onResume and unbound in onDestroy.
 */
package com.allalor.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.dradania.android.restful.service.query.ServiceQuery;
import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.BaseActionBarActivity;
import com.allalor.android.R;
import com.allalor.android.api.follow.BandQueryService;
import com.allalor.android.band.model.BandDetails;
import com.allalor.android.components.ui.TitleFormatter;
import com.allalor.android.fragment.band.BandDetailsActions;
import com.allalor.android.fragment.band.BandDetailsFragment;
import com.allalor.android.fragment.band.BandDetailsLoader;
import com.allalor.android.fragment.events.BandEventsFragment;
import com.allalor.android.fragment.userlist.BandFollowersFragment;

import java.net.MalformedURLException;

/**
 * Activity to display the details of a band in tabbed pages.
 */
public class BandDetailsActivity extends BaseActionBarActivity
        implements ActionBar.TabListener, BandDetailsActions {

    BandQueryService bandRequest;
    BandRequestCallback bandCallback;
    /**
     * Id of the tracked band query, or null; each bind or unbind call replaces it with the id that
     * restfulManager returns.
     */
    String bandQueryId;
    /**
     * Taken from the "extra_band_id" extra, or else from the host of the intent's data URI.
     */
    String bandId;

    BandDetailsPagerAdapter pagerAdapter;
    /** The ViewPager for showing the pages */
    ViewPager viewPager;
    /** Keeps the data of the band to update the follow button icon. */
    BandDetails bandData;
    BandDetailsFragment headerFragment;
    BandFollowersFragment followersFragment;
    BandEventsFragment eventsFragment;
    /** Downloaders for the band images. */
    BitmapDownloader largeImageDownloader;
    BitmapDownloader thumbDownloader;

    /**
     * Non-null while a follow query is tracked; onOptionsItemSelected adds a new query only when
     * this is null.
     */
    String followQueryId;
    private BandRequestListener followCallback;

    /** Builds the pager and the action bar tabs for the loaded band. */
    static void setupTabs(BandDetailsActivity activity) {
        // Reads activity.bandData.bandList, so bandData must be set before this is called or the
        // title lines throw.
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Clearing first keeps the tabs from doubling if the pager is built again for the same
        // activity.
        actionBar.removeAllTabs();
        activity.pagerAdapter = new BandDetailsPagerAdapter(activity, activity.getSupportFragmentManager());
        activity.viewPager = (ViewPager) activity.findViewById(R.id.pagerBandDetailsActivity);
        activity.viewPager.setAdapter(activity.pagerAdapter);
        activity.viewPager.setOnPageChangeListener(new BandPageChangeListener(activity, actionBar));
        // One tab per adapter page, added in page order, so tab position i is page i;
        // onTabSelected depends on this.
        for (int i = 0; i < activity.pagerAdapter.getCount(); i++) {
            actionBar.addTab(actionBar.newTab().setText(activity.pagerAdapter.getPageTitle(i))
                    .setTabListener(activity));
        }
        activity.setTitle(TitleFormatter.format(activity, activity.bandData.bandList.getName()));
        activity.getSupportActionBar().setTitle(TitleFormatter.format(activity, activity.bandData.bandList.getName()));
        activity.pagerAdapter.notifyDataSetChanged();
        // Rebuilds the options menu so onCreateOptionsMenu, now seeing bandData, sets the follow
        // icon to match.
        activity.supportInvalidateOptionsMenu();
    }

    /**
     * Always returns null after clearing the field.
     */
    static String clearBandQueryId(BandDetailsActivity activity) {
        activity.bandQueryId = null;
        return null;
    }

    static void reloadBand(BandDetailsActivity activity) {
        // Loads the same bandId again, with a BandReloadCallback in place of the BandLoadCallback
        // used at start.
        new BandDetailsLoader(new BandReloadCallback(activity), activity.bandId).execute();
    }

    static String clearFollowQueryId(BandDetailsActivity activity) {
        // Clearing the id lets the follow action send a new request, since one is only sent while
        // followQueryId is null.
        activity.followQueryId = null;
        // Always returns null.
        return null;
    }

    public static Intent createIntent(Activity origin, String bandId) {
        Intent intent = new Intent(origin, BandDetailsActivity.class);
        intent.putExtra("extra_band_section", 0);
        // initContent reads this key back as the band id.
        intent.putExtra("extra_band_id", bandId);
        return intent;
    }

    @Override
    protected final void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_band_details);

        setProgressBarIndeterminateVisibility(false);

        bandRequest = new BandQueryService(this);

        bandCallback = new BandRequestCallback(this, this);
        followCallback = new BandRequestListener(this, this);

        // Binds both stored query ids to this activity's callbacks and keeps the ids returned; the
        // same pair of calls runs again in onResume.
        followQueryId = restfulManager.updateQueryCallbacks(followQueryId, followCallback, followCallback, null);
        bandQueryId = restfulManager.updateQueryCallbacks(bandQueryId, bandCallback,
                bandCallback, null);

        // Configure default image: large image
        Bitmap defaultImage = BitmapFactory.decodeResource(getResources(),
                R.drawable.iv_band_details_default);
        // The downloader is built only when missing, and updateContext then points it at this
        // activity in either case.
        if (largeImageDownloader == null) {
            largeImageDownloader = new BitmapDownloader(this, restfulManager, "", null,
                    defaultImage, 240, 180, 0);
        }
        largeImageDownloader.updateContext(this, "", defaultImage);

        defaultImage = BitmapFactory.decodeResource(getResources(),
                R.drawable.iv_band_list_default);
        if (thumbDownloader == null) {
            thumbDownloader = new BitmapDownloader(this, restfulManager, "", null, defaultImage,
                    72, 72, -1);
        }
        thumbDownloader.updateContext(this, "", defaultImage);

        final ActionBar actionBar = getSupportActionBar();

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        bandId = getIntent().getStringExtra("extra_band_id");
        // A null or empty extra falls back to the data URI; for example, a URI with host "b42"
        // gives bandId "b42".
        if (bandId == null || bandId.isEmpty()) {
            Uri url = getIntent().getData();
            if (url == null || url.getHost() == null) {
                // With no URI or no host there is no band to load, so the activity cancels and
                // returns before the loader starts.
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            bandId = url.getHost();
        }

        BandDetailsLoader loader = new BandDetailsLoader(new BandLoadCallback(this), bandId);
        loader.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();

        followQueryId = restfulManager.updateQueryCallbacks(followQueryId, followCallback, followCallback, null);
        bandQueryId = restfulManager.updateQueryCallbacks(bandQueryId, bandCallback,
                bandCallback, null);
    }

    @Override
    protected void onDestroy() {
        // Callbacks are unbound before release, and the returned ids replace the stored ones.
        followQueryId = restfulManager.removeQueryCallbacks(followQueryId);
        bandQueryId = restfulManager.removeQueryCallbacks(bandQueryId);
        restfulManager.release();

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.band_details, menu);
        // Until the band is loaded the follow item keeps the icon it was inflated with.
        if (bandData != null) {
            if (bandData.bandList.following) {
                MenuItem follow = menu.findItem(R.id.action_follow_band_details_activity);
                follow.setIcon(R.drawable.ic_following_band_details_fragment_checked);
            } else {
                MenuItem follow = menu.findItem(R.id.action_follow_band_details_activity);
                follow.setIcon(R.drawable.ic_following_band_details_fragment);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        if (item.getItemId() == R.id.action_follow_band_details_activity) {
            if (bandData != null) {
                // val is the requested state, the opposite of the current following flag; for
                // example, following true gives val false, which asks to unfollow.
                boolean val = bandData.bandList.following == false;

                // Only one follow request is in flight at a time. While followQueryId is set, no new
                // query is added.
                if (followQueryId == null) {
                    try {
                        ServiceQuery request = bandRequest.followBand(bandId, val, followCallback);
                        followQueryId = restfulManager.addQuery(request);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }

                // The icon switches to val at once whether or not a new query was added;
                // bandData.bandList.following is not changed here.
                if (val) {
                    item.setIcon(R.drawable.ic_following_band_details_fragment_checked);
                } else {
                    item.setIcon(R.drawable.ic_following_band_details_fragment);
                }
            }
        } else {
            // Every other item goes to the superclass, and its return value is passed on.
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Tab position equals page index because setupTabs adds one tab per page in order.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public final void onFinishRequested() {
    }

    @Override
    public final void onFriendsClicked() {
        // Setting both the pager page and the selected tab keeps them in step; friends are page 2
        // and events are page 1.
        viewPager.setCurrentItem(2);
        getSupportActionBar().setSelectedNavigationItem(2);
    }

    @Override
    public final void onEventsClicked() {
        viewPager.setCurrentItem(1);
        getSupportActionBar().setSelectedNavigationItem(1);
    }
}
