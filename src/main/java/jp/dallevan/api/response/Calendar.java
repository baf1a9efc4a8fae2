package jp.dallevan.api.response;

import java.util.List;

/**
 * One month of a user's calendar, a DateEntry per day.
 */
public class Calendar {

    private List<DateEntry> data;

    public List<DateEntry> getData() {
        return data;
    }
}
