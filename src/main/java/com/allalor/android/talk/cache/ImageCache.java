/*
 * Extends TalkMessageCache for photo messages. loadDataFromCache first lets the parent store the
 * local message. It then copies the picked stream into a file named from the talk's userNick and
 * that message's id. The upload request is pointed at the copy, and a bitmap decoded from it goes
 * into the public bitmap field. The parent's saveDataToCache then merges the server's answer as it
 * does for text.
 */
package com.allalor.android.talk.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.dradania.android.restful.exception.ApiBitmapRequestException;
import com.dradania.android.restful.exception.ApiBitmapResponseException;
import com.dradania.android.restful.request.ApiBinaryFileRequest;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiResponse;
import com.dradania.android.restful.utils.FileUtils;
import com.dradania.android.restful.utils.ImageUtils;
import com.allalor.android.talk.model.Talk;
import com.allalor.android.talk.model.TalkMessage;
import com.allalor.android.user.model.UserList;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sending a photo: the picked image is copied to the message's file, the upload reads that copy,
 * and the stored message gets the decoded bitmap.
 */
public final class ImageCache extends TalkMessageCache {

    private InputStream inputStream;
    public Bitmap bitmap;

    public ImageCache(UserList user, Talk talk, InputStream input) {
        // Passes null as the text, so the stored message carries none.
        super(null, user, talk);
        this.inputStream = input;
    }

    @Override
    public Object loadDataFromCache(ApiRequest request, ApiResponse response, Context context)
            throws ApiBitmapRequestException, ApiBitmapResponseException, IOException {
        // Must run first: the file key uses sent's id, which the parent sets and saves.
        Object message = super.loadDataFromCache(request, response, context);
        File file = FileUtils.saveBytesToFile(TalkMessage.getMessagesDir(),
                TalkMessage.buildMessageListKey(talk.userNick, sent.getId()), new BufferedInputStream(inputStream));
        if (file.exists()) {
            // The request is given a new stream over the copy; other request types are left as
            // they are.
            if (request instanceof ApiBinaryFileRequest) {
                ((ApiBinaryFileRequest) request).setInputStream(new FileInputStream(file));
            }
            // If the file was not written, bitmap stays null and the request keeps its stream. The
            // message is returned either way.
            bitmap = ImageUtils.getBitmapFromFile(file, 512, 512, context);
        }
        return message;
    }
}
