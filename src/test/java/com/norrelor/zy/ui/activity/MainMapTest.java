/*
 * Exercises MainActivity's map screen against a fresh test server through AppDriver. Each test may
 * log a rider in with rider(), places the phone with open(), then taps views, pans the map or
 * changes server state before waiting on markers, panels, dialogs or recorded activity starts.
 * Waits go through AppDriver.waitFor or settle, which run the paused main looper while real time
 * passes so the app's requests can return. Direct idleFor calls appear where a test needs exact
 * simulated seconds, as in the countdown checks. The server is stopped after every test.
 */
package com.norrelor.zy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.norrelor.zy.AppDriver;
import com.norrelor.zy.R;
import com.norrelor.zy.server.Account;
import com.norrelor.zy.server.RideEndpoints;
import com.norrelor.zy.server.StandInServer;
import com.norrelor.zy.server.WalletEndpoints;
import com.norrelor.zy.ui.activity.mywallet.MyWalletActivity4;
import com.norrelor.zy.ui.activity.xingcheng.MyJourneyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

/** The map screen: bikes around me, re-centre, refresh after a pan, booking, start-up, drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainMapTest {
    /**
     * The phone's fixed position for open(); the re-centre check compares the map target with LAT
     * to within 1e-6 degrees.
     */
    private static final double LAT = 22.5431;
    private static final double LNG = 114.0579;
    /**
     * The rider's mobile; one test signs in a second number so that another account holds the
     * booking.
     */
    private static final String MOBILE = "13000000025";
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, so accounts and bookings never carry over; startServer also
        // sets the app's api.url, so it has to run before any activity is built.
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A verified account with money, logged in. */
    private Account rider() throws Exception {
        // The account is changed on the server side before the app logs in, so the app finds
        // status "3" and a 50.00 riding balance from its first request on.
        Account me = server.signIn(MOBILE);
        me.status = "3";
        WalletEndpoints.setRidingBalance(me, "50.00");
        AppDriver.logIn(server, MOBILE);
        return me;
    }

    private MainActivity open() throws Exception {
        // phoneAt runs before the activity is built, so its setup already finds the location,
        // Bluetooth on and a bindable LockService; settle then lets the start-up requests finish.
        AppDriver.phoneAt(server, LAT, LNG);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.settle(server);
        return main;
    }

    private static BaiduMap map(Activity main) {
        // The map of the activity's TextureMapView; each call looks it up again, so it also works
        // on a newly opened activity.
        return ((TextureMapView) main.findViewById(R.id.bmapView)).getMap();
    }

    private static List<Marker> markers(BaiduMap map) {
        // Only Marker overlays are kept, so the walking-route Polyline and other overlays do not
        // change the bike counts below.
        return map.getOverlays().stream().filter(o -> o instanceof Marker).map(o -> (Marker) o).collect(Collectors.toList());
    }

    private static void pan(BaiduMap map, double lat, double lng) {
        // Only the target is set, so zoom and the rest of the status come from the builder's
        // defaults; settle afterwards lets the app react to the move.
        map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(lat, lng)).build()));
    }

    private static int visibility(Activity activity, int id) {
        // Returns View.VISIBLE, INVISIBLE or GONE; findViewById returning null makes this throw.
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheBikesAroundMeAndReloadsThemAfterAPan() throws Exception {
        MainActivity main = open();
        BaiduMap map = map(main);
        // Ten markers are expected around LAT/LNG from the server's bikes there.
        AppDriver.waitFor("the bikes", () -> markers(map).size() == 10);

        // After the pan the refresh button has to be visible; tapping it asks for the bikes around
        // the new centre, where four are expected.
        pan(map, 22.5600, 114.0700);
        AppDriver.settle(server);
        assertEquals(View.VISIBLE, visibility(main, R.id.iv_map_refresh));
        main.findViewById(R.id.iv_map_refresh).performClick();
        AppDriver.waitFor("the bikes there", () -> markers(map).size() == 4);

        // The my-location button brings the target back to the phone's latitude after the earlier
        // pan.
        main.findViewById(R.id.iv_map_mylocation).performClick();
        AppDriver.settle(server);
        assertEquals(LAT, map.getMapStatus().target.latitude, 1e-6);

        // A centre with no bikes nearby; refreshing there must show the ll_main_fjwdc view instead
        // of markers.
        pan(map, 23.1000, 113.3000);
        AppDriver.settle(server);
        main.findViewById(R.id.iv_map_refresh).performClick();
        AppDriver.waitFor("the empty area", () -> visibility(main, R.id.ll_main_fjwdc) == View.VISIBLE);
    }

    /** Taps the marker of this plate; the booking panel opens for it. */
    private void tapBike(MainActivity main, String plate) throws Exception {
        // Waits only for some marker, then picks the one whose extra info "plateNumber" matches;
        // get() throws NoSuchElementException if no marker carries that plate.
        BaiduMap map = map(main);
        AppDriver.waitFor("the bikes", () -> !markers(map).isEmpty());
        Marker marker = markers(map).stream()
                .filter(m -> plate.equals(m.getExtraInfo().getString("plateNumber"))).findFirst().get();
        // performMarkerClick is true only when the map's marker listener took the click.
        assertTrue(map.performMarkerClick(marker));
        AppDriver.waitFor("the booking panel", () -> visibility(main, R.id.ll_main_yydc_new) == View.VISIBLE);
    }

    @Test
    public void booksABikeFromItsMarkerAndCancels() throws Exception {
        Account me = rider();
        MainActivity main = open();
        // The first bike's plate is taken from the server, so the assertions do not depend on
        // fixed plate values.
        String plate = RideEndpoints.bikes(server).get(0).plateNumber;
        tapBike(main, plate);
        // Tapping a marker also draws a route as a Polyline and fills the distance and location
        // texts of the panel.
        AppDriver.waitFor("the walk drawn", () -> map(main).getOverlays().stream().anyMatch(o -> o instanceof Polyline));
        assertFalse(((TextView) main.findViewById(R.id.tv_yuyuepop_distence)).getText().toString().isEmpty());
        assertFalse(((TextView) main.findViewById(R.id.tv_yuyuepop_location)).getText().toString().isEmpty());

        // Waits first for the server to record the booking, then for a dialog whose shown texts
        // include the success message.
        main.findViewById(R.id.btn_yuyuepop_start).performClick();
        AppDriver.waitFor("the booking", () -> RideEndpoints.booking(server, me) != null);
        AppDriver.waitFor("the result", () -> ShadowDialog.getLatestDialog() != null
                && AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("预约成功"));
        // Closing the dialog with its dismiss icon is what leads on to the booked panel.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_codedialog_dismis).performClick();
        AppDriver.waitFor("the booked panel", () -> visibility(main, R.id.ll_main_yydcsucc_new) == View.VISIBLE);
        assertEquals(plate, RideEndpoints.booking(server, me).plateNumber);

        // Cancelling must clear the booking on the server and hide the booked panel as GONE, not
        // INVISIBLE.
        main.findViewById(R.id.btn_yuyuepop_success_cancle).performClick();
        AppDriver.waitFor("the cancel", () -> RideEndpoints.booking(server, me) == null
                && visibility(main, R.id.ll_main_yydcsucc_new) == View.GONE);

        // after a route was drawn and the booking cancelled, each bike's marker still books it
        tapBike(main, RideEndpoints.bikes(server).get(1).plateNumber);
        // Back closes the panel for the second bike without booking it, so the booking that
        // follows must be for the third plate.
        main.onBackPressed();
        String third = RideEndpoints.bikes(server).get(2).plateNumber;
        tapBike(main, third);
        main.findViewById(R.id.btn_yuyuepop_start).performClick();
        AppDriver.waitFor("the second booking", () -> RideEndpoints.booking(server, me) != null);
        assertEquals(third, RideEndpoints.booking(server, me).plateNumber);
    }

    /** The booked panel's countdown in seconds. */
    private static int countdownSeconds(Activity main) {
        // Reads the Countdown view's two fields: tv_sec is taken as minutes and multiplied by 60,
        // tv_hsec is added as seconds, so "14" and "30" give 870; parseInt throws on empty text.
        View countdown = main.findViewById(R.id.tv_yuyuepop_success_time);
        return Integer.parseInt(((TextView) countdown.findViewById(R.id.tv_sec)).getText().toString()) * 60
                + Integer.parseInt(((TextView) countdown.findViewById(R.id.tv_hsec)).getText().toString());
    }

    @Test
    public void aRestoredBookingCountsDownWhatIsLeftOneSecondASecond() throws Exception {
        Account me = rider();
        // The booking is made on the server before the map opens, so the app only learns of it
        // from its start-up requests.
        RideEndpoints.Booking booking = RideEndpoints.book(server, me, RideEndpoints.bikes(server).get(3).plateNumber, 2);
        MainActivity main = open();
        AppDriver.waitFor("the booked panel", () -> visibility(main, R.id.ll_main_yydcsucc_new) == View.VISIBLE);
        // the app reads the start time to the minute; the booking lasts 15 minutes
        long started = LocalDateTime.parse(booking.startTime.substring(0, 16), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        int left = countdownSeconds(main);
        // Expected is 900 seconds minus the time since the minute-truncated start, within 3
        // seconds; a start 100 seconds ago expects 800.
        assertEquals(15 * 60 - (System.currentTimeMillis() - started) / 1000, left, 3);

        // once the start-up's answers have set it, it loses one second a second
        AppDriver.settle(server);
        // Five simulated seconds after settle, so later answers can no longer reset the countdown
        // between the two reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        left = countdownSeconds(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three simulated seconds must take off exactly three, with no tolerance.
        assertEquals(left - 3, countdownSeconds(main));
    }

    @Test
    public void theBookingCountdownRunsAgainAfterAnEarlierOneRanOut() throws Exception {
        // No login is needed; the test drives the booked panel's Countdown view directly.
        MainActivity main = open();
        com.norrelor.zy.ui.view.Countdown countdown = main.findViewById(R.id.tv_yuyuepop_success_time);
        // The first countdown runs out within the three idle seconds below.
        countdown.setTime(0, 0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // This second setTime has to start at 60 seconds, since 58 is expected two seconds later.
        countdown.setTime(0, 1, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(58, countdownSeconds(main));
    }

    @Test
    public void aBikeBookedMeanwhileShowsTheServersMessage() throws Exception {
        rider();
        MainActivity main = open();
        String plate = RideEndpoints.bikes(server).get(1).plateNumber;
        tapBike(main, plate);
        // Another account books the plate after the panel opened but before Start is tapped, so
        // the app's booking request meets the server's refusal.
        RideEndpoints.book(server, server.signIn("13000000026"), plate);
        main.findViewById(R.id.btn_yuyuepop_start).performClick();
        // Passes only once a dialog is shown whose texts include the server's refusal message.
        AppDriver.waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null
                && AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该车已被预约"));
    }

    @Test
    public void startUpRestoresABookingAndOpensAnUnpaidBill() throws Exception {
        Account me = rider();
        String plate = RideEndpoints.bikes(server).get(2).plateNumber;
        // The booking exists before the map opens, so the booked panel can only come from
        // start-up.
        RideEndpoints.book(server, me, plate);
        MainActivity main = open();
        AppDriver.waitFor("the booked panel", () -> visibility(main, R.id.ll_main_yydcsucc_new) == View.VISIBLE);

        // The ride is started and ended on the server with a zero balance, which leaves an unpaid
        // order behind, as asserted next.
        RideEndpoints.startRide(server, me, plate, 30);
        WalletEndpoints.setRidingBalance(me, "0.00");
        RideEndpoints.endRide(server, me, LAT, LNG, 800);
        assertFalse(RideEndpoints.unpaidOrders(server, me).isEmpty());
        // A second map screen must find that order at start-up and start RaidingEndActivity for
        // result.
        MainActivity again = open();
        AppDriver.waitFor("the bill", () -> {
            // peek leaves the recorded intent in place, so each poll sees the same start; a null
            // start means nothing was started yet.
            Intent next = shadowOf(again).peekNextStartedActivityForResult() == null ? null
                    : shadowOf(again).peekNextStartedActivityForResult().intent;
            return next != null && RaidingEndActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void drawerOpensLoginWhenLoggedOutAndEachScreenWhenLoggedIn() throws Exception {
        // As a guest, the header's first child must open LoginActivity.
        MainActivity guest = open();
        ((android.view.ViewGroup) guest.findViewById(R.id.addheadview)).getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guest).getNextStartedActivityForResult().intent.getComponent().getClassName());

        rider();
        MainActivity main = open();
        ((android.view.ViewGroup) main.findViewById(R.id.addheadview)).getChildAt(0).performClick();
        // Once logged in, the same header child opens MineActivity instead.
        assertEquals(MineActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        ListView items = main.findViewById(R.id.id_lv_left_menu);
        assertEquals(6, items.getCount());
        for (int i = 0; i < items.getCount(); i++) {
            // Each item is clicked with a freshly inflated view from the adapter; every one of the
            // six must start some activity for result.
            items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
            assertNotNull(shadowOf(main).getNextStartedActivityForResult());
        }
        // The first item must open the wallet screen.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        assertEquals(MyWalletActivity4.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void reportSheetAndActivityCodeOpenTheirScreensAndAFrozenAccountSeesItsNotice() throws Exception {
        Account me = rider();
        MainActivity main = open();
        main.findViewById(R.id.imageView4).performClick();
        // The report sheet is the latest dialog; each tap below opens it again before choosing an
        // entry.
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.cheliangguzhang).performClick();
        assertEquals(com.norrelor.zy.ui.activity.jvbaoandpaiming.JvBaonotitleActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        main.findViewById(R.id.imageView4).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.guansuohouweijiesuan).performClick();
        assertEquals(com.norrelor.zy.ui.activity.web.ZhiNanActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        main.findViewById(R.id.huodongmaduihuan).performClick();
        assertEquals(com.norrelor.zy.ui.activity.youhuihuodong.HuodongduihuanActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The status change is made on the server account, and only a newly opened map is checked
        // for it.
        me.status = "11";
        MainActivity frozen = open();
        assertEquals(View.VISIBLE, visibility(frozen, R.id.tvdongjie));
        // For this account the scan button is INVISIBLE, not GONE, while the tvdongjie notice is
        // shown.
        assertEquals(View.INVISIBLE, visibility(frozen, R.id.iv_mian_scan));
    }
}
