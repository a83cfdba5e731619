/*
 * Abstract ErrorCallback subtype that adds nothing beyond passing the context to the parent
 * constructor.
 */
package com.allalor.android.net.callbacks;

import android.content.Context;

import com.allalor.android.api.ErrorCallback;

public abstract class BaseEventCallback extends ErrorCallback {

    public BaseEventCallback(Context context) {
        super(context);
    }

}
