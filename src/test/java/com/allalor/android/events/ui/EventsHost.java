/*
 * Gives the event tests their shared setup on top of HostTest. It serves a data set and logs a
 * user in, simulates a GPS fix, starts the launcher on a drawer section, waits with the screen
 * text as the failure message, and reads server pages over HTTP with the user's token. Tests call
 * serveEvents and deviceAt before launcher so that the first load sees them.
 */
package com.allalor.android.events.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.allalor.android.R;
import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.testing.HostTest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.Robolectric;

/** What the event tests share: a logged-in user, the device's location, the launcher's list, a GET on the server. */
abstract class EventsHost extends HostTest {

	static final String TOKEN = "tok-ana-123456";

	/** Serves the events with the user ana logged in (and bob beside her). */
	void serveEvents(String events) throws Exception {
		// The data pairs TOKEN with the first user and holds the foxes band that the event helpers
		// name.
		serve("{'users':[{'nick':'ana','name':'Ana'},{'nick':'bob','name':'Bob'}],'tokens':{'" + TOKEN + "':'ana'},"
				+ "'bands':[{'nick':'foxes','name':'The Foxes','tags':['rock']}],'events':[" + events + "]}");
		loginAs(TOKEN);
	}

	/** The device's location, given as its location service would. */
	void deviceAt(double lat, double lng) {
		// The permission is granted and the provider enabled before the fix is simulated, so the
		// app can read that fix.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		// A 20 m accuracy and the current time make the fix precise and fresh.
		here.setAccuracy(20);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(here);
	}

	/** The launcher on the given drawer section, once its list shows. */
	AllalorActivity launcher(int section, Class<?> fragment) throws Exception {
		final AllalorActivity activity = Robolectric.buildActivity(AllalorActivity.class).setup().get();
		// Section 2 is taken to be the one the launcher opens on, so it is not selected again.
		if (section != 2)
			activity.onOptionSelected(section);
		// Waits until the expected fragment is current and has a view, because list() reads its
		// ListView from that view.
		await(() -> fragment.isInstance(activity.currentFragment) && activity.currentFragment.getView() != null);
		return activity;
	}

	/** Waits for the condition; a timeout tells what the view shows. */
	static void until(View shown, java.util.concurrent.Callable<Boolean> condition) throws Exception {
		try {
			await(condition);
		} catch (AssertionError e) {
			// Replaces the bare timeout with the given view's text, so a failure shows what the
			// screen held.
			throw new AssertionError("timed out; the screen shows:\n" + screenText(shown));
		}
	}

	/** What the list's footer shows. */
	static String footer(ListView list) {
		// Builds the last adapter item's view afresh instead of reading the visible children, so
		// it works even while the footer is scrolled off screen.
		return screenText(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
	}

	static ListView list(AllalorActivity activity) {
		return (ListView) activity.currentFragment.getView().findViewById(R.id.lvListEventFragment);
	}

	/** A GET on the stand-in server as the logged-in user. */
	static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestProperty("token", TOKEN);
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Reads until read reports the end of the stream with -1.
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		in.close();
		return out.toString("UTF-8");
	}
}
