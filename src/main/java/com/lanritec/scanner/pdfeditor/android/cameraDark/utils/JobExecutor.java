package com.lanritec.scanner.pdfeditor.android.cameraDark.utils;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs camera jobs one after the other on a background thread; each job's result is then handed to
 * its onMainThread on the main thread.
 */
public class JobExecutor {
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler;

    public JobExecutor(Handler mainHandler) {
        mMainHandler = mainHandler;
    }

    public <T> void execute(final Task<T> task) {
        if (mExecutor.isShutdown()) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final T result = task.run();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onMainThread(result);
                    }
                });
            }
        });
    }

    public void destroy() {
        mExecutor.shutdown();
    }

    public static class Task<T> {
        /** Runs on the background thread. */
        public T run() {
            return null;
        }

        /** Gets the result of run() on the main thread. */
        public void onMainThread(T result) {
        }
    }
}
