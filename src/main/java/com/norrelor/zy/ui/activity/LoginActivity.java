/*
 * Drives an SMS-code login screen: on start an app key and token are fetched, the phone number is
 * checked as it is typed, a verification code is requested, and the phone plus code are posted to
 * log in. getMsg stores token and appKey in shared preferences, and getCode and login read them
 * back to sign each request with an MD5 of the phone number plus appKey. A Handler countdown locks
 * the get-code button after a request. A picture-captcha dialog built in initDailog can also call
 * getCode once four matching characters are typed. A successful login saves the profile and
 * finishes with result 1.
 */
package com.norrelor.zy.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.AppKeyResult;
import com.norrelor.zy.entity.GetCodeResult;
import com.norrelor.zy.entity.LoginResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.activity.web.XieyiActivity;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.utils.CodeUtils;
import com.norrelor.zy.utils.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private EditText et_phone;
    private EditText et_pwd;
    private Button btn_getcode;
    private Button btn_login;
    private TextView tv_xieyi;
    /**
     * Seconds left on the resend countdown; MyHandler counts it down from 60 and puts it back to
     * 60 when it reaches 0.
     */
    private int resend = 60;
    private CheckBox cb_isagree;
    private MyHandler myHandler;
    private Dialog yzmdialog;
    TextView t1;
    TextView t2;
    TextView t3;
    TextView t4;
    TextView et;
    /**
     * Text of the picture captcha currently drawn in the dialog; it is refreshed whenever a new
     * bitmap is created, and setKey compares the typed input against it.
     */
    private String code;

    /**
     * Latest content of the hidden captcha input, copied by tw on every edit before setKey redraws
     * the four boxes.
     */
    String key = "";
    /**
     * Attached only to the dialog's hidden EditText. After each edit it passes the full text to
     * setKey, which spreads it over the four character boxes.
     */
    TextWatcher tw = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            key = s.toString();
            setKey();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The handler must exist before initView wires the get-code button, whose click posts to
        // it.
        myHandler = new MyHandler();
        initView();
        initDailog();
        // Fetches the token and appKey that getCode and login later read from preferences to build
        // their signatures.
        getMsg();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so MyHandler does not touch the button after the
        // activity is gone.
        myHandler.removeMessages(1);
        super.onDestroy();
    }

    /**
     * 获取AppKey
     */
    private void getMsg() {
        Map<String, String> params = new HashMap<>();
        // The request is sent with type "3".
        params.put("type", "3");
        showProgressDialog();
        addSubscription(apiStores.getKey(params),
                new ApiCallback<AppKeyResult>() {
                    @Override
                    public void onSuccess(AppKeyResult model) {
                        // Only status 200 stores the token, appKey and logo; any other status
                        // shows the server message and keeps whatever was stored before.
                        if (model.getStatus() == 200) {
                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putString("token", model.getData().getToken());
                            edit.putString("appKey", model.getData().getAppKey());
                            edit.putString("logo", model.getData().getLogo());
                            edit.commit();
                        } else {
                            toastShow(model.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        toastShow(msg);
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", et_phone.getText().toString());
        // The signature is the MD5 of the raw phone number followed by the stored appKey. For
        // example, phone "13800000000" and appKey "k" sign "13800000000k". login builds it the
        // same way.
        String sign = et_phone.getText().toString()
                + preferences.getString("appKey", "");
        params.put("token", preferences.getString("token", ""));
        params.put("sign", TextUtils.MD5(sign));
        showProgressDialog();
        addSubscription(apiStores.getVerifyCode(params),
                new ApiCallback<GetCodeResult>() {
                    @Override
                    public void onSuccess(GetCodeResult model) {
                        // A successful send needs no UI change, so only a non-200 status is
                        // reported.
                        if (model.getStatus() != 200) {
                            toastShow(model.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        toastShow(msg);
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * 登录
     */
    private void login() {
        // Posts the phone, the typed SMS code, the stored token and the same phone+appKey MD5
        // signature used by getCode.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", et_phone.getText().toString());
        String sign = et_phone.getText().toString()
                + preferences.getString("appKey", "");
        params.put("token", preferences.getString("token", ""));
        params.put("code", et_pwd.getText().toString());
        params.put("sign", TextUtils.MD5(sign));
        showProgressDialog();
        addSubscription(apiStores.login(params),
                new ApiCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult model) {
                        // Statuses 200, 0 and 1 all count as a successful login; any other status
                        // is shown as an error.
                        if (model.getStatus() == 200
                                || model.getStatus() == 0
                                || model.getStatus() == 1) {
                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putString("mobile", et_phone.getText()
                                    .toString());
                            // The token returned by the login replaces the one stored by getMsg,
                            // so later signed calls use the logged-in token.
                            edit.putString("token", model.getData().getToken());
                            edit.putString("fullName", model.getData()
                                    .getFullName());
                            edit.putString("headPicture", model.getData()
                                    .getHeadPicture());
                            edit.putString("nickName", model.getData()
                                    .getNickName());
                            edit.putString("status", model.getData().getStatus());
                            edit.putBoolean("hasPassword", model.getData()
                                    .isHasPassword());
                            edit.putString("createTime", model.getData()
                                    .getCreateTime());
                            edit.putString("lastLoginTime", model.getData()
                                    .getLastLoginTime());
                            edit.putString("minAmountForRiding", model
                                    .getData().getMinAmountForRiding());
                            edit.putString("rechargeAmount", model.getData()
                                    .getRechargeAmount());
                            edit.putString("incomeAmount", model.getData()
                                    .getIncomeAmount());
                            edit.putString("totalAmount", model.getData()
                                    .getTotalAmount());
                            edit.putString("extendStatus",
                                    model.getExtendStatus());
                            edit.commit();
                            // Result code 1 tells the caller the login succeeded and the profile
                            // fields are now in preferences.
                            setResult(1);
                            finish();
                        } else {
                            toastShow(model.getMessage());
                            Log.e("onFailure: ", model.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        toastShow(msg);
                        Log.e("onFailure: ", msg);
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }
                });
    }

    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("登录");
        mBtnBack.setOnClickListener(this);

        et_phone = (EditText) findViewById(R.id.et_loginactivity_phone);
        et_pwd = (EditText) findViewById(R.id.et_loginactivity_pwd);
        btn_getcode = (Button) findViewById(R.id.btn_loginactivity_getcode);
        btn_getcode.setOnClickListener(this);
        btn_login = (Button) findViewById(R.id.btn_loginactivity_login);
        btn_login.setOnClickListener(this);


        // Both watchers enable or disable the buttons from the current phone and code text, so the
        // buttons track every edit.
        et_phone.addTextChangedListener(new EditTextWatcher());
        et_pwd.addTextChangedListener(new EditTextWatcher2());
        cb_isagree = (CheckBox) findViewById(R.id.rbtn_loginactivity_isagree);
        tv_xieyi = (TextView) findViewById(R.id.tv_agreement);
        tv_xieyi.setOnClickListener(this);
    }

    /* 初始化Dailog */
    private void initDailog() {
        View view = LayoutInflater.from(this).inflate(R.layout.yzm_dialog,
                null);
        // Builds the captcha dialog once. Its views are kept in fields so setKey can update them
        // while the user types.
        yzmdialog = new Dialog(this, R.style.loading_dialog);
        final ImageView iv_code = (ImageView) view.findViewById(R.id.iv_codedialog_img);
        LinearLayout ll_refresh = (LinearLayout) view.findViewById(R.id.ll_codedialog_refresh);
        ll_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping refresh draws a new captcha and re-reads its text into code, so a code
                // typed against the old picture no longer matches.
                iv_code.setImageBitmap(CodeUtils.getInstance().createBitmap(
                        LoginActivity.this));
                code = CodeUtils.getInstance().getCode();
            }
        });
        iv_code.setImageBitmap(CodeUtils.getInstance().createBitmap(this));
        ImageView iv_dismis = (ImageView) view.findViewById(R.id.iv_codedialog_dismis);
        iv_dismis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yzmdialog.dismiss();
            }
        });
        // Read after the first bitmap is created so code matches the picture shown when the dialog
        // opens.
        code = CodeUtils.getInstance().getCode();
        t1 = (TextView) view.findViewById(R.id.t1);
        t2 = (TextView) view.findViewById(R.id.t2);
        t3 = (TextView) view.findViewById(R.id.t3);
        t4 = (TextView) view.findViewById(R.id.t4);
        et = (EditText) view.findViewById(R.id.editHide);
        et.addTextChangedListener(tw);

        yzmdialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        yzmdialog.setCancelable(true);
        yzmdialog.setCanceledOnTouchOutside(false);
        // Clearing these flags lets the dialog's EditText take focus and talk to the input method.
        yzmdialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Asks for the soft keyboard to be shown as soon as the dialog window gets focus.
        yzmdialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agreement:/* 网络服务协议 */
                startActivity(new Intent(LoginActivity.this,
                        XieyiActivity.class));
                break;
            case R.id.btn_loginactivity_getcode:/* 获取验证码 */
                // The countdown starts right away, in parallel with the request, so the button is
                // locked even if the request fails.
                myHandler.sendEmptyMessage(1);
                getCode();
                break;
            case R.id.btn_loginactivity_login:/* 登录 */
                // Login is only sent when the agreement box is ticked; otherwise a toast asks the
                // user to agree.
                if (cb_isagree.isChecked()) {
                    login();
                } else {
                    toastShow("请同意用户注册协议!");
                }
                break;
            case R.id.bar_btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Each message is one countdown tick. A tick either shows the seconds left and schedules the
     * next tick 1000 ms later, or restores the button once resend reaches 0. It runs on the thread
     * that created it, which is the UI thread from onCreate.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With resend starting at 60, the button shows 60 down to 1 over about sixty ticks.
            // The next tick sees 0, restores the label and re-enables the button.
            if (resend <= 0) {
                btn_getcode.setText("获取验证码");
                btn_getcode.setEnabled(true);
                resend = 60;
            } else {
                btn_getcode.setEnabled(false);
                btn_getcode.setText("重新发送" + "(" + resend + ")");
                resend--;
                myHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    /**
     * Redraws the four captcha boxes from key: all are cleared first, then the first four
     * characters fill t1 to t4 and those boxes switch to the filled style. Characters past the
     * fourth are not shown.
     */
    void setKey() {
        char[] arr = key.toCharArray();

        t1.setText("");
        t2.setText("");
        t3.setText("");
        t4.setText("");
        t1.setBackgroundResource(R.drawable.shape_input_area);
        t2.setBackgroundResource(R.drawable.shape_input_area);
        t3.setBackgroundResource(R.drawable.shape_input_area);
        t4.setBackgroundResource(R.drawable.shape_input_area);
        // Deleting characters works because every box was reset above; e.g. going from "ab1" to
        // "ab" leaves t3 empty again.
        for (int i = 0; i < arr.length; i++) {

            if (i == 0) {
                t1.setText(String.valueOf(arr[0]));
                t1.setBackgroundResource(R.drawable.shape_input_ok);
            } else if (i == 1) {
                t2.setText(String.valueOf(arr[1]));
                t2.setBackgroundResource(R.drawable.shape_input_ok);

            } else if (i == 2) {
                t3.setText(String.valueOf(arr[2]));
                t3.setBackgroundResource(R.drawable.shape_input_ok);

            } else if (i == 3) {
                t4.setText(String.valueOf(arr[3]));
                t4.setBackgroundResource(R.drawable.shape_input_ok);

                // The check runs at the fourth character and again on any later edit while the
                // text is four or more long. It uses the whole key, so "ab12" matches code "ab12"
                // but "ab123" does not. A match starts the countdown, closes the dialog and
                // requests the SMS code.
                if (key.equals(code)) {
                    myHandler.sendEmptyMessage(1);
                    yzmdialog.dismiss();
                    getCode();
                } else {
                    toastShow("验证码错误,请重试");
                }
            }
        }
    }

    /**
     * 监听手机号码输入
     */
    class EditTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The phone must be 11 digits starting with 1, e.g. "13800000000" passes and
            // "1380000000" (10 digits) does not.
            if (!TextUtils.isNullorEmpty(et_phone.getText().toString()) && Pattern.matches("(^1\\d{10}$)", et_phone.getText().toString())) {
                // The button's label shows whether the countdown is running. Typing a valid number
                // only re-enables get-code when it shows the idle text, not "重新发送(n)".
                if (btn_getcode.getText().toString().equals("获取验证码")) {
                    btn_getcode.setEnabled(true);
                } else {
                    btn_getcode.setEnabled(false);
                }
                if (!TextUtils.isNullorEmpty(et_pwd.getText().toString())) {
                    btn_login.setEnabled(true);
                } else {
                    btn_login.setEnabled(false);
                }
            } else {
                btn_login.setEnabled(false);
                btn_getcode.setEnabled(false);
            }
        }
    }

    /**
     * 监听验证码输入
     */
    class EditTextWatcher2 implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The login button needs both a valid phone number and a non-empty code. This watcher
            // runs when the code field changes and mirrors the phone watcher, so either edit
            // updates it.
            if (!TextUtils.isNullorEmpty(et_phone.getText().toString()) && Pattern.matches("(^1\\d{10}$)", et_phone.getText().toString())) {
                if (!TextUtils.isNullorEmpty(et_pwd.getText().toString())) {
                    btn_login.setEnabled(true);
                } else {
                    btn_login.setEnabled(false);
                }
            } else {
                btn_login.setEnabled(false);
            }
        }
    }


}
