/*
 * Shares one cached thread pool, which creates threads on demand and reuses idle ones. getExecutor
 * and getInstance return the same pool.
 */
package com.musicapp.preset.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The one background pool for service requests. */
public class TaskExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static ExecutorService getInstance() {
        return executor;
    }
}
