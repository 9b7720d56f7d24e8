/*
 * Lets the user pick bikes from a server list, keeps a running selection and price total, then
 * creates an order for the chosen bike ids and pays it through WeChat or Alipay. onCreate loads
 * the list through getMsg. Each grid tap toggles one bike in presstag, pressnumber and pressid,
 * then updates totalprice and the buy button. buybike sends the ids and hands the order data to
 * wxpay or zfbpay according to paytype. WeChat outcomes arrive as an EventBus Integer in
 * wxpayresult and Alipay outcomes through mHandler; a success on either path ends in paysuccess.
 */
package com.norrelor.zy.ui.activity.mybike;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.BuyBikeListResult;
import com.norrelor.zy.entity.BuyBikeResult;
import com.norrelor.zy.entity.PayResult;
import com.norrelor.zy.entity.WXBikeBuyResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.adapter.BuyBikeListAdapter;
import com.norrelor.zy.ui.adapter.YiXuanBikeListAdapter;
import com.norrelor.zy.ui.base.BaseActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购买单车界面
 *
 */
public class BuyBikeActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Created in onCreate with no app id; wxpay registers the id taken from the order before it
     * sends a request.
     */
    private IWXAPI api;
    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    //我的单车列表
    private GridView gv_list;
    //已选中提示布局
    private LinearLayout ll_yixuan;
    private GridView gv_yixuan;
    private BuyBikeListAdapter myBikeAdapter;
    private YiXuanBikeListAdapter yiXuanBikeListAdapter;
    private TextView tv_buynum;
    private TextView tv_totalmoney;
    private CheckBox cb_wx;
    private CheckBox cb_zfb;
    private Button btn_buy;
    /**
     * Maps each selected bike id (the row view's tag) to its price; whether an id is a key here
     * decides if a tap adds or removes that bike.
     */
    private HashMap<String, Double> presstag = new HashMap<>();
    /**
     * Displayed numbers of the selected bikes, in tap order; this same list backs the
     * selected-bikes grid adapter and gives the count shown in tv_buynum.
     */
    private List<String> pressnumber = new ArrayList<>();
    /**
     * Selected bike ids in tap order, sent as bicycleIds when the order is created.
     */
    private List<String> pressid = new ArrayList<>();
    /**
     * Sum of the selected prices, rounded to cents after every tap.
     */
    private double totalprice = 0;
    /**
     * "1" means WeChat and "2" means Alipay; onCheckedChanged keeps it in step with the
     * checkboxes.
     */
    private String paytype = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_bike);
        api = WXAPIFactory.createWXAPI(this, null);
        // Needed for wxpayresult to receive WeChat results; onDestroy undoes it.
        EventBus.getDefault().register(this);
        initView();
        getMsg();
    }

    /**
     * 初始化UI控件
     */
    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("我的单车");
        mBtnBack.setOnClickListener(this);

        gv_list = (GridView) findViewById(R.id.gv_buybike_list);
        ll_yixuan = (LinearLayout) findViewById(R.id.ll_buybike_yixuan);
        gv_yixuan = (GridView) findViewById(R.id.gv_buybike_yxlist);

        tv_buynum = (TextView) findViewById(R.id.tv_buybike_buynum);
        tv_totalmoney = (TextView) findViewById(R.id.tv_buybike_totalmoney);

        cb_wx = (CheckBox) findViewById(R.id.cb_buybike_wx);
        cb_wx.setOnCheckedChangeListener(this);
        cb_zfb = (CheckBox) findViewById(R.id.cb_buybike_zfb);
        cb_zfb.setOnCheckedChangeListener(this);
        btn_buy = (Button) findViewById(R.id.btn_buybike_buy);
        btn_buy.setOnClickListener(this);
    }

    /**
     * 获取列表
     */
    private void getMsg() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        showProgressDialog();
        addSubscription(apiStores.BuyBicycleList(params), new ApiCallback<BuyBikeListResult>() {
            @Override
            public void onSuccess(BuyBikeListResult model) {
                // A 200 status with an empty list hides the grid and sets no click handler; any
                // other status only shows the server message.
                if (model.getStatus() == 200) {
                    if (model.getData().size() == 0) {
                        gv_list.setVisibility(View.GONE);
                    } else {
                        gv_list.setVisibility(View.VISIBLE);
                        initList(model);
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
     * 初始化已选中单车列表
     */
    private void initYixuan() {
        // Rebuilt on every tap that leaves a nonzero total, each time over the same pressnumber
        // list.
        yiXuanBikeListAdapter = new YiXuanBikeListAdapter(this, pressnumber);
        gv_yixuan.setAdapter(yiXuanBikeListAdapter);
    }

    /**
     * 初始化列表
     */
    private void initList(final BuyBikeListResult model) {

        myBikeAdapter = new BuyBikeListAdapter(this, model.getData());
        gv_list.setAdapter(myBikeAdapter);
        gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row view's tag holds the bike id; the price view's tag holds its price as
                // text, and the price view's displayed text is the bike number.
                myBikeAdapter.setpreid(view.getTag().toString());
                TextView tv = (TextView) view.findViewById(R.id.tv_itemchongzhi_p);
                // Tapping an already selected bike subtracts its price and removes it from the map
                // and both lists; List.remove(Object) drops the first equal entry.
                if (presstag.containsKey(view.getTag().toString())) {
                    presstag.remove(view.getTag().toString());
                    totalprice = totalprice - Double.parseDouble(view.findViewById(R.id.tv_itemchongzhi_p).getTag().toString());
                    pressnumber.remove(tv.getText().toString());
                    pressid.remove(view.getTag().toString());
                } else {
                    presstag.put(view.getTag().toString(), Double.parseDouble(view.findViewById(R.id.tv_itemchongzhi_p).getTag().toString()));
                    totalprice = totalprice + Double.parseDouble(view.findViewById(R.id.tv_itemchongzhi_p).getTag().toString());
                    pressnumber.add(tv.getText().toString());
                    pressid.add(view.getTag().toString());
                }
                // Kept to cents, so taking every bike off brings the sum back to exactly 0.
                totalprice = Math.round(totalprice * 100) / 100.0;
                // A zero total means nothing is selected, so the selected-bikes panel is hidden
                // and the buy button is disabled.
                if (totalprice == 0) {
                    ll_yixuan.setVisibility(View.GONE);
                    btn_buy.setEnabled(false);
                } else {
                    btn_buy.setEnabled(true);
                    ll_yixuan.setVisibility(View.VISIBLE);
                    initYixuan();
                }

                tv_buynum.setText(pressnumber.size() + "辆");
                // Shows the rounded double as Java prints it, so 3.3 appears as "3.3" and 5 as
                // "5.0".
                tv_totalmoney.setText(totalprice + "");
            }

        });
    }

    /**
     * 控件点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buybike_buy:
                buybike();
                break;
            case R.id.bar_btn_back:
                finish();
                break;
        }

    }

    /**
     * 购买单车 生成订单
     */
    private void buybike() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        // One id goes under the plain key bicycleIds; two or more go under indexed keys such as
        // bicycleIds[0] and bicycleIds[1]. With no ids the loop adds nothing and only the token is
        // sent.
        if (pressid.size() == 1) {
            params.put("bicycleIds", pressid.get(0));
        } else {
            for (int i = 0; i < pressid.size(); i++) {
                params.put("bicycleIds[" + i + "]", pressid.get(i));
            }
        }
        showProgressDialog();
        addSubscription(apiStores.BuyBicycles(params), new ApiCallback<BuyBikeResult>() {
            @Override
            public void onSuccess(BuyBikeResult model) {
                if (model.getStatus() == 200) {
                    // paytype is read when the order response arrives, not when the button is
                    // pressed, so a checkbox change during the request still decides the payment
                    // path.
                    if (paytype.equals("1")) {
                        wxpay(model);
                    } else {
                        zfbpay(model.getData().getAlipay());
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
     * 选中支付方式回调
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each box drives the other so that unchecking one checks the other. Checking WeChat, for
        // example, unchecks Alipay, whose callback sets paytype to "1" and calls setChecked(true)
        // on WeChat, which fires nothing because it is already checked; the outer call then sets
        // "1" again.
        switch (buttonView.getId()) {
            case R.id.cb_buybike_wx:
                if (isChecked) {
                    cb_zfb.setChecked(false);
                    paytype = "1";
                } else {
                    cb_zfb.setChecked(true);
                    paytype = "2";
                }
                break;
            case R.id.cb_buybike_zfb:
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

    /**
     * 支付成功
     */

    private void paysuccess() {
        // Both payment paths end here, closing the screen with result code 1.
        setResult(1);
        finish();
    }

    /**
     * 微信支付方法
     */
    private void wxpay(BuyBikeResult model) {
        Log.e("lyl", model.getData().getWeChat());
        // The WeChat field of the order is itself a JSON string, parsed into the values PayReq
        // needs.
        WXBikeBuyResult wxBikeBuyResult = new Gson().fromJson(model.getData().getWeChat(), WXBikeBuyResult.class);
        // 将该app注册到微信
        api.registerApp(wxBikeBuyResult.getAppId());
        // Stops before sending anything when the installed WeChat reports an API level below the
        // SDK's pay minimum.
        boolean isPaySupported = api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
        if (!isPaySupported) {
            Toast.makeText(this, "您的微信版本太低，不支持支付功能", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "获取订单中...", Toast.LENGTH_SHORT).show();

            try {
                PayReq request = new PayReq();
                request.appId = wxBikeBuyResult.getAppId();
                request.partnerId = wxBikeBuyResult.getPartnerId();
                request.prepayId = wxBikeBuyResult.getPrepayId();
                // A fixed package value, not taken from the server response.
                request.packageValue = "Sign=WXPay";
                request.nonceStr = wxBikeBuyResult.getNoncestr();
                request.timeStamp = wxBikeBuyResult.getTimestamp();
                request.sign = wxBikeBuyResult.getSign();
                // sendReq only launches WeChat; the outcome comes back later through wxpayresult.
                api.sendReq(request);
            } catch (Exception e) {
                Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Receives any Integer posted on the default EventBus, delivered on the main thread; 0 counts
     * as success and any other value shows a failure toast.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void wxpayresult(Integer errCode) {
        if (errCode == 0) {
            paysuccess();
        } else {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void zfbpay(final String orderinfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and passes its
        // result map to mHandler rather than touching views itself.
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(BuyBikeActivity.this);
                Map<String, String> result = alipay.payV2(orderinfo, true);

                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Message code marking messages that carry an Alipay result map.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created during field initialization on the main thread, so its messages are handled on that
     * thread, where paysuccess and toasts can run.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus.equals("9000")) {
                        paysuccess();
                    } else {
                        Toast.makeText(BuyBikeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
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
        // Pairs with the registration in onCreate so the bus stops delivering events to this
        // destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
