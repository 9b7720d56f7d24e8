/*
 * Opens simple pages under Robolectric and checks their titles and texts, including texts built
 * from intent extras. It also checks that a button or the back key finishes each page, with the
 * expected result code where one is asserted. One open overload takes a given intent; the other
 * builds an intent that only names the class. text reads any TextView by id.
 */
package com.norrelor.zy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.ui.activity.hehuoren.ZhunhehuorenActivity;
import com.norrelor.zy.ui.activity.mybike.ZRSuccessActivity;
import com.norrelor.zy.ui.activity.mybike.ZZSuccessActivity;
import com.norrelor.zy.ui.activity.mywallet.BuyshangpinSuccessActivity;
import com.norrelor.zy.ui.activity.mywallet.FukuanSuccessActivity;
import com.norrelor.zy.ui.activity.redwallet.AlldingdanmingxiActivity;
import com.norrelor.zy.ui.activity.yihoudong.YiQuanbuyokActivity;
import com.norrelor.zy.ui.activity.yihoudong.YihuodongWebshuomingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The success pages, the Yi explanation, the prospective-partner and the order pages. */
@RunWith(RobolectricTestRunner.class)
public class SimplePagesTest {

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start, resume and visible, so views exist and
        // click listeners are attached before the test touches them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T open(Class<T> type) {
        // The intent uses the application context from RuntimeEnvironment and carries no extras.
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private static String text(Activity activity, int id) {
        // The cast throws ClassCastException if the id is not a TextView, and a missing id makes
        // findViewById return null, which throws on getText.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void successPagesCloseWithTheirResult() {
        Activity zr = open(ZRSuccessActivity.class);
        assertEquals("转让成功", text(zr, R.id.bar_text_title));
        zr.findViewById(R.id.btn_zrsuccess_ljyc).performClick();
        assertTrue(zr.isFinishing());
        // shadowOf reads back the code the page set before finishing: 1 here, 101 for
        // ZZSuccessActivity below.
        assertEquals(1, shadowOf(zr).getResultCode());

        Activity zz = open(ZZSuccessActivity.class);
        zz.findViewById(R.id.bar_btn_back).performClick();
        assertTrue(zz.isFinishing());
        assertEquals(101, shadowOf(zz).getResultCode());

        Activity buy = open(BuyshangpinSuccessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuyshangpinSuccessActivity.class)
                        .putExtra("time", "3个工作日内发货"));
        assertEquals("购买成功", text(buy, R.id.chenggongtv));
        // The "time" extra is spliced into the notice after its fixed prefix, so this checks both
        // the extra's key and where it lands.
        assertEquals("你已支付成功，商家会在3个工作日内发货", text(buy, R.id.shenqingtv));
        buy.findViewById(R.id.btn_zrsuccess_ljyc).performClick();
        assertTrue(buy.isFinishing());
        assertEquals(1, shadowOf(buy).getResultCode());

        Activity fukuan = open(FukuanSuccessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FukuanSuccessActivity.class)
                        .putExtra("txmoney", "25"));
        // The "txmoney" extra "25" is shown with a unit suffix appended.
        assertEquals("25翼券", text(fukuan, R.id.tv_txsuccess_money));
        fukuan.findViewById(R.id.btn_txsuccess_ljyc).performClick();
        // Only finishing is checked for this page and the next, not a result code.
        assertTrue(fukuan.isFinishing());

        Activity yiquan = open(YiQuanbuyokActivity.class);
        yiquan.findViewById(R.id.chongzhiwanchengbt).performClick();
        assertTrue(yiquan.isFinishing());
    }

    @Test
    public void plainPagesOpenAndCloseWithBack() {
        // Each page opens without extras and is closed with the system back key; the class's
        // simple name labels any failing assertion.
        for (Class<? extends Activity> type : java.util.Arrays.asList(YihuodongWebshuomingActivity.class,
                ZhunhehuorenActivity.class, AlldingdanmingxiActivity.class)) {
            Activity page = open(type);
            page.onBackPressed();
            assertTrue(type.getSimpleName(), page.isFinishing());
        }
        // A fresh AlldingdanmingxiActivity is opened because the one from the loop is already
        // finishing.
        assertEquals("订单详情", text(open(AlldingdanmingxiActivity.class), R.id.bar_text_title));
    }
}
