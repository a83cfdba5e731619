/*
 * Checks comment storage in the local ActiveAndroid database. CommentParser saves parsed comments,
 * CommentByPositionTask reads one back by event and position, and CommentVoteCache decides whether
 * a vote request is sent and adjusts the stored counts once it succeeds. Each test first parses
 * one comment with two likes, one dislike and the user's vote at +1, then works on that row.
 */
package com.allalor.android.fragment.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.allalor.android.comment.cache.CommentVoteCache;
import com.allalor.android.comment.entity.CommentEvent;
import com.allalor.android.comment.parser.CommentParser;
import com.dradania.android.restful.response.ApiEmptyResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommentDataTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Every test reads and writes through ActiveAndroid, so it is initialised against the
        // Robolectric application first.
        ActiveAndroid.initialize(context);
    }

    /**
     * Builds comment c1 of event e5 at position 3; only the likes and the message vary.
     */
    static JSONObject comment(int likes, String message) throws Exception {
        return new JSONObject("{\"id\":\"c1\",\"a_nick\":\"bob\",\"a_created\":\"2014-01-01T00:00:00Z\",\"event_id\":\"e5\","
                + "\"pos\":3,\"likes\":" + likes + ",\"dislikes\":1,\"status\":\"ok\",\"a_type\":\"user\","
                + "\"created_at\":\"2015-03-04T10:00:00Z\",\"my_vote\":1,\"img\":12,\"message\":\"" + message + "\"}");
    }

    @Test
    public void commentIsStoredUpdatedAndFoundByItsPosition() throws Exception {
        new CommentParser().parseObject(comment(2, "hi"));
        // The second parse has the same id, so it updates the row instead of adding one. Its
        // relative user link is rewritten to the pbuser scheme, and img 12 becomes 12.jpg.
        new CommentParser().parseObject(comment(5, "see <a href=\\\"/users/ann\\\">ann</a>"));
        assertEquals(1, new Select().from(CommentEvent.class).execute().size());

        final List<CommentEvent> loaded = new ArrayList<CommentEvent>();
        CommentByPositionTask task = new CommentByPositionTask(new CommentItemCallback() {
            public void onCommentLoaded(CommentEvent comment) {
                loaded.add(comment);
            }

            public void onDone() {
                loaded.add(null);
            }
        }, "e5", 3);
        // get blocks until the background work ends. Idling the main looper then delivers the
        // callbacks: onCommentLoaded, then onDone adding null, which gives two entries.
        task.execute();
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, loaded.size());
        assertEquals(5, loaded.get(0).likes);
        assertEquals("see <a href=\"pbuser://ann\">ann</a>", loaded.get(0).message);
        assertEquals("12.jpg", loaded.get(0).image);
    }

    @Test
    public void switchingAVoteMovesOneCountAndTheSameVoteIsNotSent() throws Exception {
        new CommentParser().parseObject(comment(2, "hi"));
        CommentVoteCache same = new CommentVoteCache("c1", 1);
        // The stored vote is already 1, so sending the same vote again is cancelled.
        assertTrue(same.shouldCancelRequest(null, null));

        CommentVoteCache dislike = new CommentVoteCache("c1", -1);
        assertFalse(dislike.shouldCancelRequest(null, null));
        // Switching to -1 moves one count across: likes go from 2 to 1, dislikes from 1 to 2, and
        // the stored vote becomes -1.
        dislike.saveDataToCache(null, new ApiEmptyResponse(), null, context);
        CommentEvent stored = new Select().from(CommentEvent.class).where("comment_comment_id = ?", "c1").executeSingle();
        assertEquals(1, stored.likes);
        assertEquals(2, stored.dislikes);
        assertEquals(-1, stored.userVote);
    }

    @Test
    public void withdrawingAVoteTakesItsCountBack() throws Exception {
        new CommentParser().parseObject(comment(2, "hi"));
        // Starting from a stored +1, vote 0 withdraws the like (likes 2 to 1), -1 adds a dislike
        // (1 to 2), and 0 withdraws it again (2 to 1). Each vote differs from the stored one, so
        // none is cancelled.
        int[] votes = {0, -1, 0};
        for (int vote : votes) {
            CommentVoteCache cache = new CommentVoteCache("c1", vote);
            assertFalse(cache.shouldCancelRequest(null, null));
            cache.saveDataToCache(null, new ApiEmptyResponse(), null, context);
        }
        CommentEvent stored = new Select().from(CommentEvent.class).where("comment_comment_id = ?", "c1").executeSingle();
        assertEquals(1, stored.likes);
        assertEquals(1, stored.dislikes);
        assertEquals(0, stored.userVote);
    }
}
