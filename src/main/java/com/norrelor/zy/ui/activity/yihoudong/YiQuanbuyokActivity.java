/*
 * Shows a static screen whose bar title reads as a recharge success message; it loads no data,
 * sends no requests and sets no result code.
 */
package com.norrelor.zy.ui.activity.yihoudong;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.ui.base.BaseActivity;

public class YiQuanbuyokActivity extends BaseActivity {

    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private Button chongzhiwanchengbt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yi_quanbuyok);
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("翼券充值成功");
        chongzhiwanchengbt= (Button) findViewById(R.id.chongzhiwanchengbt);
        // The confirm button and the bar's back button do the same thing: both just finish the
        // activity without setting a result, returning to the screen below it.
        chongzhiwanchengbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
