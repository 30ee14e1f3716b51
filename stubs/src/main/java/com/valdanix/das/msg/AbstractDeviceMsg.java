/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.das.msg;

/**
 * A message sent by or to a device.
 */
public abstract class AbstractDeviceMsg extends AbstractMsg {
}
