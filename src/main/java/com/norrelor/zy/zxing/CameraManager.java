package com.norrelor.zy.zxing;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.util.List;

/**
 * Drives the back camera for a scan screen: opens it onto the screen's SurfaceHolder, runs the
 * preview (NV21, the camera's preview size, turned upright on a portrait screen), hands single
 * preview frames to the PreviewFrameShotListener on request, maps the screen's scan frame into
 * preview pixels, and switches the torch.
 */
public class CameraManager {
    private final Context context;
    private Camera camera;
    private SurfaceHolder holder;
    private Size previewSize;
    private boolean portrait;
    private boolean previewing;
    private PreviewFrameShotListener previewFrameShotListener;

    private final Camera.PreviewCallback oneShotCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (previewFrameShotListener != null && data != null) {
                previewFrameShotListener.onPreviewFrame(data, previewSize);
            }
        }
    };

    public CameraManager(Context context) {
        this.context = context;
    }

    public void setPreviewFrameShotListener(PreviewFrameShotListener listener) {
        this.previewFrameShotListener = listener;
    }

    /**
     * Opens the camera and points its preview at the holder. If the camera cannot be opened,
     * isCameraAvailable() is false afterwards.
     */
    public void initCamera(SurfaceHolder holder) {
        this.holder = holder;
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewSize = new Size(size.width, size.height);
            portrait = context.getResources().getConfiguration().orientation
                    != Configuration.ORIENTATION_LANDSCAPE;
            camera.setDisplayOrientation(portrait ? 90 : 0);
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    public boolean isCameraAvailable() {
        return camera != null;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
        }
        previewing = false;
    }

    public void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    /**
     * Asks for the next preview frame, which goes to the listener's onPreviewFrame once.
     */
    public void requestPreviewFrameShot() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(oneShotCallback);
        }
    }

    /**
     * Maps a rectangle of the preview surface (the scan frame the screen draws) into preview frame
     * pixels. The rectangle is first widened by marginPx on every side, so a code lying a little
     * outside the drawn frame still decodes; the result is clamped to the frame. A null rectangle
     * means the whole frame.
     */
    public Rect getPreviewFrameRect(Rect screenFrame, int marginPx) {
        if (previewSize == null) {
            return null;
        }
        int previewWidth = previewSize.width;
        int previewHeight = previewSize.height;
        Rect whole = new Rect(0, 0, previewWidth, previewHeight);
        if (screenFrame == null) {
            return whole;
        }
        Rect surface = holder != null ? holder.getSurfaceFrame() : null;
        int screenWidth;
        int screenHeight;
        if (surface != null && !surface.isEmpty()) {
            screenWidth = surface.width();
            screenHeight = surface.height();
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
        int left = screenFrame.left - marginPx;
        int top = screenFrame.top - marginPx;
        int right = screenFrame.right + marginPx;
        int bottom = screenFrame.bottom + marginPx;
        Rect rect;
        if (portrait) {
            // The preview is shown turned 90 degrees clockwise: its x runs down the screen and
            // its y runs from the screen's right edge to its left.
            rect = new Rect(top * previewWidth / screenHeight,
                    (screenWidth - right) * previewHeight / screenWidth,
                    bottom * previewWidth / screenHeight,
                    (screenWidth - left) * previewHeight / screenWidth);
        } else {
            rect = new Rect(left * previewWidth / screenWidth,
                    top * previewHeight / screenHeight,
                    right * previewWidth / screenWidth,
                    bottom * previewHeight / screenHeight);
        }
        if (!rect.intersect(whole)) {
            return whole;
        }
        return rect;
    }

    /**
     * Turns the torch on (or, on a camera without torch mode, the flash).
     */
    public void openlight() {
        setFlashMode(true);
    }

    public void closelight() {
        setFlashMode(false);
    }

    private void setFlashMode(boolean on) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes == null) {
                return;
            }
            String mode;
            if (!on) {
                mode = Camera.Parameters.FLASH_MODE_OFF;
            } else if (modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                mode = Camera.Parameters.FLASH_MODE_TORCH;
            } else {
                mode = Camera.Parameters.FLASH_MODE_ON;
            }
            if (modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
