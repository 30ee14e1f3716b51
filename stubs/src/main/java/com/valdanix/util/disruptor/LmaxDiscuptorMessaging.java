/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.util.disruptor;

import com.lmax.disruptor.EventHandler;
import com.lmax.disruptor.dsl.Disruptor;
import com.lmax.disruptor.util.DaemonThreadFactory;

/**
 * IMessaging on an LMAX disruptor: every handler sees every value, in order.
 */
public class LmaxDiscuptorMessaging implements IMessaging {

    private static final int DEFAULT_RING_BUFFER_SIZE = 16384;

    private final Disruptor<ValueEvent> disruptor;

    public LmaxDiscuptorMessaging(EventHandler<ValueEvent>[] handlers) {
        this(DEFAULT_RING_BUFFER_SIZE, handlers);
    }

    /**
     * The ring buffer size must be a power of two.
     */
    public LmaxDiscuptorMessaging(int ringBufferSize, EventHandler<ValueEvent>[] handlers) {
        disruptor = new Disruptor<>(ValueEvent::new, ringBufferSize, DaemonThreadFactory.INSTANCE);
        disruptor.handleEventsWith(handlers);
        disruptor.start();
    }

    @Override
    public void publish(Object value) {
        disruptor.getRingBuffer().publishEvent((event, sequence, published) -> event.setValue(published), value);
    }

    @Override
    public void stop() {
        disruptor.shutdown();
    }
}
