/*
 * Plain value holder pairing a creation time with an image file name.
 */
package com.allalor.android.model;

import java.util.Calendar;

public final class Photo {

    public Calendar createdAt;
    public String imageName;

    public Photo() {
        super();
        this.createdAt = null;
        this.imageName = null;
    }

    public Photo(Calendar createdAt, String imageName) {
        super();
        this.createdAt = createdAt;
        // The stored name always carries the extension, so "42" becomes "42.jpg".
        this.imageName = imageName + ".jpg";
    }

}
