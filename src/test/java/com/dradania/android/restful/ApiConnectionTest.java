package com.dradania.android.restful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;

import com.dradania.android.restful.auth.BasicAuthentication;
import com.dradania.android.restful.cache.ApiDownloadBitmapCache;
import com.dradania.android.restful.exception.NoInternetException;
import com.dradania.android.restful.exception.ServerHttpException;
import com.dradania.android.restful.request.ApiBinaryFileRequest;
import com.dradania.android.restful.request.ApiBitmapRequest;
import com.dradania.android.restful.request.ApiBodyParamsRequest;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.request.ApiStreamRequest;
import com.dradania.android.restful.request.ApiStringBodyRequest;
import com.dradania.android.restful.request.ApiURLParamsRequest;
import com.dradania.android.restful.request.NameValuesPair;
import com.dradania.android.restful.response.ApiBitmapResponse;
import com.dradania.android.restful.response.ApiEmptyResponse;
import com.dradania.android.restful.response.ApiFileResponse;
import com.dradania.android.restful.response.ApiResponse;
import com.dradania.android.restful.response.ApiStringResponse;
import com.dradania.android.restful.service.query.QueryCreator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.bson.BsonBinaryWriter;
import org.bson.BsonDocument;
import org.bson.BsonInt32;
import org.bson.BsonString;
import org.bson.codecs.BsonDocumentCodec;
import org.bson.codecs.EncoderContext;
import org.bson.io.BasicOutputBuffer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApiConnectionTest {

	private Application app;
	private LoopbackServer server;

	@Before
	public void setUp() throws IOException {
		app = RuntimeEnvironment.getApplication();
		server = new LoopbackServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Recorder run(ApiRequest request, ApiResponse response, final Recorder rec) throws Exception {
		ApiConnection.getInstance(app, "id", request, response, null, null).execute();
		LoopbackServer.await(() -> rec.finished);
		return rec;
	}

	private Object echo(ApiRequest request, Recorder rec) throws Exception {
		run(request, new ApiStringResponse(rec), rec);
		assertTrue(rec.partials.isEmpty());
		assertEquals(1, rec.count);
		return rec.data;
	}

	private static NameValuesPair[] pairs() {
		return new NameValuesPair[] {new NameValuesPair("a", "1"), new NameValuesPair("b", "x y")};
	}

	@Test
	public void sendsUrlParamsFormBodyAndStringBody() throws Exception {
		Recorder r = new Recorder();
		assertEquals("GET|a=1&b=x+y|null|null|null|", echo(new ApiURLParamsRequest(server.url("/echo"), "GET", r, pairs()), r));
		r = new Recorder();
		assertEquals("POST|null|application/x-www-form-urlencoded;charset=UTF-8|null|null|a=1&b=x+y",
				echo(new ApiBodyParamsRequest(server.url("/echo"), "POST", r, pairs()), r));
		r = new Recorder();
		assertEquals("PUT|null|application/json; charset=UTF-8|null|null|{\"k\":1}", echo(new ApiStringBodyRequest(
				server.url("/echo"), "PUT", "application/json", () -> "{\"k\":1}", r), r));
	}

	@Test
	public void uploadsMultipartFileAndResizedBitmap() throws Exception {
		File file = write("a.bin", new byte[] {1, 2, 3});
		Recorder r = new Recorder();
		String answer = (String) echo(new ApiBinaryFileRequest(server.url("/echo"), "POST", new FileInputStream(file),
				"a.bin", "file", r, new NameValuesPair("k", "v")), r);
		assertTrue(answer.startsWith("POST|null|multipart/form-data; boundary=" + ApiStreamRequest.BOUNDARY));
		assertTrue(answer.contains("name=\"k\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nv\r\n"));
		assertTrue(answer.contains("filename=\"a.bin\"\r\nContent-Type: application/octet-stream\r\n"
				+ "Content-Transfer-Encoding: binary\r\n\r\n\u0001\u0002\u0003\r\n--" + ApiStreamRequest.BOUNDARY + "--"));

		r = new Recorder();
		run(new ApiBitmapRequest(app, server.url("/echo"), "POST", new FileInputStream(write("p.png", LoopbackServer.png(64))), 16, 16,
				"p.png", "img", r), new ApiEmptyResponse(r), r);
		String body = new String(server.lastBody, StandardCharsets.ISO_8859_1);
		int start = body.indexOf("\r\n\r\n", body.indexOf("filename=\"p.png\"")) + 4;
		assertTrue(body.substring(0, start).contains("Content-Type: image/png"));
		byte[] png = Arrays.copyOfRange(server.lastBody, start, body.indexOf("\r\n--" + ApiStreamRequest.BOUNDARY, start));
		assertEquals(16, ImageIO.read(new ByteArrayInputStream(png)).getWidth());
	}

	private File write(String name, byte[] bytes) throws IOException {
		File file = new File(app.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		return file;
	}

	@Test
	public void receivesEachResponseKind() throws Exception {
		server.answer("/empty", 204, new byte[0]);
		Recorder r = receive("/empty", new ApiEmptyResponse(new Recorder()));
		assertTrue(r.finished);
		assertNull(r.data);

		QueryCreator qc = new QueryCreator(app, server.url("/"));
		server.answer("/json", 200, "[{\"name\":\"a\"},{\"name\":\"b\"}]".getBytes(StandardCharsets.UTF_8));
		r = receive("/json", qc.getJsonResponseList(new Recorder(), json -> json.getString("name"), true));
		assertEquals(Arrays.asList("a", "b"), r.partials);
		assertEquals("b", r.data);
		assertEquals(2, r.count);

		server.answer("/bson", 200, bson(new BsonDocument("0", new BsonDocument("n", new BsonInt32(1)))
				.append("1", new BsonDocument("n", new BsonInt32(2)))));
		r = receive("/bson", qc.getBsonResponseList(new Recorder(), bson -> bson.toString(), false));
		assertEquals(Arrays.asList("{\"n\": 1}", "{\"n\": 2}"), r.partials);
		assertNull(r.data);
		server.answer("/bson1", 200, bson(new BsonDocument("name", new BsonString("x"))));
		assertEquals("x", receive("/bson1", qc.getBson2JsonResponse(new Recorder(), json -> json.getString("name"))).data);

		server.answer("/f.txt", 200, "hello".getBytes(StandardCharsets.UTF_8));
		File dir = new File(app.getCacheDir(), "dl");
		File file = (File) receive("/f.txt", new ApiFileResponse(dir, "f.txt", new Recorder())).data;
		assertEquals("hello", new Scanner(file).nextLine());

		server.answer("/i.png", 200, LoopbackServer.png(64));
		Bitmap round = (Bitmap) receive("/i.png", new ApiBitmapResponse(dir, "i.png", 16, 16, -1, new Recorder())).data;
		assertEquals(16, round.getWidth());
		assertEquals(0, Color.alpha(round.getPixel(0, 0)));
		assertEquals(Color.RED, round.getPixel(8, 8));
	}

	@Test
	public void bitmapCacheKeepsTheNewestImageAndSkipsAnUndecodableFile() throws Exception {
		ApiDownloadBitmapCache cache = new ApiDownloadBitmapCache(app) {
			public boolean shouldCancelRequest(ApiRequest request, Bitmap cached) {
				return false;
			}
		};
		File dir = app.getCacheDir();
		ApiBitmapResponse response = new ApiBitmapResponse(dir, "c.png", 16, 16, -1, new Recorder());
		Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), blue = red.copy(Bitmap.Config.ARGB_8888, true);
		red.eraseColor(Color.RED);
		blue.eraseColor(Color.BLUE);
		cache.saveDataToCache(null, response, red, app);
		cache.saveDataToCache(null, response, blue, app);
		assertEquals(Color.BLUE, cache.getBitmapFromCache(dir, "c.png").getPixel(0, 0));

		write("bad.png", new byte[] {1, 2, 3});
		assertNull(cache.getBitmapFromDisk(dir, "bad.png", 16, 16, -1, app));
	}

	private Recorder receive(String path, ApiResponse response) throws Exception {
		Recorder rec = (Recorder) response.getCallback();
		run(new ApiURLParamsRequest(server.url(path), "GET", rec), response, rec);
		assertFalse(String.valueOf(rec.error), rec.hasError);
		return rec;
	}

	private static byte[] bson(BsonDocument document) {
		BasicOutputBuffer out = new BasicOutputBuffer();
		new BsonDocumentCodec().encode(new BsonBinaryWriter(out), document, EncoderContext.builder().build());
		return out.toByteArray();
	}

	@Test
	public void sendsBasicAuthentication() throws Exception {
		Recorder r = new Recorder();
		ApiURLParamsRequest request = new ApiURLParamsRequest(server.url("/echo"), "GET", r);
		request.setAuthenticator(new BasicAuthentication("a", "b"));
		assertEquals("GET|null|null|Basic YTpi|null|", echo(request, r));
	}

	@Test
	public void reportsServerErrorWithBodyAndMissingNetwork() throws Exception {
		server.answer("/fail", 403, "{\"err\":7}".getBytes(StandardCharsets.UTF_8));
		Recorder r = new Recorder();
		run(new ApiURLParamsRequest(server.url("/fail"), "GET", r), new ApiStringResponse(r), r);
		assertTrue(r.hasError);
		assertEquals(403, ((ServerHttpException) r.error).getHTTPCode());
		assertEquals("{\"err\":7}", r.error.getMessage());

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		r = new Recorder();
		run(new ApiURLParamsRequest(server.url("/echo"), "GET", r), new ApiStringResponse(r), r);
		assertTrue(r.error instanceof NoInternetException);
		assertEquals(Arrays.asList("/fail"), server.hits);
	}

	@Test
	public void sendsAndReportsServerErrorWithoutAResponseObject() throws Exception {
		server.answer("/fail", 500, new byte[0]);
		Recorder r = new Recorder();
		new ApiConnection(app, "id", new ApiURLParamsRequest(server.url("/fail"), "GET", r)).execute();
		LoopbackServer.await(() -> r.finished);
		assertEquals(500, ((ServerHttpException) r.error).getHTTPCode());
		Recorder s = new Recorder();
		new ApiSyncConnection(app, "id", new ApiURLParamsRequest(server.url("/fail"), "GET", s)).execute();
		assertEquals(500, ((ServerHttpException) s.error).getHTTPCode());
		assertEquals(Arrays.asList("/fail", "/fail"), server.hits);
	}
}
