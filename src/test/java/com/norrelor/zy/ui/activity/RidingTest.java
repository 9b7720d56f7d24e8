/*
 * Runs the ride flow from map to bill against the test server, with bike locks from
 * AppDriver.phoneAt that the app reaches through Robolectric's Bluetooth. rider() prepares each
 * test: a server, an account with status and balance set, a real login, the isfirstkaisuo
 * preference set, the phone placed and the first bike's plate chosen. Scans go through scanScreen,
 * which builds DeviceScanActivity from the map's intent and brings its camera surface up, after
 * which AppDriver.showFrame feeds QR frames. Outcomes are read from the server, the lock objects,
 * the latest popup window and the recorded activity starts. Robolectric records started activities
 * without launching them, so tests build each next screen from the intent that was started.
 */
package com.norrelor.zy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrelor.zy.AppDriver;
import com.norrelor.zy.R;
import com.norrelor.zy.server.Account;
import com.norrelor.zy.server.BikeLock;
import com.norrelor.zy.server.RideEndpoints;
import com.norrelor.zy.server.StandInServer;
import com.norrelor.zy.server.WalletEndpoints;
import com.norrelor.zy.ui.activity.zxingabout.BikeNumberInputActivity;
import com.norrelor.zy.ui.activity.zxingabout.DeviceScanActivity;
import com.norrelor.zy.ui.activity.zxingabout.OpenResultActivity;
import com.norrelor.zy.ui.activity.zxingabout.TongyongSaomaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** Unlocking by QR code over Bluetooth, riding, locking and the bill. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RidingTest {
    private static final double LAT = 22.5431;
    private static final double LNG = 114.0579;
    private static final String MOBILE = "13000000027";
    private StandInServer server;
    /**
     * The server-side account; tests read or change it directly, as with its balance.
     */
    private Account me;
    private String plate;
    /**
     * The in-range locks keyed by plate, as returned by phoneAt; tests open, shut or move them out
     * of range.
     */
    private Map<String, BikeLock> locks;

    @Before
    public void rider() throws Exception {
        server = AppDriver.startServer();
        me = server.signIn(MOBILE);
        me.status = "3";
        WalletEndpoints.setRidingBalance(me, "50.00");
        AppDriver.logIn(server, MOBILE);
        // The flag is stored false before any activity is built, so every screen reads that value.
        AppDriver.prefs().edit().putBoolean("isfirstkaisuo", false).commit();
        locks = AppDriver.phoneAt(server, LAT, LNG);
        // The first server bike is the one scanned and ridden unless a test picks another.
        plate = RideEndpoints.bikes(server).get(0).plateNumber;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private MainActivity openMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.settle(server);
        return main;
    }

    /** The scan screen as the map opens it, its camera up. */
    private TongyongSaomaActivity scanScreen(MainActivity main) {
        main.findViewById(R.id.iv_mian_scan).performClick();
        // The map's scan button must start DeviceScanActivity; that intent is used to build the
        // scanner.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(DeviceScanActivity.class.getName(), scan.getComponent().getClassName());
        TongyongSaomaActivity scanner = Robolectric.buildActivity(DeviceScanActivity.class, scan).setup().get();
        SurfaceView preview = scanner.findViewById(R.id.sv_preview);
        // The fake SurfaceHolder does not call surfaceCreated by itself, so the test calls each
        // registered callback to make the preview surface appear.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return scanner;
    }

    private String ridePanelPlate() {
        // Assumes the ride panel is the newest PopupWindow; with no popup yet this throws
        // NullPointerException.
        PopupWindow ride = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return ((TextView) ride.getContentView().findViewById(R.id.driving_numtv)).getText().toString();
    }

    /** Scans the bike's code from the map: the ride starts and the map shows the ride panel. */
    private MainActivity unlockByScan() throws Exception {
        MainActivity main = openMain();
        TongyongSaomaActivity scanner = scanScreen(main);
        // Frames go on until the server records a ride, which only a decoded bike code followed by
        // an unlock produces.
        AppDriver.showFrame(scanner, AppDriver.cameraFrame("http://127.0.0.1/bike/" + plate), () -> RideEndpoints.ride(server, me) != null);
        AppDriver.waitFor("the scan screen closes", scanner::isFinishing);
        // settle lets the map handle the finished scan and load the ride before the panel is read.
        AppDriver.settle(server);
        assertEquals(plate, ridePanelPlate());
        // The lock itself must have been opened, not just the ride recorded.
        assertTrue(locks.get(plate).isOpen());
        return main;
    }

    @Test
    public void scanningABikesCodeUnlocksItAndStartsTheRide() throws Exception {
        unlockByScan();
    }

    @Test
    public void aCodeOfAnotherKindIsNotTakenForABike() throws Exception {
        TongyongSaomaActivity scanner = scanScreen(openMain());
        // A URL that is not under /bike/ must be refused with a toast and must not start a ride.
        AppDriver.showFrame(scanner, AppDriver.cameraFrame("http://127.0.0.1/some-other-code"), () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("不能识别此类型二维码", ShadowToast.getTextOfLatestToast());
        assertEquals(null, RideEndpoints.ride(server, me));
    }

    @Test
    public void aShortCodeIsAnsweredAndScanningGoesOn() throws Exception {
        TongyongSaomaActivity scanner = scanScreen(openMain());
        // A short code is refused the same way, and the same scanner then still accepts a bike
        // code, so scanning goes on after a refusal.
        AppDriver.showFrame(scanner, AppDriver.cameraFrame("311"), () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("不能识别此类型二维码", ShadowToast.getTextOfLatestToast());
        AppDriver.showFrame(scanner, AppDriver.cameraFrame("http://127.0.0.1/bike/" + plate), () -> RideEndpoints.ride(server, me) != null);
    }

    @Test
    public void typedNumberTorchAndBluetoothSwitch() throws Exception {
        TongyongSaomaActivity scanner = scanScreen(openMain());
        // The torch is only tapped; the test checks that this does not stop the number entry that
        // follows.
        scanner.findViewById(R.id.iv_capture_openlight).performClick();
        scanner.findViewById(R.id.iv_capture_input).performClick();
        Intent typing = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(BikeNumberInputActivity.class.getName(), typing.getComponent().getClassName());
        // A typed plate comes back in the "result" extra and starts the ride like a scan would.
        shadowOf(scanner).receiveResult(typing, Activity.RESULT_OK, new Intent().putExtra("result", plate));
        AppDriver.waitFor("the ride", () -> RideEndpoints.ride(server, me) != null);

        // With Bluetooth off, a new scan screen's qukaiqilanya button must ask the system to turn
        // it on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        TongyongSaomaActivity off = scanScreen(openMain());
        off.findViewById(R.id.qukaiqilanya).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(off).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void cancellingTheTypedNumberThenSwitchingBluetoothOnDoesNotCrash() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        TongyongSaomaActivity scanner = scanScreen(openMain());
        scanner.findViewById(R.id.iv_capture_input).performClick();
        Intent typing = shadowOf(scanner).getNextStartedActivityForResult().intent;
        // A cancelled entry returns no data Intent at all.
        shadowOf(scanner).receiveResult(typing, Activity.RESULT_CANCELED, null);
        shadowOf(adapter).setEnabled(true);
        // The state broadcast after Bluetooth is turned on reaches the scanner after that
        // cancelled result; the scanner must still be open a second later.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void theRideClockOnTheMapStopsWhenTheMapClosesAndWhenTheRideEnds() throws Exception {
        // The ride exists on the server before the map opens, and its lock is already open, so the
        // map restores the ride.
        RideEndpoints.startRide(server, me, plate, 5);
        locks.get(plate).setOpen(true);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        AppDriver.waitFor("the restored ride", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && plate.equals(ridePanelPlate()));
        TextView clock = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.driving_timetv);
        String before = clock.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The ride clock must change within two simulated seconds.
        assertNotEquals(before, clock.getText().toString());
        // After the map is destroyed, its popup's clock must keep its last text.
        first.pause().stop().destroy();
        before = clock.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(before, clock.getText().toString());

        MainActivity main = openMain();
        AppDriver.waitFor("the restored ride", () -> plate.equals(ridePanelPlate()));
        TextView again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.driving_timetv);
        // Ending the ride on the server must make the second map start the bill, and its clock
        // must stop after that.
        RideEndpoints.endRide(server, me, LAT, LNG, 800);
        AppDriver.waitFor("the bill", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        before = again.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(before, again.getText().toString());
    }

    @Test
    public void theRideScreenStopsItsClockWhenItCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RaidingActivity.class)
                .putExtra("bikenum", plate).putExtra("money_unit", "1.00").putExtra("timepast", 65L);
        ActivityController<RaidingActivity> screen = Robolectric.buildActivity(RaidingActivity.class, intent).setup();
        TextView seconds = screen.get().findViewById(R.id.tv_rading_sb);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After 1.5 simulated seconds the seconds field reads "6".
        assertEquals("6", seconds.getText().toString());
        // After destroy the field must keep that value, so no tick runs on.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("6", seconds.getText().toString());
    }

    @Test
    public void theLockCheckGivesUpWhenNoLockIsHeardAndStopsScanningWhenLeft() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // No lock is in range, so the lock check can never hear one.
        locks.values().forEach(BikeLock::leaveRange);
        Intent check = new Intent(RuntimeEnvironment.getApplication(), OpenResultActivity.class)
                .putExtra("BLEADDRESS", locks.get(plate).mac).putExtra("DEVICEID", plate);
        ActivityController<OpenResultActivity> lockCheck = Robolectric.buildActivity(OpenResultActivity.class, check).setup();
        // Five seconds, a pause and resume, then fourteen more: the check must end by starting the
        // report screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        lockCheck.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(com.norrelor.zy.ui.activity.jvbaoandpaiming.JvBaonotitleActivity.class.getName(),
                shadowOf(lockCheck.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());

        ActivityController<OpenResultActivity> left = Robolectric.buildActivity(OpenResultActivity.class, check).setup();
        // Setup starts an LE scan, and destroy must take every scan callback off the adapter.
        assertFalse(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        left.pause().stop().destroy();
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void rideInProgressIsShownOnTheMapAndInTheRideScreen() throws Exception {
        unlockByScan();
        // Sixty-five simulated seconds make the map's clock read 00:01 once spaces are removed,
        // and the price text ends with the currency sign.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        PopupWindow ride = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String time = ((TextView) ride.getContentView().findViewById(R.id.driving_timetv)).getText().toString();
        assertTrue(time, time.replace(" ", "").startsWith("00:01"));
        assertTrue(((TextView) ride.getContentView().findViewById(R.id.driving_pricetv)).getText().toString().endsWith("元"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RaidingActivity.class)
                .putExtra("bikenum", plate).putExtra("money_unit", "1.00").putExtra("timepast", 65L);
        // The ride screen is built with the same extras as in the clock test and must show the
        // plate.
        RaidingActivity screen = Robolectric.buildActivity(RaidingActivity.class, intent).setup().get();
        assertTrue(AppDriver.texts(screen.getWindow().getDecorView()).contains(plate));
    }

    @Test
    public void lockingEndsTheRideAndTheBillArrivesByPush() throws Exception {
        MainActivity main = unlockByScan();
        PopupWindow ride = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ride.getContentView().findViewById(R.id.driving_bt).performClick();
        Intent check = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(OpenResultActivity.class.getName(), check.getComponent().getClassName());
        OpenResultActivity lockCheck = Robolectric.buildActivity(OpenResultActivity.class, check).setup().get();
        AppDriver.waitFor("the open lock", () -> AppDriver.texts(lockCheck.getWindow().getDecorView()).contains("车锁未关"));
        // The lock check first reports the lock still open and shows the isguansuoinfo3 view.
        assertTrue(lockCheck.findViewById(R.id.isguansuoinfo3).isShown());

        // Shutting the lock by hand returns true; the bill then reaches the map as an activity
        // start.
        assertTrue(locks.get(plate).shutByHand(900));
        AppDriver.waitFor("the bill", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent bill = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RaidingEndActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals(null, RideEndpoints.ride(server, me));
        // The ride is gone from the server and the charge came off the 50.00 balance.
        assertTrue(Double.parseDouble(me.totalAmount) < 50.0);

        RaidingEndActivity end = Robolectric.buildActivity(RaidingEndActivity.class, bill).setup().get();
        assertEquals(plate, ((TextView) end.findViewById(R.id.tv_radingend_bikenum)).getText().toString());
        // Tapping pay on the bill closes it.
        end.findViewById(R.id.btn_radingend_pay).performClick();
        assertTrue(end.isFinishing());
    }

    @Test
    public void anUnpaidBillOnARedPacketBikeOpensTheRedPacketAndPaysOnlyWhenPaid() throws Exception {
        String red = RideEndpoints.bikes(server).stream().filter(b -> b.redBag).findFirst().get().plateNumber;
        // A red-packet bike, with its ride already on the server, its lock open, its mac in the
        // "macc" preference and a zero balance.
        RideEndpoints.startRide(server, me, red, 20);
        locks.get(red).setOpen(true);
        AppDriver.prefs().edit().putString("macc", locks.get(red).mac).commit();
        WalletEndpoints.setRidingBalance(me, "0.00");
        MainActivity main = openMain();
        AppDriver.waitFor("the restored ride", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && red.equals(ridePanelPlate()));

        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.driving_bt).performClick();
        OpenResultActivity lockCheck = Robolectric.buildActivity(OpenResultActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // The lock is shut only after the app has connected to it.
        AppDriver.waitFor("the lock", () -> locks.get(red).isConnected());
        locks.get(red).shutByHand(500);
        AppDriver.waitFor("the bill", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        AppDriver.settle(server);
        // the pushed bill (the reload after it may also open the unpaid bill, without the push's details)
        Intent pushed = null;
        // Drains every recorded start and keeps the last one whose "ists" extra is true; a start
        // without that extra is skipped.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            if (next.intent.getBooleanExtra("ists", false)) {
                pushed = next.intent;
            }
        }
        assertNotNull(pushed);
        RaidingEndActivity end = Robolectric.buildActivity(RaidingEndActivity.class, pushed).setup().get();
        assertEquals(com.norrelor.zy.ui.activity.redwallet.OpenrwActivity.class.getName(),
                shadowOf(end).getNextStartedActivity().getComponent().getClassName());
        assertTrue(end.findViewById(R.id.ll_rading_paytype).isShown());

        ((android.widget.CheckBox) end.findViewById(R.id.cb_radingend_zfb)).setChecked(true);
        end.findViewById(R.id.btn_radingend_pay).performClick();
        // Paying through the zfb option must fail with a toast, keep the bill open and leave
        // exactly one unpaid order on the server.
        AppDriver.waitFor("the Alipay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!end.isFinishing());
        assertEquals(1, RideEndpoints.unpaidOrders(server, me).size());
    }
}
