package com.norrelor.zy.ui.activity.mywallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelor.zy.AppDriver;
import com.norrelor.zy.PaidPayTask;
import com.norrelor.zy.R;
import com.norrelor.zy.server.Account;
import com.norrelor.zy.server.StandInServer;
import com.norrelor.zy.server.WalletEndpoints;
import com.norrelor.zy.server.YiEndpoints;
import com.norrelor.zy.ui.activity.CityoActivity;
import com.norrelor.zy.ui.activity.mybike.Twentyoffer.Buy20SuccessActivity;
import com.norrelor.zy.ui.activity.mybike.Twentyoffer.PayActivity20;
import com.norrelor.zy.ui.activity.youhuihuodong.HuodongduihuanActivity;
import com.norrelor.zy.ui.activity.yihoudong.YihuodongActivity3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet: balances and tiles, recharge, withdraw, coupons, activity codes, product exchange. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private static final String MOBILE = "13000000022";
    private StandInServer server;
    private Account me;

    @Before
    public void logIn() throws Exception {
        server = AppDriver.startServer();
        // Fields are set on the server's account object before logIn; the tests later read the
        // same object to see what the server changed.
        me = server.signIn(MOBILE);
        me.status = "3";
        me.password = "246802";
        me.hasPassword = true;
        WalletEndpoints.setRidingBalance(me, "12.00");
        WalletEndpoints.setIncome(me, "50.00");
        AppDriver.logIn(server, MOBILE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // settle waits out the screen's startup requests, so views and lists hold server data when
        // open returns.
        AppDriver.settle(server);
        return activity;
    }

    private <T extends Activity> T open(Class<T> type) throws Exception {
        // Each screen is started with an explicit intent naming its own class.
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The click must start an activity, because getNextStartedActivity returns null otherwise.
        // Each call also consumes the intent, so successive taps each read their own.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void walletShowsBalancesAndEachTileOpensItsScreen() throws Exception {
        // One coupon is added, so the wallet's coupon count reads "1".
        WalletEndpoints.addCoupon(server, me, "2.00", 10, null);
        MyWalletActivity4 wallet = open(MyWalletActivity4.class);
        assertEquals("12.00", text(wallet, R.id.qixingyue));
        assertEquals("1", text(wallet, R.id.qixingquannum));
        // Only the leading "50" is checked, so either "50" or "50.00" passes.
        assertTrue(text(wallet, R.id.ketixiantv).startsWith("50"));
        // Each row pairs a tile's view id with the screen class it must open.
        Object[][] tiles = {{R.id.mingxi, MyDetailActivity.class}, {R.id.gotixian, TixiannewActivity2.class},
                {R.id.walletly_sao, SaomafukuanActivity.class}, {R.id.walletly_shoukuan, ShoukuanActivity.class},
                {R.id.chakanqixingquan, MyYHQActivity.class}, {R.id.chakanqixingyue, ChongZhiActivity.class},
                {R.id.lvka, PayActivity20.class}, {R.id.duihuan, JingpinduihuanActivity.class},
                {R.id.goyihuodong, YihuodongActivity3.class}};
        for (Object[] tile : tiles) {
            assertEquals(((Class<?>) tile[1]).getName(), tap(wallet, (Integer) tile[0]));
        }
    }

    private ChongZhiActivity recharge() throws Exception {
        ChongZhiActivity recharge = open(ChongZhiActivity.class);
        GridView amounts = recharge.findViewById(R.id.gv_chongzhi_list);
        // The server offers four amounts; the one at position 1 is chosen, with 1 also passed as
        // its id.
        assertEquals(4, amounts.getCount());
        amounts.performItemClick(amounts.getAdapter().getView(1, null, amounts), 1, 1);
        ((CheckBox) recharge.findViewById(R.id.cb_chongzhi_zfb)).setChecked(true);
        // With the Alipay box ticked, the pay button starts the payment.
        recharge.findViewById(R.id.btn_chongzhiactivity_zhifu).performClick();
        return recharge;
    }

    @Test
    public void unpaidRechargeLeavesTheBalance() throws Exception {
        recharge();
        // Without the PaidPayTask shadow the payment answers as failed. The recharge stays pending
        // on the server and the balance stays 12.00.
        AppDriver.waitFor("the Alipay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(WalletEndpoints.pendingRecharge(server, me) != null);
        assertEquals("12.00", me.totalAmount);
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void paidRechargeOpensTheSuccessPageAndRaisesTheBalance() throws Exception {
        // This test runs with the PaidPayTask shadow, under which the payment succeeds.
        ChongZhiActivity recharge = recharge();
        AppDriver.waitFor("the success page", () -> shadowOf(recharge).peekNextStartedActivityForResult() != null);
        assertEquals(CZSuccessActivity.class.getName(),
                shadowOf(recharge).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The balance rises only once the server is told of the payment, so the check after this
        // call proves the recharge was credited.
        WalletEndpoints.paid(server, me); // the pay service tells the server
        assertTrue(Double.parseDouble(me.totalAmount) > 12.0);
    }

    private void withdraw(Activity screen, String amount, String password) {
        ((EditText) screen.findViewById(R.id.et_tixian_money)).setText(amount);
        ((EditText) screen.findViewById(R.id.et_tixian_pwd)).setText(password);
        screen.findViewById(R.id.btn_tixian_sure).performClick();
    }

    @Test
    public void withdrawalTakesTheAmountOffAndRefusesTooMuchOrAWrongPassword() throws Exception {
        TixiannewActivity2 screen = open(TixiannewActivity2.class);
        // 60 exceeds the 50 available and is refused locally, so the toast can be read straight
        // away.
        withdraw(screen, "60", "246802");
        assertEquals("提现金额不能大于可提现金额", ShadowToast.getTextOfLatestToast());
        withdraw(screen, "20", "111111");
        // String.valueOf keeps contains from failing on a null toast text while polling.
        AppDriver.waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("密码错误"));
        // The refused withdrawal leaves the income at 50.00.
        assertEquals("50.00", me.incomeAmount);

        withdraw(screen, "20", "246802");
        AppDriver.waitFor("the withdrawal", screen::isFinishing);
        Intent success = shadowOf(screen).getNextStartedActivity();
        assertEquals(TixianSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(success.getStringExtra("txmoney").startsWith("20"));
        // 50.00 − 20 leaves 30.00.
        assertEquals("30.00", me.incomeAmount);

        TixiannewActivity older = open(TixiannewActivity.class);
        withdraw(older, "10", "246802");
        AppDriver.waitFor("the withdrawal", older::isFinishing);
        // The older screen takes 10 more, 30.00 − 10 = 20.00.
        assertEquals("20.00", me.incomeAmount);
    }

    @Test
    public void couponsShowAllAtOnceAndAnEmptyListShowsThePanel() throws Exception {
        // Setup adds no coupons, so this first screen must show the empty panel.
        MyYHQActivity none = open(MyYHQActivity.class);
        assertEquals(View.VISIBLE, none.findViewById(R.id.ll_nothing_show).getVisibility());
        // Thirteen coupons are added, valued 5 to 17 and numbered in their names; all 13 must
        // appear in a single load.
        for (int i = 0; i < 13; i++) {
            WalletEndpoints.addCoupon(server, me, "1.00", 5 + i, "骑行券" + i);
        }
        MyYHQActivity coupons = open(MyYHQActivity.class);
        assertEquals(13, ((ListView) coupons.findViewById(R.id.content_view)).getCount());
    }

    @Test
    public void activityCodes() throws Exception {
        HuodongduihuanActivity code = open(HuodongduihuanActivity.class);
        ((EditText) code.findViewById(R.id.edittextduihuanma)).setText("WRONG1");
        code.findViewById(R.id.btn_lijiduihuan).performClick();
        AppDriver.waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("活动码无效"));
        assertFalse(code.isFinishing());
        ((EditText) code.findViewById(R.id.edittextduihuanma)).setText("QIXING5");
        code.findViewById(R.id.btn_lijiduihuan).performClick();
        AppDriver.waitFor("the code", code::isFinishing);
        // A valid code finishes the screen with result 1288, opens the success page and leaves
        // five coupons on the server.
        assertEquals(1288, shadowOf(code).getResultCode());
        assertEquals(Buy20SuccessActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, WalletEndpoints.coupons(server, me).size());
    }

    @Test
    public void vouchersBuyAProductForTheReceiver() throws Exception {
        // 500 vouchers are more than enough to pay for the product.
        YiEndpoints.setBalance(me, 500, 0);
        JingpinduihuanActivity products = open(JingpinduihuanActivity.class);
        GridView grid = products.findViewById(R.id.content_view);
        // The server starts with three products.
        assertEquals(3, grid.getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent productPage = shadowOf(products).getNextStartedActivity();
        // the other product page, started with the same product, leads to the same receiver page
        DuihuanshangpinxiangqingActivity other = open(DuihuanshangpinxiangqingActivity.class,
                new Intent(productPage).setClass(RuntimeEnvironment.getApplication(), DuihuanshangpinxiangqingActivity.class));
        // The buy button opens a dialog whose button leads to the receiver page.
        other.findViewById(R.id.btn_gobuy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buydanchebt).performClick();
        assertEquals(ShouhuorenxinxiActivity.class.getName(),
                shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        DuihuanshangpinxiangqingActivity2 product = open(DuihuanshangpinxiangqingActivity2.class, productPage);
        product.findViewById(R.id.btn_gobuy).performClick();
        ShouhuorenxinxiActivity receiver = open(ShouhuorenxinxiActivity.class, shadowOf(product).getNextStartedActivity());

        // This view opens the address screen for a result.
        receiver.findViewById(R.id.dontchooseshouhuoxinxi).performClick();
        ChooseaddressinfoActivity address = open(ChooseaddressinfoActivity.class,
                shadowOf(receiver).getNextStartedActivityForResult().intent);
        address.findViewById(R.id.dailicitytv).performClick();
        // Tapping the city field starts the city picker for a result.
        Intent picker = shadowOf(address).getNextStartedActivityForResult().intent;
        assertEquals(CityoActivity.class.getName(), picker.getComponent().getClassName());
        // The picker's answer is handed back with code 1 and a "cityname" extra, which the address
        // screen then shows.
        shadowOf(address).receiveResult(picker, 1, new Intent().putExtra("cityname", "杭州市西湖区"));
        assertEquals("杭州市西湖区", text(address, R.id.dailicitytv));

        // The voucher balance before the exchange, to compare with after.
        int before = me.yiQuan;
        ((EditText) receiver.findViewById(R.id.et_jvbao_note)).setText("张三 13800000000 杭州市西湖区文三路1号");
        receiver.findViewById(R.id.btn_gobuy).performClick();
        // The exchange is sent only after the confirmation dialog's button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tixiandialogqueding).performClick();
        AppDriver.waitFor("the exchange", () -> WalletEndpoints.exchanges(server, me).size() == 1);
        // Once the server has one exchange, settle lets the screen handle the answer and start the
        // success page.
        AppDriver.settle(server);
        assertEquals(BuyshangpinSuccessActivity.class.getName(),
                shadowOf(receiver).getNextStartedActivity().getComponent().getClassName());
        assertTrue(me.yiQuan < before);
    }

    @Test
    public void olderWalletScreensShowBalancesAndOpenTheirScreens() throws Exception {
        // Both older screens use the same view ids and show the balance with "元". The class name
        // serves as the assertion message, so a failure names the screen.
        for (Class<? extends Activity> type : java.util.Arrays.asList(MyWalletActivity.class, MyWalletActivity3.class)) {
            Activity wallet = open(type);
            assertEquals(type.getSimpleName(), "12.00元", text(wallet, R.id.tv_mywallet_totalmoney));
            assertEquals(ChongZhiActivity.class.getName(), tap(wallet, R.id.ll_mywallet_cz));
            assertEquals(TixiannewActivity.class.getName(), tap(wallet, R.id.ll_mywallet_tx));
            assertEquals(MyYHQActivity.class.getName(), tap(wallet, R.id.ll_mywallet_wdycq));
            assertEquals(MyDetailActivity.class.getName(), tap(wallet, R.id.ll_mywallet_wdmx));
            assertEquals(YihuodongActivity3.class.getName(), tap(wallet, R.id.ll_mywallet_yhd));
        }
        Activity grid = open(MyWalletActivity2.class);
        // MyWalletActivity2 shows the balance without "元".
        assertEquals("12.00", text(grid, R.id.tv_mywallet_totalmoney));
    }

    @Test
    public void loadMoreAddsTheNextPageOfProducts() throws Exception {
        // Twelve products join the three the server starts with, 15 in all. The first page shows
        // 10, so the next page adds 5.
        for (int i = 1; i <= 12; i++) {
            WalletEndpoints.addProduct(server, "商品" + i, 10, 5);
        }
        JingpinduihuanActivity products = open(JingpinduihuanActivity.class);
        GridView grid = products.findViewById(R.id.content_view);
        assertEquals(10, grid.getCount());
        // The grid is moved to its last item and the main looper idled, so an upward drag counts
        // as pulling past the bottom.
        grid.setSelection(grid.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The negative distance drags upward, which asks for the next page.
        AppDriver.drag(products.findViewById(R.id.refresh_view), -600);
        AppDriver.waitFor("the next page", () -> grid.getCount() == 15);
    }

    @Test
    public void failedProductLoadsEndTheirPullAndAskForThePageAgain() throws Exception {
        java.util.List<String> asked = new java.util.ArrayList<>();
        // Every product request records its pageIndex and then fails.
        server.on("v2/ProduceList", r -> {
            asked.add(r.param("pageIndex"));
            throw new java.io.IOException("down");
        });
        JingpinduihuanActivity products = open(JingpinduihuanActivity.class);
        View refresh = products.findViewById(R.id.refresh_view);
        AppDriver.drag(refresh, -600);
        AppDriver.settle(server);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        AppDriver.drag(refresh, -600);
        AppDriver.waitFor("the second load-more", () -> asked.size() == 3);
        // The first load asks for page "1" and each load-more asks for "2". A failed load-more
        // does not move on to the next page.
        assertEquals(java.util.Arrays.asList("1", "2", "2"), asked);

        // After this the 12 products join the three the server starts with, 15 in all, so the
        // retried page 2 holds 5.
        WalletEndpoints.register(server); // the server answers again
        for (int i = 1; i <= 12; i++) {
            WalletEndpoints.addProduct(server, "商品" + i, 10, 5);
        }
        AppDriver.settle(server);
        // Two idle seconds give the failed pull time to end before the next drag.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        AppDriver.drag(refresh, -600);
        GridView grid = products.findViewById(R.id.content_view);
        // The first load failed, so the grid holds only the 5 items of page 2.
        AppDriver.waitFor("the second page", () -> grid.getCount() == 5);
    }

    @Test
    public void theBuyDialogShowsTheCountChosenOnThePage() throws Exception {
        DuihuanshangpinxiangqingActivity page = open(DuihuanshangpinxiangqingActivity.class,
                firstProductPage().setClass(RuntimeEnvironment.getApplication(), DuihuanshangpinxiangqingActivity.class));
        // The plus button raises the count from 1 to 2.
        page.findViewById(R.id.tv_zr_jia).performClick();
        page.findViewById(R.id.btn_gobuy).performClick();
        assertEquals("2", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.buydanchenum)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) page.findViewById(R.id.et_zr_numshow)).setText("3");
        // A count typed into the field is read as well.
        page.findViewById(R.id.btn_gobuy).performClick();
        assertEquals("3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.buydanchenum)).getText().toString());
    }

    @Test
    public void aProductWithoutBannersOpensAndTheReceiverPageGoesBack() throws Exception {
        Intent productPage = firstProductPage();
        com.norrelor.zy.entity.ProduceListResult.DataBean item =
                (com.norrelor.zy.entity.ProduceListResult.DataBean) productPage.getSerializableExtra("data");
        // The product's banners are removed, so both pages are opened with a product that has
        // none.
        item.setBannars(null);
        // The receiver page is given the product and a count of 1, and its back button must finish
        // it.
        ShouhuorenxinxiActivity receiver = open(ShouhuorenxinxiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShouhuorenxinxiActivity.class)
                        .putExtra("num", 1).putExtra("shangpin", item));
        receiver.findViewById(R.id.bar_btn_back).performClick();
        assertTrue(receiver.isFinishing());

        // The intent is changed in place to carry the altered product, and the page must still
        // show the title.
        DuihuanshangpinxiangqingActivity2 product = open(DuihuanshangpinxiangqingActivity2.class,
                productPage.putExtra("data", item));
        assertEquals(item.getTitle(), text(product, R.id.shangpinname));
    }

    private Intent firstProductPage() throws Exception {
        JingpinduihuanActivity products = open(JingpinduihuanActivity.class);
        GridView grid = products.findViewById(R.id.content_view);
        // The first grid item opens the product page; its intent carries the product as the "data"
        // extra.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        return shadowOf(products).getNextStartedActivity();
    }

    @Test
    public void leavingTheOlderWalletGivesItsCallerResultOne() throws Exception {
        MyWalletActivity wallet = open(MyWalletActivity.class);
        // Pressing back finishes the older wallet.
        wallet.findViewById(R.id.bar_btn_back).performClick();
        assertTrue(wallet.isFinishing());
        // the caller gets the result set when finish runs
        assertEquals(1, shadowOf(wallet).getResultCode());
    }
}
