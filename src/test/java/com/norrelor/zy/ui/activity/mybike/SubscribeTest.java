/*
 * Walks the subscription flow from the product screen RengouActivity to the checkout
 * RengoujiesuanActivity, checking the screens together with the buyer's account on the server. The
 * checkout helper opens the purchase dialog, picks one of its three pay types, and builds the
 * checkout from the intent the product screen started for result with request code 888. pay
 * presses the pay button and accepts the confirmation dialog. With the PaidPayTask shadow
 * installed the payment completes; without it the Alipay attempt fails. The server records the
 * purchase only when MyBikeEndpoints.paid runs.
 */
package com.norrelor.zy.ui.activity.mybike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.norrelor.zy.AppDriver;
import com.norrelor.zy.PaidPayTask;
import com.norrelor.zy.R;
import com.norrelor.zy.server.Account;
import com.norrelor.zy.server.MyBikeEndpoints;
import com.norrelor.zy.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Subscribe bikes (RengouActivity) and check out (RengoujiesuanActivity). */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {
    private static final String MOBILE = "13000000013";
    private StandInServer server;
    private Account me;

    @Before
    public void logIn() throws Exception {
        server = AppDriver.startServer();
        AppDriver.logIn(server, MOBILE);
        // No bikes are added, so every bike count starts at zero.
        me = server.accountByMobile(MOBILE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the product, picks the pay type at this position and goes to checkout. */
    private RengoujiesuanActivity checkout(int payType) throws Exception {
        RengouActivity product = Robolectric.buildActivity(RengouActivity.class).setup().get();
        AppDriver.settle(server);
        product.findViewById(R.id.textView2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView types = dialog.findViewById(R.id.gv);
        // The dialog lists three pay types; payType is a position in that grid, and 0 and 2 are
        // used below.
        assertEquals(3, types.getCount());
        types.performItemClick(types.getAdapter().getView(payType, null, types), payType, payType);
        dialog.findViewById(R.id.buydanchebt).performClick();
        ShadowActivity.IntentForResult next = shadowOf(product).getNextStartedActivityForResult();
        // The product screen starts checkout with request code 888.
        assertEquals(888, next.requestCode);
        return Robolectric.buildActivity(RengoujiesuanActivity.class, next.intent).setup().get();
    }

    private void pay(RengoujiesuanActivity order) {
        order.findViewById(R.id.btn_chongzhiactivity_zhifu).performClick();
        // Confirming the dialog is what starts the payment.
        ShadowDialog.getLatestDialog().findViewById(R.id.tixiandialogqueding).performClick();
    }

    @Test
    public void productShowsAndAlipayUnpaidStaysUnpaid() throws Exception {
        RengouActivity product = Robolectric.buildActivity(RengouActivity.class).setup().get();
        AppDriver.settle(server);
        // Strips currency signs and other text so only the number, 980.00, is compared.
        assertEquals("980.00", ((TextView) product.findViewById(R.id.roll_jiage)).getText().toString().replaceAll("[^0-9.]", ""));

        RengoujiesuanActivity order = checkout(0);
        ((CheckBox) order.findViewById(R.id.cb_chongzhi_zfb)).setChecked(true);
        pay(order);
        // Without PaidPayTask the Alipay attempt ends in the failure toast; the order stays
        // pending and no bike is added.
        AppDriver.waitFor("the Alipay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(MyBikeEndpoints.pendingOrder(me));
        assertEquals(0, me.bikes.size());
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void paidOrderShowsSuccessAndAddsTheBikes() throws Exception {
        RengoujiesuanActivity order = checkout(0);
        ((CheckBox) order.findViewById(R.id.cb_chongzhi_zfb)).setChecked(true);
        pay(order);
        AppDriver.waitFor("the success dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.wodanche) != null);
        // Result code 1 is set as soon as payment succeeds; pressing wodanche then finishes with 2
        // instead.
        assertEquals(1, shadowOf(order).getResultCode());
        MyBikeEndpoints.paid(server, me); // the pay service tells the server
        assertEquals(1, me.bikes.size());
        ShadowDialog.getLatestDialog().findViewById(R.id.wodanche).performClick();
        assertTrue(order.isFinishing());
        assertEquals(2, shadowOf(order).getResultCode());
    }

    @Test
    public void checkoutTotalIsInYuanAndFen() throws Exception {
        // Sets the first pay type's unit price to 326.9 so the total is a fractional amount.
        server.catalog.getAsJsonObject("myBike").getAsJsonObject("product").getAsJsonArray("payTypes")
                .get(0).getAsJsonObject().addProperty("money", 326.9);
        RengouActivity product = Robolectric.buildActivity(RengouActivity.class).setup().get();
        AppDriver.settle(server);
        product.findViewById(R.id.textView2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.buydanchenum)).setText("3");
        dialog.findViewById(R.id.buydanchebt).performClick();
        RengoujiesuanActivity order = Robolectric.buildActivity(RengoujiesuanActivity.class,
                shadowOf(product).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(" ¥980.70", ((TextView) order.findViewById(R.id.jiesuanprice)).getText().toString());
    }

    @Test
    public void purchaseAfterAFailedDetailRefreshesQuietly() throws Exception {
        // The detail request fails, which the screen reports with the 500 toast.
        server.on("ProductDetail", r -> { throw new java.io.IOException("down"); });
        RengouActivity product = Robolectric.buildActivity(RengouActivity.class).setup().get();
        AppDriver.settle(server);
        assertEquals("请求失败(500)", ShadowToast.getTextOfLatestToast());
        // Restores the normal endpoints so later requests succeed.
        MyBikeEndpoints.register(server);
        product.findViewById(R.id.textView2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buydanchebt).performClick();
        ShadowActivity.IntentForResult next = shadowOf(product).getNextStartedActivityForResult();
        // Toast count before the result comes back; no new toast may appear during the quiet
        // refresh.
        int toasts = ShadowToast.shownToastCount();
        // Returning from checkout with result code 1 makes the product screen request its detail
        // again.
        shadowOf(product).receiveResult(next.intent, 1, null);
        AppDriver.settle(server);
        // The log must show a successful ProductDetail call after the failed one.
        assertTrue(server.log().stream().anyMatch(l -> l.contains("ProductDetail") && l.contains("status 200")));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(product.isFinishing());
    }

    @Test
    public void voucherOnlyPaymentCompletesFromTheBalance() throws Exception {
        // 200 on the voucher balance covers an order paid with the third pay type.
        me.yiQuan = 200;
        RengoujiesuanActivity order = checkout(2);
        pay(order);
        AppDriver.waitFor("the success dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.wodanche) != null);
        assertEquals(1, me.bikes.size());
        // 200 less 102 means the order took 98 from the balance.
        assertEquals(102, me.yiQuan);
    }
}
