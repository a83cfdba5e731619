/*
 * Gathers static helpers shared by the screens: storage directories, the app version code, session
 * values kept in default SharedPreferences, the ActiveAndroid cache tables and a stored event
 * filter. The session lives under three keys: access_token_lista, registration_id with its
 * appVersion, and account_profile_data. That last key holds the nick used to find the signed-in
 * UserDetails row. getRegistrationId ties the stored push id to getVersionCode, so after an app
 * update the device looks unregistered and BaseActionBarActivity registers it again. clearSession
 * blanks the session keys, while clearDatabase empties the cached model tables.
 */
package com.allalor.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.allalor.android.band.model.BandDetails;
import com.allalor.android.band.model.BandList;
import com.allalor.android.band.model.BandListByUser;
import com.allalor.android.band.model.BandListInEvent;
import com.allalor.android.band.model.BandListSearched;
import com.allalor.android.band.model.BandTag;
import com.allalor.android.comment.entity.CommentEvent;
import com.allalor.android.event.model.EventDetails;
import com.allalor.android.event.model.EventList;
import com.allalor.android.event.model.EventListByBand;
import com.allalor.android.event.model.EventListByUser;
import com.allalor.android.event.model.EventListSearched;
import com.allalor.android.notification.model.StoredNotification;
import com.allalor.android.model.Tag;
import com.allalor.android.talk.model.Talk;
import com.allalor.android.talk.model.TalkMessage;
import com.allalor.android.user.model.UserChecked;
import com.allalor.android.user.model.UserDetails;
import com.allalor.android.user.model.UserList;
import com.allalor.android.user.model.UserListByBand;
import com.allalor.android.user.model.UserListByEvent;
import com.allalor.android.user.model.UserListByFollower;
import com.allalor.android.user.model.UserListByFollowing;
import com.allalor.android.user.model.UserListByFriend;
import com.allalor.android.user.model.UserListSearched;
import com.allalor.android.fragment.events.filter.EventFilter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.nio.channels.FileChannel;

public final class AppHelper {


    /**
     * Returns the hidden .allalor folder at the root of external storage, creating it on first
     * use.
     */
    public static File getAppDirectory() {
        File appDir = new File(Environment.getExternalStorageDirectory(),
                "/.allalor/");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        return appDir;
    }

    /**
     * Resolves subDir inside the app directory, creating both levels when they are absent.
     */
    public static File getSubDirectory(final String subDir) {
        File subDirectory = new File(getAppDirectory(), subDir);
        if (!subDirectory.exists()) {
            subDirectory.mkdirs();
        }
        return subDirectory;
    }

    /**
     * Reads this package's versionCode from PackageManager. A missing package surfaces as a
     * RuntimeException, so -1 is never returned.
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        int versionCode = -1;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
        return versionCode;
    }

    /**
     * Returns the stored token, or null when none was ever saved or clearAccessToken removed it.
     * After clearSession it returns an empty string instead.
     */
    public static String getAccessToken(Context context) {
        String accessToken = null;
        try {
            accessToken = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("access_token_lista", null);
        } catch (NullPointerException e) {
        }
        return accessToken;
    }

    public static boolean hasAccessToken(Context context) {
        boolean hasAccessToken = false;
        String accessToken = null;
        try {
            accessToken = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("access_token_lista", null);
            // A token counts only when longer than 10 characters, so the empty string written by
            // clearSession reads as logged out.
            if (accessToken != null && accessToken.length() > 10) {
                hasAccessToken = true;
            }
        } catch (NullPointerException e) {
        }
        return hasAccessToken;
    }

    /**
     * Writing null removes the key, so getAccessToken then returns null.
     */
    public static void clearAccessToken(Context context) {
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sPrefs.edit();
        editor.putString("access_token_lista", null);
        editor.commit();
    }

    /**
     * Returns the push registration id, or an empty string when none is stored or it was stored
     * under another app version.
     */
    public static String getRegistrationId(Context context) {
        String registrationId = PreferenceManager
                .getDefaultSharedPreferences(context).getString(
                        "registration_id", "");

        if (registrationId.isEmpty()) {
            return "";
        }
        // A missing appVersion defaults to Integer.MIN_VALUE, which no installed version code
        // equals, so that case also counts as unregistered. Example: stored 12 and running 13
        // gives an empty string, and BaseActionBarActivity starts a new registration.
        int registeredVersion = context == null ? -1 : PreferenceManager
                .getDefaultSharedPreferences(context).getInt(
                        "appVersion", Integer.MIN_VALUE);

        int currentVersion = getVersionCode(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * account_profile_data holds the user's nick, and the UserDetails row with that nick is read
     * from the local database. Returns null when the nick is missing or empty, as after
     * clearSession.
     */
    public static UserDetails getProfile(Context context) {
        String nick = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("account_profile_data", null);

        if (nick != null && !nick.isEmpty()) {
            // Read profile in database
            return new Select().from(UserDetails.class)
                    .where("user_details_nick = ?", nick)
                    .executeSingle();
        } else {
            return null;
        }
    }

    /**
     * Returns the raw nick string without touching the database; BaseFragment caches this value.
     */
    public static String getProfileData(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("account_profile_data", null);
    }

    /**
     * Blanks the token, the push id and the profile nick in one commit and returns commit's
     * result. With a null context nothing changes and false is returned.
     */
    public static boolean clearSession(Context context) {
        boolean result = false;
        if (context == null) {
            // Nothing to clear without a context
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editPrefs = prefs.edit();
            // appVersion is kept, but the empty registration_id alone makes getRegistrationId
            // report no id.
            editPrefs.putString("access_token_lista", "");
            editPrefs.putString("registration_id", "");
            editPrefs.putString("account_profile_data", "");
            result = editPrefs.commit();
        }
        return result;
    }

    /**
     * Copies the placebandv1.db database file to the root of external storage under the same name,
     * replacing any earlier copy. It does nothing when storage is not writable or the file does
     * not exist, and any failure is only printed.
     */
    public static void backupDatabase(Context context) {
        try {
            File sd = Environment.getExternalStorageDirectory();
            if (sd.canWrite()) {
                String currentDBPath = context.getDatabasePath("placebandv1.db").toString();
                String backupDBPath = "placebandv1.db";
                File currentDB = new File(currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    long fromSize = src.size();
                    // Copies the whole source, size bytes, to the start of the backup file.
                    dst.transferFrom(src, 0, fromSize);
                    src.close();
                    dst.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row of each cached model table, since a null where clause matches all rows.
     * Returns true only when every delete ran. The first exception stops the remaining deletes,
     * leaves the later tables untouched and returns false.
     */
    public static boolean clearDatabase() {
        boolean result = false;
        try {
            ActiveAndroid.getDatabase().delete(Cache.getTableName(BandListSearched.class), null, null);

            ActiveAndroid.getDatabase().delete(Cache.getTableName(BandTag.class), null, null);
            ActiveAndroid.getDatabase().delete(Cache.getTableName(BandListInEvent.class), null, null);
            ActiveAndroid.getDatabase().delete(Cache.getTableName(BandListByUser.class), null, null);
            ActiveAndroid.getDatabase().delete(Cache.getTableName(EventListByBand.class), null, null);
            ActiveAndroid.getDatabase().delete(Cache.getTableName(EventListByUser.class), null, null);
            ActiveAndroid.getDatabase().delete(Cache.getTableName(EventListSearched.class), null, null);
            ActiveAndroid.getDatabase().delete(Cache.getTableName(UserListByBand.class), null, null);
            ActiveAndroid.getDatabase().delete(Cache.getTableName(UserListByEvent.class), null, null);
            ActiveAndroid.getDatabase().delete(Cache.getTableName(UserListByFollower.class), null, null);
            ActiveAndroid.getDatabase().delete(Cache.getTableName(UserListByFollowing.class), null, null);
            ActiveAndroid.getDatabase().delete(Cache.getTableName(UserListByFriend.class), null, null);

            ActiveAndroid.getDatabase().delete(Cache.getTableName(CommentEvent.class), null, null);
            ActiveAndroid.getDatabase().delete(Cache.getTableName(StoredNotification.class), null, null);
            ActiveAndroid.getDatabase().delete(Cache.getTableName(TalkMessage.class), null, null);
            ActiveAndroid.getDatabase().delete(Cache.getTableName(Talk.class), null, null);

            ActiveAndroid.getDatabase().delete(Cache.getTableName(BandDetails.class), null, null);
            ActiveAndroid.getDatabase().delete(Cache.getTableName(BandList.class), null, null);

            ActiveAndroid.getDatabase().delete(Cache.getTableName(UserChecked.class), null, null);
            ActiveAndroid.getDatabase().delete(Cache.getTableName(UserDetails.class), null, null);
            ActiveAndroid.getDatabase().delete(Cache.getTableName(UserListSearched.class), null, null);
            ActiveAndroid.getDatabase().delete(Cache.getTableName(UserList.class), null, null);

            ActiveAndroid.getDatabase().delete(Cache.getTableName(EventDetails.class), null, null);
            ActiveAndroid.getDatabase().delete(Cache.getTableName(EventList.class), null, null);

            ActiveAndroid.getDatabase().delete(Cache.getTableName(Tag.class), null, null);

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Restores the EventFilter serialized in the app's private file event_filter.dat. It never
     * returns null: a missing file, an unreadable object and a stored null all give a new default
     * EventFilter.
     */
    public static EventFilter loadEventFilter(Context ctx) {
        EventFilter eventFilter = null;
        try {
            FileInputStream fis = ctx.openFileInput("event_filter.dat");
            BufferedInputStream bis = new BufferedInputStream(fis);
            ObjectInput input = new ObjectInputStream(bis);
            // Set before reading, so a failure in readObject, including a failed cast, leaves this
            // default in place.
            eventFilter = new EventFilter();
            try {
                eventFilter = (EventFilter) input.readObject();
                if (eventFilter == null) {
                    eventFilter = new EventFilter();
                }
            } catch (Throwable e) {
                // Keep the default filter when the stored one cannot be read
            }
            input.close();
        } catch (IOException ex) {
            // Reached when the file does not exist yet or its stream header cannot be read.
            eventFilter = new EventFilter();
        }
        return eventFilter;
    }
}
