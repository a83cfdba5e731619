package com.allalor.android.api.callback2;

import android.content.Context;

import com.dradania.android.restful.exception.ServerHttpException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiResponse;
import com.allalor.android.api.ErrorCallback;

import java.io.BufferedInputStream;

public abstract class ResponseRequestCallback extends ErrorCallback{
    public ApiResponse response;
    public com.allalor.android.api.cache.UserListCache listener;
    public boolean following;
    protected boolean stateSaved=false;

    /**
     * The second and third arguments come from the rules in onRequestFinishedCallback.
     */
    public abstract void handleResponse(ApiRequest apiRequest, boolean following, boolean hasError);

    public ResponseRequestCallback(Context context) {
        super(context);
    }

    @Override
    public void onRequestFinishedCallback(ApiRequest apiRequest, boolean isError, int countData) {
        // An error while stateSaved is still false passes !following and true. Every other case
        // passes following and false.
        if(isError==true && stateSaved==false) {
            handleResponse(apiRequest,!following,isError);
        } else {
            handleResponse(apiRequest,following,false);
        }
        // stateSaved speaks of this request only; the callback is reused for the next one.
        stateSaved=false;
    }

    @Override
    public ServerHttpException onRequestServerErrorCallback(ApiRequest apiRequest, int statusCode, BufferedInputStream bufferedInputStream) {
        super.onRequestServerErrorCallback(apiRequest,statusCode,bufferedInputStream);
        // A 403 with a listener set saves the follow relation from the current response. Failures
        // there are only printed, so the method still returns null.
        if (statusCode == 403 && listener != null) {
            try {
                listener.saveFollowRelation(apiRequest,response,true,context);
                // Set only if saving succeeded, so the recorded state is what the screen shows.
                stateSaved=true;
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }
}
