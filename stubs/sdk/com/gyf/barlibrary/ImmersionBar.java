/*
 * Stand-in for the ImmersionBar library (status and navigation bar styling), compiled with the app.
 * Window decoration only: the builder keeps nothing and init() changes nothing.
 */
package com.gyf.barlibrary;

import android.app.Activity;

public class ImmersionBar {

    private ImmersionBar() {
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar();
    }

    public ImmersionBar transparentStatusBar() {
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean dark) {
        return this;
    }

    public ImmersionBar flymeOSStatusBarFontColor(int colorRes) {
        return this;
    }

    public ImmersionBar fullScreen(boolean fullScreen) {
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        return this;
    }

    public ImmersionBar navigationBarEnable(boolean enable) {
        return this;
    }

    public ImmersionBar navigationBarWithKitkatEnable(boolean enable) {
        return this;
    }

    public ImmersionBar fixMarginAtBottom(boolean fix) {
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        return this;
    }

    public ImmersionBar keyboardMode(int mode) {
        return this;
    }

    public ImmersionBar setOnKeyboardListener(OnKeyboardListener listener) {
        return this;
    }

    /**
     * Unlike the ImmersionBar library, which applies the chained settings to the activity's window
     * here, this stub leaves the status and navigation bars untouched.
     */
    public void init() {
    }

    public void destroy() {
    }
}
