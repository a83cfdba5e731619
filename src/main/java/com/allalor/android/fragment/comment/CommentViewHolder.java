/*
 * Binds one comment row from the current row of a database Cursor and keeps the values its
 * listeners need. The constructor looks up the row's views and calls bind. bind reads the columns
 * by name, fills nick, position, time, band marker, avatar, comment image and HTML message, and
 * restores the like and dislike radio group. The package-private fields commentId, eventId,
 * position, likes, dislikes, userVote, editable and listener are shared state. ReplyClickListener,
 * ImageClickListener and LikeCheckedListener read them, and LikeCheckedListener also changes some
 * of them; bind creates all three with this holder as owner. When editable is false the vote
 * controls are disabled and no vote listener is attached.
 */
package com.allalor.android.fragment.comment;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.R;
import com.allalor.android.comment.entity.CommentEvent;
import com.allalor.android.user.model.UserList;
import com.allalor.android.utils.DateFormatter;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class CommentViewHolder  {
    private TextView nickView;
    private TextView timeView;
    private TextView positionView;
    private ImageView avatarView;
    private ImageView commentImageView;
    private ImageView typeView;
    private TextView messageView;
    private RadioGroup voteGroup;
    /**
     * Package-private so that LikeCheckedListener can rewrite the counts on these buttons after a
     * vote.
     */
    RadioButton likeButton;
    RadioButton dislikeButton;
    private TextView replyView;
    /**
     * Comment position read from the cursor. It is used in the position label, in the image cache
     * key and as the argument to reply.
     */
    int position;
    private View itemView;
    private Calendar createdDate;
    private String userNick;
    private String status;

    private BitmapDownloader avatarDownloader;
    private BitmapDownloader imageDownloader;
    /**
     * Set only in the constructor. It controls whether bind enables voting and whether
     * ReplyClickListener forwards replies.
     */
    boolean editable;
    /**
     * Counts shown on the buttons. LikeCheckedListener changes them locally after a vote, and the
     * next bind replaces them with the cursor values.
     */
    int likes;
    int dislikes;
    private Context context;
    private long rowId;

    /**
     * 1 means like and -1 means dislike; any other value means no vote. bind maps this value to
     * the checked radio button.
     */
    int userVote;

    /**
     * May be null. Each helper listener checks it first, so a null listener makes replies, image
     * opening and votes do nothing, including the local count update.
     */
    CommentActionListener listener;
    String commentId;
    String eventId;

    /**
     * The cursor must already be positioned on the row to show, because bind reads it without
     * moving it.
     */
    public CommentViewHolder(Context context,
                             View itemView,
                             Cursor cursor,
                             BitmapDownloader avatarDownloader,
                             BitmapDownloader responseImageDownloader,
                             boolean editable,
                             CommentActionListener listener) {
        this.editable = editable;
        this.context = context;
        this.itemView = itemView;
        this.listener = listener;
        this.avatarDownloader = avatarDownloader;
        this.imageDownloader = responseImageDownloader;
        this.nickView = (TextView) itemView.findViewById(R.id.tvUsernameItemCommentListFragment);
        this.timeView = (TextView) itemView.findViewById(R.id.tvTimeItemCommentListFragment);
        this.positionView = (TextView) itemView.findViewById(R.id.tvPositionItemCommentListFragment);
        this.avatarView = (ImageView) itemView.findViewById(R.id.ivAvatarItemCommentListFragment);
        this.commentImageView = (ImageView) itemView.findViewById(R.id.ivCommentItemCommentListFragment);
        this.typeView = (ImageView) itemView.findViewById(R.id.ivTypeItemCommentListFragment);
        this.messageView = (TextView) itemView.findViewById(R.id.tvCommentItemCommentListFragment);

        this.voteGroup = (RadioGroup) itemView.findViewById(R.id.rbgUserLikeItemCommentListFragment);
        this.likeButton = (RadioButton) itemView.findViewById(R.id.rbLikeItemCommentListFragment);
        this.dislikeButton = (RadioButton) itemView.findViewById(R.id.rbDislikeItemCommentListFragment);

        this.replyView = (TextView) itemView.findViewById(R.id.tvRespondItemCommentListFragment);

        // Called last, so every view field is assigned before bind uses it.
        bind(cursor);
    }



    /**
     * Every column is looked up by name with getColumnIndexOrThrow, so a cursor that lacks any of
     * them throws IllegalArgumentException. A null cursor leaves the holder and its views
     * unchanged.
     */
    public final void bind(Cursor cursor) {

        if (cursor != null) {
            this.rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));

            this.eventId = cursor.getString(
                    cursor.getColumnIndexOrThrow("comment_event_id"));
            this.commentId = cursor.getString(
                    cursor.getColumnIndexOrThrow("comment_comment_id"));

            // User info
            this.userNick = cursor.getString(
                    cursor.getColumnIndexOrThrow("comment_user_nick"));
            String userImage = cursor.getString(
                    cursor.getColumnIndexOrThrow("comment_user_image"));
            // The in-cloud flags are stored as integers, and only the value 1 counts as true where
            // they are passed on below.
            int userImageInAmazon = cursor.getInt(
                    cursor.getColumnIndexOrThrow("comment_user_image_in_amazon"));
            long userCreated = cursor.getLong(
                    cursor.getColumnIndexOrThrow("comment_user_created"));
            // The author's creation time is wrapped in a Calendar because buildImagePath takes
            // one.
            Calendar userDate = Calendar.getInstance();
            userDate.setTimeInMillis(userCreated);

            long sentDate = cursor.getLong(
                    cursor.getColumnIndexOrThrow("comment_sent_at"));
            // This field is the send time shown in timeView.
            this.createdDate = Calendar.getInstance(Locale.getDefault());
            this.createdDate.setTime(new Date(sentDate));

            String message = cursor.getString(
                    cursor.getColumnIndexOrThrow("comment_message"));
            String image = cursor.getString(
                    cursor.getColumnIndexOrThrow("comment_image"));
            int imageInAmazon = cursor.getInt(
                    cursor.getColumnIndexOrThrow("comment_is_in_amazon"));

            long cachedAt = cursor.getLong(
                    cursor.getColumnIndexOrThrow("comment_created_at"));
            // Holds comment_created_at and is only passed to
            // buildAdaptImagePath, while timeView keeps the send time.
            Calendar createdAt = Calendar.getInstance();
            createdAt.setTimeInMillis(cachedAt);


            this.likes = cursor.getInt(
                    cursor.getColumnIndexOrThrow("comment_likes"));
            this.position = cursor.getInt(
                    cursor.getColumnIndexOrThrow("comment_position"));
            this.dislikes = cursor.getInt(
                    cursor.getColumnIndexOrThrow("comment_dislikes"));
            String type = cursor.getString(
                    cursor.getColumnIndexOrThrow("comment_type"));
            this.userVote = cursor.getInt(
                    cursor.getColumnIndexOrThrow("comment_user_vote"));


            this.status = cursor.getString(cursor.getColumnIndexOrThrow("comment_status"));

            // Show user nick
            this.nickView.setText(this.userNick);

            // Show position
            this.positionView.setText(
                    context.getString(R.string.tv_sharp_position_comment_list_fragment,
                            String.valueOf(this.position)));

            // Set response text listener
            this.replyView.setOnClickListener(new ReplyClickListener(this));


            // Date comment
            this.timeView.setText(DateFormatter.format(this.createdDate, this.context));

            // Show type
            if (type.equalsIgnoreCase("band")) {
                // comment_type must not be null here. Only "band", in any case, shows the marker,
                // and INVISIBLE keeps the marker's space in the row.
                this.typeView.setVisibility(View.VISIBLE);
            } else {
                this.typeView.setVisibility(View.INVISIBLE);
            }

            // User Avatar
            String userImagePath = UserList.buildImagePath(
                    this.userNick,
                    userDate,
                    userImage,
                    (userImageInAmazon == 1));

            // The avatar key depends only on the nick, so all rows by one author share one cached
            // avatar. When no path is built, the default drawable is set and nothing is queued.
            if (userImagePath != null) {
                String userImageKey = UserList.userListKey(this.userNick);
                avatarDownloader.addImageRequest(
                        userImagePath,
                        UserList.getUsersDirectory(),
                        userImageKey,
                        this.avatarView);
            } else {
                this.avatarView.setImageResource(R.drawable.iv_user_avatar_default);
            }


            // Comment Image
            String imagePath = CommentEvent.buildAdaptImagePath(
                    this.commentId,
                    createdAt,
                    image, (imageInAmazon == 1));
            // Unlike CommentItemBinder, this requests any non-null path without checking for http,
            // and it makes the image tappable. The key pairs commentId with position, which is the
            // same key ImageClickListener uses to find the cached file.
            if (imagePath != null) {
                String imageKey = CommentEvent.buildCommentListKey(this.commentId, this.position);
                imageDownloader.addImageRequest(
                        imagePath,
                        CommentEvent.getCommentsDirectory(),
                        imageKey,
                        this.commentImageView);
                this.commentImageView.setVisibility(View.VISIBLE);
                // A new listener is attached on each bind. It reads the holder's fields when
                // tapped, so it opens the image of the comment currently bound.
                this.commentImageView.setOnClickListener(new ImageClickListener(this));
            } else {
                // Hiding the view leaves in place any click listener that an earlier bind attached
                // to it.
                this.commentImageView.setVisibility(View.GONE);
            }

            // Message
            if (message != null) {
                // Lets taps on the link spans that Html.fromHtml builds from the message open
                // those links.
                this.messageView.setMovementMethod(LinkMovementMethod.getInstance());
                this.messageView.setText(
                        Html.fromHtml(message));
                this.messageView.setVisibility(View.VISIBLE);
            } else {
                this.messageView.setVisibility(View.GONE);
            }

            // The vote listener is removed before check and clearCheck below. Otherwise restoring
            // the stored vote would fire LikeCheckedListener, count it as a new vote and call the
            // listener again.
            this.voteGroup.setOnCheckedChangeListener(null);

            // Mark like and dislike. And set its values
            this.likeButton.setText(String.valueOf(this.likes));
            this.dislikeButton.setText(String.valueOf(this.dislikes));
            // For example, userVote 1 checks the like button, -1 checks the dislike button, and 0
            // or any other value clears both.
            if (this.userVote == 1) {
                this.voteGroup.check(R.id.rbLikeItemCommentListFragment);
            } else if (this.userVote == -1) {
                this.voteGroup.check(R.id.rbDislikeItemCommentListFragment);
            } else {
                this.voteGroup.clearCheck();
            }

            // Disabling the RadioGroup does not disable its child buttons, so each button is
            // disabled explicitly as well.
            if (!this.editable) {
                this.voteGroup.setEnabled(false);
                this.dislikeButton.setEnabled(false);
                this.likeButton.setEnabled(false);
            } else {
                this.voteGroup.setEnabled(true);
                this.dislikeButton.setEnabled(true);
                this.likeButton.setEnabled(true);
                // Attached only after the stored vote has been restored, so only changes the user
                // makes reach it.
                this.voteGroup.setOnCheckedChangeListener(new LikeCheckedListener(this));
            }
        }
    }

}
