/*
 * Plays a short rolling-number animation on a TickerView, then settles on the value passed in the
 * hongbaovalue extra, while a label shows the maxhongbao extra. onCreate parses both extras, wires
 * views and listeners, and sends the first message to the Handler. The Handler re-posts itself
 * every 100 ms, advances spinvalue and stops on the 30th tick. Tapping the description label opens
 * ScanrwActivity in its alternate mode, and two other views open YihuodongActivity3.
 */
package com.norrelor.zy.ui.activity.redwallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;
import com.norrelor.zy.R;
import com.norrelor.zy.ui.activity.yihoudong.YihuodongActivity3;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.utils.Util;

public class OpenrwActivity extends BaseActivity implements View.OnClickListener {

    private int curhongbao, maxhongbao;
    private TextView openrw_myyiquan, maxhongbaotv, wanfashuomingtv;
    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private TickerView tickerView;
    int spinvalue = 10;
    private RelativeLayout tututu;
    int time = 0;
    /**
     * Built without a Looper argument, so it binds to the thread that constructs the activity, the
     * main thread, and the callback can update views directly.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Counts ticks; with the 100 ms delay the roll lasts about 3 seconds before the final
            // value is shown at tick 30.
            time++;
            // spinvalue starts at 10 and only grows, so it always has at least two digits and the
            // substring below cannot fail. Shown values: 65, then 120 → "20", then 175 → "75".
            spinvalue += 55;
            String hong = spinvalue + "";
            String substring = hong.substring(hong.length() - 2);
            tickerView.setText(substring, true);
            // Posted before the tick-30 check so that removeMessages below cancels exactly this
            // queued message and the roll ends there.
            handler.sendEmptyMessageDelayed(0, 100);
            if (time == 30) {
                tickerView.setAnimationDuration(100);
                // Pads single digits to two characters so the final text has the same width as the
                // rolled values, e.g. 7 becomes "07".
                if (curhongbao < 10) {
                    tickerView.setText("0" + curhongbao, true);
                } else {
                    tickerView.setText(curhongbao + "", true);
                }
                handler.removeMessages(0);
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openrw);
        // Both parses share one try, so if the first extra is missing or not a number the second
        // is skipped too; both fields then stay 0 and the roll ends on "00".
        try {
            curhongbao = Integer.parseInt(getIntent().getStringExtra("hongbaovalue"));
            maxhongbao = Integer.parseInt(getIntent().getStringExtra("maxhongbao"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
        initlistener();
        maxhongbaotv.setText("最高" + maxhongbao + "翼券");
        handler.sendEmptyMessage(0);

    }

    private void initlistener() {
        wanfashuomingtv.setOnClickListener(this);
        openrw_myyiquan.setOnClickListener(this);
        tututu.setOnClickListener(this);
    }

    private void initView() {
        tututu = (RelativeLayout) findViewById(R.id.tututu);
        maxhongbaotv = (TextView) findViewById(R.id.maxhongbao);
        openrw_myyiquan = (TextView) findViewById(R.id.openrw_myyiquan);
        wanfashuomingtv = (TextView) findViewById(R.id.wanfashuomingtv);
        tickerView = (TickerView) findViewById(R.id.openrw_center);
        tickerView.setTextColor(Color.WHITE);
        tickerView.setTextSize(Util.dp2px(this, 40));
        tickerView.setAnimationDuration(200);
        tickerView.setAnimateMeasurementChange(true);
        tickerView.setGravity(Gravity.START);
        // Limits the ticker to digit characters, which is all the rolled and final texts contain.
        tickerView.setCharacterList(TickerUtils.getDefaultNumberList());

        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("领红包");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bar_btn_back:
                finish();
                break;
            case R.id.wanfashuomingtv:
                Intent intowanfashuoming = new Intent(this, ScanrwActivity.class);
                // isgone makes ScanrwActivity hide gongxitv and use its other title text.
                intowanfashuoming.putExtra("isgone", true);
                startActivity(intowanfashuoming);
                break;
            case R.id.openrw_myyiquan:
                Intent intomyyiquan = new Intent(this, YihuodongActivity3.class);
                startActivity(intomyyiquan);
                break;
            case R.id.tututu:
                Intent intomyyiquan2 = new Intent(this, YihuodongActivity3.class);
                startActivity(intomyyiquan2);
                break;
        }
    }
}
