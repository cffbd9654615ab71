/*
 * Creates a single-thread executor lazily, so tasks run one at a time in submit order. clear()
 * calls shutdownNow, which drops queued tasks and interrupts the running one. The next execute
 * then starts a new executor.
 */
package com.welvaren.base.plugin.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for resource downloads; clear drops the pending ones.
 */
public class ResourceManager {

    private static final ResourceManager sInstance = new ResourceManager();

    private ExecutorService mExecutor;

    public static ResourceManager getInstance() {
        return sInstance;
    }

    /**
     * Synchronized with clear, so a task can't reach an executor that is being shut down.
     */
    public synchronized void execute(Runnable task) {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
        mExecutor.execute(task);
    }

    public synchronized void clear() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            // Nulled so the next execute builds a fresh executor instead of submitting to a
            // shut-down one.
            mExecutor = null;
        }
    }
}
