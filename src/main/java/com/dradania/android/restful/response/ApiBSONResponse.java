package com.dradania.android.restful.response;

import a.a.BsonObject;
import a.a.BsonParser;
import a.a.g;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Clase base para las respuestas BSON
 */
public abstract class ApiBSONResponse extends ApiResponse {

	/**
	 * <b>Descripción:</b> Constructor
	 * @param callback	Callback para las respuestas
	 */
	public ApiBSONResponse (ApiResponseCallback callback) {
		setCallback (callback);	
	}
	
	/**
	 * {@inheritDoc}
	 * @throws IOException 
	 */
	@Override
	public Object onReceiveResponseData (Context context, HttpURLConnection connection, ApiRequest request, BufferedInputStream stream) throws IOException {
		show ("onReceiveResponseData");
		// A new parser is made for each response, so no parser state is shared between requests.
		BsonParser parser = new BsonParser();
		BsonObject root = parser.parse(stream);
		// Subclasses get only the parsed root object, never the raw stream, and their result is
		// returned unchanged through onReceiveData.
		return onReceiveBsonObject (connection, request, root);
	}

	/**
	 * <b>Descripción:</b> Método invocado para convertir el BSON en memoria. La información
	 * ya ha sido previamente leída
	 * 
	 * @param connection	Referencia a la conexión
	 * @param request		Referencia a la petición
	 * @param bson			Objeto bson con las propiedades
	 * @return Object 		Devuelve el objecto
	 */
	public abstract Object onReceiveBsonObject (HttpURLConnection connection, ApiRequest request, g bson);
}
