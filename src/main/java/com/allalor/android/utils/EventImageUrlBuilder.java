/*
 * Builds image URLs from their parts and fetches images into a local file cache. Every
 * buildImageUrl form and buildAdsImageUrl ends in buildUrl. buildUrl picks the base by the
 * inAmazon flag, then adds the date path from DateFormatter.toDatePath and a size folder.
 * loadBitmap downloads only on a cache miss and always decodes from the file. processBitmap crops
 * the result.
 */
package com.allalor.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dradania.android.restful.utils.FileUtils;
import com.dradania.android.restful.utils.ImageUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

/**
 * Image URLs: base + kind ("images/users", "images/pro", "images/events", "images/activities") + the
 * owner's creation date path + owner id + size folder + image file. Images moved to the CDN
 * (*_amazoned) have their own base.
 */
public final class EventImageUrlBuilder {

    /**
     * Base for images outside the CDN; the second base is used when inAmazon is true.
     */
    private static final String BASE_URL = "http://images.example/";
    private static final String AMAZON_BASE_URL = "https://cdn.images.example/";

    public static String getBaseUrl(boolean inAmazon) {
        return inAmazon ? AMAZON_BASE_URL : BASE_URL;
    }

    public static String buildImageUrl(String kind, Calendar createdAt, String id, String image, boolean inAmazon) {
        // Defaults to size 1, the list size.
        return buildImageUrl(kind, createdAt, id, image, 1, inAmazon);
    }

    /**
     * size 1 is the list size, a larger one the full picture. Null without a date, id or image.
     */
    public static String buildImageUrl(String kind, Calendar createdAt, String id, String image, int size,
            boolean inAmazon) {
        // Size 1 or below selects "/adapt/", and 2 and up selects "/full/".
        return buildUrl(kind, createdAt, id, image, size > 1 ? "/full/" : "/adapt/", inAmazon);
    }

    public static String buildAdsImageUrl(String kind, Calendar createdAt, String id, String adsImage, int size,
            Calendar adsUntil, boolean inAmazon) {
        // Uses the "/ads/" folder with the ads image name.
        return buildUrl(kind, createdAt, id, adsImage, "/ads/", inAmazon);
    }

    private static String buildUrl(String kind, Calendar createdAt, String id, String image, String folder,
            boolean inAmazon) {
        // Any missing part gives null rather than a broken URL.
        if (createdAt == null || id == null || image == null) {
            return null;
        }
        // Example: kind "images/users", id "42", image "a.jpg", size 2 and not on the CDN give the
        // base, then images/users, the /yyyy/MM/dd/ path of createdAt, then 42/full/a.jpg.
        return getBaseUrl(inAmazon) + kind + DateFormatter.toDatePath(createdAt) + id + folder + image;
    }

    /**
     * The avatar shape: the picture cropped to a circle (null stays null).
     */
    public static Bitmap processBitmap(Bitmap bitmap) {
        return ImageUtils.getRoundedBitmap(bitmap);
    }

    /**
     * The image stored as key in the folder, downloaded from url first when missing; null when it
     * can't be had.
     */
    public static Bitmap loadBitmap(String folder, String key, String url) {
        File file = new File(folder, key);
        // The file named key in folder is the cache, and a hit skips the network.
        if (!file.exists()) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    FileUtils.saveBytesToFile(new File(folder), key, new BufferedInputStream(connection.getInputStream()));
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Any failure to connect or copy returns null; the connection is closed either
                // way.
                return null;
            }
        }
        // decodeFile itself gives null for a file that is not a readable image.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
