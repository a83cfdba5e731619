/*
 * Holds the child views of one checked-in-user row and fills them from the cursor's current row.
 * The constructor looks up the views once and calls bind straight away. bind is public, so it can
 * be called again to refill the same views from another row. bind reads the row's columns, sets
 * the name, nick and message texts, asks the BitmapDownloader for the avatar or shows a default
 * drawable, and sets up the follow checkbox. Clicks go through a CheckedUserClickListener and
 * checkbox changes through a CheckedChangeListener, each given this holder.
 */
package com.allalor.android.fragment.userlist;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.R;
import com.allalor.android.user.model.UserList;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class CheckedUserViewHolder {
    
    private long userId;
    private String currentUserNick;
    private Context context;
    private View itemView;
    /**
     * Package-private so CheckedUserClickListener can read the nick of the row that was clicked.
     */
    String userNick;
    private Calendar createdAt;
    /**
     * May be null, in which case row clicks are ignored.
     */
    UserItemListener listener;
    BitmapDownloader imageDownloader;
    
    private CheckBox followCheckBox;
    private ImageView avatarView;
    private TextView nickView;
    private TextView nameView;
    private TextView messageView;

    public CheckedUserViewHolder(Context context, String currentUserNick, View itemView, Cursor cursor, BitmapDownloader imageDownloader,final UserItemListener listener) {
        this.context = context;
        this.itemView = itemView;
        this.currentUserNick = currentUserNick;
        this.imageDownloader = imageDownloader;
        this.listener = listener;
        this.followCheckBox = (CheckBox) this.itemView.findViewById(R.id.ckFollowingItemUserListCheckedFragment);
        this.avatarView = (ImageView) this.itemView.findViewById(R.id.ivItemUserListCheckedFragment);
        this.nickView = (TextView) this.itemView.findViewById(R.id.tvNickItemUserListCheckedFragment);
        this.nameView = (TextView) this.itemView.findViewById(R.id.tvNameItemUserListCheckedFragment);
        this.messageView = (TextView) this.itemView.findViewById(R.id.tvMessageItemUserListCheckedFragment);
        
        bind(cursor);
    }
    
    public final void bind(Cursor cursor) {
        // A null cursor leaves every view and field as it was.
        if (cursor != null) {
            // The listener reads userNick only at click time, so it reports the nick from the
            // latest bind.
            this.itemView.setOnClickListener(new CheckedUserClickListener(this));
            this.userId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            this.userNick = cursor.getString(cursor.getColumnIndexOrThrow("user_checked_user_nick"));
            
            // Stored as milliseconds since the epoch and turned into a default-locale Calendar,
            // which buildImagePath takes below.
            long createdAtInMilliseconds = cursor.getLong(cursor.getColumnIndexOrThrow("user_checked_created_at"));
            this.createdAt = Calendar.getInstance(Locale.getDefault());
            this.createdAt.setTime(new Date(createdAtInMilliseconds));
            
            String name = cursor.getString(cursor.getColumnIndexOrThrow("user_checked_user_name"));
            // Stored as an integer flag; only 1 counts as following, so 0 or 2 leave the box
            // unchecked.
            boolean following = cursor.getInt(cursor.getColumnIndexOrThrow("user_checked_user_im_following")) == 1;
            String userImage = cursor.getString(cursor.getColumnIndexOrThrow("user_checked_user_image"));
            int userIsInAmazon = cursor.getInt(cursor.getColumnIndexOrThrow("user_checked_is_in_amazon"));
            cursor.getString(cursor.getColumnIndexOrThrow("user_checked_user_surname"));
            String message = cursor.getString(cursor.getColumnIndexOrThrow("user_checked_user_message"));
            
            // The literal text "null", in any letter case, counts as missing, so a message stored
            // as "NULL" shows as empty.
            if (message != null && !message.isEmpty() && !message.equalsIgnoreCase("null")) {
               this.messageView.setText(message);
            } else {
                this.messageView.setText("");
            }
            
            // With a usable name, the name view shows it upper-cased and the nick view shows the
            // formatted nick. Without one, the nick view is cleared and the formatted nick moves
            // into the name view.
            if (name != null && !name.isEmpty() && !name.equalsIgnoreCase("null")) {
                this.nameView.setText(name.toUpperCase());
                this.nickView.setText(this.context.getString(R.string.tv_at_nick_user_list_fragment, this.userNick));
                
            } else {
                this.nickView.setText("");
                this.nameView.setText(this.context.getString(R.string.tv_at_nick_user_list_fragment, this.userNick));
            }
            // Only a path starting with "http" goes to the downloader, keyed by the nick and
            // stored under the users directory. A null path or any other path shows the default
            // avatar.
            String imagePath = UserList.buildImagePath(this.userNick, this.createdAt, userImage, userIsInAmazon == 1);
            if (imagePath != null && imagePath.startsWith("http")) {
                imageDownloader.addImageRequest(
                        imagePath, 
                        UserList.getUsersDirectory(), 
                        UserList.userListKey(this.userNick), 
                        this.avatarView);
            } else {
                this.avatarView.setImageResource(R.drawable.iv_user_avatar_default);
            }
            
            // The old listener is removed first, so setting the bound value below does not fire a
            // change event.
            this.followCheckBox.setOnCheckedChangeListener(null);
            
            // The checkbox stays visible unless both nicks are present and equal ignoring case.
            // For example, "Ana" and "ana" hide it, while a null on either side shows it.
            if (this.userNick == null 
                    || this.currentUserNick == null 
                    || !this.userNick.equalsIgnoreCase(this.currentUserNick)) {
                this.followCheckBox.setVisibility(View.VISIBLE);
                
                if (this.userNick == null 
                        || this.currentUserNick == null 
                        || !this.userNick.equalsIgnoreCase(this.currentUserNick)) {
                    this.followCheckBox.setVisibility(View.VISIBLE);
                    this.followCheckBox.setChecked(following);
                    this.followCheckBox.setOnCheckedChangeListener(
                            new CheckedChangeListener(this));
                } else {
                    this.followCheckBox.setVisibility(View.INVISIBLE);
                }
            } else {
                this.followCheckBox.setVisibility(View.INVISIBLE);
            }
        }
    }
}
