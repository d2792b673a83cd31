/*
 * Static entry points that wrap caller work in a RunnableTask or CallableTask, wrap that in a
 * ServiceTask, and hand it to the shared ThreadPoolManager, which picks a pool from the task's
 * pool parameter. Every execute overload returns the ServiceTask as an IServiceTask handle for get
 * and cancel, or logs a warning and returns null for null input. The synExecute overloads block on
 * that handle. Small helpers cover sleeping, the interrupt flag and reading a Future.
 */
package com.v.service.lib.pool;

import android.util.Log;

import com.v.service.lib.pool.core.CallableTask;
import com.v.service.lib.pool.core.IServiceTask;
import com.v.service.lib.pool.core.RunnableTask;
import com.v.service.lib.pool.core.ServiceTask;
import com.v.service.lib.pool.core.ThreadPoolFactory;
import com.v.service.lib.pool.interfaces.ICallableExecuteWork;
import com.v.service.lib.pool.interfaces.IPoolParameter;
import com.v.service.lib.pool.interfaces.IRunnableExecuteWork;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ThreadUtil {

    private static final String TAG = "ThreadUtil";

    /**
     * The no-arg RunnableTask constructor keeps the DefaultPoolParameter from Task, so this work
     * runs in the default pool. get on the handle returns null once the work is done.
     */
    public static IServiceTask<Void> execute(final IRunnableExecuteWork work) {
        if (null == work) {
            Log.w(TAG, "work is null.");
            return null;
        }
        final RunnableTask runnableTask = new RunnableTask() {
            @Override
            public void run() {
                work.run();
            }
        };
        ServiceTask<Void> serviceTask = new ServiceTask<Void>(runnableTask);
        ThreadPoolFactory.getIThreadPoolManager().execute(serviceTask);
        return serviceTask;
    }

    public static IServiceTask<Void> execute(final RunnableTask runnableTask) {
        if (null == runnableTask) {
            Log.w(TAG, "runnableTask is null.");
            return null;
        }
        ServiceTask<Void> serviceTask = new ServiceTask<Void>(runnableTask);
        ThreadPoolFactory.getIThreadPoolManager().execute(serviceTask);
        return serviceTask;
    }

    /**
     * RunnableTask ignores a null poolParameter, so null falls back to the default pool.
     */
    public static IServiceTask<Void> execute(final IRunnableExecuteWork work, final IPoolParameter poolParameter) {
        if (null == work) {
            Log.w(TAG, "work is null.");
            return null;
        }
        final RunnableTask runnableTask = new RunnableTask(poolParameter) {
            @Override
            public void run() {
                work.run();
            }
        };
        ServiceTask<Void> serviceTask = new ServiceTask<Void>(runnableTask);
        ThreadPoolFactory.getIThreadPoolManager().execute(serviceTask);
        return serviceTask;
    }

    /**
     * An exception thrown by work.run is seen only when get is called, where ServiceTask.get
     * rethrows it as a RuntimeException.
     */
    public static <T> IServiceTask<T> execute(final ICallableExecuteWork<T> work) {
        if (null == work) {
            Log.w(TAG, "work is null.");
            return null;
        }
        final CallableTask<T> callableTask = new CallableTask<T>() {
            @Override
            public T call() throws Exception {
                return work.run();
            }
        };
        ServiceTask<T> serviceTask = new ServiceTask<T>(callableTask);
        ThreadPoolFactory.getIThreadPoolManager().execute(serviceTask);
        return serviceTask;
    }

    /**
     * Blocks the caller until the work finishes. A null work makes execute return null, so this
     * call throws NullPointerException. If the waiting thread is interrupted, ServiceTask.get
     * cancels the task and throws CancellationException.
     */
    public static <T> T synExecute(final ICallableExecuteWork<T> work) {
        return execute(work).get();
    }

    public static <T> IServiceTask<T> execute(final ICallableExecuteWork<T> work, final IPoolParameter poolParameter) {
        if (null == work) {
            Log.w(TAG, "work is null.");
            return null;
        }

        // setPoolParameter skips null, so a null poolParameter leaves the task in the default
        // pool.
        final CallableTask<T> callableTask = new CallableTask<T>(poolParameter) {
            @Override
            public T call() throws Exception {
                return work.run();
            }
        };
        ServiceTask<T> serviceTask = new ServiceTask<T>(callableTask);
        ThreadPoolFactory.getIThreadPoolManager().execute(serviceTask);
        return serviceTask;
    }

    /**
     * The blocking, null and interrupt rules match the single-argument synExecute.
     */
    public static <T> T synExecute(final ICallableExecuteWork<T> work, final IPoolParameter poolParameter) {
        return execute(work, poolParameter).get();
    }

    /**
     * The pool is whatever parameter the caller already set on callableTask, or the default.
     */
    public static <T> IServiceTask<T> execute(final CallableTask<T> callableTask) {
        if (null == callableTask) {
            Log.w(TAG, "work is null.");
            return null;
        }
        ServiceTask<T> serviceTask = new ServiceTask<T>(callableTask);
        ThreadPoolFactory.getIThreadPoolManager().execute(serviceTask);
        return serviceTask;
    }

    public static <T> T synExecute(final CallableTask<T> callableTask) {
        return execute(callableTask).get();
    }

    /**
     * Null counts as already cancelled and returns true. Otherwise the task is interrupted if it
     * is running, and a finished task also reports true.
     */
    public static <T> boolean cancel(IServiceTask<T> serviceTask) {
        if (null == serviceTask) {
            Log.w(TAG, "work is null.");
            return true;
        }
        return serviceTask.cancel();
    }

    /**
     * An interrupt ends the sleep early and restores the flag, so code further up the stack still
     * sees it.
     */
    public static void sleepCurrentThread(long times) {
        try {
            Thread.sleep(times);
        } catch (InterruptedException e) {
            Log.w(TAG, e.getLocalizedMessage(), e);
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Clears the current thread's interrupt flag as a side effect.
     */
    public static boolean interrupted() {
        return Thread.interrupted();
    }

    /**
     * Returns null for a null future, for an interrupt (the flag is restored) and for a task that
     * threw, so null alone does not separate failure from a null result. A CancellationException
     * from get is not caught.
     */
    public static <T> T getFutureResult(Future<T> future) {
        if (future == null) {
            return null;
        }
        T result = null;
        try {
            result = future.get();
        } catch (InterruptedException e) {
            Log.w(TAG, e.getLocalizedMessage(), e);
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.w(TAG, e.getLocalizedMessage(), e);
        }
        return result;
    }

}
