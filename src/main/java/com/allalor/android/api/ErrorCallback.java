/*
 * Base callback that sends a failed request either to onSpecificError, when ErrorHandler returns a
 * handler for the exception, or to onGenericError otherwise; subclasses supply both.
 */
package com.allalor.android.api;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.service.query.QueryResponseCallback;
import com.allalor.android.error.ErrorHandler;

public abstract class ErrorCallback extends QueryResponseCallback
{
    public Context context;

    public ErrorCallback(Context context)
    {
        this.context = context;
    }

    @Override
    public void onResponseRequestErrorCallback(ApiRequest request, Exception ex)
    {
        super.onResponseRequestErrorCallback(request, ex);
        ex.printStackTrace();

        ErrorHandler errorHandler = ErrorHandler.handleError(ex, context);

        // Exactly one of the two abstract methods runs per failure, after the library's own
        // handling and the stack trace print.
        if(errorHandler != null) {
            onSpecificError(errorHandler);
        } else {
            onGenericError(ex);
        }
    }

    public abstract void onSpecificError(ErrorHandler mError);

    public abstract void onGenericError (Exception ex);
}
