/*
 * Abstract handler base whose only code forwards the given Android Context to the ErrorCallback
 * constructor.
 */
package com.allalor.android.api.handler;

import android.content.Context;

import com.allalor.android.api.ErrorCallback;

/**
 * Handler generic
 * 
 *
 */
public abstract class BaseBodyHandler extends ErrorCallback {

    public BaseBodyHandler(Context c) {
        super(c);
    }

}
