/*
 * Holds one page of a status list as parsed from JSON, with ids and cursors for asking for the
 * next or previous page.
 */
package com.vellefen.international.model.sina;

import com.vellefen.international.model.BaseType;
import java.util.ArrayList;

/** A page of statuses: {statuses:[...], since_id, max_id, total_number}; max_id 0 means the last page. */
public class StatusResult extends BaseType {
    public ArrayList<Status> statuses;
    /**
     * Kept as long like Status.id, since status ids can pass the int range.
     */
    public long since_id;
    public long max_id;
    public long previous_cursor;
    public long next_cursor;
    public int total_number;

    public ArrayList<Status> getStatuses() { return statuses; }
    public void setStatuses(ArrayList<Status> v) { this.statuses = v; }
    public long getSince_id() { return since_id; }
    public void setSince_id(long v) { this.since_id = v; }
    public long getMax_id() { return max_id; }
    public void setMax_id(long v) { this.max_id = v; }
    public long getPrevious_cursor() { return previous_cursor; }
    public void setPrevious_cursor(long v) { this.previous_cursor = v; }
    public long getNext_cursor() { return next_cursor; }
    public void setNext_cursor(long v) { this.next_cursor = v; }
    public int getTotal_number() { return total_number; }
    public void setTotal_number(int v) { this.total_number = v; }

    public StatusResult() {
        // A fresh result has an empty list rather than null; Gson still sets null if the JSON
        // holds "statuses": null.
        statuses = new ArrayList<>();
    }
}
