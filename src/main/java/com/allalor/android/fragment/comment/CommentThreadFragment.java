/*
 * Shows one comment thread. onAttach builds the downloaders, the request helper and the callbacks,
 * and it rebinds any pending queries to them. onCreateView adds the header and starts a
 * CommentByPositionTask with HeaderLoadCallback, whose onDone calls requestComment.
 * HeaderRefreshCallback then frees commentQuery and rereads the row with HeaderReloadCallback. The
 * host appends responses through addResponse. onAttach must run before onCreateView, because the
 * header binder takes the downloaders built there.
 */
package com.allalor.android.fragment.comment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dradania.android.restful.request.ApiBodyParamsRequest;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.BaseFragment;
import com.allalor.android.R;
import com.allalor.android.comment.request.CommentRequest;
import com.allalor.android.comment.entity.CommentEvent;
import com.allalor.android.comment.parser.CommentParser;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows one comment as a list header, with the responses added during this view's life listed
 * below it.
 */
public final class CommentThreadFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    protected static final String EXTRA_COMMENT_POSITION = "extra_comment_position";
    protected static final String EXTRA_COMMENT_POSITION_RESPONSE = "extra_comment_position_response";
    protected static final String EXTRA_EVENT_NAME = "extra_event_name";
    protected static final String EXTRA_COMMENT_TYPE = "extra_comment_type";
    protected static final String EXTRA_EVENT_ID = "extra_event_id";

    /**
     * The activity cast in onAttach; it is null after onDetach or when the activity does not
     * implement CommentHost.
     */
    private CommentHost host;

    /**
     * Passed to CommentItemBinder for the header.
     */
    private String commentType;
    private int responsePosition;
    private String eventName;

    /**
     * The header comment's position, used both for the stored-row lookup and in the server path. A
     * negative value means no header.
     */
    int position;
    String eventId;

    CommentRequest api;

    HeaderRefreshCallback refreshCallback;
    /**
     * Id of the pending header request; null means none is pending.
     */
    String commentQuery;
    private ResponseRefreshCallback responseCallback;
    /**
     * Rebound to responseCallback in onAttach and removed in onDetach, the same as commentQuery.
     */
    String responseQuery;

    BitmapDownloader avatarDownloader;
    BitmapDownloader imageDownloader;
    /**
     * The comment bound into the header most recently; either load callback sets it when a row
     * exists.
     */
    CommentEvent selectedResponse;
    CommentItemBinder itemBinder;
    /**
     * In-memory responses that ResponseAdapter lists. The list is recreated empty on each
     * onCreateView, so responses added before the view is rebuilt are not shown again.
     */
    ArrayList responses;
    private ListView listView;
    private ResponseAdapter adapter;

    public CommentThreadFragment() {
        super();
    }

    /**
     * The arguments are read back in onCreate. EXTRA_EVENT_NAME is not set here.
     */
    public static CommentThreadFragment newInstance(
            String eventId,
            int position,
            int responsePosition,
            String type) {
        CommentThreadFragment fragment = new CommentThreadFragment();

        // Supply params input as an argument
        Bundle args = new Bundle();
        args.putInt(EXTRA_COMMENT_POSITION, position);
        args.putInt(EXTRA_COMMENT_POSITION_RESPONSE, responsePosition);
        args.putString(EXTRA_COMMENT_TYPE, type);
        args.putString(EXTRA_EVENT_ID, eventId);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, position stays 0, so the header is still shown.
        if (getArguments() != null) {
            this.position = getArguments().getInt(EXTRA_COMMENT_POSITION);
            this.responsePosition = getArguments().getInt(
                    EXTRA_COMMENT_POSITION_RESPONSE);
            this.eventId = getArguments().getString(EXTRA_EVENT_ID);
            this.eventName = getArguments().getString(EXTRA_EVENT_NAME);

            this.commentType = getArguments().getString(EXTRA_COMMENT_TYPE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the returned view is attached by the fragment manager.
        View view = inflater.inflate(R.layout.fragment_comment_response_list,
                null);

        this.listView = (ListView) view
                .findViewById(R.id.lvCommentResponseListFragment);

        // Load selected response
        if (this.position >= 0) {
            View headerView = inflater.inflate(R.layout.item_comment_list_fragment,
                    null);
            // No response yet, so the header keeps its inflated views until the load callback
            // binds one. The downloaders already exist because onAttach runs before onCreateView.
            this.itemBinder = new CommentItemBinder(
                    getActivity(),
                    headerView,
                    null,
                    this.commentType,
                    this.avatarDownloader,
                    this.imageDownloader);
            // Added before setAdapter, because older ListView versions reject headers added after
            // an adapter is set.
            this.listView.addHeaderView(this.itemBinder.itemView);


            // The local load runs first. Its onDone then calls requestComment to refresh from the
            // server.
            CommentByPositionTask task = new CommentByPositionTask(new HeaderLoadCallback(this), this.eventId, this.position);
            task.execute();

        }

        // Prepare and set adapter
        this.responses = new ArrayList();
        this.adapter = new ResponseAdapter(this);
        this.listView.setAdapter(this.adapter);

        return view;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // If the activity does not implement CommentHost, the error is only logged and host
            // stays null.
            this.host = (CommentHost) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        Bitmap defaultUserAvatar = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.iv_user_avatar_default);
        // Downloaders are created once and kept across re-attach. updateContext then points them
        // at the new activity.
        if (this.avatarDownloader == null) {
            this.avatarDownloader = new BitmapDownloader(activity,
                    this.restfulManager,
                    "",
                    null, defaultUserAvatar,
                    96,
                    96, -1);
        }
        this.avatarDownloader.updateContext(activity,
                "",
                defaultUserAvatar);

        Bitmap defaultDate = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.iv_bg_date_event_list_fragment);
        if (this.imageDownloader == null) {
            // The image downloader uses 180 by 180 and a different default bitmap than the avatar
            // downloader. Like the avatar downloader, it is created only once.
            this.imageDownloader = new BitmapDownloader(activity,
                    this.restfulManager,
                    "",
                    null,
                    defaultDate,
                    180,
                    180,
                    0);
        }
        this.imageDownloader.updateContext(activity,
                "", defaultDate);

        // Rebuilt on every attach so that requests use the current activity.
        this.api = new CommentRequest(activity);

        this.refreshCallback = new HeaderRefreshCallback(this, activity);

        this.responseCallback = new ResponseRefreshCallback(this, activity);

        // Rebinds any query stored under these ids to the new callback objects; the returned id
        // replaces the stored one.
        this.commentQuery = this.restfulManager.updateQueryCallbacks(this.commentQuery, this.refreshCallback,
                this.refreshCallback, null);

        this.responseQuery = this.restfulManager.updateQueryCallbacks(this.responseQuery, this.responseCallback,
                this.responseCallback, null);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.host = null;

        // Callbacks are detached here so finishing requests do not reach this fragment while it
        // has no activity.
        this.commentQuery = this.restfulManager.removeQueryCallbacks(this.commentQuery);

        this.responseQuery = this.restfulManager.removeQueryCallbacks(this.responseQuery);
    }

    // Requests the comment at the current position unless a request is already running
    void requestComment() {
        // commentQuery is cleared by HeaderRefreshCallback when the request finishes, which
        // allows a new one.
        if (this.commentQuery == null) {

            try {
                // Example: eventId "abc" and position 5 give .../event/abc/comment/5.
                String url = String.format(
                        Locale.getDefault(),
                        "https://api.events.example/event/%s/comment/%s",
                        this.eventId,
                        String.valueOf(this.position));
                CommentRequest commentRequest = this.api;
                HeaderRefreshCallback callbacks = this.refreshCallback;
                ApiBodyParamsRequest request = new ApiBodyParamsRequest(url, "GET", callbacks);
                ServiceQuery query = commentRequest.executeRequest(request,
                        commentRequest.newObjectResponse(callbacks, new CommentParser(), "comment"), null, 1);
                // The stored id blocks further calls until HeaderRefreshCallback clears it.
                this.commentQuery = this.restfulManager.addQuery(query);
            } catch (MalformedURLException e) {
                // The error is only logged. commentQuery stays null, so the next call tries again.
                e.printStackTrace();
            }
        }
    }


    /**
     * Works only after onCreateView, which creates responses, adapter and listView.
     * selectedResponse is dereferenced only when an image is given.
     */
    public final void addResponse(CommentEvent selectedResponse, Bitmap selectedImage) {
        if (selectedImage != null) {
            // Cached under the same key CommentItemBinder and ImageClickListener use for this
            // response.
            this.imageDownloader.addImageCache(
                    CommentEvent.getCommentsDirectory(),
                    CommentEvent.buildCommentListKey(selectedResponse.commentId, selectedResponse.position),
                    selectedImage);
        }

        // Appended at the end, so the newest response is listed last.
        this.responses.add(selectedResponse);

        this.adapter.notifyDataSetChanged();
        // getCount includes the header. With a header and 3 responses, the count is 4 and
        // selection 3 is the last response.
        this.listView.setSelection(this.listView.getCount() - 1);
    }

}
