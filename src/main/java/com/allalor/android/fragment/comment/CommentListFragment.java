/*
 * Drives the comments tab. refresh asks the server for page 1. CommentPageCallback then frees
 * pageQueryId and starts CommentListQueryTask, whose cursor reaches onCommentsLoaded and the
 * adapter. Later pages arrive through onPageRequested on the same path. Votes go out as separate
 * requests whose CommentVoteCallback rereads the stored rows, and replies or new comments open
 * CommentResponseActivity, whose return triggers refresh. pageQueryId is shared with the page
 * callback and with restfulManager across attach and detach.
 */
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

import com.dradania.android.restful.request.ApiStringBodyRequest;
import com.dradania.android.restful.request.ApiURLParamsRequest;
import com.dradania.android.restful.response.ApiEmptyResponse;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.R;
import com.allalor.android.activities.CommentResponseActivity;
import com.allalor.android.comment.cache.CommentVoteCache;
import com.allalor.android.comment.parser.CommentParser;
import com.allalor.android.comment.request.CommentRequest;
import com.allalor.android.comment.request.VoteBody;
import com.allalor.android.components.ui.PagedListFragment;
import com.allalor.android.event.model.EventList;
import com.allalor.android.fragment.comment.message.StatusMessages;
import com.allalor.android.fragment.util.FragmentPageUtils;

import java.net.MalformedURLException;
import java.util.Locale;

/**
 * The comments tab of an event: pages of 20 come from the server into the stored rows, which are
 * then read back up to the page reached. A reply or a new comment opens CommentResponseActivity;
 * a vote is a request whose cache changes the stored counts.
 */
public final class CommentListFragment extends PagedListFragment implements CommentActionListener {

    /**
     * Matched in onActivityResult, so only returns from CommentResponseActivity cause a refresh.
     */
    private static final int REQUEST_COMMENT = 2201;

    /**
     * Its listId keys every page request and every stored-row query, so it must be set before
     * refresh runs.
     */
    public EventList event;

    /**
     * 0 while a page is asked for and read, 1 once it is shown.
     */
    public int loadState;

    /**
     * Rebuilt on every onAttach together with both callbacks, so each one holds the current
     * activity.
     */
    private CommentRequest api;
    private CommentPageCallback pageCallback;
    private CommentVoteCallback voteCallback;
    /**
     * Set while a page request is pending, so that only one runs; the callback clears it.
     */
    String pageQueryId;

    public ListView listView;

    /**
     * Comment pictures; the host sets it.
     */
    public BitmapDownloader imageDownloader;

    /**
     * Created on the first attach only, at 96 by 96 with the default avatar, and later only
     * pointed at the new activity.
     */
    BitmapDownloader avatarDownloader;

    /**
     * The event travels as a Serializable argument, so it can be read back in onCreate when the
     * fragment is recreated.
     */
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
        // An event already assigned, for example through updateEvent, takes precedence over the
        // argument.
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

        api = new CommentRequest(activity);
        pageCallback = new CommentPageCallback(this, activity);
        voteCallback = new CommentVoteCallback(this, activity);
        // Rebinds a page request that is still pending to the new callback, so its result reaches
        // this instance.
        pageQueryId = restfulManager.updateQueryCallbacks(pageQueryId, pageCallback, pageCallback, null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaches the page callback, so a finishing request does not touch this fragment while it
        // has no activity; the returned id replaces the stored one.
        pageQueryId = restfulManager.removeQueryCallbacks(pageQueryId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        setupList(listView, new CommentListAdapter(this, getActivity()));
        listView.setAdapter(adapter);

        // Runs on every view creation, so coming back to the tab asks for page 1 again.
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
     * Asks the server for the comments again from the first page.
     */
    public void refresh() {
        // reset comes before requestPage(1). The request itself is skipped if an earlier page is
        // still pending, because pageQueryId is not null then.
        reset();
        reload();
        requestPage(1);
    }

    /**
     * Does nothing while a page request is pending.
     */
    private void requestPage(int page) {
        // Null means no page request is pending. CommentPageCallback clears it when a request
        // finishes, whether it succeeded or failed.
        if (pageQueryId == null) {
            loadState = 0;
            try {
                // The event's listId and the page number fill the path, and the parser reads the
                // response's "comments" array.
                ServiceQuery query = api.executeRequest(
                        new ApiURLParamsRequest(String.format(Locale.getDefault(),
                                "https://api.events.example/event/%s/comments/page/%s", event.listId, String.valueOf(page)),
                                "GET", pageCallback),
                        api.newArrayResponse(pageCallback, new CommentParser(), "comments"), null, 1);
                // The id is kept until the callback clears it, and it blocks further page requests
                // until then.
                pageQueryId = restfulManager.addQuery(query);
            } catch (MalformedURLException e) {
                // pageQueryId stays null, so the next call tries again, and loadState stays 0.
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by both callbacks after each page or vote request. It rereads the stored rows up to
     * the given page instead of appending to the list.
     */
    void loadComments(int page) {
        loadState = 0;
        new CommentListQueryTask(this, event.listId, page).execute();
    }

    /**
     * cursor is null when the event has no stored rows, and the list is then emptied. changeCursor
     * also closes the previous cursor.
     */
    void onCommentsLoaded(Cursor cursor) {
        adapter.changeCursor(cursor);
        stopLoading();
        // Set only after the adapter holds the new cursor.
        loadState = 1;
    }

    /**
     * The cache skips an unchanged vote; the server's answer is not read.
     */
    private void vote(String commentId, int vote) {
        // No query id is kept for votes, so several votes can be pending at once. CommentVoteCache
        // receives the id and the value it will apply.
        try {
            ServiceQuery query = api.executeRequest(
                    new ApiStringBodyRequest(String.format(Locale.getDefault(),
                            "https://api.eventapp.example/comment/%s/vote", commentId),
                            "POST", "application/json", new VoteBody(vote), voteCallback),
                    new ApiEmptyResponse(voteCallback), new CommentVoteCache(commentId, vote), 1);
            restfulManager.addQuery(query);
        } catch (MalformedURLException e) {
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
            // If no app can open the image, the error is only logged and nothing is shown.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void like(String commentId) {
        // like sends +1 and dislike sends -1 through the same vote path.
        vote(commentId, 1);
    }

    @Override
    public void dislike(String commentId) {
        vote(commentId, -1);
    }

    @Override
    public void onPageRequested(int nextPage) {
        // The same pending-request guard as in refresh applies.
        requestPage(nextPage);
    }

    @Override
    public int getPageSize() {
        // Must match the 20 rows per page used in CommentListQueryTask's LIMIT.
        return 20;
    }

    @Override
    public String getFooterTitle(int status, int count, boolean hasMore) {
        return StatusMessages.getStatusMessage(getActivity(), status, count, hasMore);
    }

    @Override
    public String getFooterMessage() {
        // Null means the footer has no extra message line.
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
}
