/*
 * Re-exports the venue and organizer IDs from AllalorConstants in this package.
 */
package com.allalor.android.api;

import com.allalor.android.AllalorConstants;

public interface Constants
{
    public static final String venueId = AllalorConstants.venueId;
    public static final String organizerId = AllalorConstants.organizerId;
}
