/*
 * Exercises the query manager as it runs requests through a bound service against the local
 * server. setUp creates the service and registers its binder so the manager's binding reaches it.
 * tearDown opens the gate first so held /slow handlers return, then releases the manager and the
 * service before stopping the server. Most tests queue /slow requests held by the gate, then read
 * server.running and server.hits to see how many are in flight and which reached the server. The
 * rest cover QueryCreator's authorization hook and BitmapDownloader's memory and disk caches.
 */
package com.dradania.android.restful.service;

import static com.dradania.android.restful.LoopbackServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dradania.android.restful.LoopbackServer;
import com.dradania.android.restful.Recorder;
import com.dradania.android.restful.auth.AuthenticationRequest;
import com.dradania.android.restful.request.ApiURLParamsRequest;
import com.dradania.android.restful.request.NameValuesPair;
import com.dradania.android.restful.response.ApiStringResponse;
import com.dradania.android.restful.service.query.QueryCreator;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.dradania.android.restful.service.query.images.BitmapDownloader;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceRestfulTest {

	private Application app;
	private LoopbackServer server;
	private RestfulManager manager;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new LoopbackServer();
		ServiceRestful service = Robolectric.buildService(ServiceRestful.class).create().get();
		// Binding to ServiceRestful now returns this service's binder, so the manager talks to the
		// instance built here.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServiceRestful.class),
				service.onBind(new Intent()));
		manager = RestfulManager.getInstance(app);
	}

	@After
	public void tearDown() {
		// Releasing the gate before shutdown keeps held handlers from waiting out their 20 second
		// limit.
		server.gate.countDown();
		manager.release();
		manager.onServiceDestroyed();
		server.stop();
	}

	/**
	 * Queues a GET to /slow carrying q, with the recorder as both request and response callback,
	 * and returns the id the manager assigns.
	 */
	private String addSlow(String q, Recorder rec, int priority) throws Exception {
		return manager.addQuery(new ApiURLParamsRequest(server.url("/slow"), "GET", rec, new NameValuesPair("q", q)),
				new ApiStringResponse(rec), null, 3, priority, null);
	}

	@Test
	public void runsAtMostFourPriorityZeroJumpsAndCallbacksMove() throws Exception {
		server.gate = new CountDownLatch(1);
		Recorder[] recs = new Recorder[5];
		String[] ids = new String[5];
		for (int i = 0; i < 5; i++) {
			ids[i] = addSlow("" + i, recs[i] = new Recorder(), ServiceQuery.PRIORITY_NORMAL);
		}
		// The fifth normal query stays queued while four are held.
		await(() -> server.running.get() == 4);
		// The pause and drain give a fifth request time to show up, so seeing only four hits
		// proves it never started.
		Thread.sleep(200);
		await(() -> true);
		assertEquals(4, server.hits.size());
		int waiting = 0;
		// Start order is not fixed, so the waiting query is the lowest q missing from hits; with
		// hits 0, 1, 2 and 4, waiting is 3.
		while (server.hits.contains("/slow?q=" + waiting)) {
			waiting++;
		}
		assertEquals(AsyncTask.Status.PENDING, manager.getStatus(ids[waiting]));

		Recorder now = new Recorder();
		addSlow("now", now, ServiceQuery.PRIORITY_NOW);
		// A now-priority query starts at once as a fifth, while the queued normal one is still not
		// sent.
		await(() -> server.running.get() == 5);
		assertFalse(server.hits.contains("/slow?q=" + waiting));

		// One past the waiting index, wrapped, is always a different query that is already
		// running: waiting 4 gives dropped 0.
		int dropped = (waiting + 1) % 5;
		Recorder moved = new Recorder();
		assertEquals(ids[dropped], manager.removeQueryCallbacks(ids[dropped]));
		// The queued query's callbacks move to moved, so its result lands there and not in its
		// original recorder.
		assertEquals(ids[waiting], manager.updateQueryCallbacks(ids[waiting], moved, moved, null));
		server.gate.countDown();
		// The dropped query still finishes in the manager, but with its callbacks removed nothing
		// reaches its recorder.
		await(() -> now.finished && moved.finished && manager.getStatus(ids[dropped]) == AsyncTask.Status.FINISHED);
		assertEquals("q=now", now.data);
		assertEquals("q=" + waiting, moved.data);
		assertFalse(recs[waiting].finished);
		assertFalse(recs[dropped].finished);
		// Six hits: the four first runs, the now query and the one that waited.
		assertEquals(6, server.hits.size());
	}

	@Test
	public void cancelledQueryFreesItsSlotAndFiveRunningFinish() throws Exception {
		server.gate = new CountDownLatch(1);
		Recorder[] recs = new Recorder[5];
		String[] ids = new String[5];
		for (int i = 0; i < 5; i++) {
			// Four normal queries plus one now-priority query gives five held at once.
			ids[i] = addSlow("" + i, recs[i] = new Recorder(), i < 4 ? ServiceQuery.PRIORITY_NORMAL : ServiceQuery.PRIORITY_NOW);
		}
		await(() -> server.running.get() == 5);
		// The cancelled query's recorder still reports finished, but with no parsed data.
		assertTrue(manager.mService.cancelQuery(ids[0]));
		server.gate.countDown();
		await(() -> recs[0].finished && recs[1].finished && recs[2].finished && recs[3].finished && recs[4].finished);
		assertNull(recs[0].data);

		server.gate = new CountDownLatch(1);
		Recorder[] again = new Recorder[4];
		// All four new normal queries must run together, which only holds if the earlier slots,
		// including the cancelled one, were freed.
		for (int i = 0; i < 4; i++) {
			addSlow("again" + i, again[i] = new Recorder(), ServiceQuery.PRIORITY_NORMAL);
		}
		await(() -> server.running.get() == 4);
		server.gate.countDown();
		await(() -> again[0].finished && again[1].finished && again[2].finished && again[3].finished);
	}

	@Test
	public void loadServiceWhileBoundKeepsTheQueriesReachable() throws Exception {
		server.gate = new CountDownLatch(1);
		String id = addSlow("0", new Recorder(), ServiceQuery.PRIORITY_NORMAL);
		await(() -> server.running.get() == 1);
		// Loading again while bound must keep existing queries, so the held one still reports
		// RUNNING by its id.
		manager.loadService();
		assertEquals(AsyncTask.Status.RUNNING, manager.getStatus(id));
	}

	@Test
	public void queryCreatorSendsTheTokenThroughTheService() throws Exception {
		QueryCreator qc = new QueryCreator(app, server.url("/"));
		// The hook sets a token header on plain and secure connections alike; the echo shows it in
		// the fifth field while Authorization stays null.
		qc.setAuthorization(new AuthenticationRequest() {
			public HttpURLConnection authenticateConnection(HttpURLConnection connection) {
				connection.setRequestProperty("token", "abc");
				return connection;
			}

			public HttpsURLConnection authenticateSecureConnection(HttpsURLConnection connection) {
				connection.setRequestProperty("token", "abc");
				return connection;
			}
		});
		Recorder rec = new Recorder();
		// doRequest builds the query from the request and response, and the token in the echo
		// shows the creator's authorization was applied.
		manager.addQuery(qc.doRequest(new ApiURLParamsRequest(qc.SERVER + "echo", "GET", rec), new ApiStringResponse(rec),
				null, ServiceQuery.PRIORITY_NORMAL, 0, null));
		await(() -> rec.finished);
		assertEquals("GET|null|null|null|abc|", rec.data);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bitmapDownloaderFillsImageViewAndServesRepeatsFromCache() throws Exception {
		server.answer("/img.png", 200, LoopbackServer.png(64));
		File dir = new File(app.getCacheDir(), "imgs");
		Bitmap placeholder = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// Images come back as 16 by 16 from the 64 pixel source.
		BitmapDownloader downloader = new BitmapDownloader(app, manager, server.url("/"), null, placeholder, 16, 16, 0);
		ImageView first = new ImageView(app);
		downloader.addImageRequest("img.png", dir, "img.png", first);
		// The view's pending downloader is cleared once its image is set, which marks the first
		// download done.
		await(() -> BitmapDownloader.getBitmapQueryDownlader(first) == null);
		assertEquals(16, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());

		ImageView second = new ImageView(app);
		downloader.addImageRequest("img.png", dir, "img.png", second);
		// This is checked with no await: a repeat of the same key is served from memory at once.
		assertEquals(16, ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth());

		// a fresh downloader has an empty memory cache: the file on disk serves it, the network is skipped
		ImageView third = new ImageView(app);
		// The explicit id third lets the test wait on this query's status in the manager.
		new BitmapDownloader(app, manager, server.url("/"), null, placeholder, 16, 16, 0)
				.addImageRequest("third", "img.png", dir, "img.png", third);
		await(() -> manager.getStatus("third") == AsyncTask.Status.FINISHED);
		assertEquals(16, ((BitmapDrawable) third.getDrawable()).getBitmap().getWidth());
		// A single hit overall shows that neither the second nor the third request went to the
		// network.
		assertEquals(1, server.hits.size());
	}
}
