/*
 * Button whose text uses a bold font loaded from the app's assets. Each of the three constructors
 * applies the font, so buttons inflated from XML and buttons built in code look the same.
 */
package com.allalor.android.components.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class BariolBoldButton extends Button
{
    Typeface typeface;

    public BariolBoldButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setBariol(context);
    }

    public BariolBoldButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setBariol(context);
    }

    public BariolBoldButton(Context context)
    {
        super(context);
        setBariol(context);
    }

    /**
     * Turning off font padding removes the extra space above and below the text.
     */
    private final void setBariol(Context context)
    {
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Bariol_Bold.otf");
        this.setTypeface(this.typeface);
        this.setIncludeFontPadding(false);
    }
}
