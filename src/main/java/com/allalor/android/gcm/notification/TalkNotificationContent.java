/*
 * Builds a talk push's title from the talk's display name, its text from the newest stored
 * message, and its image from the sender's cached avatar file.
 */
package com.allalor.android.gcm.notification;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.activeandroid.ActiveAndroid;
import com.allalor.android.R;
import com.allalor.android.talk.model.Talk;
import com.allalor.android.user.model.UserList;
import com.allalor.android.utils.EventImageUrlBuilder;

import java.io.File;

public final class TalkNotificationContent {
    public Context context;
    public String text;
    public String title;
    public Bitmap image;
    public Talk talk;
    
    
    public TalkNotificationContent(Context context, Talk talk) {
        this.context = context;
        this.talk = talk;
        // This default stays when the talk has no stored messages.
        text = this.context.getString(R.string.tv_message_image_talk_push);
        title = this.context.getString(R.string.tv_title_talk_push, this.talk.getDisplayName());
        
        // The newest message of the talk becomes the notification text
        String sql = "select m.msg_user_nick, m.Id as _id, m.msg_created_at, m.msg_id, m.msg_text from " +
                "pb_talk_message" + " m where m.msg_talk_id = " + talk.getId() +
                " order by m.msg_created_at DESC Limit  1";
        // The talk id is inlined into the SQL; only msg_text is read from the single row returned.
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                text = cursor.getString(cursor.getColumnIndex("msg_text"));
            }
            cursor.close();
        }
        
        Bitmap bitmap;
        // The avatar is read only from the local users folder under the user's list key;
        // decodeFile gives null when the file is missing or undecodable, and that null goes to
        // processBitmap as is.
        File imageFile = new File(UserList.getUsersDirectory(), UserList.userListKey(talk.userNick));
        bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        
        image = EventImageUrlBuilder.processBitmap(bitmap);
    }
}
