/*
 * Fills one comment row layout from a CommentEvent for read-only display. The constructor looks up
 * the row's child views once, hides the vote group and reply view, and then calls bind. bind picks
 * a title from the type string given to the constructor and sets the time, position, band marker,
 * avatar and comment image, then renders the message as HTML with tappable links. Avatar and image
 * loading go to two caller-supplied BitmapDownloader instances, each with a cache key built from
 * the comment. The binder also listens for clicks and focus on the message view and moves the
 * caret to the end when that view is an EditText.
 */
package com.allalor.android.fragment.comment;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.R;
import com.allalor.android.comment.entity.CommentEvent;
import com.allalor.android.user.model.UserList;
import com.allalor.android.utils.DateFormatter;

/**
 * Implements both listener interfaces itself, so the constructor can register this same object for
 * clicks and focus on messageView.
 */
public final class CommentItemBinder implements View.OnClickListener, View.OnFocusChangeListener {

    private TextView nickView;
    private TextView timeView;
    private TextView positionView;
    private ImageView avatarView;
    private ImageView commentImageView;
    private ImageView typeView;
    private TextView messageView;
    private RadioGroup voteGroup;
    private TextView replyView;

    private BitmapDownloader avatarDownloader;
    private BitmapDownloader responseImageDownloader;

    View itemView;
    private Context context;

    /**
     * Chooses the title format in bind; a null or unrecognised value falls back to the generic
     * from-user title.
     */
    private String type;
    /**
     * Holds the last non-null event passed to bind; a null argument leaves this field and every
     * view unchanged.
     */
    private CommentEvent response;

    /**
     * The row layout must contain all the ids looked up below; if messageView, voteGroup or
     * replyView is missing, findViewById gives null and the method call on it throws
     * NullPointerException. The response argument is not stored here, because bind stores it.
     */
    public CommentItemBinder(Context context,
                             View itemView,
                             CommentEvent response,
                             String type,
                             BitmapDownloader avatarDownloader,
                             BitmapDownloader responseImageDownloader) {
        this.context = context;
        this.itemView = itemView;


        // type is assigned before bind runs at the end of the constructor, because bind reads it
        // to choose the title.
        this.type = type;
        this.avatarDownloader = avatarDownloader;
        this.responseImageDownloader = responseImageDownloader;

        this.nickView = (TextView) itemView.findViewById(R.id.tvUsernameItemCommentListFragment);
        this.timeView = (TextView) itemView.findViewById(R.id.tvTimeItemCommentListFragment);
        this.positionView = (TextView) itemView.findViewById(R.id.tvPositionItemCommentListFragment);
        this.avatarView = (ImageView) itemView.findViewById(R.id.ivAvatarItemCommentListFragment);
        this.commentImageView = (ImageView) itemView.findViewById(R.id.ivCommentItemCommentListFragment);
        this.typeView = (ImageView) itemView.findViewById(R.id.ivTypeItemCommentListFragment);
        this.messageView = (TextView) itemView.findViewById(R.id.tvCommentItemCommentListFragment);
        this.messageView.setOnClickListener(this);
        this.messageView.setOnFocusChangeListener(this);

        this.voteGroup = (RadioGroup) itemView.findViewById(R.id.rbgUserLikeItemCommentListFragment);
        // The vote group and reply view are hidden only here, and bind never makes them visible
        // again, so rows built by this class never show them.
        this.voteGroup.setVisibility(View.GONE);
        this.replyView = (TextView) itemView.findViewById(R.id.tvRespondItemCommentListFragment);
        this.replyView.setVisibility(View.GONE);


        // Runs last, after every view field is assigned, because bind writes to all of them.
        bind(response);
    }

    /**
     * Passing null does nothing, so the previous content stays on screen. When the message or
     * image is missing the view is hidden, but its old text or image is not cleared.
     */
    public final void bind(CommentEvent response) {
        if (response != null) {
            this.response = response;

            // Show user nick
            String title;

            String titleType = null;
            // Type names are compared ignoring case, so "urc" and "URC" both select the first
            // format. Three formats insert the user nick. new_response, which ResponseAdapter
            // always passes, uses a fixed string without the nick.
            if (this.type != null) {
                if (this.type.equalsIgnoreCase("URC")) {
                    titleType = this.context.getString(
                            R.string.tv_urc_notification_response_comment_fragment,
                            this.response.userNick);
                } else if (this.type.equalsIgnoreCase("ULC")) {
                    titleType = this.context.getString(
                            R.string.tv_ulc_notification_response_comment_fragment,
                            this.response.userNick);
                } else if (this.type.equalsIgnoreCase("UMN")) {
                    titleType = this.context.getString(
                            R.string.tv_umn_notification_response_comment_fragment,
                            this.response.userNick);
                } else if (this.type.equalsIgnoreCase("new_response")) {
                    titleType = this.context.getString(
                            R.string.tv_you_comment_response_list_fragment);

                }
            }

            // A null type, or one that none of the branches above matched, leaves titleType null
            // and uses the from-user format with the nick.
            if (titleType != null) {
                title = titleType;
            } else {
                title = this.context.getString(
                        R.string.tv_from_comment_link_comment_response_fragment,
                        this.response.userNick);
            }

            this.nickView.setText(title);

            // Date comment
            this.timeView.setText(DateFormatter.format(this.response.getSentAt(), this.context));

            // The position is turned into text before it goes into the resource; for example
            // position 7 is passed as the format argument "7".
            this.positionView.setText(
                    this.context.getString(R.string.tv_sharp_position_comment_list_fragment,
                            String.valueOf(this.response.position)));

            // Show type
            if (this.response.type.equalsIgnoreCase("band")) {
                // response.type must not be null here. Only "band", in any case, shows the marker.
                // INVISIBLE, unlike GONE, keeps the marker's space so the row layout does not
                // shift.
                this.typeView.setVisibility(View.VISIBLE);
            } else {
                // No band comment
                this.typeView.setVisibility(View.INVISIBLE);
            }


            // User Avatar
            String userImagePath = UserList.buildImagePath(
                    this.response.userNick,
                    this.response.getUserCreated(),
                    this.response.userImage,
                    this.response.isInAmazon);

            // When buildImagePath gives null, the default avatar is set directly and no download
            // is queued. The cache key is built from the nick alone, so rows by the same author
            // share one cached avatar.
            if (userImagePath != null) {
                this.avatarDownloader.addImageRequest(
                        userImagePath,
                        UserList.getUsersDirectory(),
                        UserList.userListKey(this.response.userNick), this.avatarView);
            } else {
                this.avatarView.setImageResource(R.drawable.iv_user_avatar_default);
            }

            // Comment Image
            String imagePath;
            // A null image name skips buildAdaptImagePath and leaves imagePath null, which hides
            // the image view below.
            if (this.response.image != null) {
                // The path uses commentId and creation time, the cache key below commentId and
                // position.
                imagePath = CommentEvent.buildAdaptImagePath(
                        this.response.commentId,
                        this.response.getCreatedAt(),
                        this.response.image,
                        this.response.isInAmazon);
            } else {
                imagePath = null;
            }
            // Only remote images are requested
            if (imagePath != null && imagePath.startsWith("http")) {
                this.responseImageDownloader.addImageRequest(
                        imagePath,
                        CommentEvent.getCommentsDirectory(),
                        CommentEvent.buildCommentListKey(this.response.commentId, this.response.position),
                        this.commentImageView);
                this.commentImageView.setVisibility(View.VISIBLE);
            } else {
                // Reached both for a null path and for any path without the http prefix; GONE
                // removes the view from the layout entirely.
                this.commentImageView.setVisibility(View.GONE);
            }

            // Message
            if (this.response.message != null) {
                // LinkMovementMethod lets taps on the link spans that Html.fromHtml builds from
                // the message open those links.
                this.messageView.setMovementMethod(LinkMovementMethod.getInstance());
                this.messageView.setText(Html.fromHtml(this.response.message));
                this.messageView.setVisibility(View.VISIBLE);
            } else {
                this.messageView.setVisibility(View.GONE);
            }

            // Removes any checked-change listener from the vote group, which the constructor hid;
            // no listener is attached again in this class.
            this.voteGroup.setOnCheckedChangeListener(null);
        }
    }

    /**
     * messageView is cast only to TextView, so this branch runs only if the view at that id is
     * actually an EditText. In that case the caret is placed after the last character, for example
     * at index 5 for "hello".
     */
    @Override
    public final void onClick(View v) {
        if (v instanceof EditText) {
            EditText et = (EditText) v;
            et.setSelection(et.getText().length());
        }
    }

    /**
     * Acts only when focus is gained, so losing focus never changes the selection.
     */
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // As in onClick, a plain TextView is left alone.
        if (hasFocus && v instanceof EditText) {
            EditText et = (EditText) v;
            et.setSelection(et.getText().length());
        }
    }
}
