// Stand-in for com.andrognito.pinlockview's PinLockView (the PIN keypad library is not served by
// any registry here): a 1-9 / 0 / delete keypad. Each key press reports the PIN so far through
// PinLockListener.onPinChange, a full PIN also through onComplete, and deleting the last digit
// through onEmpty; digits past the PIN length are ignored until the view is reset.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PinLockView extends LinearLayout {

    private static final String DELETE = "DEL";

    private final List<TextView> mKeys = new ArrayList<>();
    private String mPin = "";
    private int mPinLength = 4;
    private PinLockListener mPinLockListener;
    private IndicatorDots mIndicatorDots;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        // The attributes reach only LinearLayout, and the library reads PIN length, key size and
        // key colours from them. Here the PIN is 4 digits and keys are 72dp unless changed in code
        // through setPinLength and setTextColor.
        super(context, attrs);
        setOrientation(VERTICAL);
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, size));
            }
            TextView key = new TextView(context);
            key.setText(keys[i]);
            key.setTextSize(keys[i].equals(DELETE) ? 16 : 28);
            key.setGravity(Gravity.CENTER);
            if (!keys[i].isEmpty()) {
                final String value = keys[i];
                key.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onKey(value);
                    }
                });
            }
            row.addView(key, new LayoutParams(size, size));
            mKeys.add(key);
        }
    }

    private void onKey(String value) {
        if (value.equals(DELETE)) {
            if (mPin.isEmpty()) {
                return;
            }
            mPin = mPin.substring(0, mPin.length() - 1);
        } else {
            if (mPin.length() >= mPinLength) {
                return;
            }
            mPin = mPin + value;
        }
        if (mIndicatorDots != null) {
            mIndicatorDots.updateDots(mPin.length());
        }
        if (mPinLockListener == null) {
            return;
        }
        if (mPin.isEmpty()) {
            mPinLockListener.onEmpty();
            return;
        }
        mPinLockListener.onPinChange(mPin.length(), mPin);
        if (mPin.length() == mPinLength) {
            mPinLockListener.onComplete(mPin);
        }
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        mIndicatorDots = indicatorDots;
        mIndicatorDots.setPinLength(mPinLength);
    }

    public void setPinLockListener(PinLockListener pinLockListener) {
        mPinLockListener = pinLockListener;
    }

    public void setPinLength(int pinLength) {
        mPinLength = pinLength;
        mPin = "";
        if (mIndicatorDots != null) {
            mIndicatorDots.setPinLength(pinLength);
        }
    }

    public void setTextColor(int color) {
        for (TextView key : mKeys) {
            key.setTextColor(color);
        }
    }

    public void resetPinLockView() {
        mPin = "";
        if (mIndicatorDots != null) {
            mIndicatorDots.updateDots(0);
        }
    }
}
