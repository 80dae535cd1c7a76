package com.lanritec.scanner.pdfeditor.android.cameraDark.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanritec.scanner.pdfeditor.android.cameraDark.utils.JobExecutor;

/**
 * What a camera module shares with its screen: the background job executor, whose results come
 * back on the main thread. destroy() stops it when the screen goes away.
 */
public class CameraToolKit {
    private final JobExecutor mJobExecutor;

    public CameraToolKit(Context context) {
        mJobExecutor = new JobExecutor(new Handler(Looper.getMainLooper()));
    }

    public JobExecutor getExecutor() {
        return mJobExecutor;
    }

    public void destroy() {
        mJobExecutor.destroy();
    }
}
