/*
 * Checks PaimingActivity's daily riding ranking against rides seeded on the server before each
 * test. Three accounts ride today, and one of them also rides on a later fixed day. Ranked by
 * distance today, fast has 5.0 km, me 3.0 km and slow 1.0 km, so fast is first and me second. The
 * tests praise entries, which the server allows once per rider per day, and pick another day from
 * the three-wheel date dialog to load that day's list.
 */
package com.norrelor.zy.ui.activity.jvbaoandpaiming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelor.zy.AppDriver;
import com.norrelor.zy.R;
import com.norrelor.zy.server.Account;
import com.norrelor.zy.server.JourneyEndpoints;
import com.norrelor.zy.server.StandInServer;
import com.norrelor.zy.ui.view.timeselect.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** The riding ranking of a day, praise, and the day picked in the three-wheel dialog. */
@RunWith(RobolectricTestRunner.class)
public class PaimingActivityTest {
    private static final String MOBILE = "13200000008";
    /**
     * Taken from the system clock when the test object is created, so the seeded rides and today's
     * ranking use the same date.
     */
    private final String today = LocalDate.now().toString();
    private StandInServer server;
    private Account me;
    private Account fast;

    @Before
    public void ridesOfTheDay() throws Exception {
        server = AppDriver.startServer();
        AppDriver.logIn(server, MOBILE);
        me = server.accountByMobile(MOBILE);
        fast = server.signIn("13200000009");
        Account slow = server.signIn("13200000010");
        ride(me, today, 3.0);
        ride(fast, today, 5.0);
        ride(slow, today, 1.0);
        // This ride on a later day is used only by the day-picking test.
        ride(slow, "2026-12-01", 2.5);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void ride(Account account, String day, double km) {
        // Each ride uses a bike number built from the account id, a fixed half-hour span and fixed
        // coordinates; only the day and the distance vary.
        JourneyEndpoints.addRide(account, "4000" + account.id, day + " 07:00", day + " 07:30",
                22.54, 114.05, 22.56, 114.07, km, "1.00");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private PaimingActivity open() throws Exception {
        PaimingActivity activity = Robolectric.buildActivity(PaimingActivity.class).setup().get();
        AppDriver.settle(server);
        return activity;
    }

    @Test
    public void showsMyRankAndTheOthersAndPraisesOnce() throws Exception {
        PaimingActivity activity = open();
        View root = activity.getWindow().getDecorView();
        assertEquals(me.nickName, text(root, R.id.tv_paiming_name));
        // Rank 2 of 3, because fast's 5.0 km beats my 3.0 km.
        assertEquals("2", text(root, R.id.tv_paiming_pm));
        assertEquals("3.0KM", text(root, R.id.tv_paiming_mails));

        ListView others = activity.findViewById(R.id.lv_paiming_allmsg);
        // The list holds all three riders, including me.
        assertEquals(3, others.getCount());
        View first = others.getAdapter().getView(0, null, others);
        // Ranks are padded to two digits.
        assertEquals("01", text(first, R.id.tv_paimingitem_pm));
        assertEquals(fast.nickName, text(first, R.id.tv_paimingitem_name));
        assertEquals("0", text(first, R.id.tv_paimingitem_zans));

        // The first praise raises fast's count to 1. The second shows the already-praised toast
        // and leaves it at 1, and the server records one praiser for fast today.
        first.findViewById(R.id.iv_paimingitem_xin).performClick();
        AppDriver.settle(server);
        // A new row is taken from the adapter each time, so it reflects the data after the reply.
        assertEquals("1", text(others.getAdapter().getView(0, null, others), R.id.tv_paimingitem_zans));
        others.getAdapter().getView(0, null, others).findViewById(R.id.iv_paimingitem_xin).performClick();
        AppDriver.settle(server);
        assertEquals("已经为TA点过赞了", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(others.getAdapter().getView(0, null, others), R.id.tv_paimingitem_zans));
        assertEquals(1, JourneyEndpoints.praisers(fast, LocalDate.now()).size());

        // Praising my own entry follows the same once-only rule.
        activity.findViewById(R.id.iv_paiming_xin).performClick();
        AppDriver.settle(server);
        assertEquals("1", text(root, R.id.tv_paiming_zans));
        activity.findViewById(R.id.iv_paiming_xin).performClick();
        AppDriver.settle(server);
        assertEquals("1", text(root, R.id.tv_paiming_zans));
    }

    @Test
    public void pickedDayShowsThatDaysRanking() throws Exception {
        PaimingActivity activity = open();
        activity.findViewById(R.id.ll_paiming_selecttime).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The wheels are set by zero-based index. The year index is 2026 minus 1950, so the year
        // wheel starts at 1950, and month 11 and day 0 give 2026-12-01.
        assertTrue(picker.isShowing());
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(2026 - 1950);
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(12 - 1);
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(1 - 1);
        picker.findViewById(R.id.btn_selecttime_sure).performClick();
        AppDriver.settle(server);

        View root = activity.getWindow().getDecorView();
        // The day is shown without zero padding, so day 1 appears as "1".
        assertEquals("2026-12-1", text(root, R.id.tv_paiming_time));
        // Only slow rode that day, so my distance is 0.0KM and the list has a single 2.5KM row.
        assertEquals("0.0KM", text(root, R.id.tv_paiming_mails));
        ListView others = activity.findViewById(R.id.lv_paiming_allmsg);
        assertEquals(1, others.getCount());
        assertEquals("2.5KM", text(others.getAdapter().getView(0, null, others), R.id.tv_paimingitem_mails));
    }
}
