// Stand-in for com.andrognito.pinlockview's PinLockListener (the PIN keypad library is not
// served by any registry here): what PinLockView reports as digits are typed and deleted.
package com.andrognito.pinlockview;

public interface PinLockListener {

    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
