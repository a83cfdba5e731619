/*
 * Binds one notification cursor row to a reusable list item view: the text, the sent time, the
 * read-state background, and a picture and tap handler chosen by the row's code. The constructor
 * looks up the child views once and binds the first row, and bind runs again each time the view
 * shows another row. Each click listener is created fresh per bind and reads notificationId,
 * codeWhere, codeWhat and actionListener from this holder at tap time, so those fields must
 * describe the current row. Pictures go through one of two BitmapDownloader instances, and the
 * action one is used only for USE rows.
 */
package com.allalor.android.fragment.notification;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.AppHelper;
import com.allalor.android.R;
import com.allalor.android.band.model.BandList;
import com.allalor.android.notification.model.EventNotification;
import com.allalor.android.notification.model.FriendNotification;
import com.allalor.android.notification.model.MessageNotification;
import com.allalor.android.notification.model.NotificationParser;
import com.allalor.android.notification.model.PositionNotification;
import com.allalor.android.notification.model.RankNotification;
import com.allalor.android.notification.model.ReferenceNotification;
import com.allalor.android.notification.model.UserNotification;
import com.allalor.android.user.model.UserList;
import com.allalor.android.utils.DateFormatter;
import com.allalor.android.utils.EventImageUrlBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Class for view holder pattern in notifications list
 *
 */
public final class NotificationViewHolder {

    /**
     * The row root; every bind with a cursor replaces its click listener and background.
     */
    private View itemView;
    private long rowId;

    /**
     * Package-private so the click listeners can read the current row's ids when tapped. All three
     * are overwritten by each bind with a non-null cursor.
     */
    String notificationId;
    private String code;
    String codeWhere;
    String codeWhat;
    /**
     * Raw options string, handed to a NotificationParser method by each code's branch. A null
     * value skips parsing for every code except EMB.
     */
    private String options;
    /**
     * A new Calendar in the default locale on each bind, holding not_sent_at.
     */
    private Calendar sentAt;

    /**
     * Downloader for band and user pictures. USE pictures go through actionImageDownloader
     * instead, into their own directory.
     */
    private BitmapDownloader imageDownloader;

    private TextView messageView;
    private ImageView imageView;
    private TextView timeView;
    private CheckBox checkBox;

    /**
     * May be null. In that case bind attaches no row click listeners and the checkbox listener
     * ignores toggles.
     */
    NotificationActionListener actionListener;
    private Context context;
    private BitmapDownloader actionImageDownloader;

    /**
     * Constructor
     *
     * @param context         the context to bae used
     * @param itemView        the view associated to this view holder
     * @param cursor          the cursor containing the notification position
     * @param imageDownloader the downloader to be used to bring up the images in notification rows
     * @param actionListener
     */
    public NotificationViewHolder(
        Context context,
        View itemView,
        Cursor cursor,
        BitmapDownloader imageDownloader,
        BitmapDownloader actionImageDownloader,
        NotificationActionListener actionListener) {

        super();
        this.context = context;
        this.itemView = itemView;
        this.actionListener = actionListener;
        this.imageDownloader = imageDownloader;
        this.actionImageDownloader = actionImageDownloader;

        // The views must be found before the bind call below, which writes into them.
        messageView = (TextView) this.itemView.findViewById(R.id.tvMessageItemNotificationListFragment);
        timeView = (TextView) this.itemView.findViewById(R.id.tvTimeItemNotificationListFragment);
        imageView = (ImageView) itemView.findViewById(R.id.ivItemNotificationListFragment);
        checkBox = (CheckBox) itemView.findViewById(R.id.ckDeleteNotificationListFragment);
        checkBox.setVisibility(View.GONE);

        // First bind runs with delete mode off, so the null list is never read. A null cursor
        // leaves the views as inflated.
        this.bind(cursor, false, null);
    }

    /**
     * Sets the notification data that will be used in the holder pattern
     *
     * @param cursor
     * @param isDeleting
     * @param notificationsToDelete
     */
    public final void bind(Cursor cursor, boolean isDeleting, ArrayList<String> notificationsToDelete) {

        // A null cursor changes nothing, so the holder keeps the previous row's data and views.
        // Otherwise the cursor must already sit on the row to show.
        if (cursor != null) {

            // params
            this.rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            // getColumnIndexOrThrow throws IllegalArgumentException when the query lacks a column.
            // The code value must be non-null, since the branches below call equalsIgnoreCase on
            // it.
            this.code = cursor.getString(cursor.getColumnIndexOrThrow("not_code"));
            this.notificationId = cursor.getString(cursor.getColumnIndexOrThrow("not_notification_id"));
            this.codeWhat = cursor.getString(cursor.getColumnIndexOrThrow("not_code_what"));
            this.codeWhere = cursor.getString(cursor.getColumnIndexOrThrow("not_code_where"));
            this.options = cursor.getString(cursor.getColumnIndexOrThrow("not_options"));
            long postedAt = cursor.getLong(cursor.getColumnIndexOrThrow("not_sent_at"));
            // Date(long) reads not_sent_at as milliseconds since the epoch, so 60000 means one
            // minute after it.
            this.sentAt = Calendar.getInstance(Locale.getDefault());
            sentAt.setTime(new Date(postedAt));

            // A value of 0 picks the unread background at the end; any other value counts as read.
            int isRead = cursor.getInt(cursor.getColumnIndexOrThrow("not_is_read"));

            // We reset previous checked listener in any case,
            // so setChecked does not fire a new notification
            checkBox.setOnCheckedChangeListener(null);

            // In delete mode notificationsToDelete must be non-null, and the box is checked
            // exactly when it contains this row's notificationId.
            if (isDeleting) {
                checkBox.setVisibility(View.VISIBLE);
                if (notificationsToDelete.contains(notificationId)) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this));
            } else {
                // Outside delete mode the box is hidden with no listener, because the previous one
                // was cleared above.
                checkBox.setVisibility(View.GONE);
            }

            // This default text is kept for any code that matches none of the branches below,
            // and for a row without options (only EMB needs none). A recycled row drops the
            // previous row's tap and picture.
            String message = context.getString(R.string.tv_default_notification_list_fragment);
            itemView.setOnClickListener(null);
            // Checked before any code branch, so no parser receives null options. For example, a
            // UFM row with null options gets the default text and icon and no tap handler.
            if (options == null && !code.equalsIgnoreCase("EMB")) {
                this.imageView.setImageResource(R.drawable.ic_use_default_notifications_fragment);
            } else if (code.equalsIgnoreCase("BCE")) {

                EventNotification optionsBce = NotificationParser.parseEvent(options);

                optionsBce.createdAt.getTimeInMillis();

                message = context.getString(R.string.tv_bce_notification_list_fragment, codeWhat, optionsBce.venue);

                // The band picture uses the band directory and a key derived from codeWhat. A null
                // url from getImagePath shows the band placeholder instead.
                File directory = BandList.getBandsDir();
                String key = BandList.getColumnName(codeWhat);
                String url = BandList.getImagePath(codeWhat, optionsBce.createdAt, optionsBce.imageFile, optionsBce.isAmazon());
                if (url != null) {
                    this.imageDownloader.addImageRequest(url, directory, key, this.imageView);
                } else {
                    this.imageView.setImageResource(R.drawable.iv_band_list_default);
                }

                // The listener is built with the parsed options but reports only holder fields
                // when tapped.
                if (actionListener != null) {
                    itemView.setOnClickListener(new BceClickListener(this, optionsBce));
                }
            } else if (code.equalsIgnoreCase("UFM")) {

                // UFM, UHF, UMN, URC and ULC all fetch the picture of the user in codeWhat into
                // the users directory. Each falls back to the avatar placeholder when no url is
                // built.
                UserNotification optionsUFM = NotificationParser.parseUser(options);

                message = context.getString(R.string.tv_ufm_notification_list_fragment, codeWhat);

                File directory = UserList.getUsersDirectory();
                String key = UserList.userListKey(codeWhat);
                String url = UserList.buildImagePath(codeWhat, optionsUFM.createdAt, optionsUFM.imageFile, optionsUFM.isAmazon());
                if (url != null) {
                    this.imageDownloader.addImageRequest(url, directory, key, this.imageView);
                } else {
                    this.imageView.setImageResource(R.drawable.iv_user_avatar_default);
                }
                if (actionListener != null) {
                    itemView.setOnClickListener(new UfmClickListener(this, optionsUFM));
                }
            } else if (code.equalsIgnoreCase("UHF")) {

                FriendNotification optionsUHF = NotificationParser.parseFriend(options);

                message = context.getString(R.string.tv_uhf_notification_list_fragment, codeWhat);

                File directory = UserList.getUsersDirectory();
                String key = UserList.userListKey(codeWhat);
                String url = null;
                // Only this branch null-checks its parsed options; a null result leaves url null
                // and shows the avatar placeholder.
                if (optionsUHF != null) {
                    url = UserList.buildImagePath(codeWhat, optionsUHF.createdAt, optionsUHF.imageFile, optionsUHF.isAmazon());
                }
                if (url != null) {
                    this.imageDownloader.addImageRequest(url, directory, key, this.imageView);
                } else {
                    this.imageView.setImageResource(R.drawable.iv_user_avatar_default);
                }
                if ((actionListener != null)) {
                    // The listener is still set when optionsUHF is null, because UhfClickListener
                    // reads only holder fields on click.
                    itemView.setOnClickListener(new UhfClickListener(this, optionsUHF));
                }
            } else if (code.equalsIgnoreCase("UMN")) {

                PositionNotification optionsUMN = NotificationParser.parsePosition(options);

                // UMN, URC and ULC also put the parsed eventName into the message.
                message = context.getString(R.string.tv_umn_notification_list_fragment, codeWhat, optionsUMN.eventName);

                File directory = UserList.getUsersDirectory();
                String key = UserList.userListKey(codeWhat);
                String url = UserList.buildImagePath(codeWhat, optionsUMN.createdAt, optionsUMN.imageFile, optionsUMN.isAmazon());
                if (url != null) {
                    this.imageDownloader.addImageRequest(url, directory, key, this.imageView);
                } else {
                    this.imageView.setImageResource(R.drawable.iv_user_avatar_default);
                }
                if (actionListener != null) {
                    // The parsed position is captured in the listener here and sent later with
                    // onCommentSelected.
                    itemView.setOnClickListener(new UmnClickListener(this, optionsUMN));
                }
            } else if (code.equalsIgnoreCase("URC")) {

                ReferenceNotification optionsURC = NotificationParser.parseReference(options);

                message = context.getString(R.string.tv_urc_notification_list_fragment, codeWhat, optionsURC.eventName);

                File directory = UserList.getUsersDirectory();
                String key = UserList.userListKey(codeWhat);
                String url = UserList.buildImagePath(codeWhat, optionsURC.createdAt, optionsURC.imageFile, optionsURC.isAmazon());
                if (url != null) {
                    this.imageDownloader.addImageRequest(url, directory, key, this.imageView);
                } else {
                    this.imageView.setImageResource(R.drawable.iv_user_avatar_default);
                }
                if (actionListener != null) {
                    // Both position and refPosition are fixed now and sent later with
                    // onReactionSelected.
                    itemView.setOnClickListener(new UrcClickListener(this, optionsURC));
                }
            } else if (code.equalsIgnoreCase("ULC")) {

                RankNotification optionsULC = NotificationParser.parseRank(options);

                message = context.getString(R.string.tv_ulc_notification_list_fragment, codeWhat, optionsULC.eventName);

                File directory = UserList.getUsersDirectory();
                String key = UserList.userListKey(codeWhat);
                String url = UserList.buildImagePath(codeWhat, optionsULC.createdAt, optionsULC.imageFile, optionsULC.isAmazon());
                if (url != null) {
                    this.imageDownloader.addImageRequest(url, directory, key, this.imageView);
                } else {
                    this.imageView.setImageResource(R.drawable.iv_user_avatar_default);
                }
                if (actionListener != null) {
                    // The rank position is fixed now and sent later with onLikeSelected.
                    itemView.setOnClickListener(new UlcClickListener(this, optionsULC));
                }
            } else if (code.equalsIgnoreCase("EMB")) {

                // EMB rows need no options.
                message = context.getString(R.string.tv_emb_notification_list_fragment);
                // EMB downloads nothing; the fixed icon replaces any picture left from the
                // previous row.
                this.imageView.setImageResource(R.drawable.ic_use_default_notifications_fragment);

                if (actionListener != null) {
                    itemView.setOnClickListener(new EmbClickListener(this));
                }
            } else if (code.equalsIgnoreCase("USE")) {

                MessageNotification optionsUSE = NotificationParser.parseMessage(options);

                // The shown text comes straight from the parsed message1 rather than from a string
                // resource.
                message = optionsUSE.message1;

                // Action pictures use their own directory, the action downloader and a key of
                // "action_" plus codeWhat; codeWhat "42" gives "action_42".
                File directory = AppHelper.getSubDirectory("/actions/");
                String key = "action_" + codeWhat;
                String url = EventImageUrlBuilder.buildImageUrl("images/activities", optionsUSE.createdAt, this.codeWhat, optionsUSE.imageFile, 1, optionsUSE.isAmazon());
                if (url != null) {
                    // The placeholder goes in first, so the reused view shows it until the queued
                    // download replaces it.
                    this.imageView.setImageResource(R.drawable.ic_use_default_notifications_fragment);
                    this.actionImageDownloader.addImageRequest(url, directory, key, this.imageView);
                } else {
                    this.imageView.setImageResource(R.drawable.ic_use_default_notifications_fragment);
                }

                if (actionListener != null) {
                    // The listener keeps the whole parsed message and passes it to
                    // onActionSelected.
                    itemView.setOnClickListener(new UseClickListener(this, optionsUSE));
                }
            } else {
                // An unknown code keeps the default text, gets the default icon, and stays without
                // a click listener.
                this.imageView.setImageResource(R.drawable.ic_use_default_notifications_fragment);
            }

            // Every row gets its text, time and background set here.
            messageView.setText(message);

            this.timeView.setText(DateFormatter.format(sentAt, context));

            // The read state only picks the background color, so a row read elsewhere changes
            // color on its next bind.
            if (isRead == 0) {
                itemView.setBackgroundResource(R.color.bg_color_unread_notification_list_view);
            } else {
                itemView.setBackgroundResource(R.color.bg_color_read_notification_list_view);
            }
        }
    }
}
