package com.dradania.android.restful.response;

/**
 * Parseador de Respuesta de tipo String
 *         
 */
public abstract class ApiTextPlainResponse extends ApiResponse {

	/**
	 * <b>Descripción:</b> Constructor
	 * @param callback	Callback para las respuestas
	 */
	public ApiTextPlainResponse (ApiResponseCallback callback) {
		// This only stores the callback, and subclasses decide how the body is read.
		setCallback (callback);
	}	
}
