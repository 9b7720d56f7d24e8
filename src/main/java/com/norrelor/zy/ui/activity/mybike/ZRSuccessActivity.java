/*
 * Shows the transfer success screen with its title, and sets result 1 as soon as it is created so
 * the caller receives 1 whichever way the user leaves; both the button and the back icon simply
 * finish.
 */
package com.norrelor.zy.ui.activity.mybike;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.ui.base.BaseActivity;

/**
 * 描述：转让成功界面
 */
public class ZRSuccessActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private Button btn_succ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zrsuccess);
        initView();
        // Set at creation rather than on a click, so even the system back key returns result 1.
        setResult(1);
    }

    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("转让成功");
        mBtnBack.setOnClickListener(this);
        btn_succ = (Button) findViewById(R.id.btn_zrsuccess_ljyc);
        btn_succ.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_zrsuccess_ljyc:
                    finish();
                    break;
                case R.id.bar_btn_back:
                    finish();
                    break;
            }
    }
}
