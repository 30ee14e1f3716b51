/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.device.util.mongo;

import java.util.Map;

import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public final class QueryUtil {

    private QueryUtil() {
    }

    /**
     * A query whose documents have each given field equal to its value; all documents when none
     * is given.
     */
    public static Query getQueryByCondition(Map<String, Object> filterPropertyMap) {
        Query query = new Query();
        if (filterPropertyMap != null) {
            filterPropertyMap.forEach((field, value) -> query.addCriteria(Criteria.where(field).is(value)));
        }
        return query;
    }

    /**
     * Sorts by each field in the given direction, "asc" or "desc", in the map's order.
     */
    public static void withSort(Map<String, String> sortValueMap, Query query) {
        if (sortValueMap != null) {
            sortValueMap.forEach((field, direction) -> query.with(Sort.by(Sort.Direction.fromString(direction), field)));
        }
    }
}
