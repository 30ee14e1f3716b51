/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.dms;

/**
 * Finds the device-management service. This stand-in needs no ZooKeeper: it hands out a local
 * service that nothing in this program calls.
 */
public final class DMS {

    private DMS() {
    }

    public static IDeviceManageService getService(String zkConnectString) {
        return new IDeviceManageService() {
        };
    }
}
