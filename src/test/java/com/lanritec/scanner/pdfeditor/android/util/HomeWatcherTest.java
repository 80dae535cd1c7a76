/*
 * Checks that HomeWatcher turns ACTION_CLOSE_SYSTEM_DIALOGS broadcasts into listener calls, and
 * only between startWatch and stopWatch.
 */
package com.lanritec.scanner.pdfeditor.android.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanritec.scanner.pdfeditor.android.inter.OnHomePressedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeWatcherTest {

    @Test
    public void homeAndRecentsReachTheListenerUntilStopped() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> presses = new ArrayList<>();
        HomeWatcher watcher = new HomeWatcher(app);
        watcher.setOnHomePressedListener(new OnHomePressedListener() {
            public void onHomePressed() { presses.add("home"); }
            public void onHomeLongPressed() { presses.add("recents"); }
        });
        watcher.startWatch();
        // Going by the expected list, "homekey" must call onHomePressed, "recentapps" must call
        // onHomeLongPressed, and "globalactions" must call neither.
        for (String reason : new String[]{"homekey", "recentapps", "globalactions"}) {
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        }
        // Robolectric delivers broadcasts on the main looper, so this drain is what hands the
        // three to the receiver while it is still registered.
        shadowOf(Looper.getMainLooper()).idle();
        watcher.stopWatch();
        // This broadcast is sent after stopWatch, so it must add nothing to presses.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[home, recents]", presses.toString());
    }
}
