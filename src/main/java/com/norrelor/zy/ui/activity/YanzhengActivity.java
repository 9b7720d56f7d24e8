/*
 * Runs a two-stage screen: a rider whose stored status is "0" first pays a fee through WeChat or
 * Alipay, then enters name, ID number and city for real-name verification. Values in the shared
 * preferences decide which panel is shown, and each stage updates them when it succeeds:
 * "hasPassword" gates the confirm button behind a payment-password dialog, and "status" becomes
 * "1" after payment and "3" after verification. Every server call goes through apiStores with an
 * ApiCallback, shows a progress dialog before it starts and hides it in onFinish. Payment results
 * arrive asynchronously, WeChat's as an EventBus Integer event and Alipay's from a worker thread
 * through mHandler, and on success both lead to paysuccesschangestate.
 */
package com.norrelor.zy.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.GetCodeResult;
import com.norrelor.zy.entity.PayForRegisterResult;
import com.norrelor.zy.entity.PayResult;
import com.norrelor.zy.entity.SettingResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.activity.web.TotalWebActivity;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.utils.TextUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实名认证
 */
public class YanzhengActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private TextView tv_agreement;
    private EditText et_yanzheng_city;
    private ImageView iv_renzheng;
    private TextView tv_dot1;
    private TextView tv_dot2;
    private LinearLayout ll_paymsg;
    private LinearLayout ll_idmsg;
    private LinearLayout ll_khf;
    private Button btn_sure;

    private CheckBox cb_wx;
    private CheckBox cb_zfb;

    private EditText et_name;
    private EditText et_idnum;

    private TextView tv_khmoney;

    /**
     * Payment channel sent as payType, "1" for WeChat and "2" for Alipay; it starts as WeChat and
     * is kept in step with the two checkboxes by onCheckedChanged.
     */
    private String paytype = "1";

    /**
     * Password-setup dialog, built again by initDailog each time the confirm button is pressed
     * while no password is stored.
     */
    private Dialog yzmdialog;
    /**
     * Verification result dialog, built again by initresultDailog for each server reply in
     * idyanzheng.
     */
    private Dialog resultdialog;

    /**
     * WeChat API handle, created in onCreate without an app id; wxpay registers it with the app id
     * returned by the server before each payment.
     */
    private IWXAPI api;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yanzheng);
        api = WXAPIFactory.createWXAPI(this, null);
        // Registration lets wxpayresult receive the WeChat payment result event; onDestroy undoes
        // it so the finished activity gets no more events.
        EventBus.getDefault().register(this);
        initView();
        // Runs after initView because its callback writes the fee into tv_khmoney, which initView
        // looks up.
        getSettings();
    }

    private void initView() {
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWZMsg();
            }
        });
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnBack.setOnClickListener(this);
        et_yanzheng_city = (EditText) findViewById(R.id.et_yanzheng_city);
        et_yanzheng_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(YanzhengActivity.this, CityoActivity.class);
                // Request code 200 is the one onActivityResult matches to fill in the chosen city
                // name.
                startActivityForResult(i, 200);
            }
        });
        iv_renzheng = (ImageView) findViewById(R.id.iv_yanzheng_renzheng);
        tv_dot1 = (TextView) findViewById(R.id.tv_yanzheng_dot1);
        tv_dot2 = (TextView) findViewById(R.id.tv_yanzheng_dot2);
        ll_paymsg = (LinearLayout) findViewById(R.id.ll_yanzheng_paymsg);
        ll_idmsg = (LinearLayout) findViewById(R.id.ll_yanzheng_idmsg);
        ll_khf = (LinearLayout) findViewById(R.id.ll_yanzheng_khf);
        btn_sure = (Button) findViewById(R.id.btn_yanzheng_sure);

        //不显示协议
        tv_agreement.setVisibility(View.GONE);

        // Status "0" means the fee is unpaid, so the payment panel and fee row are shown; any
        // other value, including a missing one read as the empty default, shows the identity form
        // instead.
        if (preferences.getString("status", "").equals("0")) {
            mBtnTitle.setText("骑行充值");
            iv_renzheng.setImageResource(R.mipmap.yanzheng_weishiming);
            ll_paymsg.setVisibility(View.VISIBLE);
            ll_idmsg.setVisibility(View.GONE);
            ll_khf.setVisibility(View.VISIBLE);
        } else {
            mBtnTitle.setText("实名认证");
            iv_renzheng.setImageResource(R.mipmap.yanzheng_yishiming);
            tv_dot1.setTextColor(getResources().getColor(R.color.color_normal));
            ll_paymsg.setVisibility(View.GONE);
            ll_idmsg.setVisibility(View.VISIBLE);
            ll_khf.setVisibility(View.GONE);
            btn_sure.setText("去认证");
            tv_agreement.setVisibility(View.GONE);
        }
        cb_wx = (CheckBox) findViewById(R.id.cb_yanzheng_wx);
        cb_wx.setOnCheckedChangeListener(this);
        cb_zfb = (CheckBox) findViewById(R.id.cb_yanzheng_zfb);
        cb_zfb.setOnCheckedChangeListener(this);
        btn_sure.setOnClickListener(this);

        et_name = (EditText) findViewById(R.id.et_yanzheng_name);
        et_idnum = (EditText) findViewById(R.id.et_yanzheng_idnum);

        // One watcher class serves both fields and checks both of them, so an edit in either field
        // re-evaluates whether the confirm button is enabled.
        et_name.addTextChangedListener(new EditTextWatcher());
        et_idnum.addTextChangedListener(new EditTextWatcher());

        tv_khmoney = (TextView) findViewById(R.id.tv_yanzheng_kfmoney);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yanzheng_sure:
                // The password check comes first, so a user without one always gets the password
                // dialog, whether the next step would be payment or verification.
                if (!preferences.getBoolean("hasPassword", false)) {  //是否设置过密码
                    initDailog();
                    yzmdialog.show();
                } else {
                    //是否需要充值
                    if (preferences.getString("status", "").equals("0")) {
                        monipay();
                    } else {
                        // The identity form is checked in order name, ID number, city; only the
                        // first empty field is reported, and idyanzheng runs only when all three
                        // hold text.
                        if (TextUtils.isNullorEmpty(et_name.getText().toString())) {
                            toastShow("请输入姓名");
                        } else if (TextUtils.isNullorEmpty(et_idnum.getText().toString())) {
                            toastShow("请输入身份证号码");
                        } else if (TextUtils.isNullorEmpty(et_yanzheng_city.getText().toString())) {
                            toastShow("请选择城市");
                        } else {
                            idyanzheng();
                        }
                    }

                }
                break;
            case R.id.bar_btn_back:
                finish();
                break;
        }
    }

    /**
     * Builds the password dialog; its two fields act as password and confirmation even though
     * their local names shadow the activity's name and ID fields.
     */
    private void initDailog() {
        View view = LayoutInflater.from(this).inflate(R.layout.yanzheng_dialog, null);
        this.yzmdialog = new Dialog(this, R.style.loading_dialog);
        EditText et_name = (EditText) view.findViewById(R.id.et_yanzhengdialog_name);
        EditText et_idnum = (EditText) view.findViewById(R.id.et_yanzhengdialog_idnum);
        Button btn_sure = (Button) view.findViewById(R.id.btn_yanzhengdialog_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reached only when both fields are empty; if just one is empty the next branch
                // reports a mismatch. Examples: "123456" twice passes to setzfnum, "12345" twice
                // fails the length check, and "" with "123456" is a mismatch.
                if (TextUtils.isNullorEmpty(et_name.getText().toString()) && TextUtils.isNullorEmpty(et_idnum.getText().toString())) {
                    toastShow("请输入完整信息");
                } else if (!et_name.getText().toString().equals(et_idnum.getText().toString())) {
                    toastShow("两次输入密码不一致");
                } else if (et_name.getText().toString().length() < 6 || et_idnum.getText().toString().length() < 6) {
                    toastShow("请将密码设置为6位数字");
                } else {
                    setzfnum(et_name.getText().toString());
                }
            }
        });
        ImageView iv_dismis = (ImageView) view.findViewById(R.id.iv_codedialog_dismis);
        iv_dismis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yzmdialog.dismiss();
            }
        });
        this.yzmdialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Back may close this dialog but a tap outside may not; clearing the two window flags lets
        // its fields take focus and bring up the soft keyboard.
        this.yzmdialog.setCancelable(true);
        this.yzmdialog.setCanceledOnTouchOutside(false);
        this.yzmdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Used by the result dialog: a first Back press (repeat count 0) is consumed, so Back does not
     * dismiss it, while all other key events, held-key repeats included, are passed on.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Fills one layout for either outcome; success closes the activity with result 1 when its
     * button is pressed, failure only closes the dialog so the user can edit and submit again.
     */
    private void initresultDailog(boolean issuccess) {
        View view = LayoutInflater.from(this).inflate(R.layout.yz_result_dialog, null);
        this.resultdialog = new Dialog(this, R.style.loading_dialog);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_yzresultdailog_title);
        ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_yzresultdailog_pic);
        Button btn_sure = (Button) view.findViewById(R.id.btn_yzresultdailog_sure);
        if (issuccess) {
            tv_title.setText("认证成功");
            tv_title.setTextColor(getResources().getColor(R.color.color_dark));
            iv_pic.setImageResource(R.mipmap.renzheng_success);
            btn_sure.setText("立即用车");
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resultdialog.dismiss();
                    // Result code 1 tells the calling screen that verification finished.
                    setResult(1);
                    finish();
                }
            });
        } else {
            tv_title.setText("认证失败");
            tv_title.setTextColor(getResources().getColor(R.color.text_main_3));
            iv_pic.setImageResource(R.mipmap.renzheng_fail);
            btn_sure.setText("重新认证");
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resultdialog.dismiss();
                }
            });
        }
        ImageView iv_dismis = (ImageView) view.findViewById(R.id.iv_codedialog_dismis);
        iv_dismis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultdialog.dismiss();
            }
        });
        this.resultdialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.resultdialog.setCancelable(true);
        this.resultdialog.setCanceledOnTouchOutside(false);
        this.resultdialog.setOnKeyListener(keylistener);
        this.resultdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }


    /**
     * Enables the confirm button only while both name and ID number are non-empty; the city field
     * is not watched and is checked in onClick instead.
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
            if (TextUtils.isNullorEmpty(et_name.getText().toString()) || TextUtils.isNullorEmpty(et_idnum.getText().toString())) {
                btn_sure.setEnabled(false);
            } else {
                btn_sure.setEnabled(true);
            }
        }
    }

    class EditTextWatcher1 implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isNullorEmpty(et_name.getText().toString()) || et_name.getText().toString().length() == 6) {
                if (et_name.getText().toString().length() > 6) {
                    et_name.setText(et_name.getText().toString().substring(0, 6));
                    et_name.setSelection(6);
                    toastShow("密码需设定为6位数字");
                }
            }
        }
    }

    class EditTextWatcher2 implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isNullorEmpty(et_idnum.getText().toString()) || et_idnum.getText().toString().length() == 6) {
                if (et_idnum.getText().toString().length() > 6) {
                    et_idnum.setText(et_idnum.getText().toString().substring(0, 6));
                    et_idnum.setSelection(6);
                    toastShow("密码需设定为6位数字");
                }
            }
        }
    }

    /**
     * Sends the new payment password signed with the MD5 of mobile followed by appKey. On status
     * 200 it stores hasPassword so the next confirm press goes on to payment or verification; on
     * any other status the dialog stays open and the server message is shown.
     */
    private void setzfnum(String paynum) {
        Map<String, String> params = new HashMap<>();
        params.put("password", paynum);
        params.put("mobile", preferences.getString("mobile", ""));
        params.put("sign", TextUtils.MD5(preferences.getString("mobile", "") + preferences.getString("appKey", "")));
        params.put("token", preferences.getString("token", ""));
        showProgressDialog();
        addSubscription(apiStores.SetPasswrod(params), new ApiCallback<GetCodeResult>() {
            @Override
            public void onSuccess(GetCodeResult model) {
                if (model.getStatus() == 200) {
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putBoolean("hasPassword", true);
                    // commit writes synchronously, so the flag is already stored when the dialog
                    // closes.
                    edit.commit();
                    yzmdialog.dismiss();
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
     * Builds the plain text for the verification signature by sorting the trimmed ID number,
     * trimmed name and trimmed appKey, then joining them with no separator.
     */
    private String px() {
        String px = "";
        List<String> list = new ArrayList<>();
        String idnum = et_idnum.getText().toString().trim();
        list.add(idnum);
        String name = et_name.getText().toString().trim();
        list.add(name);
        String appkey = preferences.getString("appKey", "").trim();
        list.add(appkey);
        // String.compareTo compares UTF-16 code units, so digits sort before uppercase letters and
        // uppercase before lowercase. Example: ID "110", name "Li", key "abc" sort to "110", "Li",
        // "abc" and give "110Liabc".
        Collections.sort(list, new MapComparator());
        for (String person : list) {
            px += person;
        }
        return px;
    }


    class MapComparator implements Comparator<String> {
        @Override
        public int compare(String lhs, String rhs) {
            return lhs.compareTo(rhs);
        }
    }

    /**
     * Submits name, ID number and city, all trimmed, with the signature from px and the token.
     */
    private void idyanzheng() {
        Map<String, String> params = new HashMap<>();
        params.put("name", et_name.getText().toString().trim());
        params.put("idCard", et_idnum.getText().toString().trim());
        params.put("agencyLocation", et_yanzheng_city.getText().toString().trim());
        //签名 MD5 (idcard、name、appkey 排序后拼接)
        params.put("sign", TextUtils.MD5(px()));
        params.put("token", preferences.getString("token", "").trim());
        showProgressDialog();
        addSubscription(apiStores.Approve(params), new ApiCallback<GetCodeResult>() {
            @Override
            public void onSuccess(GetCodeResult model) {
                if (model.getStatus() == 200) {
                    // The result is set before the dialog opens, so even closing the dialog with
                    // its X returns 1 to the caller once the activity finishes.
                    setResult(1);
                    SharedPreferences.Editor edit = preferences.edit();
                    // Any value other than "0" keeps the identity panel on later visits; "3" marks
                    // verification done.
                    edit.putString("status", "3");
                    edit.commit();
                    initresultDailog(true);
                    resultdialog.show();
                } else {
                    toastShow(model.getMessage());
                    // A non-200 status shows both the server message and the failure dialog, while
                    // onFailure below only shows a toast.
                    initresultDailog(false);
                    resultdialog.show();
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
     * Called after either payment channel succeeds: stores status "1" and switches the screen to
     * the identity panel without reopening the activity. The button is disabled until the field
     * watcher sees both name and ID number filled in.
     */
    private void paysuccesschangestate() {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("status", "1");
        edit.commit();
        mBtnTitle.setText("实名认证");
        iv_renzheng.setImageResource(R.mipmap.yanzheng_yishiming);
        tv_dot1.setTextColor(getResources().getColor(R.color.color_normal));
        btn_sure.setText("去认证");
        btn_sure.setEnabled(false);
        ll_paymsg.setVisibility(View.GONE);
        ll_idmsg.setVisibility(View.VISIBLE);
        ll_khf.setVisibility(View.GONE);

    }


    /**
     * Fetches settings only to show the account-creation amount; a non-200 status leaves the fee
     * text as it was and shows the message.
     */
    private void getSettings() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        showProgressDialog();
        addSubscription(apiStores.GetSettings(params), new ApiCallback<SettingResult>() {
            @Override
            public void onSuccess(SettingResult model) {
                if (model.getStatus() == 200) {
                    tv_khmoney.setText(model.getData().getCreateAccountAmount());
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
     * Asks the server to create the fee order for the selected channel. For Alipay the reply's
     * content is the order string passed to zfbpay; for WeChat the whole reply is passed to wxpay
     * to build the request.
     */
    private void monipay() {
        //骑行充值接口 payType  1 微信 2 支付宝
        Map<String, String> params = new HashMap<>();
        params.put("payType", paytype);
        params.put("token", preferences.getString("token", ""));
        showProgressDialog();
        addSubscription(apiStores.PayForRegister(params), new ApiCallback<PayForRegisterResult>() {
            @Override
            public void onSuccess(PayForRegisterResult model) {
                if (model.getStatus() == 200) {
                    //支付宝
                    if (paytype.equals("2")) {
                        zfbpay(model.getData().getContent());
                    } else {
                        wxpay(model);
                    }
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
     * Registers the server's app id, then compares the installed WeChat's supported API level with
     * the SDK's minimum for payment; below it, no request is sent.
     */
    private void wxpay(PayForRegisterResult model) {
        api.registerApp(model.getData().getAppId());
        boolean isPaySupported = api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        //检查是否支持微信支付
        if (!isPaySupported) {
            Toast.makeText(this, "您的微信版本太低，不支持支付功能", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "获取订单中...", Toast.LENGTH_SHORT).show();
            try {
                PayReq request = new PayReq();
                request.appId = model.getData().getAppId();
                request.partnerId = model.getData().getPartnerId();
                request.prepayId = model.getData().getPrepayId();
                // The package value is fixed, while every other request field comes from the
                // server's reply.
                request.packageValue = "Sign=WXPay";
                request.nonceStr = model.getData().getNoncestr();
                request.timeStamp = model.getData().getTimestamp();
                request.sign = model.getData().getSign();
                api.sendReq(request);
            } catch (Exception e) {
                Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Any Integer posted on the default EventBus arrives here on the main thread; 0 counts as
     * success and calls paysuccesschangestate, any other code only shows a failure toast.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void wxpayresult(Integer errCode) {
        if (errCode == 0) { //支付成功
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
            paysuccesschangestate();
        } else {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * payV2 blocks until the Alipay flow returns, so it runs on a new thread instead of the main
     * thread; its second argument asks the SDK to show its loading indicator.
     */
    private void zfbpay(String orderinfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(YanzhengActivity.this);
                Map<String, String> result = alipay.payV2(orderinfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // what = 1 is the case mHandler handles; the raw result map travels in obj.
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created during construction of the activity on the main thread, so handleMessage runs on
     * that thread and may update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus.equals("9000")) {
                        Toast.makeText(YanzhengActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        paysuccesschangestate();
                    } else {
                        Toast.makeText(YanzhengActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps exactly one checkbox checked. For example, checking WeChat unchecks Alipay, whose
     * listener then calls setChecked(true) on WeChat; WeChat is already checked, so no new event
     * fires and paytype ends as "1". Unchecking the only checked box re-checks the other in the
     * same way and sets its type.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_yanzheng_wx:
                if (isChecked) {
                    cb_zfb.setChecked(false);
                    paytype = "1";
                } else {
                    cb_zfb.setChecked(true);
                    paytype = "2";
                }
                break;

            case R.id.cb_yanzheng_zfb:
                if (isChecked) {
                    cb_wx.setChecked(false);
                    paytype = "2";
                } else {
                    cb_wx.setChecked(true);
                    paytype = "1";
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The city picker answers with result code 1 and a "cityname" extra; any other code leaves
        // the field unchanged.
        if (requestCode == 200 && resultCode == 1) {
            et_yanzheng_city.setText(data.getStringExtra("cityname"));
        }
    }


    /**
     * Requests the agreement document of type "9" and, on status 200, opens its URL from the reply
     * data in TotalWebActivity with a fixed title.
     */
    private void getWZMsg() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        params.put("type", "9");
        showProgressDialog();
        addSubscription(apiStores.GetInformationzcxy(params), new ApiCallback<GetCodeResult>() {
            @Override
            public void onSuccess(GetCodeResult model) {
                if (model.getStatus() == 200) {
                    //跳转到新界面
                    Intent i = new Intent(YanzhengActivity.this, TotalWebActivity.class);
                    i.putExtra("title", "骑行充值协议");
                    i.putExtra("url", model.getData());
                    startActivity(i);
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
}
