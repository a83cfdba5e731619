/*
 * Loads, on a background thread, the users checked into one event from the local database, sorted
 * by nick, and reports progress to a CheckedUsersCallback. onPreExecute calls onLoadStarted on the
 * UI thread. doInBackground runs raw SQL through ActiveAndroid's database. onPostExecute hands
 * over the cursor or null and then calls onLoadEnded. A non-empty cursor goes to the callback
 * open; the task closes only an empty one.
 */
package com.allalor.android.fragment.userlist;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.activeandroid.ActiveAndroid;
import com.allalor.android.AppHelper;
import com.allalor.android.user.model.UserDetails;

public final class CheckedUsersLoadTask extends AsyncTask {
    
    Context context;
    
    private CheckedUsersCallback callback;
    
    private String eventId;
    
    /**
     * Number of 20-row pages to fetch. The query always starts at row 0, so page 3 asks for the
     * first 60 rows, and page 0 gives LIMIT 0, 0, which returns no rows.
     */
    private int page;

    @Override
    protected final Object doInBackground(Object ... args) {
        Cursor cursor = null;
        // With no context there is no profile to read, so the result is null.
        if (this.context == null) {
            cursor = null;
        } else {
            // Stays empty when no profile is stored, which skips the self-exclusion below.
            String currentUserNick = "";
            UserDetails userDetails = AppHelper.getProfile(this.context);
            if (userDetails != null) {
                currentUserNick = userDetails.nick;
            }
            
            String whereUserId = "";
            String[] selectionArgs = new String[] { String.valueOf(eventId) };
            // When the logged-in nick is known, the extra condition and the second argument leave
            // that user out of the list. The number of arguments must match the number of ?
            // placeholders.
            if (currentUserNick != null && !currentUserNick.isEmpty() && !currentUserNick.equalsIgnoreCase("null")) {
                whereUserId = " AND u.user_checked_user_nick <> ?";
                selectionArgs = new String[] { String.valueOf(eventId), currentUserNick };
            }
                
            // The columns are the ones CheckedUserViewHolder.bind reads. Id is aliased as _id, the
            // column name Android's CursorAdapter requires.
            String query = "select u.Id as _id, "
                    + "u.user_checked_user_message, "
                    + "u.user_checked_created_at, "
                    + "u.user_checked_user_image, "
                    + "u.user_checked_is_in_amazon, "
                    + "u.user_checked_user_nick, "
                    + "u.user_checked_user_name, "
                    + "u.user_checked_event_id, "
                    + "u.user_checked_user_surname, "
                    + "u.user_checked_user_im_following"
                    + " from pb_user_checked u where u.user_checked_event_id = ?"
                    + whereUserId
                    + " order by u.user_checked_user_nick asc LIMIT 0, " + (page * 20);

            cursor = ActiveAndroid.getDatabase().rawQuery(query, selectionArgs);
        }

        return cursor;
    }
    
    @Override
    protected final void onPostExecute(Object result) {
        // An empty cursor is closed and reported as null, the same as a missing context.
        // onLoadEnded always follows onResultsLoaded when a callback is set.
        Cursor cursor = (Cursor) result;
        if (this.callback != null) {
            if (cursor != null && cursor.getCount() != 0) {
                this.callback.onResultsLoaded(cursor);
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                this.callback.onResultsLoaded(null);
            }

            this.callback.onLoadEnded();
        }
        
    }


    /**
     * The callback may be null, in which case none of the progress hooks fire.
     */
    public CheckedUsersLoadTask(Context context,final CheckedUsersCallback callback, String eventId, final int page) {
        this.callback = callback;
        this.eventId = eventId;
        this.page = page;
        this.context = context;
    }
    
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        if (this.callback != null) {
            this.callback.onLoadStarted();
        }
    }
}
