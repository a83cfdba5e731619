/*
 * Avatar cache hook. On load it copies the held image stream into a file in the users directory,
 * named from the profile's user list nick, then decodes that file at 200 by 200, rounds it and
 * returns the rounded bitmap. A binary file request is also pointed at the saved file. Saving only
 * forwards a non-null bitmap to the base cache. The bitmap is kept in a field, so a load whose
 * file does not exist returns the bitmap from an earlier load, or null.
 */
package com.allalor.android.api.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.exception.ApiBitmapRequestException;
import com.dradania.android.restful.exception.ApiBitmapResponseException;
import com.dradania.android.restful.request.ApiBinaryFileRequest;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiResponse;
import com.dradania.android.restful.utils.FileUtils;
import com.dradania.android.restful.utils.ImageUtils;
import com.allalor.android.AppHelper;
import com.allalor.android.user.model.UserDetails;
import com.allalor.android.user.model.UserList;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AvatarCache extends ApiCache {

  private Bitmap avatar;
  private InputStream imageStream;
	private UserList userList;

  /**
   * The constructor only stores the stream; it is read when loadDataFromCache writes it to disk.
   */
  public AvatarCache(InputStream imageStream) {
    this.imageStream = imageStream;
  }

	@Override
	public Object loadDataFromCache(ApiRequest request, ApiResponse response, Context context) throws ApiBitmapRequestException, ApiBitmapResponseException, IOException {
		super.loadDataFromCache(request, response, context);

		UserDetails profile = AppHelper.getProfile(context);
		// Without a stored profile there is no nick to name the file, so nothing is written and
		// null is returned.
		if (profile == null) {
			return null;
		}

		userList = profile.userList;
    BufferedInputStream bufferedStream = new BufferedInputStream(imageStream);
		File avatarFile = FileUtils.saveBytesToFile(UserList.getUsersDirectory(), UserList.userListKey(userList.nick), bufferedStream);
		if (avatarFile.exists()) {
			Bitmap avatarBitmap = ImageUtils.getBitmapFromFile(avatarFile, 200, 200, context);
			avatar = ImageUtils.getRoundedBitmap(avatarBitmap);

			// Update stream from cache with processed images
			if (request instanceof ApiBinaryFileRequest) {
				ApiBinaryFileRequest binaryRequest = (ApiBinaryFileRequest) request;
				// A new FileInputStream on the saved file replaces the request's stream, so the
				// request continues with the bytes now on disk.
				binaryRequest.setInputStream(new FileInputStream(avatarFile));
			}
		}
		return avatar;
	}

	@Override
  public boolean saveDataToCache(ApiRequest request, ApiResponse response, Object object, Context context) throws ApiBitmapResponseException, IOException {
		// A non-Bitmap object throws ClassCastException here; null passes the cast and is rejected
		// below without calling the base save.
		Bitmap avatarImage = (Bitmap) object;
		if (avatarImage == null) {
			return false;
		}

		super.saveDataToCache(request, response, avatarImage, context);
    return true;
  }

  @Override
  public boolean shouldCancelRequest(ApiRequest request, Object data) {
    return false;
  }
}
