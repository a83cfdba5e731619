/*
 * Push message for a general notification that carries the parsed StoredNotification along with
 * its display text.
 */
package com.allalor.android.gcm.notification;

import android.graphics.Bitmap;

import com.allalor.android.notification.model.StoredNotification;

public final class NotificationPushMessage extends PushMessage {

    public StoredNotification info;
    
    
    public NotificationPushMessage(String title, String text, Bitmap image, StoredNotification info) {
        super(title, text, image);
        this.info = info;
    }
    
    @Override
    public int getType() {
        // Reports 2, while TalkPushMessage reports 1.
        return 2;
    }
}
