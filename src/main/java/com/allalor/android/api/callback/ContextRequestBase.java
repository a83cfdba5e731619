/*
 * Abstract base whose only job is to hand its Context to ErrorCallback's constructor.
 */
package com.allalor.android.api.callback;

import android.content.Context;

import com.allalor.android.api.ErrorCallback;

public abstract class ContextRequestBase extends ErrorCallback {

	public ContextRequestBase(Context context) {
		super(context);
	}

}
