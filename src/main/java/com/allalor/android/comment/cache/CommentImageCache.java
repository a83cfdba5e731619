/*
 * Two-step image cache for comments. loadDataFromCache copies the given input stream into a fixed
 * temporary file in the comments directory and, for binary file requests, points the request at
 * that file. saveDataToCache then copies the temporary file to a file keyed by the comment's id
 * and position, and decodes it into the public bitmap field. The temporary file reference is kept
 * in a field, so saveDataToCache does nothing unless loadDataFromCache ran first on the same
 * instance. shouldCancelRequest never cancels.
 */
package com.allalor.android.comment.cache;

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
import com.allalor.android.comment.entity.CommentEvent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CommentImageCache extends ApiCache {

    private File cacheFile;
    private InputStream inputStream;
    public Bitmap bitmap;

    public CommentImageCache(final InputStream input) {
        this.inputStream = input;
    }

    @Override
    public boolean shouldCancelRequest(final ApiRequest request, final Object response) {
        return false;
    }

    @Override
    public Object loadDataFromCache(final ApiRequest request, final ApiResponse response, final Context context)
            throws ApiBitmapRequestException, ApiBitmapResponseException, IOException {

        super.loadDataFromCache(request, response, context);
        // The key is fixed, "cache_imge_comment_comment_list_at_99", so every instance writes to
        // the same temporary file name.
        cacheFile = FileUtils.saveBytesToFile(CommentEvent.getCommentsDirectory(),
                CommentEvent.buildCommentListKey("cache_imge_comment", 99), new BufferedInputStream(inputStream));
        if (cacheFile.exists() && request instanceof ApiBinaryFileRequest) {
            final ApiBinaryFileRequest req = (ApiBinaryFileRequest) request;
            req.setInputStream(new FileInputStream(cacheFile));
        }
        // An empty entity, not the cached content; the request reads the copied file instead.
        return new CommentEvent();
    }

    @Override
    public boolean saveDataToCache(final ApiRequest request, final ApiResponse response, final Object data,
            final Context context) throws ApiBitmapResponseException, IOException {
        boolean modified = false;

        final CommentEvent commentEvent = (CommentEvent) data;
        if (commentEvent != null) {
            super.saveDataToCache(request, response, commentEvent, context);
            if (cacheFile != null && cacheFile.exists()) {
                // For comment "c1" at position 3 the copy is named "c1_comment_list_at_3".
                final File commentFile = FileUtils.saveBytesToFile(CommentEvent.getCommentsDirectory(),
                        CommentEvent.buildCommentListKey(commentEvent.commentId, commentEvent.position),
                        new BufferedInputStream(new FileInputStream(cacheFile)));

                if (commentFile.exists()) {
                    // Decoded with the arguments 512 and 512; the bitmap stays unset when the copy
                    // does not exist.
                    bitmap = ImageUtils.getBitmapFromFile(commentFile, 512, 512, context);
                }
                // Only marks the temporary file for deletion when the virtual machine exits; it
                // stays on disk until then.
                cacheFile.deleteOnExit();
                modified = true;
            }
        }
        return modified;
    }
}
