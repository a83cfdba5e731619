/*
 * Robolectric tests for how server answers are parsed. They cover the time-string helpers and the
 * JSON responses built by BandQueries, which check an answer's flags before they parse the object
 * or list under a key and store it through ActiveAndroid. Each test first initialises
 * ActiveAndroid on the test application.
 */
package com.allalor.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.allalor.android.api.storage.UserListParser;
import com.allalor.android.error.OutdatedVersionException;
import com.allalor.android.response.ResponseParser;
import com.allalor.android.user.model.UserList;
import com.dradania.android.restful.response.ApiJSONResponse;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    /**
     * One user object reused throughout; replacing its nick or name yields a second user or an
     * update of the first.
     */
    static final String ANN = "{\"nick\":\"ann\",\"name\":\"Ann\",\"created_at\":\"2014-01-02T03:04:05Z\"}";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ActiveAndroid.initialize(context);
    }

    @Test
    public void serverTimesParseWithOffsetOrZAndBadOnesGiveNull() {
        // The +01:00 offset is honoured: the same wall time given with Z is exactly 3600000 ms
        // later.
        assertEquals(1425460830000L, ResponseParser.parseCalendar("2015-03-04T10:20:30+01:00").getTimeInMillis());
        assertEquals(1425464430000L, ResponseParser.parseDate("2015-03-04T10:20:30Z").getTimeInMillis());
        // A date with no time part, or null, yields null rather than an exception.
        assertNull(ResponseParser.parseCalendar("2015-03-04"));
        assertNull(ResponseParser.parseCalendar(null));
    }

    @Test
    public void objectAnswerIsCheckedThenParsedAndStored() throws Exception {
        ApiJSONResponse response = new BandQueries(context).newObjectResponse(null, new UserListParser(), "user");
        // The parsed user and the row found by its nick share one id, so the answer was stored.
        UserList user = (UserList) response.onReceiveJsonObject(null, null, "{\"user\":" + ANN + "}");
        assertEquals(user.getId(), ((UserList) new Select().from(UserList.class).where("user_list_nick = ?", "ann")
                .executeSingle()).getId());
        try {
            // An outdated flag throws OutdatedVersionException even though the user key is
            // present.
            response.onReceiveJsonObject(null, null, "{\"outdated\":true,\"user\":" + ANN.replace("ann", "bob") + "}");
            fail();
        } catch (OutdatedVersionException expected) {
        }
        try {
            // An err field fails as a plain JSONException, not as the outdated subtype.
            response.onReceiveJsonObject(null, null, "{\"err\":\"7\",\"user\":" + ANN.replace("ann", "bob") + "}");
            fail();
        } catch (JSONException expected) {
            assertFalse(expected instanceof OutdatedVersionException);
        }
        // Neither failed answer stored the second user, so the checks run before anything is
        // parsed or saved.
        assertNull(new Select().from(UserList.class).where("user_list_nick = ?", "bob").executeSingle());
    }

    @Test
    public void listAnswerStoresAndUpdatesEveryItem() throws Exception {
        ApiJSONResponse response = new BandQueries(context).newArrayResponse(null, new UserListParser(), "users");
        response.onReceiveJsonObject(null, null, "{\"users\":[" + ANN + "," + ANN.replace("ann", "bob") + "]}");
        // A second list with the same nick and a new name updates that row instead of adding one,
        // so two rows remain and the name is the new one.
        response.onReceiveJsonObject(null, null, "{\"users\":[" + ANN.replace("Ann", "Anna") + "]}");
        assertEquals(2, new Select().from(UserList.class).execute().size());
        assertEquals("Anna", ((UserList) new Select().from(UserList.class).where("user_list_nick = ?", "ann")
                .executeSingle()).getDisplayName());
    }
}
