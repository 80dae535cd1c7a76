package com.lanritec.scanner.pdfeditor.android.cameraDark.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanritec.scanner.pdfeditor.android.cameraDark.utils.JobExecutor;

/**
 * Things a camera module shares with its screen: the main-thread handler and the background job
 * executor. destroy() stops the executor when the screen goes away.
 */
public class CameraToolKit {
    private final Context mContext;
    private final Handler mMainHandler;
    private final JobExecutor mJobExecutor;

    public CameraToolKit(Context context) {
        mContext = context;
        mMainHandler = new Handler(Looper.getMainLooper());
        mJobExecutor = new JobExecutor(mMainHandler);
    }

    public Context getContext() {
        return mContext;
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }

    public JobExecutor getExecutor() {
        return mJobExecutor;
    }

    public void destroy() {
        mJobExecutor.destroy();
    }
}
