/*
 * Callback contract that receives a preview frame as raw bytes together with its Size.
 */
package com.norrelor.zy.zxing;

public interface PreviewFrameShotListener {
    void onPreviewFrame(byte[] data, Size previewSize);
}
