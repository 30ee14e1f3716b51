/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.das.msg;

/**
 * Sent when a device connects.
 */
public class DeviceConnectionMsg extends AbstractDeviceMsg {
}
