/*
 * Callback for PushParseTask, invoked only with a non-null parsed push.
 */
package com.allalor.android.gcm.notification;

public interface PushParseListener {
    void onParsed(PushMessage push);
}
