/*
 * Wallet screen that fetches the account record, saves its fields to shared preferences and shows
 * the total balance, the withdrawable sum and the number of unused ride coupons. reloadAccountInfo
 * runs first, and its onFinish calls getMsg, so the coupon count is requested only after the
 * account request has ended, whether it succeeded or not. has20danche runs alongside these and
 * only updates the two fields that decide which 20-ride screen lvka opens. Taps open other
 * screens, mostly with request code 400. onActivityResult then reloads the account, closes this
 * screen or opens the exchange screen, depending on the result code.
 */
package com.norrelor.zy.ui.activity.mywallet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.LoginResult;
import com.norrelor.zy.entity.TwentyActivityResult;
import com.norrelor.zy.entity.YCQResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.activity.YanzhengActivity;
import com.norrelor.zy.ui.activity.mybike.Twentyoffer.Buy20SuccessActivity;
import com.norrelor.zy.ui.activity.mybike.Twentyoffer.PayActivity20;
import com.norrelor.zy.ui.activity.yihoudong.YihuodongActivity3;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.utils.PermissionTool;
import com.norrelor.zy.utils.Util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

/**
 * 我的钱包
 */

public class MyWalletActivity4 extends BaseActivity implements ObservableScrollViewCallbacks, View.OnClickListener {

    /**
     * Title bar whose background onScrollChanged switches between transparent and the wallet title
     * color.
     */
    private LinearLayout mywallettitle;
    private ObservableScrollView mywalletobscroll;
    private ImageView duihuan;
    private ImageView goyihuodong;
    private TextView chakanqixingquan;
    private TextView gotixian;
    private TextView ketixiantv;
    private TextView qixingyue;
    private TextView qixingquannum;
    private ImageView fanhui;
    private ImageView lvka;
    private TextView chakanqixingyue;
    private TextView mingxi;
    /**
     * Images for the 20-ride offer screens. onCreate replaces this list with the intent's list,
     * which is null when the extra is absent, and it is only read when lvka is tapped.
     */
    private List<TwentyActivityResult.DataBean.ImagesBean> imagesBeen = new ArrayList<>();
    /**
     * Remaining rides on the 20-ride offer. The intent sets it first, and a successful has20danche
     * reply overwrites it.
     */
    private int shengche = 0;
    /**
     * Decides whether a tap on lvka opens the purchase screen (false) or the already-bought screen
     * (true).
     */
    private boolean hasbuy20danche = false;/*是否已购买20次单车优惠*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet4);
        this.settitle();
        // The image list, the remaining-ride count and the bought flag come in as intent extras.
        // shengche is 0 and hasbuy20danche false if the extra is missing. The count and images are
        // passed on to the 20-ride screens when lvka is tapped.
        imagesBeen = (List<TwentyActivityResult.DataBean.ImagesBean>) getIntent().getSerializableExtra("chong20");/*拿到图片*/
        shengche = getIntent().getIntExtra("shengche20", 0);/*拿到剩余次数*/
        hasbuy20danche = getIntent().getBooleanExtra("hasbuy20danche", false);
        // This runs asynchronously and only sets fields, so it can run before initView. Until its
        // reply arrives, and if it fails, lvka uses the intent's hasbuy20danche and shengche.
        has20danche();
        // initView must run before initlistener, which calls setOnClickListener on the fields it
        // fills. It must also run before the reply to reloadAccountInfo, whose callback writes
        // into qixingyue and ketixiantv.
        this.initView();
        this.initlistener();
        this.reloadAccountInfo();
    }

    /**
     * Sends the saved token. On status 200 it replaces the bought flag and ride count with the
     * server's values; any other status or a failure only shows a toast and keeps the current
     * values.
     */
    private void has20danche() {/*20单车的东西*/
        Map<String, String> params = new HashMap<>();
        // The token comes from shared preferences, or an empty string if none is saved.
        // reloadAccountInfo may later overwrite it with a refreshed one.
        params.put("token", preferences.getString("token", ""));
        addSubscription(apiStores.TwentyActivity(params), new ApiCallback<TwentyActivityResult>() {
            @Override
            public void onSuccess(TwentyActivityResult model) {
                if (model.getStatus() == 200) {
                    /*是否购买过*/
                    hasbuy20danche = model.getData().isSuccess();
                    shengche = model.getData().getAmount();/*拿到剩余次数*/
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

    private void initlistener() {
        this.lvka.setOnClickListener(this);
        this.fanhui.setOnClickListener(this);
        this.mywalletobscroll.setScrollViewCallbacks(this);
        this.chakanqixingquan.setOnClickListener(this);
        this.chakanqixingyue.setOnClickListener(this);
        this.gotixian.setOnClickListener(this);
        this.goyihuodong.setOnClickListener(this);
        this.duihuan.setOnClickListener(this);
        this.mingxi.setOnClickListener(this);
        findViewById(R.id.walletly_sao).setOnClickListener(this);
        findViewById(R.id.walletly_shoukuan).setOnClickListener(this);
    }

    private void initView() {
        duihuan = (ImageView) findViewById(R.id.duihuan);
        goyihuodong = (ImageView) findViewById(R.id.goyihuodong);
        lvka = (ImageView) findViewById(R.id.lvka);
        gotixian = (TextView) findViewById(R.id.gotixian);
        chakanqixingquan = (TextView) findViewById(R.id.chakanqixingquan);
        ketixiantv = (TextView) findViewById(R.id.ketixiantv);
        qixingyue = (TextView) findViewById(R.id.qixingyue);
        qixingquannum = (TextView) findViewById(R.id.qixingquannum);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        mywallettitle = (LinearLayout) findViewById(R.id.mywallettitle);
        mywalletobscroll = (ObservableScrollView) findViewById(R.id.mywalletobscroll);
        chakanqixingyue = (TextView) findViewById(R.id.chakanqixingyue);
        mingxi = (TextView) findViewById(R.id.mingxi);
    }

    /**
     * Each double goes through Double.toString into a BigDecimal before adding, so the sum is
     * exact on the printed digits. For example, 0.1 and 0.2 give 0.3 instead of
     * 0.30000000000000004.
     */
    private double adddouble(double double1, double double2) {
        BigDecimal big1 = new BigDecimal(Double.toString(double1));
        BigDecimal big2 = new BigDecimal(Double.toString(double2));
        return big1.add(big2).doubleValue();

    }

    /*加载用户信息*/
    private void reloadAccountInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        showProgressDialog();
        // On status 200 every account field is cached in preferences and the two amounts are
        // shown. Statuses 508, 506 and 307 close the screen. The progress dialog opened here stays
        // up until getMsg's onFinish dismisses it.
        addSubscription(apiStores.ReloadAccountInfo(params), new ApiCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult model) {
                if (model.getStatus() == 200) {
                    SharedPreferences.Editor edit = preferences.edit();
                    // The token in the reply replaces the stored one, so later requests such as
                    // getMsg send the refreshed token.
                    edit.putString("token", model.getData().getToken());
                    edit.putString("fullName", model.getData().getFullName());
                    edit.putString("headPicture", model.getData().getHeadPicture());
                    edit.putString("nickName", model.getData().getNickName());
                    edit.putString("status", model.getData().getStatus());
                    // A status of "11" is stored as "3". The withdraw and recharge taps only check
                    // for "3", so both values let the user through; any other status sends them to
                    // YanzhengActivity.
                    if (model.getData().getStatus().equals("11") || model.getData().getStatus().equals("3")) {
                        edit.putString("status", "3");
                    }
                    edit.putString("createTime", model.getData().getCreateTime());
                    edit.putBoolean("hasPassword", model.getData().isHasPassword());
                    edit.putString("lastLoginTime", model.getData().getLastLoginTime());
                    edit.putString("minAmountForRiding", model.getData().getMinAmountForRiding());
                    edit.putString("rechargeAmount", model.getData().getRechargeAmount());
                    edit.putString("incomeAmount", model.getData().getIncomeAmount());
                    edit.putString("totalAmount", model.getData().getTotalAmount());
                    edit.putString("yiQuanIncoming", model.getData().getYiQuanIncoming());
                    // commit writes synchronously, so the status check in onClick sees the new
                    // value as soon as this callback returns.
                    edit.commit();
                    qixingyue.setText(model.getData().getTotalAmount());
                    try {
                        // The pattern keeps at least one integer digit and exactly two decimals,
                        // and rounding DOWN truncates. For example, income 12.345 plus 0.009 gives
                        // 12.354, shown as "12.35", and 0.5 shows as "0.50".
                        DecimalFormat df1 = new DecimalFormat("######0.00");
                        df1.setRoundingMode(RoundingMode.DOWN);
                        ketixiantv.setText(df1.format(adddouble(Double.parseDouble(model.getData().getIncomeAmount()),
                                Double.parseDouble(model.getData().getYiQuanIncoming()))));
                    } catch (Exception e) {
                        ketixiantv.setText("0");
                    }
                    // Text of 9 or more characters, such as "123456.78", is shrunk to size 24
                    // (scaled pixels) so it fits.
                    if (ketixiantv.getText().toString().length() >= 9) {
                        ketixiantv.setTextSize(24);
                    }
                } else if (model.getStatus() == 508 || model.getStatus() == 506 || model.getStatus() == 307) {
                    setResult(2501);
                    finish();
                } else {
                    toastShow(model.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                toastShow(msg);
            }

            // getMsg is chained here, so the coupon count loads even after a failed account
            // request. Any exception it throws while starting is caught and printed.
            @Override
            public void onFinish() {
                try {
                    getMsg();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the ImmersionBar.init() call made in settitle for this activity.
        ImmersionBar.with(this).destroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.mingxi:/*点击全部明细*/
                Intent intent8 = new Intent(MyWalletActivity4.this, MyDetailActivity.class);
                intent8.putExtra("type", "0");
                startActivity(intent8);
                break;
            case R.id.gotixian:/*点击提现*/
                // Withdrawal is offered only when the cached status is "3", the value written by
                // reloadAccountInfo.
                if (preferences.getString("status", "").equals("3")) {/*已实名*/
                    Intent intent7 = new Intent(MyWalletActivity4.this, TixiannewActivity2.class);
                    startActivityForResult(intent7, 400);
                } else {
                    startActivity(new Intent(MyWalletActivity4.this, YanzhengActivity.class));
                }
                break;
            case R.id.walletly_sao:/*点击扫码支付*/
                // If the camera check fails, only a toast is shown and no screen opens.
                if (PermissionTool.isCameraCanUse()) {
                    Intent intent5 = new Intent(MyWalletActivity4.this, SaomafukuanActivity.class);
                    startActivityForResult(intent5, 123);
                } else {
                    toastShow("没有获取相机权限,请手动设置应用权限");
                }
                break;
            case R.id.walletly_shoukuan:/*点击收款码*/
                Intent intent6 = new Intent(MyWalletActivity4.this, ShoukuanActivity.class);
                startActivityForResult(intent6, 321);
                break;
            case R.id.chakanqixingquan:/*点击骑行券*/
                Intent intent3 = new Intent(MyWalletActivity4.this, MyYHQActivity.class);
                startActivityForResult(intent3, 400);
                break;
            case R.id.chakanqixingyue:/*点击充值*/
                if (preferences.getString("status", "").equals("3")) {/*已实名*/
                    Intent intent4 = new Intent(MyWalletActivity4.this, ChongZhiActivity.class);
                    startActivityForResult(intent4, 400);
                } else {
                    startActivity(new Intent(MyWalletActivity4.this, YanzhengActivity.class));
                }
                break;
            // Without a purchase, PayActivity20 opens for result 1020; a result of 20 from it
            // refreshes both the offer state and the account. After a purchase,
            // Buy20SuccessActivity opens with no result expected. Both receive the same two
            // extras.
            case R.id.lvka:
                if (!hasbuy20danche) {/*没有买过*/
                /*传递数据*/
                    Intent intentchong20 = new Intent(MyWalletActivity4.this, PayActivity20.class);
                    intentchong20.putExtra("shengche20", shengche);
                    intentchong20.putExtra("chong20", (Serializable) imagesBeen);
                    startActivityForResult(intentchong20,1020);
                } else {/*买过 这个是已经支付成功的界面*/
                    Intent i = new Intent(MyWalletActivity4.this, Buy20SuccessActivity.class);
                    i.putExtra("shengche20", shengche);
                    i.putExtra("chong20", (Serializable) imagesBeen);
                    startActivity(i);
                }
                break;
            case R.id.duihuan:/*点击兑换*/
                Intent intent2 = new Intent(MyWalletActivity4.this, JingpinduihuanActivity.class);
                startActivityForResult(intent2, 100);
                break;
            case R.id.goyihuodong:/*点击骑行券活动*/
                Intent intent = new Intent(MyWalletActivity4.this, YihuodongActivity3.class);
                startActivityForResult(intent, 400);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /*加载未使用骑行券*/
    private void getMsg() {
        // Asks GetPackages with the saved token and shows how many entries the reply holds as the
        // unused coupon count.
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        showProgressDialog();
        addSubscription(apiStores.GetPackages(params), new ApiCallback<YCQResult>() {
            @Override
            public void onSuccess(YCQResult model) {
                if (model.getStatus() == 200) {
                    // The count is turned into a String because setText(int) would treat the
                    // number as a resource id.
                    qixingquannum.setText(model.getData().size() + "");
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
                // Closes the progress dialog that reloadAccountInfo and this method opened.
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 设置某些字体变小
     **/
    private void settextbigwithstr(TextView textview, String str) {
        // The span starts one character after the first match of str and runs to the end, at 12
        // dp. For "12.50" with ".", fstart is 3 and fend is 5, so "50" is smaller. If str is
        // absent, indexOf gives -1, fstart is 0 and the whole text shrinks.
        int fstart = textview.getText().toString().indexOf(str) + 1;
        int fend = textview.getText().toString().length();

        SpannableStringBuilder style1 = new SpannableStringBuilder(textview.getText().toString());
        style1.setSpan(new AbsoluteSizeSpan(Util.dp2px(this, 12)), fstart, fend,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textview.setText(style1);
    }

    /*设置沉浸式状态栏*/
    private void settitle() {
        // Status bar styling is applied only above KitKat, that is, API 20 and later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

            ImmersionBar.with(this)
                    .transparentStatusBar()  //透明状态栏
                    .statusBarColor(R.color.qianbaotitle)//这里是改变状态栏颜色的方法
                    .statusBarDarkFont(false)   //状态栏字体是否深色
                    .flymeOSStatusBarFontColor(R.color.bg_main_white)  //修改flyme OS状态栏字体颜色
                    .fullScreen(false)      //有导航栏的情况下,为true是全屏模式,false是非全屏
                    .fitsSystemWindows(true)        //解决状态栏和布局重叠问题
                    .navigationBarEnable(true)     //是否可以修改导航栏颜色
                    .navigationBarWithKitkatEnable(true)  //是否可以修改安卓4.4的导航栏颜色
                    .fixMarginAtBottom(true)      //解决部分手机底部出现多余短线的问题
                    .keyboardEnable(false)  //解决软键盘与底部输入框冲突问题
                    .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)  //单独指定软键盘模式
                    .setOnKeyboardListener(new OnKeyboardListener() {    //软键盘监听回调监听
                        @Override
                        public void onKeyboardChange(boolean isPopup, int keyboardHeight) {

                        }
                    })
                    .init();  //必须调用方可沉浸式

        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        int baseColor = getResources().getColor(R.color.qianbaotitle);
        Log.e("onScrollChanged: ", scrollY + "");
        // The title bar turns solid once the content has scrolled 44 dp or more, and goes
        // transparent again above that point.
        if (scrollY >= Util.dp2px(MyWalletActivity4.this, 44)) {
            mywallettitle.setBackgroundColor(baseColor);
        } else {
            mywallettitle.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }


    /**
     * Request 400 is shared by several child screens, so the result code alone picks the action. 1
     * passes result 1 on and reloads; 2 passes result 1 on and closes; 189 only reloads; 886
     * closes; 885 opens the exchange screen with request 100. Any other pair, including requests
     * 100, 123 and 321, does nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 400 && resultCode == 1) {
            setResult(1);
            reloadAccountInfo();
        } else if (requestCode == 400 && resultCode == 2) {/*去提现返回*/
            setResult(1);
            finish();
        } else if (requestCode == 400 && resultCode == 189) {
            Log.e("onActivityResult: ", "刷新");
            reloadAccountInfo();
        } else if (requestCode == 400 && resultCode == 886) {
            finish();
        } else if (requestCode == 400 && resultCode == 885) {
            Intent intent2 = new Intent(MyWalletActivity4.this, JingpinduihuanActivity.class);
            startActivityForResult(intent2, 100);/*兑换专用额*/
        } else if(requestCode == 1020&& resultCode == 20){/*这个要是可以用了 就去显示*/
            has20danche();
            reloadAccountInfo();
        }
    }


}
