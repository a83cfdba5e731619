package com.dradania.android.restful.response;

import android.content.Context;

import com.dradania.android.restful.ApiConnection.OnApiResponse;
import com.dradania.android.restful.OnPublishData;
import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.request.ApiRequest;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;

/**
 * Parseador de Respuesta genérico
 */
public abstract class ApiResponse implements OnApiResponse {

	/**
	 * Clase usada para recibir las respuestas en el hilo principal
	 * tanto de datos parciales como datos totales
	 */
	public interface ApiResponseCallback<T> {
		
		/**
		 * <b>Descripción:</b> Se invoca ésta llamada si ha ido todo bien y ya se tienen los datos. Ésta llamada
		 * se trata sobre el hilo principal
		 * 
		 * @param request Referencia a la petición
		 * @param data    Datos reales de la respuesta 
		 */
		public void onDataResponseParsedCallback (ApiRequest request, T data);

		/**
		 * <b>Descripción:</b> Se invoca ésta llamada si ha ido todo bien y ya se tienen los datos. Ésta llamada
		 * se trata sobre el hilo principal
		 * 
		 * @param request Referencia a la petición
		 * @param cache   Cache de la petición
		 * @param data    Datos reales de la respuesta 
		 */
		public void onDataResponseCachedCallback (ApiRequest request, ApiCache cache, T data);

		
		/**
		 * <b>Descripción:</b> Se invoca ésta llamada si ha ido todo bien y los datos parciales. Ésta llamada
		 * se trata sobre el hilo principal
		 * 
		 * @param request Referencia a la petición
		 * @param partial Datos parciales publicados por la respuesta 
		 */
		public void onDataResponsePartialParsedCallback (ApiRequest request, T partial);

		/**
		 * <b>Descripción:</b> Se invoca ésta llamada si ha ido todo bien y los datos parciales. Ésta llamada
		 * se trata sobre el hilo principal
		 * 
		 * @param request Referencia a la petición
		 * @param cache   Cache de la petición
		 * @param partial Datos parciales publicados por la respuesta 
		 */
		public void onDataResponsePartialCacheCallback (ApiRequest request, ApiCache cache, T partial);

	}

	/** Callbalck para las peticiones a través de OnResponseCallback */
	protected ApiResponseCallback mCallback = null;

	/** Instancia a la conexión para la publiación a través de OnPublishData */
	private OnPublishData mConnection = null;
	
	/** Indicación si hay que cancelar la petición */ 
	private boolean mShouldCancelRequest = false;

	/** Indicación si hay que cancelar la respuesta */ 
	private boolean mShouldCancelResponse = false;

	/** Datos finales una vez se ha parseado o sido capturados   */
	private Object mData = null;

	/** Excepción associada a un error si la hubiera */
	private Exception mException = null;

	/**
	 * <b>Descripción:</b> Indica si hay algún error en la respuesta parseada
	 * @return boolean Devuelve TRUE si hay algún error
	 */
	public boolean hasErrors () {
		// Errors are judged only by the stored exception. Data may be set at the same time and is
		// still returned by getData.
		return mException != null;
	}

	/**
	 * <b>Descripción:</b> Devuelve la información guardada en el responsde
	 * @return Object Puntero a la instancia de los datos
	 */
	public Object getData () {
		return mData;
	}

	/**
	 * <b>Descripción:</b> Devuelve la info de la excepción si hubiera
	 * @return Exception Devuelve la excepción si hubiera
	 */
	public Exception getException () {
		return mException;
	}

	/**
	 * <b>Descripción:</b> Indica cuales son los datos a guardar en la respuesta
	 * @param data Datos a guardar
	 */
	public void setData (Object data) {
		mData = data;
	}

	/**
	 * <b>Descripción:</b> Indica cual es la excepción asociada a fallos
	 * @param exception Exepción a guardad
	 */
	public void setException (Exception exception) {
		mException = exception;
	}

	/**
	 * <b>Descripción:</b> Asigna el callback a invocar cuando se reciban repsuestas parciales
	 * de la petición
	 * @param callback Callback privado a la hora de publicar respuesta
	 */
	public void setCallback (ApiResponseCallback callback) {
		// Null is allowed, since every notification method below checks mCallback before calling
		// it.
		mCallback = callback;
	}
	
	/**
	 * <b>Descripción:</b> Devuelve el callback asignado a la respuesta
	 * @return {@link ApiResponseCallback}        
	 */
	public ApiResponseCallback getCallback() {
		return mCallback;
	}

	/**
	 * <b>Descripción:</b> Método para asignar el APIConnection dueño de la respuesta
	 * 
	 * @param connection Api Connection asociado con la respuesta
	 */
	public void setApiConnection (OnPublishData connection) {
		show ("setApiConnection: " + connection);
		// Until this is called, publishPartialData silently drops its data.
		mConnection = connection;
	}
	
	/**
	 * <b>Descripción:</b> Indica si se ha de cancelar la petición
	 * @param shouldCancelRequest TRUE si hemos de cancelar la petición
	 */
	public void cancelRequest (boolean shouldCancelRequest) {
		// This only stores the flag. It is reported later through cancelRequest(ApiRequest).
		mShouldCancelRequest = shouldCancelRequest;
	}

	/**
	 * <b>Descripción:</b> Indica si se ha de cancelar la petición
	 * @return boolean TRUE si hemos de cancelar la petición
	 */
	public boolean isCancelRequest () {
		return mShouldCancelRequest;
	}

	/**
	 * <b>Descripción:</b> Indica si se ha de cancelar la respuesta
	 * @param shouldCancelResponse TRUE si hemos de cancelar la respuesta
	 */
	public void cancelResponse (boolean shouldCancelResponse) {
		// This only stores the flag. It is reported later through cancelResponse(ApiRequest).
		mShouldCancelResponse = shouldCancelResponse;
	}

	/**
	 * <b>Descripción:</b> Indica si se ha de cancelar la respuesta
	 * @return boolean TRUE si hemos de cancelar la respuesta
	 */
	public boolean isCancelResponse () {
		return mShouldCancelResponse;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object onReceiveData (Context context, HttpURLConnection conn, ApiRequest request, BufferedInputStream inputStream) throws IOException, JSONException {
		show ("onReceiveData");
		// This is the OnApiResponse entry point, and all reading of the stream is left to the
		// subclass's onReceiveResponseData.
		return onReceiveResponseData (context, conn, request, inputStream);
	}
	
	/**
	 * <b>Descripción:</b> Método invocado para procesar los datos recibidos de la conexión
	 */
	public abstract Object onReceiveResponseData (Context context, HttpURLConnection conn, ApiRequest request, BufferedInputStream inputStream) throws IOException, JSONException;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDataCachedParsed (ApiRequest request, ApiCache cache, Object result) {
		show ("onDataCachedParsed");
		if (mCallback != null) {
			mCallback.onDataResponseCachedCallback (request, cache, result);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDataParsed (ApiRequest request, Object result) {
		show ("onDataParsed");
		if (mCallback != null) {
			mCallback.onDataResponseParsedCallback (request, result);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean cancelRequest (ApiRequest request) {
		show ("cancelRequest: " + mShouldCancelRequest);
		// The request argument is ignored. The answer is whatever cancelRequest(boolean) last set,
		// and false if it was never called.
		return mShouldCancelRequest;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean cancelResponse (ApiRequest request) {
		show ("cancelResponse: " + mShouldCancelResponse);
		// The request argument is ignored. The answer is whatever cancelResponse(boolean) last
		// set, and false if it was never called.
		return mShouldCancelResponse;
	}
	
	/**
	 * <b>Descripción:</b> Método para publicar resultados parciales de una petición. Si hay
	 * un OnPublishData asignado, enviará los datos parciales que podrán ser capturados en el método 
	 * OnPublishData.publishDataFromResponse
	 * <br/>
	 * @param publishable Datos parciales a publicar
	 * <br/><br/>
	 * @see #setApiConnection(OnPublishData)
	 * @see OnPublishData
	 */
	public void publishPartialData (Object publishable) {
		if (mConnection != null) {
			// Partial data goes to the OnPublishData owner, not to mCallback. The callback only
			// sees partial data when onDataPartialParsed is called.
			mConnection.publishDataFromResponse (publishable);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDataPartialParsed (ApiRequest request, Object partial) {
		// Subclasses that override this without calling super stop partial data from reaching the
		// callback, as ApiEmptyResponse does.
		if (mCallback != null) {
			mCallback.onDataResponsePartialParsedCallback (request, partial);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDataCachedPartialParsed (ApiRequest request, ApiCache cache, Object partial) {
		if (mCallback != null) {
			mCallback.onDataResponsePartialCacheCallback(request, cache, partial);
		}
	}

	/**
	 * <b>Descripción:</b> Método para visualizar un mensaje para la clase
	 * @param message Mensaje a visualizar
	 */
	protected void show (String message) {
	}
}
