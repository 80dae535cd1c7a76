/*
 * Tests the launch gate under Robolectric: SplashActivity finishes and forwards to MainActivity,
 * or to PinLockActivity when the "scanner" preferences hold lock=true, a pin and pinentry=false.
 * The single test carries those preferences and the static SplashActivity.isLunch from step to
 * step, so the order of steps matters. It runs a plain launch, a locked launch, pin entry and a
 * relaunch. A home-key broadcast then sets pinentry, and restarting MainActivity asks for the pin
 * again.
 */
package com.lanritec.scanner.pdfeditor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.lanritec.scanner.pdfeditor.android.newcode.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Builds a fresh splash, checks that it finished itself and returns the intent it started.
     * Each call reads whatever the preferences hold at that moment.
     */
    static Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void theLockAsksForThePinAtLaunchAndAfterHome() {
        // Camera and storage permissions are granted before any launch. With no lock set yet, the
        // first launch is expected to go straight to MainActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("scanner", 0);
        // isLunch is static and outlives any single activity, so it is set explicitly before the
        // first launch.
        SplashActivity.isLunch = true;
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());

        sp.edit().putBoolean("lock", true).putString("pin", "1234").putBoolean("pinentry", false).commit();
        Intent lock = launch();
        assertEquals(PinLockActivity.class.getName(), lock.getComponent().getClassName());
        assertTrue(lock.getBooleanExtra("splash", false));
        PinLockActivity entry = Robolectric.buildActivity(PinLockActivity.class, lock).setup().get();
        // Setting up the lock screen from the splash's intent leaves isLunch false.
        assertFalse(SplashActivity.isLunch);
        PinLockActivityTest.enter(entry, "1234");
        Intent again = shadowOf(entry).getNextStartedActivity();
        // The correct pin starts an intent whose flags are exactly CLEAR_TOP, and after that a new
        // launch goes straight to MainActivity.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, again.getFlags());
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // A freshly set up MainActivity starts nothing by itself.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        // The system-dialog broadcast with reason "homekey" is handled only once the main looper
        // idles, and then pinentry reads true.
        main.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sp.getBoolean("pinentry", false));
        // Stepping through pause, stop, restart, start and resume brings MainActivity back, and
        // that is when it starts the lock screen carrying the "base" extra.
        main.pause().stop().restart().start().resume();
        Intent base = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PinLockActivity.class.getName(), base.getComponent().getClassName());
        assertTrue(base.getBooleanExtra("base", false));
        PinLockActivity unlock = Robolectric.buildActivity(PinLockActivity.class, base).setup().get();
        PinLockActivityTest.enter(unlock, "1234");
        // Unlocking from that base lock clears pinentry in the shared preferences and finishes the
        // lock screen.
        assertFalse(sp.getBoolean("pinentry", true));
        assertTrue(unlock.isFinishing());
    }
}
