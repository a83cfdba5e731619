package com.dradania.android.restful.response;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;

/**
 * Response que no realiza ningún proceso con los datos recibidos
 */
public class ApiEmptyResponse extends ApiResponse {

	/**
	 * Constructor con el callback a invocar
	 * 
	 * @param callback Callback a invocar si fuera necesario
	 */
	public ApiEmptyResponse (ApiResponseCallback callback) {
		setCallback (callback);
	}

	/**
	 * Constructor
	 */
	public ApiEmptyResponse () {
		// With no callback, the base class skips every parsed and cached notification.
		setCallback (null);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object onReceiveResponseData(Context context, HttpURLConnection connection, ApiRequest request, BufferedInputStream stream) {
		show ("onReceiveResponseData");
		// The stream is never read, so any body is left unconsumed and the result is always null.
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDataPartialParsed (ApiRequest request, Object data) {
		// Overrides the base version, so partial data is never forwarded to the callback.
		show ("onDataPartialParsed");
	}	
}
