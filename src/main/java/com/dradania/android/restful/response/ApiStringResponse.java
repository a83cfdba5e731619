/*
 * Reads the whole response body into one string, decoded with the charset the request gives, and
 * returns it as the parsed result; the callback is stored through the parent constructor.
 */
package com.dradania.android.restful.response;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.utils.StringUtils;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;

/**
 * Parseador de Respuesta de tipo String
 */
public class ApiStringResponse extends ApiTextPlainResponse {

	/**
	 * <b>Descripción:</b> Constructor
	 * @param callback	Callback para las respuestas
	 */
	public ApiStringResponse (ApiResponseCallback callback) {
		super (callback);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String onReceiveResponseData (Context context, HttpURLConnection connection, ApiRequest request, BufferedInputStream stream) {
		show ("onReceiveResponseData");
		// Unlike the JSON response, which always decodes as UTF8, this follows the request's own
		// charset.
		return StringUtils.inputStreamToString(stream, request.getCharset());
	}
}
