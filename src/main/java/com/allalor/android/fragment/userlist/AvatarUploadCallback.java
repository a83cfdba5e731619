/*
 * Handles the avatar upload's image response by showing the returned bitmap in the owning
 * fragment's avatar view. It shares the fragment's queryId and clears it when loading finishes,
 * which lets the fragment queue another upload.
 */
package com.allalor.android.fragment.userlist;

import android.content.Context;
import android.graphics.Bitmap;

import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.api.callback2.ImageResponseCallback;

public final class AvatarUploadCallback extends ImageResponseCallback {

	final UserDetailsFragment fragment;

	@Override
	public void onDataResponseCachedCallback(ApiRequest request, ApiCache cache, Object data) {
		// A cached response takes the same path as a fresh one, so a cached image is shown too;
		// the cast expects the cached data to be a Bitmap.
		onImageLoaded(request, cache, (Bitmap) data);
	}

	public AvatarUploadCallback(UserDetailsFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public void onLoadFinished() {
		this.fragment.queryId = null;
	}

	@Override
	public void onLoadFailed(Exception e) {
		e.printStackTrace();
	}

	@Override
	public void onPreRequestCallback(ApiRequest request) {
	}

	@Override
	public void onImageLoaded(ApiRequest request, ApiCache cache, Bitmap image) {
		super.onImageLoaded(request, cache, image);
		// detailsHolder stays null until the fragment's view is created, so a response that
		// arrives earlier is not shown.
		if (image != null && this.fragment.detailsHolder != null) {
			UserDetailsBinder holder = this.fragment.detailsHolder;
			if (holder.avatarView != null && image != null) {
				holder.avatarView.setImageBitmap(image);
			}
		}
	}

}
