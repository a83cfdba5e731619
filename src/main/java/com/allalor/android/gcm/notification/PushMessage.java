/*
 * Common base for parsed push messages: a title, text and image set at construction and read
 * through final getters, with each subclass giving its own type number. startParsing turns an
 * incoming Intent into one of these in the background.
 */
package com.allalor.android.gcm.notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dradania.android.restful.service.RestfulManager;

import java.io.Serializable;

public abstract class PushMessage implements Serializable {
    
    protected String text;
    protected String title;
    protected Bitmap image;


    public PushMessage(String title, String text, Bitmap image) {
        super();
        this.title = title;
        this.text = text;
        this.image = image;
    }
    
    public abstract int getType();

    public final String getText() {
        return text;
    }

    public final String getTitle() {
        return title;
    }

    public final Bitmap getImage() {
        return image;
    }
    
    /**
     * A null intent starts nothing and the listener is never called.
     */
    public static void startParsing(Context context, RestfulManager manager, Intent intent, PushParseListener listener) {
        if (intent != null) {
            PushParseTask task = new PushParseTask(context, manager, intent, listener);
            task.execute();
        }
    }
}
