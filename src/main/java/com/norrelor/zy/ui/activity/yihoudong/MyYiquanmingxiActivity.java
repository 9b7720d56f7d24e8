/*
 * Screen for the Yi voucher details: it sets the title bar text and places MyYiQuanFragment in its
 * container.
 */
package com.norrelor.zy.ui.activity.yihoudong;

import android.os.Bundle;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.ui.base.BaseActivity;

/**
 * Yi voucher details: hosts MyYiQuanFragment, which lists and pages the details.
 */
public class MyYiquanmingxiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myyiquanmingxi);
        ((TextView) findViewById(R.id.bar_text_title)).setText("翼券明细");
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_myyiquanmingxi, new MyYiQuanFragment())
                    .commit();
        }
    }
}
