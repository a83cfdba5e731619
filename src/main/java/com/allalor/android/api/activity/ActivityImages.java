/*
 * Builds a details key from an activity ID, and an activity image URL under the activities path
 * from the start date, approval value and HD flag.
 */
package com.allalor.android.api.activity;

import com.allalor.android.utils.EventImageUrlBuilder;

import java.util.Calendar;

public final class ActivityImages
{
    public static String actionDetailsKey(String activityId)
    {
        return "action_details_" + activityId;
    }

    public static String activityImageUrl(String exId, Calendar start, String approved, boolean hd)
    {
        return EventImageUrlBuilder.buildImageUrl("images/activities", start, exId, approved, 2, hd);
    }
}
