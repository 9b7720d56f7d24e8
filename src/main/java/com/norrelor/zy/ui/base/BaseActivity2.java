package com.norrelor.zy.ui.base;

/**
 * Base of the screens that keep their own server interface and subscriptions; everything else is
 * BaseActivity's.
 */
public class BaseActivity2 extends BaseActivity {
}
