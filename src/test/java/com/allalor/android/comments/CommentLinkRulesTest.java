/*
 * Checks how CommentParser rewrites the HTML links in a comment message. Event links become
 * pbcomment links to the comment's own event, whatever event they named. Band links become pbband
 * links.
 */
package com.allalor.android.comments;

import static org.junit.Assert.assertEquals;

import com.allalor.android.comment.entity.CommentEvent;
import com.allalor.android.comment.parser.CommentParser;
import com.allalor.android.testing.HostTest;

import org.json.JSONObject;
import org.junit.Test;

/** How a comment's HTML links are rewritten to the app's own schemes. */
public class CommentLinkRulesTest extends HostTest {

	/**
	 * All other fields are fixed, with event_id e5. Only the message is put into the JSON, so each
	 * test varies just the HTML.
	 */
	private static CommentEvent parse(String message) throws Exception {
		JSONObject json = new JSONObject("{'id':'c9','a_nick':'bob','a_created':'2014-01-01T00:00:00Z','event_id':'e5',"
				+ "'pos':6,'likes':0,'dislikes':0,'status':'1','a_type':'user','created_at':'2015-03-04T10:00:00Z'}");
		return (CommentEvent) new CommentParser().parseObject(json.put("message", message));
	}

	@Test
	public void eventLinksPointAtTheCommentsOwnEventEachOnItsOwn() throws Exception {
		// Both spring-rock and e7 end up at e5, and each link keeps its own number, 4 or 5.
		assertEquals("<a href=\"pbcomment://e5/4\">#4</a> or <a href=\"pbcomment://e5/5\">#5</a> by "
				+ "<a href=\"pbband://rockers\">rockers</a>",
				parse("<a href=\"/events/spring-rock/4\">#4</a> or <a href=\"/events/e7/5\">#5</a> by "
						+ "<a href=\"/bands/rockers\">rockers</a>").message);
	}
}
