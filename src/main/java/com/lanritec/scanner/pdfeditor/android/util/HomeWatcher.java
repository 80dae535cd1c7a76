/*
 * Turns the system broadcast into Home and Recents callbacks on one listener.
 * setOnHomePressedListener creates the receiver, so without it startWatch and stopWatch do
 * nothing. startWatch registers that receiver on the stored context and stopWatch unregisters it,
 * so the two calls must come in pairs.
 */
package com.lanritec.scanner.pdfeditor.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanritec.scanner.pdfeditor.android.inter.OnHomePressedListener;

/**
 * Listens for the system's "close system dialogs" broadcast, which names the key that caused it:
 * "homekey" for Home and "recentapps" for the Recents key.
 */
public class HomeWatcher {
    static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private Context context;
    private OnHomePressedListener listener;
    private InnerReceiver receiver;
    private IntentFilter filter;

    public HomeWatcher(Context context) {
        this.context = context;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
        // Each call makes a new receiver; call it before startWatch and not between startWatch and
        // stopWatch, or stopWatch would unregister a receiver that was never registered.
        receiver = new InnerReceiver();
    }

    public void startWatch() {
        if (receiver != null) {
            context.registerReceiver(receiver, filter);
        }
    }

    public void stopWatch() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so call this only after a matching startWatch.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // Broadcasts without a reason, or arriving before a listener exists, are ignored; so
            // are reasons other than the two below.
            if (reason == null || listener == null) {
                return;
            }
            if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                listener.onHomePressed();
            } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                listener.onHomeLongPressed();
            }
        }
    }
}
