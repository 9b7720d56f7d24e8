/*
 * Covers the 20-offer screens: paying for the offer in PayActivity20, the Buy20SuccessActivity
 * page it opens, and sharing and claiming in Buy20ShareActivity. The offer helper calls the
 * TwentyActivity API through the app's own Retrofit client and puts the amount and picture list
 * into the extras shengche20 and chong20, so each screen starts with the data its callers would
 * pass. Two tests trim the picture list to two entries to check the short-list message. The claim
 * test sets the account's invite count on the server before each screen is built.
 */
package com.norrelor.zy.ui.activity.mybike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norrelor.zy.AppDriver;
import com.norrelor.zy.PaidPayTask;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.TwentyActivityResult;
import com.norrelor.zy.http.ApiStores;
import com.norrelor.zy.http.AppClient;
import com.norrelor.zy.server.Account;
import com.norrelor.zy.server.MyBikeEndpoints;
import com.norrelor.zy.server.StandInServer;
import com.norrelor.zy.ui.activity.mybike.Twentyoffer.Buy20ShareActivity;
import com.norrelor.zy.ui.activity.mybike.Twentyoffer.Buy20SuccessActivity;
import com.norrelor.zy.ui.activity.mybike.Twentyoffer.PayActivity20;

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

import java.io.Serializable;
import java.util.Collections;

/** The 20-offer: buy and pay, the success page, share and claim a bike. */
@RunWith(RobolectricTestRunner.class)
public class TwentyOfferTest {
    private static final String MOBILE = "13000000016";
    private StandInServer server;
    private Account me;

    @Before
    public void logIn() throws Exception {
        server = AppDriver.startServer();
        AppDriver.logIn(server, MOBILE);
        // The offer is not bought here; tests that need it set twentyBought.
        me = server.accountByMobile(MOBILE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The extras the main screen and the wallet give it, from TwentyActivity. */
    private Intent offer(Class<?> screen) {
        // Blocks on the first emission of the Observable so the extras exist before the activity
        // is built.
        TwentyActivityResult offer = AppClient.retrofit().create(ApiStores.class)
                .TwentyActivity(Collections.singletonMap("token", me.token)).toBlocking().first();
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("shengche20", offer.getData().getAmount())
                .putExtra("chong20", (Serializable) offer.getData().getImages());
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void buyingTheOfferOpensTheSuccessPage() throws Exception {
        PayActivity20 pay = Robolectric.buildActivity(PayActivity20.class, offer(PayActivity20.class)).setup().get();
        // Waits until rly is visible, which the test takes as the offer's picture being loaded.
        AppDriver.waitFor("the offer's picture", () -> pay.findViewById(R.id.rly).getVisibility() == View.VISIBLE);
        pay.findViewById(R.id.buy20bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy_sure).performClick();
        AppDriver.waitFor("the paid offer", pay::isFinishing);
        // A paid offer finishes with result code 20 and leaves an order pending until the pay
        // service reports.
        assertEquals(20, shadowOf(pay).getResultCode());
        assertNotNull(MyBikeEndpoints.pendingOrder(me));
        Intent success = shadowOf(pay).getNextStartedActivity();
        assertEquals(Buy20SuccessActivity.class.getName(), success.getComponent().getClassName());

        Buy20SuccessActivity page = Robolectric.buildActivity(Buy20SuccessActivity.class, success).setup().get();
        // The success page fetches its picture from the server; the test waits for a logged
        // request containing twenty-3 before checking that bg is shown.
        AppDriver.waitFor("the success picture", () -> server.log().stream().anyMatch(l -> l.contains("twenty-3")));
        assertTrue(page.findViewById(R.id.bg).isShown());
    }

    @Test
    public void successPageWithTooFewPicturesSaysSo() {
        Intent intent = offer(Buy20SuccessActivity.class);
        java.util.List<?> images = (java.util.List<?>) intent.getSerializableExtra("chong20");
        // Keeps only the first two pictures; the page shows the missing-info toast and stays open.
        intent.putExtra("chong20", new java.util.ArrayList<>(images.subList(0, 2)));
        Buy20SuccessActivity page = Robolectric.buildActivity(Buy20SuccessActivity.class, intent).setup().get();
        assertEquals("未获取到活动信息", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void purchasePageWithTooFewPicturesSaysSo() {
        Intent intent = offer(PayActivity20.class);
        java.util.List<?> images = (java.util.List<?>) intent.getSerializableExtra("chong20");
        intent.putExtra("chong20", new java.util.ArrayList<>(images.subList(0, 2)));
        Robolectric.buildActivity(PayActivity20.class, intent).setup();
        assertEquals("未获取到活动信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharePageSaysWhenItCannotLoad() throws Exception {
        // The share page's data request fails; the page shows the 500 toast and keeps the claim
        // button disabled.
        server.on("v2/GetBicycleInterface", r -> { throw new java.io.IOException("down"); });
        Buy20ShareActivity share = Robolectric.buildActivity(Buy20ShareActivity.class).setup().get();
        AppDriver.settle(server);
        assertEquals("请求失败(500)", ShadowToast.getTextOfLatestToast());
        assertFalse(share.findViewById(R.id.golingqu).isEnabled());
    }

    @Test
    public void claimingNeedsThreeInvitesAndWorksOnce() throws Exception {
        me.twentyBought = true;
        // Two invites are not enough to claim: the page shows 2 and the button is disabled.
        me.twentyInvited = 2;
        Buy20ShareActivity share = Robolectric.buildActivity(Buy20ShareActivity.class).setup().get();
        AppDriver.settle(server);
        TextView claim = share.findViewById(R.id.golingqu);
        assertEquals("2", ((TextView) share.findViewById(R.id.yiyaoqingrenshu)).getText().toString());
        assertFalse(claim.isEnabled());

        // The invite count is read when the page loads, so a new activity is built after raising
        // it to 3.
        me.twentyInvited = 3;
        share = Robolectric.buildActivity(Buy20ShareActivity.class).setup().get();
        AppDriver.settle(server);
        TextView claimNow = share.findViewById(R.id.golingqu);
        assertTrue(claimNow.isEnabled());
        claimNow.performClick();
        // Claiming disables the button, changes its text and gives the account one bike, so it
        // cannot be pressed a second time.
        AppDriver.waitFor("the claim", () -> !claimNow.isEnabled());
        assertEquals("已领取", claimNow.getText().toString());
        assertEquals(1, me.bikes.size());
    }
}
