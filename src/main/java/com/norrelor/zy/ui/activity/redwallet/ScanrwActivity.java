/*
 * Shows a rules screen whose three text blocks come from the server, and keeps the user on it for
 * a five-second countdown before the button and back navigation work. onCreate looks up views,
 * then initdata picks the title from the isgone extra, underlines the tv4 link and starts
 * timehandler; after that, listeners are attached and getMsg requests the text. When the countdown
 * ends it enables rw_tvbt and the toolbar, and sets the iscan flag that onBackPressed checks.
 * Tapping tv4 fetches an agreement URL and opens it in TotalWebActivity.
 */
package com.norrelor.zy.ui.activity.redwallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.GetCodeResult;
import com.norrelor.zy.entity.RedBagInstroduceResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.activity.web.TotalWebActivity;
import com.norrelor.zy.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class ScanrwActivity extends BaseActivity {

    private int num = 20;
    private int time = 5;
    private TextView gongxitv;
    /**
     * Set once the countdown ends and never cleared, so onBackPressed ignores back presses only
     * during the first countdown.
     */
    private boolean iscan = false;
    private ImageButton mBtnBack;
    private TextView mBtnTitle, tv1, tv2, tv3, tv4, rw_tvbt;
    private RelativeLayout barly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanrw);
        initView();
        initdata();
        initlistener();
        getMsg();
    }
    private void getMsg() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        addSubscription(apiStores.RedBagInstroduce(params), new ApiCallback<RedBagInstroduceResult>() {

            @Override
            public void onSuccess(RedBagInstroduceResult model) {
                if (model.getStatus() == 200) {
                    // split takes a regex, so the asterisk is escaped to split on a literal '*';
                    // the code needs at least three parts, e.g. "a*b*c" fills tv1, tv2 and tv3
                    // with "a", "b" and "c".
                    String[]   strings = model.getData().getInstroduce().split("\\*");
                    tv1.setText(strings[0]);
                    tv2.setText(strings[1]);
                    tv3.setText(strings[2]);

                    	ImageSpan span = new ImageSpan(ScanrwActivity.this, R.mipmap.hongbaoche);//需要替换的图片
                    SpannableString spanStr = new SpannableString(tv1.getText().toString());
                    // Replaces the sixth character (index 5) of the first part with the image, so
                    // that part must be at least six characters long.
                    spanStr.setSpan(span, 5, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0099EE"));

                    tv1.setText(spanStr);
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
                dismissProgressDialog();
            }
        });
    }
    private void initlistener() {
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getWZMsg();
            }
        });
        // rw_tvbt closes the screen; it only becomes usable once the countdown enables it.
        rw_tvbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        gongxitv = (TextView) findViewById(R.id.gongxitv);
        tv1 = (TextView) findViewById(R.id.rw_tv1);
        tv2 = (TextView) findViewById(R.id.rw_tv2);
        tv3 = (TextView) findViewById(R.id.rw_tv3);
        tv4 = (TextView) findViewById(R.id.rw_tv4);
        rw_tvbt = (TextView) findViewById(R.id.rw_tvbt);
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        barly = (RelativeLayout) findViewById(R.id.barly);
        // The toolbar and back button stay disabled until timehandler finishes the countdown.
        barly.setEnabled(false);
        mBtnBack.setEnabled(false);
    }

    private void initdata() {
        boolean isgone = getIntent().getBooleanExtra("isgone", false);
        if (isgone) {
            gongxitv.setVisibility(View.GONE);
            mBtnTitle.setText("红包车玩法");
        } else {
            gongxitv.setVisibility(View.VISIBLE);
            mBtnTitle.setText("红包车");
            }
        SpannableString spanStr2 = new SpannableString(tv4.getText().toString());
       android.text.style.UnderlineSpan underlineSpan = new UnderlineSpan();
        spanStr2.setSpan(underlineSpan,0, spanStr2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv4.setText(spanStr2);
        // Starts the countdown; timehandler is a field initializer, so it already exists by the
        // time onCreate reaches this point.
        timehandler.sendEmptyMessageDelayed(0, 1000);
    }

    private Handler timehandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // With time starting at 5, ticks one second apart show 4S, 3S, 2S and 1S, and the
            // fifth tick enables everything, about five seconds after initdata. time is reset to
            // 5, but this branch posts no further message.
            if (time == 1) {
                rw_tvbt.setEnabled(true);
                barly.setEnabled(true);
                mBtnBack.setEnabled(true);
                iscan = true;
                rw_tvbt.setText("我知道了");
                time = 5;
                timehandler.removeMessages(0);
            } else {
                --time;
                rw_tvbt.setText("我知道了(" + time + "S)");
                rw_tvbt.setEnabled(false);
                timehandler.sendEmptyMessageDelayed(0, 1000);
            }
            return false;
        }
    });

    @Override
    public void onBackPressed() {
        // Swallows back presses until the countdown has enabled leaving.
        if (iscan) {
            super.onBackPressed();
        }
    }



    private void getWZMsg() {
        Map<String, String> params = new HashMap<>();
        // Sends the stored token, falling back to an empty string when none is saved.
        params.put("token", preferences.getString("token", ""));
        params.put("type", 7 + "");
        showProgressDialog();
        addSubscription(apiStores.GetInformationzcxy(params), new ApiCallback<GetCodeResult>() {

            @Override
            public void onSuccess(GetCodeResult model) {
                if (model.getStatus() == 200) {
                    Intent it = new Intent(ScanrwActivity.this, TotalWebActivity.class);
                    it.putExtra("title", "翼券服务协议");
                    // The response data is passed on unchanged as the page address for
                    // TotalWebActivity.
                    it.putExtra("url", model.getData());
                    startActivity(it);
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
                // Closes the progress dialog opened before the request.
                dismissProgressDialog();
            }
        });
    }

}
