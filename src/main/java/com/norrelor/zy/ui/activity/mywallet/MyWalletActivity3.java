/*
 * Shows a wallet screen without the scan and receive entries. On creation it fetches account data
 * and the coupon list, saves the account fields in preferences, and shows the total with a 元
 * suffix, the withdrawable amount as a whole number of 元, and the coupon count with 张. The outer
 * layout scales in, child by child, once the first account request finishes. Result 1 is set
 * first, so the caller receives 1 when this screen closes unless the account request replaced it
 * with 2501. Results from withdrawal and recharge (request code 400) reload the balances or close
 * the screen.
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
import com.norrelor.zy.entity.YCQResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.activity.YanzhengActivity;
import com.norrelor.zy.ui.activity.yihoudong.YihuodongActivity3;
import com.norrelor.zy.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class MyWalletActivity3 extends BaseActivity implements View.OnClickListener {
	private LinearLayout     ll_mywallet_yhd;//优惠活动
	private ImageButton         mBtnBack;
	private TextView            mBtnTitle;
	private LinearLayout ll_wdycq, ll_tx, ll_wdmx;
	private LinearLayout ll_cz;
	private TextView     tv_totalmoney, tv_txmoney;
	/**
	 * Cleared by the first account callback's onFinish, so the reveal animation plays only once.
	 */
	private boolean isfirst = true;
	private LinearLayout zly;//最外层线性布局
	private TextView     qxqnum;
	private LinearLayout walletly1, walletly2, walletly3, walletly4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet3);
		// Set before anything else so that a back press or bar_btn_back still reports 1 to the
		// caller.
		setResult(1);
		setrotatanim();
		initView();
		reloadAccountInfo();
		try {
			getMsg();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



 
	private Animation operatingAnim;


	private void setrotatanim() {
		operatingAnim= AnimationUtils.loadAnimation(this, R.anim.anim_layout);
	}

	/**
	 * Each child scales in from its top-left corner over 600 ms, children start 60 ms apart (0.1 ×
	 * 600), and the overshoot interpolator makes each one briefly exceed full size.
	 */
	protected LayoutAnimationController getAnimationController()
	{
		Animation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(600);
		LayoutAnimationController controller = new LayoutAnimationController(anim, 0.1f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);//ORDER_NORMAL：按正常顺序添加动画
		controller.setInterpolator(new OvershootInterpolator());
		return controller;
	}

	protected Animation getAnimation()
	{
		Animation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(1000);
		return anim;
	}


	/**
	 * Looks up the views and binds each tappable entry to onClick. zly starts invisible until the
	 * first account response finishes.
	 */
	private void initView() {
		qxqnum = (TextView) findViewById(R.id.qxqnum);
		zly = (LinearLayout) findViewById(R.id.zly);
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
	 * 刷新账户信息，保存到本地并显示余额
	 */
	private void reloadAccountInfo() {
		Map<String, String> params = new HashMap<>();
		params.put("token", preferences.getString("token", ""));
		showProgressDialog();
		addSubscription(apiStores.ReloadAccountInfo(params), new ApiCallback<LoginResult>() {

			@Override
			public void onSuccess(LoginResult model) {
				// Statuses 1 and 0 are handled like 200: the data is saved and shown, and the
				// server message is then toasted as well. Statuses 508, 506 and 307 close the
				// screen with result 2501, and any other status does nothing.
				if (model.getStatus() == 200 || model.getStatus() == 1 || model.getStatus() == 0) {
					SharedPreferences.Editor edit = preferences.edit();
					edit.putString("token", model.getData().getToken());
					edit.putString("fullName", model.getData().getFullName());
					edit.putString("headPicture", model.getData().getHeadPicture());
					edit.putString("nickName", model.getData().getNickName());
					edit.putString("status", model.getData().getStatus());
					if (model.getData().getStatus().equals("11") || model.getData().getStatus().equals("3")) {
						edit.putString("status", "3");//status为11时也按3保存
					}
					edit.putString("createTime", model.getData().getCreateTime());
					edit.putBoolean("hasPassword", model.getData().isHasPassword());
					edit.putString("lastLoginTime", model.getData().getLastLoginTime());
					edit.putString("minAmountForRiding", model.getData().getMinAmountForRiding());
					edit.putString("rechargeAmount", model.getData().getRechargeAmount());
					edit.putString("incomeAmount", model.getData().getIncomeAmount());
					edit.putString("totalAmount", model.getData().getTotalAmount());
					edit.commit();
					// The total keeps its decimals, for example "35.50" is shown as "35.50元".
					tv_totalmoney.setText(model.getData().getTotalAmount()+"元");
					// The income string is parsed as a double and cast to int, which truncates
					// toward zero: "12.80" is shown as "12元". A string that cannot be parsed makes
					// parseDouble throw NumberFormatException.
					tv_txmoney.setText( (int) Double.parseDouble(model.getData().getIncomeAmount()) +"元");
					if (model.getStatus() == 1 || model.getStatus() == 0) toastShow(model.getMessage());
				} else if (model.getStatus() == 508 || model.getStatus() == 506 || model.getStatus() == 307) {
					setResult(2501);
					finish();
				}
			}

			@Override
			public void onFailure(String msg) {
				toastShow(msg);
			}

			@Override
			public void onFinish() {
				// Dismisses this request's dialog and reveals zly only the first time it runs.
				dismissProgressDialog();
				if (isfirst) {
					isfirst = false;
					zly.setVisibility(View.VISIBLE);
					zly.setLayoutAnimation(getAnimationController());//新的动画
				}

			}
		});

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_mywallet_tx://提现
					startActivityForResult(new Intent(this, TixiannewActivity.class), 400);
				break;
			case R.id.ll_mywallet_wdycq://我的优惠券
				startActivity(new Intent(this, MyYHQActivity.class));
				break;
			case R.id.ll_mywallet_cz://充值
				// Recharge needs the saved status "3", which reloadAccountInfo also writes for
				// server status "11"; otherwise verification opens without a request code.
				if (preferences.getString("status", "").equals("3")) {
					startActivityForResult(new Intent(this, ChongZhiActivity.class), 400);
				} else {
					startActivity(new Intent(this, YanzhengActivity.class));
				}
				break;
			case R.id.ll_mywallet_yhd://优惠活动
				Intent intent2 = new Intent(this, YihuodongActivity3.class);
				startActivity(intent2);
				break;
			case R.id.ll_mywallet_wdmx: //我的明细
				Intent intent = new Intent(this, MyDetailActivity.class);
				intent.putExtra("type","0");
				startActivity(intent);
				break;
			case R.id.bar_btn_back://返回
				finish();
				break;
		}
	}


	/**
	 * 获取优惠券数量
	 */
	private void getMsg() {
		Map<String, String> params = new HashMap<>();
		params.put("token", preferences.getString("token", ""));
		showProgressDialog();
		addSubscription(apiStores.GetPackages(params), new ApiCallback<YCQResult>() {

			@Override
			public void onSuccess(YCQResult model) {
				if (model.getStatus() == 200) {
					// A list of three coupons, for example, is shown as "3张".
					qxqnum.setText(""+model.getData().size()+"张");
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 400 is acted on. Result 1 reloads the balances, and result 2 closes
		// the screen; both set result 1 again for the caller.
		if (requestCode == 400 && resultCode == 1) {//返回后刷新账户信息
			setResult(1);
			reloadAccountInfo();
		} else if (requestCode == 400 && resultCode == 2) {
			setResult(1);
			finish();
		}

	}



}
