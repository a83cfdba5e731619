/*
 * Push message for a talk, keeping the sender's nick and a Bundle with it.
 */
package com.allalor.android.gcm.notification;

import android.graphics.Bitmap;
import android.os.Bundle;

public final class TalkPushMessage extends PushMessage {

    public String talkNick;
    public Bundle extras;
    
    
    public TalkPushMessage(String title, String text, Bitmap image, String talkNick) {
        super(title, text, image);
        this.talkNick = talkNick;
        extras = new Bundle();
        // The same nick is kept under the "talk_nick" key.
        extras.putString("talk_nick", talkNick);
    }
    
    @Override
    public int getType() {
        return 1;
    }
}
