/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.device.util.query;

import java.util.Map;

/**
 * A page request: which page, its size, fields that must equal the given values, and the sort
 * direction ("asc" or "desc") of fields.
 */
public class QueryCondition {

    private int pageIndex;
    private int pageSize;
    private Map<String, Object> filterPropertyMap;
    private Map<String, String> sortValueMap;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Map<String, Object> getFilterPropertyMap() {
        return filterPropertyMap;
    }

    public void setFilterPropertyMap(Map<String, Object> filterPropertyMap) {
        this.filterPropertyMap = filterPropertyMap;
    }

    public Map<String, String> getSortValueMap() {
        return sortValueMap;
    }

    public void setSortValueMap(Map<String, String> sortValueMap) {
        this.sortValueMap = sortValueMap;
    }
}
