/*
 * Shows notifications as a paged list read from a local table, with server requests for pages,
 * deletes and read marks, each followed by a fresh read of that table. Every read runs a
 * NotificationLoadTask whose listener hands the cursor to the adapter, while server requests go
 * through restfulManager. One query id per request kind is both the in-flight guard and the handle
 * that onAttach and onDetach use to re-bind or drop callbacks. Row clicks arrive through
 * NotificationActionListener methods, which mostly mark the notification read and open a detail
 * screen.
 */
package com.allalor.android.fragment.notification;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dradania.android.restful.service.query.ServiceQuery;
import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.R;
import com.allalor.android.activities.CommentResponseActivity;
import com.allalor.android.activities.EventDetailsActivity;
import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.activities.ShowActionsActivity;
import com.allalor.android.activities.UserDetailsActivity;
import com.allalor.android.notification.NotificationService;
import com.allalor.android.notification.model.MessageNotification;
import com.allalor.android.components.ui.PagedListFragment;
import com.allalor.android.fragment.notification.messages.ListStatusMessages;
import com.allalor.android.fragment.util.FragmentPageUtils;

import java.net.MalformedURLException;
import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh.SetupWizard;
import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

public final class NotificationListFragment extends PagedListFragment implements NotificationActionListener {

    public static NotificationListFragment newInstance() {
        NotificationListFragment fragment = new NotificationListFragment();
        return fragment;
    }

    private ListView listView;
    /**
     * Package-visible so the callback classes can swap its cursor and set its selection flag.
     */
    NotificationAdapter adapter;

    /**
     * Lets InitialLoadCallback skip the refresh spinner on the very first load only.
     */
    boolean firstLoad = true;

    PullToRefreshLayout refreshLayout;
    NotificationService apiService;

    /**
     * The service and all three callbacks are built in onAttach, so no request can be sent before
     * the fragment is attached.
     */
    private PageRequestCallback pageCallback;
    DeleteAllCallback deleteAllCallback;
    ReadAllCallback readAllCallback;

    /**
     * Ids ticked during a delete or read action mode. Null until the first mode starts; each mode
     * then clears and reuses the same list.
     */
    ArrayList selectedIds;

    /**
     * Each id is non-null while its request is in flight and doubles as the guard. The sending
     * methods skip while it is set, and the finish callbacks set it back to null.
     */
    String pageQueryId;
    String deleteAllQueryId;
    String readAllQueryId;

    /**
     * Built once in onAttach, then only re-pointed at each new activity; every row holder is given
     * both.
     */
    BitmapDownloader avatarDownloader;
    BitmapDownloader eventAvatarDownloader;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.notifications_list_fragment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every listed item counts as handled; only unknown items go to the base class.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_delete_notification_list_fragment:
                ((ActionBarActivity) getActivity()).startSupportActionMode(new DeleteModeCallback(this));
                break;
            case R.id.action_delete_all_notification_list_fragment:
                if (deleteAllQueryId == null) {
                    try {
                        // Null ids are sent for the delete-all item, while the action mode path
                        // passes the ticked ids.
                        ServiceQuery query = apiService.deleteNotifications(null, deleteAllCallback);
                        deleteAllQueryId = restfulManager.addQuery(query);
                    } catch (MalformedURLException e) {
                        // A malformed URL leaves the id null, so nothing is sent and the item can
                        // be tried again.
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.action_read_notification_list_fragment:
                ((ActionBarActivity) getActivity()).startSupportActionMode(new ReadModeCallback(this));
                break;
            case R.id.action_read_all_notification_list_fragment:
                if (readAllQueryId == null) {
                    try {
                        ServiceQuery query = apiService.markNotificationsRead(null, readAllCallback);
                        // The returned id blocks further read requests, including per-row marking,
                        // until ReadAllCallback clears it.
                        readAllQueryId = restfulManager.addQuery(query);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notification_list, null);

        refreshLayout = (PullToRefreshLayout) v.findViewById(R.id.ptrLayoutNotificationListFragment);
        // Every child of the layout can start a pull, and a pull runs RefreshListener.
        SetupWizard pullToRefreshSetup = ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable();
        pullToRefreshSetup.listener = new RefreshListener(this);
        pullToRefreshSetup.setup(refreshLayout);

        this.listView = (ListView) v.findViewById(R.id.lvNotificationListFragment);
        this.adapter = new NotificationAdapter(this, getActivity());
        setupList(this.listView, adapter);
        this.listView.setAdapter(adapter);

        // First read from the local table, limited to 20 rows; its listener then asks the server
        // for page 1.
        new NotificationLoadTask(new InitialLoadCallback(this), 1).execute();

        return v;
    }

    /**
     * Re-reads the local table only, with no network call. The task limit is page * 20, so
     * reloadPage(3) shows the newest 60 rows, and RefreshLoadCallback then ends the loading state.
     */
    public void reloadPage(int page) {
        new NotificationLoadTask(new RefreshLoadCallback(this), page).execute();
    }

    /**
     * Asks the server for one page unless a page request is already pending; a call made while one
     * is pending is dropped, not queued. The page number is stored on the shared callback first so
     * its finish handler re-reads that same range, for example 40 rows for page 2.
     */
    final void loadPage(int page) {
        if (pageQueryId == null) {
            try {
                pageCallback.pageNumber = page;
                ServiceQuery query = apiService.loadPage(page, pageCallback);
                pageQueryId = restfulManager.addQuery(query);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks one opened notification read. It shares readAllQueryId with the read-all and selection
     * paths, so while any read request runs, the click still navigates but this notification is
     * not marked.
     */
    private void queryNotification(String id) {
        if (readAllQueryId == null) {
            try {
                ArrayList collection = new ArrayList();
                collection.add(id);
                ServiceQuery query = apiService.markNotificationsRead(collection, readAllCallback);
                readAllQueryId = restfulManager.addQuery(query);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from the delete action mode with the ticked ids; skipped while another delete is
     * pending.
     */
    void deleteNotifications(ArrayList ids) {
        if (deleteAllQueryId == null) {
            try {
                ServiceQuery query = apiService.deleteNotifications(ids, deleteAllCallback);
                deleteAllQueryId = restfulManager.addQuery(query);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same guard as deleteNotifications, but for read requests and readAllQueryId.
     */
    void readNotifications(ArrayList ids) {
        if (readAllQueryId == null) {
            try {
                ServiceQuery query = apiService.markNotificationsRead(ids, readAllCallback);
                readAllQueryId = restfulManager.addQuery(query);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs when PageRequestCallback sees the request start.
     */
    void onPageRequestStarted() {
        startLoading(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        String imageId = "";
        // Placeholder images are decoded on each attach and handed to the downloaders through
        // updateContext.
        Bitmap defaultBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.iv_user_avatar_default);

        if (avatarDownloader == null) {
            avatarDownloader = new BitmapDownloader(activity, restfulManager, "", null, defaultBitmap, 96, 96, -1);
        }
        avatarDownloader.updateContext(activity, imageId, defaultBitmap);

        Bitmap eventBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.iv_event_list_default);

        if (eventAvatarDownloader == null) {
            eventAvatarDownloader = new BitmapDownloader(activity, restfulManager, "", null, eventBitmap, 96, 96, 0);
        }
        eventAvatarDownloader.updateContext(activity, imageId, eventBitmap);

        // Fresh callbacks are built on each attach, so results reach the current activity context.
        apiService = new NotificationService(activity);
        pageCallback = new PageRequestCallback(this, activity);
        deleteAllCallback = new DeleteAllCallback(this, activity);
        readAllCallback = new ReadAllCallback(this, activity);
        // Requests still pending from an earlier attach are re-bound to the new callbacks; each id
        // is replaced by whatever the call returns.
        pageQueryId = restfulManager.updateQueryCallbacks(pageQueryId, pageCallback, pageCallback, null);
        deleteAllQueryId = restfulManager.updateQueryCallbacks(deleteAllQueryId, deleteAllCallback, deleteAllCallback, null);
        readAllQueryId = restfulManager.updateQueryCallbacks(readAllQueryId, readAllCallback, readAllCallback, null);

        // Only a AllalorActivity host gets the title set.
        if (activity instanceof AllalorActivity)
            ((AllalorActivity) activity).setTitleResource(R.string.title_notifications_menu_fragment);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Unbinds callbacks so pending requests no longer reach this fragment while detached; the
        // returned ids are what onAttach re-binds later.
        pageQueryId = restfulManager.removeQueryCallbacks(pageQueryId);
        deleteAllQueryId = restfulManager.removeQueryCallbacks(deleteAllQueryId);
        readAllQueryId = restfulManager.removeQueryCallbacks(readAllQueryId);
        restfulManager.release();
    }

    @Override
    public void onEventSelected(String notification, String eventId) {
        // Each row target below first marks its notification read, then opens a screen under
        // request code 3159, which onActivityResult answers with a reload.
        queryNotification(notification);

        Intent navigate = EventDetailsActivity.createIntent(getActivity(), eventId, 0);
        startActivityForResult(navigate, 3159);
    }

    @Override
    public void onUserSelected(String notification, String id) {
        queryNotification(notification);

        Intent navigate = UserDetailsActivity.createIntent(getActivity(), id);
        startActivityForResult(navigate, 3159);
    }

    @Override
    public void onUserRequested(String notification, String userId) {
        queryNotification(notification);

        Intent navigate = UserDetailsActivity.createIntent(getActivity(), userId);
        startActivityForResult(navigate, 3159);
    }

    @Override
    public void onCommentSelected(String notification, String eventId, int commentId) {
        queryNotification(notification);

        Intent navigate = CommentResponseActivity.createIntent(getActivity(), eventId, commentId, "UMN");
        startActivityForResult(navigate, 3159);
    }

    @Override
    public void onReactionSelected(String notification, String eventId, int commentId, int reactionId) {
        queryNotification(notification);

        Intent navigate = CommentResponseActivity.createIntent(getActivity(), eventId, commentId, reactionId, "URC");
        startActivityForResult(navigate, 3159);
    }

    @Override
    public void onLikeSelected(String notification, String eventId, int commentId) {
        queryNotification(notification);

        Intent navigate = CommentResponseActivity.createIntent(getActivity(), eventId, commentId, "ULC");
        startActivityForResult(navigate, 3159);
    }

    /**
     * Only marks the notification read; no screen is opened.
     */
    @Override
    public void onEmbedSelected(String notification) {
        queryNotification(notification);
    }

    @Override
    public void onActionSelected(String notification, String type, String userId, MessageNotification request) {
        // Unlike the other row targets, this one does not mark the notification read first.
        Intent navigate = ShowActionsActivity.createIntent(getActivity(), notification, type, userId, request);
        startActivityForResult(navigate, 3159);
    }

    @Override
    public void onNotificationChecked(boolean checked, String id) {
        // Only valid inside an action mode, which creates selectedIds. Ticking the same id twice
        // adds it twice; unticking removes one copy.
        if (checked) {
            selectedIds.add(id);
        } else {
            selectedIds.remove(id);
        }
    }

    @Override
    public int getPageSize() {
        // Agrees with the 20 rows per page in NotificationLoadTask's limit.
        return 20;
    }

    @Override
    public void onPageRequested(int page) {
        loadPage(page);
    }

    @Override
    public String getFooterTitle(int status, int count, boolean hasMore) {
        return ListStatusMessages.getStatusMessage(getActivity(), status, count, hasMore);
    }

    @Override
    public String getFooterMessage() {
        // Null: no footer message text.
        return null;
    }

    @Override
    public int getFooterIcon(int status, int count, boolean hasMore) {
        return FragmentPageUtils.footerIcon(status, count, hasMore);
    }

    @Override
    public boolean isFooterSpinning(int status) {
        return FragmentPageUtils.isSpinning(status);
    }

    @Override
    public int getFooterColor(int status, int count, boolean hasMore) {
        // Returns 0 only for status 3 with a positive count and no more to come. Every other
        // case gives -1.
        int color = -1;
        switch (status) {
            case 3:
                if (count > 0 && !hasMore) {
                    color = 0;
                }
                break;
        }
        return color;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Back from a notification's target (request 3159), the current page range is re-read
        // from the database.
        if (requestCode == 3159) {
            reloadPage(page);
        }

    }
}
