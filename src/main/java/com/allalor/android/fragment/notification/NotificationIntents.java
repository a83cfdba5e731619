/*
 * Maps a stored notification to the activity intent that opens it, choosing by its code with a
 * case-insensitive comparison. The event, user and comment-response screens take their ids from
 * codeWhere or codeWhat. The comment and action codes first parse the options string for positions
 * or message data. A null notification gives a null intent, and so does a code with no branch
 * here, such as EMB. Callers must check the result before starting it.
 */
package com.allalor.android.fragment.notification;

import android.content.Context;
import android.content.Intent;

import com.allalor.android.activities.CommentResponseActivity;
import com.allalor.android.activities.EventDetailsActivity;
import com.allalor.android.activities.ShowActionsActivity;
import com.allalor.android.activities.UserDetailsActivity;
import com.allalor.android.notification.model.MessageNotification;
import com.allalor.android.notification.model.NotificationParser;
import com.allalor.android.notification.model.PositionNotification;
import com.allalor.android.notification.model.RankNotification;
import com.allalor.android.notification.model.ReferenceNotification;
import com.allalor.android.notification.model.StoredNotification;

/**
 * Utility class that creates the intent that should open according to a notification
 */
public final class NotificationIntents {

    /**
     * Builds the intent to open for the data in the notification
     *
     * @param context      the context to be used
     * @param notification the stored notification information
     * @return the intent to execute
     */
    public static Intent buildIntent(Context context, StoredNotification notification) {

        Intent intent = null;
        if (notification != null) {
            // A null code fails every equalsIgnoreCase test, so the intent stays null.
            if ("BCE".equalsIgnoreCase(notification.code)) {
                // Intent of event activity
                intent = EventDetailsActivity.createIntent(context, notification.codeWhere, 0);
            } else if ("UFM".equalsIgnoreCase(notification.code)) {
                // UFM and UHF both open the same user screen for the user id in codeWhat.
                intent = UserDetailsActivity.createIntent(context, notification.codeWhat);
            } else if ("UHF".equalsIgnoreCase(notification.code)) {
                intent = UserDetailsActivity.createIntent(context, notification.codeWhat);
            } else if ("UMN".equalsIgnoreCase(notification.code)) {
                // The three comment codes open CommentResponseActivity for the event in codeWhere
                // and pass their own code string. URC also passes refPosition, so options parsed
                // to position 3 and refPosition 1 send both numbers.
                PositionNotification umn = NotificationParser.parsePosition(notification.options);
                intent = CommentResponseActivity.createIntent(context, notification.codeWhere, umn.position, "UMN");
            } else if ("ULC".equalsIgnoreCase(notification.code)) {
                RankNotification ulc = NotificationParser.parseRank(notification.options);
                intent = CommentResponseActivity.createIntent(context, notification.codeWhere, ulc.position, "ULC");
            } else if ("URC".equalsIgnoreCase(notification.code)) {
                ReferenceNotification urc = NotificationParser.parseReference(notification.options);
                intent = CommentResponseActivity.createIntent(context, notification.codeWhere, urc.position, urc.refPosition, "URC");
            } else if ("USE".equalsIgnoreCase(notification.code)) {
                MessageNotification use = NotificationParser.parseMessage(notification.options);
                // USE also passes the notification id, together with codeWhat, codeWhere and the
                // parsed message.
                intent = ShowActionsActivity.createIntent(context, notification.notificationId, notification.codeWhat, notification.codeWhere, use);
            }

        }
        return intent;
    }

}
