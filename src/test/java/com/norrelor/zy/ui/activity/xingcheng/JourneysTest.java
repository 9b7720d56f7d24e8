/*
 * Drives the journey list and the journey detail screens against a freshly started server, with a
 * logged-in account. Rides are put straight into that account through JourneyEndpoints before a
 * screen opens. The list shows ten rows per page. An upward drag on its refresh view fetches the
 * next page, and a downward drag reloads page one. Tapping a row starts the detail screen with the
 * ride as a serializable extra. The tests poll with AppDriver.waitFor and count requests in
 * server.log().
 */
package com.norrelor.zy.ui.activity.xingcheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.norrelor.zy.AppDriver;
import com.norrelor.zy.R;
import com.norrelor.zy.server.Account;
import com.norrelor.zy.server.JourneyEndpoints;
import com.norrelor.zy.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** My journeys (paged, pulled) and a journey's detail with its map. A tall screen holds a page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class JourneysTest {
    private static final String MOBILE = "13400000006";
    private StandInServer server;
    /**
     * The server's record for MOBILE, used to add the rides the app will fetch.
     */
    private Account account;

    @Before
    public void logIn() throws Exception {
        server = AppDriver.startServer();
        AppDriver.logIn(server, MOBILE);
        account = server.accountByMobile(MOBILE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Settles the server after setup so the first page has arrived before any assertion.
     */
    private MyJourneyActivity open() throws Exception {
        MyJourneyActivity activity = Robolectric.buildActivity(MyJourneyActivity.class).setup().get();
        AppDriver.settle(server);
        return activity;
    }

    private static ListView list(MyJourneyActivity activity) {
        return activity.findViewById(R.id.content_view);
    }

    @Test
    public void pagesThroughMyJourneysAndOpensOne() throws Exception {
        // Twelve rides, one per day, with plates 100001 up to 1000012. That is two more than a
        // page holds, so page two brings exactly two rows.
        for (int day = 1; day <= 12; day++) {
            String date = String.format("2026-11-%02d ", day);
            JourneyEndpoints.addRide(account, "10000" + day, date + "08:00", date + "08:25",
                    22.5400, 114.0500, 22.5500, 114.0600, 1.6, "1.00");
        }
        MyJourneyActivity activity = open();
        assertEquals(10, list(activity).getCount());
        View refresh = activity.findViewById(R.id.refresh_view);
        // A negative drag pulls the list up to ask for the next page, which takes the count from
        // 10 to 10 + 2 = 12.
        AppDriver.drag(refresh, -600);
        AppDriver.waitFor("the next page", () -> list(activity).getCount() == 12);

        // Advances the main looper one second, so delayed work left by the load-more gesture runs
        // before the list is scrolled for the next gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Scrolls to the top so that the downward drag that follows reaches the refresh header.
        list(activity).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.drag(refresh, 600);
        // Page one is asked for once on opening and once by the refresh. Two matching log lines
        // therefore mean the refresh request went out.
        AppDriver.waitFor("the refresh", () -> server.log().stream()
                .filter(l -> l.contains("MyJourney?pageIndex=1")).count() == 2);
        AppDriver.settle(server);
        // A refresh brings the list back to a single page of ten and drops page two.
        assertEquals(10, list(activity).getCount());

        // The first row is built through the adapter. It holds the newest ride, day twelve, so the
        // plate carried in the detail extra is 1000012.
        View first = list(activity).getAdapter().getView(0, null, list(activity));
        first.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(JourneyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1000012", ((com.norrelor.zy.entity.MyJourneyResult.DataBean)
                detail.getSerializableExtra("detail")).getPlateNumber());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        for (int day = 1; day <= 12; day++) {
            String date = String.format("2026-11-%02d ", day);
            JourneyEndpoints.addRide(account, "10000" + day, date + "08:00", date + "08:25",
                    22.5400, 114.0500, 22.5500, 114.0600, 1.6, "1.00");
        }
        MyJourneyActivity activity = open();
        // From here every MyJourney request throws. The server logs that as a 500 answer to the
        // pageIndex=2 request.
        server.on("MyJourney", r -> { throw new java.io.IOException("down"); });
        View refresh = activity.findViewById(R.id.refresh_view);
        AppDriver.drag(refresh, -600);
        AppDriver.waitFor("the failed page", () -> server.log().stream()
                .anyMatch(l -> l.contains("MyJourney?pageIndex=2") && l.contains("-> 500")));
        AppDriver.settle(server);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Registering the journey handlers again replaces the throwing one. The list reaches 12
        // only if the next upward drag asks for page two again, rather than skipping past it.
        JourneyEndpoints.register(server);
        AppDriver.drag(refresh, -600);
        AppDriver.waitFor("the next page", () -> list(activity).getCount() == 12);
    }

    @Test
    public void noJourneysShowsTheEmptyPanel() throws Exception {
        // No rides were added, so the list is hidden and the empty panel is shown instead.
        MyJourneyActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_nothing_show).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.refresh_view).getVisibility());
    }

    @Test
    public void detailShowsTheRideAndItsWalkOnTheMap() throws Exception {
        // One ride of 25 minutes, from 10:00 to 10:25, with a fare of "2.00". The detail screen
        // shows these as 25.0分 and 2.0元.
        JourneyEndpoints.addRide(account, "2000001", "2026-12-01 10:00", "2026-12-01 10:25",
                22.5400, 114.0500, 22.5500, 114.0600, 1.6, "2.00");
        MyJourneyActivity journeys = open();
        list(journeys).getAdapter().getView(0, null, list(journeys)).performClick();
        // Replays the intent the list started into a real JourneyDetailActivity, so the detail
        // reads the same extra that the list put.
        JourneyDetailActivity detail = Robolectric.buildActivity(JourneyDetailActivity.class,
                shadowOf(journeys).getNextStartedActivity()).setup().get();

        assertEquals("2000001", text(detail, R.id.tv_detail_plantnum));
        assertEquals("2.0元", text(detail, R.id.tv_detail_money));
        assertEquals("25.0分", text(detail, R.id.tv_detail_time));
        assertEquals("1元/小时", text(detail, R.id.tv_detail_pay_dj));
        // Clicking the toggle icon must make the hidden detail panel visible.
        detail.findViewById(R.id.imageView_isshow).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_detail_isshowmsg).getVisibility());

        BaiduMap map = ((MapView) detail.findViewById(R.id.detail_map)).getMap();
        // The route polyline shows up only after a wait, so the test polls for it before counting
        // markers.
        AppDriver.waitFor("the walking route", () -> map.getOverlays().stream().anyMatch(o -> o instanceof Polyline));
        long markers = map.getOverlays().stream().filter(o -> o instanceof Marker).count();
        // The count is only a lower bound: the start and end markers at least, plus any markers
        // the route adds.
        assertTrue("start, end and the route's own markers: " + markers, markers >= 2);
    }

    private static String text(JourneyDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
