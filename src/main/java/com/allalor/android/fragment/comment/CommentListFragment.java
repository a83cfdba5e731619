package com.allalor.android.fragment.comment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dradania.android.restful.response.ApiEmptyResponse;
import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.R;
import com.allalor.android.activities.CommentResponseActivity;
import com.allalor.android.comment.cache.CommentVoteCache;
import com.allalor.android.components.ui.PagedListFragment;
import com.allalor.android.event.model.EventList;
import com.allalor.android.fragment.comment.message.StatusMessages;
import com.allalor.android.fragment.util.FragmentPageUtils;

/**
 * The comments tab of an event. No comment-list request exists, so the list shows the comments
 * stored for the event (those posted from here and those fetched for a thread), 20 more per page.
 * A reply or a new comment opens CommentResponseActivity; votes change the stored counts.
 */
public final class CommentListFragment extends PagedListFragment implements CommentActionListener {

    private static final int REQUEST_COMMENT = 2201;

    public EventList event;

    /**
     * 0 while the stored comments are being read, 1 once they are shown.
     */
    public int loadState;

    public ListView listView;

    /**
     * Comment pictures; the host sets it.
     */
    public BitmapDownloader imageDownloader;

    BitmapDownloader avatarDownloader;

    public static CommentListFragment newInstance(EventList event) {
        CommentListFragment fragment = new CommentListFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_event_list", event);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (event == null && getArguments() != null) {
            event = (EventList) getArguments().getSerializable("extra_event_list");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bitmap defaultAvatar = BitmapFactory.decodeResource(activity.getResources(), R.drawable.iv_user_avatar_default);
        if (avatarDownloader == null) {
            avatarDownloader = new BitmapDownloader(activity, restfulManager, "", null, defaultAvatar, 96, 96, -1);
        }
        avatarDownloader.updateContext(activity, "", defaultAvatar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        setupList(listView, new CommentListAdapter(this, getActivity()));
        listView.setAdapter(adapter);

        refresh();
        return listView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.comment_list_fragment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_new_comment_list_fragment) {
            // A new comment: no position, and the thread shows only the send box.
            startActivityForResult(CommentResponseActivity.createIntent(getActivity(), event.listId, -1, "unew"),
                    REQUEST_COMMENT);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from a thread: what was posted there is stored, so the list is read again.
        if (requestCode == REQUEST_COMMENT) {
            refresh();
        }
    }

    /**
     * The event the tab shows; the host calls refresh to read its comments again.
     */
    public void updateEvent(EventList event) {
        this.event = event;
    }

    /**
     * Reads the stored comments again from the first page.
     */
    public void refresh() {
        reset();
        reload();
        loadComments(1);
    }

    private void loadComments(int page) {
        loadState = 0;
        new CommentListQueryTask(this, event.listId, page).execute();
    }

    /**
     * A page counts the rows beyond the previous pages: fewer than 20 ends the paging.
     */
    void onCommentsLoaded(Cursor cursor, int page) {
        adapter.changeCursor(cursor);
        int count = cursor != null ? cursor.getCount() : 0;
        onLoadFinished(count - (page - 1) * getPageSize());
        stopLoading();
        loadState = 1;
    }

    private void vote(String commentId, int vote) {
        CommentVoteCache cache = new CommentVoteCache(commentId, vote);
        try {
            // The cache reads the stored comment and skips an unchanged vote.
            if (!cache.shouldCancelRequest(null, null)) {
                cache.saveDataToCache(null, new ApiEmptyResponse(), Boolean.TRUE, getActivity());
                // The rows' cursor was read before the vote: the pages shown are read again.
                loadComments(page);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reply(String eventId, int position) {
        startActivityForResult(CommentResponseActivity.createIntent(getActivity(), eventId, position, null),
                REQUEST_COMMENT);
    }

    @Override
    public void openImage(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void like(String commentId) {
        vote(commentId, 1);
    }

    @Override
    public void dislike(String commentId) {
        vote(commentId, -1);
    }

    @Override
    public void onPageRequested(int nextPage) {
        startLoading(false);
        loadComments(nextPage);
    }

    @Override
    public int getPageSize() {
        return 20;
    }

    @Override
    public String getRequestUrl(int status, int count, boolean hasMore) {
        return StatusMessages.getStatusMessage(getActivity(), status, count, hasMore);
    }

    @Override
    public String getEndpoint() {
        return null;
    }

    @Override
    public int getRequestSize(int status, int count, boolean hasMore) {
        return FragmentPageUtils.requestSize(status, count, hasMore);
    }

    @Override
    public boolean isLoadAllowed(int status) {
        return FragmentPageUtils.isLoadAllowed(status);
    }
}
