/*
 * Robolectric tests for the band and event parsers and their caches on the ActiveAndroid tables.
 * They check that reparsing the same band or event updates one row and that fields missing from a
 * later answer are kept. They also check that links not refreshed since a BandQueries cutoff are
 * dropped, and that the follow and unfollow caches move follower counts and all four link tables
 * together. Raw counts and joins use the table and column names directly.
 */
package com.allalor.android.band.sync;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.allalor.android.api.BandQueries;
import com.allalor.android.api.cache.AccountProfileCache;
import com.allalor.android.api.follow.cache.BandListCache;
import com.allalor.android.api.follow.cache.BandFollowCache;
import com.allalor.android.api.storage.UserDetailsParser;
import com.allalor.android.band.model.BandDetails;
import com.allalor.android.band.model.BandList;
import com.allalor.android.event.model.EventDetails;
import com.allalor.android.event.model.EventList;
import com.allalor.android.events.cache.FollowCache;
import com.allalor.android.events.cache.UserEventCleanupCache;
import com.allalor.android.parser.event.EventDetailsParser;
import com.allalor.android.parser.event.EventParser;
import com.allalor.android.parser.event.UserEventListParser;
import com.allalor.android.user.model.UserDetails;
import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.response.ApiEmptyResponse;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BandEventParsersTest {

    /**
     * Next event fields with the ne_ prefix, appended to a band answer; the venue address is a
     * JSON string inside the string.
     */
    static final String NEXT_EVENT = ",\"ne_id\":\"e5\",\"ne_name\":\"Tour\",\"ne_created_at\":\"2015-01-01T00:00:00Z\","
            + "\"ne_init_at\":\"2015-06-01T21:00:00Z\",\"ne_end_at\":\"2015-06-02T01:00:00Z\",\"ne_v_name\":\"Arena\","
            + "\"ne_v_caddress\":\"{\\\"town\\\":\\\"Getafe\\\"}\"";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ActiveAndroid.initialize(context);
    }

    /**
     * A fixed band answer with two tags and two active events; more is appended raw and must begin
     * with a comma.
     */
    static JSONObject band(String nick, int followers, int img, String more) throws Exception {
        return new JSONObject("{\"nick\":\"" + nick + "\",\"name\":\"B " + nick + "\",\"followers\":" + followers
                + ",\"active_events\":2,\"created_at\":\"2010-01-01T00:00:00Z\",\"music_type\":[\"rock\",\"metal\"],\"img\":"
                + img + more + "}");
    }

    @Test
    public void bandIsStoredWithTagsAndKeepsItsNextEventAndAdWhenTheAnswerLacksThem() throws Exception {
        BandListByUserParser parser = new BandListByUserParser(context, "zoe");
        // mz carries an ad image id, and only this first answer has the ad and the next event.
        BandList first = (BandList) parser.parseObject(band("tool", 10, 3,
                ",\"mz\":{\"created_at\":\"2099-01-01T00:00:00Z\",\"img\":77}" + NEXT_EVENT));
        // The second answer has one more follower, a new image, no ad and no next event.
        BandList second = (BandList) parser.parseObject(band("tool", 11, 4, ""));
        assertEquals(first.getId(), second.getId());
        // The ad image from the first answer survives the update.
        assertEquals("77.jpg", second.adsImage);
        // Each tag gets a leading hash and a trailing space, the last one included.
        assertEquals("#rock #metal ", second.getTagsText());

        // Reads the band through its link to the nick; a single row means the reparse added no
        // second link.
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery("select b.Id as _id, b.band_list_band_followers,"
                + " b.band_list_event_list_id, b.band_list_event_list_venue, b.band_list_event_list_date,"
                + " b.band_list_event_list_created_at, b.band_list_event_list_end_at, b.band_list_event_list_town"
                + " from pb_band_list b, pb_band_list_by_user bu where bu.band_list_by_user_band_list_id = b.Id"
                + " and bu.band_list_by_user_user_nick = ? LIMIT 0, 20", new String[] {"zoe"});
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        // The follower count comes from the second answer.
        assertEquals(11, cursor.getInt(1));
        assertEquals("e5", cursor.getString(2));
        assertEquals("Arena", cursor.getString(3));
        // Epoch milliseconds of ne_init_at. ne_end_at below is four hours, or 14400000 ms, later,
        // and the created_at column holds ne_created_at.
        assertEquals(1433192400000L, cursor.getLong(4));
        assertEquals(1420070400000L, cursor.getLong(5));
        assertEquals(1433206800000L, cursor.getLong(6));
        assertEquals("Getafe", cursor.getString(7));
        cursor.close();
    }

    @Test
    public void bandDetailsAreUpdatedInOneRowWithShortNicks() throws Exception {
        BandDetailsParser parser = new BandDetailsParser(context);
        parser.parseObject(band("tool", 10, 3, ",\"checkins\":1,\"u_friends_nicks\":[\"bob\"]"));
        BandDetails details = (BandDetails) parser.parseObject(band("tool", 10, 3, ",\"checkins\":2,\"u_friends_nicks\":[\"bob\"]"));
        // There is one details row after two parses, and it holds the later checkins count.
        assertEquals(1, new Select().from(BandDetails.class).execute().size());
        BandDetails stored = new Select().from(BandDetails.class).where("band_details_band_nick = ?", "tool").executeSingle();
        assertEquals(2, stored.totalCheckins);
        assertEquals("[bob]", stored.getFriends().toString());
        // The returned details and the stored row point at the same band list row.
        assertEquals(details.bandList.getId(), stored.bandList.getId());
    }

    @Test
    public void lineUpLinksNotRefreshedSinceTheCutoffAreDropped() throws Exception {
        // Three bands go into one event's line-up, and only the first is reparsed after the
        // cutoff.
        BandListInEventParser parser = new BandListInEventParser(context, "e5");
        parser.parseObject(band("a1", 1, 1, ""));
        parser.parseObject(band("b2", 1, 1, ""));
        parser.parseObject(band("c3", 1, 1, ""));
        // Sleeping on both sides keeps the cutoff strictly between the first parses and the
        // refresh, even with millisecond clocks.
        Thread.sleep(3);
        long cutoff = new BandQueries(context).createdAt;
        Thread.sleep(3);
        parser.parseObject(band("a1", 1, 1, ""));
        new BandListCache(cutoff).saveDataToCache(null, new ApiEmptyResponse(), null, context);
        // Only the refreshed line-up link remains.
        assertEquals(1, DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(), "select count(*) from pb_band_list_in_event", null));
    }

    static JSONObject event(String id, int followers) throws Exception {
        // An event answer with location, tickets and image ids; the followers count is the only
        // field that varies.
        return new JSONObject("{\"id\":\"" + id + "\",\"name\":\"Gig " + id + "\",\"created_at\":\"2015-01-01T00:00:00Z\","
                + "\"init_at\":\"2015-06-01T21:00:00Z\",\"followers\":" + followers + ",\"u_following_me\":true,"
                + "\"v_latlng\":\"40.5,-3.5\",\"v_caddress\":\"{\\\"town\\\":\\\"Getafe\\\"}\",\"img_m_l\":8,"
                + "\"sale_points\":[\"http://tickets.example/1\"],\"img_m_d_amazoned\":9}");
    }

    @Test
    public void eventDetailsAreUpdatedInOneRowPair() throws Exception {
        EventDetailsParser parser = new EventDetailsParser(context);
        parser.parseObject(event("e7", 1));
        EventDetails details = (EventDetails) parser.parseObject(event("e7", 2));
        // The second parse updated both the details row and its event list row: there is one
        // details row, and the list row shows the later followers.
        assertEquals(1, new Select().from(EventDetails.class).execute().size());
        EventList stored = new Select().from(EventList.class).where("event_list_id = ?", "e7").executeSingle();
        assertEquals(stored.getId(), details.eventList.getId());
        assertEquals(2, stored.followers);
        // Latitude is the first number of v_latlng.
        assertEquals(40.5, stored.latitude, 1e-9);
        assertEquals("Getafe", stored.getLocation().town);
        // The ticket is the first sale point.
        assertEquals("http://tickets.example/1", details.ticket);
        // img_m_d_amazoned 9 is used, not img_m_l 8.
        assertEquals("9.jpg", details.image);
    }

    @Test
    public void eventDetailsCopiedOverGiveTheNewFriends() throws Exception {
        // Built without parsing; copyFrom must replace the friends list, not merge it.
        EventDetails details = new EventDetails("e7", null, null, null, new ArrayList<>(Arrays.asList("ann")), null, 1, 0, false);
        assertEquals("[ann]", details.getFriendsList().toString());
        details.copyFrom(new EventDetails("e7", null, null, null, new ArrayList<>(Arrays.asList("bob")), null, 1, 0, false));
        assertEquals("[bob]", details.getFriendsList().toString());
    }

    @Test
    public void userEventsNotRefreshedSinceTheCutoffAreDropped() throws Exception {
        // Two events are linked to a nick, and only the second is reparsed after the cutoff, with
        // 5 followers.
        UserEventListParser parser = new UserEventListParser(context, "zoe");
        parser.parseObject(event("e1", 1));
        parser.parseObject(event("e2", 1));
        Thread.sleep(3);
        long cutoff = new BandQueries(context).createdAt;
        Thread.sleep(3);
        parser.parseObject(event("e2", 5));
        new UserEventCleanupCache("zoe", cutoff).saveDataToCache(null, new ApiEmptyResponse(), null, context);
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery("select e.event_list_id, e.event_list_followers, e.Id as _id"
                + " from pb_event_list e, pb_event_list_by_user eu where eu.event_list_by_user_event_list_id = e.Id"
                + " AND eu.event_list_by_user_user_nick = ? ORDER BY e.event_list_date ASC LIMIT 0, 20", new String[] {"zoe"});
        // The stale link is gone, and the kept event shows the refreshed followers.
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("e2", cursor.getString(0));
        assertEquals(5, cursor.getInt(1));
        cursor.close();
    }

    /**
     * Drives a cache with load and then save on one response, as UserParsersTest.setFollowing
     * does.
     */
    private void run(ApiCache cache) throws Exception {
        ApiEmptyResponse response = new ApiEmptyResponse();
        cache.loadDataFromCache(null, response, context);
        cache.saveDataToCache(null, response, null, context);
    }

    /**
     * Runs a query that returns a single number, such as select count(*).
     */
    private long count(String sql) {
        return DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(), sql, null);
    }

    @Test
    public void followingABandOrAnEventLinksMeAndUnfollowingUnlinks() throws Exception {
        UserDetails me = (UserDetails) new UserDetailsParser(context).parseObject(new JSONObject(
                "{\"nick\":\"zoe\",\"name\":\"Zoe\",\"created_at\":\"2014-01-02T03:04:05Z\"}"));
        // These details become the account, so follows are linked to this nick's user list row.
        new AccountProfileCache().saveDataToCache(null, new ApiEmptyResponse(), me, context);
        new BandListParser(context).parseBandList(band("tool", 10, 3, ""));
        new EventParser(context).parseEvent(event("e7", 1));

        run(new BandFollowCache("tool", true));
        run(new FollowCache("e7", true));
        // Following adds one to each follower count: the band goes from 10 to 11 and the event
        // from 1 to 2.
        assertEquals(11, ((BandList) new Select().from(BandList.class).executeSingle()).followers);
        assertEquals(2, ((EventList) new Select().from(EventList.class).where("event_list_id = ?", "e7").executeSingle()).followers);
        assertEquals(1, count("select count(*) from pb_band_list_by_user where band_list_by_user_user_nick = 'zoe'"));
        // The band's follower link points at the account's user list id, not at the details id.
        assertEquals(1, count("select count(*) from pb_user_list_by_band where user_list_by_band_band_nick = 'tool'"
                + " and user_list_by_band_user_list_id = " + me.userList.getId()));
        assertEquals(1, count("select count(*) from pb_event_list_by_user where event_list_by_user_user_nick = 'zoe'"));
        assertEquals(1, count("select count(*) from pb_user_list_by_event where user_list_by_event_event_id = 'e7'"));

        run(new BandFollowCache("tool", false));
        run(new FollowCache("e7", false));
        // Unfollowing takes the band back to 10, and all four link tables end empty, so their
        // counts sum to zero.
        assertEquals(10, ((BandList) new Select().from(BandList.class).executeSingle()).followers);
        assertEquals(0, count("select count(*) from pb_band_list_by_user") + count("select count(*) from pb_user_list_by_band")
                + count("select count(*) from pb_event_list_by_user") + count("select count(*) from pb_user_list_by_event"));
    }
}
