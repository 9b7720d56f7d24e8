/*
 * Drives the bike gift, market-listing and withdrawal screens under Robolectric against a server
 * started for each test, and checks both the screens and the account the server holds. Each test
 * logs in as MOBILE with three bikes and builds the activities directly from the intents their
 * callers would send. It follows a started-for-result intent by hand into the next screen. Payment
 * outcomes are injected: a WeChat PayResp is handed to WXPayEntryActivity, and the server learns
 * of a payment only when MyBikeEndpoints.paid is called, so bike counts are read before and after
 * that call.
 */
package com.norrelor.zy.ui.activity.mybike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.norrelor.zy.AppDriver;
import com.norrelor.zy.R;
import com.norrelor.zy.server.Account;
import com.norrelor.zy.server.MyBikeEndpoints;
import com.norrelor.zy.server.StandInServer;
import com.norrelor.zy.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Give bikes to a friend, put bikes on the second-hand market and take them back. */
@RunWith(RobolectricTestRunner.class)
public class GiveAndTradeBikesTest {
    /**
     * Account used by every test here; FRIEND is a second account that only the gift test signs
     * in, so that test has a registered recipient.
     */
    private static final String MOBILE = "13000000014";
    private static final String FRIEND = "13000000015";
    private StandInServer server;
    private Account me;

    @Before
    public void logIn() throws Exception {
        // A fresh server per test keeps accounts and pending orders from carrying over between
        // tests; stopServer ends it.
        server = AppDriver.startServer();
        AppDriver.logIn(server, MOBILE);
        me = server.accountByMobile(MOBILE);
        // Three bikes: the gift moves two of them and the market test lists two, leaving one in
        // each case.
        MyBikeEndpoints.addBikes(me, 3);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reaches the gift form the way a user does: the tutorial's button starts
     * HaoyouZhuanzengActivity for result, and the recorded intent, with whatever extras the
     * tutorial put in it, builds the form. The form comes back filled with a name, the given
     * phone, a count of 2 and the agreement box ticked, ready for gofukuan.
     */
    private HaoyouZhuanzengActivity giftForm(String phone) {
        // cansellnum 3 matches the three bikes added in logIn.
        Intent tutorial = new Intent(RuntimeEnvironment.getApplication(), FirstZhuanzengActivity.class)
                .putExtra("cansellnum", 3).putExtra("zhuanzengprice", 10.0);
        FirstZhuanzengActivity first = Robolectric.buildActivity(FirstZhuanzengActivity.class, tutorial).setup().get();
        first.findViewById(R.id.gozhuanrang).performClick();
        ShadowActivity.IntentForResult next = shadowOf(first).getNextStartedActivityForResult();
        HaoyouZhuanzengActivity gift = Robolectric.buildActivity(HaoyouZhuanzengActivity.class, next.intent).setup().get();
        type(gift, R.id.zhuanzengname, "好友");
        type(gift, R.id.zhuanzengnum, phone);
        type(gift, R.id.zhuanzengnumtv, "2");
        ((CheckBox) gift.findViewById(R.id.rbtn_loginactivity_isagree)).setChecked(true);
        return gift;
    }

    @Test
    public void giftPaidByWeChatMovesTheBikesToTheFriend() throws Exception {
        Account friend = server.signIn(FRIEND);
        HaoyouZhuanzengActivity gift = giftForm(FRIEND);
        gift.findViewById(R.id.gofukuan).performClick();
        // Pressing pay only creates an order on the server; the bikes stay with this account until
        // the payment is reported.
        AppDriver.waitFor("the order", () -> MyBikeEndpoints.pendingOrder(me) != null);
        AppDriver.settle(server);
        // Still 3, because nothing moves before the pay service reports.
        assertEquals(3, me.bikes.size());

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp paid = new PayResp();
        // An errCode of 0 is the WeChat SDK's success code, as if the WeChat app had returned a
        // completed payment.
        paid.errCode = 0;
        entry.onResp(paid);
        // The response reaches the gift form asynchronously, so the test polls until the form has
        // started its next screen.
        AppDriver.waitFor("the success page", () -> shadowOf(gift).peekNextStartedActivityForResult() != null);
        assertEquals(ZZSuccessActivity.class.getName(),
                shadowOf(gift).getNextStartedActivityForResult().intent.getComponent().getClassName());
        MyBikeEndpoints.paid(server, me); // the pay service tells the server
        // 3 minus the 2 gifted leaves 1, and the friend holds exactly those 2.
        assertEquals(1, me.bikes.size());
        assertEquals(2, friend.bikes.size());
    }

    @Test
    public void unknownFriendIsRefusedWithTheServersMessage() throws Exception {
        // A number with no account on the server; the server refuses the gift and the form shows
        // the server's refusal text as a toast.
        HaoyouZhuanzengActivity gift = giftForm("13999999999");
        gift.findViewById(R.id.gofukuan).performClick();
        AppDriver.waitFor("the refusal", () -> "该手机号尚未注册，无法转赠".equals(ShadowToast.getTextOfLatestToast()));
        // The form stays open so the number can be corrected.
        assertFalse(gift.isFinishing());
    }

    @Test
    public void takingEveryBikeOffLeavesNothingToBuy() throws Exception {
        // Edits the catalog the server serves before the screen loads, giving the first two
        // listings fractional prices.
        com.google.gson.JsonArray forSale = server.catalog.getAsJsonObject("myBike").getAsJsonArray("bikesForSale");
        forSale.get(0).getAsJsonObject().addProperty("price", 880.1);
        forSale.get(1).getAsJsonObject().addProperty("price", 900.2);
        BuyBikeActivity buy = Robolectric.buildActivity(BuyBikeActivity.class).setup().get();
        AppDriver.settle(server);
        GridView list = buy.findViewById(R.id.gv_buybike_list);
        // Clicking 0, 1, 0, 1 selects both listings and then deselects each, so the selection ends
        // empty; a row view is built from the adapter because performItemClick needs one.
        for (int position : new int[] {0, 1, 0, 1}) {
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        }
        // With nothing selected the count reads zero and the buy button is disabled.
        assertEquals("0辆", ((TextView) buy.findViewById(R.id.tv_buybike_buynum)).getText().toString());
        assertFalse(buy.findViewById(R.id.btn_buybike_buy).isEnabled());
    }

    @Test
    public void bikesGoToTheMarketAndComeBack() throws Exception {
        // zrnum is the number of bikes the caller says can be listed; 2 of the 3 are offered.
        Intent sell = new Intent(RuntimeEnvironment.getApplication(), ZhuanRangActivity.class).putExtra("zrnum", 3);
        ZhuanRangActivity market = Robolectric.buildActivity(ZhuanRangActivity.class, sell).setup().get();
        type(market, R.id.et_zr_numshow, "2");
        market.findViewById(R.id.btn_mybike_buy).performClick();
        // The confirmation dialog must be accepted before the listing request is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_deletedialog_delete).performClick();
        AppDriver.waitFor("the success page", () -> shadowOf(market).peekNextStartedActivityForResult() != null);
        assertEquals(ZRSuccessActivity.class.getName(),
                shadowOf(market).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Both listed bikes are now flagged as transferring on the server.
        assertEquals(2, me.bikes.stream().filter(b -> b.transferring).count());

        // cxzr 2 tells the withdrawal screen that two bikes are on the market.
        Intent back = new Intent(RuntimeEnvironment.getApplication(), ZhuanRangBackActivity.class).putExtra("cxzr", 2);
        ZhuanRangBackActivity withdraw = Robolectric.buildActivity(ZhuanRangBackActivity.class, back).setup().get();
        // Asking to withdraw 3 when only 2 are listed is refused with the shortage toast.
        type(withdraw, R.id.et_zr_numshow, "3");
        withdraw.findViewById(R.id.btn_mybike_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_deletedialog_delete).performClick();
        assertEquals("可撤销单车数量不足", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.et_zr_numshow, "1");
        // A valid withdrawal of 1 finishes the screen with result code 1 and the success toast,
        // and one listing remains.
        withdraw.findViewById(R.id.btn_mybike_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_deletedialog_delete).performClick();
        AppDriver.waitFor("the withdrawal", withdraw::isFinishing);
        assertEquals("撤销成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(withdraw).getResultCode());
        assertEquals(1, me.bikes.stream().filter(b -> b.transferring).count());
    }
}
