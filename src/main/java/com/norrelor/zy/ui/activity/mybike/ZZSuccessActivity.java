/*
 * Shows the gift success screen with its title and sets result 101 at creation, so the caller
 * receives 101 however the screen closes. Its layout reuses the button id from the transfer
 * screen, and both that button and the back icon simply finish.
 */
package com.norrelor.zy.ui.activity.mybike;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.ui.base.BaseActivity;

public class ZZSuccessActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private Button btn_succ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zzsuccess);
        initView();
        // Setting it here means the system back key also returns 101.
        setResult(101);
    }

    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("转赠成功");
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
