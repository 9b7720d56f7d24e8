package com.norrelor.zy.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The viewfinder of the coupon-payment scanner: the same as CaptureView, in orange.
 */
public class CaptureView2 extends CaptureView {

    public CaptureView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFrameColor(0xFFFF8F00);
    }
}
