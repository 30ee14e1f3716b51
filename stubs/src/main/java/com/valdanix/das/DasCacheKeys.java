/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.das;

/**
 * Names of the Redis queues between DAS and the services behind it.
 */
public final class DasCacheKeys {

    private DasCacheKeys() {
    }

    /**
     * The Redis list on which DAS puts device messages for DMS.
     */
    public static String getMqsKeyFromDasToDms() {
        return "das.mqs.das2dms";
    }
}
