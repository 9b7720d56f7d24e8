/*
 * Callback contract for decode outcomes, success or failure; it also receives ZXing's
 * possible-result-point callbacks by extending ResultPointCallback.
 */
package com.norrelor.zy.zxing;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;

public interface DecodeListener extends ResultPointCallback {
    void onDecodeSuccess(Result result, LuminanceSource source, Bitmap barcode);
    void onDecodeFailed(LuminanceSource source);
}
