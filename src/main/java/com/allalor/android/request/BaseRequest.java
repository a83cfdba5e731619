/*
 * Abstract ErrorCallback subclass that only forwards its Context to the superclass.
 */
package com.allalor.android.request;

import android.content.Context;

import com.allalor.android.api.ErrorCallback;

public abstract class BaseRequest extends ErrorCallback {

    public BaseRequest(Context context) {
        super(context);
    }

}
