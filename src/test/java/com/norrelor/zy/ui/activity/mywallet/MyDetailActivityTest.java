/*
 * Tests MyDetailActivity, the wallet detail list, against details seeded on the server with
 * AccountEndpoints.addDetail. The type extra picks the starting filter, and the tv_bar_moretype
 * popup switches filters, after which the list reloads from the server. Pages hold ten rows.
 * Dragging refresh_view down reloads page one and dragging it up asks for the next page. The tests
 * check both the row counts and the pageIndex values the server received. The qualifiers give a
 * 900 dp tall screen so a full page fits and the list can reach its end for load-more.
 */
package com.norrelor.zy.ui.activity.mywallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrelor.zy.AppDriver;
import com.norrelor.zy.R;
import com.norrelor.zy.server.Account;
import com.norrelor.zy.server.AccountEndpoints;
import com.norrelor.zy.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The wallet details, filtered and paged; a tall screen so that a whole page is in view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class MyDetailActivityTest {
    private static final String MOBILE = "13500000005";
    private StandInServer server;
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
     * type is the filter code passed as the intent extra; "0" shows all details.
     */
    private MyDetailActivity open(String type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyDetailActivity.class).putExtra("type", type);
        MyDetailActivity activity = Robolectric.buildActivity(MyDetailActivity.class, intent).setup().get();
        AppDriver.settle(server);
        return activity;
    }

    private static ListView list(MyDetailActivity activity) {
        return activity.findViewById(R.id.content_view);
    }

    @Test
    public void pagesThroughTheDetailsAndRefreshes() throws Exception {
        // Fourteen details make one full page of ten and a second page of four.
        for (int i = 1; i <= 14; i++) {
            AccountEndpoints.addDetail(account, "1", "10.00", "充值" + i);
        }
        MyDetailActivity activity = open("0");
        assertEquals("全部明细", ((TextView) activity.findViewById(R.id.tv_moretype_text)).getText().toString());
        assertEquals(10, list(activity).getCount());

        View refresh = activity.findViewById(R.id.refresh_view);
        AppDriver.drag(refresh, -600);
        AppDriver.waitFor("the next page", () -> list(activity).getCount() == 14);

        // A fifteenth detail is added, yet the refresh still shows only the first page of ten.
        AccountEndpoints.addDetail(account, "2", "3.00", "单车收益");
        // Lets delayed main-thread work from the load-more finish before the list is scrolled back
        // to the top, where a pull-down can start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list(activity).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.drag(refresh, 600);
        // Page 1 must be requested twice in all, once on opening and once by the refresh.
        AppDriver.waitFor("the refreshed first page", () -> list(activity).getCount() == 10
                && server.log().stream().filter(l -> l.contains("GetOrders?pageIndex=1")).count() == 2);
    }

    @Test
    public void filterShowsOnlyThatKindAndTheEmptyPanel() throws Exception {
        // One type 1 and one type 12 detail; the qcsy filter keeps only the type 12 one.
        AccountEndpoints.addDetail(account, "1", "20.00", "余额充值");
        AccountEndpoints.addDetail(account, "12", "-2.00", "骑车消费");
        MyDetailActivity activity = open("0");
        assertEquals(2, list(activity).getCount());

        activity.findViewById(R.id.tv_bar_moretype).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_alltype_qcsy).performClick();
        AppDriver.settle(server);
        assertEquals("骑车消费", ((TextView) activity.findViewById(R.id.tv_moretype_text)).getText().toString());
        assertEquals(1, list(activity).getCount());
        View row = list(activity).getAdapter().getView(0, null, list(activity));
        assertEquals("-2.00", ((TextView) row.findViewById(R.id.tv_itemdetail_amount)).getText().toString());

        activity.findViewById(R.id.tv_bar_moretype).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_alltype_tixian).performClick();
        AppDriver.settle(server);
        // The tixian filter matches nothing, so the empty panel replaces the list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_nothing_show).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.refresh_view).getVisibility());
    }

    @Test
    public void aFailedLoadMoreEndsItsPullAndAsksForThePageAgain() throws Exception {
        for (int i = 1; i <= 14; i++) {
            AccountEndpoints.addDetail(account, "1", "10.00", "充值" + i);
        }
        MyDetailActivity activity = open("0");
        java.util.List<String> asked = new java.util.ArrayList<>();
        // From here every list request fails after recording the page it asked for.
        server.on("GetOrders", r -> {
            asked.add(r.param("pageIndex"));
            throw new java.io.IOException("down");
        });
        View refresh = activity.findViewById(R.id.refresh_view);
        AppDriver.drag(refresh, -600);
        AppDriver.settle(server);
        // Advances the main looper two seconds so the failed pull has ended before the next drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppDriver.drag(refresh, -600);
        AppDriver.waitFor("the second load-more", () -> asked.size() == 2);
        // Both pulls ask for page 2, so the failure did not advance the page index.
        assertEquals(java.util.Arrays.asList("2", "2"), asked);
    }

    @Test
    public void anotherFilterLoadsMoreAfterTheLastPageOfTheFirst() throws Exception {
        for (int i = 1; i <= 3; i++) {
            AccountEndpoints.addDetail(account, "1", "10.00", "充值" + i);
        }
        for (int i = 1; i <= 14; i++) {
            AccountEndpoints.addDetail(account, "12", "-1.00", "骑车" + i);
        }
        // Filter "1" holds only the three type 1 details, one short page, so the load-more reaches
        // the end of that filter.
        MyDetailActivity activity = open("1");
        assertEquals(3, list(activity).getCount());
        View refresh = activity.findViewById(R.id.refresh_view);
        AppDriver.drag(refresh, -600);
        AppDriver.settle(server);

        activity.findViewById(R.id.tv_bar_moretype).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_alltype_qcsy).performClick();
        AppDriver.settle(server);
        // The new filter starts on its own first page: ten of the fourteen type 12 details.
        assertEquals(10, list(activity).getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppDriver.drag(refresh, -600);
        // Load-more still works after the other filter reached its last page.
        AppDriver.waitFor("the next page of the filter", () -> list(activity).getCount() == 14);
    }

    @Test
    public void withdrawalSuccessShowsTheAmountAndOpensTheDetails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TixianSuccessActivity.class)
                .putExtra("txmoney", "50.00");
        TixianSuccessActivity success = Robolectric.buildActivity(TixianSuccessActivity.class, intent).setup().get();
        assertEquals("50.00", ((TextView) success.findViewById(R.id.tv_txsuccess_money)).getText().toString());
        success.findViewById(R.id.btn_txsuccess_detail).performClick();
        Intent details = shadowOf(success).getNextStartedActivity();
        assertEquals(MyDetailActivity.class.getName(), details.getComponent().getClassName());
        // The details button opens the list with filter code 13.
        assertEquals("13", details.getStringExtra("type"));
        success.findViewById(R.id.btn_txsuccess_ljyc).performClick();
        // The other button only finishes the screen.
        assertTrue(success.isFinishing());
    }
}
