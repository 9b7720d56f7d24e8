/*
 * Callback receiving a WheelView together with its old and new values.
 */
package com.norrelor.zy.ui.view.timeselect;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
