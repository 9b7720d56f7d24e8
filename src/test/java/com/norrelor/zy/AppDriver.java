package com.norrelor.zy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norrelor.zy.R;
import com.norrelor.zy.server.BikeLock;
import com.norrelor.zy.server.RideEndpoints;
import com.norrelor.zy.server.StandInServer;
import com.norrelor.zy.service.LockService;
import com.norrelor.zy.ui.activity.LoginActivity;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.zxing.PreviewFrameShotListener;
import com.norrelor.zy.zxing.Size;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the start do as the host: run the stand-in server, point the app at it, and
 * run the paused main looper while the app's requests come back.
 */
public final class AppDriver {
    private AppDriver() {
    }

    /** Starts the stand-in server on 127.0.0.1 and sets the app's "api.url" to it. */
    public static StandInServer startServer() throws Exception {
        StandInServer server = StandInServer.start();
        System.setProperty("api.url", server.apiUrl());
        return server;
    }

    /** Logs the mobile in through LoginActivity, as a user would; the account is in the preferences. */
    public static void logIn(StandInServer server, String mobile) throws Exception {
        try (ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup()) {
            LoginActivity login = controller.get();
            settle(server);
            ((EditText) login.findViewById(R.id.et_loginactivity_phone)).setText(mobile);
            String earlier = server.lastSmsCode(mobile);
            login.findViewById(R.id.btn_loginactivity_getcode).performClick();
            waitFor("the SMS code", () -> server.lastSmsCode(mobile) != null && !server.lastSmsCode(mobile).equals(earlier));
            ((EditText) login.findViewById(R.id.et_loginactivity_pwd)).setText(server.lastSmsCode(mobile));
            ((CheckBox) login.findViewById(R.id.rbtn_loginactivity_isagree)).setChecked(true);
            login.findViewById(R.id.btn_loginactivity_login).performClick();
            waitFor("the login", login::isFinishing);
        }
    }

    /**
     * The phone at a place: its location (what the map's location client reads), Bluetooth on,
     * the lock service bindable, and the locks of the server's bikes in Bluetooth range (returned
     * by plate).
     */
    public static Map<String, BikeLock> phoneAt(StandInServer server, double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LockService service = Robolectric.buildService(LockService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LockService.class),
                service.onBind(null));
        Map<String, BikeLock> locks = new HashMap<>();
        for (RideEndpoints.Bike bike : RideEndpoints.bikes(server)) {
            locks.put(bike.plateNumber, BikeLock.putInRange(bike.mac, bike.plateNumber));
        }
        return locks;
    }

    /** The app's account preferences. */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(BaseActivity.PREFERENCES_NAME, 0);
    }

    /**
     * Runs the main looper until the condition holds, its clock going on with the real one; fails
     * after ten seconds.
     */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /**
     * Runs the main looper, its clock going on with the real one, until the server has seen
     * nothing new for half a second.
     */
    public static void settle(StandInServer server) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        int seen = -1;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            int now = server.log().size();
            if (now != seen) {
                seen = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 500) {
                break;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the pull-to-refresh view by dy pixels (negative: up) and lets go. */
    public static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The texts of the shown views under root, one a line. */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                sb.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** A 640x480 NV21 camera frame with the QR code of this text in its middle. */
    public static byte[] cameraFrame(String text) throws Exception {
        int width = 640;
        int height = 480;
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xF0);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        int left = (width - 400) / 2;
        int top = (height - 400) / 2;
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                if (qr.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0x10;
                }
            }
        }
        return frame;
    }

    /**
     * Shows a scanner, its camera up, this frame again and again, as a camera held over a code
     * does, until the scanner has reacted. A new frame cancels the decoding of the last one, so
     * each is given time to be read.
     */
    public static void showFrame(PreviewFrameShotListener scanner, byte[] frame, BooleanSupplier reacted) throws Exception {
        for (int shot = 0; shot < 4 && !reacted.getAsBoolean(); shot++) {
            scanner.onPreviewFrame(frame, new Size(640, 480));
            long until = System.currentTimeMillis() + 5000;
            while (!reacted.getAsBoolean() && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
        }
        assertTrue("the scanner did not react", reacted.getAsBoolean());
    }
}
