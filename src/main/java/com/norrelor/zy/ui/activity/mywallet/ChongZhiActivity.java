/*
 * Lets the user pick a recharge package from a server-supplied grid, choose WeChat Pay or Alipay,
 * and pay. onCreate registers with EventBus and loads the packages through getMsg. Tapping a cell
 * records chongzhiid and payamont and enables the pay button. The pay button calls chongzhi, which
 * has the server create the order and passes the response to wxpay or zfbpay according to paytype.
 * A successful payment on either path reaches paysuccess, which opens CZSuccessActivity for
 * request 400, and onActivityResult maps that screen's result onto this activity's own result.
 * onDestroy undoes the EventBus registration.
 */
package com.norrelor.zy.ui.activity.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.ChongZhiListResult;
import com.norrelor.zy.entity.GetCodeResult;
import com.norrelor.zy.entity.PayForRegisterResult;
import com.norrelor.zy.entity.PayResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.activity.web.TotalWebActivity;
import com.norrelor.zy.ui.adapter.ChongZhiListAdapter;
import com.norrelor.zy.ui.base.BaseActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/***
 * 充值界面
 */
public class ChongZhiActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private GridView gv_list;
    private CheckBox cb_wx;
    private CheckBox cb_zfb;
    private Button btn_zhifu;
    private ChongZhiListAdapter chongZhiListAdapter;
    private String payamont;
    /**
     * Only "1" and "2" are ever assigned. onCheckedChanged keeps the value in step with the two
     * check boxes, and chongzhi sends it as payType.
     */
    private String paytype="1";//支付类型（1微信户2支付宝）
    /**
     * Stays 0 until a grid cell is tapped. The item click handler is the only place that sets it,
     * and it also enables the pay button there.
     */
    private int chongzhiid;//充值id
    private IWXAPI api;
    /**
     * True only when the caller passed the "isformmaincz" extra as true. It changes how
     * onActivityResult handles the success screen's result codes.
     */
    private boolean isformmaincz;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is created with a null app id. wxpay registers the id from the server
        // response before each payment.
        api = WXAPIFactory.createWXAPI(this, null);
        // Registering lets wxpayresult receive the Integer payment result posted on the EventBus.
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        isformmaincz=getIntent().getBooleanExtra("isformmaincz",false);
        setContentView(R.layout.activity_chong_zhi);
        initView();
        getMsg();
        xieyi = (TextView) findViewById(R.id.xieyi);
        xieyi.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         // getWZMsg fetches the page URL for this document type
                                         // and opens it in TotalWebActivity under the given title.
                                         getWZMsg("9","骑行充值协议");
                                     }
                                 }
        );
    }

    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("充值");
        mBtnBack.setOnClickListener(this);
        gv_list = (GridView) findViewById(R.id.gv_chongzhi_list);
        cb_wx = (CheckBox) findViewById(R.id.cb_chongzhi_wx);
        cb_wx.setOnCheckedChangeListener(this);
        cb_zfb = (CheckBox) findViewById(R.id.cb_chongzhi_zfb);
        cb_zfb.setOnCheckedChangeListener(this);
        btn_zhifu = (Button) findViewById(R.id.btn_chongzhiactivity_zhifu);
        btn_zhifu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bar_btn_back:
                finish();
                break;
            case R.id.btn_chongzhiactivity_zhifu:
                chongzhi();
                break;
        }
    }

    /**
     * 充值
     */
    private void chongzhi() {
        // Sends the stored token, the selected package id and the pay type. On status 200 the
        // response data is the order: for Alipay its content string goes to zfbpay, and for WeChat
        // the signed fields go to wxpay. Any other status shows the server's message.
        Map<String, String> params = new HashMap();
        params.put("token", preferences.getString("token", ""));
        params.put("id", chongzhiid + "");
        params.put("payType", paytype);
        showProgressDialog();
        addSubscription(apiStores.SaveRecharge(params), new ApiCallback<PayForRegisterResult>() {
            @Override
            public void onSuccess(PayForRegisterResult model) {
                if(model.getStatus()==200){
                    // Any pay type other than "2" goes to WeChat, which matches paytype's default
                    // of "1".
                    if(paytype.equals("2")){
                        zfbpay(model.getData().getContent());
                    }else {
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
     * 获取充值列表
     */
    private void getMsg() {
        // Loads the recharge packages using the user's token. Status 200 builds the grid; anything
        // else shows the server's message.
        Map<String, String> params = new HashMap();
        params.put("token", preferences.getString("token", ""));
        showProgressDialog();
        addSubscription(apiStores.GetRechargeList(params), new ApiCallback<ChongZhiListResult>() {
            @Override
            public void onSuccess(ChongZhiListResult model) {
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
     * @param model
     */
    private void initList(ChongZhiListResult model) {
        chongZhiListAdapter = new ChongZhiListAdapter(ChongZhiActivity.this, model.getData());
        gv_list.setAdapter(chongZhiListAdapter);
        gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each cell carries two tags. The amount view's tag holds the amount string that
                // is later passed to the success screen. The cell view's tag holds the package id,
                // which has to parse as an integer or parseInt throws.
                TextView tv_amont = (TextView) view.findViewById(R.id.tv_itemchongzhi_p);
                payamont=tv_amont.getTag().toString();
                btn_zhifu.setEnabled(true);
                chongzhiid= Integer.parseInt(view.getTag().toString());
                chongZhiListAdapter.setpreid(chongzhiid);
            }
        });
    }

    //充值成功
    private void paysuccess(){
        // Result 1 is recorded before the success screen starts, so it stands even when
        // onActivityResult later sets nothing, for example when that screen is left with its back
        // button.
        setResult(1);
//返回的界面
        Intent intent = new Intent(ChongZhiActivity.this, CZSuccessActivity.class);
        intent.putExtra("payamont",payamont);
        // onActivityResult matches on request code 400.
        startActivityForResult(intent, 400);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For result 1: when this screen was opened from the main screen, MyWalletActivity4 is
        // started and this activity stays open with result 1; otherwise it finishes with 1. For
        // result 2: it finishes with 1 when opened from the main screen, and with 2 otherwise. Any
        // other code leaves this activity open.
        if (requestCode == 400 && resultCode == 1) {
            if(isformmaincz) {
                startActivity(new Intent(ChongZhiActivity.this, MyWalletActivity4.class));
                setResult(1);
            }else {
                setResult(1);
                finish();
            }
        } else if (requestCode == 400 && resultCode == 2) {
            if(isformmaincz) {
                setResult(1);
                finish();
            }else {
                setResult(2);
                finish();
            }
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The two boxes work as an exclusive pair: checking one unchecks the other, and unchecking
        // one checks the other. Each setChecked re-enters this method for the other box, but it
        // assigns the same paytype, and the first box is already in the matching state, so no
        // further callback fires. After any user toggle the boxes are in opposite states and
        // paytype follows the checked one.
        switch (buttonView.getId()) {
            case R.id.cb_chongzhi_wx:
                if(isChecked){
                    cb_zfb.setChecked(false);
                    paytype="1";
                }else {
                    cb_zfb.setChecked(true);
                    paytype="2";
                }
                break;
            case R.id.cb_chongzhi_zfb:
                if(isChecked){
                    cb_wx.setChecked(false);
                    paytype="2";
                }else {
                    cb_wx.setChecked(true);
                    paytype="1";
                }

                break;
        }
    }

    private TextView xieyi;


    private void wxpay(PayForRegisterResult model) {
        // The app id comes from the server response, so registration happens on every payment
        // rather than at creation.
        api.registerApp(model.getData().getAppId());
        // 微信支付所需的最低 SDK 版本
        boolean isPaySupported = api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        // If the installed WeChat reports an API level below the SDK's pay minimum, no request is
        // sent and the user only sees a notice.
        if (!isPaySupported) {
            Toast.makeText(this, "您的微信版本太低，不支持支付功能", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "获取订单中...", Toast.LENGTH_SHORT).show();
            try {
                PayReq request = new PayReq();
                request.appId=model.getData().getAppId();
                request.partnerId = model.getData().getPartnerId();
                request.prepayId = model.getData().getPrepayId();
                // This is the fixed package value the WeChat SDK expects for app payments. The
                // other fields are the server-signed order and are passed through unchanged.
                request.packageValue = "Sign=WXPay";
                request.nonceStr = model.getData().getNoncestr();
                request.timeStamp = model.getData().getTimestamp();
                request.sign = model.getData().getSign();
                // The outcome is not returned here. wxpayresult handles an Integer error code
                // posted on the EventBus.
                api.sendReq(request);
            } catch (Exception e) {
                Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void wxpayresult(Integer errCode) {
        // Only 0 counts as success and leads to paysuccess; any other code shows a failure toast.
        if (errCode == 0) {
            paysuccess();
        } else {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 支付宝支付
     *
     * @param orderinfo
     */
    private void zfbpay(final String orderinfo) {

        // PayTask.payV2 blocks while Alipay runs, so it is called on a new thread. The result map
        // is posted back to mHandler as message 1.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ChongZhiActivity.this);
                Map<String, String> result = alipay.payV2(orderinfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The handler is built with the no-argument constructor while the activity is being
     * constructed, so it is bound to the main thread's looper. The pay thread's message is
     * therefore handled on the main thread, where the UI can be touched.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only the status "9000" counts as success and leads to paysuccess; every
                    // other status shows a failure toast.
                    if (resultStatus.equals("9000")) {
                        paysuccess();
                    }else {
                        Toast.makeText(ChongZhiActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
    protected void onDestroy() {
        super.onDestroy();
        // This matches the register call in onCreate, so the destroyed activity stops receiving
        // payment events.
        EventBus.getDefault().unregister(this);
    }
    /***
     * 获取文字信息
     */
    private void getWZMsg(final String type, final String name) {
        // Sends the token and the document type. On status 200 the response data becomes the page
        // URL for TotalWebActivity, with name as the page title.
        Map<String, String> params = new HashMap();
        params.put("token", preferences.getString("token", ""));
        params.put("type", type);

        showProgressDialog();
        addSubscription(apiStores.GetInformationzcxy(params), new ApiCallback<GetCodeResult>() {
            @Override
            public void onSuccess(GetCodeResult model) {
                if (model.getStatus() == 200) {
                    Intent i = new Intent(ChongZhiActivity.this, TotalWebActivity.class);
                    i.putExtra("title", name);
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
