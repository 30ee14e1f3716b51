/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.das.msg;

/**
 * A device's data message.
 */
public class DeviceMsg extends AbstractDeviceMsg {
}
