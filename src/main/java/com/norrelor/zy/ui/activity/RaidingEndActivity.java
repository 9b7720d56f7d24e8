/*
 * Shows the bill at the end of a ride and collects payment before the screen can be left. The
 * "ists" extra picks one of two payloads: a pushed MyReceiverResult or an
 * OrderUnPayNewResult.DataBean. initmsg or initmsgts fills the figures and starts a walking route
 * search, whose callback can replace a zero mileage. The pay button sends the payment string
 * carried in that same payload to WeChat or Alipay, depending on paytype. WeChat reports back
 * through EventBus and Alipay through a worker thread and mHandler, and either success ends with
 * result code 1.
 */
package com.norrelor.zy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.MyReceiverResult;
import com.norrelor.zy.entity.OrderUnPayNewResult;
import com.norrelor.zy.entity.PayResult;
import com.norrelor.zy.entity.WXBikeBuyResult;
import com.norrelor.zy.ui.activity.mywallet.MyYHQActivity;
import com.norrelor.zy.ui.activity.redwallet.OpenrwActivity;
import com.norrelor.zy.ui.base.BaseActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Map;

//骑行结束
public class RaidingEndActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnGetRoutePlanResultListener {
    private ImageButton mBtnBack;
    private Button btn_pay;
    private TextView tv_bikenum, tv_mails, tv_times, tv_totalmoney, tv_ycq, tv_yue, tv_yingfu, tv_selectpaytype;
    private CheckBox cb_zfb, cb_wx;
    private LinearLayout ll_ycq,ll_paytype;
    private TextView mBtnTitle;
    /**
     * Set only when the screen was opened without the "ists" flag; otherwise it stays null and
     * tsmsg holds the data.
     */
    private OrderUnPayNewResult.DataBean msg;
    private MyReceiverResult tsmsg;
    /**
     * Payment choice: "0" until a payment is needed, "1" for WeChat, "2" for Alipay; any value
     * other than "2" goes to WeChat when paying.
     */
    private String paytype = "0", orderId;
    private RoutePlanSearch mSearch = null;
    /**
     * Formats the payable amount with two decimals and at least one integer digit, so 1.5 becomes
     * "1.50".
     */
    DecimalFormat df = new DecimalFormat("######0.00");
    /**
     * ists selects the pushed payload; isneedpay defaults to true when the "needpay" extra is
     * absent and decides whether the button pays or just closes.
     */
    private boolean ists,isneedpay;//是否是推送的跳转
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raiding_end);
        // The search object must exist and have its listener before initmsg or initmsgts, because
        // both end by starting a walking search.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        ists = getIntent().getBooleanExtra("ists", false);
        isneedpay = getIntent().getBooleanExtra("needpay",true);
        // Registration happens later in wxpay with the app id taken from the order payload.
        api = WXAPIFactory.createWXAPI(this, null);
        // Registered before any payment starts so the WeChat result event can reach wxpayresult;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        if (ists){
            tsmsg = (MyReceiverResult) getIntent().getSerializableExtra("msg");
            orderId=tsmsg.getOrderId();
            initmsgts();
        }else {
            msg = (OrderUnPayNewResult.DataBean) getIntent().getSerializableExtra("msg");
            orderId = msg.getOrderId();
            initmsg();
        }
        // When opened without the push flag, tsmsg is null, so the call below throws and the catch
        // skips it; only the pushed payload can open the red-packet screen.
        try {
            //如果有红包，跳入到拆红包界面而不提示
            if (tsmsg.isRedBag()){
                // A red packet value of "0" counts as none even when the flag is set.
                if (!tsmsg.getRedBag().equals("0")){
                    Intent intent = new Intent(this,OpenrwActivity.class);
                    intent.putExtra("hongbaovalue",tsmsg.getRedBag());
                    intent.putExtra("maxhongbao",tsmsg.getMaxRedBag());
                    startActivity(intent);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("结束行程");
        mBtnBack.setOnClickListener(this);
        // Back button and title bar are hidden, and onBackPressed is empty, so the pay or confirm
        // button is the only way out.
        mBtnBack.setVisibility(View.GONE);
        RelativeLayout barly=(RelativeLayout) findViewById(R.id.barly);
        barly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        barly.setVisibility(View.INVISIBLE);
        tv_bikenum = (TextView) findViewById(R.id.tv_radingend_bikenum);
        tv_mails = (TextView) findViewById(R.id.tv_raidingend_mails);
        tv_times = (TextView) findViewById(R.id.tv_raidingend_times);
        tv_totalmoney = (TextView) findViewById(R.id.tv_radingend_totalmoney);
        tv_ycq = (TextView) findViewById(R.id.tv_radingend_ycq);
        tv_yue = (TextView) findViewById(R.id.tv_radingend_yue);
        tv_yingfu = (TextView) findViewById(R.id.tv_radingend_yingfu);
        cb_wx = (CheckBox) findViewById(R.id.cb_radingend_wx);
        cb_zfb = (CheckBox) findViewById(R.id.cb_radingend_zfb);
        cb_wx.setOnCheckedChangeListener(this);
        cb_zfb.setOnCheckedChangeListener(this);
        btn_pay = (Button) findViewById(R.id.btn_radingend_pay);
        btn_pay.setOnClickListener(this);
        //不需要支付时按钮显示确定
        if (!isneedpay){
            btn_pay.setText("确定");
        }
        tv_selectpaytype = (TextView) findViewById(R.id.tv_rading_selectpaytype);
        ll_paytype = (LinearLayout) findViewById(R.id.ll_rading_paytype);
        ll_ycq = (LinearLayout) findViewById(R.id.ll_radingend_ycq);
        ll_ycq.setOnClickListener(this);
    }

    //覆盖掉不让返回
    @Override
    public void onBackPressed() {
    }

    /**
     * Builds start and end nodes from the order's coordinates and requests a walking route; the
     * answer arrives asynchronously in onGetWalkingRouteResult.
     */
    private void getdis() {
        PlanNode stNode = PlanNode.withLocation(new LatLng(msg.getStartLatitude(), msg.getStartLongitude()));
        PlanNode enNode = PlanNode.withLocation(new LatLng(msg.getEndLatitude(), msg.getEndLongitude()));
        mSearch.walkingSearch((new WalkingRoutePlanOption())
                .from(stNode)
                .to(enNode));
    }
    private void getdists() {
        // Pushed coordinates arrive as strings and are parsed here; a non-numeric value throws
        // from onCreate.
        PlanNode stNode = PlanNode.withLocation(new LatLng(Double.parseDouble(tsmsg.getStartLatitude()), Double.parseDouble(tsmsg.getStartLongitude())));
        PlanNode enNode = PlanNode.withLocation(new LatLng(Double.parseDouble(tsmsg.getEndLatitude()), Double.parseDouble(tsmsg.getEndLongitude())));
        mSearch.walkingSearch((new WalkingRoutePlanOption())
                .from(stNode)
                .to(enNode));
    }
    private void initmsg() {
        tv_bikenum.setText(msg.getPlateNumber());
        tv_mails.setText(msg.getMileage() + "");
        tv_times.setText(msg.getMinutes() + "");
        tv_totalmoney.setText(msg.getTotalAmount() + "");
        tv_ycq.setText(msg.getPackageAmount() + "");
        tv_yue.setText(msg.getWalletAmount() + "");
        // Payable is total minus package amount minus wallet balance, e.g. 5.0 − 2.0 − 1.5 gives
        // "1.50".
        tv_yingfu.setText(df.format(msg.getTotalAmount() - msg.getPackageAmount() - msg.getWalletAmount()));
        // The payment choice is only shown when the order says payment is needed, and WeChat
        // becomes the default; otherwise paytype stays "0".
        if (msg.isNeedPay()){
            tv_selectpaytype.setVisibility(View.VISIBLE);
            ll_paytype.setVisibility(View.VISIBLE);
            paytype="1";
        }
        getdis();
    }
    private void initmsgts(){
        tv_bikenum.setText(tsmsg.getPlateNumber());
        tv_mails.setText(tsmsg.getMileage() + "");
        tv_times.setText(tsmsg.getMinutes() + "");
        tv_totalmoney.setText(tsmsg.getTotalAmount() + "");
        tv_ycq.setText(tsmsg.getPackageAmount() + "");
        tv_yue.setText(tsmsg.getWalletAmount() + "");
        tv_yingfu.setText(df.format(tsmsg.getTotalAmount() - tsmsg.getPackageAmount() - tsmsg.getWalletAmount()));
        if (tsmsg.isNeedPay()){
            tv_selectpaytype.setVisibility(View.VISIBLE);
            ll_paytype.setVisibility(View.VISIBLE);
            paytype="1";
        }
        getdists();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_radingend_ycq:
                startActivity(new Intent(this, MyYHQActivity.class));
                break;
            case R.id.btn_radingend_pay:
                // Without payment, result code 1 is returned at once, the same code a successful
                // payment returns.
                if (!isneedpay) {
                    setResult(1);
                    finish();
                }else {
                    if (ists)
                        endradingts();
                    else
                        endrading();
                }
                break;
            case R.id.bar_btn_back:
                finish();
                break;
        }
    }

    private void endrading() {
        // Only "2" goes to Alipay; "1" and the initial "0" both fall through to WeChat.
        if (paytype.equals("2")) {
            zfbpay(msg.getAlipay());
            return;
        }
        wxpay(msg.getWeChat());
    }
    private void endradingts() {
        if (paytype.equals("2")) {
            zfbpay(tsmsg.getAlipay());
            return;
        }
        wxpay(tsmsg.getWeChat());
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Keeps the two boxes acting like a radio group: checking one unchecks the other and
        // unchecking one checks the other. The nested listener call that setChecked triggers sets
        // the same paytype, and setting an unchanged state fires nothing, so this does not loop.
        switch (compoundButton.getId()) {
            case R.id.cb_radingend_wx:
                if (b) {
                    cb_zfb.setChecked(false);
                    paytype = "1";
                } else {
                    cb_zfb.setChecked(true);
                    paytype = "2";
                }
                break;
            case R.id.cb_radingend_zfb:
                if (b) {
                    cb_wx.setChecked(false);
                    paytype = "2";
                } else {
                    cb_wx.setChecked(true);
                    paytype = "1";
                }
                break;
        }
    }

    private IWXAPI api;

    //微信支付
    private void wxpay(String modelmsg) {
        // The WeChat payload is a JSON string holding a signed prepay order; every PayReq field
        // comes from it except the fixed package value.
        final WXBikeBuyResult model = new Gson().fromJson(modelmsg, WXBikeBuyResult.class);
        api.registerApp(model.getAppId());
        // Payment is only attempted when the installed WeChat supports the pay API level;
        // otherwise a toast is shown and nothing is sent.
        boolean isPaySupported = api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        if (!isPaySupported) {
            Toast.makeText(this, "您的微信版本太低，不支持支付功能", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "获取订单中...", Toast.LENGTH_SHORT).show();
            try {
                final PayReq request = new PayReq();
                request.appId = model.getAppId();
                request.partnerId = model.getPartnerId();
                request.prepayId = model.getPrepayId();
                request.packageValue = "Sign=WXPay";
                request.nonceStr = model.getNoncestr();
                request.timeStamp = model.getTimestamp();
                request.sign = model.getSign();
                // sendReq only hands the request to WeChat; the outcome arrives later as an
                // Integer event handled by wxpayresult.
                api.sendReq(request);
            } catch (Exception e) {
                Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    //微信回调
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void wxpayresult(Integer errCode) {
        // Any Integer posted on the default bus while this screen is registered lands here; 0
        // means success and any other code is treated as failure.
        if (errCode == 0) {
            paysuccess();
        } else {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    //支付宝支付
    private void zfbpay(final String orderinfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the Alipay flow finishes, so it runs on this worker thread
                // and the result map is posted to mHandler for the main thread.
                PayTask alipay = new PayTask(RaidingEndActivity.this);
                Map<String, String> result = alipay.payV2(orderinfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                // what = 1 is the only code mHandler handles; the map travels in obj.
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //支付宝
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only status "9000" counts as paid; resultInfo is read but not checked here.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus.equals("9000")) {
                        paysuccess();
                    } else {
                        // 其他值均视为支付失败
                        Toast.makeText(RaidingEndActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    //支付成功
    private void paysuccess() {
        // Result code 1 tells the launching screen the ride was settled, whether by payment or by
        // confirm.
        setResult(1);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the route search so no late result reaches a destroyed activity.
        mSearch.destroy();
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        // Only the first route line is used, and only when the search reported no error.
        if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            WalkingRouteLine walkingRouteLine = walkingRouteResult.getRouteLines().get(0);
            // The estimate replaces mileage only if the displayed text is exactly "0".
            if (tv_mails.getText().toString().equals("0"))
                tv_mails.setText(walkingRouteLine.getDistance() / 1000 + "." + String.format(Locale.US, "%03d", walkingRouteLine.getDistance() % 1000));
        }
    }

    /**
     * The route listener interface requires these callbacks; only walking searches are issued, so
     * the others are left empty.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }
}
