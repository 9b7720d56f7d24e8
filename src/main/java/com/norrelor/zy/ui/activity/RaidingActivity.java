/*
 * Shows a ride in progress: the bike number, a running clock and a cost that grows with each
 * started hour. The clock starts from the seconds passed as timepast, and a Handler advances it
 * once a second. An EventBus message whose plate number matches this ride opens
 * RaidingEndActivity, and a result of 1 from there closes this screen. Back presses are ignored
 * and the title-bar back button is hidden.
 */
package com.norrelor.zy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.MyReceiverResult;
import com.norrelor.zy.ui.base.BaseActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.text.DecimalFormat;

public class RaidingActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    /**
     * Clock digits: in each pair, f holds the tens and b the units of hours, minutes and seconds.
     */
    private int sf, sb, mf, mb, hf, hb;
    private TextView tv_hf, tv_hb, tv_mf, tv_mb, tv_sf, tv_sb, tv_num, tv_money;
    private Myhandler myhandler;
    private String plantnum;
    private String moneyunit;
    /**
     * Once set, stops the handler from scheduling another tick.
     */
    private boolean ismax = false;
    private Long timepast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raiding);
        EventBus.getDefault().register(this);
        plantnum = getIntent().getStringExtra("bikenum");
        moneyunit = getIntent().getStringExtra("money_unit");
        timepast = getIntent().getLongExtra("timepast", 0);
        if (timepast != 0) {
            // Splits elapsed seconds into six digits; for example 3725 gives hours 01, minutes
            // 125/60 = 02 and seconds 3725%60 = 05.
            hf = (int) (timepast / 3600) / 10;
            hb = (int) (timepast / 3600) % 10;
            mf = (int) (timepast % 3600) / 60 / 10;
            mb = (int) (timepast % 3600) / 60 % 10;
            sf = (int) (timepast % 60) / 10;
            sb = (int) (timepast % 60) % 10;
        }
        myhandler = new Myhandler();
        // The first tick comes one second after creation, and each tick schedules the next.
        myhandler.sendEmptyMessageDelayed(1, 1000);
        initView();
        // Result 1 is set up front, so the caller receives it however this screen closes.
        setResult(1);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        toastShow("结束行程");
        EventBus.getDefault().unregister(this);
        // Dropping pending ticks keeps the handler from updating views after the activity is
        // destroyed.
        myhandler.removeMessages(1);

    }

    /**
     * Formats the cost with two decimals, so 3.5 shows as 3.50.
     */
    DecimalFormat df = new DecimalFormat("######0.00");

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void endride(MyReceiverResult progress) {   //有消息是需要接受处理
        // Events for other bikes are ignored; getPlateNumber must return non-null.
        if (progress.getPlateNumber().equals(plantnum)) {
            Intent intent = new Intent(this, RaidingEndActivity.class);
            intent.putExtra("ists", true);
            intent.putExtra("msg", progress);
            intent.putExtra("needpay", progress.isNeedPay());
            // Request code 10000 ties the end screen's result back to onActivityResult.
            startActivityForResult(intent, 10000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000 && resultCode == 1) {
            finish();
        }
    }

    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnBack.setVisibility(View.GONE);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("骑行中");
        mBtnBack.setOnClickListener(this);
        tv_hf = (TextView) findViewById(R.id.tv_rading_hf);
        tv_hb = (TextView) findViewById(R.id.tv_rading_hb);
        tv_mf = (TextView) findViewById(R.id.tv_rading_mf);
        tv_mb = (TextView) findViewById(R.id.tv_rading_mb);
        tv_sf = (TextView) findViewById(R.id.tv_rading_sf);
        tv_sb = (TextView) findViewById(R.id.tv_rading_sb);
        tv_num = (TextView) findViewById(R.id.tv_rading_dcnum);
        tv_money = (TextView) findViewById(R.id.tv_rading_dcmoney);
        tv_num.setText(plantnum);
        tv_money.setText(moneyunit);
    }

    class Myhandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Adds one second and carries: units roll over at ten, and tens of seconds or minutes
            // roll over at six. For example, 00:59:59 becomes 01:00:00.
            sb++;
            if (sb == 10) {
                sb = 0;
                sf++;
            }
            if (sf == 6) {
                sf = 0;
                mb++;
            }
            if (mb == 10) {
                mb = 0;
                mf++;
            }
            if (mf == 6) {
                mf = 0;
                hb++;
            }
            if (hb == 10) {
                hb = 0;
                hf++;
            }
            if (hf == 10) {
                hf = 9;
                ismax = true;
            }
            tv_hf.setText(hf + "");
            tv_hb.setText(hb + "");
            tv_mf.setText(mf + "");
            tv_mb.setText(mb + "");
            tv_sf.setText(sf + "");
            tv_sb.setText(sb + "");

            // Charges per started hour, as hours plus one times moneyunit, so 1 h 20 min at 2
            // shows (1+1)*2 = 4.00; moneyunit must parse as a number.
            tv_money.setText("" + df.format((hf * 10 + hb + 1) * Double.parseDouble(moneyunit)));

            if (!ismax) {
                myhandler.sendEmptyMessageDelayed(1, 1000);
            }

        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_btn_back:
                finish();
                break;
        }
    }
}
