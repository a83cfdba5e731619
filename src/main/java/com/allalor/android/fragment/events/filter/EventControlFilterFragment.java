/*
 * Shows the event filter screen: a radius seek bar, a bands input with database-backed
 * autocomplete, and a date range bar, all seeded from the saved EventFilter. The listener objects
 * write user changes back into the package-visible fields kilometers, startMillis and endMillis.
 * The Apply action copies those fields and the bands text into the filter and hands it to the host
 * activity. The Reset action clears the filter, saves it and notifies the host. onCreateView must
 * run before any menu action, since it loads the filter and binds the views those actions read.
 */
package com.allalor.android.fragment.events.filter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MultiAutoCompleteTextView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.allalor.android.BaseFragment;
import com.allalor.android.R;
import com.allalor.android.api.Constants;
import com.allalor.android.components.ui.RangeSeekBar;
import com.allalor.android.utils.DateFormatter;

import java.util.Calendar;

public class EventControlFilterFragment extends BaseFragment {

    /**
     * Chosen radius in kilometres, kept at least 1 by SeekBarProgressListener.
     */
    int kilometers;
    String bands;
    /**
     * Selected date range in epoch milliseconds, written here during setup and by
     * RangeDateListener when the bar moves.
     */
    long startMillis, endMillis;
    /**
     * Host activity when it implements EventFilterListener, otherwise null; cleared again on
     * detach.
     */
    EventFilterListener filterListener;
    private SimpleCursorAdapter bandAdapter;
    private MultiAutoCompleteTextView bandsInput;
    private SeekBar kilometersBar;
    TextView startDateView, endDateView, kilometersView;
    /**
     * Loaded in onCreateView and changed in place by both menu actions.
     */
    private EventFilter filter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        getArguments();
        // Defaults that onCreateView replaces with the saved filter's values.
        kilometers = 1;
        bands = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.events_filter, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // Apply starts from a reset filter, so latitude and longitude fall back to 999 and bands
        // stays empty when the input is blank.
        if (item.getItemId() == R.id.action_filter_event_filter_Activity) {
            //Apply button
            filter.reset();
            filter.active = true;
            filter.radiusKm = kilometers;
            String bands = bandsInput.getText().toString();
            if (bands != null && !bands.isEmpty()) {
                filter.bands = bands;
            }
            filter.startTime = startMillis;
            filter.endTime = endMillis;
            if (filterListener != null) {
                filterListener.onFilterApplied(filter);
            }
        } else if (item.getItemId() == R.id.action_restore_event_filter_Activity) {
            //Reset button
            filter.reset();
            // Saved before the listener is told, so the stored file already holds the defaults
            // when the host reacts.
            filter.save(getActivity());
            if (filterListener != null) {
                filterListener.onFilterRestored(filter);
            }
        } else result = false; // Other options are not handled here

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setResult(Activity.RESULT_CANCELED);

        View rootView = inflater.inflate(R.layout.fragment_event_control_filter, container, false);
        //Kilometers
        kilometersBar = (SeekBar) rootView.findViewById(R.id.sbKilometersEventControlFilterFragment);
        kilometersBar.setOnSeekBarChangeListener(new SeekBarProgressListener(this));
        kilometersView = (TextView) rootView.findViewById(R.id.tvKilometersEventControlFilterFragment);
        //Bands
        bandsInput = (MultiAutoCompleteTextView) rootView.findViewById(R.id.etBandsEventControlFilterFragment);
        //Dates
        startDateView = (TextView) rootView.findViewById(R.id.tvStartDateEventControlFilterFragment);
        endDateView = (TextView) rootView.findViewById(R.id.tvEndDateEventControlFilterFragment);
        //Dates bar
        Calendar calendar = Calendar.getInstance();
        Calendar maxCal = (Calendar) calendar.clone();
        Calendar minCal = (Calendar) calendar.clone();
        // The date bar spans six months either side of now.
        minCal.add(Calendar.MONTH, -6);
        maxCal.add(Calendar.MONTH, 6);
        // Provisional range covering the whole bar, overwritten below once the saved filter is
        // read.
        startMillis = minCal.getTimeInMillis();
        endMillis = maxCal.getTimeInMillis();
        // Setup the new range seek bar
        RangeSeekBar<Long> rangeSeekBar = new RangeSeekBar<Long>(minCal.getTimeInMillis(), maxCal.getTimeInMillis(), getActivity());
        // Set the change listener
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeDateListener(this));
        // Add to layout
        ((ViewGroup) rootView.findViewById(R.id.rsbRangeDatesEventControlFilterFragment)).addView(rangeSeekBar);

        //Load saved filter
        filter = EventFilter.load(getActivity());

        kilometers = filter.radiusKm;
        // setProgress reports a changed value to the listener attached above, which also notifies
        // the host.
        kilometersBar.setProgress(kilometers);
        kilometersView.setText(getResources().getQuantityString(R.plurals.kilometers_event_control_filters, kilometers, kilometers));

        // A null saved bands value keeps the null default, which setText shows as empty text.
        if (filter.bands != null)
            bands = filter.bands;
        bandsInput.setText(bands);

        // Clamps the saved end to the bar maximum. For example, a saved end eight months ahead is
        // replaced by the six-month limit, and an unset end (null calendar) falls back to the
        // limit as well.
        long max = maxCal.getTimeInMillis();
        Calendar filterMax = filter.getEndCalendar();
        if (filterMax != null && filterMax.before(maxCal))
            max = filterMax.getTimeInMillis();
        rangeSeekBar.setSelectedMaxValue(max);
        // An unset start (0) makes getStartCalendar return the current time, so the lower thumb
        // sits at now rather than at the bar minimum.
        rangeSeekBar.setSelectedMinValue(filter.getStartCalendar().getTimeInMillis());
        // Until the user drags the bar, the range shown is the one applied.
        startMillis = filter.getStartCalendar().getTimeInMillis();
        endMillis = max;

        startDateView.setText(DateFormatter.formatDisplayDate(filter.getStartCalendar()));
        endDateView.setText(DateFormatter.formatDisplayDate(max));

        //Suggestion bands
        String[] from = new String[]{"band_list_band_name"};
        int[] to = new int[]{android.R.id.text1};
        // Starts with no cursor. BandQueryProvider supplies one once two characters of the current
        // comma-separated token are typed.
        bandAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, null, from, to, 0);
        bandAdapter.setFilterQueryProvider(new BandQueryProvider(this));
        bandAdapter.setCursorToStringConverter(new BandNameConverter(this));
        bandsInput.setAdapter(bandAdapter);
        // CommaTokenizer allows several band names and follows each completion with a comma and a
        // space.
        bandsInput.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        bandsInput.setThreshold(2);

        // Hide the inputs whose values are fixed by the preset keys
        if (Constants.organizerId != null) {
            bandsInput.setVisibility(View.GONE);
        } else if (Constants.venueId != null)
            kilometersBar.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement the interface, the cast fails and the field stays
            // null, so every callback is skipped.
            filterListener = (EventFilterListener) activity;
        } catch (ClassCastException ignore) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        filterListener = null;
    }
}
