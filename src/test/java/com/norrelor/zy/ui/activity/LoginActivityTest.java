/*
 * Each test starts a StandInServer, sets up LoginActivity and settles until the server's log stops
 * growing; close then closes the activity and stops the server. The tests work the form through
 * its views and check the button states, toasts, result code and the account preferences the
 * activity writes. The SMS code is read back from the server's record of what it sent.
 */
package com.norrelor.zy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norrelor.zy.AppDriver;
import com.norrelor.zy.R;
import com.norrelor.zy.server.StandInServer;
import com.norrelor.zy.ui.activity.web.XieyiActivity;
import com.norrelor.zy.ui.base.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String MOBILE = "13800000001";
    private StandInServer server;
    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;

    @Before
    public void open() throws Exception {
        server = AppDriver.startServer();
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
        // The key request made at start-up must be answered by now; logsInWithTheSmsCode reads the
        // token and appKey it stored before doing anything.
        AppDriver.settle(server);
    }

    @After
    public void close() {
        controller.close();
        server.stop();
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(BaseActivity.PREFERENCES_NAME, 0);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private Button button(int id) {
        return (Button) activity.findViewById(id);
    }

    /** Types the phone number, asks for the code and types the one the server's log shows. */
    private void requestCode() throws Exception {
        type(R.id.et_loginactivity_phone, MOBILE);
        assertTrue(button(R.id.btn_loginactivity_getcode).isEnabled());
        button(R.id.btn_loginactivity_getcode).performClick();
        // The server records each code it sends, so polling it shows that the request reached the
        // server.
        AppDriver.waitFor("the SMS code", () -> server.lastSmsCode(MOBILE) != null);
        // This is checked only after the code has arrived, while the get-code button's countdown
        // keeps it disabled.
        assertFalse("the countdown runs", button(R.id.btn_loginactivity_getcode).isEnabled());
    }

    @Test
    public void logsInWithTheSmsCode() throws Exception {
        // The token stored by the start-up key request; the assertNotEquals below shows that the
        // login replaced it.
        String keyToken = prefs().getString("token", "");
        assertFalse("GetKey stored the session", keyToken.isEmpty());
        assertEquals(server.appKey(), prefs().getString("appKey", ""));

        requestCode();
        type(R.id.et_loginactivity_pwd, server.lastSmsCode(MOBILE));
        ((CheckBox) activity.findViewById(R.id.rbtn_loginactivity_isagree)).setChecked(true);
        button(R.id.btn_loginactivity_login).performClick();
        AppDriver.waitFor("the login", activity::isFinishing);

        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(MOBILE, prefs().getString("mobile", ""));
        assertEquals(server.accountByMobile(MOBILE).token, prefs().getString("token", ""));
        assertNotEquals(keyToken, prefs().getString("token", ""));
        // A missing hasPassword key would read as true here, so the check passes only if the
        // activity wrote false.
        assertEquals("0", prefs().getString("status", ""));
        assertFalse(prefs().getBoolean("hasPassword", true));
    }

    @Test
    public void phoneNumberMustBeElevenDigitsStartingWithOne() {
        type(R.id.et_loginactivity_pwd, "123456");
        // Each number breaks one rule: ten digits, a leading 2, or twelve digits. The code field
        // is already filled, so only the number can keep the buttons disabled.
        for (String bad : new String[]{"1380000000", "23800000001", "138000000012"}) {
            type(R.id.et_loginactivity_phone, bad);
            assertFalse(bad, button(R.id.btn_loginactivity_getcode).isEnabled());
            assertFalse(bad, button(R.id.btn_loginactivity_login).isEnabled());
        }
        type(R.id.et_loginactivity_phone, MOBILE);
        assertTrue(button(R.id.btn_loginactivity_login).isEnabled());
    }

    @Test
    public void uncheckedAgreementSendsNoLogin() throws Exception {
        requestCode();
        type(R.id.et_loginactivity_pwd, server.lastSmsCode(MOBILE));
        ((CheckBox) activity.findViewById(R.id.rbtn_loginactivity_isagree)).setChecked(false);
        button(R.id.btn_loginactivity_login).performClick();
        // Nothing is awaited here; settling for the quiet period gives a request time to show up
        // before the log is checked for AppLogin.
        AppDriver.settle(server);

        assertEquals("请同意用户注册协议!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(server.log().stream().noneMatch(line -> line.contains("AppLogin")));
    }

    @Test
    public void wrongCodeShowsTheServersMessage() throws Exception {
        requestCode();
        // Picks a code that cannot match the one sent: "000000", or "111111" if "000000" was the
        // code sent.
        type(R.id.et_loginactivity_pwd, "000000".equals(server.lastSmsCode(MOBILE)) ? "111111" : "000000");
        ((CheckBox) activity.findViewById(R.id.rbtn_loginactivity_isagree)).setChecked(true);
        button(R.id.btn_loginactivity_login).performClick();
        // The toast text is the message in the server's refusal; polling stops once that exact
        // text is the latest toast.
        AppDriver.waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(activity.isFinishing());
        // An empty stored mobile shows that the refused login wrote nothing to the preferences.
        assertEquals("", prefs().getString("mobile", ""));
    }

    @Test
    public void agreementLinkOpensTheAgreement() {
        activity.findViewById(R.id.tv_agreement).performClick();
        // getNextStartedActivity returns the intent the click started, without running that
        // activity.
        assertEquals(XieyiActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
