/*
 * Shows the activity_zhunhehuoren layout and adds no behaviour beyond what BaseActivity provides.
 */
package com.norrelor.zy.ui.activity.hehuoren;

import android.os.Bundle;

import com.norrelor.zy.R;
import com.norrelor.zy.ui.base.BaseActivity;

/**
 * 准合伙人处理
 */
public class ZhunhehuorenActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zhunhehuoren);
    }
}
