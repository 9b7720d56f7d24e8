/*
 * Runs the purchase screen for the bike offer and handles payment through Alipay or WeChat.
 * onCreate creates the WeChat API, registers with EventBus and reads the image list and count
 * extras. It also overlays the count as a text view positioned by fractions of the screen size,
 * builds the payment dialog once and loads the images. The buy button opens the dialog, where
 * checkboxes set paytype; confirming calls buymsg, whose TwentyBuy response goes to zfbpay or
 * wxpay. The Alipay result comes back through mHandler and the WeChat result through the EventBus
 * method wxpayresult, and both call paysuccess on success. The EventBus registration is released
 * in onDestroy.
 */
package com.norrelor.zy.ui.activity.mybike.Twentyoffer;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.PayResult;
import com.norrelor.zy.entity.TwentyActivityResult;
import com.norrelor.zy.entity.TwentyBuyResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.utils.DataSingle;
import com.norrelor.zy.utils.Util;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayActivity20 extends BaseActivity implements View.OnClickListener {

    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private Button buy20bt;
    private ImageView buy20bg;
    private ImageView titleiv;

    /**
     * Payment method: 1 means Alipay (the default) and 2 means WeChat. It is read inside buymsg's
     * response callback, so the value at response time picks the SDK.
     */
    private int paytype = 1;

    private Dialog buydialog;
    private LinearLayout zfbly, wxly;
    private CheckBox wxcb, zfbcb;
    private Button btn_buy_sure, closedialog;

    private List<TwentyActivityResult.DataBean.ImagesBean> imagesBeen = new ArrayList<>();

    /**
     * Count taken from the "shengche20" extra, defaulting to 0. It is shown in the overlay text
     * view and forwarded to the success screen.
     */
    private int shengche = 0;
    private RelativeLayout rly;

    // 支付宝
    private static final int SDK_PAY_FLAG = 1;
    // 微信
    private IWXAPI api;
    private RelativeLayout huodongjiazai;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay20);
        // The WeChat API is created without an app id; wxpay registers the id that comes from the
        // server order before sending a request.
        api = WXAPIFactory.createWXAPI(this, null);
        // Registration lets wxpayresult receive Integer events. It is paired with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        // Bound outside initView but before setimage, whose background callback hides this view.
        huodongjiazai = (RelativeLayout) findViewById(R.id.huodongjiazai);
        imagesBeen = (List<TwentyActivityResult.DataBean.ImagesBean>) getIntent().getSerializableExtra("chong20");
        shengche = getIntent().getIntExtra("shengche20", 0);
        rly = (RelativeLayout) findViewById(R.id.rly);
        TextView tv = new TextView(this);
        rly.addView(tv);
        // addView gave the text view layout params generated by its RelativeLayout parent, so this
        // cast holds and the params can be changed in place.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
        // Height is 6% of the screen height minus the status bar and 48 dp. For example, with
        // PhoneH 1920, StatusBarH 72 and 48 dp = 144 px, this gives (1920-72-144)*0.06 = 102.24,
        // truncated to 102 px.
        lp.height = (int) ((DataSingle.getInstance().PhoneH - DataSingle.getInstance().StatusBarH - Util.dp2px(PayActivity20.this, 48)) * 0.06d);
        lp.width = (int) (DataSingle.getInstance().PhoneW * 0.185d);
        // Left margin is 35% of the screen width and top margin is 32% of the same reduced height.
        // For example, with a width of 1080 the left margin is 378, and 1704*0.32 = 545.28 gives a
        // top margin of 545. The width on the line above becomes 1080*0.185 = 199.8, so 199 px.
        lp.setMargins((int) (DataSingle.getInstance().PhoneW * 0.35d), (int) ((DataSingle.getInstance().PhoneH - DataSingle.getInstance().StatusBarH - Util.dp2px(PayActivity20.this, 48)) * 0.32d), 0, 0);
        tv.setLayoutParams(lp);
        // Concatenation turns the count into text, because an int passed to setText would be
        // looked up as a resource id.
        tv.setText(shengche + "");
        tv.setTextColor(Color.rgb(1, 205, 255));
        tv.setTextSize(26f);
        tv.setGravity(Gravity.CENTER);
        //设置粗体
        TextPaint tp = tv.getPaint();
        // Fake bold on the paint and the bold default typeface are both applied to the overlay
        // text.
        tp.setFakeBoldText(true);
        tv.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        // The dialog is built once here and only shown later, so its checkbox state carries over
        // between openings.
        initDailog(paytype);

        initListener();
        // Runs last, because it needs titleiv, buy20bg, rly and huodongjiazai to be bound already.
        setimage();
    }

    private void setimage() {
        try {
            // Index 1 is loaded into the title view and index 2 into the background. A list with
            // one or two entries throws, and the catch tells the user the offer did not load.
            if (null != imagesBeen && imagesBeen.size() > 0) {
                Picasso.with(mActivity).load(imagesBeen.get(1).getImagePath()).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                        .into(titleiv);
                titleiv.setVisibility(View.VISIBLE);
                Picasso.with(mActivity).load(imagesBeen.get(2).getImagePath()).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                        .into(buy20bg, new Callback() {
                            @Override
                            public void onSuccess() {
                                // Hides the loading layout and shows rly, which holds the overlay
                                // count, once the background image is in place.
                                huodongjiazai.setVisibility(View.GONE);
                                rly.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError() {

                            }
                        });
                // A non-numeric width or height throws here and is reported by the catch below.
                Util.setRtitle(titleiv, Double.parseDouble(imagesBeen.get(1).getWidth()), Double.parseDouble(imagesBeen.get(1).getHeight()), Util.dp2px(this, 22));
            }
        } catch (Exception e) {
            toastShow("未获取到活动信息");
        }
    }

    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        buy20bt = (Button) findViewById(R.id.buy20bt);
        buy20bg = (ImageView) findViewById(R.id.buy20bg);
        titleiv = (ImageView) findViewById(R.id.titleiv);
    }

    private void initListener() {
        buy20bt.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buy20bt:
                // Shows the prebuilt dialog instead of creating a new one on each tap.
                buydialog.show();
                break;
            case R.id.bar_btn_back:
                finish();
                break;
        }
    }

    private void initDailog(int type) {
        View view = LayoutInflater.from(this).inflate(R.layout.buy20_dialog, null);
        buydialog = new Dialog(this, R.style.Dialog_Fullscreen);
        zfbly = (LinearLayout) view.findViewById(R.id.zfbly);
        wxly = (LinearLayout) view.findViewById(R.id.wxly);
        wxcb = (CheckBox) view.findViewById(R.id.cb_buy20_wx);
        zfbcb = (CheckBox) view.findViewById(R.id.cb_buy20_zfb);
        btn_buy_sure = (Button) view.findViewById(R.id.btn_buy_sure);
        closedialog = view.findViewById(R.id.pay20_colse_dialog);
        closedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buydialog.dismiss();
            }
        });
        wxcb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A CheckBox toggles itself before its click listener runs, so the listener forces
                // the tapped box back to checked and unchecks the other. One box stays checked
                // even when the user taps the box that is already checked.
                paytype = 2;
                if (paytype == 2) {
                    wxcb.setChecked(true);
                    zfbcb.setChecked(false);
                } else {
                    wxcb.setChecked(false);
                    zfbcb.setChecked(true);
                }
            }
        });
        zfbcb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the WeChat listener: it selects Alipay and makes only the Alipay box
                // checked.
                paytype = 1;
                if (paytype == 2) {
                    wxcb.setChecked(true);
                    zfbcb.setChecked(false);
                } else {
                    wxcb.setChecked(false);
                    zfbcb.setChecked(true);
                }
            }
        });
        btn_buy_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open while buymsg shows its progress dialog and waits for the
                // order.
                buymsg();
            }
        });
        // The dialog width is 80% of the screen width (for example, 1080 gives 864 px) and the
        // height wraps the content.
        buydialog.setContentView(view, new LinearLayout.LayoutParams((int) (DataSingle.getInstance().PhoneW * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        buydialog.getWindow().setWindowAnimations(R.style.mypopwindow_anim_style3);
        buydialog.setCancelable(true);
        // The back key or a touch outside the dialog dismisses it without starting a purchase.
        buydialog.setCanceledOnTouchOutside(true);
        // Clearing these flags lets the dialog window take focus and interact with the input
        // method.
        buydialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    private void buymsg() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        showProgressDialog();
        addSubscription(apiStores.TwentyBuy(params), new ApiCallback<TwentyBuyResult>() {
            @Override
            public void onSuccess(TwentyBuyResult model) {
                // On status 200, Alipay receives the order string and WeChat receives the signed
                // order fields from the same response; any other status only shows the server
                // message.
                if (model.getStatus() == 200) {
                    if (paytype == 1) {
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

    private void paysuccess() {
        // Result code 20 is set before finish so the calling screen can detect the purchase. The
        // image list and count are forwarded under the same keys, and Buy20SuccessActivity reads
        // "chong20".
        setResult(20);
        Intent i = new Intent(this, Buy20SuccessActivity.class);
        i.putExtra("shengche20", shengche);
        i.putExtra("chong20", (Serializable) imagesBeen);
        startActivity(i);
        finish();
    }

    //-------------------------------------微信支付-----------------------------------------------------------------
    private void wxpay(TwentyBuyResult.DataBean.WeChatPayBean model) {
        // The app id from the server order is registered before the support check and the request.
        api.registerApp(model.getAppId());
        // Compares the API level supported by the installed WeChat with the SDK's pay minimum. If
        // it is lower, the method returns without sending anything.
        boolean isPaySupported = api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        if (!isPaySupported) {
            Toast.makeText(PayActivity20.this, "您的微信版本太低，不支持支付功能", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(PayActivity20.this, "获取订单中...", Toast.LENGTH_SHORT).show();

        try {

            PayReq request = new PayReq();
            //支付appid
            request.appId = model.getAppId();
            request.partnerId = model.getPartnerId();
            request.prepayId = model.getPrepayId();
            // This is a fixed literal, while every other field comes from the server order.
            request.packageValue = "Sign=WXPay";
            request.nonceStr = model.getNoncestr();
            request.timeStamp = model.getTimestamp();
            request.sign = model.getSign();
            // sendReq hands the order to WeChat and returns. The outcome arrives later as an
            // EventBus event, handled by wxpayresult.
            api.sendReq(request);
        } catch (Exception e) {
            Toast.makeText(PayActivity20.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * MainThread delivery lets paysuccess start an activity and lets the failure toast show. Error
     * code 0 counts as success, and every other code shows the failure toast.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void wxpayresult(Integer errCode) {
        if (errCode == 0) {
            paysuccess();
        } else {
            Toast.makeText(PayActivity20.this, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    //---------------------------------------支付宝支付--------------------------------------------------------------
    private void zfbpay(String orderinfo) {
        // payV2 blocks until Alipay returns, so it runs on a new thread. The second argument asks
        // the SDK to show its own loading UI.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity20.this);
                Map<String, String> result = alipay.payV2(orderinfo, true);
                Log.i("msp", result.toString());

                // The raw result map is posted back to mHandler, because paysuccess and the toasts
                // must run on the main thread.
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
     * A Handler built without a Looper binds to the looper of the thread creating it. The field is
     * initialized while the activity is being constructed on the main thread, so messages are
     * handled there.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    // PayResult splits the map from payV2 into its result and status strings; only
                    // the status decides the outcome.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus.equals("9000")) {
                        paysuccess();
                    } else {
                        Toast.makeText(PayActivity20.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without the unregister call, EventBus keeps a reference to the destroyed activity and
        // would keep delivering WeChat results to it.
        EventBus.getDefault().unregister(this);
    }
}
