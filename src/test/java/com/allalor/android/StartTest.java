/*
 * Host test that starts the launcher activity against a stub server, waits for the events list and
 * closes the drawer. It then prints the screen text and writes a PNG of the window. The server
 * data is the built-in one-event answer unless the start.data property names a seed file, and only
 * the built-in data is asserted on.
 */
package com.allalor.android;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.fragment.events.EventsSearchFragment;
import com.allalor.android.testing.HostTest;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

/**
 * The start: the launcher opens on the events section with the server's events. With -Dstart.data=<seed file> it
 * is the README's start command: it also prints what the screen shows and writes target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends HostTest {

	@Test
	public void launcherShowsTheServersEvents() throws Exception {
		String data = System.getProperty("start.data");
		if (data != null && !data.isEmpty()) {
			// A seed file starts the stub server directly with the file's text, replacing the
			// inline answer.
			server = StubServer.start(new String(Files.readAllBytes(Paths.get(data)), "UTF-8"));
		} else {
			serve("{'events':[{'id':'101','name':'Spring Rock Night','init_at':'now+2d','end_at':'now+3d',"
					+ "'venue':{'name':'Sala Sol','lat':40.4,'lng':-3.7,'town':'Madrid'}}]}");
		}
		final AllalorActivity activity = Robolectric.buildActivity(AllalorActivity.class).setup().get();
		await(() -> activity.currentFragment instanceof EventsSearchFragment
				&& ((ListView) activity.findViewById(R.id.lvListEventFragment)).getCount() > 1);
		// The drawer is closed without animation and then settled, so it does not cover the list
		// in the screenshot.
		activity.navigationDrawer.drawerLayout.closeDrawer(activity.navigationDrawer.drawerContentView, false);
		settle();

		View root = activity.getWindow().getDecorView();
		String text = screenText(root);
		System.out.println("Screen: " + activity.getSupportActionBar().getTitle() + "\n" + text);
		// Draws the whole decor view into a bitmap of its laid-out size.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png.getAbsolutePath());
		// Seed data may hold any events, so the name check runs only with the inline answer, and
		// it accepts the name in upper or mixed case.
		if (data == null || data.isEmpty())
			assertTrue(text, text.contains("SPRING ROCK NIGHT") || text.contains("Spring Rock Night"));
	}
}
