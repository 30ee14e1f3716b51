/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.dms;

import com.valdanix.das.msg.IMsg;

/**
 * Sends a message to a device; exported over Dubbo.
 */
public interface IDeviceMessageService {
    void sendMsg(IMsg msg);
}
