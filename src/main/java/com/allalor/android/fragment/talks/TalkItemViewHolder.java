/*
 * Caches the views of one talk-list row and fills them from a cursor row. The constructor finds
 * the views, hides the delete checkbox and binds the first row; later bind calls reuse the holder.
 * Each bind reads the talk's user, unread count and last message, and sets the texts and
 * background. It starts an avatar download when the image path is a web address. In selection mode
 * it shows a checkbox whose changes reach the SelectionListener through TalkItemCheckListener.
 */
package com.allalor.android.fragment.talks;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.R;
import com.allalor.android.user.model.UserList;
import com.allalor.android.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TalkItemViewHolder {

    private long rowId;
    BitmapDownloader avatarDownloader;
    BitmapDownloader thumbnailDownloader;
    private long messageId;
    private String messageServerId;
    private Calendar messageTime;
    /**
     * TalkItemCheckListener reads this when the checkbox changes, so it reports the row last
     * bound.
     */
    String nick;
    private CheckBox deleteCheckBox;
    private Context context;
    private View itemView;
    private TextView nameView;
    private TextView nickView;
    private TextView timeView;
    private ImageView avatarView;
    private TextView messageView;
    SelectionListener selectionListener;
    private boolean isPro;

    public TalkItemViewHolder(Context context, View itemView, Cursor cursor, BitmapDownloader iconDownloader, BitmapDownloader smallPictureDownloader, SelectionListener selectionListener) {
        this.context = context;
        this.itemView = itemView;
        this.avatarDownloader = iconDownloader;
        this.thumbnailDownloader = smallPictureDownloader;
        this.selectionListener = selectionListener;

        this.nameView = (TextView) this.itemView.findViewById(R.id.tvNameItemTalkListFragment);
        this.nickView = (TextView) this.itemView.findViewById(R.id.tvNickItemTalkListFragment);
        this.timeView = (TextView) this.itemView.findViewById(R.id.tvTimeItemTalkListFragment);
        this.avatarView = (ImageView) this.itemView.findViewById(R.id.ivItemTalkListFragment);
        this.messageView = (TextView) this.itemView.findViewById(R.id.tvMessageItemTalkListFragment);
        this.deleteCheckBox = (CheckBox) this.itemView.findViewById(R.id.ckDeleteTalkListFragment);
        this.deleteCheckBox.setVisibility(View.GONE);
        // Starts with the selection box hidden and no selected nicks.
        bind(cursor, false, null);
    }

    /**
     * A null cursor leaves the row as it was. Every named column must be in the cursor, since
     * getColumnIndexOrThrow throws IllegalArgumentException otherwise, and nicksSelected must be
     * non-null whenever showSelectionBox is true.
     */
    public void bind(Cursor cursor, boolean showSelectionBox, ArrayList nicksSelected) {
        if (cursor != null) {
            this.rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            this.nick = cursor.getString(cursor.getColumnIndexOrThrow("talk_user_nick"));
            // This user creation time, not the message time, goes into UserList.buildImagePath
            // below.
            final long timeMillis = cursor.getLong(cursor.getColumnIndexOrThrow("talk_user_created"));
            final Calendar created = Calendar.getInstance();
            created.setTimeInMillis(timeMillis);
            final String image = cursor.getString(cursor.getColumnIndexOrThrow("talk_user_image"));
            final int isInAmazon = cursor.getInt(cursor.getColumnIndexOrThrow("talk_user_image_is_in_amazon"));
            final int pro = cursor.getInt(cursor.getColumnIndexOrThrow("talk_is_pro"));
            this.isPro = pro == 1;
            final int unreads = cursor.getInt(cursor.getColumnIndexOrThrow("talk_unreads"));

            this.messageId = cursor.getLong(cursor.getColumnIndexOrThrow("msg_id"));
            this.messageServerId = cursor.getString(cursor.getColumnIndexOrThrow("message_server_id"));

            // The listener is removed before the checked state is restored, so setChecked on a
            // recycled row is not reported as a user selection.
            deleteCheckBox.setOnCheckedChangeListener(null);
            if (showSelectionBox) {
                deleteCheckBox.setVisibility(View.VISIBLE);
                if (nicksSelected.contains(nick)) {
                    deleteCheckBox.setChecked(true);
                } else {
                    deleteCheckBox.setChecked(false);
                }
                deleteCheckBox.setOnCheckedChangeListener(new TalkItemCheckListener(this));
            } else {
                deleteCheckBox.setVisibility(View.GONE);
            }

            // msg_created_at is read as milliseconds since the epoch.
            long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("msg_created_at"));

            this.messageTime = Calendar.getInstance(Locale.getDefault());
            this.messageTime.setTime(new Date(timestamp));

            final String message = cursor.getString(cursor.getColumnIndexOrThrow("msg_text"));

            // The name the talk stores for the user; the nick when it has none.
            final String name = cursor.getString(cursor.getColumnIndexOrThrow("talk_user_name"));
            nameView.setText(name != null && !name.isEmpty() && !name.equalsIgnoreCase("null") ? name : nick);
            nickView.setText(context.getString(R.string.tv_at_nick_talk_list_fragment, nick));
            timeView.setText(DateFormatter.format(messageTime, context));

            // Rows with any unread message get a dark gray background; the white branch resets
            // recycled rows.
            if (unreads > 0) {
                itemView.setBackgroundColor(Color.DKGRAY);
            } else {
                itemView.setBackgroundColor(Color.WHITE);
            }

            final String imageUrl = UserList.buildImagePath(nick, created, image, isInAmazon == 1);
            // A null path, or any path not starting with "http" (which also covers https), shows
            // the default image instead of being downloaded.
            if (imageUrl != null && imageUrl.startsWith("http")) {
                // The avatar is cached in the users directory under the nick's key.
                avatarDownloader.addImageRequest(imageUrl, UserList.getUsersDirectory(), UserList.userListKey(nick), avatarView);
            } else {
                avatarView.setImageResource(R.drawable.iv_event_list_default);
            }
            // Rows without a last message hide the text view; visibility is set both ways because
            // rows are reused.
            if (message != null) {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.GONE);
            }
        }
    }
}
