package com.norrelor.zy.zxing;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes one QR code from a luminance source on a background thread and reports to the
 * DecodeListener on the main thread: candidate points as the reader finds them, then either
 * onDecodeSuccess (with the source rendered as a greyscale Bitmap) or onDecodeFailed. Once
 * cancelled, nothing more is reported.
 */
public class DecodeThread {
    private final LuminanceSource source;
    private final DecodeListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public DecodeThread(LuminanceSource source, DecodeListener listener) {
        this.source = source;
        this.listener = listener;
    }

    /**
     * Starts decoding on a new background thread.
     */
    public void execute() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                decode();
            }
        }, "qr-decode");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Drops whatever this decode would still report.
     */
    public void cancel() {
        cancelled = true;
    }

    private void decode() {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(final ResultPoint point) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.foundPossibleResultPoint(point);
                    }
                });
            }
        });
        Result result = null;
        Bitmap bitmap = null;
        try {
            MultiFormatReader reader = new MultiFormatReader();
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            bitmap = source.renderGreyscaleBitmap();
        } catch (Exception e) {
            // Not found, unreadable, or a frame shorter than its size says: all count as failed.
            result = null;
        }
        final Result decoded = result;
        final Bitmap barcode = bitmap;
        post(new Runnable() {
            @Override
            public void run() {
                if (decoded != null) {
                    listener.onDecodeSuccess(decoded, source, barcode);
                } else {
                    listener.onDecodeFailed(source);
                }
            }
        });
    }

    private void post(final Runnable report) {
        if (cancelled) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    report.run();
                }
            }
        });
    }
}
