/*
 * Stand-in for the ImmersionBar library's keyboard listener (see ImmersionBar).
 */
package com.gyf.barlibrary;

public interface OnKeyboardListener {
    void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
