package com.dradania.android.restful.response;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Parseador de Resputa
 */
public class ApiFileResponse extends ApiStreamResponse {

	/**
	 * Constructor
	 * 
	 * @param pathToFile Ruta al fichero para guardar los bytes
	 * @param fileName Nombre del fichero donde se almacena
	 * @param callback Callback a invocar cuando se ha descargado el fichero
	 * @see ApiStreamResponseCallback
	 */
	public ApiFileResponse (File pathToFile, String fileName, ApiStreamResponseCallback callback) {
		super (pathToFile, fileName, callback);
	}
	
	/**
	 * {@inheritDoc}
	 * @throws IOException 
	 */
	@Override
	public File onReceiveResponseData (Context context, HttpURLConnection connection, ApiRequest request, BufferedInputStream stream) throws IOException {
		// The whole body is written to mPathToFile/mFileName, replacing any existing file. The
		// result is the File itself, not its contents.
		return saveBytesToFile (mPathToFile, mFileName, stream);
	}
}
