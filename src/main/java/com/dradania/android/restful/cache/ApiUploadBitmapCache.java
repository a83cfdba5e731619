/*
 * Supplies a bitmap for an upload from a source stream, working through a temporary copy in the
 * app's cache directory. loadDataFromCache copies the stream into that temporary file, decodes and
 * shapes a bitmap from it and gives the request a new stream on the copy. saveDataToCache then
 * copies the temporary file to its final location, deletes the copy and sets the decoded result as
 * the response data. Load must run before save, because save reads the temporary file, and
 * cancelling depends only on the flag set through setCancelRequest.
 */
package com.dradania.android.restful.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.dradania.android.restful.exception.ApiBitmapRequestException;
import com.dradania.android.restful.exception.ApiBitmapResponseException;
import com.dradania.android.restful.request.ApiBinaryFileRequest;
import com.dradania.android.restful.request.ApiBitmapRequest;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiResponse;
import com.dradania.android.restful.utils.FileUtils;
import com.dradania.android.restful.utils.ImageUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ApiUploadBitmapCache extends ApiCache {

    /**
     * Read once, by loadDataFromCache.
     */
    private InputStream mInputStream;
    private File mPathWhereSave;
    private String mFileName, mTmpFile;
    private int mReqWidth, mReqHeight, mCorner;

    @Override
    public boolean saveDataToCache(ApiRequest request, ApiResponse response, Object object, Context context) throws IOException {
        return saveDataToCache(request, response, (Bitmap) object, context);
    }

    @Override
    public boolean shouldCancelRequest(ApiRequest request, Object object) {
        return shouldCancelRequest(request, (Bitmap) object);
    }

    public ApiUploadBitmapCache(InputStream in, File pathWhereSave, String fileName,
                                int reqWidth, int reqHeight, int corner) {

        mInputStream = in;
        mPathWhereSave = pathWhereSave;
        mFileName = fileName;
        // For file name "photo" and a clock of 12345 ms the temporary name is "photo_tmp_12345";
        // it is fixed for this cache's lifetime, so load and save use the same file.
        mTmpFile = mFileName + "_tmp_" + System.currentTimeMillis();
        mCorner = corner;
        mReqWidth = reqWidth;
        mReqHeight = reqHeight;
    }

    public ApiUploadBitmapCache(Context context, File imageSource,
                                File pathWhereSave, String fileName,
                                int reqWidth, int reqHeight, int corner) throws FileNotFoundException {
        // Opens the source file now, so a missing file fails construction with
        // FileNotFoundException.
        this(new FileInputStream(imageSource), pathWhereSave, fileName, reqWidth, reqHeight, corner);
    }
    public boolean shouldCancelRequest(ApiRequest request, Bitmap object) {
        // Ignores both the request and the bitmap and returns only the flag set through
        // setCancelRequest.
        return isCancelRequest();
    }

    @Override
    public Bitmap loadDataFromCache(ApiRequest request, ApiResponse response, Context context) throws ApiBitmapRequestException, ApiBitmapResponseException, IOException {
        // Sets the response's cancel flag from the current cancel flag, before the request type is
        // checked.
        super.loadDataFromCache(request, response, context);

        if (!(request instanceof ApiBitmapRequest)) {
            throw new ApiBitmapRequestException();
        }

        File imageSrc = FileUtils.saveBytesToFile(
                context.getCacheDir(),
                mTmpFile,
                new BufferedInputStream(mInputStream)
        );

        Bitmap fromSrc;
        if (imageSrc.exists()) {
            fromSrc = ImageUtils.getBitmapFromFile(
                    imageSrc, mReqWidth, mReqHeight, context);

            // Gives the request a fresh stream on the temporary copy, because mInputStream has already
            // been read.
            if (request instanceof ApiBinaryFileRequest) {
                ((ApiBinaryFileRequest) request).setInputStream(new FileInputStream(imageSrc));
            }
            // A corner value above 0 rounds the corners; 0, and any negative value other than -1,
            // leaves the decoded bitmap as is.
            if (fromSrc != null && mCorner > 0) {
                fromSrc = ImageUtils.getRoundedCornerBitmap(context, fromSrc, mCorner);
            } else if (mCorner == -1) {
                // -1 requests a circular bitmap
                fromSrc = ImageUtils.getRoundedBitmap(fromSrc);
            }
        } else {
            // Null when no temporary file exists after the copy.
            fromSrc = null;
        }

        return fromSrc;
    }

    public boolean saveDataToCache(ApiRequest request, ApiResponse response, Bitmap bitmap, Context context) throws IOException {

        // Throws FileNotFoundException if loadDataFromCache has not created the temporary file.
        File imageToFile = FileUtils.saveBytesToFile(
                mPathWhereSave,
                mFileName,
                new BufferedInputStream(new FileInputStream(new File(
                        context.getCacheDir(),
                        mTmpFile
                )))
        );
        // The temporary copy is deleted once it has been copied, so each save needs a load before
        // it.
        new File(context.getCacheDir(), mTmpFile).delete(); // Delete tmp file

        if (imageToFile.exists()) {
            Bitmap toDisk = ImageUtils.getBitmapFromFile(
                    imageToFile, mReqWidth, mReqHeight, context);

            if (request instanceof ApiBinaryFileRequest) {
                ((ApiBinaryFileRequest) request).setInputStream(new FileInputStream(imageToFile));
            }
            if (toDisk != null && mCorner > 0) {
                toDisk = ImageUtils.getRoundedCornerBitmap(context, toDisk, mCorner);
            } else if (mCorner == -1) {
                toDisk = ImageUtils.getRoundedBitmap(toDisk);
            }

            // If the saved file is missing, the response data is left unchanged; true is returned
            // either way.
            response.setData(toDisk);
        }

        return true;
    }
}
