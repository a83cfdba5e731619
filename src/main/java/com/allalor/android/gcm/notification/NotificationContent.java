/*
 * Turns a StoredNotification into the title, text and optional image shown for a push, choosing by
 * the notification's code. The constructor first fills a default title and text, then one branch
 * per known code parses info.options with NotificationParser and, on success, formats the text and
 * loads a cached image. Band and user codes round the loaded image; the EMB and USE branches do
 * not. PushParseTask builds this inside its background work and then reads the public fields, so
 * the image loading here runs off the UI thread.
 */
package com.allalor.android.gcm.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dradania.android.restful.utils.ImageUtils;
import com.allalor.android.AppHelper;
import com.allalor.android.R;
import com.allalor.android.api.activity.ActivityImages;
import com.allalor.android.band.model.BandList;
import com.allalor.android.notification.model.EventNotification;
import com.allalor.android.notification.model.FriendNotification;
import com.allalor.android.notification.model.MessageNotification;
import com.allalor.android.notification.model.NotificationParser;
import com.allalor.android.notification.model.PositionNotification;
import com.allalor.android.notification.model.RankNotification;
import com.allalor.android.notification.model.ReferenceNotification;
import com.allalor.android.notification.model.StoredNotification;
import com.allalor.android.notification.model.UserNotification;
import com.allalor.android.user.model.UserList;
import com.allalor.android.utils.EventImageUrlBuilder;

import java.io.File;

public final class NotificationContent {
    public Context context;
    public String text;
    public String title;
    /**
     * Stays null for unknown codes, failed parses, a null URL or a bitmap that fails to load.
     */
    public Bitmap image;
    public StoredNotification info;
    
    public NotificationContent(Context context, StoredNotification notification) {
        this.context = context;
        info = notification;
        // Defaults are set before branching so an unmatched code, or a parser returning null,
        // still leaves a usable title and text.
        text = context.getString(R.string.tv_default_notification_list_fragment);
        title = context.getString(R.string.tv_default_title_push_notification);
        Bitmap bitmap;
        // Codes are matched ignoring case, so "bce" and "BCE" take the same branch; a null info or
        // info.code throws here, which PushParseTask's catch turns into no push at all.
        if (info.code.equalsIgnoreCase("BCE")) {
            EventNotification eventInfo = NotificationParser.parseEvent(info.options);
            // A null parse result keeps the defaults from above and leaves image null.
            if (eventInfo != null) {
                // codeWhat fills the first placeholder of the string and the event venue the
                // second.
                text = context.getString(R.string.tv_bce_notification_list_fragment, info.codeWhat, eventInfo.venue);
                File bandsFolder = BandList.getBandsDir();
                String key = BandList.getColumnName(info.codeWhat);
                // When this returns null, loading is skipped and image stays null.
                String url = BandList.getImagePath(info.codeWhat, eventInfo.createdAt,
                        eventInfo.imageFile, eventInfo.isAmazon());
                if (url != null) {
                    // Band images are loaded against the bands folder and the key from
                    // BandList.getColumnName, unlike the user codes below, which use UserList.
                    bitmap = EventImageUrlBuilder.loadBitmap(bandsFolder.getAbsolutePath(), key, url);
                    if (bitmap != null) {
                        // Rounding is applied only to a non-null bitmap, so a failed load leaves
                        // image null rather than passing null on.
                        bitmap = ImageUtils.getRoundedBitmap(bitmap);
                        image = bitmap;
                    }
                }
            }
        } else if (info.code.equalsIgnoreCase("UFM")) {
            // UFM, UHF, UMN, URC and ULC repeat the BCE steps with a different parser each, taking
            // folder, key and image path from UserList; UFM and UHF pass only codeWhat to their
            // strings.
            UserNotification userInfo = NotificationParser.parseUser(info.options);
            if (userInfo != null) {
                text = context.getString(R.string.tv_ufm_notification_list_fragment, info.codeWhat);
                File usersFolder = UserList.getUsersDirectory();
                String key = UserList.userListKey(info.codeWhat);
                String url = UserList.buildImagePath(info.codeWhat, userInfo.createdAt,
                        userInfo.imageFile, userInfo.isAmazon());
                if (url != null) {
                    bitmap = EventImageUrlBuilder.loadBitmap(usersFolder.getAbsolutePath(), key, url);
                    if (bitmap != null) {
                        bitmap = ImageUtils.getRoundedBitmap(bitmap);
                        image = bitmap;
                    }
                }
            }
        } else if (info.code.equalsIgnoreCase("UHF")) {
            FriendNotification friendInfo = NotificationParser.parseFriend(info.options);
            if (friendInfo != null) {
                text = context.getString(R.string.tv_uhf_notification_list_fragment, info.codeWhat);
                File usersFolder = UserList.getUsersDirectory();
                String key = UserList.userListKey(info.codeWhat);
                String url = UserList.buildImagePath(info.codeWhat, friendInfo.createdAt,
                        friendInfo.imageFile, friendInfo.isAmazon());
                if (url != null) {
                    bitmap = EventImageUrlBuilder.loadBitmap(usersFolder.getAbsolutePath(), key, url);
                    if (bitmap != null) {
                        bitmap = ImageUtils.getRoundedBitmap(bitmap);
                        image = bitmap;
                    }
                }
            }
        } else if (info.code.equalsIgnoreCase("UMN")) {
            PositionNotification positionInfo = NotificationParser.parsePosition(info.options);
            if (positionInfo != null) {
                // UMN, URC and ULC also pass the event name as the second format argument.
                text = context.getString(R.string.tv_umn_notification_list_fragment, info.codeWhat, positionInfo.eventName);
                File usersFolder = UserList.getUsersDirectory();
                String key = UserList.userListKey(info.codeWhat);
                String url = UserList.buildImagePath(info.codeWhat, positionInfo.createdAt,
                        positionInfo.imageFile, positionInfo.isAmazon());
                if (url != null) {
                    bitmap = EventImageUrlBuilder.loadBitmap(usersFolder.getAbsolutePath(), key, url);
                    if (bitmap != null) {
                        bitmap = ImageUtils.getRoundedBitmap(bitmap);
                        image = bitmap;
                    }
                }
            }
        } else if (info.code.equalsIgnoreCase("URC")) {
            ReferenceNotification referenceInfo = NotificationParser.parseReference(info.options);
            if (referenceInfo != null) {
                text = context.getString(R.string.tv_urc_notification_list_fragment, info.codeWhat, referenceInfo.eventName);
                File usersFolder = UserList.getUsersDirectory();
                String key = UserList.userListKey(info.codeWhat);
                String url = UserList.buildImagePath(info.codeWhat, referenceInfo.createdAt,
                        referenceInfo.imageFile, referenceInfo.isAmazon());
                if (url != null) {
                    bitmap = EventImageUrlBuilder.loadBitmap(usersFolder.getAbsolutePath(), key, url);
                    if (bitmap != null) {
                        bitmap = ImageUtils.getRoundedBitmap(bitmap);
                        image = bitmap;
                    }
                }
            }
        } else if (info.code.equalsIgnoreCase("ULC")) {
            RankNotification rankInfo = NotificationParser.parseRank(info.options);
            if (rankInfo != null) {
                text = context.getString(R.string.tv_ulc_notification_list_fragment, info.codeWhat, rankInfo.eventName);
                File usersFolder = UserList.getUsersDirectory();
                String key = UserList.userListKey(info.codeWhat);
                String url = UserList.buildImagePath(info.codeWhat, rankInfo.createdAt,
                        rankInfo.imageFile, rankInfo.isAmazon());
                if (url != null) {
                    bitmap = EventImageUrlBuilder.loadBitmap(usersFolder.getAbsolutePath(), key, url);
                    if (bitmap != null) {
                        bitmap = ImageUtils.getRoundedBitmap(bitmap);
                        image = bitmap;
                    }
                }
            }
        } else if (info.code.equalsIgnoreCase("EMB")) {
            // EMB reads nothing from options: it always sets its own text and the launcher icon,
            // unrounded, and keeps the default title.
            text = context.getString(R.string.tv_emb_notification_list_fragment);
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pb_launcher);
            image = bitmap;
        } else if (info.code.equalsIgnoreCase("USE")) {
            MessageNotification messageInfo = NotificationParser.parseMessage(info.options);
            if (messageInfo != null) {
                // A null type selects the USE title, because "uev".equalsIgnoreCase(null) is false
                // instead of throwing.
                if ("uev".equalsIgnoreCase(messageInfo.type)) {
                    title = context.getString(R.string.tv_uev_notification_list_fragment, messageInfo.eventName);
                } else {
                    title = context.getString(R.string.tv_use_notification_list_fragment, messageInfo.eventName);
                }
                // Unlike the other branches, the text is the raw message1 value rather than a
                // formatted resource string, and this branch changes the title as well.
                text = messageInfo.message1;
                // Action images come from the actions subdirectory with keys from ActivityImages,
                // using the detail image name and detail storage flag.
                File actionsFolder = AppHelper.getSubDirectory("/actions/");
                String key = ActivityImages.actionDetailsKey(info.codeWhat);
                String url = ActivityImages.activityImageUrl(info.codeWhat, messageInfo.createdAt,
                        messageInfo.detailImageName, messageInfo.detailAmazon);
                if (url != null) {
                    // The loaded bitmap is used without rounding; the bundled fallback is used
                    // only when no URL is built, not when loading fails.
                    image = EventImageUrlBuilder.loadBitmap(actionsFolder.getAbsolutePath(), key, url);
                } else {
                    image = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.ic_default_top_dialog_fragment_push);
                }
            }
        }
    }
}
