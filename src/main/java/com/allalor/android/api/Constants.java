package com.allalor.android.api;

import com.allalor.android.AllalorConstants;

public interface Constants
{
    public static final String primaryKey = AllalorConstants.apiKey;
    public static final String secondaryKey = AllalorConstants.password;
}
