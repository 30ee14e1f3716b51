/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.dms;

/**
 * The device-management service; this program calls none of its members.
 */
public interface IDeviceManageService {
}
