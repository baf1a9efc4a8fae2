/*
 * Generic list envelope: data holds the items of one response, Paging holds the cursor values for
 * the next request, and Summary holds a total count.
 */
package jp.dallevan.api.response;

import java.util.List;

/**
 * Envelope of the "/1/" list APIs: data, paging cursor and summary.
 */
public class DallevanApiResponse<T> {

    private List<T> data;

    private Paging paging;

    private Summary summary;

    public List<T> getData() {
        return data;
    }

    public Paging getPaging() {
        return paging;
    }

    public Summary getSummary() {
        return summary;
    }

    /**
     * Both sinceId and offset are carried; which one the next request sends is left to the caller.
     */
    public static class Paging {

        private String sinceId;

        private int offset;

        public String getSinceId() {
            return sinceId;
        }

        public int getOffset() {
            return offset;
        }
    }

    public static class Summary {

        private int total;

        public int getTotal() {
            return total;
        }
    }
}
