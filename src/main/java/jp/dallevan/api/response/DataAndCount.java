package jp.dallevan.api.response;

import java.util.List;

/**
 * A related list with its total count, which may exceed the list's size.
 */
public class DataAndCount<T> {

    private List<T> data;

    private int total;

    public List<T> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
