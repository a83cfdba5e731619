package com.dradania.android.restful.response;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.utils.StringUtils;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;

import org.json.JSONException;

/**
 * Parseador de Respuesta de tipo Json
 */
public abstract class ApiJSONResponse extends ApiResponse {

	/**
	 * <b>Descripción:</b> Constructor
	 * @param callback	Callback para las respuestas
	 */
	public ApiJSONResponse (ApiResponseCallback callback) {
		setCallback (callback);	
	}
	
	/**
	 * {@inheritDoc}
	 * @throws JSONException 
	 */
	@Override
	public Object onReceiveResponseData (Context context, HttpURLConnection connection, ApiRequest request, BufferedInputStream stream) throws JSONException {
		show ("onReceiveResponseData");
		// The body is always decoded as UTF8 and ignores request.getCharset(), unlike
		// ApiStringResponse. The subclass receives the whole text, and any JSONException it throws
		// propagates.
		return onReceiveJsonObject (connection, request, StringUtils.inputStreamToString(stream, "UTF8"));
	}

	/**
	 * <b>Descripción:</b> Método invocado para convertir el JSON en memoria. La información
	 * ya ha sido previamente leída
	 * 
	 * @param connection	Referencia a la conexión
	 * @param request		Referencia a la petición
	 * @param json			Objeto json con las propiedades
	 * @return Object 		Devuelve el objecto
	 * @throws JSONException Si ha ocurrido algún error parseando
	 */
	public abstract Object onReceiveJsonObject (HttpURLConnection connection, ApiRequest request, String json) throws JSONException;
}
