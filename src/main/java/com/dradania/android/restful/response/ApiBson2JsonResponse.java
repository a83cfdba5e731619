package com.dradania.android.restful.response;

import a.a.BsonObject;
import a.a.BsonParser;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;

/**
 * Clase base para las respuestas BSON
 */
public abstract class ApiBson2JsonResponse extends ApiResponse {

	/**
	 * <b>Descripción:</b> Constructor
	 * @param callback	Callback para las respuestas
	 */
	public ApiBson2JsonResponse (ApiResponseCallback callback) {
		setCallback (callback);	
	}
	
	/**
	 * {@inheritDoc}
	 * @throws JSONException 
	 * @throws IOException 
	 */
	@Override
	public Object onReceiveResponseData (Context context, HttpURLConnection connection, ApiRequest request, BufferedInputStream stream) throws IOException, JSONException {
		show ("onReceiveResponseData");
		// The body is parsed as BSON first. The subclass then receives the text of the parsed
		// object's toString(), not the object itself.
		BsonParser parser = new BsonParser();
		BsonObject bson = parser.parse(stream);
		// Despite its name, the String argument is what onReceiveBsonObject must parse, and any
		// JSONException it throws propagates out of onReceiveData.
		return onReceiveBsonObject (connection, request, bson.toString());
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
	public abstract Object onReceiveBsonObject (HttpURLConnection connection, ApiRequest request, String json) throws JSONException;
}
