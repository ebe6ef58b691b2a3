/*
 * Delivery checks the resumed and auto flags when the posted task runs on the main thread, not
 * when scan is called, so a pause in between drops the text.
 */
package com.github.yoojia.zxing.qrcode;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

/**
 * Stand-in for the camera QR scanner, which is not served and drives a device. It decodes nothing:
 * a run plays the camera through {@link #scan(String)}, and the text reaches the listener, on the
 * main thread, only while the scanner is auto-scanning (after onResume and startAuto, before
 * stopAuto or onPause).
 */
public class QRCodeSupport {
    private static QRCodeSupport current;
    private final OnResultListener listener;
    private boolean resumed;
    private boolean auto;

    public QRCodeSupport(SurfaceView surfaceView, OnResultListener listener) {
        this.listener = listener;
        current = this;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
        auto = false;
    }

    public void startAuto(int period) {
        auto = true;
    }

    public void stopAuto() {
        auto = false;
    }

    /**
     * Plays the camera: the latest scanner hears this decoded text if it is auto-scanning.
     */
    public static void scan(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (current != null && current.resumed && current.auto) {
                    current.listener.onScanResult(text);
                }
            }
        });
    }

    public interface OnResultListener {
        void onScanResult(String notNullResult);
    }
}
