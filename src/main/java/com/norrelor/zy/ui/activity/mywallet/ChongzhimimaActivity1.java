/*
 * Confirms the user's identity with an SMS code before moving on to ChongzhimimaActivity2. Two
 * text watchers enable the send-code and confirm buttons only while the phone field holds 1
 * followed by ten digits. The send-code button calls getCode, and its success starts a
 * once-per-second countdown in MyHandler driven by the shared resend counter. The confirm button
 * calls yanzhengCode, which on success opens the next screen for request 1001. When that screen
 * returns result 1, this activity also finishes with 1.
 */
package com.norrelor.zy.ui.activity.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.GetCodeResult;
import com.norrelor.zy.entity.VefityForUpdateResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.utils.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ChongzhimimaActivity1 extends BaseActivity implements View.OnClickListener {
	 private ImageButton mBtnBack;
	    private TextView mBtnTitle;

	    private EditText yanzhengma;
	    private EditText shoujihao;
	    private Button getyanzhengmabt;
	    private Button btn_logout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongzhimima1);
		// The handler has to exist before any click can reach getCode, which posts to it.
		myHandler = new MyHandler();
		initView();
		initListener();
	}

	private void initListener() {
		getyanzhengmabt.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
	}

	private void initView() {

		mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
		mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
		mBtnTitle.setText("验证身份");
		btn_logout = (Button) findViewById(R.id.btn_logout);
		getyanzhengmabt = (Button) findViewById(R.id.getyanzhengmabt);
		yanzhengma = (EditText) findViewById(R.id.yanzhengma);
		shoujihao = (EditText) findViewById(R.id.shoujihao);
		shoujihao.addTextChangedListener(new EditTextWatcher());
		yanzhengma.addTextChangedListener(new EditTextWatcher2());
	}

	class EditTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void afterTextChanged(Editable edt) {
			// Pattern.matches needs the whole text to be 1 followed by ten digits: 13800000000
			// passes, while 23800000000 or a ten-digit number fails.
			if(TextUtils.isNullorEmpty(shoujihao.getText().toString())||!Pattern.matches("(^1\\d{10}$)",shoujihao.getText().toString())){
				btn_logout.setEnabled(false);
				getyanzhengmabt.setEnabled(false);
			}else {
				// The send-code button is re-enabled only when it shows its idle label. During a
				// countdown the label shows the remaining seconds, so typing cannot re-enable the
				// button early.
				if(getyanzhengmabt.getText().toString().equals("获取验证码")) {
					getyanzhengmabt.setEnabled(true);
				}else {
					getyanzhengmabt.setEnabled(false);
				}
				if(!TextUtils.isNullorEmpty(yanzhengma.getText().toString())){
					btn_logout.setEnabled(true);

				}else {
					btn_logout.setEnabled(false);
				}
			}
		}

	}
	class EditTextWatcher2 implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void afterTextChanged(Editable edt) {
			// Same phone check as EditTextWatcher, but this watcher changes only the confirm
			// button, so editing the code never affects the countdown button.
			if(TextUtils.isNullorEmpty(shoujihao.getText().toString())||!Pattern.matches("(^1\\d{10}$)",shoujihao.getText().toString())){
				btn_logout.setEnabled(false);
			}else {
				if(!TextUtils.isNullorEmpty(yanzhengma.getText().toString())){
					btn_logout.setEnabled(true);

				}else {
					btn_logout.setEnabled(false);
				}
			}
		}

	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.getyanzhengmabt:
				// Only the length is checked here; the leading-1 pattern is enforced by the
				// watchers that enable this button.
				if (shoujihao.getText().toString().length() == 11) {
					// The counter is reset before the request, so each successful send restarts
					// the countdown at 60.
					resend = 60;

					getCode();

				} else {
					toastShow("请输入正确的手机号");
				}
				break;
			case R.id.btn_logout:
				if(TextUtils.isNullorEmpty(yanzhengma.getText().toString())||TextUtils.isNullorEmpty(shoujihao.getText().toString())){
					toastShow("手机号或验证码不能为空");
				}else {
					yanzhengCode();
				}

				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1 from ChongzhimimaActivity2 under request 1001 is passed on to this activity's
		// caller.
		if (requestCode == 1001 && resultCode == 1) {
			setResult(1);
			finish();
		}
	}

	private int resend = 60;



	/**
	 * 获取验证码
	 */
	private void getCode() {
		Map<String, String> params = new HashMap();
		params.put("mobile", shoujihao.getText().toString());
		// The sign is the MD5, computed by TextUtils.MD5, of the phone number followed by the
		// stored appKey.
		String sign = shoujihao.getText().toString() + preferences.getString("appKey", "");
		params.put("token", preferences.getString("token", ""));
		params.put("sign", TextUtils.MD5(sign));
		showProgressDialog();
		addSubscription(apiStores.getVerifyCode(params), new ApiCallback<GetCodeResult>() {
			@Override
			public void onSuccess(GetCodeResult model) {
				if (model.getStatus() == 200) {
					// This first message starts the countdown; MyHandler then re-posts it every
					// second.
					myHandler.sendEmptyMessage(1);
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
	 * 验证验证码是否正确
	 */
	private void yanzhengCode() {
		Map<String, String> params = new HashMap();
		// Only the token and the entered code are sent; the phone number is not part of this
		// request.
		params.put("token", preferences.getString("token", ""));
		params.put("code", yanzhengma.getText().toString());

		showProgressDialog();
		addSubscription(apiStores.VefityForUpdate(params), new ApiCallback<VefityForUpdateResult>() {
			@Override
			public void onSuccess(VefityForUpdateResult model) {
				if (model.getStatus() == 200) {

					Intent intent = new Intent(ChongzhimimaActivity1.this, ChongzhimimaActivity2.class);
					startActivityForResult(intent, 1001);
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

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Each message shows the current count, decrements it and schedules the next message
			// 1000 ms later. Starting from 60, the label counts down from 60 to 1. The sixty-first
			// message finds 0, restores the idle label and re-enables the button.
			if (resend <= 0) {
				getyanzhengmabt.setText("获取验证码");
				getyanzhengmabt.setEnabled(true);
			} else {
				getyanzhengmabt.setEnabled(false);
				getyanzhengmabt.setText("重新发送" + "(" + resend + ")");
				resend--;
				myHandler.sendEmptyMessageDelayed(1, 1000);
			}


		}
	}

	private MyHandler myHandler;
}
