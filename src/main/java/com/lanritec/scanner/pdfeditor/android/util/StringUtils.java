package com.lanritec.scanner.pdfeditor.android.util;

import android.app.Activity;

import com.google.android.material.snackbar.Snackbar;

/**
 * Blank-text check and snackbars shown over the activity's content view.
 */
public class StringUtils {
    private static StringUtils instance;

    public static StringUtils getInstance() {
        if (instance == null) {
            instance = new StringUtils();
        }
        return instance;
    }

    /** True for null, empty or whitespace-only text. */
    public boolean isEmpty(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    public void showSnackbar(Activity activity, int resId) {
        Snackbar.make(activity.findViewById(android.R.id.content), resId, Snackbar.LENGTH_LONG).show();
    }

    /** A long snackbar with the message; the caller adds the action and shows it. */
    public Snackbar getSnackbarwithAction(Activity activity, String message) {
        return Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
    }
}
