/*
 * Loads bitmaps into ImageViews, first from a disk cache and otherwise by queuing a download query
 * on the shared manager. While a download runs, the view shows a placeholder drawable that holds
 * the downloader. That link lets a later request for the same view detect duplicate work or drop
 * the stale download's callbacks. Query building and the cache live in an ImageQueryCreator.
 * Authorization changes are passed to both the creator and the manager.
 */
package com.dradania.android.restful.service.query.images;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dradania.android.restful.auth.AuthenticationRequest;
import com.dradania.android.restful.service.RestfulManager;
import com.dradania.android.restful.service.query.ServiceQuery;

import java.io.File;
import java.lang.ref.WeakReference;

public class BitmapDownloader {
	protected Context mContext;
	protected ImageQueryCreator mQueryCreator;
	protected RestfulManager mWSManager;
	protected Bitmap mDefaultBitmap;

	/**
	 * The auth is applied to the query creator only; unlike updateAuthorization, the manager is
	 * not told.
	 */
	public BitmapDownloader(Context context, RestfulManager wsManager,
	        String server, AuthenticationRequest auth, Bitmap defaultImage,
	        int iconW, int iconH, int corner) {
		this.mContext = context;
		mQueryCreator = new ImageQueryCreator(mContext, server, iconW, iconH, corner);
		
		if (auth != null)
			mQueryCreator.setAuthorization(auth);
		this.mWSManager = wsManager;
		mDefaultBitmap = defaultImage;
	}
	
	/**
	 * The server is reset only when a new context is given, with null becoming an empty string; a
	 * null default image keeps the current one.
	 */
	public void updateContext(Context context, String server, Bitmap defaultImage) {
		
		if (context != null) {
			this.mContext = context;
			
			if (server == null)
				server = "";
			
			
			mQueryCreator.setRequest(mContext, server);
		}
		
		if (defaultImage != null) {
			this.mDefaultBitmap = defaultImage;
		}
	}
	
	/**
	 * Both cache helpers go straight to the creator's bitmap cache, keyed by directory and the
	 * given string.
	 */
	public void removeImageCache(File dstDir, String url) {
		mQueryCreator.mCache.removeImageFromCache(dstDir, url);
	}
	
	
	public void addImageCache(File dstDir, String url, Bitmap bitmap) {
		mQueryCreator.mCache.addBitmapToCache(dstDir, url, bitmap);
	}
	
	/**
	 * Null is ignored; otherwise new queries and those already held by the manager both get the
	 * new authenticator.
	 */
	public void updateAuthorization(AuthenticationRequest auth) {
		if (auth != null) {
			mQueryCreator.setAuthorization(auth);
			mWSManager.updateQueryAuthenticator(auth);
		}
	}
	
	/**
	 * Shorthand overloads queue at PRIORITY_LOW; the four-argument form also leaves the identity
	 * null, so the query gets a random one.
	 */
	public void addImageRequest(String identity, String imageURL, File dstDir, String image, ImageView iconView) {
		addImageRequest(identity, imageURL, dstDir, image, iconView, ServiceQuery.PRIORITY_LOW);
	}
	
	public void addImageRequest(String imageURL, File dstDir, String image, ImageView iconView) {
		addImageRequest(null, imageURL, dstDir, image, iconView, ServiceQuery.PRIORITY_LOW);
	}
	
	public void addImageRequest(String identity, String imageURL, File dstDir, String image, ImageView iconView, int priority) {
		show("addImageRequest: " + imageURL);
		
		try {
			show("addImageRequest: saveTo: " + new File(dstDir, image).getAbsolutePath());
			// The cache is looked up by destination directory and file name, not by URL.
			Bitmap cached = mQueryCreator.mCache.getBitmapFromCache(dstDir, image);
			
			if (cached != null) {
				show("Find in cache: " + imageURL);
				
				if (iconView != null) {
					show("Set In ImageView: " + imageURL);				
					iconView.setImageBitmap(cached);
				}
			} 
			else {
				// False means the view already waits on this same URL, so no second query is
				// queued.
				if (cancelPotentialWork(imageURL, iconView)) {
					show("Cancel work YES: " + imageURL);
					BitmapQueryDownloader queryDownloader = mQueryCreator.doRequestDownloadBitmapToImageview(identity, iconView, imageURL, dstDir, image, priority, 0);
					// The placeholder shows the default bitmap and keeps only a weak link to the
					// downloader, so the view can later find its pending work.
					QueryDrawable queryDrawable = new QueryDrawable(mContext.getResources(), mDefaultBitmap, queryDownloader);
					
					if (iconView != null) {
						show("Cancel work YES PUT IMAGE DEFAULT: " + iconView.toString());
						iconView.setImageDrawable(queryDrawable);
					}
					
					mWSManager.addQuery(queryDownloader.getQuery());
				}
			}			
		} catch (Exception e) {
			// Any failure, such as a malformed URL, leaves the view showing the default bitmap.
			e.printStackTrace();
			
			if (iconView != null) {
				iconView.setImageBitmap(mDefaultBitmap);
			}
		}   
	} 
	
	/**
	 * With no placeholder on the view, returns true; with one for a different URL, detaches that
	 * query's callbacks first and still returns true.
	 */
	public boolean cancelPotentialWork(String url, ImageView iconView) {
		BitmapQueryDownloader queryDownloader = getBitmapQueryDownlader(iconView);
		boolean cancel = true;
		
		show("Cancel work: " + url);
		
		if (queryDownloader != null) {			
			
			if( mQueryCreator.compareQuery(url, queryDownloader) ) {			  
				 cancel = false;
			}
			else {
				mWSManager.removeQueryCallbacks(queryDownloader.getQuery().getIdentity(), false);
			}
		}
		return cancel;
	}
	
	/**
	 * Always returns true; dereferences iconView for logging, so a null view throws.
	 */
	public boolean cancelWorkNow(ImageView iconView) {
		BitmapQueryDownloader queryDownloader = getBitmapQueryDownlader(iconView);
		
		show("CAncel work INMEDIATELY: " + iconView.toString());
		if (queryDownloader != null)
			mWSManager.removeQueryCallbacks(queryDownloader.getQuery().getIdentity(), false);
			
		return true;
	}
	
	/**
	 * Returns the downloader only when the view's current drawable is a placeholder from this
	 * class and the downloader is still reachable.
	 */
	public static BitmapQueryDownloader getBitmapQueryDownlader(ImageView iconView) {
		if (iconView != null) {
			Drawable drawable = iconView.getDrawable();
			
			if( drawable instanceof QueryDrawable ) {
				return ((QueryDrawable)drawable).getBitmapServiceQuery();
			}
		}

		return null;
	}

	protected void show(String msg) {
	}
		
	static class QueryDrawable extends BitmapDrawable {
		/**
		 * The weak reference lets the downloader be collected even while the placeholder is on
		 * screen, in which case getBitmapServiceQuery returns null.
		 */
		private final WeakReference mBitmapQueryReference;

		public QueryDrawable(Resources res, Bitmap bitmap, BitmapQueryDownloader bitmapQuery) {
			super(res, bitmap);
			mBitmapQueryReference = new WeakReference(bitmapQuery);
		}

		public BitmapQueryDownloader getBitmapServiceQuery() {
			return (BitmapQueryDownloader)mBitmapQueryReference.get();
		}
	}
}
