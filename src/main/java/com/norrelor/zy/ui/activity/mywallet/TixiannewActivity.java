package com.norrelor.zy.ui.activity.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.CheckPwdResult;
import com.norrelor.zy.entity.GetCodeResult;
import com.norrelor.zy.entity.WithDrawIntroduceResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.utils.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

/**
 * 提现: withdraws part of the income balance (prefs "incomeAmount", stored by the wallet; Withdraw
 * type "13") with the payment password, and shows the rules of v2/WithDrawIntroduce. The password
 * is checked with CheckPwd first, then v1/Withdraw is sent; on success TixianSuccessActivity opens
 * with the amount and this screen returns 1, so the wallet reloads. "忘记密码" opens
 * ChongzhimimaActivity1.
 */
public class TixiannewActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private TextView tv_ketixian;
    private TextView tv_rules;
    private EditText et_money;
    private EditText et_pwd;
    private TextView tv_wangjimima;
    private Button btn_sure;
    /** What may be withdrawn, in yuan, cut to two decimals. */
    private BigDecimal ketixian = BigDecimal.ZERO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        getIntroduce();
    }

    /** The screen's layout; it holds the ids initView looks up. */
    protected int getLayoutId() {
        return R.layout.activity_tixiannew;
    }

    /** The withdrawable balance as the wallet stored it; a missing or bad value counts as 0. */
    protected BigDecimal getKetixian() {
        return amountOf("incomeAmount");
    }

    /**
     * The Withdraw "type" this screen sends: "13" takes the amount off the income alone, the
     * balance this screen shows; null sends none, so the server takes the income first and the
     * rest off the Yi voucher income.
     */
    protected String getWithdrawType() {
        return "13";
    }

    /** The prefs amount stored under key, or 0 when it is missing or not a number. */
    protected BigDecimal amountOf(String key) {
        try {
            return new BigDecimal(preferences.getString(key, "0").trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("提现");
        mBtnBack.setOnClickListener(this);
        tv_ketixian = (TextView) findViewById(R.id.tv_tixian_ketixian);
        tv_rules = (TextView) findViewById(R.id.tv_tixian_rules);
        et_money = (EditText) findViewById(R.id.et_tixian_money);
        et_pwd = (EditText) findViewById(R.id.et_tixian_pwd);
        tv_wangjimima = (TextView) findViewById(R.id.tv_tixian_wangjimima);
        tv_wangjimima.setOnClickListener(this);
        btn_sure = (Button) findViewById(R.id.btn_tixian_sure);
        btn_sure.setOnClickListener(this);
        // Cut, not rounded, like the wallet's own figure: 12.349 may withdraw 12.34.
        ketixian = getKetixian().setScale(2, RoundingMode.DOWN);
        tv_ketixian.setText(ketixian.toPlainString() + "元");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_btn_back:
                finish();
                break;
            case R.id.tv_tixian_wangjimima:/*忘记密码*/
                startActivity(new Intent(this, ChongzhimimaActivity1.class));
                break;
            case R.id.btn_tixian_sure:
                tixian();
                break;
        }
    }

    /** Checks the amount and the password as typed, then starts the password check. */
    private void tixian() {
        String money = et_money.getText().toString().trim();
        if (TextUtils.isNullorEmpty(money)) {
            toastShow("请输入提现金额");
            return;
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(money);
        } catch (Exception e) {
            toastShow("请输入正确的提现金额");
            return;
        }
        if (amount.stripTrailingZeros().scale() > 2) {
            toastShow("提现金额最多两位小数");
        } else if (amount.compareTo(BigDecimal.ZERO) <= 0) {
            toastShow("提现金额必须大于0");
        } else if (amount.compareTo(ketixian) > 0) {
            toastShow("提现金额不能大于可提现金额");
        } else if (et_pwd.getText().toString().length() != 6) {
            toastShow("请输入6位提现密码");
        } else {
            checkPwd(amount.setScale(2, RoundingMode.DOWN).toPlainString(), et_pwd.getText().toString());
        }
    }

    /** 提现说明 */
    protected void getIntroduce() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        addSubscription(apiStores.WithDrawIntroduce(params), new ApiCallback<WithDrawIntroduceResult>() {
            @Override
            public void onSuccess(WithDrawIntroduceResult model) {
                if (model.getStatus() == 200) {
                    tv_rules.setText(model.getData());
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

    /** CheckPwd; a right password goes on to the withdrawal, which then owns the dialog. */
    private void checkPwd(final String amount, final String pwd) {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        params.put("pwd", pwd);
        btn_sure.setEnabled(false);
        showProgressDialog();
        addSubscription(apiStores.CheckPwd(params), new ApiCallback<CheckPwdResult>() {
            @Override
            public void onSuccess(CheckPwdResult model) {
                if (model.getStatus() == 200) {
                    withdraw(amount, pwd);
                } else {
                    done();
                    toastShow(model.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                done();
                toastShow(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * v1/Withdraw {token, amount, pwd, type}; amount in yuan with two decimals, e.g. "12.50"; type as
     * getWithdrawType gives it, left out when null.
     */
    private void withdraw(final String amount, String pwd) {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        params.put("amount", amount);
        params.put("pwd", pwd);
        if (getWithdrawType() != null) {
            params.put("type", getWithdrawType());
        }
        addSubscription(apiStores.Withdraw(params), new ApiCallback<GetCodeResult>() {
            @Override
            public void onSuccess(GetCodeResult model) {
                if (model.getStatus() == 200) {
                    Intent intent = new Intent(TixiannewActivity.this, TixianSuccessActivity.class);
                    intent.putExtra("txmoney", amount + "元");
                    startActivity(intent);
                    // 1: the wallet reloads its balances.
                    setResult(1);
                    finish();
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
                done();
            }
        });
    }

    /** Ends a submit: hides the dialog and lets the button be tapped again. */
    private void done() {
        dismissProgressDialog();
        btn_sure.setEnabled(true);
    }
}
