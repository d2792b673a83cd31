/*
 * Hands out the single process-wide ThreadPoolManager through its interface.
 */
package com.v.service.lib.pool.core;

import com.v.service.lib.pool.interfaces.IThreadPoolManager;

public class ThreadPoolFactory {

    public static IThreadPoolManager getIThreadPoolManager() {
        return ThreadPoolManager.getInstance();
    }

}
