/*
 * Base class of the app's Robolectric tests. Before each test it binds a ServiceRestful instance
 * as the app's bound service. A test starts StubServer through serve with its own seed, and the
 * server is stopped after the test. The static helpers poll the main looper for a condition, let
 * background work settle, look for cursors left open and read the visible text of a view tree.
 */
package com.allalor.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradania.android.restful.service.ServiceRestful;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import server.StubServer;

/**
 * Base of the app's tests: Robolectric plays the host (it binds ServiceRestful as Android would) and a test
 * starts the stand-in server with its own small seed. Seeds are written with ' for " to stay readable.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

	protected Application app;
	protected StubServer server;

	@Before
	public void bindHost() {
		app = RuntimeEnvironment.getApplication();
		ServiceRestful service = Robolectric.buildService(ServiceRestful.class).create().get();
		// Any bindService call for this component receives the binder of the instance built here.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServiceRestful.class),
				service.onBind(new Intent()));
	}

	@After
	public void stopServer() {
		// server is null when the test never called serve.
		if (server != null)
			server.stop();
	}

	/** Starts the stand-in server with the given seed ("'" stands for '"'). */
	protected StubServer serve(String seed) throws Exception {
		// Every single quote becomes a double quote, so seed text cannot contain an apostrophe.
		server = StubServer.start(seed.replace('\'', '"'));
		return server;
	}

	/** Logs in as the app does after the login page: the token in the preference the app reads. */
	protected void loginAs(String token) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("access_token_lista", token).commit();
	}

	/** Runs the main looper until the condition holds; the app's requests run on background threads. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// Polls for up to 20 seconds. Each pass runs what background threads posted to the main
		// looper before the condition is read. An exception from the condition ends the wait at
		// once, so conditions must cope with views that do not exist yet.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	/** Lets background work that nothing waits on settle, then runs the main looper. */
	public static void settle() throws Exception {
		// Ten rounds of 50 ms, about half a second, idling the main looper after each round.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Whether a cursor that the given class opened is still open. */
	public static boolean cursorLeftOpenBy(Class<?> owner) {
		// Only a frame whose class name equals the owner's exactly counts, so frames in nested
		// classes do not match.
		for (Throwable t : ShadowCloseGuard.getErrors())
			for (StackTraceElement e : t.getStackTrace())
				if (e.getClassName().equals(owner.getName()))
					return true;
		return false;
	}

	/** The texts a user sees in a view tree, one line each. */
	public static String screenText(View v) {
		StringBuilder sb = new StringBuilder();
		// A hidden or gone view gives nothing, its children included. Empty texts are skipped, and
		// texts come in depth-first order.
		if (v == null || v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(screenText(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}
}
