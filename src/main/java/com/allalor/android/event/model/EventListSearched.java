/*
 * Stores one search hit that points at an EventList through ActiveAndroid, together with a public
 * similarity index.
 */
package com.allalor.android.event.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "pb_event_list_searched")
public class EventListSearched extends Model {

    @Column(name = "event_list_searched_event_list_id")
    public EventList eventList;

    @Column(name = "event_list_searched_simil_index")
    public double similarityIndex;

    @Column(name = "event_list_searched_created_at")
    private long createdAt;

    @Column(name = "event_list_searched_updated_at")
    public long updatedAt;


    public EventListSearched() {
        super();
    }

    /**
     * Starts with similarity 0 and with createdAt and updatedAt equal to the same current time.
     * updatedAt is public and can change later, while createdAt stays fixed.
     */
    public EventListSearched(EventList eventList) {
        super();
        this.eventList = eventList;
        this.similarityIndex = 0d;
        this.createdAt = System.currentTimeMillis();
        this.updatedAt = this.createdAt;

    }

}
