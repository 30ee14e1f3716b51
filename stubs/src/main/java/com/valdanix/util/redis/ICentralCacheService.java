/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.util.redis;

import java.util.Map;

/**
 * A cache shared by every instance: values and hash fields, kept as JSON.
 */
public interface ICentralCacheService {

    void putObject(String key, Object value);

    /**
     * Null when the key is absent.
     */
    <T> T getObject(String key, Class<T> clazz);

    void putMapValue(String key, String field, Object value);

    /**
     * Null when the hash or the field is absent.
     */
    <T> T getMapField(String key, String field, Class<T> clazz);

    void removeMapField(String key, String field);

    /**
     * Every field of the hash; empty when the hash is absent.
     */
    <T> Map<String, T> getAll(String key, Class<T> clazz);
}
