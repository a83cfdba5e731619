/*
 * Constructed with a Context, which it passes straight on to BandQueries.
 */
package com.allalor.android.talk;

import android.content.Context;

import com.allalor.android.api.BandQueries;

/**
 * The talks and messages requests; adds nothing to BandQueries.
 */
public final class DataManager extends BandQueries {

    public DataManager(final Context context) {
        super(context);
    }
}
