/*
 * Tests the Yi voucher screens against a freshly started server. The logged-in account is given a
 * balance through YiEndpoints before each test. Screens are built with their intents and the
 * server is settled before checks. Screens started from a click are read back from Robolectric's
 * queue of started activities. Purchases go through a pay step: its result depends on whether
 * PaidPayTask shadows it. Offers and detail rows are seeded straight into accounts, so the tests
 * can check ten-row pages and pulls that fail. One shared helper checks both paged lists: a failed
 * refresh and a failed load-more must end their gesture and leave the list as it was.
 */
package com.norrelor.zy.ui.activity.yihoudong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.norrelor.zy.AppDriver;
import com.norrelor.zy.PaidPayTask;
import com.norrelor.zy.R;
import com.norrelor.zy.server.Account;
import com.norrelor.zy.server.StandInServer;
import com.norrelor.zy.server.YiEndpoints;
import com.norrelor.zy.ui.activity.mywallet.ShoukuanActivity;
import com.norrelor.zy.ui.activity.redwallet.OpenrwActivity;
import com.norrelor.zy.ui.activity.redwallet.ScanrwActivity;
import com.robinhood.ticker.TickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** Yi vouchers: the home, buying, selling, the lists, and red packets. */
@RunWith(RobolectricTestRunner.class)
public class YiVouchersTest {
    private static final String MOBILE = "13000000018";
    private StandInServer server;
    private Account me;

    @Before
    public void logIn() throws Exception {
        server = AppDriver.startServer();
        AppDriver.logIn(server, MOBILE);
        me = server.accountByMobile(MOBILE);
        // The screens read this as 30 vouchers held, 20 of them transferable, and the checks below
        // expect these exact numbers.
        YiEndpoints.setBalance(me, 30, 20);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds the activity through setup, then settles the server so the requests made on start
     * have been answered.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppDriver.settle(server);
        return activity;
    }

    /**
     * The plain case: an explicit intent for the screen, with no extras.
     */
    private <T extends Activity> T open(Class<T> type) throws Exception {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns from the queue, so each call reads the
     * activity started after the one before.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsBalancesChartAndOpensItsEntries() throws Exception {
        YihuodongActivity3 home = open(YihuodongActivity3.class);
        // The view of home.f1 holds the balances, the chart and the entry icons.
        View main = home.f1.getView();
        assertEquals("30", text(main, R.id.myhaveyiquannum));
        assertEquals("20", text(main, R.id.kezhuanrangyiquannum));
        assertEquals("30", text(main, R.id.keshiyongyiquannum));
        // The bar chart has seven x labels.
        assertEquals(7, ((BarChart) main.findViewById(R.id.lineChart)).getData().getXVals().size());

        // The two arrays run in step: clicking entries[i] must start screens[i], and the queue is
        // emptied one intent per click.
        int[] entries = {R.id.yiquanshoukuaniv, R.id.rengouyiquaniv, R.id.zhuanrangyiquaniv, R.id.yiquanmingxiiv};
        Class<?>[] screens = {ShoukuanActivity.class, YijuangounaiActivity.class,
                YihuodongzhuanrangActivity.class, MyYiquanmingxiActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), started(home));
        }
        main.findViewById(R.id.yiquansaoyisaoiv).performClick();
        assertEquals(com.norrelor.zy.ui.activity.mywallet.SaomafukuanActivity.class.getName(), started(home));
    }

    /**
     * Opens the buy screen, which lists six voucher types. It picks the first type, ticks the
     * cb_chongzhi_zfb box and presses pay, then returns the screen so callers can wait on how
     * payment ends.
     */
    private YijuangounaiActivity chooseVouchers() throws Exception {
        YijuangounaiActivity buy = open(YijuangounaiActivity.class);
        GridView types = buy.findViewById(R.id.gv_chongzhi_list);
        assertEquals(6, types.getCount());
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        ((CheckBox) buy.findViewById(R.id.cb_chongzhi_zfb)).setChecked(true);
        buy.findViewById(R.id.btn_chongzhiactivity_zhifu).performClick();
        return buy;
    }

    @Test
    public void buyingUnpaidLeavesTheBalance() throws Exception {
        chooseVouchers();
        // Without the PaidPayTask shadow, payment ends in the failure toast.
        AppDriver.waitFor("the Alipay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The order stays pending on the server and the balance stays at 30.
        assertTrue(YiEndpoints.pendingOrder(me) != null);
        assertEquals(30, me.yiQuan);
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void paidVouchersOpenTheSuccessPage() throws Exception {
        YijuangounaiActivity buy = chooseVouchers();
        AppDriver.waitFor("the success page", buy::isFinishing);
        // The buy screen must finish with result code 1 and start the success page.
        assertEquals(1, shadowOf(buy).getResultCode());
        assertEquals(YiQuanbuyokActivity.class.getName(), started(buy));
        // The app does not credit the vouchers itself. The balance rises above 30 only after the
        // server is told that the order was paid.
        YiEndpoints.paid(server, me); // the pay service tells the server
        assertTrue(me.yiQuan > 30);
    }

    @Test
    public void sellingChecksTheAmount() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YihuodongzhuanrangActivity.class)
                .putExtra("cansellnum", 20);
        YihuodongzhuanrangActivity sell = open(YihuodongzhuanrangActivity.class, intent);
        EditText count = sell.findViewById(R.id.zhuanrangedittext);
        // Three checks in turn. An empty count gives the prompt to enter a number. 21 is more than
        // the 20 allowed and gives the shortfall toast. 5 goes through.
        count.setText("");
        sell.findViewById(R.id.yiquanzhuanrang_submit).performClick();
        assertEquals("请输入转让翼券数量", ShadowToast.getTextOfLatestToast());
        count.setText("21");
        sell.findViewById(R.id.yiquanzhuanrang_submit).performClick();
        assertEquals("可转让翼券数量不足", ShadowToast.getTextOfLatestToast());
        count.setText("5");
        sell.findViewById(R.id.yiquanzhuanrang_submit).performClick();
        AppDriver.waitFor("the offer", sell::isFinishing);
        assertEquals(1, shadowOf(sell).getResultCode());
        // The balance drops by the amount sold: 30 − 5 = 25.
        assertEquals(25, me.yiQuan);
    }

    @Test
    public void marketListAndVoucherDetailsArePaged() throws Exception {
        Account other = server.signIn("13000000019");
        for (int i = 0; i < 12; i++) {
            // The other account posts twelve offers of 5 vouchers each, with the boolean flag
            // alternating. The day digit cycles through 1 to 9, so it stays one character long.
            // Each pass also adds one detail row for me, with its time one day later than the row
            // before.
            YiEndpoints.addOffer(other, 5, i % 2 == 0, "2026-12-0" + (1 + i % 9) + " 10:00");
            YiEndpoints.addDetail(me, "14", 10, "购买翼券" + i, "2026-11-" + (10 + i) + " 09:00");
        }
        YihuodongActivity3 home = open(YihuodongActivity3.class);
        // button22 brings up the view of home.f2, whose list shows the market offers.
        home.findViewById(R.id.button22).performClick();
        AppDriver.settle(server);
        ListView market = home.f2.getView().findViewById(R.id.content_view);
        // Only the first page of ten offers shows.
        assertEquals(10, market.getCount());

        MyYiquanmingxiActivity details = open(MyYiquanmingxiActivity.class);
        ListView rows = details.findViewById(R.id.content_view);
        assertEquals(10, rows.getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        // Detail rows are newest first. Row 0 is therefore the last one added, i = 11, with the
        // latest time.
        assertEquals("购买翼券11", text(first, R.id.tv_itemdetail_description));
    }

    @Test
    public void redPacketShowsItsAmountAndTheRules() throws Exception {
        // Asks the server for a red packet push. The map holds the packet's amount under redBag
        // and its ceiling under maxRedBag.
        Map<String, Object> push = YiEndpoints.redPacketPush(server, me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenrwActivity.class)
                .putExtra("hongbaovalue", String.valueOf(push.get("redBag"))).putExtra("maxhongbao", String.valueOf(push.get("maxRedBag")));
        OpenrwActivity packet = open(OpenrwActivity.class, intent);
        // The ceiling label is the value of maxRedBag inside the label text.
        assertEquals("最高" + String.valueOf(push.get("maxRedBag")) + "翼券", text(packet.getWindow().getDecorView(), R.id.maxhongbao));
        // Runs the main looper four seconds, so the ticker has finished rolling before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        int amount = Integer.parseInt(String.valueOf(push.get("redBag")));
        // Amounts below ten are shown with a leading zero: 7 shows as "07", and 12 shows as "12".
        assertEquals(amount < 10 ? "0" + amount : "" + amount,
                ((TickerView) packet.findViewById(R.id.openrw_center)).getText());

        packet.findViewById(R.id.wanfashuomingtv).performClick();
        // The rules link starts ScanrwActivity, whose rule text must not be empty.
        ScanrwActivity rules = open(ScanrwActivity.class, shadowOf(packet).getNextStartedActivity());
        assertFalse(text(rules.getWindow().getDecorView(), R.id.rw_tv2).isEmpty());
    }

    @Test
    public void marketListFailuresEndTheGestureAndKeepThePage() throws Exception {
        Account other = server.signIn("13000000019");
        for (int i = 0; i < 12; i++) {
            // Twelve offers, two more than one page, so a second page exists for the helper's last
            // pull.
            YiEndpoints.addOffer(other, 5, i % 2 == 0, "2026-12-0" + (1 + i % 9) + " 10:00");
        }
        YihuodongActivity3 home = open(YihuodongActivity3.class);
        home.findViewById(R.id.button22).performClick();
        AppDriver.settle(server);
        View refresh = home.f2.getView().findViewById(R.id.refresh_view);
        ListView market = home.f2.getView().findViewById(R.id.content_view);
        assertEquals(10, market.getCount());

        failedPullsEndTheirGestureAndKeepThePage(refresh, market, "GetYiTransfer");
    }

    @Test
    public void voucherDetailFailuresEndTheGestureAndKeepThePage() throws Exception {
        // Twelve detail rows, two more than one page, so the helper can fetch a second page.
        for (int i = 0; i < 12; i++) {
            YiEndpoints.addDetail(me, "14", 10, "购买翼券" + i, "2026-11-" + (10 + i) + " 09:00");
        }
        MyYiquanmingxiActivity details = open(MyYiquanmingxiActivity.class);
        View refresh = details.findViewById(R.id.refresh_view);
        ListView rows = details.findViewById(R.id.content_view);
        assertEquals(10, rows.getCount());

        failedPullsEndTheirGestureAndKeepThePage(refresh, rows, "MyYiQuanDetail");
    }

    /** A failed refresh and a failed load-more each end their gesture; the next pull loads the second page. */
    private void failedPullsEndTheirGestureAndKeepThePage(View refresh, ListView list, String endpoint) throws Exception {
        // A 400 answer that carries a message: the refresh must show that message as a toast and
        // then leave the refreshing state.
        server.on(endpoint, r -> StandInServer.fail(400, "稍后再试"));
        // Scrolls to the top so the downward drag reaches the refresh header.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.drag(refresh, 600);
        AppDriver.settle(server);
        assertEquals("稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(AppDriver.texts(refresh).contains("正在刷新..."));
        // Advances the looper two seconds before the next drag, so delayed work from this gesture
        // has run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // A handler that throws gives no message to show, so the load-more toast must be the app's
        // generic text with the status code 500.
        server.on(endpoint, r -> { throw new java.io.IOException("down"); });
        // Scrolls to the last row so that the upward drag triggers load-more.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.drag(refresh, -600);
        AppDriver.settle(server);
        // Once the failed load-more ends, the loading label must be gone.
        assertEquals("请求失败(500)", ShadowToast.getTextOfLatestToast());
        assertFalse(AppDriver.texts(refresh).contains("正在加载..."));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Registering the Yi handlers again removes the failing one. The list reaches 12 only if
        // the failed load-more left the page number unchanged, so the next pull asks for page two
        // again.
        YiEndpoints.register(server);
        AppDriver.drag(refresh, -600);
        AppDriver.waitFor("the second page", () -> list.getCount() == 12);
    }

    @Test
    public void theReceiveQrClosesFromItsBackArrow() throws Exception {
        ShoukuanActivity receive = open(ShoukuanActivity.class);
        // The back arrow on the receive-QR screen must finish it.
        receive.findViewById(R.id.bar_btn_back).performClick();
        assertTrue(receive.isFinishing());
    }
}
