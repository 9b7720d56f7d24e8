/*
 * Supplies a wheel's item count, item text and longest item length.
 */
package com.norrelor.zy.ui.view.timeselect;

public interface WheelAdapter {
	public int getItemsCount();

	public String getItem(int index);

	public int getMaximumLength();
}
