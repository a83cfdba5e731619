/*
 * Builds image download queries: each pairs a GET request to the server plus the image URL with a
 * bitmap response that saves to a file and scales to the configured size and corner. Both use one
 * BitmapQueryDownloader as their callback. All queries share one bitmap cache, which cancels a
 * request whenever a cached bitmap already exists. The class also tells whether a pending
 * downloader already targets a given URL.
 */
package com.dradania.android.restful.service.query.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dradania.android.restful.cache.ApiDownloadBitmapCache;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.request.ApiURLParamsRequest;
import com.dradania.android.restful.response.ApiBitmapResponse;
import com.dradania.android.restful.response.ApiResponse;
import com.dradania.android.restful.service.query.QueryCreator;
import com.dradania.android.restful.service.query.ServiceQuery;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageQueryCreator extends QueryCreator {
	protected ApiDownloadBitmapCache mCache;
	/**
	 * Requested width, height and corner value, passed unchanged to every ApiBitmapResponse.
	 */
	protected int mReqW, mReqH, mCorner;
	
	public ImageQueryCreator(Context context, String server, int iconW, int iconH, int corner) {
		super(context, server);
		mReqW = iconW;
		mReqH = iconH;
		mCorner = corner;
		mCache = new ApiDownloadBitmapCache(mContext) {
			@Override
            public boolean shouldCancelRequest(ApiRequest request, Bitmap cached) {
				boolean cancel = false;
				
				if( cached != null ) {					
					cancel = true;
					show("shouldCancelRequest: YES");
				}
				else
					show("shouldCancelRequest: NO");
				
				return cancel;
            }			
		};
	}
	
	public BitmapQueryDownloader doRequestDownloadBitmapToImageview(String identity, ImageView iconView, String imageURL, 
			File dstDir, String image, int priority, int attemps) 
			throws MalformedURLException {
		
		show("doRequestDownloadImageBitmap: " + imageURL);
		BitmapQueryDownloader queryDownloader = new BitmapQueryDownloader(iconView);
		// The full URL is SERVER plus imageURL; the downloader is given to both request and
		// response so all callbacks reach it.
		final ApiURLParamsRequest request = new ApiURLParamsRequest(SERVER + imageURL, "GET", queryDownloader);
		final ApiResponse response = new ApiBitmapResponse(dstDir, image, mReqW, mReqH, mCorner, queryDownloader);
		
		show("doRequestDownloadImageBitmap: " + new File(dstDir, image).getAbsolutePath());
		// The returned query is stored back on the downloader so callers can reach its identity
		// for cancellation.
		ServiceQuery query = doRequest(identity, request, response, mCache, priority, attemps, null);
		queryDownloader.setServiceQuery(query);
		return queryDownloader;
	}
	
	public boolean compareQuery(String url, BitmapQueryDownloader queryDownloader) {
		boolean equal = false;
		
			// Compares the string forms of the full URLs; a malformed URL or a missing query or
			// request URL gives false.
			try {
	            URL newUrl = new URL(SERVER + url);
	            
	            if( queryDownloader != null && queryDownloader.getQuery() != null ) {
	        		ApiRequest apiRequest = queryDownloader.getQuery().getRequest();
	            	
	        		if (apiRequest !=null && apiRequest.getURL() != null) {
		        		URL currentUrl = apiRequest.getURL();
		        		show(newUrl.toString() + "::" + currentUrl.toString());
		        		equal = currentUrl.toString().equals(newUrl.toString());
	        		}
	            }
            } catch (Exception e) {
	            e.printStackTrace();
            }
		
		return equal;
	}
	
	public void show(String msg) {
	}
}
