/*
 * An activity that only shows the activity_yihuodong_webshuoming layout and has no logic of its
 * own.
 */
package com.norrelor.zy.ui.activity.yihoudong;

import android.os.Bundle;

import com.norrelor.zy.R;
import com.norrelor.zy.ui.base.BaseActivity;

public class YihuodongWebshuomingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yihuodong_webshuoming);
    }
}
