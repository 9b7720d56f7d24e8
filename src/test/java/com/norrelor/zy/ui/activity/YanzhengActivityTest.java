/*
 * Drives YanzhengActivity against a StandInServer through two stages: paying the deposit, then
 * verifying identity. Before each test the server starts, a fixed mobile logs in, and the
 * server-side Account is kept so the test can change it or check what requests did to it. The
 * server stops after each test. Shared preferences hold the state the page reads and writes:
 * "status" goes from "0" before payment to "1" after it and "3" after verification, and
 * "hasPassword" decides whether the main button asks for a payment password first.
 * AppDriver.settle and waitFor let background replies land before assertions.
 */
package com.norrelor.zy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norrelor.zy.AppDriver;
import com.norrelor.zy.PaidPayTask;
import com.norrelor.zy.R;
import com.norrelor.zy.server.Account;
import com.norrelor.zy.server.AccountEndpoints;
import com.norrelor.zy.server.StandInServer;
import com.norrelor.zy.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YanzhengActivityTest {
    private static final String MOBILE = "13900000002";
    /**
     * Both fields are set fresh in logIn for every test; account is the server's record for MOBILE
     * and is changed directly by havePassword.
     */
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

    private YanzhengActivity open() throws Exception {
        YanzhengActivity activity = Robolectric.buildActivity(YanzhengActivity.class).setup().get();
        // Settling after setup lets replies to the page's startup requests be applied before the
        // caller reads views.
        AppDriver.settle(server);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A password is set so that the main button goes on to the deposit. */
    private void havePassword() {
        // The server account and the local "hasPassword" preference are both set, so the two agree
        // that a password exists and no password dialog appears.
        account.password = "123456";
        account.hasPassword = true;
        AppDriver.prefs().edit().putBoolean("hasPassword", true).commit();
    }

    @Test
    public void depositByAlipayUnpaidLeavesTheStatus() throws Exception {
        havePassword();
        YanzhengActivity activity = open();
        assertEquals("骑行充值", text(activity.getWindow().getDecorView(), R.id.bar_text_title));
        // The deposit is expected with two decimals.
        assertEquals("99.00", text(activity.getWindow().getDecorView(), R.id.tv_yanzheng_kfmoney));

        ((CheckBox) activity.findViewById(R.id.cb_yanzheng_zfb)).setChecked(true);
        // Checking the Alipay box before the click makes the PayForRegister request carry
        // payType=2, which the log assertion below confirms.
        activity.findViewById(R.id.btn_yanzheng_sure).performClick();
        // Without the PaidPayTask shadow the Alipay step does not succeed, so waitFor polls until
        // the failure toast appears.
        AppDriver.waitFor("the Alipay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.log().stream().anyMatch(l -> l.contains("PayForRegister?payType=2")));
        // Status stays "0" and the payment section stays visible.
        assertEquals("0", AppDriver.prefs().getString("status", ""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_yanzheng_paymsg).getVisibility());
    }

    /**
     * The PaidPayTask shadow makes the Alipay step succeed, so the page moves to its second stage
     * in place.
     */
    @Test
    @Config(shadows = PaidPayTask.class)
    public void paidDepositSwitchesToIdentityVerification() throws Exception {
        havePassword();
        YanzhengActivity activity = open();
        ((CheckBox) activity.findViewById(R.id.cb_yanzheng_zfb)).setChecked(true);
        activity.findViewById(R.id.btn_yanzheng_sure).performClick();
        AppDriver.waitFor("the paid state", () -> "1".equals(AppDriver.prefs().getString("status", "")));

        // The same activity changes its title and shows the identity section, with the payment
        // section gone.
        assertEquals("实名认证", text(activity.getWindow().getDecorView(), R.id.bar_text_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_yanzheng_idmsg).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_yanzheng_paymsg).getVisibility());

        // the pay service's notice: the map screen's reload keeps the deposit paid, identity next
        AccountEndpoints.paid(server, account);
        // A new MainActivity reloads state after the server has recorded payment. Status must stay
        // "1", and the intent it starts for a result must open YanzhengActivity on the identity
        // stage.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.settle(server);
        assertEquals("1", AppDriver.prefs().getString("status", ""));
        // The intent MainActivity started is reused, so the new page gets exactly the extras the
        // map screen sent.
        YanzhengActivity next = Robolectric.buildActivity(YanzhengActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("实名认证", text(next.getWindow().getDecorView(), R.id.bar_text_title));
    }

    @Test
    public void weChatPaysOnlyThroughItsCallback() throws Exception {
        havePassword();
        YanzhengActivity activity = open();
        // With no box checked, the click orders with payType=1.
        activity.findViewById(R.id.btn_yanzheng_sure).performClick();
        AppDriver.waitFor("the WeChat order", () -> server.log().stream()
                .anyMatch(l -> l.contains("PayForRegister?payType=1")));
        AppDriver.settle(server);
        // The WeChat step shows this toast and does not pay, so status stays "0" until the
        // callback below.
        assertEquals("您的微信版本太低，不支持支付功能", ShadowToast.getTextOfLatestToast());
        assertEquals("0", AppDriver.prefs().getString("status", ""));

        // WeChat's callback screen is handed a paid answer
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp paid = new PayResp();
        // errCode 0 is the WeChat SDK's success code. Handing it to onResp must set status to "1",
        // finish the callback screen and move the first activity to the identity stage.
        paid.errCode = 0;
        entry.onResp(paid);
        AppDriver.waitFor("the paid state", () -> "1".equals(AppDriver.prefs().getString("status", "")));
        assertTrue(entry.isFinishing());
        assertEquals("实名认证", text(activity.getWindow().getDecorView(), R.id.bar_text_title));
    }

    @Test
    public void paymentPasswordDialogChecksItsEntries() throws Exception {
        // No password is set here, so the main button opens the password dialog instead of paying.
        YanzhengActivity activity = open();
        activity.findViewById(R.id.btn_yanzheng_sure).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText first = dialog.findViewById(R.id.et_yanzhengdialog_name);
        EditText second = dialog.findViewById(R.id.et_yanzhengdialog_idnum);
        View sure = dialog.findViewById(R.id.btn_yanzhengdialog_sure);

        // The checks run in order: empty fields, then mismatch, then length. Each failing click
        // shows its toast and leaves the account without a password.
        sure.performClick();
        assertEquals("请输入完整信息", ShadowToast.getTextOfLatestToast());
        first.setText("123456");
        second.setText("123457");
        sure.performClick();
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        first.setText("1234");
        second.setText("1234");
        sure.performClick();
        // Matching four-digit entries still fail; six digits are needed.
        assertEquals("请将密码设置为6位数字", ShadowToast.getTextOfLatestToast());
        assertFalse(account.hasPassword);

        first.setText("654321");
        second.setText("654321");
        sure.performClick();
        // The valid pair goes to the server. waitFor polls until the local flag turns true, after
        // which the dialog has closed and the server holds "654321".
        AppDriver.waitFor("the password", () -> AppDriver.prefs().getBoolean("hasPassword", false));
        assertFalse(dialog.isShowing());
        assertEquals("654321", account.password);
    }

    private YanzhengActivity openForVerification(String city) throws Exception {
        // Status "1" with a password puts the page straight on identity verification, with no
        // payment step.
        AppDriver.prefs().edit().putString("status", "1").putBoolean("hasPassword", true).commit();
        YanzhengActivity activity = open();
        activity.findViewById(R.id.et_yanzheng_city).performClick();
        // Tapping the city field starts CityoActivity for a result. receiveResult hands back
        // result code 1 with a "cityname" extra.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CityoActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, 1, new Intent().putExtra("cityname", city));
        return activity;
    }

    @Test
    public void identityVerificationSucceeds() throws Exception {
        YanzhengActivity activity = openForVerification("广州市天河区");
        assertEquals("广州市天河区", text(activity.getWindow().getDecorView(), R.id.et_yanzheng_city));
        activity.findViewById(R.id.btn_yanzheng_sure).performClick();
        // The chosen city alone is not enough; an empty name fails first.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_yanzheng_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.et_yanzheng_idnum)).setText("44010619900101123X");
        activity.findViewById(R.id.btn_yanzheng_sure).performClick();
        // The loop waits for the result dialog specifically, recognised by its title view, rather
        // than any dialog.
        AppDriver.waitFor("the result dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_yzresultdailog_title) != null);

        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("认证成功", text(result.getWindow().getDecorView(), R.id.tv_yzresultdailog_title));
        // Success sets status "3" both locally and on the server, and stores the chosen city as
        // the account's agencyLocation.
        assertEquals("3", AppDriver.prefs().getString("status", ""));
        assertEquals("3", account.status);
        assertEquals("广州市天河区", account.agencyLocation);
        result.findViewById(R.id.btn_yzresultdailog_sure).performClick();
        assertTrue(activity.isFinishing());
        // Confirming the result dialog finishes the page with result code 1.
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    @Test
    public void refusedVerificationShowsTheFailureDialog() throws Exception {
        YanzhengActivity activity = openForVerification("北京市朝阳区");
        ((EditText) activity.findViewById(R.id.et_yanzheng_name)).setText("李四");
        ((EditText) activity.findViewById(R.id.et_yanzheng_idnum)).setText("12345");
        // The five-digit ID number "12345" leads to the failure dialog.
        activity.findViewById(R.id.btn_yanzheng_sure).performClick();
        AppDriver.waitFor("the result dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_yzresultdailog_title) != null);

        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("认证失败", text(result.getWindow().getDecorView(), R.id.tv_yzresultdailog_title));
        // Failure leaves local status at "1" and the server account at "0". Confirming only
        // dismisses the dialog and keeps the page open.
        assertEquals("1", AppDriver.prefs().getString("status", ""));
        assertEquals("0", account.status);
        result.findViewById(R.id.btn_yzresultdailog_sure).performClick();
        assertFalse(result.isShowing());
        assertFalse(activity.isFinishing());
    }
}
