/*
 * Runs CommentResponseActivity, a single comment's thread, against a seeded fake server. It covers
 * opening the thread by intent or link, sending text and images, failure, storage and recreation.
 * A test opens the thread and waits for the header comment. It registers waitDialogs before
 * acting. listed() then waits for the new response row and checks that exactly one wait dialog was
 * resumed and is gone. server() reads back what was stored, using ana's token, and
 * EventCommentsTabTest reuses it.
 */
package com.allalor.android.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.allalor.android.R;
import com.allalor.android.activities.CommentResponseActivity;
import com.allalor.android.comment.entity.CommentEvent;
import com.allalor.android.fragment.comment.CommentSendFragment;
import com.allalor.android.fragment.dialogs.WaitingDialogFragment;
import com.allalor.android.testing.HostTest;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A comment thread (CommentResponseActivity): the comment at its position and the send box. */
public class CommentThreadTest extends HostTest {

	/**
	 * Bob's two comments on e1 take positions 1 and 2; the second mentions ana and #1. The first
	 * comment sent here therefore gets position 3.
	 */
	static final String SEED = "{'users':[{'nick':'ana','name':'Ana'},{'nick':'bob','name':'Bob'}],"
			+ "'events':[{'id':'e1','name':'Spring Rock','init_at':'now+2d'}],"
			+ "'comments':[{'event':'e1','nick':'bob','text':'who plays?','likes':2},"
			+ "{'event':'e1','nick':'bob','text':'answer #1 please @ana'}],"
			+ "'tokens':{'tok-ana-0000000':'ana'}}";

	private CommentResponseActivity open(Intent intent) throws Exception {
		final CommentResponseActivity a = Robolectric.buildActivity(CommentResponseActivity.class, intent).setup().get();
		// The thread counts as open only once the header's message text is non-empty.
		await(() -> headerText(a).length() > 0);
		return a;
	}

	/**
	 * Child 0 of the list is the thread's own comment, and the text comes from its message view.
	 */
	static String headerText(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.lvCommentResponseListFragment);
		TextView message = (TextView) list.getChildAt(0).findViewById(R.id.tvCommentItemCommentListFragment);
		return message.getText().toString();
	}

	/** The server's answer to ana. */
	static String server(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestProperty("token", "tok-ana-0000000");
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			// Unlike BandListTest.get, an empty body makes next() throw.
			return s.next();
		}
	}

	/** The wait dialogs shown from now on. */
	static List<Fragment> waitDialogs(CommentResponseActivity a) {
		final List<Fragment> dialogs = new ArrayList<Fragment>();
		// The callback stays registered, so the returned list keeps growing with every later
		// resume of a WaitingDialogFragment. Passing false leaves child fragment managers out.
		a.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentResumed(FragmentManager fm, Fragment f) {
				if (f instanceof WaitingDialogFragment)
					dialogs.add(f);
			}
		}, false);
		return dialogs;
	}

	/** Waits until the comment sent is listed as response n, with the wait dialog shown once and gone. */
	private static String listed(CommentResponseActivity a, List<Fragment> dialogs, int n) throws Exception {
		final ListView list = (ListView) a.findViewById(R.id.lvCommentResponseListFragment);
		// n responses plus the header row make n + 1 items.
		await(() -> list.getAdapter().getCount() == n + 1);
		settle();
		assertEquals("the wait dialog showed while sending", 1, dialogs.size());
		// The dialog must no longer be added once the row is listed.
		assertTrue(!dialogs.get(0).isAdded());
		return screenText(list.getChildAt(n));
	}

	private static String send(CommentResponseActivity a, int n) throws Exception {
		List<Fragment> dialogs = waitDialogs(a);
		shadowOf(a).clickMenuItem(R.id.action_text_send_comment_response_fragment);
		return listed(a, dialogs, n);
	}

	@Test
	public void notificationOpensTheCommentAndATextIsSent() throws Exception {
		serve(SEED);
		loginAs("tok-ana-0000000");
		// Opens at position 2; "UMN" is passed through as given.
		CommentResponseActivity a = open(CommentResponseActivity.createIntent(app, "e1", 2, "UMN"));
		ListView list = (ListView) a.findViewById(R.id.lvCommentResponseListFragment);
		String header = screenText(list.getChildAt(0));
		assertTrue(header, header.contains("bob mentioned you") && header.contains("#2")
				&& header.contains("answer #1 please @ana"));
		assertNotNull("C3 stored it", new Select().from(CommentEvent.class).where("comment_position = ?", 2).executeSingle());

		EditText box = (EditText) a.findViewById(R.id.etChatSendCommentListFragment);
		// The send box is prefilled with the thread's position.
		assertEquals("#2", box.getText().toString());
		box.append(" on stage at nine");
		// First response, so row 1. It gets position 3, and its text keeps the prefilled #2.
		String row = send(a, 1);
		assertTrue(row, row.contains("Your comment") && row.contains("#3") && row.contains("#2 on stage at nine"));
		// A successful send must clear the box.
		assertEquals("", box.getText().toString());
		assertTrue(server("http://api.events.example/event/e1/comment/3").contains("on stage at nine"));
	}

	@Test
	public void aTextTypedWhileTheLastIsSendingStaysInTheBox() throws Exception {
		serve(SEED);
		loginAs("tok-ana-0000000");
		CommentResponseActivity a = open(CommentResponseActivity.createIntent(app, "e1", 1, "ULC"));
		EditText box = (EditText) a.findViewById(R.id.etChatSendCommentListFragment);
		List<Fragment> dialogs = waitDialogs(a);
		box.setText("first");
		shadowOf(a).clickMenuItem(R.id.action_text_send_comment_response_fragment);
		box.setText("second");
		// The second click comes while "first" is still sending. listed() still expects a single
		// dialog and "first" as the only response, and "second" must stay unsent in the box.
		shadowOf(a).clickMenuItem(R.id.action_text_send_comment_response_fragment);
		assertTrue(listed(a, dialogs, 1).contains("first"));
		assertEquals("second", box.getText().toString());
	}

	@Test
	public void aSendBoxMadeWithoutArgumentsOpens() throws Exception {
		serve(SEED);
		CommentResponseActivity a = open(CommentResponseActivity.createIntent(app, "e1", 1, "ULC"));
		// With null arguments and no container, the fragment must still create its view.
		Fragment bare = CommentSendFragment.newInstance(null);
		a.getSupportFragmentManager().beginTransaction().add(bare, "bare").commitNow();
		assertNotNull(bare.getView());
	}

	@Test
	public void aTextThatCannotBeSentSaysSo() throws Exception {
		serve(SEED);
		loginAs("tok-ana-0000000");
		final CommentResponseActivity a = open(CommentResponseActivity.createIntent(app, "e1", 1, "ULC"));
		// Stopping the server and clearing the field make the send fail. The error toast, one
		// dialog come and gone, and a list of only the header are expected.
		server.stop();
		server = null;
		List<Fragment> dialogs = waitDialogs(a);
		((EditText) a.findViewById(R.id.etChatSendCommentListFragment)).setText("lost");
		shadowOf(a).clickMenuItem(R.id.action_text_send_comment_response_fragment);
		await(() -> a.getString(R.string.error_generic).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, dialogs.size());
		assertTrue(!dialogs.get(0).isAdded());
		assertEquals(1, ((ListView) a.findViewById(R.id.lvCommentResponseListFragment)).getAdapter().getCount());
	}

	@Test
	public void storedCommentShowsWithoutTheServer() throws Exception {
		serve(SEED);
		// The first open, with no login, stores the comment. The second open finds it with no
		// server running.
		open(CommentResponseActivity.createIntent(app, "e1", 1, "ULC")).finish();
		server.stop();
		server = null;
		CommentResponseActivity a = open(CommentResponseActivity.createIntent(app, "e1", 1, "ULC"));
		assertEquals("who plays?", headerText(a));
	}

	@Test
	public void commentLinkOpensTheThreadAtItsPosition() throws Exception {
		serve(SEED);
		// Opened with position 2 and null. The #1 in bob's message must be a link to position 1 of
		// e1.
		CommentResponseActivity a = open(CommentResponseActivity.createIntent(app, "e1", 2, null));
		ListView list = (ListView) a.findViewById(R.id.lvCommentResponseListFragment);
		TextView message = (TextView) list.getChildAt(0).findViewById(R.id.tvCommentItemCommentListFragment);
		URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
		assertEquals("pbcomment://e1/1", links[0].getURL());
		links[0].onClick(message);
		Intent link = shadowOf(a).getNextStartedActivity();
		// The manifest must route the clicked link back to CommentResponseActivity.
		assertEquals(CommentResponseActivity.class.getName(),
				app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		CommentResponseActivity b = open(link);
		assertEquals("who plays?", headerText(b));
		assertEquals("#1", ((EditText) b.findViewById(R.id.etChatSendCommentListFragment)).getText().toString());
	}

	@Test
	public void aLinkWithoutAPositionClosesCancelled() throws Exception {
		serve(SEED);
		// One link has no position and the other a non-numeric one. Both must finish at once with
		// RESULT_CANCELED.
		for (String link : new String[] { "pbcomment://e1", "pbcomment://e1/x" }) {
			CommentResponseActivity a = Robolectric.buildActivity(CommentResponseActivity.class,
					new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
			assertTrue(link, a.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		}
	}

	@Test
	public void imagesAreSentFromTheGalleryAndTheCamera() throws Exception {
		serve(SEED);
		loginAs("tok-ana-0000000");
		CommentResponseActivity a = open(CommentResponseActivity.createIntent(app, "e1", 1, "ULC"));
		// Width 40 is what receive() later checks on the listed image.
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF3366CC);

		ShadowActivity host = shadowOf(a);
		host.clickMenuItem(R.id.action_gallery_send_comment_response_fragment);
		Intent pick = host.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri picked = Uri.fromFile(new java.io.File(app.getCacheDir(), "picked.png"));
		write(picked, photo);
		// The picker result carries the file's URI as data. It becomes response 1 at position 3,
		// and the server copy must hold an img field.
		receive(a, pick, new Intent().setData(picked), 1);
		assertTrue(server("http://api.events.example/event/e1/comment/3").contains("\"img\""));

		host.clickMenuItem(R.id.action_camera_send_comment_response_fragment);
		Intent shoot = host.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
		// The camera writes to the URI the request named and returns no data. It becomes response
		// 2 at position 4.
		write((Uri) shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT), photo);
		String row = receive(a, shoot, null, 2);
		assertTrue(row, row.contains("#4"));
	}

	@Test
	public void anImageIsSentWhenItCannotBeKeptOnStorage() throws Exception {
		serve(SEED);
		loginAs("tok-ana-0000000");
		CommentResponseActivity a = open(CommentResponseActivity.createIntent(app, "e1", 1, "ULC"));
		// A file where the app's folder would go: the image can't be kept for the list.
		assertTrue(new java.io.File(android.os.Environment.getExternalStorageDirectory(), ".allalor").createNewFile());
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		Uri picked = Uri.fromFile(new java.io.File(app.getCacheDir(), "picked.png"));
		write(picked, photo);
		shadowOf(a).clickMenuItem(R.id.action_gallery_send_comment_response_fragment);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		List<Fragment> dialogs = waitDialogs(a);
		// Although the image can't be kept for the list, the comment must still be listed and sent
		// with its image.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertTrue(listed(a, dialogs, 1).contains("Your comment"));
		assertTrue(server("http://api.events.example/event/e1/comment/3").contains("\"img\""));
	}

	private void write(Uri uri, Bitmap photo) throws Exception {
		try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The picker or camera hands the image back; the comment with it is sent and listed with its image. */
	private String receive(CommentResponseActivity a, Intent request, Intent result, int n) throws Exception {
		// Dialogs are tracked before the result is delivered, so the dialog from this send is
		// counted.
		List<Fragment> dialogs = waitDialogs(a);
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, result);
		String row = listed(a, dialogs, n);
		ListView list = (ListView) a.findViewById(R.id.lvCommentResponseListFragment);
		ImageView image = (ImageView) list.getChildAt(n).findViewById(R.id.ivCommentItemCommentListFragment);
		assertEquals(android.view.View.VISIBLE, image.getVisibility());
		// The listed image must be visible and 40 wide, like the bitmap that was written.
		assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		return row;
	}

	@Test
	public void aRecreatedThreadStillListsWhatIsSent() throws Exception {
		serve(SEED);
		loginAs("tok-ana-0000000");
		ActivityController<CommentResponseActivity> c = Robolectric.buildActivity(CommentResponseActivity.class,
				CommentResponseActivity.createIntent(app, "e1", 1, "ULC")).setup();
		// recreate replaces the activity, so c.get() is read only afterwards. The new instance
		// must still list what it sends.
		c.recreate();
		final CommentResponseActivity a = c.get();
		await(() -> headerText(a).length() > 0);
		((EditText) a.findViewById(R.id.etChatSendCommentListFragment)).setText("still here");
		String row = send(a, 1);
		assertTrue(row, row.contains("still here"));
	}
}
