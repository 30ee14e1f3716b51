/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.util.disruptor;

/**
 * Hands values to event handlers on their own thread.
 */
public interface IMessaging {

    void publish(Object value);

    /**
     * Waits until the published values are handled, then stops.
     */
    void stop();
}
