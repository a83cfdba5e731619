/*
 * Receives the request and stream-response callbacks for one bitmap download and places the
 * decoded bitmap into its ImageView. The view is held weakly. Before each write the downloader
 * checks that the view's placeholder still points back to it, so a recycled view never receives an
 * image meant for a different request. Only the cached and parsed callbacks act; the others do
 * nothing. The ServiceQuery is attached after construction by the query creator.
 */
package com.dradania.android.restful.service.query.images;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.exception.ServerHttpException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.request.ApiRequest.ApiRequestCallback;
import com.dradania.android.restful.response.ApiStreamResponse.ApiStreamResponseCallback;
import com.dradania.android.restful.service.query.ServiceQuery;

import java.io.BufferedInputStream;
import java.lang.ref.WeakReference;

public class BitmapQueryDownloader implements ApiRequestCallback, ApiStreamResponseCallback<Bitmap> {
	
	protected ServiceQuery mQuery;
	/**
	 * A weak reference keeps a pending download from holding a destroyed view in memory.
	 */
	private final WeakReference mImageViewReference;
	
	public BitmapQueryDownloader(ImageView imageView) {
		mImageViewReference = new WeakReference(imageView);
	}

	public void setServiceQuery(ServiceQuery query) {
		this.mQuery = query;
	}
	
	// The view is only returned while it is still bound to this downloader
	public ImageView getAttachedImageView() {
		ImageView imageView = (ImageView)mImageViewReference.get();
		BitmapQueryDownloader queryDownloader = BitmapDownloader.getBitmapQueryDownlader(imageView);

		// Identity comparison: if the view has since been given another placeholder, or a plain
		// bitmap, this downloader no longer owns it.
		if( this != queryDownloader )
			imageView = null;
			
		return imageView;
	}
	
	public ServiceQuery getQuery() {
		return mQuery;
	}
	
	private void setImageBitmap(ImageView imageView, Bitmap bitmap) {		
		imageView.setImageBitmap(bitmap);	
	}
	
	/**
	 * Request lifecycle and error callbacks are intentionally empty; on error the view keeps the
	 * default bitmap.
	 */
	@Override
    public void onRequestFinishedCallback(ApiRequest request) {	
	}

	@Override
    public void onPreRequestCallback(ApiRequest request) {
	}
	
	@Override
    public void onResponseRequestErrorCallback(ApiRequest request, Exception e) {		
	}

	/**
	 * Returning null supplies no custom exception for a server error status.
	 */
	@Override
    public ServerHttpException onRequestServerErrorCallback(ApiRequest request, int statusCode, BufferedInputStream error) {
	    return null;
    }
	
	/**
	 * Called when the cache already holds the bitmap; it is set only if both the bitmap and a
	 * still-owned view exist.
	 */
	@Override
    public void onDataResponseCachedCallback(ApiRequest request, ApiCache cache, Bitmap bitmap) {	
		ImageView imageView = getAttachedImageView();
		
		if( bitmap != null && imageView != null ) {			
			setImageBitmap(imageView, bitmap);
			show("REsponse bitmap: " + imageView.toString());
		}
		
		show("REsponse bitmap NULL: "+ (imageView == null ? "NULL" : "IMAGEVIEW") + "::" + (imageView == null ? "NULL" : "IMAGEVIEW"));
	}
	
	public void onDataResponsePartialCacheCallback(ApiRequest request, ApiCache cache, Bitmap bitmap) {
	}
	
	/**
	 * Same rule as the cached path, applied to a freshly downloaded and decoded bitmap.
	 */
	@Override
    public void onDataResponseParsedCallback(ApiRequest request, Bitmap bitmap) {
		ImageView imageView = getAttachedImageView();
		
		if( bitmap != null && imageView != null ) {			
			setImageBitmap(imageView, bitmap);
			show("REsponse bitmap: " + imageView.toString());
		}
		
		show("REsponse bitmap NULL: "+ (imageView == null ? "NULL" : "IMAGEVIEW") + "::" + (imageView == null ? "NULL" : "IMAGEVIEW"));
	}		
	
	public void onDataResponsePartialParsedCallback(ApiRequest request, Bitmap bitmap) {
	}

	@Override
	public void onDownloadedBytes(int readed) {
	}
	
	protected void show(String msg) {}
}
