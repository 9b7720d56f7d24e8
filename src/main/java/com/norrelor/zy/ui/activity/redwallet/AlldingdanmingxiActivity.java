/*
 * Shows a static screen from activity_alldingdanmingxi: onCreate inflates the layout, then
 * initview looks up the toolbar back button, title and bar container and sets only the title text;
 * this class attaches no click listeners.
 */
package com.norrelor.zy.ui.activity.redwallet;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.ui.base.BaseActivity;

public class AlldingdanmingxiActivity extends BaseActivity {

    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private RelativeLayout barly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alldingdanmingxi);
         // Must follow setContentView, since the lookups search the inflated layout.
         initview();
    }

    private void initview() {
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        barly=(RelativeLayout)findViewById(R.id.barly);
        mBtnTitle.setText("订单详情");
    }
}
