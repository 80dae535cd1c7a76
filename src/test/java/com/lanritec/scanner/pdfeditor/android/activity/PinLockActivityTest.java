/*
 * Robolectric test of PinLockActivity's modes, picked by boolean extras: "newlock" sets a PIN and
 * a security question, "chnage" replaces the PIN, "splash" checks it at app entry with a
 * forgotten-PIN path, and "remove" clears the lock. PINs are typed by clicking keypad keys found
 * by their text. Results are read from the "scanner" preferences, the message view, toasts and
 * started intents. The steps run in one test because each relies on the preferences the earlier
 * ones left.
 */
package com.lanritec.scanner.pdfeditor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanritec.scanner.pdfeditor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PinLockActivityTest {

    static PinLockActivity open(Intent intent) {
        return Robolectric.buildActivity(PinLockActivity.class, intent).setup().get();
    }

    /** Taps the keypad's digit keys. */
    static void enter(PinLockActivity lock, String pin) {
        for (char c : pin.toCharArray()) {
            // key returns null for a missing digit, so performClick would then throw
            // NullPointerException.
            key(lock.findViewById(R.id.pin_lock_view), String.valueOf(c)).performClick();
        }
    }

    static View key(View v, String text) {
        // Depth-first search: the first TextView whose whole text equals the digit is taken as its
        // key.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = key(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String msg(PinLockActivity lock) {
        return ((TextView) lock.findViewById(R.id.id_msg)).getText().toString();
    }

    @Test
    public void pinIsSetWithItsQuestionChangedRecoveredAndRemoved() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("scanner", 0);

        PinLockActivity set = open(new Intent().putExtra("newlock", true));
        assertEquals("Enter 4 digit Pin", msg(set));
        enter(set, "1234");
        assertEquals("Re-Enter 4 digit Pin", msg(set));
        // The same four digits entered twice lead on to the security-question dialog.
        enter(set, "1234");
        Dialog question = ShadowDialog.getLatestDialog();
        ((Spinner) question.findViewById(R.id.question_spinner)).setSelection(1);
        // Idling lets the spinner's selection listener run before OK is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        question.findViewById(R.id.ok_btn).performClick();
        // OK with an empty answer does not set "lock".
        assertFalse(sp.getBoolean("lock", false));
        ((EditText) question.findViewById(R.id.id_answer)).setText(" Rex ");
        // The answer is typed with spaces around it; the stored "answer" is trimmed.
        question.findViewById(R.id.ok_btn).performClick();
        assertTrue(sp.getBoolean("lock", false));
        assertEquals("1234", sp.getString("pin", ""));
        // Spinner item 1 is the birth-city question.
        assertEquals("In which city were you born?", sp.getString("question", ""));
        assertEquals("Rex", sp.getString("answer", ""));
        assertTrue(set.isFinishing());

        PinLockActivity change = open(new Intent().putExtra("chnage", true));
        // A wrong current PIN only toasts; the right one then moves on to the new-PIN step.
        enter(change, "9999");
        assertEquals("Password don't Match.", ShadowToast.getTextOfLatestToast());
        enter(change, "1234");
        assertEquals("Enter New 4 digit Pin", msg(change));
        enter(change, "5678");
        // The new PIN entered and confirmed replaces "pin".
        enter(change, "5678");
        assertEquals("5678", sp.getString("pin", ""));
        assertEquals("Change App Lock Successfully..", ShadowToast.getTextOfLatestToast());

        // Forgotten PIN at app entry: the security answer leads to a new PIN.
        PinLockActivity entry = open(new Intent().putExtra("splash", true));
        assertEquals("Enter 4 digit Pin to Open App", msg(entry));
        entry.findViewById(R.id.forgot_password).performClick();
        Dialog forgot = ShadowDialog.getLatestDialog();
        assertEquals("In which city were you born?", ((TextView) forgot.findViewById(R.id.txt_question)).getText().toString());
        ((EditText) forgot.findViewById(R.id.id_answer)).setText("Max");
        forgot.findViewById(R.id.change_pass).performClick();
        assertEquals("Wrong Answer..", ShadowToast.getTextOfLatestToast());
        ((EditText) forgot.findViewById(R.id.id_answer)).setText("Rex");
        // After the right answer the same entry screen asks for a new PIN twice.
        forgot.findViewById(R.id.change_pass).performClick();
        enter(entry, "2468");
        enter(entry, "2468");
        assertEquals("2468", sp.getString("pin", ""));
        // After the reset at entry "pinentry" is false and the screen starts SplashActivity.
        assertFalse(sp.getBoolean("pinentry", true));
        assertEquals(SplashActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

        // Remove mode checks the current PIN, the one set through the forgotten-PIN path.
        PinLockActivity remove = open(new Intent().putExtra("newlock", false).putExtra("remove", true));
        assertEquals("Enter 4 digit Pin to Unlock", msg(remove));
        enter(remove, "2468");
        assertFalse(sp.getBoolean("lock", true));
        // The default "x" tells an empty stored PIN apart from a missing key.
        assertEquals("", sp.getString("pin", "x"));
        assertEquals("Unlock your App Successfully.", ShadowToast.getTextOfLatestToast());
    }
}
