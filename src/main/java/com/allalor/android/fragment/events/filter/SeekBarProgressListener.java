/*
 * Follows the radius seek bar. It stores each progress value in the fragment as kilometers,
 * refreshes the plural label, and forwards the value to the host activity while one is attached.
 */
package com.allalor.android.fragment.events.filter;

import android.widget.SeekBar;

import com.allalor.android.R;

final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
    final EventControlFilterFragment fragment;

    SeekBarProgressListener(EventControlFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        fragment.kilometers = progress;
        // A bar position of 0 is raised to 1, so the stored, shown and forwarded radius is at
        // least 1.
        if (fragment.kilometers <= 0)
            fragment.kilometers = 1;
        fragment.kilometersView.setText(fragment.getResources().getQuantityString(R.plurals.kilometers_event_control_filters, fragment.kilometers, fragment.kilometers));
        if (fragment.filterListener != null)
            fragment.filterListener.onKilometersChanged(fragment.kilometers);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
