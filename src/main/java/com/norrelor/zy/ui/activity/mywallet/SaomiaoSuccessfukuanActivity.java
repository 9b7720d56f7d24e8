/*
 * Runs a scanned-payment confirmation screen: the recipient's name, phone and picture come from
 * the launching Intent, and the user types an amount. A server-supplied public key must be loaded
 * into gongyao before the confirm button opens the amount dialog. That dialog leads to a password
 * dialog, and typing six characters triggers a password check. A successful check sends an
 * RSA-encrypted "name@@@phone@@@amount" payload. The request's status is stored in zhifujieguonum,
 * and the handler then closes the progress dialog and, on status 200, opens the success screen.
 */
package com.norrelor.zy.ui.activity.mywallet;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.CheckPwdResult;
import com.norrelor.zy.entity.DatanullResult;
import com.norrelor.zy.entity.QRCodeForPaymentResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.ui.view.TXCircleImageView;
import com.norrelor.zy.utils.Base64Utils;
import com.norrelor.zy.utils.DataSingle;
import com.norrelor.zy.utils.ImgUtils;
import com.norrelor.zy.utils.RSAUtils;
import com.norrelor.zy.utils.TextUtils;

import de.greenrobot.event.EventBus;

import java.security.PublicKey;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Description： 扫描成功后确认付款界面
 */

public class SaomiaoSuccessfukuanActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton mBtnBack;
	private TextView mBtnTitle;
	private TXCircleImageView shoukuanreniv;
	private TextView xingname;
	private EditText zhifu_inputnum;
	private Button btn_sure, btn_detail;
	/**
	 * Holds the key text left after stripping the server's public_key. An empty value means it is
	 * not loaded yet or the last fetch failed, and onClick then refetches instead of showing the
	 * dialog.
	 */
	private String gongyao = "";
	/**
	 * The picture URL default is replaced in onCreate by the Intent extra. shoukuanyiquanshu is
	 * only set when the password reaches six characters; it is then used in the encrypted payload
	 * and on the success screen.
	 */
	private String shoukuanname = "", shoukuanphone = "",
			shoukuanpicurl = "zy", shoukuanyiquanshu = "";
	private LinearLayout zhifufubujuly;
	private TextView pricae_tvnum, tv_money;
	private ImageView iv_quxiao_dismis, zhifu2_iv_quxiao_dismis;
	private EditText mima;
	private Button saomiao_surezhifubt;
	private Dialog xxdialog, xxdialog2;
	/**
	 * Status of the transfer request, read by the handler. It stays 0 until a transfer response
	 * arrives, so the handler navigates only after a reply with status 200.
	 */
	private int zhifujieguonum = 0;
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Dismisses the progress dialog opened in getfukuanMsg whatever the outcome.
			SaomiaoSuccessfukuanActivity.this.progressDialog.dismiss();
			if (zhifujieguonum == 200) {
				try {
					Intent intent = new Intent(SaomiaoSuccessfukuanActivity.this,
							FukuanSuccessActivity.class);
					// The pattern keeps no decimals and rounds half-even, so "12.6" becomes "13"
					// and "2.5" becomes "2".
					DecimalFormat df = new DecimalFormat("######0");
					intent.putExtra("txmoney", df.format(Double.parseDouble(shoukuanyiquanshu)) + "");
					startActivity(intent);
					finish();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhifusaomiao_success);
		shoukuanname = getIntent().getStringExtra("shoukuanname");
		shoukuanphone = getIntent().getStringExtra("shoukuanphone");
		shoukuanpicurl = getIntent().getStringExtra("shoukuanpicurl");
		// initView must run before both setDialog calls, because they inflate with zhifufubujuly
		// as the layout parent. It must also run before initListener, which needs mBtnBack and
		// btn_sure.
		initView();
		setDialog();
		setDialog2();
		initListener();
		zhifu_inputnum.setFocusable(true);
		zhifu_inputnum.setFocusableInTouchMode(true);
		zhifu_inputnum.requestFocus();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);// 选择主动弹出
		// Fetching the key at startup lets the first tap on confirm go straight to the dialog.
		getgongyaoMsg();
	}

	private void initView() {
		shoukuanreniv = (TXCircleImageView) findViewById(R.id.shoukuanreniv);
		xingname = (TextView) findViewById(R.id.xingname);
		// Masks the first character, e.g. "ABC" shows "*BC"; a null or empty name shows just "*".
		xingname.setText("*" + (TextUtils.isNullorEmpty(shoukuanname) ? "" : shoukuanname.substring(1)));
		Picasso.with(this).load(shoukuanpicurl)
				.transform(ImgUtils.Picassocompress(shoukuanreniv))
				.error(R.mipmap.head_moren).placeholder(R.mipmap.head_moren)
				.into(shoukuanreniv);
		mBtnBack = (ImageButton) this.findViewById(R.id.bar_btn_back);
		mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
		mBtnTitle.setText("转券");
		zhifu_inputnum = (EditText) findViewById(R.id.zhifu_inputnum);
		btn_sure = (Button) findViewById(R.id.zhifu_inputnum_sure);
		zhifufubujuly = (LinearLayout) findViewById(R.id.zhifufubujuly);
	}

	private void initListener() {
		mBtnBack.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.zhifu_inputnum_sure:
				// With no key loaded, the tap only starts a refetch and shows nothing, so the user
				// must tap again.
				if (gongyao.equals("")) {
					getgongyaoMsg();
				} else {
					if (TextUtils.isNullorEmpty(zhifu_inputnum.getText().toString())) {
						toastShow("请输入正确的翼券数量");
					} else {
						if (!TextUtils.isNullorEmpty(zhifu_inputnum.getText().toString())) {
							// An amount of exactly zero, e.g. "0" or "0.0", gets this toast;
							// negative values fall to the inner else, where the dialog stays
							// hidden.
							if (Double.parseDouble(zhifu_inputnum.getText().toString()) == 0) {
								toastShow("翼券数量不能小于1");
							} else {
								if (zhifu_inputnum.getText().toString() != null && Double.parseDouble(zhifu_inputnum.getText().toString()) > 0) {
									saomiao_surezhifubt.setEnabled(true);
									xxdialog.show();
									DecimalFormat df = new DecimalFormat("######0");
									// Shows the amount rounded to a whole number, e.g. "3.7" shows
									// "4". The value sent later is the raw text captured when the
									// password is completed.
									pricae_tvnum.setText(df.format(Double.parseDouble(zhifu_inputnum.getText().toString())) + "");
								} else {
									saomiao_surezhifubt.setEnabled(false);
								}
							}
						}
					}
				}
				break;
			case R.id.bar_btn_back:
				this.finish();
				break;
		}
	}

	/**
	 * Builds the confirmation dialog once; it is reused for every tap of the confirm button.
	 */
	private void setDialog() {//确认转券Dialog
		LayoutInflater inflater = LayoutInflater.from(this);
		View headview = inflater.inflate(R.layout.newwalletzhifu_show_dialog,
				zhifufubujuly, false);
		xxdialog = new Dialog(this, R.style.Dialog_Fullscreen);
		xxdialog.setContentView(headview, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		xxdialog.setCancelable(false);// 让弹框出来的时候点击别的地方没有反应
		iv_quxiao_dismis = (ImageView) headview
				.findViewById(R.id.iv_quxiao_dismis);
		pricae_tvnum = (TextView) headview.findViewById(R.id.pricae_tvnum);
		saomiao_surezhifubt = (Button) headview
				.findViewById(R.id.saomiao_surezhifubt);
		Window dialogWindow = xxdialog.getWindow();
		dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM); // 此处可设置dialog显示的位置
		// The dialog width is set to DataSingle's PhoneW value and the dialog sits at the bottom.
		lp.width = DataSingle.getInstance().PhoneW;
		dialogWindow.setAttributes(lp);
		iv_quxiao_dismis.setOnClickListener(new View.OnClickListener() {
			@Override//取消按钮
			public void onClick(View view) {
				xxdialog.dismiss();
			}
		});
		saomiao_surezhifubt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				xxdialog.dismiss();
                try {
                    // Clearing the previous password means the watcher sees length 0 and does not
                    // verify; a leftover six-character entry is removed before the dialog reopens.
                    if (mima != null) {
                        mima.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
				// The password dialog opens only from this button, so a password check always
				// follows the amount confirmation.
				xxdialog2.show();
			}
		});
	}

	/**
	 * Builds the password dialog once; its watcher drives the password check and then the
	 * transfer.
	 */
	private void setDialog2() {//输入交易密码Dialog
		LayoutInflater inflater = LayoutInflater.from(this);
		View headview = inflater.inflate(R.layout.newwalletzhifu_show_dialog2,
				zhifufubujuly, false);
		xxdialog2 = new Dialog(this, R.style.Dialog_Fullscreen);
		xxdialog2.setContentView(headview, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		xxdialog2.setCancelable(false);// 让弹框出来的时候点击别的地方没有反应
		mima = (EditText) headview.findViewById(R.id.zhifu2_pwd);
		TextView wangjimima = (TextView) headview.findViewById(R.id.wangjimima);
		wangjimima.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//忘记密码
				xxdialog2.dismiss();
				// The password dialog is closed before the reset screen opens, so coming back
				// shows this screen without it.
				startActivity(new Intent(SaomiaoSuccessfukuanActivity.this, ChongzhimimaActivity1.class));
			}
		});
		zhifu2_iv_quxiao_dismis = (ImageView) headview.findViewById(R.id.zhifu2_iv_quxiao_dismis);
		Window dialogWindow = xxdialog2.getWindow();
		dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // These keyboard calls run while the dialog is built, before it is shown.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(mima, 0);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM); //此处可设置dialog显示的位置
		lp.width = DataSingle.getInstance().PhoneW;
		dialogWindow.setAttributes(lp);

		zhifu2_iv_quxiao_dismis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				xxdialog2.dismiss();
			}
		});
		mima.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// 输满6位密码后开始验证
				if (mima.length() == 6) {
					shoukuanyiquanshu = zhifu_inputnum.getText().toString();
					tixianyanzheng(mima.getText().toString());
				}
			}
		});
	}

	/**
	 * Sends the token and, on status 200, takes public_key and removes every occurrence of the
	 * uppercase MD5 of the fixed string and of the token; the remainder is the RSA key used in
	 * getfukuanMsg. Any other status leaves gongyao unchanged.
	 */
	private void getgongyaoMsg() {
		Map<String, String> params = new HashMap<>();
		params.put("token", preferences.getString("token", ""));
		addSubscription(apiStores.QRCodeForPayment(params),
				new ApiCallback<QRCodeForPaymentResult>() {
					@Override
					public void onSuccess(QRCodeForPaymentResult model) {
						if (model.getStatus() == 200) {
							String key = model.getData()
									.getPublic_key();

							String md5Key = TextUtils.MD52(
									"KEY_SALT_PLACEHOLDER").toUpperCase();
							gongyao = key
									.replace(md5Key, "")
									.replace(
											preferences.getString("token", ""), "");
						}
					}

					@Override
					public void onFailure(String msg) {
						toastShow(msg);
						// Resetting to empty makes the next confirm tap fetch the key again.
						gongyao = "";
					}

					@Override
					public void onFinish() {

					}
				});
	}

	// 验证交易密码
	private void tixianyanzheng(final String pwd) {
		// Verifies the password with the server before any transfer. On status 200 it closes the
		// dialog and passes the same password on to getfukuanMsg; any other status shows the
		// message and keeps the dialog open for another try.
		Map<String, String> params = new HashMap<>();
		params.put("token", preferences.getString("token", ""));
		params.put("pwd", pwd);
		addSubscription(apiStores.CheckPwd(params),
				new ApiCallback<CheckPwdResult>() {
					@Override
					public void onSuccess(CheckPwdResult model) {
						if (model.getStatus() == 200) {
							xxdialog2.dismiss();
							getfukuanMsg(pwd);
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

	private void getfukuanMsg(String trancode) {
		// Builds the payload from the recipient fields and the captured amount, e.g. name "A",
		// phone "B", amount "5" gives "A@@@B@@@5". It is encrypted with the loaded key and
		// Base64-encoded.
		showProgressDialog();
		String pinjie = shoukuanname + "@@@" + shoukuanphone + "@@@"
				+ shoukuanyiquanshu;
		String afterencrypt = "";
		try {
			PublicKey publicKey = RSAUtils.loadPublicKey(gongyao);
			byte[] encryptByte = RSAUtils.encryptByPublicKey(pinjie.getBytes(),
					publicKey);
			afterencrypt = Base64Utils.encode(encryptByte);
		} catch (Exception e) {
			e.printStackTrace();
			// If the key cannot be loaded or encryption fails, the progress dialog is closed and
			// no request is sent.
			dismissProgressDialog();
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("token", preferences.getString("token", ""));
		params.put("userInfo", afterencrypt);
		params.put("pass", trancode);
		addSubscription(apiStores.YiQuanForScanning(params),
				new ApiCallback<DatanullResult>() {
					@Override
					public void onSuccess(DatanullResult model) {
						// Stored before the handler runs so it can decide whether to navigate.
						zhifujieguonum = model.getStatus();
						if (model.getStatus() == 200) {
							// Broadcasts a fixed string on the default EventBus for any subscriber
							// waiting on this transfer.
							EventBus.getDefault().post("yiquan3buyok");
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
						// Posting to the handler closes the progress dialog and moves to the
						// success screen from one place, after the success or failure callback has
						// updated the status or shown a toast.
						handler.sendEmptyMessageDelayed(0, 0);
					}
				});
	}
}
