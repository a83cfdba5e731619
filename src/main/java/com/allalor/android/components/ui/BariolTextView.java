/*
 * TextView whose text uses the regular-weight font from the app's assets. Each of the three
 * constructors applies the font, so views from XML and views from code match.
 */
package com.allalor.android.components.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class BariolTextView extends TextView
{
    Typeface typeface;

    public BariolTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setBariol(context);
    }

    public BariolTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setBariol(context);
    }

    public BariolTextView(Context context)
    {
        super(context);
        setBariol(context);
    }

    /**
     * Turning off font padding removes the extra space above and below the text.
     */
    private final void setBariol(Context context)
    {
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Bariol_Regular.otf");
        this.setTypeface(this.typeface);
        this.setIncludeFontPadding(false);
    }
}
