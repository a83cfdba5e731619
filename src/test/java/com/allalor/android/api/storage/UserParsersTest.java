/*
 * Robolectric tests for the user parsers and caches against the ActiveAndroid tables. Parsing the
 * same nick twice must update one row, and list links are dropped when they have not been
 * refreshed since a cutoff taken from a new BandQueries. The follow caches must keep both link
 * tables and the imFollowing flag in step. Several checks read the tables with raw SQL that names
 * the real columns, so a renamed column fails here as well.
 */
package com.allalor.android.api.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.allalor.android.api.BandQueries;
import com.allalor.android.api.cache.AccountProfileCache;
import com.allalor.android.api.cache.FollowerCache;
import com.allalor.android.api.cache.UserListCache;
import com.allalor.android.user.model.UserChecked;
import com.allalor.android.user.model.UserDetails;
import com.allalor.android.user.model.UserList;
import com.allalor.android.user.model.UserListByFollower;
import com.allalor.android.user.model.UserListByFollowing;
import com.dradania.android.restful.response.ApiEmptyResponse;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserParsersTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ActiveAndroid.initialize(context);
    }

    /**
     * Builds a user with a fixed name and created_at; more is appended raw and must start with a
     * comma.
     */
    static JSONObject user(String nick, String more) throws Exception {
        return new JSONObject("{\"nick\":\"" + nick + "\",\"name\":\"N " + nick + "\",\"created_at\":\"2014-01-02T03:04:05Z\"" + more + "}");
    }

    private UserDetails details(String nick, int commonBands, int followers) throws Exception {
        // A details answer with counts, common band nicks, an image id and the last checked event
        // fields; only the two counts vary between calls.
        return (UserDetails) new UserDetailsParser(context).parseObject(user(nick, ",\"bands\":4,\"u_bands\":" + commonBands
                + ",\"followers\":" + followers + ",\"u_bands_nicks\":[\"metal\",\"punk\"],\"img_m_d\":12,\"img_m_d_amazoned\":0,"
                + "\"lc_id\":\"e9\",\"lc_name\":\"Gig\",\"lc_init_at\":\"2015-05-01T20:00:00Z\",\"lc_v_latlng\":\"40.4,-3.7\""));
    }

    @Test
    public void userDetailsAreStoredAndUpdatedInOneRow() throws Exception {
        UserDetails first = details("zoe", 2, 5);
        UserDetails second = details("zoe", 3, 6);
        UserDetails stored = new Select().from(UserDetails.class).where("user_details_nick = ?", "zoe").executeSingle();
        // Both parses return the same id, so the second updated the first row.
        assertEquals(first.getId(), second.getId());
        assertEquals(3, stored.commonBand);
        assertEquals(6, stored.followers);
        assertEquals("[metal, punk]", stored.getCommonBandsList().toString());
        // With img_m_d_amazoned at 0, the image name comes from img_m_d, giving 12.jpg.
        assertEquals("12.jpg", stored.img);
        assertEquals("e9", stored.lastCheckedEventList.listId);
        // Epoch milliseconds of lc_init_at, which is given in Z.
        assertEquals(1430510400000L, stored.lastCheckedEventList.date);
        assertEquals("N zoe", stored.userList.getDisplayName());
        // The nested user list row is shared too: there is one row after two parses.
        assertEquals(1, new Select().from(UserList.class).execute().size());
    }

    @Test
    public void checkedUserKeepsItsAddressAndTakesTheCdnImage() throws Exception {
        CheckedUserParser parser = new CheckedUserParser("e1");
        // caddress is a JSON object encoded as a string inside the answer, hence the double
        // escaping.
        parser.parseObject(user("bob", ",\"clue\":\"hi\",\"img\":5,\"img_amazoned\":9,"
                + "\"caddress\":\"{\\\"country\\\":\\\"Spain\\\",\\\"town\\\":\\\"Getafe\\\"}\""));
        // The second answer carries only a new clue, with no image and no address.
        parser.parseObject(user("bob", ",\"clue\":\"back\""));
        // There is one row per event and nick; the refresh replaced the message but kept the image
        // from the first answer.
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery("select u.Id as _id, u.user_checked_user_message,"
                + " u.user_checked_user_image, u.user_checked_is_in_amazon from pb_user_checked u"
                + " where u.user_checked_event_id = ? order by u.user_checked_user_nick asc LIMIT 0, 20", new String[] {"e1"});
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("back", cursor.getString(1));
        // img_amazoned 9 is used instead of img 5.
        assertEquals("9.jpg", cursor.getString(2));
        cursor.close();
        UserChecked stored = new Select().from(UserChecked.class).where("user_checked_user_nick = ?", "bob").executeSingle();
        assertEquals("Getafe", stored.town);
        assertEquals("Spain", stored.country);
    }

    private Cursor followers(String nick) {
        // Followers of a nick, newest follow first, at most 20 rows.
        return ActiveAndroid.getDatabase().rawQuery("select u.Id as _id, u.user_list_nick from pb_user_list_by_user_followers uu,"
                + " pb_user_list u where uu.user_list_by_user_follower_user_list_id = u.Id AND uu.user_list_by_user_follower_user_nick = ?"
                + " order by uu.user_list_by_user_follower_created_at desc LIMIT 0, 20", new String[] {nick});
    }

    @Test
    public void followersAreOrderedByFollowTimeAndStaleOnesDropped() throws Exception {
        UserFollowerParser parser = new UserFollowerParser("ann");
        parser.parseObject(user("carl", ",\"followed_at\":\"2015-01-01T00:00:00Z\""));
        parser.parseObject(user("bob", ",\"followed_at\":\"2014-01-01T00:00:00Z\""));
        Cursor cursor = followers("ann");
        cursor.moveToFirst();
        // The later follow comes first even though it was parsed first.
        assertEquals("carl", cursor.getString(1));
        cursor.close();

        // The sleeps put the BandQueries timestamp strictly after the first two parses and before
        // the refresh, so only the refreshed link is newer than the cutoff.
        Thread.sleep(3);
        long cutoff = new BandQueries(context).createdAt;
        Thread.sleep(3);
        parser.parseObject(user("carl", ",\"followed_at\":\"2015-01-01T00:00:00Z\""));
        // Saving the follower cleanup with that cutoff drops the nick's links that were not
        // refreshed since then; no answer data is needed.
        new FollowerCache("ann", cutoff).saveDataToCache(null, new ApiEmptyResponse(), null, context);
        cursor = followers("ann");
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("carl", cursor.getString(1));
        cursor.close();
    }

    @Test
    public void followAndUnfollowUpdateBothLinkLists() throws Exception {
        // Parsing an unrelated user first makes user list ids and details ids differ, so the
        // checks below catch a details id used where a user list id belongs.
        UserListParser.parseUserList(user("amy", ""));
        UserDetails me = details("zoe", 0, 0);
        assertNotEquals(me.getId(), me.userList.getId());
        // Registers these details as the account, so follow links are made for this nick.
        new AccountProfileCache().saveDataToCache(null, new ApiEmptyResponse(), me, context);
        UserList bob = UserListParser.parseUserList(user("bob", ""));

        setFollowing("bob", true);
        assertTrue(((UserList) new Select().from(UserList.class).where("user_list_nick = ?", "bob").executeSingle()).imFollowing);
        UserListByFollowing following = new Select().from(UserListByFollowing.class).where(
                "user_list_by_user_following_user_nick = ? AND user_list_by_user_following_user_list_id = ?", "zoe", bob.getId()).executeSingle();
        assertEquals(bob.getId(), following.userList.getId());
        // The reverse link: the followed nick's follower list holds the account's user list row.
        assertEquals(1, new Select().from(UserListByFollower.class).where(
                "user_list_by_user_follower_user_nick = ? AND user_list_by_user_follower_user_list_id = ?", "bob", me.userList.getId()).execute().size());

        setFollowing("bob", false);
        assertFalse(((UserList) new Select().from(UserList.class).where("user_list_nick = ?", "bob").executeSingle()).imFollowing);
        // Unfollowing removes both link rows, not just the flag.
        assertNull(new Select().from(UserListByFollower.class).executeSingle());
        assertNull(new Select().from(UserListByFollowing.class).executeSingle());
    }

    /**
     * Loads and then saves the cache with one shared response; the save gets no data object.
     */
    private void setFollowing(String nick, boolean follow) throws Exception {
        ApiEmptyResponse response = new ApiEmptyResponse();
        UserListCache cache = new UserListCache(nick, follow);
        cache.loadDataFromCache(null, response, context);
        cache.saveDataToCache(null, response, null, context);
    }
}
