/*
 * Serves requests on local pool threads while test code reads hits, running, lastBody and gate
 * from its own thread, which is why those fields are concurrent or volatile. A test registers
 * answers or swaps in a new gate before sending, then inspects what arrived. handle records every
 * request before choosing its reply, so even refused or unknown paths show up in hits. await links
 * the two sides by idling the main looper until a condition holds, and stop must be called to
 * close the listener.
 */
package com.dradania.android.restful;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Test HTTP server on 127.0.0.1 (ephemeral port). /echo answers with what it got
 * ("METHOD|query|Content-Type|Authorization|token|body"); /slow waits for the gate; other paths
 * answer what answer() set for them, else 404. Every request is recorded as "path?query".
 */
public class LoopbackServer {

	/**
	 * Written from handler threads and read by tests, hence the copy-on-write list; entries keep
	 * arrival order.
	 */
	public final List<String> hits = new CopyOnWriteArrayList<String>();
	/**
	 * Number of /slow requests currently held at the gate, which tests poll to know how many run
	 * at once.
	 */
	public final AtomicInteger running = new AtomicInteger();
	/**
	 * Body of the most recent request on any path, overwritten each time, and empty for a GET.
	 */
	public volatile byte[] lastBody;
	/**
	 * A count of zero lets /slow return at once. Tests install a latch of one to hold requests and
	 * count it down to release them all. Each handler reads the field when it arrives, so a new
	 * latch only holds later requests.
	 */
	public volatile CountDownLatch gate = new CountDownLatch(0);
	private final Map<String, Object[]> answers = new ConcurrentHashMap<String, Object[]>();
	private final HttpServer server;

	public LoopbackServer() throws IOException {
		// Port 0 picks a free port, which url reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Without a pool the server handles one exchange at a time, so one held /slow request
		// would stall every other.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void answer(String path, int status, byte[] body) {
		answers.put(path, new Object[] {status, body});
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		// The raw query keeps its encoding, so a space arrives as x+y in hits and in the echo.
		String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
		hits.add(query == null ? path : path + "?" + query);
		lastBody = readAll(ex.getRequestBody());
		int status = 200;
		byte[] out;
		if (path.equals("/echo")) {
			out = (ex.getRequestMethod() + "|" + query + "|" + ex.getRequestHeaders().getFirst("Content-Type") + "|"
					+ ex.getRequestHeaders().getFirst("Authorization") + "|" + ex.getRequestHeaders().getFirst("token") + "|"
					+ new String(lastBody, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/slow")) {
			running.incrementAndGet();
			try {
				gate.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			running.decrementAndGet();
			// The reply is the query itself, for example q=now for ?q=now.
			out = query.getBytes(StandardCharsets.UTF_8);
		} else if (answers.containsKey(path)) {
			status = (Integer) answers.get(path)[0];
			out = (byte[]) answers.get(path)[1];
		} else {
			status = 404;
			out = new byte[0];
		}
		// A length of -1 tells the server there is no body; 0 would mean a chunked one.
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns -1 at end of stream, which ends the loop.
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	/** A size x size PNG: red, so pixels can be told from transparency. */
	public static byte[] png(int size) throws IOException {
		// RGB has no alpha channel, so every pixel is opaque red.
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, size, size);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** Idles the main looper until the condition holds (AsyncTask work runs on real threads). */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling first runs anything posted to the main thread before the condition is read,
			// so await(() -> true) just drains the looper once.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The 15 second limit is checked only after each try, so a condition that holds late
			// still passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}
}
