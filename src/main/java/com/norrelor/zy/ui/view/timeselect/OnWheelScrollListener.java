/*
 * Callbacks fired when a WheelView starts and stops scrolling.
 */
package com.norrelor.zy.ui.view.timeselect;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
