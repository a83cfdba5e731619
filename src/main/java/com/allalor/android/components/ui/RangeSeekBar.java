/*
 * Draws a grey track with a coloured span between two round thumbs, and lets touches drag either
 * thumb. Positions live as fractions from 0 to 1: toFraction and toValue convert between fractions
 * and bound values, and fractionToX and xToFraction between fractions and pixels inset by the
 * thumb radius. ACTION_DOWN picks a thumb, then every down, move and up moves that thumb, redraws,
 * and reports both converted values to the listener.
 */
package com.allalor.android.components.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that select a range between min and max. Values are kept as fractions of
 * the bar and handed back in the bounds' type (Long, Integer, Float or Double).
 */
public class RangeSeekBar<T extends Number> extends View {

	private final T absoluteMin;
	private final T absoluteMax;
	/**
	 * The bounds as doubles, so every conversion does its arithmetic in one type.
	 */
	private final double min;
	private final double max;
	/**
	 * The selection as fractions of the bar; every setter and drag keeps selectedMin at or below
	 * selectedMax.
	 */
	private double selectedMin = 0d;
	private double selectedMax = 1d;
	/**
	 * Chosen on ACTION_DOWN and kept for the move and up events that follow.
	 */
	private boolean draggingMin;
	private RangeSeekBarListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbRadius;

	public RangeSeekBar(T min, T max, Context context) {
		super(context);
		this.absoluteMin = min;
		this.absoluteMax = max;
		this.min = min.doubleValue();
		this.max = max.doubleValue();
		// A 12 dp radius turned into pixels with the screen density.
		thumbRadius = 12 * getResources().getDisplayMetrics().density;
		setFocusable(true);
	}

	public void setOnRangeSeekBarChangeListener(RangeSeekBarListener listener) {
		this.listener = listener;
	}

	private T getSelectedMinValue() {
		return toValue(selectedMin);
	}

	private T getSelectedMaxValue() {
		return toValue(selectedMax);
	}

	public void setSelectedMinValue(T value) {
		// The value is clamped between 0 and the current max thumb, so with min 0, max 100 and
		// selectedMax 0.4, a value of 70 gives 0.4.
		selectedMin = Math.max(0d, Math.min(toFraction(value), selectedMax));
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		selectedMax = Math.min(1d, Math.max(toFraction(value), selectedMin));
		invalidate();
	}

	private double toFraction(T value) {
		// Equal bounds would divide by zero, so every value maps to 0; otherwise min 0, max 200
		// and value 50 give 0.25.
		return max == min ? 0d : (value.doubleValue() - min) / (max - min);
	}

	@SuppressWarnings("unchecked")
	private T toValue(double fraction) {
		// Bounds 10 to 20 at fraction 0.25 give 12.5, which Math.round turns into 13 for Long and
		// Integer bounds.
		double value = min + fraction * (max - min);
		if (absoluteMin instanceof Long) {
			return (T) Long.valueOf(Math.round(value));
		} else if (absoluteMin instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(value));
		} else if (absoluteMin instanceof Float) {
			return (T) Float.valueOf((float) value);
		}
		// Any bound type other than Long, Integer or Float is handed back as a Double.
		return (T) Double.valueOf(value);
	}

	private float fractionToX(double fraction) {
		// The thumb centres are inset by one radius on each side, so whole circles fit at 0 and 1.
		return (float) (thumbRadius + fraction * (getWidth() - 2 * thumbRadius));
	}

	private double xToFraction(float x) {
		float width = getWidth() - 2 * thumbRadius;
		// Before layout the width can be zero or less, and every touch then maps to 0.
		if (width <= 0) {
			return 0d;
		}
		return Math.max(0d, Math.min(1d, (x - thumbRadius) / width));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width limit the view takes 200 pixels; the height is always three thumb radii.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 200
				: MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, (int) (thumbRadius * 3));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = getHeight() / 2f;
		paint.setStrokeWidth(thumbRadius / 3);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
		paint.setColor(0xFFC2185B);
		canvas.drawLine(fractionToX(selectedMin), y, fractionToX(selectedMax), y, paint);
		canvas.drawCircle(fractionToX(selectedMin), y, thumbRadius, paint);
		canvas.drawCircle(fractionToX(selectedMax), y, thumbRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		double fraction = xToFraction(event.getX());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The nearer thumb moves; on a tie, the side the touch lies on decides.
			draggingMin = Math.abs(fraction - selectedMin) < Math.abs(fraction - selectedMax)
					|| (selectedMin == selectedMax && fraction < selectedMin);
			// Keeps a scrolling parent from taking over the touch once a thumb is grabbed.
			getParent().requestDisallowInterceptTouchEvent(true);
			moveThumb(fraction);
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			moveThumb(fraction);
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void moveThumb(double fraction) {
		if (draggingMin) {
			selectedMin = Math.min(fraction, selectedMax);
		} else {
			selectedMax = Math.max(fraction, selectedMin);
		}
		invalidate();
		if (listener != null) {
			listener.onRangeChanged(getSelectedMinValue(), getSelectedMaxValue());
		}
	}
}
