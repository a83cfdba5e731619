package com.allalor.android.error;

import org.json.JSONException;

/**
 * As a JSONException it can pass through parsing code that declares only JSONException;
 * ErrorHandler treats it as a forced update.
 */
public final class OutdatedVersionException extends JSONException {

    /**
     * Creates the exception with the specified detail message.
     *
     * @param detailMessage the detail message for this exception.
     */
    public OutdatedVersionException(String detailMessage) {
        super(detailMessage);
    }
}
