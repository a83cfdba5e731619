/*
 * Exercises the talk parsers and caches straight against the ActiveAndroid database, with no
 * server or activity. Talks are parsed from JSON built here, which stores each one with its last
 * message, and the tests then read pb_talk and pb_talk_message with raw SQL to check updates,
 * replacement of a pending sent message and deletion.
 */
package com.allalor.android.talk;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.activeandroid.ActiveAndroid;
import com.allalor.android.api.storage.UserListParser;
import com.allalor.android.talk.cache.TalkMessageCache;
import com.allalor.android.talk.cache.UnreadCache;
import com.allalor.android.talk.model.Talk;
import com.allalor.android.talk.sync.MessageParser;
import com.allalor.android.talk.sync.MessageUpsertParser;
import com.allalor.android.talk.sync.TalkDeleteResponse;
import com.allalor.android.talk.sync.TalkParser;
import com.allalor.android.user.model.UserList;
import com.dradania.android.restful.request.ApiURLParamsRequest;
import com.dradania.android.restful.response.ApiEmptyResponse;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TalkParsersTest {

    private Context context;

    @Before
    public void setUp() {
        // ActiveAndroid is initialized before each test so the parsers have a database to write
        // to.
        context = RuntimeEnvironment.getApplication();
        ActiveAndroid.initialize(context);
    }

    static JSONObject message(String sender, String at, String text) throws Exception {
        // Values are pasted into the JSON unescaped, so they must not contain quotes or
        // backslashes.
        return new JSONObject("{\"s_nick\":\"" + sender + "\",\"created_at\":\"" + at + "\",\"da_text\":\"" + text + "\"}");
    }

    static Talk talk(String nick, int unreads) throws Exception {
        // Every talk built here gets the same last-message time and the text hi followed by the
        // nick.
        return TalkParser.parseTalk(new JSONObject("{\"unreads\":" + unreads + ",\"u_pro\":false,\"u_nick\":\"" + nick
                + "\",\"u_date\":\"2014-01-01T00:00:00Z\",\"u_img\":6,\"last\":"
                + message(nick, "2015-03-04T10:00:00Z", "hi " + nick) + "}"));
    }

    private long count(String table) {
        // The table name is concatenated into the query, so it must be one of the known tables.
        return DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(), "select count(*) from " + table, null);
    }

    @Test
    public void talkListStoresEachTalkWithItsLastMessageAndReadAllClearsUnreads() throws Exception {
        // Parsing the same nick twice updates its one talk row, so its unreads become 3, not 5;
        // the third call adds a second row.
        talk("bob", 2);
        talk("bob", 3);
        talk("amy", 1);
        // Pairs each talk with its newest message through the subquery and orders talks by that
        // message, newest first, one page of 20.
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery("select t.Id as _id, t.talk_unreads, t.talk_user_nick, m.msg_text"
                + " from pb_talk t, pb_talk_message m where t.Id = m.msg_talk_id and m.Id = (select m2.Id from pb_talk_message m2"
                + " where t.Id = m2.msg_talk_id order by m2.msg_created_at desc Limit 1) order by m.msg_created_at desc Limit 0, 20", null);
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(3, cursor.getInt(1));
        assertEquals("hi bob", cursor.getString(3));
        cursor.close();

        // Saving through UnreadCache with an empty response and no data sets every talk's unread
        // count to zero.
        new UnreadCache().saveDataToCache(null, new ApiEmptyResponse(), null, context);
        assertEquals(0, DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(), "select sum(talk_unreads) from pb_talk", null));
    }

    @Test
    public void sentMessageIsStoredOnceUnderItsSender() throws Exception {
        UserList me = UserListParser.parseUserList(new JSONObject(
                "{\"nick\":\"zoe\",\"name\":\"Zoe\",\"created_at\":\"2014-01-02T03:04:05Z\"}"));
        Talk talk = talk("bob", 2);
        TalkMessageCache cache = new TalkMessageCache("yo", me, talk);
        ApiEmptyResponse response = new ApiEmptyResponse();
        // Loading the cache with a text to send adds a pending row beside the talk's last message,
        // giving two.
        cache.loadDataFromCache(null, response, context);
        assertEquals(2, count("pb_talk_message"));

        JSONObject sent = message("zoe", "2015-03-04T11:00:00Z", "yo");
        cache.saveDataToCache(null, response, new MessageParser(talk).parseObject(sent), context);
        // Saving the server's copy and then upserting it still leaves two rows: the pending
        // message is replaced, not added to, and it sorts after the earlier message by its later
        // time.
        new MessageUpsertParser(talk, true).parseObject(sent);

        Cursor cursor = ActiveAndroid.getDatabase().rawQuery("select m.msg_user_nick, m.Id as _id, m.msg_created_at, m.msg_id,"
                + " m.msg_text from pb_talk_message m where m.msg_talk_id = " + talk.getId()
                + " order by m.msg_created_at ASC Limit 0, 20", null);
        assertEquals(2, cursor.getCount());
        cursor.moveToLast();
        assertEquals("zoe", cursor.getString(0));
        assertEquals("yo", cursor.getString(4));
        cursor.moveToFirst();
        assertEquals("bob", cursor.getString(0));
        cursor.close();
        // After these steps the talk's unread count is zero.
        assertEquals(0, DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(), "select talk_unreads from pb_talk", null));
    }

    @Test
    public void deletedTalksLoseTheirMessagesAndClearAllEmptiesBoth() throws Exception {
        talk("bob", 1);
        talk("amy", 1);
        ApiURLParamsRequest request = new ApiURLParamsRequest("http://api.talks.example/talks/destroy", "POST", null);
        // The first delete answers with the deleted nicks as a JSON array, which removes that talk
        // and its message and keeps the other.
        new TalkDeleteResponse(null, false).onReceiveResponseData(context, null, request,
                new BufferedInputStream(new ByteArrayInputStream("[\"bob\"]".getBytes("UTF-8"))));
        assertEquals(1, count("pb_talk"));
        assertEquals(1, count("pb_talk_message"));

        // With the flag set to true an empty body clears every talk and message.
        new TalkDeleteResponse(null, true).onReceiveResponseData(context, null, request,
                new BufferedInputStream(new ByteArrayInputStream(new byte[0])));
        assertEquals(0, count("pb_talk") + count("pb_talk_message"));
    }
}
