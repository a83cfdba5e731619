/*
 * Abstract ErrorCallback that only passes its Context to the superclass constructor.
 */
package com.allalor.android.api.callback2;

import android.content.Context;

import com.allalor.android.api.ErrorCallback;

public abstract class BasicContextCallback extends ErrorCallback {
    public BasicContextCallback(Context context) {
        super(context);
    }
}
