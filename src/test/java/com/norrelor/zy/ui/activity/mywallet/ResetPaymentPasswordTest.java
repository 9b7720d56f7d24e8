package com.norrelor.zy.ui.activity.mywallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import com.norrelor.zy.AppDriver;
import com.norrelor.zy.R;
import com.norrelor.zy.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** ChongzhimimaActivity1 (phone and SMS code) → ChongzhimimaActivity2 (the new password). */
@RunWith(RobolectricTestRunner.class)
public class ResetPaymentPasswordTest {
    private static final String MOBILE = "13600000004";
    private StandInServer server;
    private ChongzhimimaActivity1 step1;

    @Before
    public void logInAndOpen() throws Exception {
        server = AppDriver.startServer();
        AppDriver.logIn(server, MOBILE);
        // The login code is kept so that the wait below ends only once a different code, the reset
        // one, has been recorded. Reading lastSmsCode at once could return the login code instead.
        String loginCode = server.lastSmsCode(MOBILE);
        step1 = Robolectric.buildActivity(ChongzhimimaActivity1.class).setup().get();
        ((EditText) step1.findViewById(R.id.shoujihao)).setText(MOBILE);
        step1.findViewById(R.id.getyanzhengmabt).performClick();
        // The code request goes out asynchronously, so the test polls the server rather than
        // reading the code straight after the click.
        AppDriver.waitFor("the SMS code", () -> !loginCode.equals(server.lastSmsCode(MOBILE)));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void resetsThePasswordWithTheSmsCode() throws Exception {
        type(step1, R.id.yanzhengma, server.lastSmsCode(MOBILE));
        step1.findViewById(R.id.btn_logout).performClick();
        // The code check is asynchronous, so the test polls until the second screen has been
        // started for a result.
        AppDriver.waitFor("step 2", () -> shadowOf(step1).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(step1).getNextStartedActivityForResult();
        // The request code 1001 belongs to the same intent that is later handed back to step1
        // through receiveResult.
        assertEquals(1001, next.requestCode);

        ChongzhimimaActivity2 step2 = Robolectric.buildActivity(ChongzhimimaActivity2.class, next.intent).setup().get();
        type(step2, R.id.newpwd1, "12345");
        type(step2, R.id.newpwd2, "12345");
        step2.findViewById(R.id.btn_logout).performClick();
        // Five digits are refused on the click itself with no server round trip, so the toast can
        // be read at once.
        assertEquals("密码需设定为6位数字", ShadowToast.getTextOfLatestToast());
        type(step2, R.id.newpwd1, "246810");
        type(step2, R.id.newpwd2, "246811");
        step2.findViewById(R.id.btn_logout).performClick();
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());

        // Only the second field changes; the first still holds 246810, so both fields now match.
        type(step2, R.id.newpwd2, "246810");
        step2.findViewById(R.id.btn_logout).performClick();
        AppDriver.waitFor("the success notice", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.jubaookknow) != null);
        // The server's account now carries the new password, which shows the second screen really
        // sent it.
        assertEquals("246810", server.accountByMobile(MOBILE).password);
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.jubaookknow).performClick();
        assertTrue(step2.isFinishing());
        assertEquals(1, shadowOf(step2).getResultCode());

        // This hands step1 the result that step2 set, code 1 on the request's intent, and step1 is
        // expected to finish with the same code.
        shadowOf(step1).receiveResult(next.intent, 1, null);
        assertTrue(step1.isFinishing());
        assertEquals(1, shadowOf(step1).getResultCode());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        // The entry is "000000" unless that happens to be the real code, in which case it is
        // "111111", so it is always wrong.
        type(step1, R.id.yanzhengma, "000000".equals(server.lastSmsCode(MOBILE)) ? "111111" : "000000");
        step1.findViewById(R.id.btn_logout).performClick();
        AppDriver.waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(step1.isFinishing());
        assertTrue(shadowOf(step1).peekNextStartedActivityForResult() == null);
    }
}
