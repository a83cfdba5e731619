package com.dradania.android.restful.response;

import android.content.Context;
import android.graphics.Bitmap;

import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.utils.ImageUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Parseador de Respuesta de imágenes
 */
public class ApiBitmapResponse extends ApiStreamResponse {

	/** Ancho máximo de la imagen */
	private int mWidth = 0;
	/** Alto máximo de la imagen */
	private int mHeight = 0;
	/** Esquinas redondeadas para la imagen */
	private int mCorner = 0;

	/**
	 * Constructor
	 * 
	 * @param pathToFile Ruta al fichero para guardar los bytes
	 * @param fileName Nombre del fichero donde se almacena
	 * @param width Ancho máximo
	 * @param height Alto máximo
	 * @param corner Radio de las esquinas redondeadas
	 * @param callback Callback para que se inidique cuándo se ha terminado o errores
	 * @see ApiStreamResponseCallback
	 * @see ApiBitmapResponse#ApiBitmapResponse(File, String, int, int, ApiStreamResponseCallback)
	 */
	public ApiBitmapResponse(File pathToFile, String fileName, int width, int height, int corner, ApiStreamResponseCallback callback) {
		super(pathToFile, fileName, callback);
		mWidth = width;
		mHeight = height;
		mCorner = corner;
	}

	/**
	 * Constructor
	 * 
	 * @param pathToFile Ruta al fichero para guardar los bytes
	 * @param fileName Nombre del fichero donde se almacena
	 * @param width Ancho máximo
	 * @param height Alto máximo
	 * @param callback Callback para que se indique cuándo se ha terminado
	 * @see ApiStreamResponseCallback
	 * @see ApiBitmapResponse#ApiBitmapResponse(File, String, int, int, int, ApiStreamResponseCallback)
	 */		
	public ApiBitmapResponse(File pathToFile, String fileName, int width, int height, ApiStreamResponseCallback callback) {
		super(pathToFile, fileName, callback);
		mWidth = width;
		mHeight = height;
		// This constructor never rounds, because a corner of 0 skips both rounding branches in
		// decodeBitmapFromFile.
		mCorner = 0;
	}

	/**
	 * {@inheritDoc}
	 * @throws IOException 
	 */
	@Override
	public Bitmap onReceiveResponseData(Context context, HttpURLConnection connection, ApiRequest request, BufferedInputStream stream)
			throws IOException {
		show ("onReceiveResponseData: " + mPathToFile.getAbsolutePath() + " " + mFileName);
		// The body is saved to disk before decoding, so the file stays at mPathToFile/mFileName
		// after the bitmap is built. Download progress is reported while saving.
		File saved = saveBytesToFile (mPathToFile, mFileName, stream);
		return decodeBitmapFromFile(context, saved, mWidth, mHeight, mCorner);
	}

	/**
	 * 
	 * @param context Contexto de la aplicación
	 * @param file Fichero desde el que se carga la imagen
	 * @param width Ancho
	 * @param height Alto
	 * @param corner Radio de la esquina
	 * 
	 * @return Bitmap Mapa de bits decodificando la imagen y redondeando las esquinas
	 */
	private Bitmap decodeBitmapFromFile (Context context, File file, int width, int height, int corner) {
		// width and height go straight to ImageUtils as the maximum size, and both default to 0.
		Bitmap bmp = ImageUtils.getBitmapFromFile (file, width, height, context);
        // corner selects the shape. Above 0 it is a corner radius, exactly -1 asks for
        // getRoundedBitmap, and 0 or any other negative keeps the bitmap as decoded.
        if(bmp != null && corner > 0) {
        	bmp = ImageUtils.getRoundedCornerBitmap (context, bmp, corner);
        } else if (corner == -1) {
        	bmp = ImageUtils.getRoundedBitmap(bmp);
        }
        return bmp;
	}
	
	/**
	 * @return int Ancho de la imagen a recuperar
	 */
	public int getRequiredWidth () {
		return mWidth;
	}
	
	/**
	 * @return int Alto de la imagen a recuperar
	 */
	public int getRequiredHeight () {
		return mHeight;
	}

	/**
	 * @return int Radio de las esquinas redondeadas de la imagen
	 */
	public int getCorner () {
		return mCorner;
	}
}
