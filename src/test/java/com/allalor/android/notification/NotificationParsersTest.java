/*
 * Exercises the local notification store directly, without the UI. ActiveAndroid is initialised on
 * the Robolectric application, and each notification is written by giving a built JSON object to
 * the parser package's NotificationParser, which stores it in pb_notification. Tests read the
 * table by raw SQL or ActiveAndroid Select and decode the stored options with the model package's
 * NotificationParser. They also apply the mark-read and delete caches to stored rows.
 */
package com.allalor.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.allalor.android.notification.cache.DeleteNotificationsCache;
import com.allalor.android.notification.cache.MarkReadNotificationsCache;
import com.allalor.android.notification.model.EventNotification;
import com.allalor.android.notification.model.MessageNotification;
import com.allalor.android.notification.model.NotificationParser;
import com.allalor.android.notification.model.StoredNotification;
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
public class NotificationParsersTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // ActiveAndroid must be initialised before any store call, because storing writes through
        // its database.
        ActiveAndroid.initialize(context);
    }

    /**
     * Builds one notification as JSON: id, code, options, sent_at and read vary, while what is
     * always tool, where e5, and created_at is fixed. The parser class is named in full because
     * the imported model NotificationParser has the same simple name.
     */
    private StoredNotification store(String id, String code, String options, String sentAt, boolean read) throws Exception {
        return new com.allalor.android.notification.parser.NotificationParser(context).parseNotification(new JSONObject(
                "{\"id\":\"" + id + "\",\"code\":\"" + code + "\",\"what\":\"tool\",\"where\":\"e5\",\"options\":" + options
                + ",\"created_at\":\"2015-03-04T10:00:00Z\",\"sent_at\":\"" + sentAt + "\",\"read\":" + read + "}"));
    }

    private long unread() {
        // Counts the rows still unread, those with not_is_read = 0, straight from the database.
        return DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(), "select count(*) from pb_notification where not_is_read = 0", null);
    }

    @Test
    public void notificationsAreStoredByIdAndListedNewestFirst() throws Exception {
        store("n1", "UFM", "{\"u_name\":\"Bob\",\"created_at\":\"2014-01-01T00:00:00Z\"}", "2015-03-04T10:00:00Z", false);
        store("n2", "EMB", "{}", "2015-03-05T10:00:00Z", false);
        // Storing n1 again, now read, must update the existing row: the query finds 2 rows, not 3,
        // and n1's read flag is 1.
        store("n1", "UFM", "{\"u_name\":\"Bob\",\"created_at\":\"2014-01-01T00:00:00Z\"}", "2015-03-04T10:00:00Z", true);
        // The column indexes used below follow this select list; for example, 5 is not_code_what
        // and 7 is not_is_read.
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery("select n.Id as _id, n.not_notification_id, n.not_sent_at, n.not_code,"
                + " n.not_code_where, n.not_code_what, n.not_options, n.not_is_read from pb_notification n"
                + " order by n.not_sent_at DESC Limit 0, 20", null);
        assertEquals(2, cursor.getCount());
        // Ordered by sent_at descending, n2 (5 March) comes first and n1 (4 March) last.
        cursor.moveToLast();
        assertEquals("n1", cursor.getString(1));
        // sent_at is kept as epoch milliseconds: 2015-03-04T10:00:00Z is 1,425,463,200,000.
        assertEquals(1425463200000L, cursor.getLong(2));
        assertEquals("tool", cursor.getString(5));
        assertEquals("Bob", new JSONObject(cursor.getString(6)).getString("u_name"));
        assertEquals(1, cursor.getInt(7));
        cursor.close();
    }

    @Test
    public void optionsAreReadByCode() throws Exception {
        // BCE with both img 4 and amz 7 takes its image file from amz, giving 7.jpg, and isAmazon
        // is true.
        StoredNotification bce = store("n1", "BCE", "{\"e_name\":\"Gig\",\"e_venue\":\"Arena\",\"b_name\":\"Tool\","
                + "\"created_at\":\"2014-01-01T00:00:00Z\",\"img\":4,\"amz\":7}", "2015-03-04T10:00:00Z", false);
        EventNotification event = NotificationParser.parseEvent(bce.options);
        assertEquals("Arena", event.venue);
        assertEquals("7.jpg", event.imageFile);
        assertTrue(event.isAmazon());

        // USE with img 4, amz_d 0 and img_d 17 gives the list image 4.jpg and the detail image
        // 17.jpg.
        StoredNotification use = store("n2", "USE", "{\"e_name\":\"Gig\",\"msg1\":\"a\",\"msg2\":\"b\",\"msg3\":\"c\","
                + "\"created_at\":\"2014-01-01T00:00:00Z\",\"type\":\"uev\",\"img\":4,\"amz_d\":0,\"img_d\":17}", "2015-03-04T10:00:00Z", false);
        MessageNotification message = NotificationParser.parseMessage(use.options);
        assertEquals("a", message.message1);
        assertEquals("4.jpg", message.imageFile);
        assertEquals("17.jpg", message.detailImageName);

        StoredNotification urc = store("n3", "URC", "{\"u_name\":\"Bob\",\"pos\":3,\"e_name\":\"Gig\","
                + "\"created_at\":\"2014-01-01T00:00:00Z\"}", "2015-03-04T10:00:00Z", false);
        // URC options without refpos give no reference, while pos 3 still parses as the position.
        assertNull(NotificationParser.parseReference(urc.options));
        assertEquals(3, NotificationParser.parsePosition(urc.options).position);
    }

    @Test
    public void readAndDeleteCachesTouchTheListedIdsOrAll() throws Exception {
        for (String id : new String[] {"n1", "n2", "n3"}) {
            store(id, "EMB", "{}", "2015-03-04T10:00:00Z", false);
        }
        ApiEmptyResponse response = new ApiEmptyResponse();
        // Marking only n2 read leaves n1 and n3 unread; null is passed for every argument except
        // the response and the context.
        new MarkReadNotificationsCache(new ArrayList<String>(Arrays.asList("n2"))).saveDataToCache(null, response, null, context);
        assertEquals(2, unread());
        assertTrue(((StoredNotification) new Select().from(StoredNotification.class).where("not_notification_id = ?", "n2")
                .executeSingle()).isRead);
        // A null id list marks every stored row read.
        new MarkReadNotificationsCache(null).saveDataToCache(null, response, null, context);
        assertEquals(0, unread());

        // A delete with listed ids removes just those, and a delete with an empty list then
        // removes every remaining row.
        new DeleteNotificationsCache(new ArrayList<String>(Arrays.asList("n1", "n3"))).saveDataToCache(null, response, null, context);
        assertEquals("n2", ((StoredNotification) new Select().from(StoredNotification.class).executeSingle()).notificationId);
        new DeleteNotificationsCache(new ArrayList<String>()).saveDataToCache(null, response, null, context);
        assertNull(new Select().from(StoredNotification.class).executeSingle());
    }
}
