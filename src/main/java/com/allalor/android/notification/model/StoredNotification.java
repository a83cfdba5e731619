/*
 * ActiveAndroid row for table pb_notification. The cache classes filter and update it through the
 * literal column names not_notification_id and not_is_read. Renaming either annotation therefore
 * breaks those queries without a compile error.
 */
package com.allalor.android.notification.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "pb_notification")
public class StoredNotification extends Model {

    @Column(name = "not_notification_id")
    public String notificationId;

    @Column(name = "not_is_read")
    public boolean isRead;

    @Column(name = "not_code_what")
    public String codeWhat;

    @Column(name = "not_code_where")
    public String codeWhere;

    @Column(name = "not_code")
    public String code;

    @Column(name = "not_created_at")
    public long createdAt;

    @Column(name = "not_sent_at")
    public long sentAt;

    @Column(name = "not_options")
    public String options;

    @Column(name = "not_updated_at")
    private long updatedAt;

    public StoredNotification() {
        super();
    }

    /**
     * Delegates to populate, so both construction paths set identical fields and stamp updatedAt.
     */
    public StoredNotification(String notificationId, String codeWhat, String codeWhere, String code, String options,
                              long createdAt, long sentAt, boolean isRead) {
        super();
        this.populate(notificationId, codeWhat, codeWhere, code, options, createdAt, sentAt, isRead);
    }

    /**
     * Overwrites every column and refreshes updatedAt. It only sets fields; nothing here writes to
     * the database.
     */
    public final void populate(String notificationId, String codeWhat, String codeWhere, String code, String options,
                                long createdAt, long sentAt, boolean isRead) {
        this.notificationId = notificationId;
        this.codeWhat = codeWhat;
        this.codeWhere = codeWhere;
        this.code = code;
        this.createdAt = createdAt;
        this.sentAt = sentAt;
        this.isRead = isRead;
        this.options = options;
        // Milliseconds since the epoch at the moment of the call; no getter exposes it.
        this.updatedAt = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        // Example: codeWhat "a", codeWhere "b", code "c" print "a:b:c". String.valueOf turns a
        // null part into "null".
        return String.valueOf(this.codeWhat) +
                ":" + String.valueOf(this.codeWhere) +
                ":" + String.valueOf(this.code);
    }

}
