/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.dto;

import java.util.List;

/**
 * One page of records and the count of all records that match.
 */
public class QueryResult<T> {

    private final List<T> list;
    private final long total;

    public QueryResult(List<T> list, long total) {
        this.list = list;
        this.total = total;
    }

    public List<T> getList() {
        return list;
    }

    public long getTotal() {
        return total;
    }
}
