/*
 * Installs a process-wide uncaught exception handler before the rest of the application starts,
 * and ends the process at once if resources are unavailable.
 */
package com.alleto.memoryfruits;

import android.app.Application;

import app.core.SystemUtils;

public class MyApplication extends Application {
    private Thread.UncaughtExceptionHandler defaultHandler;

    private void checkResources() {
        if(getResources() == null) {
            /* 资源不可用时立即结束进程 */
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /* 大约十分之一的情况交给默认处理器，其余直接退出 */
    private void handleCrash(Thread thread, Throwable throwable) {
        // If no earlier handler existed, the one-in-ten case also ends with System.exit(1).
        if(SystemUtils.randomBelow(10) == 0 && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
            return;
        }
        System.exit(1);
    }

    @Override
    public void onCreate() {
        // Saved before being replaced, so handleCrash can still pass crashes to the handler that
        // was installed earlier.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                handleCrash(thread, throwable);
            }
        });
        super.onCreate();
        checkResources();
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
