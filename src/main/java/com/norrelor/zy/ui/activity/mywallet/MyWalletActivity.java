/*
 * Shows the wallet totals fetched from the server, animates the wallet panel in once that request
 * ends, and routes taps to top-up, withdrawal, the record list and other screens.
 * reloadAccountInfo stores the returned account fields in shared preferences and fills the two
 * amount labels. It runs when the activity is created and again whenever a screen started with
 * request code 400 returns 1. The top-up entry reads the cached "status" to decide whether top-up
 * or verification opens.
 */
package com.norrelor.zy.ui.activity.mywallet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.LoginResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.activity.YanzhengActivity;
import com.norrelor.zy.ui.activity.yihoudong.YihuodongActivity3;
import com.norrelor.zy.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Wallet overview. Its caller gets result code 1 however it closes; it sets 1 again after a
 * top-up or withdrawal screen reports back.
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private LinearLayout ll_mywallet_yhd;//易活动
    private LinearLayout ll_cz, ll_tx, ll_wdycq, ll_wdmx;
    private TextView tv_totalmoney, tv_txmoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        setResult(1);
        setrotatanim();
        initView();
        reloadAccountInfo();
    }

    private Animation operatingAnim;

    private void setrotatanim() {
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_layout);
    }

    private LinearLayout zly, walletly1, walletly2, walletly3, walletly4;

    /**
     * Each child of zly scales from zero to full size, pivoting on its top-left corner, over 600
     * ms with an overshoot curve. Children start in layout order, each delayed by 0.1 of the
     * duration, so 60 ms after the one before.
     */
    protected LayoutAnimationController getAnimationController() {
        Animation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(600);
        LayoutAnimationController lac = new LayoutAnimationController(animation, 0.1f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // mFlag = 0 表示 按照 顺序加载 动画，相反 mFlag = 1 按照逆向加载动画
        // mFlag == 2 表示随机加载动画，
        lac.setInterpolator(new OvershootInterpolator());
        return lac;
    }

    /**
     * Builds a 1000 ms scale-in that grows from the centre of the view.
     */
    protected Animation getAnimation() {

        ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(1000);

        return sa;
    }

    private void initView() {
        zly = (LinearLayout) findViewById(R.id.zly);
        // The panel stays hidden until the account request ends, and onFinish then shows it with
        // the layout animation.
        zly.setVisibility(View.INVISIBLE);
        walletly1 = (LinearLayout) findViewById(R.id.walletly1);
        walletly2 = (LinearLayout) findViewById(R.id.walletly2);
        walletly3 = (LinearLayout) findViewById(R.id.walletly3);
        walletly4 = (LinearLayout) findViewById(R.id.walletly4);

        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("我的钱包");
        mBtnBack.setOnClickListener(this);

        ll_mywallet_yhd = (LinearLayout) findViewById(R.id.ll_mywallet_yhd);
        ll_mywallet_yhd.setOnClickListener(this);
        tv_totalmoney = (TextView) findViewById(R.id.tv_mywallet_totalmoney);
        tv_txmoney = (TextView) findViewById(R.id.tv_mywallet_tixianmoney);
        ll_cz = (LinearLayout) findViewById(R.id.ll_mywallet_cz);
        ll_cz.setOnClickListener(this);
        ll_tx = (LinearLayout) findViewById(R.id.ll_mywallet_tx);
        ll_tx.setOnClickListener(this);
        ll_wdycq = (LinearLayout) findViewById(R.id.ll_mywallet_wdycq);
        ll_wdycq.setOnClickListener(this);
        ll_wdmx = (LinearLayout) findViewById(R.id.ll_mywallet_wdmx);
        ll_wdmx.setOnClickListener(this);
    }

    /**
     * Fetches the account with the stored token and caches the returned fields in preferences, so
     * other screens can read them. It updates the labels only on status 200. On other statuses the
     * old values stay on screen with no message.
     */
    private void reloadAccountInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        showProgressDialog();
        addSubscription(
                apiStores.ReloadAccountInfo(params), new ApiCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult model) {
                        if (model.getStatus() == 200) {
                            SharedPreferences.Editor edit = preferences.edit();
                            // Replaces the stored token with the one returned, so later requests
                            // use the token from this response.
                            edit.putString("token", model.getData().getToken());
                            edit.putString("fullName", model.getData().getFullName());
                            edit.putString("headPicture", model.getData().getHeadPicture());
                            edit.putString("nickName", model.getData().getNickName());
                            edit.putString("status", model.getData().getStatus());
                            edit.putString("createTime", model.getData().getCreateTime());
                            edit.putBoolean("hasPassword", model.getData().isHasPassword());
                            edit.putString("lastLoginTime", model.getData().getLastLoginTime());
                            edit.putString("minAmountForRiding", model.getData().getMinAmountForRiding());
                            edit.putString("rechargeAmount", model.getData().getRechargeAmount());
                            edit.putString("incomeAmount", model.getData().getIncomeAmount());
                            edit.putString("totalAmount", model.getData().getTotalAmount());
                            // commit writes the changes synchronously on the calling thread,
                            // unlike apply.
                            edit.commit();

                            tv_totalmoney.setText(model.getData().getTotalAmount() + "元");
                            // The withdrawable amount is truncated toward zero before display, so
                            // "12.99" shows as 12元. The total is shown exactly as the server
                            // returned it.
                            tv_txmoney.setText((int)Double.parseDouble(model.getData().getIncomeAmount()) + "元");
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        toastShow(msg);
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                        // Runs after success or failure alike, so the panel appears even when no
                        // amounts were loaded. The layout animation plays on the panel's next
                        // layout pass.
                        zly.setVisibility(View.VISIBLE);
                        zly.setLayoutAnimation(getAnimationController());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_btn_back:
                finish();
                break;
            case R.id.ll_mywallet_yhd:
                Intent intent = new Intent(MyWalletActivity.this, YihuodongActivity3.class);
                startActivity(intent);
                break;
            case R.id.ll_mywallet_cz://充值
                // Top-up opens only when the cached status is "3". Any other status opens
                // YanzhengActivity, which is not started for a result, so no reload follows it.
                if (preferences.getString("status", "").equals("3")) {
                    startActivityForResult(new Intent(MyWalletActivity.this, ChongZhiActivity.class), 400);
                } else {
                    startActivity(new Intent(MyWalletActivity.this, YanzhengActivity.class));
                }
                break;
            case R.id.ll_mywallet_tx://提现
                // Withdrawal has no status check and shares request code 400 with top-up, so
                // onActivityResult handles both the same way.
                startActivityForResult(new Intent(MyWalletActivity.this, TixiannewActivity.class), 400);
                break;
            case R.id.ll_mywallet_wdycq:
                startActivity(new Intent(MyWalletActivity.this, MyYHQActivity.class));
                break;
            case R.id.ll_mywallet_wdmx:
                Intent intent1 = new Intent(MyWalletActivity.this, MyDetailActivity.class);
                // Type "0" opens the record list on all records, the one code MyDetailActivity
                // labels as its full view.
                intent1.putExtra("type", "0");
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 refreshes the balances in place. Result 2 also closes the wallet, and any other
        // result code is ignored.
        if (requestCode == 400 && resultCode == 1) {
            setResult(1);
            reloadAccountInfo();
        } else if (requestCode == 400 && resultCode == 2) {
            setResult(1);
            finish();
        }
    }
}
