package com.dradania.android.restful.response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/***
 * Respuesta genérica para guardar información descargada en un fichero.
 * Ésta clase permite guardar la información conforme se va recibiendo
 * del servidor
 */
public abstract class ApiStreamResponse extends ApiResponse {

	/**
	 * Clase para publicar la información descargada de un stream
	 */
	public interface ApiStreamResponseCallback<T> extends ApiResponseCallback<T> {

		/***
		 * Método invocado para publicar el número de bytes descargados
		 * del Stream
		 * 
		 * @param count Número de bytes descargados de un stream
		 */
		public void onDownloadedBytes (int count);
	}

	/** Ruta donde se almacena el fichero */
    protected File mPathToFile;
    
    /** Nombre asociado al fichero */
    protected String mFileName;
    
    /**
     * Método que lee de un inputStream y guarda lo descargado a un
     * fichero en el disco
     * 
     * @param fileDir Directorio donde se guarda el fichero
     * @param fileName Nombre con el que se almacena el fichero
     * @param inputStream Input Stream sobre el que leer grabar
     * @return File Devuelve el fichero resultante
     * @throws IOException
     */
    public File saveBytesToFile (File fileDir, String fileName, BufferedInputStream inputStream) throws IOException {
        // Missing directories are created first. An existing file with the same name is then
        // deleted, so the new download fully replaces it.
        if(!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File realFile = new File(fileDir, fileName);
        if (realFile.exists()) {
        	realFile.delete();
        }
        FileOutputStream fileOutputStream = new FileOutputStream(realFile);
        byte[] buffer = new byte[1024];
        int bufferLength = 0; // used to store a temporary size of the buffer
        // read returns -1 at end of stream, which ends the loop. Each chunk is at most 1024 bytes
        // and is reported right after being written. For example, 2500 bytes give at least three
        // reports that add up to 2500.
        while ( (bufferLength = inputStream.read(buffer)) > 0 ) { 
            fileOutputStream.write(buffer, 0, bufferLength);
            publishDownloadedBytes(bufferLength);
        }
        fileOutputStream.flush();
        fileOutputStream.close();
        return realFile;
    }

    /**
     * <b>Descripción:</b> Constructor
     * @param pathToFile	Ruta al fichero a guardar
     * @param fileName		Nombre asociado al fichero que se guarda
     * @param callback		Callback a invocar conforme va avanzando el procesamiento de la información
     * 
     * @see com.dradania.android.restful.response.ApiResponse
     */
    public ApiStreamResponse (File pathToFile, String fileName, ApiStreamResponseCallback callback) {
    	// The constructor takes a stream callback, but setCallback can later replace it with any
    	// ApiResponseCallback.
    	setCallback (callback);
    	mPathToFile = pathToFile;
    	mFileName = fileName;
    }

    /**
     * <b>Descripción:</b> Método invocado para publicar el número de bytes recibidos
     * @param bufferLength Buffer leído del Stream
     */
	protected void publishDownloadedBytes (int bufferLength) {
		// Only stream callbacks receive byte counts, and any other callback type gets no progress.
		if ((mCallback != null) && (mCallback instanceof ApiStreamResponseCallback)) {
			((ApiStreamResponseCallback)mCallback).onDownloadedBytes (bufferLength);
		}
	}
    
	/**
     * @return String Nombre asociado al fichero
     */
    public String getFileName () {
    	return mFileName;
    }
    
    /**
     * @return File Ruta al fichero donde se guarda el fichero
     */
    public File getPathToFile () {
    	return mPathToFile;
    }
    
    /**
     * @return File Ruta completa del fichero a leer
     */
    public File getFileToSave () {
        // This builds the same path that saveBytesToFile writes to for the stored fields, without
        // touching the disk.
    	return new File(mPathToFile, mFileName);
    }
}
