/*
 * Callback through which RangeSeekBar.moveThumb reports the selected range after each thumb move.
 */
package com.allalor.android.components.ui;

/**
 * Told the bar's selected values, typed like its bounds, while the user drags a thumb.
 */
public interface RangeSeekBarListener {

	public void onRangeChanged(Object minValue, Object maxValue);
}
