// Stand-in for com.andrognito.pinlockview's IndicatorDots (the PIN keypad library is not served
// by any registry here): a row of one dot per PIN digit, filled as digits are entered.
// FILL_WITH_ANIMATION pops each dot as it fills; FIXED fills it at once.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class IndicatorDots extends LinearLayout {

    public enum IndicatorType {
        FIXED, FILL_WITH_ANIMATION
    }

    private IndicatorType mIndicatorType = IndicatorType.FIXED;
    private int mFilled;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        // The attributes reach only LinearLayout, and the library reads dot size, spacing,
        // drawables and indicator type from them. Here the dots are fixed at 14dp with 7dp side
        // margins, and the type comes only from setIndicatorType.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setIndicatorType(IndicatorType type) {
        mIndicatorType = type;
    }

    void setPinLength(int pinLength) {
        removeAllViews();
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pinLength; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, lp);
        }
        mFilled = 0;
        updateDots(0);
    }

    void updateDots(int filled) {
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setStroke((int) (2 * getResources().getDisplayMetrics().density), Color.WHITE);
            shape.setColor(i < filled ? Color.WHITE : Color.TRANSPARENT);
            dot.setBackground(shape);
            if (mIndicatorType == IndicatorType.FILL_WITH_ANIMATION && i >= mFilled && i < filled) {
                dot.setScaleX(0.4f);
                dot.setScaleY(0.4f);
                dot.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
            }
        }
        mFilled = filled;
    }
}
