/*
 * Keeps decoded bitmaps in an in-memory LRU cache keyed by the absolute path of each image's file,
 * and falls back to decoding that file from disk. loadDataFromCache tries memory, then disk,
 * shapes a disk bitmap to the requested size and corner style and stores it in memory, then asks
 * the subclass through shouldCancelRequest whether to cancel and sets the response's flag.
 * saveDataToCache only adds a bitmap to memory. The helpers that take a directory and image ID
 * build the same path key, so both routes share entries.
 */
package com.dradania.android.restful.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.dradania.android.restful.exception.ApiBitmapRequestException;
import com.dradania.android.restful.exception.ApiBitmapResponseException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiBitmapResponse;
import com.dradania.android.restful.response.ApiResponse;
import com.dradania.android.restful.utils.ImageUtils;

import java.io.File;
import java.io.IOException;

public abstract class ApiDownloadBitmapCache extends ApiCache {

    /**
     * Keys are absolute file paths, and the budget is counted in bitmap bytes, not in entries.
     */
    private LruCache mMemoryCache;

    @Override
    public boolean saveDataToCache(ApiRequest request, ApiResponse response, Object object, Context context) throws ApiBitmapResponseException {
        // A non-Bitmap object fails the cast with ClassCastException; null passes through.
        return saveDataToCache(request, response, (Bitmap) object, context);
    }

    @Override
    public boolean shouldCancelRequest(ApiRequest request, Object object) {
        return shouldCancelRequest(request, (Bitmap) object);
    }

    /**
     * True cancels the download; the bitmap is the cached one, or null when none was found.
     */
    public abstract boolean shouldCancelRequest(ApiRequest request, Bitmap cached);

    public ApiDownloadBitmapCache(Context context){
        int cacheSize;
        try {
            // The memory class is in megabytes, so a 64 MB class gives 64 * 1024 * 1024 / 4 =
            // 16,777,216 bytes.
            cacheSize = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024 / 4;
        }catch (Exception ex){
            // If the memory class can't be read, 16 MB is assumed, giving a 4,194,304-byte cache.
            cacheSize = 16 * 1024 * 1024 / 4;
        }

        // The memory cache uses 1/4 of the app's memory class
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize){
            // Must use the same unit as cacheSize, which is bytes.
            @Override
            protected int sizeOf(String key, Bitmap bitmap){
                // The cache size is measured in bytes
                return bitmap.getRowBytes() * bitmap.getHeight();
            }

        };
    }

    private boolean sameSize(Bitmap oldBitmap, Bitmap newBitmap) {
        // Compares byte counts only, so bitmaps of different shape with equal rowBytes * height
        // count as the same size; it is a cheap check run before the pixel comparison.
        return  oldBitmap != null && newBitmap != null &&
                (oldBitmap.getRowBytes() * oldBitmap.getHeight()) ==
                        (newBitmap.getRowBytes() * newBitmap.getHeight());
    }

    private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        Bitmap oldBitmap = getBitmapFromMemCache(key);
        // Stores when the key is absent or the new bitmap differs in byte size or pixels; a null
        // bitmap, from a file that could not be decoded, is not stored.
        if (bitmap != null && (oldBitmap == null || !sameSize(oldBitmap, bitmap) || !oldBitmap.sameAs(bitmap))) {
            // put replaces any existing entry and may evict least recently used entries to stay
            // within the byte budget.
            mMemoryCache.put(key, bitmap);
        }
    }

    private Bitmap getBitmapFromMemCache(String key) {
        return (Bitmap) mMemoryCache.get(key);
    }

    public Bitmap getBitmapFromCache(File where, String imageId) {
        // Looks only in memory; disk is not checked, so null just means the bitmap is not in
        // memory.
        String fileName = new File(where, imageId).getAbsolutePath();
        return getBitmapFromMemCache(fileName);
    }

    public boolean hasBitmapInDisk(File where, String imageId) {
        File imgFile = new File(where, imageId);
        return imgFile.exists();
    }

    public Bitmap getBitmapFromDisk(File where, String imageId, int reqWidth, int reqHeight, int corner, Context context) {

        Bitmap bitmap = null;
        File imgFile = new File(where, imageId);
        if (imgFile.exists()) {

            bitmap = ImageUtils.getBitmapFromFile(imgFile, reqWidth, reqHeight, context);
            // A corner value above 0 rounds the corners with that value; 0, and any negative value
            // other than -1, leaves the decoded bitmap as is.
            if (bitmap != null && corner > 0) {
                bitmap = ImageUtils.getRoundedCornerBitmap(context, bitmap, corner);
            } else if (corner == -1) {
                // -1 requests a circular bitmap
                bitmap = ImageUtils.getRoundedBitmap(bitmap);
            }
            addBitmapToMemoryCache(imgFile.getAbsolutePath(), bitmap);
            show("Desde FileCache: " + imgFile.getAbsolutePath());
            // There is no request here, so the subclass gets null for it, and the decision goes to
            // this cache's own cancel flag instead of to a response.
            boolean cancel = shouldCancelRequest(null, bitmap);
            setCancelRequest(cancel);
        }

        return bitmap;
    }

    public void addBitmapToCache(File where, String imageId, Bitmap bitmap) {
        File imgFile = new File(where, imageId);
        // Stores under the same path key that loadDataFromCache uses, so a later load finds the
        // bitmap in memory.
        addBitmapToMemoryCache(imgFile.getAbsolutePath(), bitmap);
    }

    public void removeImageFromCache(File where, String imageID) {
        File imgFile = new File(where, imageID);
        mMemoryCache.remove(imgFile.getAbsolutePath());
    }

    @Override
    public Bitmap loadDataFromCache(ApiRequest request, ApiResponse response, Context context) throws ApiBitmapRequestException, ApiBitmapResponseException, IOException {
        // Sets a provisional cancel flag with no bitmap; each branch below overwrites it, but a
        // throw on the type check leaves it in place.
        super.loadDataFromCache(request, response, context);

        // Checking if the response is a bitmap type
        if (!(response instanceof ApiBitmapResponse)) {
            throw new ApiBitmapResponseException();
        }

        Bitmap bitmap = null;
        ApiBitmapResponse apiBitmapResponse = (ApiBitmapResponse) response;
        File fileToSearch = apiBitmapResponse.getFileToSave();

        // First we search in the memory cache
        bitmap = getBitmapFromMemCache(fileToSearch.getAbsolutePath());
        if (bitmap != null) {
            show("Desde MemoryCache");
            response.cancelRequest(shouldCancelRequest(request, bitmap));
        } else {

            // We try to get disk cache
            if (apiBitmapResponse.getFileToSave().exists()) {
                // Decoded using the response's required width and height, so the memory entry
                // holds this decoded, shaped form.
                bitmap = ImageUtils.getBitmapFromFile(
                        apiBitmapResponse.getFileToSave(),
                        apiBitmapResponse.getRequiredWidth(),
                        apiBitmapResponse.getRequiredHeight(),
                        context
                );
                if (bitmap != null && apiBitmapResponse.getCorner() > 0) {
                    bitmap = ImageUtils.getRoundedCornerBitmap(context, bitmap, apiBitmapResponse.getCorner());
                } else if (apiBitmapResponse.getCorner() == -1) {
                    bitmap = ImageUtils.getRoundedBitmap(bitmap);
                }

                addBitmapToMemoryCache(apiBitmapResponse.getFileToSave().getAbsolutePath(), bitmap);
                show("Desde FileCache: " + apiBitmapResponse.getFileToSave());

                boolean cancel = shouldCancelRequest(request, bitmap);
                response.cancelRequest(cancel);
            } else {
                show("Sin Cache");
                // Neither memory nor disk had the bitmap; the subclass decides with null, and a
                // false answer leaves the response uncancelled.
                boolean cancel = shouldCancelRequest(request, null);
                response.cancelRequest(cancel);
            }
        }

        return bitmap;
    }

    public boolean saveDataToCache(ApiRequest request, ApiResponse response, Bitmap bitmap, Context context) throws ApiBitmapResponseException {

        // Checking if the response is a bitmap type
        if (!(response instanceof ApiBitmapResponse)) {
            throw new ApiBitmapResponseException();
        }

        ApiBitmapResponse apiBitmapResponse = (ApiBitmapResponse) response;

        // Memory only: no file is written here. A null bitmap is skipped by
        // addBitmapToMemoryCache, yet true is still returned.
        addBitmapToMemoryCache(apiBitmapResponse.getFileToSave().getAbsolutePath(), bitmap);
        show("Cacheada en memoria");

        return true;
    }

    private void show(String msg) {
    }

}
