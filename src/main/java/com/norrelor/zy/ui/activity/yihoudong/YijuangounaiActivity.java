/*
 * Loads purchasable package types from the server when created and lists them in a grid, with the
 * first one preselected. The totals for bought count, given count and price are the entered
 * quantity multiplied by the selected package's values. The quantity comes from an edit field that
 * the minus and plus buttons also change, and two checkboxes act as an exclusive pair that sets
 * paytype. Paying sends typeId and count to the server, whose reply feeds either Alipay's PayTask
 * or a WeChat PayReq. Both success paths end in paysuccess: the Alipay result comes back through
 * mHandler, and the WeChat result arrives as an Integer event on EventBus.
 */
package com.norrelor.zy.ui.activity.yihoudong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.GetCodeResult;
import com.norrelor.zy.entity.PayResult;
import com.norrelor.zy.entity.PayYiQuanResult;
import com.norrelor.zy.entity.PayYiQuanTypeResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.activity.web.TotalWebActivity;
import com.norrelor.zy.ui.adapter.YiQuanChongZhiListAdapter;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.ui.view.MyGridListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YijuangounaiActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView zengyiquanzongcount, buyyiquanzongcount, buyyiquanzongjiage;
    private EditText et_numbershow;
    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private CheckBox cb_wx;
    private CheckBox cb_zfb;
    private Button btn_zhifu;
    private boolean isformmaincz;
    private MyGridListView gv_list;
    private YiQuanChongZhiListAdapter chongZhiListAdapter;
    private TextView tv_jian, tv_jia;
    /**
     * Read in chongzhi: "2" routes the order to zfbpay, anything else to wxpay; starts as "1".
     */
    private String paytype = "1";
    /**
     * Quantity bought; starts at 1, and the minus button and text watcher keep it from going below
     * zero.
     */
    private int zrnum = 1;
    /**
     * Id of the selected package, sent to the server as typeId.
     */
    private int chongzhiid;
    private String payamont;
    private TextView zhouyidanchehuodongxieyi;
    /**
     * Per-unit price, bought count and given count of the selected package, multiplied by zrnum in
     * datashuaxin.
     */
    private double shijijineone = 0;
    private int goumaiyigenum = 0, goumaiyigezengsongnum = 0;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before the request starts and before listeners are attached, because
        // both the callbacks and the listeners use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yijuangounai);
        api = WXAPIFactory.createWXAPI(this, null);
        EventBus.getDefault().register(this);
        initView();
        setbuyinfo();
        initListener();
    }

    /**
     * 设置点击事件
     */
    private void initListener() {
        cb_wx.setOnCheckedChangeListener(this);
        cb_zfb.setOnCheckedChangeListener(this);
        zhouyidanchehuodongxieyi.setOnClickListener(this);
        tv_jia.setOnClickListener(this);
        tv_jian.setOnClickListener(this);
        et_numbershow.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (et_numbershow.getText().toString().length() < 1) {

                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, or a value parsed below zero, sets zrnum to 0 and disables minus;
                // typing "3" sets zrnum to 3 and enables both buttons.
                if (et_numbershow.getText().toString().length() >= 1 && Integer.parseInt(et_numbershow.getText().toString()) >= 0) {
                    tv_jia.setEnabled(true);
                    tv_jian.setEnabled(true);
                    zrnum = Integer.parseInt(et_numbershow.getText().toString());
                    if (zrnum == 0) {
                        tv_jian.setEnabled(false);
                    }
                    // Keeps the cursor at the end after each edit, including edits made by the
                    // plus and minus buttons.
                    et_numbershow.setSelection(s.length());
                } else {
                    tv_jian.setEnabled(false);
                    zrnum = 0;
                    et_numbershow.setSelection(s.length());
                }
                // Every text change, whether typed or set by a button, refreshes the totals here.
                datashuaxin();
            }
        });
    }

    /**
     * 初始化View
     */
    private void initView() {
        et_numbershow = (EditText) findViewById(R.id.et_zr_numshow);
        // 公共部分设置title层
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("翼券购买");
        mBtnBack.setOnClickListener(this);
        gv_list = (MyGridListView) findViewById(R.id.gv_chongzhi_list);
        cb_wx = (CheckBox) findViewById(R.id.cb_chongzhi_wx);
        cb_zfb = (CheckBox) findViewById(R.id.cb_chongzhi_zfb);
        btn_zhifu = (Button) findViewById(R.id.btn_chongzhiactivity_zhifu);
        btn_zhifu.setEnabled(true);
        btn_zhifu.setOnClickListener(this);
        zhouyidanchehuodongxieyi = findViewById(R.id.zhouyidanchehuodongxieyi);
        tv_jian = (TextView) findViewById(R.id.tv_zr_jian);
        tv_jia = (TextView) findViewById(R.id.tv_zr_jia);
        buyyiquanzongcount = findViewById(R.id.buyyiquanzongcount);
        zengyiquanzongcount = findViewById(R.id.zengyiquanzongcount);
        buyyiquanzongjiage = findViewById(R.id.buyyiquanzongjiage);
    }

    private void setbuyinfo() {
        Map<String, String> params = new HashMap<>();
        // The token comes from shared preferences and is an empty string if none is stored.
        params.put("token", preferences.getString("token", ""));
        showProgressDialog();
        addSubscription(apiStores.PayYiQuanType(params), new ApiCallback<PayYiQuanTypeResult>() {
            @Override
            public void onSuccess(PayYiQuanTypeResult model) {
                // Only status 200 fills the grid; any other status just shows the server message.
                if (model.getStatus() == 200) {
                    initList(model);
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
     * 初始化列表
     *
     * @param model
     */
    private void initList(PayYiQuanTypeResult model) {
        // Copied into a final local so the click listener can read the package values by position.
        final List<PayYiQuanTypeResult.DataBean> list = new ArrayList<>();
        list.addAll(model.getData());

        chongZhiListAdapter = new YiQuanChongZhiListAdapter(this, list);
        gv_list.setAdapter(chongZhiListAdapter);
        gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                shijijineone = list.get(position).getRealMoney();
                goumaiyigenum = list.get(position).getPayCount();
                goumaiyigezengsongnum = list.get(position).getGivenCount();
                TextView tv_amont = (TextView) view.findViewById(R.id.tv_itemchongzhi_p);
                payamont = tv_amont.getTag().toString();
                btn_zhifu.setEnabled(true);
                // The id is read from the clicked row view's tag, not from list, and setpreid
                // passes it to the adapter for its selected state.
                chongzhiid = Integer.parseInt(view.getTag().toString());
                chongZhiListAdapter.setpreid(chongzhiid);
                datashuaxin();
            }
        });
        // Preselects the first package so that typeId and the totals are set before any click;
        // with empty data nothing is selected and chongzhiid stays 0.
        if (list != null && list.size() > 0) {
            chongzhiid = list.get(0).getId();
            shijijineone = list.get(0).getRealMoney();
            goumaiyigenum = list.get(0).getPayCount();
            goumaiyigezengsongnum = list.get(0).getGivenCount();
            chongZhiListAdapter.setpreid(chongzhiid);
            datashuaxin();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking one box checks the other, so one payment choice stays selected. Each
        // setChecked on the other box fires this listener again only if its state really changes.
        // For example, checking WeChat unchecks Alipay, and that callback then sets paytype back
        // to "1".
        switch (buttonView.getId()) {
            case R.id.cb_chongzhi_wx:
                if (isChecked) {
                    cb_zfb.setChecked(false);
                    paytype = "1";
                } else {
                    cb_zfb.setChecked(true);
                    paytype = "2";
                }
                break;
            case R.id.cb_chongzhi_zfb:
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chongzhiactivity_zhifu:
                chongzhi();
                break;
            case R.id.tv_zr_jian:
                // At zero the minus button only disables itself; otherwise the new text goes
                // through the text watcher, which updates zrnum and the totals.
                if (zrnum == 0) {
                    tv_jian.setEnabled(false);
                } else {
                    zrnum--;
                    et_numbershow.setText("" + zrnum);
                    et_numbershow.setSelection(et_numbershow.getText().toString().length());
                }
                break;
            case R.id.tv_zr_jia:
                // No upper bound is applied here; setText triggers the text watcher, which
                // refreshes the totals.
                zrnum++;
                et_numbershow.setText("" + zrnum);
                et_numbershow.setSelection(et_numbershow.getText().toString().length());
                break;
            case R.id.zhouyidanchehuodongxieyi:
                getWZMsg();
                break;
            case R.id.bar_btn_back:
                finish();
                break;
        }
    }

    private void chongzhi() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        // typeId and count are sent as strings taken from the current selection and quantity.
        params.put("typeId", chongzhiid + "");
        params.put("count", zrnum + "");
        showProgressDialog();
        addSubscription(apiStores.PayYiQuan(params), new ApiCallback<PayYiQuanResult>() {
            @Override
            public void onSuccess(PayYiQuanResult model) {
                if (model.getStatus() == 200) {
                    // paytype decides which part of the reply is used, either the Alipay order
                    // string or the WeChat request fields.
                    if (paytype.equals("2")) {
                        zfbpay(model.getData().getAlipay());
                    } else {
                        wxpay(model.getData().getWeChatPay());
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

    private void wxpay(PayYiQuanResult.DataBean.WeChatPayBean model) {
        // The app id from the server reply is registered before the version check and before the
        // request.
        api.registerApp(model.getAppId());

        // 微信支付所需的最低 API 版本
        boolean isPaySupported = (api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT) ? true : false;
        // If the installed WeChat is too old, only a toast is shown and no request is sent.
        if (!isPaySupported) {
            Toast.makeText(YijuangounaiActivity.this, "您的微信版本太低，不支持支付功能", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(YijuangounaiActivity.this, "获取订单中...", Toast.LENGTH_SHORT).show();
            try {
                PayReq req = new PayReq();
                req.appId = model.getAppId();
                req.partnerId = model.getPartnerId();
                req.prepayId = model.getPrepayId();
                req.packageValue = model.getPackageX();
                req.nonceStr = model.getNoncestr();
                req.timeStamp = model.getTimestamp();
                req.sign = model.getSign();
                // sendReq only hands the request off; the outcome comes back later through
                // wxpayresult.
                api.sendReq(req);
            } catch (Exception e) {
                Toast.makeText(YijuangounaiActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Receives Integer events from EventBus on the main thread, and the event's value is the
     * WeChat result code.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void wxpayresult(Integer errCode) {
        // Zero leads to paysuccess; any other code shows a failure toast and leaves the activity
        // open.
        if (errCode == 0) {
            paysuccess();
        } else {
            Toast.makeText(YijuangounaiActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 支付宝支付
     */
    private void zfbpay(final String orderinfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(YijuangounaiActivity.this);
                // payV2 blocks until the payment flow ends, so this runs on its own thread and
                // passes the result map back in a Message.
                Map<String, String> result = alipay.payV2(orderinfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The what value that marks Alipay result messages for mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created while the activity is being built, so it handles messages on the main thread, where
     * the toast and activity changes are allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    // 判断resultStatus 为9000则代表支付成功
                    if (payResult.getResultStatus().equals("9000")) {
                        paysuccess();
                    } else {
                        Toast.makeText(YijuangounaiActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * 获取翼券服务协议
     */
    private void getWZMsg() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        // type "7" selects the document the server returns; its data is a URL opened in
        // TotalWebActivity.
        params.put("type", "7");
        showProgressDialog();
        addSubscription(apiStores.GetInformationzcxy(params), new ApiCallback<GetCodeResult>() {
            @Override
            public void onSuccess(GetCodeResult model) {
                if (model.getStatus() == 200) {
                    Intent i = new Intent(YijuangounaiActivity.this, TotalWebActivity.class);
                    i.putExtra("title", "翼券服务协议");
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

    /**
     * 支付成功，跳转到购买成功页面
     */
    private void paysuccess() {
        // Shared by both payment paths: it opens the success page, sets result code 1 for the
        // caller, and posts the "yiquan3buyok" string event for other subscribers before closing.
        Intent intent = new Intent(YijuangounaiActivity.this, YiQuanbuyokActivity.class);
        startActivity(intent);
        setResult(1);
        EventBus.getDefault().post("yiquan3buyok");
        finish();

    }

    /**
     * Example: zrnum 3, payCount 10, givenCount 2 and realMoney 9.9 show 30, 6 and "29.70"; the
     * price is formatted to two decimals in the default locale.
     */
    private void datashuaxin() {
        buyyiquanzongcount.setText(zrnum * goumaiyigenum + "");
        zengyiquanzongcount.setText(zrnum * goumaiyigezengsongnum + "");
        buyyiquanzongjiage.setText(String.format("%.2f", zrnum * shijijineone));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }
}
