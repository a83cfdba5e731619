/*
 * Drives MessagesActivity against the talk and chat servers and the local message table. Tests log
 * in, open the talks list through TalkHost, then reach a talk by tapping a list row, by a push's
 * status-bar notification or by an intent carrying only a nick, and check the rows shown, the side
 * each sits on, what pb_talk_message stores and what the servers report. Sending goes through
 * send, which fills the input and taps the send button; older pages come through the
 * pull-to-refresh layout.
 */
package com.allalor.android.talks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.allalor.android.AppHelper;
import com.allalor.android.R;
import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.activities.MessagesActivity;
import com.allalor.android.api.storage.UserListParser;
import com.allalor.android.services.PBCacheCleanerService;
import com.allalor.android.talk.model.Talk;
import com.allalor.android.talk.model.TalkMessage;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

/** One talk (MessagesActivity): opened from the list, a push or a user; reading older pages; sending text and photos. */
public class MessagesTest extends TalkHost {

	/**
	 * JSON fragment, in single quotes, listing the three users every test serves.
	 */
	static final String USERS = "'users':[{'nick':'ana','name':'Ana'},{'nick':'bob','name':'Bob'},{'nick':'carl','name':'Carl'}]";

	static ListView messages(Activity chat) {
		return (ListView) chat.findViewById(R.id.lvMessageListFragment);
	}

	/** Gravity of a message row: Gravity.LEFT for mine, Gravity.RIGHT for theirs. */
	static int side(View row) {
		// Masks out the vertical bits so only the horizontal side is compared.
		return ((LinearLayout) row).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
	}

	static long stored(String where, Object... args) {
		// Every argument is bound as its String.valueOf text.
		String[] a = new String[args.length];
		for (int i = 0; i < a.length; i++)
			a[i] = String.valueOf(args[i]);
		return DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(), "select count(*) from pb_talk_message where " + where, a);
	}

	/** Opens bob's talk from the Messages list. */
	MessagesActivity openFromList(AllalorActivity launcher, int position) throws Exception {
		ListView list = talkList(launcher);
		// Passes the row view, position and an id of 0 as a list click would; the talk opens for a
		// result, and that intent builds the activity.
		list.performItemClick(list.getChildAt(position), position, 0);
		Intent started = shadowOf(launcher).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(MessagesActivity.class, started).setup().get();
	}

	@Test
	public void openedTalkShowsPageOneThenOlderOnPullAndIsRead() throws Exception {
		serve("{" + USERS + ",'talks':[" + talk("bob", 25, 100, false) + "]}");
		login();
		AllalorActivity launcher = openTalks(1);
		// The unread talk's row is dark gray until the talk is read.
		assertEquals(Color.DKGRAY, ((ColorDrawable) talkList(launcher).getChildAt(0).getBackground()).getColor());
		MessagesActivity chat = openFromList(launcher, 0);
		// The first page holds 20 of the 25 messages, newest at the bottom; senders alternate, so
		// row 19 is the other user's on the right and row 18 the logged-in user's on the left.
		await(() -> messages(chat).getCount() == 20);
		assertEquals("BOB", chat.getSupportActionBar().getTitle());
		assertTrue(screenText(row(messages(chat), 19)).startsWith("bob 24\n"));
		assertEquals(Gravity.RIGHT, side(row(messages(chat), 19)));
		assertTrue(screenText(row(messages(chat), 18)).startsWith("ana 23\n"));
		assertEquals(Gravity.LEFT, side(row(messages(chat), 18)));

		// A pull that fails stops, and the next pull asks for the same page.
		String token = AppHelper.getAccessToken(app);
		server.stop();
		PullToRefreshLayout pull = (PullToRefreshLayout) chat.findViewById(R.id.ptrLayoutMessageListFragment);
		pull.pull();
		// With the server stopped the pull fails, and the refresh indicator must still stop.
		await(() -> !pull.isRefreshing());
		serve("{" + USERS + ",'talks':[" + talk("bob", 25, 100, true) + "],'tokens':{'" + token + "':'ana'}}");
		pull.pull();
		// The retried pull adds the five older messages above, so row 0 becomes the oldest.
		await(() -> messages(chat).getCount() == 25);
		assertTrue(screenText(row(messages(chat), 0)).startsWith("bob 0\n"));
		assertFalse(((PullToRefreshLayout) chat.findViewById(R.id.ptrLayoutMessageListFragment)).isRefreshing());

		// Opening the talk cleared its unreads both locally and on the server.
		assertEquals(0, new Select().from(Talk.class).<Talk>executeSingle().unreads);
		assertEquals(0, get("http://api.talks.example/talks/page/1").getJSONArray("talks").getJSONObject(0).getInt("unreads"));
		chat.finish();
		// Handing the result back makes the list reload, and the row turns white once read.
		shadowOf(launcher).receiveResult(chat.getIntent(), Activity.RESULT_CANCELED, null);
		await(() -> ((ColorDrawable) talkList(launcher).getChildAt(0).getBackground()).getColor() == Color.WHITE);
	}

	@Test
	public void pushedTalkOpensFromTheStatusBar() throws Exception {
		serve("{" + USERS + ",'talks':[" + talk("bob", 3, 10, false) + "]}");
		login();
		JSONObject talk = get("http://api.talks.example/talks/page/1").getJSONArray("talks").getJSONObject(0);
		// A push of type 0 carries the talk as the server lists it; it is then run through
		// PBCacheCleanerService by hand, as Robolectric only records service starts.
		GoogleCloudMessaging.deliver(app, "gcm", new JSONObject().put("r_nick", "ana").put("type", 0).put("talk", talk).toString());
		settle();
		Intent service;
		do
			service = shadowOf(app).getNextStartedService();
		while (!PBCacheCleanerService.class.getName().equals(service.getComponent().getClassName()));
		Robolectric.buildService(PBCacheCleanerService.class, service).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		await(() -> shadowOf(manager).getAllNotifications().size() == 1);
		// The notification's content intent is a PendingIntent, and its saved intent is what a tap
		// would start.
		Intent tapped = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
		MessagesActivity chat = Robolectric.buildActivity(MessagesActivity.class, tapped).setup().get();
		await(() -> messages(chat).getCount() == 3);
		// All three messages show from the start, oldest first.
		assertTrue(screenText(messages(chat)).startsWith("bob 0\n"));
	}

	@Test
	public void talkWithAUserStartsEmptyAndKeepsTheirName() throws Exception {
		serve("{" + USERS + "}");
		login();
		// A saved user record gives the talk a display name before any message exists.
		UserListParser.parseUserList(new JSONObject("{'nick':'carl','name':'Carl Cox','created_at':'2014-01-02T03:04:05Z'}"
				.replace('\'', '"'))).save();
		MessagesActivity chat = Robolectric.buildActivity(MessagesActivity.class,
				new Intent(app, MessagesActivity.class).putExtra("talk_nick", "carl")).setup().get();
		settle();
		assertFalse(chat.isFinishing());
		assertEquals(0, messages(chat).getCount());
		send(chat, "hi carl");
		await(() -> screenText(messages(chat)).startsWith("hi carl\n"));

		AllalorActivity launcher = openTalks(1);
		settle();
		// Once a message is sent, the talk appears in the list under the full name from the saved
		// record.
		assertTrue(screenText(talkList(launcher)), screenText(talkList(launcher)).startsWith("Carl Cox\n"));
	}

	@Test
	public void talkLeftBeforeItLoadsClosesQuietly() throws Exception {
		serve("{" + USERS + "}");
		login();
		UserListParser.parseUserList(new JSONObject("{'nick':'carl','name':'Carl Cox','created_at':'2014-01-02T03:04:05Z'}"
				.replace('\'', '"'))).save();
		List<Runnable> held = new ArrayList<Runnable>();
		// Holds each AsyncTask the activity starts instead of running it, so the activity can be
		// destroyed while its load is pending.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<MessagesActivity> chat = Robolectric.buildActivity(MessagesActivity.class,
				new Intent(app, MessagesActivity.class).putExtra("talk_nick", "carl")).setup();
		chat.pause().stop().destroy();
		ShadowPausedAsyncTask.overrideExecutor(null);
		assertFalse(held.isEmpty());
		// Running the held tasks after destroy must not throw; the test asserts nothing beyond
		// that.
		for (Runnable task : held)
			task.run();
		settle();
	}

	static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.etChatMessageListFragment)).setText(text);
		chat.findViewById(R.id.ibSendMessageListFragment).performClick();
	}

	@Test
	public void sentTextShowsOnMySideAndIsStoredOnceUnderTheServersKey() throws Exception {
		serve("{" + USERS + ",'talks':[" + talk("bob", 2, 10, true) + "]}");
		login();
		AllalorActivity launcher = openTalks(1);
		MessagesActivity chat = openFromList(launcher, 0);
		await(() -> messages(chat).getCount() == 2);
		send(chat, "see you");
		// The input clears at once on the tap, before the send completes.
		assertEquals("", ((EditText) chat.findViewById(R.id.etChatMessageListFragment)).getText().toString());
		// Waits for the third row, the send button back, and exactly one stored copy whose msg_id
		// matches the server-style pattern.
		await(() -> messages(chat).getCount() == 3 && chat.findViewById(R.id.ibSendMessageListFragment) != null
				&& stored("msg_text = ? and msg_id like ?", "see you", "ana_user_%000") == 1);
		settle();
		assertTrue(screenText(row(messages(chat), 2)).startsWith("see you\n"));
		assertEquals(Gravity.LEFT, side(row(messages(chat), 2)));
		// The server lists newest first, so index 0 is the message just sent.
		JSONObject last = get("http://api.chatapp.example/talk/bob/messages/page/1").getJSONArray("messages").getJSONObject(0);
		assertEquals("see you", last.getString("da_text"));

		MessagesActivity again = openFromList(launcher, 0);
		await(() -> messages(again).getCount() == 3);
		settle();
		assertEquals(3, messages(again).getCount());
		// Reopening reloads from the server, yet the message is still stored once, not duplicated
		// by the reload.
		assertEquals(1, stored("msg_text = ?", "see you"));
	}

	@Test
	public void textTypedWhileOneIsSendingStaysForTheNextTap() throws Exception {
		serve("{" + USERS + ",'talks':[" + talk("bob", 1, 10, true) + "]}");
		login();
		MessagesActivity chat = openFromList(openTalks(1), 0);
		await(() -> messages(chat).getCount() == 1);
		EditText input = (EditText) chat.findViewById(R.id.etChatMessageListFragment);
		send(chat, "first");
		// A tap while the first text is still sending leaves the second text in the field.
		send(chat, "second");
		assertEquals("second", input.getText().toString());
		// Keeps tapping send until the field empties, which happens once the first send is done
		// and the second is taken.
		await(() -> {
			chat.findViewById(R.id.ibSendMessageListFragment).performClick();
			return input.getText().length() == 0;
		});
		await(() -> get("http://api.chatapp.example/talk/bob/messages/page/1").toString().contains("second"));
		assertTrue(get("http://api.chatapp.example/talk/bob/messages/page/1").toString().contains("first"));
	}

	@Test
	public void photoFromTheCameraButtonIsUploadedAndShown() throws Exception {
		serve("{" + USERS + ",'talks':[" + talk("bob", 1, 10, true) + "]}");
		login();
		AllalorActivity launcher = openTalks(1);
		MessagesActivity chat = openFromList(launcher, 0);
		await(() -> messages(chat).getCount() == 1);
		File png = new File(app.getCacheDir(), "shot.png");
		// Writes a 40 by 30 blue PNG to the cache directory, to return as the picked photo.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		chat.findViewById(R.id.ibCameraMessageListFragment).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		// Returns the file's URI as the result of the camera button's request.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// Waits for the image row and its stored record.
		await(() -> messages(chat).getCount() == 2 && stored("msg_image is not null") == 1);
		settle();
		ImageView image = (ImageView) messages(chat).getChildAt(1).findViewById(R.id.ivImageItemMessageListFragment);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertNotNull(image.getDrawable());
		assertEquals(Gravity.LEFT, side(messages(chat).getChildAt(1)));
		JSONObject last = get("http://api.chatapp.example/talk/bob/messages/page/1").getJSONArray("messages").getJSONObject(0);
		assertEquals("ana", last.getString("s_nick"));
		assertTrue(last.getLong("img") > 0);
		TalkMessage sent = new Select().from(TalkMessage.class).where("msg_image is not null").executeSingle();
		// The uploaded image is also kept on disk under the messages directory, named from the
		// nick and the message's row id.
		assertTrue(new File(TalkMessage.getMessagesDir(), TalkMessage.buildMessageListKey("bob", sent.getId())).exists());
	}
}
