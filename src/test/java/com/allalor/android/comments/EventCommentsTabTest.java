/*
 * Opens event e1's details at index 2 and finds the comment tab's CommentListFragment. The tests
 * then check its rows: the links in each message, pictures, votes, reply, and a new comment posted
 * from the tab. openTab stores the fragment in tab, and row() reads its laid-out children by
 * screen index. Votes are checked in three places: the radio buttons, the stored CommentEvent at
 * that position, and the server copy read through CommentThreadTest.server.
 */
package com.allalor.android.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.allalor.android.R;
import com.allalor.android.activities.CommentResponseActivity;
import com.allalor.android.activities.EventDetailsActivity;
import com.allalor.android.comment.entity.CommentEvent;
import com.allalor.android.fragment.comment.CommentListFragment;
import com.allalor.android.testing.HostTest;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

/** An event's comments tab: the event's comments from the server, with votes, reply and their pictures. */
public class EventCommentsTabTest extends HostTest {

	/**
	 * Three comments on e1 take positions 1 to 3, one hour apart. Position 2 has picture 9 and 2
	 * likes. Position 3 links rockers, #2 and ana. Newest comes first, so row 0 is #3, row 1 is #2
	 * and row 2 is "first".
	 */
	static final String SEED = "{'users':[{'nick':'ana','name':'Ana'},{'nick':'bob','name':'Bob','img':7}],"
			+ "'bands':[{'nick':'rockers','name':'Rockers'}],"
			+ "'events':[{'id':'e1','name':'Spring Rock','init_at':'now+2d','venue':{'name':'Sala','lat':40.4,'lng':-3.7}}],"
			+ "'comments':[{'event':'e1','nick':'ana','text':'first','at':'now-3h'},"
			+ "{'event':'e1','nick':'bob','text':'look','img':9,'likes':2,'at':'now-2h'},"
			+ "{'event':'e1','nick':'bob','text':'@rockers play, see #2 @ana','at':'now-1h'}],"
			+ "'tokens':{'tok-ana-0000000':'ana'}}";

	private CommentListFragment tab;

	/** On a fresh install, the user opens the event's comments tab. */
	private EventDetailsActivity openTab() throws Exception {
		serve(SEED);
		loginAs("tok-ana-0000000");
		EventDetailsActivity d = Robolectric.buildActivity(EventDetailsActivity.class,
				EventDetailsActivity.createIntent(app, "e1", 2)).setup().get();
		// tab is set inside the condition. The wait ends when the fragment has a view, loadState
		// is 1 and rows are laid out.
		await(() -> (tab = commentTab(d)) != null && tab.loadState == 1 && tab.listView.getChildCount() > 0);
		return d;
	}

	private static CommentListFragment commentTab(EventDetailsActivity d) {
		// A CommentListFragment without a view is skipped. Null means none is ready yet.
		for (Fragment f : d.getSupportFragmentManager().getFragments())
			if (f instanceof CommentListFragment && f.getView() != null)
				return (CommentListFragment) f;
		return null;
	}

	private View row(int i) {
		return tab.listView.getChildAt(i);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void tabListsTheServersCommentsWithTheirLinksAndPictures() throws Exception {
		openTab();
		await(() -> screenText(row(2)).contains("first"));
		String shown = screenText(row(0)) + screenText(row(1));
		// "#3" before "look" shows that the newest comment is on top.
		assertTrue(shown, shown.indexOf("#3") < shown.indexOf("look") && shown.contains("bob"));
		assertTrue(text(row(0), R.id.tvTimeItemCommentListFragment).length() > 0);
		TextView message = (TextView) row(0).findViewById(R.id.tvCommentItemCommentListFragment);
		assertEquals("@rockers play, see #2 @ana", message.getText().toString());
		URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
		// The three links come back in text order: the band, comment 2 of e1, then the user.
		assertEquals("pbband://rockers pbcomment://e1/2 pbuser://ana",
				links[0].getURL() + " " + links[1].getURL() + " " + links[2].getURL());
		assertEquals(View.GONE, row(0).findViewById(R.id.ivCommentItemCommentListFragment).getVisibility());
		assertEquals("2", text(row(1), R.id.rbLikeItemCommentListFragment));
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.ivCommentItemCommentListFragment).getVisibility());
	}

	@Test
	public void likeAndDislikeReachTheServerAndSurviveARefetch() throws Exception {
		openTab();
		RadioButton like = (RadioButton) row(1).findViewById(R.id.rbLikeItemCommentListFragment);
		RadioButton dislike = (RadioButton) row(1).findViewById(R.id.rbDislikeItemCommentListFragment);
		like.performClick();
		// Like raises the count from 2 to 3 at once. The stored row and the server are awaited
		// after.
		assertEquals("3 0", like.getText() + " " + dislike.getText());
		await(() -> stored(2).likes == 3);
		assertTrue(onServer(), onServer().contains("\"likes\":3") && onServer().contains("\"my_vote\":1"));
		dislike.performClick();
		// Switching to dislike moves the vote: likes fall from 3 to 2 and dislikes rise from 0 to
		// 1.
		assertEquals("2 1", like.getText() + " " + dislike.getText());
		await(() -> stored(2).userVote == -1);
		CommentEvent c = stored(2);
		assertEquals("2 1", c.likes + " " + c.dislikes);
		String server = onServer();
		assertTrue(server, server.contains("\"likes\":2") && server.contains("\"dislikes\":1")
				&& server.contains("\"my_vote\":-1"));

		// The pages fetched again keep the vote, counted once.
		tab.refresh();
		await(() -> tab.loadState == 1);
		settle();
		// Rows are rebuilt on refresh, so the buttons are looked up again. The counts must read 2
		// and 1, not count the vote twice.
		like = (RadioButton) row(1).findViewById(R.id.rbLikeItemCommentListFragment);
		dislike = (RadioButton) row(1).findViewById(R.id.rbDislikeItemCommentListFragment);
		assertEquals("2 1 true", like.getText() + " " + dislike.getText() + " " + dislike.isChecked());
		assertEquals(-1, stored(2).userVote);
	}

	private static String onServer() throws Exception {
		return CommentThreadTest.server("http://api.events.example/event/e1/comment/2");
	}

	private static CommentEvent stored(int position) {
		return new Select().from(CommentEvent.class).where("comment_position = ?", position).executeSingle();
	}

	@Test
	public void replyOpensTheThreadWithThePositionFilledIn() throws Exception {
		EventDetailsActivity d = openTab();
		// Reply on row 1, position 2, must open the thread at "look" with #2 in the box.
		row(1).findViewById(R.id.tvRespondItemCommentListFragment).performClick();
		Intent reply = shadowOf(d).getNextStartedActivityForResult().intent;
		final CommentResponseActivity thread = Robolectric.buildActivity(CommentResponseActivity.class, reply)
				.setup().get();
		await(() -> CommentThreadTest.headerText(thread).equals("look"));
		assertEquals("#2", ((EditText) thread.findViewById(R.id.etChatSendCommentListFragment)).getText().toString());
	}

	@Test
	public void tappingACommentsPictureShowsIt() throws Exception {
		EventDetailsActivity d = openTab();
		final ImageView picture = (ImageView) row(1).findViewById(R.id.ivCommentItemCommentListFragment);
		picture.performClick();
		Intent view = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " image/*", view.getAction() + " " + view.getType());
		// The file behind the view intent's URI must end up non-empty.
		await(() -> new File(view.getData().getPath()).length() > 0);
	}

	@Test
	public void aNewCommentFromTheTabIsListed() throws Exception {
		EventDetailsActivity d = openTab();
		// The comment sent from the new thread becomes position 4, after the three seeded ones.
		shadowOf(d).clickMenuItem(R.id.action_new_comment_list_fragment);
		Intent request = shadowOf(d).getNextStartedActivityForResult().intent;
		CommentResponseActivity thread = Robolectric.buildActivity(CommentResponseActivity.class, request)
				.setup().get();
		((EditText) thread.findViewById(R.id.etChatSendCommentListFragment)).setText("see you there");
		shadowOf(thread).clickMenuItem(R.id.action_text_send_comment_response_fragment);
		await(() -> stored(4) != null);
		thread.finish();
		// Even a cancelled result with no data must leave the tab listing the new comment on top.
		shadowOf(d).receiveResult(request, Activity.RESULT_CANCELED, null);
		await(() -> tab.listView.getChildCount() > 1 && screenText(row(0)).contains("see you there"));
	}
}
