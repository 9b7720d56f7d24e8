/*
 * Runs the purchase screen for buying bikes as a city partner. It loads the priced purchase
 * options from the server into a grid, with the first option preselected, and shows the total for
 * the required quantity. It also lets the user pick a region and a payment method (WeChat or
 * Alipay). Confirming in a dialog creates the order through ApiBecomingCompany. A coupon-only
 * option (type 3, with no cash amount) completes at once; otherwise the returned order data goes
 * to the chosen payment SDK. Every success path ends in paysuccess, which broadcasts an event,
 * reloads the account and opens ChengshihehuorenActivity2 once the account reports a nonzero city
 * type.
 */
package com.norrelor.zy.ui.activity.hehuoren;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.Cityselectbean;
import com.norrelor.zy.entity.GetCodeResult;
import com.norrelor.zy.entity.LoginResult;
import com.norrelor.zy.entity.PayResult;
import com.norrelor.zy.entity.ProductPayTypeResult;
import com.norrelor.zy.entity.YiBuyBicycleResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.activity.CityoActivity;
import com.norrelor.zy.ui.activity.web.TotalWebActivity;
import com.norrelor.zy.ui.adapter.BuydanchetypeAdapter2;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.ui.view.MyGridListView;
import com.norrelor.zy.utils.DataSingle;
import com.norrelor.zy.utils.TextUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChengshihehuorenbuybikeActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton mBtnBack;
    private TextView mBtnTitle;

    private MyGridListView gv;
    private LinearLayout allly;
    /**
     * Unit cash price and unit yiquan amount of the selected option. setmoneytotal multiplies both
     * by canbehehuorennum to build the total text.
     */
    private double moneycount = 0;
    private int yiquancount = 0;
    private ArrayList<ProductPayTypeResult.DataBean.PayTypesBean> payTypeslist = new ArrayList<>();
    private BuydanchetypeAdapter2 adapter2;

    private ArrayList<Cityselectbean> citylistall = new ArrayList<>();
    /**
     * Payment method for non-coupon orders: "1" means WeChat (the default when the user taps
     * neither row) and "2" means Alipay. Only the two payment rows in onClick change it.
     */
    private String paytype = "1";
    private LinearLayout weixinly, zhifubaoly;


    private CheckBox cb_wx, cb_zfb;
    private ProductPayTypeResult chuandiProductPayTypeResult;
    private TextView tv_agreement;


    private TextView total_pricetv;
    private EditText dailicitytv;
    private RelativeLayout xuanzechengshily;

    private TextView textView2;
    private IWXAPI api;
    /**
     * Pay type id of the selected grid option, sent as typeId. It stays 0 until the option list
     * has loaded and an item is selected.
     */
    private int buytype = 0;

    /**
     * Overwritten in onCreate by the "needbuynum" extra, which defaults to 0, so a missing extra
     * makes every total zero.
     */
    private int canbehehuorennum = 2;
    private TextView needbuynumtv;

    /**
     * Region chosen in CityoActivity. While it is empty, the confirm button only shows a toast and
     * never opens the purchase dialog.
     */
    private String citystr = "";
    private int selecttype = 2;
    private int isshengji = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chengshihehuorenbuybike);
        // Maps the "betype" extra to the city picker mode: 1 gives 2, 2 gives 1 and 3 gives 0. Any
        // other value keeps the initial 2.
        if (getIntent().getIntExtra("betype", 0) == 1) {
            selecttype = 2;
        }
        if (getIntent().getIntExtra("betype", 0) == 2) {
            selecttype = 1;
        }
        if (getIntent().getIntExtra("betype", 0) == 3) {
            selecttype = 0;
        }

        isshengji = getIntent().getIntExtra("IsUp", 0);

        api = WXAPIFactory.createWXAPI(this, null);
        // Registration is needed for wxpayresult to receive WeChat results; onDestroy unregisters
        // it again.
        EventBus.getDefault().register(this);


        canbehehuorennum = getIntent().getIntExtra("needbuynum", 0);
        needbuynumtv = (TextView) findViewById(R.id.needbuynumtv);
        needbuynumtv.setText(canbehehuorennum + "");


        // The views must be bound before getMsg2, because its callback fills gv and total_pricetv.
        // The dialog must also be built before initlistener attaches the confirm click that shows
        // it.
        initView();
        getMsg2();
        settixiannewDialog();
        initlistener();

    }

    private void initlistener() {
        // The checkboxes ignore direct taps so that their state only changes through the row
        // clicks in onClick, which keeps the checkmarks in step with paytype.
        cb_wx.setClickable(false);
        cb_zfb.setClickable(false);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter exists only after getMsg2 succeeds, so items can only be tapped once
                // options are loaded. Selecting type 3 hides the payment-method area.
                buytype = ((ProductPayTypeResult.DataBean.PayTypesBean) adapter2.getItem(position)).getPayTypeId();
                if (buytype == 3) {
                    allly.setVisibility(View.GONE);
                } else {
                    allly.setVisibility(View.VISIBLE);
                }
                moneycount = ((ProductPayTypeResult.DataBean.PayTypesBean) adapter2.getItem(position)).getMoney();
                yiquancount = ((ProductPayTypeResult.DataBean.PayTypesBean) adapter2.getItem(position)).getYiQuan();
                adapter2.setchecked(position);
                setmoneytotal();
            }
        });


        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires a region from onActivityResult before the confirmation dialog can open.
                if (TextUtils.isNullorEmpty(citystr)) {
                    toastShow("请选择你想要代理的区域");
                } else {
                    jubaodialog.show();
                }
            }
        });


        xuanzechengshily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        weixinly.setOnClickListener(this);
        zhifubaoly.setOnClickListener(this);
        dailicitytv.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
    }


    private void initView() {
        allly = (LinearLayout) findViewById(R.id.zhifulyly);

        weixinly = (LinearLayout) findViewById(R.id.wxly);
        zhifubaoly = (LinearLayout) findViewById(R.id.zfbly);

        cb_wx = (CheckBox) findViewById(R.id.cb_chongzhi_wx);
        cb_zfb = (CheckBox) findViewById(R.id.cb_chongzhi_zfb);
        dailicitytv = (EditText) findViewById(R.id.dailicitytv);
        xuanzechengshily = (RelativeLayout) findViewById(R.id.xuanzechengshily);
        textView2 = (TextView) findViewById(R.id.textView2);
        gv = (MyGridListView) findViewById(R.id.jiagegv);
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);

        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("认购单车");

        total_pricetv = (TextView) findViewById(R.id.total_pricetv);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);

    }


    private void getMsg2() {


        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        // Fetches the purchase options. On status 200 the list is replaced by the server's list, a
        // new adapter is set and the first item is preselected; any other status shows the server
        // message.
        addSubscription(apiStores.ProductPayType(params), new ApiCallback<ProductPayTypeResult>() {
            @Override
            public void onSuccess(ProductPayTypeResult model) {
                if (model.getStatus() == 200) {
                    chuandiProductPayTypeResult = model;


                    payTypeslist.clear();

                    // The field is reassigned to the server's list, which the new adapter then
                    // uses. The clear above empties only the previous list object.
                    payTypeslist = (ArrayList<ProductPayTypeResult.DataBean.PayTypesBean>) model.getData().getPayTypes();


                    adapter2 = new BuydanchetypeAdapter2(ChengshihehuorenbuybikeActivity.this, payTypeslist);
                    gv.setAdapter(adapter2);


                    setoncheck();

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

            }
        });


    }


    private void setoncheck() {
        // On an empty or null list nothing is selected, so buytype, moneycount and yiquancount
        // keep their earlier values and the total text is not set.
        if (payTypeslist != null && payTypeslist.size() > 0) {
            buytype = ((ProductPayTypeResult.DataBean.PayTypesBean) adapter2.getItem(0)).getPayTypeId();
            moneycount = ((ProductPayTypeResult.DataBean.PayTypesBean) adapter2.getItem(0)).getMoney();
            yiquancount = ((ProductPayTypeResult.DataBean.PayTypesBean) adapter2.getItem(0)).getYiQuan();
            adapter2.setchecked(0);
            setmoneytotal();
        }

    }


    private void setmoneytotal() {
        // Three formats. With 2 units, yiquan 50 and money 0, it shows yiquan 100. With money
        // 999.5 and yiquan 0, it shows ￥1999.0. With both nonzero, it shows the cash and the
        // yiquan joined by a plus sign.
        if (yiquancount != 0 && moneycount == 0) {
            total_pricetv.setText("翼券" + canbehehuorennum * yiquancount);
        } else if (yiquancount != 0 && moneycount != 0) {
            total_pricetv.setText("￥" + Double.valueOf(canbehehuorennum * moneycount) + "+翼券" +

                    canbehehuorennum * yiquancount);
        } else {
            total_pricetv.setText("￥" + Double.valueOf(canbehehuorennum * moneycount));
        }

    }


    /**
     * Sets the activity window's alpha, expected in the 0.0 to 1.0 range, by rewriting its layout
     * attributes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;  //0.0-1.0
        getWindow().setAttributes(lp);
    }


    private void zhifu() {

        // Only a type 3 option with a yiquan amount and no cash skips the payment SDKs: a 200
        // status goes straight to paysuccess. Every other combination uses the branch below and
        // needs order data for WeChat or Alipay.
        if (buytype == 3 && yiquancount != 0 && moneycount == 0) {
            Map<String, String> params = new HashMap<>();
            params.put("token", preferences.getString("token", ""));

            params.put("typeId", buytype + "");
            // CityId carries the raw "betype" extra, not the mapped selecttype.
            params.put("CityId", getIntent().getIntExtra("betype", 0) + "");

            params.put("IsUp", isshengji + "");

            params.put("CityCompanyLocation", citystr);


            // The progress dialog opened here stays up through the payment SDK. Each failure path
            // dismisses it, and paysuccess opens it again.
            showProgressDialog();
            addSubscription(apiStores.ApiBecomingCompany(params), new ApiCallback<YiBuyBicycleResult>() {
                @Override
                public void onSuccess(YiBuyBicycleResult model) {


                    if (model.getStatus() == 200) {
                        paysuccess();
                    } else {
                        toastShow(model.getMessage());
                        dismissProgressDialog();
                    }

                }

                @Override
                public void onFailure(String msg) {
                    toastShow(msg);
                    dismissProgressDialog();
                }

                @Override
                public void onFinish() {

                }
            });


        } else {
            Map<String, String> params = new HashMap<>();
            params.put("token", preferences.getString("token", ""));

            params.put("typeId", buytype + "");
            params.put("CityId", getIntent().getIntExtra("betype", 0) + "");

            params.put("IsUp", isshengji + "");

            params.put("CityCompanyLocation", citystr);

            //paytypr 1微信，2支付宝


            showProgressDialog();
            addSubscription(apiStores.ApiBecomingCompany(params), new ApiCallback<YiBuyBicycleResult>() {
                @Override
                public void onSuccess(YiBuyBicycleResult model) {
                    if (model.getStatus() == 200) {
                        // Only paytype "2" uses the Alipay order string; any other value takes the
                        // WeChat payload.
                        if (paytype.equals("2")) {
                            zfbpay(model.getData().getAlipay());
                        } else {
                            wxpay(model.getData().getWeChatPay());
                        }
                    } else {

                        toastShow(model.getMessage());
                        dismissProgressDialog();
                    }

                }

                @Override
                public void onFailure(String msg) {
                    toastShow(msg);
                    dismissProgressDialog();
                }

                @Override
                public void onFinish() {

                }
            });
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the city picker's result code 1 for request 200 is accepted. In that case data must
        // be non-null, and its "cityname" fills both the field and citystr.
        if (requestCode == 200 && resultCode == 1) {
            dailicitytv.setText(data.getStringExtra("cityname"));
            citystr = data.getStringExtra("cityname");
        }
    }

    @Override
    protected void onDestroy() {


        // Without this, the bus would keep a reference to the finished activity and keep
        // delivering payment results to it.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    private void reloadAccountInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));

        showProgressDialog();
        addSubscription(apiStores.ReloadAccountInfo(params), new ApiCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult model) {
                if (model.getStatus() == 200) {
                    // gotype changes only on status 200. The navigation decision happens in
                    // onFinish, which runs after either outcome.
                    gotype = model.getData().cityTypeId;
                }


            }

            @Override
            public void onFailure(String msg) {
                toastShow(msg);
            }

            @Override
            public void onFinish() {

                dismissProgressDialog();
                // A nonzero city type means the purchase took effect. The caller gets result 101,
                // and this screen is replaced by ChengshihehuorenActivity2 with that type as
                // "curtype".
                if (gotype != 0) {
                    Intent i = new Intent(ChengshihehuorenbuybikeActivity.this, ChengshihehuorenActivity2.class);
                    i.putExtra("curtype", gotype);
                    setResult(101);
                    startActivity(i);
                    finish();
                } else {
                    toastShow("数据刷新有误");
                }

            }
        });


    }

    private void paysuccess() {
        showProgressDialog();

        // Waits 2000 ms before the broadcast and the account reload. The progress dialog stays
        // visible for the whole delay.
        paySuccessHandler.sendEmptyMessageDelayed(0, 2000);

    }

    Handler paySuccessHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Posts a plain String event on the default bus so that subscribers elsewhere can
            // react to the completed purchase.
            EventBus.getDefault().post("hehuorenbuyok");
            reloadAccountInfo();
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agreement:
                getWZMsg("11", "城市合伙人协议");
                break;
            case R.id.wxly:
                cb_zfb.setChecked(false);
                cb_wx.setChecked(true);
                paytype = "1";
                break;
            case R.id.zfbly:
                cb_zfb.setChecked(true);
                cb_wx.setChecked(false);
                paytype = "2";
                break;
            case R.id.dailicitytv:

                // Modes 0 and 1 pass their mode to the picker as "selecttype". Mode 2 starts the
                // picker with no extra. All three use request code 200, which onActivityResult
                // checks.
                if (selecttype == 0) {
                    Intent i = new Intent(this, CityoActivity.class);
                    i.putExtra("selecttype", selecttype);
                    startActivityForResult(i, 200);
                } else if (selecttype == 1) {
                    Intent i = new Intent(this, CityoActivity.class);
                    i.putExtra("selecttype", selecttype);
                    startActivityForResult(i, 200);
                } else {
                    Intent i = new Intent(ChengshihehuorenbuybikeActivity.this, CityoActivity.class);
                    startActivityForResult(i, 200);
                }
                break;
        }
    }


    private void wxpay(YiBuyBicycleResult.DataBean.WeChatPayBean model) {
        // The app id comes from the server's order payload, so registration happens per order,
        // just before the level check.
        api.registerApp(model.getAppId());
        // minimum WeChat API level that supports payment
        boolean isPaySupported = api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        if (!isPaySupported) {
            Toast.makeText(this, "您的微信版本太低，不支持支付功能", Toast.LENGTH_SHORT).show();
            dismissProgressDialog();

        } else {
            Toast.makeText(this, "获取订单中...", Toast.LENGTH_SHORT).show();
            try {

                // Copies the server-signed order fields into the SDK request unchanged. The
                // outcome arrives later as an Integer on the event bus and is handled in
                // wxpayresult.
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
                dismissProgressDialog();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void wxpayresult(Integer errCode) {
        // Any Integer posted to the default bus reaches this method while the activity is
        // registered. Code 0 counts as success; any other value shows a failure toast and closes
        // the progress dialog.
        if (errCode == 0) {
            //成功
            paysuccess();
        } else {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            dismissProgressDialog();
        }

    }

    private void zfbpay(final String orderinfo) {

        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map is
        // then handed to mHandler, which is bound to the main looper.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ChengshihehuorenbuybikeActivity.this);
                Map<String, String> result = alipay.payV2(orderinfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // what 1 is the only case mHandler acts on; other message codes are ignored.
                mHandler.sendMessage(msg);

            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only result status "9000" counts as success here. Any other status shows a
                    // failure toast and closes the progress dialog.
                    if (resultStatus.equals("9000")) {

                        paysuccess();

                    } else {
                        Toast.makeText(ChengshihehuorenbuybikeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        dismissProgressDialog();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };
    Dialog jubaodialog;

    /**
     * 购买确认对话框
     */
    private void settixiannewDialog() {
        View headview = LayoutInflater.from(this).inflate(R.layout.tixiantishi_dialog, null, false);
        TextView tixiandialogquxiao, tixiandialogqueding;


        tixiandialogquxiao = (TextView) headview.findViewById(R.id.tixiandialogquxiao);
        tixiandialogqueding = (TextView) headview.findViewById(R.id.tixiandialogqueding);
        TextView note2 = (TextView) headview.findViewById(R.id.note2);
        ImageView xuzhi = (ImageView) headview.findViewById(R.id.xuzhi);
        TextView notesView = (TextView) headview.findViewById(R.id.notes);
        xuzhi.setVisibility(View.GONE);


        note2.setText("您确定购买单车成为城市合伙人吗?");


        // The dialog is built once in onCreate and reused for every confirm tap. Cancel only
        // dismisses it, while confirm dismisses it and then starts zhifu.
        jubaodialog = new Dialog(this, R.style.Dialog_Fullscreen);
        jubaodialog.setContentView(headview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        jubaodialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = jubaodialog.getWindow();
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        // The width is 75% of the screen width held in DataSingle, for example 810 px on a 1080 px
        // wide phone.
        lp.width = (int) (DataSingle.getInstance().PhoneW * 0.75);
        dialogWindow.setWindowAnimations(R.style.mypopwindow_anim_style3);
        dialogWindow.setAttributes(lp);

        tixiandialogquxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jubaodialog.dismiss();
            }
        });
        tixiandialogqueding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jubaodialog.dismiss();
                zhifu();
            }
        });


        // A back press with repeat count 0 is consumed, and touches outside are disabled above, so
        // only the two buttons can close the dialog.
        DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

                    return true;
                }
                return false;
            }
        };
        jubaodialog.setOnKeyListener(keylistener);
    }

    /**
     * City type id from the reloaded account. A value of 0 means no partner type is recorded, so
     * the screen stays open.
     */
    int gotype = 0;

    /**
     * 获取文章信息
     *
     * @param type
     */
    private void getWZMsg(final String type, final String name) {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        params.put("type", type);
        showProgressDialog();

        // Asks the server for the article of the given type; on status 200 the returned data is
        // used as the URL shown in TotalWebActivity under the given title.
        addSubscription(apiStores.GetInformationzcxy(params), new ApiCallback<GetCodeResult>() {
            @Override
            public void onSuccess(GetCodeResult model) {
                if (model.getStatus() == 200) {
                    Intent i = new Intent(ChengshihehuorenbuybikeActivity.this, TotalWebActivity.class);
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
