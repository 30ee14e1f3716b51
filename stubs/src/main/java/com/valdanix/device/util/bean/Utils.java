/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.device.util.bean;

public final class Utils {

    private Utils() {
    }

    /**
     * A page index counts from 0 and a page holds at least one record.
     */
    public static void checkPageParam(int pageIndex, int pageSize) {
        if (pageIndex < 0) {
            throw new IllegalArgumentException("pageIndex must not be negative");
        }
        if (pageSize <= 0) {
            throw new IllegalArgumentException("pageSize must be positive");
        }
    }
}
