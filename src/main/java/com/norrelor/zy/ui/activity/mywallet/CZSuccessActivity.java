/*
 * Shows the recharge-success screen with the amount from the "payamont" extra, and reports the
 * user's choice through the result code. The toolbar back button finishes without setting a
 * result, the ckye button returns 1 and the ljyc button returns 2. ChongZhiActivity reads these
 * codes under request 400 to decide where to go next.
 */
package com.norrelor.zy.ui.activity.mywallet;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.ui.base.BaseActivity;

/**
 * 充值成功(充值成功后返回此界面)
 */
public class CZSuccessActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private TextView tv_money;
    private Button btn_liyc;
    private Button btn_ckye;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_czsuccess);
        initView();
    }

    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("充值成功");
        mBtnBack.setOnClickListener(this);
        tv_money = (TextView) findViewById(R.id.tv_czsuccess_money);
        // The amount is shown exactly as the caller passed it; nothing is parsed or formatted
        // here.
        tv_money.setText(getIntent().getStringExtra("payamont"));
        btn_liyc = (Button) findViewById(R.id.btn_czsuccess_ljyc);
        btn_liyc.setOnClickListener(this);
        btn_ckye = (Button) findViewById(R.id.btn_czsuccess_ckye);
        btn_ckye.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A caller that gets no result code, from the back button or the system back key, should
        // treat it as neither choice.
        switch (v.getId()){
            case R.id.bar_btn_back:
                finish();
                break;
            case R.id.btn_czsuccess_ckye:
                setResult(1);
                finish();
                break;
            case R.id.btn_czsuccess_ljyc:
                setResult(2);
                finish();
                break;
        }
    }
}
