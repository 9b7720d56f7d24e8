/*
 * Shows the user's wallet. On creation it requests fresh account data and the coupon list, stores
 * the account fields in preferences, and shows the total and withdrawable balances with the digits
 * after the decimal point in a smaller size. The outer layout stays invisible until the first
 * account request finishes, then its children scale in one after another. Taps open the recharge,
 * withdrawal, coupon, scan-to-pay, receive-payment, promotion and detail screens. Withdrawal and
 * recharge are started with request code 400, and their results either reload the account or close
 * this screen, in both cases setting result 1 for the caller.
 */
package com.norrelor.zy.ui.activity.mywallet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.LoginResult;
import com.norrelor.zy.entity.YCQResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.activity.YanzhengActivity;
import com.norrelor.zy.ui.activity.yihoudong.YihuodongActivity3;
import com.norrelor.zy.ui.adapter.WalletItemAdapter;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.ui.view.MyGridListView;
import com.norrelor.zy.util.CommonHelper;
import com.norrelor.zy.utils.PermissionTool;
import com.norrelor.zy.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class MyWalletActivity2 extends BaseActivity implements View.OnClickListener {
	private LinearLayout     ll_mywallet_yhd;//优惠活动
	private ImageButton         mBtnBack;
	private TextView            mBtnTitle;
	private LinearLayout ll_wdycq, ll_tx, ll_wdmx;
	private LinearLayout ll_cz;
	private TextView     tv_totalmoney, tv_txmoney;
	/**
	 * Guards the one-time reveal of zly in the account callback's onFinish, so later reloads
	 * triggered from onActivityResult leave the layout visible without replaying the animation.
	 */
	private boolean isfirst = true;

	private TextView           view_titlebar_line;
	private MyGridListView     gv;
	private WalletItemAdapter  walletadapter;
	private LinearLayout bgly;
	private LinearLayout zly;//最外层线性布局
	private LinearLayout lysaoyisao, lyshoukuan;
	private TextView     qxqnum;
	private LinearLayout walletly1, walletly2, walletly3, walletly4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView has to run before either request, because both callbacks write into views it
		// looks up. getMsg is wrapped so that an exception thrown while starting the coupon
		// request does not stop creation.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet2);
		setrotatanim();
		initView();
		reloadAccountInfo();
		try {
			getMsg();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the status bar colour with light icons and keeps content inside the system windows;
	 * onDestroy releases the ImmersionBar state for this activity.
	 */
	private void setbar() {
		ImmersionBar.with(this)
				.transparentStatusBar()
				.statusBarColor(R.color.newwallettitle)
				.statusBarDarkFont(false)
				.fullScreen(false)
				.fitsSystemWindows(true)
				.navigationBarEnable(true)//是否修改导航栏颜色
				.navigationBarWithKitkatEnable(true)
				.fixMarginAtBottom(true)
				.init();
	}

	private Animation operatingAnim;


	private void setrotatanim() {
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_layout);
	}

	/**
	 * Builds the reveal animation for zly. Each child scales from zero to full size about its own
	 * top-left corner over 600 ms. The 0.1 delay staggers the children by 0.1 × 600 = 60 ms, so
	 * the fourth child starts 180 ms after the first. The overshoot interpolator lets each child
	 * briefly grow past full size before it settles.
	 */
	protected LayoutAnimationController getAnimationController() {
		Animation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(600);
		LayoutAnimationController controller = new LayoutAnimationController(anim, 0.1f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);//ORDER_NORMAL：按正常顺序添加动画
		controller.setInterpolator(new OvershootInterpolator());
		return controller;
	}

	/**
	 * Scales a view in from nothing about its centre (pivot 0.5, 0.5) over one second, returned as
	 * a plain Animation rather than a layout controller.
	 */
	protected Animation getAnimation() {
		Animation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(1000);
		return anim;
	}


	/**
	 * Looks up the views and makes this activity the click listener for every entry that onClick
	 * handles. zly is hidden here so that nothing shows before the first balance arrives.
	 */
	private void initView() {
		bgly = (LinearLayout) findViewById(R.id.bgly);
		view_titlebar_line = (TextView) findViewById(R.id.view_titlebar_line);
		view_titlebar_line.setVisibility(View.GONE);
		mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
		gv = (MyGridListView) findViewById(R.id.ll_mywallet_gv);
		lysaoyisao = (LinearLayout) findViewById(R.id.walletly_sao);
		lysaoyisao.setOnClickListener(this);
		lyshoukuan = (LinearLayout) findViewById(R.id.walletly_shoukuan);
		lyshoukuan.setOnClickListener(this);
		walletadapter = new WalletItemAdapter(this);

		gv.setAdapter(walletadapter);
		qxqnum = (TextView) findViewById(R.id.qxqnum);
		zly = (LinearLayout) findViewById(R.id.zly);
		zly.setVisibility(View.INVISIBLE);
		walletly1 = (LinearLayout) findViewById(R.id.walletly1);
		walletly2 = (LinearLayout) findViewById(R.id.walletly2);
		walletly3 = (LinearLayout) findViewById(R.id.walletly3);
		walletly4 = (LinearLayout) findViewById(R.id.walletly4);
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
		// The request carries only the saved token, or an empty string when no token has been
		// saved.
		Map<String, String> params = new HashMap<>();
		params.put("token", preferences.getString("token", ""));
		showProgressDialog();
		addSubscription(apiStores.ReloadAccountInfo(params), new ApiCallback<LoginResult>() {

			@Override
			public void onSuccess(LoginResult model) {
				// Only status 200 updates preferences and balances. Statuses 508, 506 and 307
				// close the screen with result 2501 so the caller can react. Any other status is
				// ignored with no message.
				if (model.getStatus() == 200) {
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
					// commit blocks until the values are written. The recharge branch of onClick
					// reads the saved status back from these preferences.
					edit.commit();
					tv_totalmoney.setText(model.getData().getTotalAmount());
					// The text is set first and restyled afterwards, because settextbigwithstr
					// reads the view's current text.
					settextbigwithstr(tv_totalmoney,".");
					tv_txmoney.setText(model.getData().getIncomeAmount());
					settextbigwithstr(tv_txmoney,".");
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
				// Dismisses the dialog this request opened. The reveal runs only on the first
				// call, because isfirst is cleared here.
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
	protected void onDestroy() {
		super.onDestroy();
		ImmersionBar.with(this).destroy();//清除沉浸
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
				// Recharge is opened only when the saved status is "3", which includes server
				// status "11" as stored by reloadAccountInfo. Any other or missing status opens
				// verification instead, without a request code, so no reload follows.
				if (preferences.getString("status", "").equals("3")) {
					startActivityForResult(new Intent(this, ChongZhiActivity.class), 400);
				} else {
					startActivity(new Intent(this, YanzhengActivity.class));
				}
				break;
			case R.id.walletly_sao:
				// The scanner starts only when the camera can be used; otherwise a toast asks the
				// user to grant the permission manually.
				if (PermissionTool.isCameraCanUse()) {
					startActivityForResult(new Intent(this, SaomafukuanActivity.class), 123);
				} else {
					toastShow("没有获取相机权限,请手动设置应用权限");
				}
				break;
			case R.id.walletly_shoukuan:
				startActivityForResult(new Intent(this, ShoukuanActivity.class), 321);
				break;
			case R.id.ll_mywallet_yhd://优惠活动
				Intent intent2 = new Intent(this, YihuodongActivity3.class);
				startActivity(intent2);
				break;
			case R.id.ll_mywallet_wdmx: //我的明细
				Intent intent = new Intent(this, MyDetailActivity.class);
				intent.putExtra("type", "0");
				startActivity(intent);
				break;
			case R.id.bar_btn_back://返回
				finish();
				break;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
	}





	/**
	 * 获取优惠券数量
	 */
	private void getMsg() {
		Map<String, String> params = new HashMap<>();
		params.put("token", preferences.getString("token", ""));
		// Both requests started in onCreate call showProgressDialog, and each dismisses it in its
		// own onFinish.
		showProgressDialog();
		addSubscription(apiStores.GetPackages(params), new ApiCallback<YCQResult>() {

			@Override
			public void onSuccess(YCQResult model) {
				// The count shown is the size of the returned coupon list. A non-200 status shows
				// the server message instead and leaves the previous count on screen.
				if (model.getStatus() == 200) {
					qxqnum.setText("" + model.getData().size());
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
		// Only request code 400 (withdrawal or recharge) is acted on. Result 1 refreshes the
		// balances and passes 1 back, result 2 passes 1 back and closes, and other codes or
		// results change nothing.
		if (requestCode == 400 && resultCode == 1) {//返回后刷新账户信息
			setResult(1);
			reloadAccountInfo();
		} else if (requestCode == 400 && resultCode == 2) {
			setResult(1);
			finish();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each time the activity pauses, the bar_return icon is tinted with R.color.back and set
		// as the back button's background.
		if (mBtnBack != null) {//返回图标颜色
			mBtnBack.setBackground(CommonHelper.tintDrawable(mActivity, R.mipmap.bar_return, ColorStateList.valueOf(getResources().getColor(R.color.back))));
		}
	}


	/**
	 * 改变str之后部分的字体大小
	 */
	private void settextbigwithstr(TextView view, String str) {
		// Example: "12.50" with "." gives fstart 2 + 1 = 3 and fend 5, so "50" is set to 12 dp.
		// With no "." present, indexOf returns -1, fstart becomes 0 and the whole amount is
		// shrunk.
		int fstart = view.getText().toString().indexOf(str)+1;//str之后的第一个字符
		int fend = view.getText().toString().length();
		SpannableStringBuilder style = new SpannableStringBuilder(view.getText().toString());//用于在TextView中显示的字符串，您可以为其附加标记和样式信息。
		// SPAN_EXCLUSIVE_INCLUSIVE makes the smaller size also cover any text inserted at the end
		// of the span.
		style.setSpan(new AbsoluteSizeSpan(Util.dp2px(this,12)), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		view.setText(style);
	}
}
