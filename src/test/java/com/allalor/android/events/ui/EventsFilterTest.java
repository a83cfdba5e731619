/*
 * Covers the events filter from its screen through to its request body. The first test sets
 * radius, band, city and map point, confirms the filter and reads back the saved EventFilter. It
 * then sees the search list narrowed by that filter, passes the screen's result to the list
 * fragment, and resets through the menu. The second test fills EventFilter fields by hand and
 * parses the JSON from writeToBody.
 */
package com.allalor.android.events.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.allalor.android.R;
import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.activities.EventsFilterActivity;
import com.allalor.android.band.model.BandList;
import com.allalor.android.fragment.events.EventsSearchFragment;
import com.allalor.android.fragment.events.filter.EventFilter;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.MapDelegate;
import com.google.android.gms.maps.model.LatLng;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/** The events filter: picked on its screen (radius, bands, a city, the map), applied, saved, restored, reset; its JSON body. */
public class EventsFilterTest extends EventsHost {

	@Test
	@Config(shadows = CityGeocoder.class)
	public void filterPickedAppliedSavedAndReset() throws Exception {
		// Event 1 matches both band and place. Event 2 has another band, and event 3 has the right
		// band but sits about 290 km north at latitude 43.0, so only event 1 passes a 10 km foxes
		// filter.
		serveEvents(EventsSearchTest.event("1", "Foxes Night", "foxes", 40.4) + "," + EventsSearchTest.event("2", "Other Night", "owls", 40.41)
				+ "," + EventsSearchTest.event("3", "Far Foxes", "foxes", 43.0));
		// Band suggestions come from stored bands, so one band is saved first.
		BandList stored = new BandList("foxes", "The Foxes", null, false, null, 0, 0, null, null, null, false);
		stored.save();

		EventsFilterActivity filterScreen = Robolectric.buildActivity(EventsFilterActivity.class).setup().get();
		((SeekBar) filterScreen.findViewById(R.id.sbKilometersEventControlFilterFragment)).setProgress(10);
		assertTrue(screenText(filterScreen.findViewById(R.id.tvKilometersEventControlFilterFragment)).contains("10"));
		MultiAutoCompleteTextView bands = (MultiAutoCompleteTextView) filterScreen.findViewById(R.id.etBandsEventControlFilterFragment);
		SimpleCursorAdapter suggestions = (SimpleCursorAdapter) bands.getAdapter();
		// Filtering on "fox" matches the single stored band. Converting its cursor row to text
		// gives the band name that the filter later saves.
		suggestions.getFilter().filter("fox");
		await(() -> suggestions.getCount() == 1);
		bands.setText(suggestions.convertToString((Cursor) suggestions.getItem(0)));
		TextView city = (TextView) filterScreen.findViewById(R.id.etCityEventFilterActivity);
		city.setText("Madrid");
		// The search action runs the geocoder, after which the map's delegate holds a marker at
		// the geocoded coordinates.
		city.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		MapDelegate map = ((SupportMapFragment) filterScreen.getSupportFragmentManager().findFragmentById(R.id.mapEventFilterActivity)).getMap().delegate;
		await(() -> !map.markers.isEmpty());
		assertEquals(40.4168, map.markers.get(0).getPosition().latitude, 1e-9);
		// The map click sets the chosen point over the geocoded one, which is why the saved
		// latitude is 40.4 and not 40.4168.
		map.click(new LatLng(40.4, -3.7));
		filterScreen.getSupportFragmentManager().findFragmentById(R.id.filterEventFilterActivity)
				.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter_event_filter_Activity));
		assertEquals(Activity.RESULT_OK, shadowOf(filterScreen).getResultCode());
		Intent result = shadowOf(filterScreen).getResultIntent();
		EventFilter saved = EventFilter.load(app);
		assertTrue(saved.active);
		assertEquals(10, saved.radiusKm);
		assertEquals("The Foxes", saved.bands);
		assertEquals(40.4, saved.latitude, 1e-9);

		AllalorActivity activity = launcher(2, EventsSearchFragment.class);
		ListView list = list(activity);
		until(list, () -> screenText(list).contains("Foxes Night"));
		assertFalse(screenText(list), screenText(list).contains("Other Night") || screenText(list).contains("Far Foxes"));
		// Handing the filter screen's result to the list fragment must reload the list with the
		// filter still applied, ending with the no-more-results footer.
		activity.currentFragment.onActivityResult(3011, Activity.RESULT_OK, result);
		until(list, () -> footer(list).equals(app.getString(R.string.title_no_more_results_search_result_event_info_generic_list_message) + "\n"));
		assertFalse(screenText(list).contains("Other Night"));

		// Restore clears the filter: all three events come back and the saved filter is no longer
		// active.
		activity.currentFragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_restore_event_list_fragment));
		until(list, () -> screenText(list).contains("Other Night") && screenText(list).contains("Far Foxes"));
		assertFalse(EventFilter.load(app).active);
	}

	@Test
	public void filterBodyFromItsFields() throws Exception {
		EventFilter filter = new EventFilter();
		// A new, inactive filter writes an empty JSON object.
		assertEquals("{}", filter.writeToBody());
		filter.active = true;
		filter.startTime = new GregorianCalendar(2015, Calendar.MARCH, 17, 12, 0).getTimeInMillis();
		filter.endTime = new GregorianCalendar(2015, Calendar.MAY, 10, 12, 0).getTimeInMillis();
		filter.radiusKm = 5;
		filter.latitude = 40.4;
		filter.longitude = -3.7;
		filter.bands = " The Foxes,";
		JSONObject body = new JSONObject(filter.writeToBody());
		// Times are widened to whole months: a start in the middle of a month is sent from that
		// month's first day, and an end in the middle of a month runs up to its last day.
		assertTrue(body.getString("init_at"), body.getString("init_at").startsWith("2015-03-01"));
		assertTrue(body.getString("end_at"), body.getString("end_at").startsWith("2015-05-31"));
		// The radius is sent in metres, so 5 km becomes 5000.
		assertEquals(5000, body.getInt("rad"));
		assertEquals(40.4, body.getDouble("lat"), 1e-9);
		assertEquals(-3.7, body.getDouble("lng"), 1e-9);
		// The band text is split on spaces and commas and empty pieces are dropped, so " The
		// Foxes," becomes "The,Foxes".
		assertEquals("The,Foxes", body.getString("bands"));
		assertFalse(body.has("inverse"));
		// A latitude of 999 is out of range and blank band text has no names, so both keys are
		// left out of the body.
		filter.latitude = 999;
		filter.bands = "   ";
		body = new JSONObject(filter.writeToBody());
		assertFalse(body.has("lat") || body.has("bands"));
	}
}
