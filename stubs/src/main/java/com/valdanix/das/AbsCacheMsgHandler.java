/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.das;

import com.valdanix.das.msg.IMsg;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.SmartLifecycle;

/**
 * Takes messages from a cache queue and handles them, on a thread of its own that runs from the
 * start of the context to its close.
 */
public abstract class AbsCacheMsgHandler implements SmartLifecycle {
    private static final Logger logger = LoggerFactory.getLogger(AbsCacheMsgHandler.class);

    private static final long PAUSE_AFTER_ERROR_MILLIS = 1000;

    private volatile Thread worker;

    /**
     * Takes the next message, waiting a short while; null when none came.
     */
    public abstract IMsg getMsgFromCache();

    public abstract void handleMsg(IMsg msg);

    @Override
    public void start() {
        worker = new Thread(this::run, getClass().getSimpleName());
        worker.setDaemon(true);
        worker.start();
    }

    @Override
    public void stop() {
        Thread running = worker;
        worker = null;
        if (running != null) {
            try {
                running.join(PAUSE_AFTER_ERROR_MILLIS * 2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public boolean isRunning() {
        return worker != null;
    }

    private void run() {
        while (worker == Thread.currentThread()) {
            try {
                IMsg msg = getMsgFromCache();
                if (msg != null) {
                    handleMsg(msg);
                }
            } catch (Exception e) {
                logger.error(e.toString(), e);
                try {
                    Thread.sleep(PAUSE_AFTER_ERROR_MILLIS);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }
}
