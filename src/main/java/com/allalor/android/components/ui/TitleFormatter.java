/*
 * Wraps a title in a SpannableString with one span over the whole text. That span sets the asset
 * typeface and subpixel text on the paint, both when the text is measured and when it is drawn.
 */
package com.allalor.android.components.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Formats screen titles in the Bariol Bold asset font.
 */
public final class TitleFormatter {

	private static Typeface typeface;

	private TitleFormatter() {
	}

	public static SpannableString format(Context context, String title) {
		// Loaded on the first call and then shared by all later calls, whatever context they pass.
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Bariol_Bold.otf");
		}
		// A null title becomes an empty string, so the span then covers zero characters.
		SpannableString text = new SpannableString(title == null ? "" : title);
		text.setSpan(new TypefaceSpan(typeface), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}

	private static final class TypefaceSpan extends MetricAffectingSpan {

		private final Typeface typeface;

		TypefaceSpan(Typeface typeface) {
			this.typeface = typeface;
		}

		@Override
		public void updateMeasureState(TextPaint paint) {
			apply(paint);
		}

		@Override
		public void updateDrawState(TextPaint paint) {
			apply(paint);
		}

		private void apply(Paint paint) {
			paint.setTypeface(typeface);
			// OR-ing keeps the paint's existing flags and only adds subpixel positioning.
			paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		}
	}
}
