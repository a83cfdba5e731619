/*
 * Uploads an image and downscales it first when both a required width and a required height are
 * positive. The stream is copied to a temporary file in the app cache directory and decoded
 * through ImageUtils at the requested size. The result is re-encoded as PNG and returned as an
 * in-memory stream, with the part's content type switched to image/png.
 */
package com.dradania.android.restful.request;

import android.content.Context;
import android.graphics.Bitmap;

import com.dradania.android.restful.utils.FileUtils;
import com.dradania.android.restful.utils.ImageUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class ApiBitmapRequest extends ApiBinaryFileRequest {

    private Context mContext;

    private int mReqHeight;

    private int mReqWidth;

    public ApiBitmapRequest(Context context, String baseURL, String method,
                            InputStream fileContent, int reqWidth, int reqHeight,
                            String fileName, String propertyName,
                            ApiStreamRequestCallback callback,
                            NameValuesPair... nvp) throws IOException {
        super(baseURL, method, fileContent, fileName, propertyName, callback, nvp);

        mReqHeight = reqHeight;
        mReqWidth = reqWidth;
        mContext = context;
    }

    @Override
    protected final InputStream prepareUploadedBytes(InputStream input) {
        show("prepareUploadedBytes");

        // If either dimension is zero or negative, the original stream is returned untouched and
        // keeps its sniffed content type.
        if (mReqHeight > 0 && mReqWidth > 0) {

            // Guardamos en un archivo temporal
            String tempName = mFileName + "_tmp_" + System.currentTimeMillis();

            File tempFile = null;
            try {
                tempFile = FileUtils.saveBytesToFile(mContext.getCacheDir(), tempName, new BufferedInputStream(input));
            } catch (IOException e) {
                e.printStackTrace();
                // If the temporary copy cannot be written, the original stream is returned with
                // its original content type.
                return input;
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitmap resized = ImageUtils.getBitmapFromFile(tempFile, mReqWidth, mReqHeight, null);
            // PNG is lossless, so Bitmap.compress ignores the quality argument of 0.
            resized.compress(Bitmap.CompressFormat.PNG, 0, baos);
            byte[] out = baos.toByteArray();

            try {
                // The original stream is closed here because its bytes have been replaced by the
                // PNG buffer.
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The temporary file is removed once decoding is done.
            tempFile.delete();

            input = new ByteArrayInputStream(out);
            // ApiBinaryFileRequest reads this field after this method returns, so the uploaded
            // part is labelled PNG.
            mContentType = "image/png";
        }

        return input;
    }

    public final int getRequiredHeight() {
        return mReqHeight;
    }

    public final int getRequiredWidth() {
        return mReqWidth;
    }

}
