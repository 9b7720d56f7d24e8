/*
 * Checkout screen for buying one or more bikes. onCreate reads the product, count, unit price,
 * per-bike yiquan count and buytype from the launching intent, shows the total and builds two
 * dialogs. The Pay button opens a confirmation dialog whose confirm calls zhifu, which posts a
 * YiBuyBicycle request; a zero-price buytype 3 exchange succeeds directly, otherwise the reply's
 * Alipay or WeChat data goes to that SDK according to paytype. Alipay results come back through
 * mHandler from a worker thread, and WeChat results as an Integer EventBus event to wxpayresult;
 * every success path ends in paysuccess.
 */
package com.norrelor.zy.ui.activity.mybike;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.PayResult;
import com.norrelor.zy.entity.ProductPayTypeResult;
import com.norrelor.zy.entity.YiBuyBicycleResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.activity.web.RGSMActivity;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.utils.DataSingle;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：单车商品任购金额结算界面
 */
public class RengoujiesuanActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    private Button btn_zhifu; //支付
    private TextView mBtnTitle;
    private ImageButton mBtnBack;
    private CheckBox cb_wx, cb_zfb;
    private IWXAPI api;
    /**
     * Kept in step with the two checkboxes by onCheckedChanged and read only when the purchase
     * request succeeds; it stays WeChat until a checkbox changes.
     */
    private String paytype = "1"; // 1位微信 2为支付宝
    private ProductPayTypeResult chuandiProductPayTypeResult;

    private ImageView buydancheiv; //单车的图
    private TextView buydanchetitle, jiesuanprice, jiesuannum, yiquannum, //单车的标题
            zhouyidanchehuodongxieyi; // 《周一单车任购活动协议》

    /**
     * These four values come from intent extras and fall back to 0 when an extra is absent, so a
     * missing buycount shows a total of 0.00.
     */
    private int buycount = 0; //单车的数量
    private double moneycount = 0; //一辆单车单价
    private int yiquancount = 0; //一辆单车赠送椅圈张数
    private int buytype = 0;  //购买类型

    /**
     * Success dialog built once in setjubaoDialog2 and shown by paysuccess.
     */
    private Dialog jubaodialog; //程序判断dialog
    /**
     * Confirmation dialog built in settixiannewDialog; the Pay button shows it and its confirm
     * text starts zhifu.
     */
    Dialog jubaodialogzz;
    /**
     * Endless rotation set up in setrotatanim and run on the success dialog's image.
     */
    private Animation operatingAnim; //动画对象
    private LinearLayout wxly, zfbly, yqly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rengoujiesuan);
        // 创建微信APi对象
        api = WXAPIFactory.createWXAPI(this, null);
        //注册eventBus
        EventBus.getDefault().register(this);
        //接受传递过来的单车的数据
        chuandiProductPayTypeResult = (ProductPayTypeResult) getIntent().getSerializableExtra("bikeinfo");
        buycount = getIntent().getIntExtra("buycount", 0); //购买单车数量
        moneycount = getIntent().getDoubleExtra("buyonemoney", 0); //一辆单车价格
        yiquancount = getIntent().getIntExtra("buyoneyiquan", 0); // 一辆单车赠送椅圈数量
        buytype = getIntent().getIntExtra("buytype", 0); //购买类型

        // initView dereferences the bikeinfo extra's data, so the launching screen must supply it.
        initView();
        // setjubaoDialog2 and settixiannewDialog must both run before any click, because onClick
        // and paysuccess show their dialogs without null checks.
        setjubaoDialog2();
        settixiannewDialog();
        // Must follow initView, since the checkboxes and agreement text it wires are only assigned
        // there.
        initListener();
    }

    private void initListener() {
        cb_wx.setOnCheckedChangeListener(this);
        cb_zfb.setOnCheckedChangeListener(this);
        zhouyidanchehuodongxieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWZMsg();
            }
        });
    }

    private void initView() {
        zhouyidanchehuodongxieyi = (TextView) findViewById(R.id.zhouyidanchehuodongxieyi); //《周一单车任购活动协议》
        buydancheiv = (ImageView) findViewById(R.id.buydancheiv); // 单车图片
        buydanchetitle = (TextView) findViewById(R.id.buydanchetitle);  //单车标题
        jiesuanprice = (TextView) findViewById(R.id.jiesuanprice); // 结算单车总金额
        jiesuannum = (TextView) findViewById(R.id.jiesuannum); // 购买单车数量
        yiquannum = (TextView) findViewById(R.id.yiquannum); // 赠送椅圈数量

        // The two network policies make Picasso skip reading from and writing to its disk cache;
        // the placeholder shows while loading and also on error.
        Picasso.with(this).load(chuandiProductPayTypeResult.getData().getProductImg())
                .error(R.drawable.zhanweitu)        //this is the drawable object
                .placeholder(R.drawable.zhanweitu)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .into(buydancheiv);
        buydanchetitle.setText(chuandiProductPayTypeResult.getData().getContent());
        // The total is unit price times count to two decimals, e.g. 99.0 × 2 shows " ¥198.00".
        jiesuanprice.setText(" ¥" + new DecimalFormat("######0.00").format(moneycount * buycount)); //购买单车总金额
        jiesuannum.setText(" " + buycount + "辆"); //购买单车数量
        // The gift total is the per-bike count times the number of bikes, e.g. 3 per bike and 2
        // bikes show " 6张".
        yiquannum.setText(" " + yiquancount * buycount + "张"); //赠送椅圈数量

        wxly = (LinearLayout) findViewById(R.id.wxly);
        zfbly = (LinearLayout) findViewById(R.id.zfbly);
        yqly = (LinearLayout) findViewById(R.id.yiquanly);
        // A nonzero unit price means a paid purchase, so the yiquan row is hidden; a zero price is
        // an exchange, so both payment rows and their divider lines are hidden instead.
        if (moneycount != 0) {
            yqly.setVisibility(View.GONE);
        } else {//任购兑换的椅圈
            findViewById(R.id.xian1).setVisibility(View.GONE);
            findViewById(R.id.xian2).setVisibility(View.GONE);
            wxly.setVisibility(View.GONE);
            zfbly.setVisibility(View.GONE);
        }
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("订单详情");
        mBtnBack.setOnClickListener(this);

        cb_wx = (CheckBox) findViewById(R.id.cb_chongzhi_wx);
        cb_zfb = (CheckBox) findViewById(R.id.cb_chongzhi_zfb);

        btn_zhifu = (Button) findViewById(R.id.btn_chongzhiactivity_zhifu);
        btn_zhifu.setOnClickListener(this);


    }

    //支付
    private void zhifu() {
        // Only buytype 3 with a nonzero yiquan count and a zero price skips payment; every other
        // combination takes the payment branch below, even when the price is zero.
        if (buytype == 3 && yiquancount != 0 && moneycount == 0) {
            //兑换不需要调用支付，直接回调
            Map<String, String> params = new HashMap<>();
            // The saved login token is sent, or an empty string when none is stored.
            params.put("token", preferences.getString("token", ""));
            params.put("typeId", "" + buytype);
            params.put("count", "" + buycount);
            showProgressDialog();
            addSubscription(apiStores.YiBuyBicycle(params), new ApiCallback<YiBuyBicycleResult>() {
                @Override
                public void onSuccess(YiBuyBicycleResult model) {
                    if (model.getStatus() == 200) {
                        paysuccess();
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
                    // Closes the progress dialog opened before the request.
                    dismissProgressDialog();
                }
            });

        } else {
            // Same request as the exchange branch, but here the reply carries both Alipay order
            // data and WeChat payment fields, and paytype picks which one is used.
            Map<String, String> params = new HashMap<>();
            params.put("token", preferences.getString("token", ""));
            params.put("typeId", "" + buytype);
            params.put("count", "" + buycount);
            showProgressDialog();
            addSubscription(apiStores.YiBuyBicycle(params), new ApiCallback<YiBuyBicycleResult>() {
                @Override
                public void onSuccess(YiBuyBicycleResult model) {
                    if (model.getStatus() == 200) {
                        // "2" goes to Alipay; any other value, including the default "1", goes to
                        // WeChat.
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
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
            default:
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 支付
            case R.id.btn_chongzhiactivity_zhifu:
                // The Pay button does not buy anything itself; the purchase starts only when the
                // confirmation dialog's confirm text is tapped.
                jubaodialogzz.show();
                break;
            case R.id.bar_btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 微信支付
     */
    private void wxpay(YiBuyBicycleResult.DataBean.WeChatPayBean model) {
        // The appId from the server reply is registered before the version check, so the WeChat
        // API is bound to the account that issued the order.
        api.registerApp(model.getAppId());//appId校验用
        // The installed WeChat must report at least the SDK level that supports payment; otherwise
        // only a toast is shown and no request is sent.
        boolean isPaySupported = api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        if (!isPaySupported) {
            Toast.makeText(this, "您的微信版本太低，不支持支付功能", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "获取订单中...", Toast.LENGTH_SHORT).show();
            try {
                // Every field is copied unchanged from the server's WeChatPayBean; sendReq hands
                // the request to the WeChat app and the outcome arrives later in wxpayresult.
                PayReq request = new PayReq();
                request.appId = model.getAppId();
                request.partnerId = model.getPartnerId();
                request.prepayId = model.getPrepayId();
                request.packageValue = model.getPackageX();
                request.nonceStr = model.getNoncestr();
                request.timeStamp = model.getTimestamp();
                request.sign = model.getSign();
                api.sendReq(request);

            } catch (Exception e) {
                Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }


    //微信回调
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void wxpayresult(Integer errCode) {
        // Error code 0 means success; any other code only shows a failure toast. Any Integer
        // posted on the default bus reaches this handler.
        if (errCode == 0) {
            paysuccess();
        } else {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    //支付宝支付
    private void zfbpay(final String orderinfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread, and the true
        // argument lets Alipay show its own loading UI. The result map is posted to mHandler with
        // what 1 so it is handled on the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RengoujiesuanActivity.this);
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

    //支付宝支付返回结果
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Every status other than "9000" only shows a failure toast and leaves the
                    // screen open for another attempt.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus.equals("9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        paysuccess();

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(RengoujiesuanActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Shared by all three success paths (direct exchange, WeChat code 0, Alipay 9000): result code
     * 1 goes to the caller, the "buybikeok" string is broadcast to other subscribers, and the
     * success dialog appears.
     */
    private void paysuccess() {
        setResult(1);
        EventBus.getDefault().post("buybikeok");
        jubaodialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the bus keeps a reference to the finished activity and wxpayresult could
        // still run on it.
        EventBus.getDefault().unregister(this);
    }


    //跳转《周一单车任购活动协议》页面
    private void getWZMsg() {
        Intent intent = new Intent(this, RGSMActivity.class);
        startActivity(intent);
    }

    private void setjubaoDialog2() {
        // Must run before the animation is started further down, which would otherwise receive a
        // null animation.
        setrotatanim();//动画
        View headview = LayoutInflater.from(this).inflate(R.layout.xuanzhuan_ok_dialog, null, false);
        jubaodialog = new Dialog(this, R.style.Dialog_Fullscreen);
        jubaodialog.setContentView(headview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        jubaodialog.setCanceledOnTouchOutside(false);

        ImageView iv = (ImageView) headview.findViewById(R.id.xuanzhuaniv);
        ImageView closeiv = (ImageView) headview.findViewById(R.id.closeiv);
        TextView wodanche = (TextView) headview.findViewById(R.id.wodanche);

        Window dialogWindow = jubaodialog.getWindow();
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Width and height both use the screen width, so the success dialog is square.
        lp.width = DataSingle.getInstance().PhoneW;
        lp.height = DataSingle.getInstance().PhoneW;
        dialogWindow.setWindowAnimations(R.style.mypopwindow_anim_style3);
        dialogWindow.setAttributes(lp);


        // The first back key event is consumed, and with outside touches disabled the dialog is
        // left through the close icon or the wodanche text.
        DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        };
        jubaodialog.setOnKeyListener(keylistener);

        // The rotation starts while the dialog is being built, before it is first shown.
        iv.startAnimation(operatingAnim);
        closeiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; the activity stays open with the result 1 set by
                // paysuccess.
                jubaodialog.dismiss();
            }
        });
        wodanche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jubaodialog.dismiss();
                // Replaces the result 1 from paysuccess with 2 before the screen closes.
                setResult(2);
                finish();
            }
        });
    }

    //设置动画效果
    private void setrotatanim() {
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.myrotating);
        // Repeats without end, each turn taking 5000 ms; the linear interpolator keeps the speed
        // constant.
        operatingAnim.setRepeatCount(Animation.INFINITE);
        operatingAnim.setFillAfter(false);
        operatingAnim.setDuration(5000);
        LinearInterpolator lin = new LinearInterpolator();//设置插值器
        operatingAnim.setInterpolator(lin);

    }


    /**
     * Builds the purchase confirmation dialog from the shared prompt layout, hiding its image and
     * replacing its text with the purchase question.
     */
    private void settixiannewDialog() {
        View headview = LayoutInflater.from(this).inflate(R.layout.tixiantishi_dialog, null, false);
        TextView tixiandialogquxiao = (TextView) headview.findViewById(R.id.tixiandialogquxiao);
        TextView tixiandialogqueding = (TextView) headview.findViewById(R.id.tixiandialogqueding);
        TextView note2 = (TextView) headview.findViewById(R.id.note2);
        ImageView xuzhi = (ImageView) headview.findViewById(R.id.xuzhi);
        TextView view1 = (TextView) headview.findViewById(R.id.notes);
        xuzhi.setVisibility(View.GONE);
        note2.setText("您确定购买单车吗?");
        jubaodialogzz = new Dialog(this, R.style.Dialog_Fullscreen);
        jubaodialogzz.setContentView(headview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        jubaodialogzz.setCanceledOnTouchOutside(false);
        Window dialogWindow = jubaodialogzz.getWindow();
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // The dialog is three quarters of the screen width, e.g. 1080 px wide gives 810 px.
        lp.width = (int) (DataSingle.getInstance().PhoneW * 0.75);
        dialogWindow.setWindowAnimations(R.style.mypopwindow_anim_style3);

        dialogWindow.setAttributes(lp);
        tixiandialogquxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jubaodialogzz.dismiss();
            }
        });
        tixiandialogqueding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before zhifu runs, so the progress dialog shown by zhifu is
                // not covered by it.
                jubaodialogzz.dismiss();
                zhifu();
            }
        });
        // Same back key handling as the success dialog, so the prompt is left only through cancel
        // or confirm.
        DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        };
        jubaodialogzz.setOnKeyListener(keylistener);
    }

}
