/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.dms;

/**
 * Processes a message that came in from DAS.
 */
public interface IDmsMsgProcessor<T> {
    void processMsg(T msg);
}
