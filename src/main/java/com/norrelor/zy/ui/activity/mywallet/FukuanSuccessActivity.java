/*
 * Shows a success screen whose amount label is the "txmoney" extra with a fixed suffix, and closes
 * when either the confirm button or the back button is pressed.
 */
package com.norrelor.zy.ui.activity.mywallet;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.ui.base.BaseActivity;

public class FukuanSuccessActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private TextView tv_money;

    private Button btn_sure;
    private Button btn_detail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fukuan_success);
        initView();
    }

    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("转券成功");
        mBtnBack.setOnClickListener(this);

        tv_money = (TextView)findViewById(R.id.tv_txsuccess_money);
        // The amount comes as a string extra from the caller and is shown as-is, with no
        // formatting.
        tv_money.setText(getIntent().getStringExtra("txmoney")+"翼券");
        btn_sure = (Button)findViewById(R.id.btn_txsuccess_ljyc);
        btn_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons do the same thing: finish this screen.
        switch (v.getId()) {
            case R.id.btn_txsuccess_ljyc:
                finish();
                break;
            case R.id.bar_btn_back:
                finish();
                break;
        }
    }
}
