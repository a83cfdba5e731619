/*
 * Copies the range chosen on the date seek bar into the fragment's startMillis and endMillis and
 * shows both ends as display dates. Values arrive as Object and are cast to Long, matching the
 * RangeSeekBar<Long> the fragment creates.
 */
package com.allalor.android.fragment.events.filter;

import com.allalor.android.components.ui.RangeSeekBarListener;
import com.allalor.android.utils.DateFormatter;

final class RangeDateListener implements RangeSeekBarListener {
    final EventControlFilterFragment fragment;

    RangeDateListener(EventControlFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRangeChanged(Object minValue, Object maxValue) {
        Long min = (Long) minValue;
        Long max = (Long) maxValue;

        fragment.startMillis = min;
        fragment.endMillis = max;
        fragment.startDateView.setText(DateFormatter.formatDisplayDate(min.longValue()));
        fragment.endDateView.setText(DateFormatter.formatDisplayDate(max.longValue()));
    }
}
