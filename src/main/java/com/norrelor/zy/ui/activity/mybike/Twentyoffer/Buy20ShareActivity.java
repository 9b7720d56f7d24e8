/*
 * Shows the bike-offer invite screen and lets the user claim a bicycle once the server allows it.
 * onCreate binds the views, starts the GetBicycleInterface request and then attaches click
 * listeners. On a 200 response, setdata loads the title, invite and background images, fills in
 * the invited count and sets the claim button's state. Tapping the claim text runs getMsg2, which
 * posts TwentyGetBicycle and, on status 200, moves the button into the same dimmed, disabled
 * claimed state that setdata uses. The content layout replaces the loading layout only after the
 * background image has loaded, and tapping the invite image opens MyShareMsgActivity3 with request
 * code 500.
 */
package com.norrelor.zy.ui.activity.mybike.Twentyoffer;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.GetBicycleInterfaceResult;
import com.norrelor.zy.entity.TwentyGetBicycleResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.activity.share.MyShareMsgActivity3;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class Buy20ShareActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back1;
    private TextView golingqu;
    private ImageView quyaoqing;
    private TextView yifenxiangrenshu;
    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private ImageView titleiv;
    private boolean haslingqu = true;
    /**
     * The content layout becomes visible and the loading layout is hidden in the background
     * image's success callback, so the page stays on the loading view until that image arrives.
     */
    private RelativeLayout huodongneirong, huodongjiazai;
    private Button btn_liyc, btn_ckye;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy20share);
        // initView has to run before getMsg because the response handler writes into these views;
        // the listeners are attached afterwards.
        initView();
        getMsg();
        initListener();
    }

    private void initListener() {
        quyaoqing.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        golingqu.setOnClickListener(this);
    }

    private void initView() {
        huodongneirong = (RelativeLayout) findViewById(R.id.huodongneirong);
        huodongjiazai = (RelativeLayout) findViewById(R.id.huodongjiazai);
        back1 = (ImageView) findViewById(R.id.back1);
        golingqu = (TextView) findViewById(R.id.golingqu);
        quyaoqing = (ImageView) findViewById(R.id.quyaoqing);
        yifenxiangrenshu = (TextView) findViewById(R.id.yiyaoqingrenshu);
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        titleiv = (ImageView) findViewById(R.id.titleiv);
        mBtnTitle.setVisibility(View.GONE);
        titleiv = (ImageView) findViewById(R.id.titleiv);
        titleiv.setVisibility(View.VISIBLE);
        // The claim control stays disabled until setdata reads the server flags, so a disabled
        // view fires no click and a tap before the response does nothing.
        golingqu.setEnabled(false);
    }

    private void getMsg() {
        Map<String, String> params = new HashMap<>();
        // The token is read from the shared preferences and defaults to an empty string, which is
        // sent as is when no token is stored.
        params.put("token", preferences.getString("token", ""));
        showProgressDialog();
        addSubscription(apiStores.GetBicycleInterface(params), new ApiCallback<GetBicycleInterfaceResult>() {
            @Override
            public void onSuccess(GetBicycleInterfaceResult model) {
                // Only status 200 fills the screen; any other status shows the server message, and
                // the views keep their initial state with the claim control disabled.
                if (model.getStatus() == 200) {
                    setdata(model);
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
                // Dismisses the progress dialog opened in getMsg once the request has finished.
                dismissProgressDialog();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void setdata(GetBicycleInterfaceResult info) {
        // NO_CACHE skips reading Picasso's disk cache and NO_STORE skips writing to it, so every
        // image is fetched from the network each time the screen opens.
        Picasso.with(mActivity).load(info.getData().getTitleImg().getImagePath()).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .into(titleiv);

        Picasso.with(mActivity).load(info.getData().getQuYaoImage().getImagePath()).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .into(quyaoqing);
        // Width and height arrive as strings and are parsed here; a non-numeric value throws
        // NumberFormatException out of setdata.
        Util.setRtitle(quyaoqing, Double.parseDouble(info.getData().getQuYaoImage().getWidth()), Double.parseDouble(info.getData().getQuYaoImage().getHeight()), Util.dp2px(this, 35));
        Util.setRtitle(titleiv, Double.parseDouble(info.getData().getTitleImg().getWidth()), Double.parseDouble(info.getData().getTitleImg().getHeight()), Util.dp2px(this, 22));

        // Only the success callback swaps the layouts, so if the background fails to load the
        // loading layout stays on screen.
        Picasso.with(mActivity).load(info.getData().getBgImg().getImagePath()).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .into(back1, new Callback() {
                    @Override
                    public void onSuccess() {
                        huodongneirong.setVisibility(View.VISIBLE);
                        huodongjiazai.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {

                    }
                });
        // Appending an empty string turns the count into text; passing a bare int to setText would
        // be treated as a string resource id.
        yifenxiangrenshu.setText(info.getData().getInvitedCount() + "");
        // Both branches set the same text colour and background; only the enabled flag depends on
        // isCanGet.
        if (info.getData().isCanGet()) {
            golingqu.setEnabled(true);
            golingqu.setTextColor(Color.WHITE);
            golingqu.setBackground(getResources().getDrawable(R.drawable.lingdanche_pressed));
        } else {
            golingqu.setEnabled(false);
            golingqu.setTextColor(Color.WHITE);
            golingqu.setBackground(getResources().getDrawable(R.drawable.lingdanche_pressed));
        }
        // Checked after isCanGet so an already-claimed offer always ends up disabled. Text alpha
        // 150 and background alpha 100 (out of 255) dim the control.
        if (info.getData().isIsGeted()) {
            golingqu.setEnabled(false);
            golingqu.setText("已领取");
            golingqu.setTextColor(Color.argb(150, 255, 255, 255));
            golingqu.getBackground().setAlpha(100);
        }
    }

    /**
     * Sends the claim request with the stored token; unlike getMsg it shows no progress dialog,
     * and its onFinish does nothing.
     */
    private void getMsg2() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        addSubscription(apiStores.TwentyGetBicycle(params), new ApiCallback<TwentyGetBicycleResult>() {
            @Override
            public void onSuccess(TwentyGetBicycleResult model) {
                if (model.getStatus() == 200) {
                    toastShow(model.getMessage());

                    // Repeats setdata's claimed styling so the control cannot be tapped again
                    // after a successful claim.
                    golingqu.setEnabled(false);
                    golingqu.setText("已领取");
                    golingqu.setTextColor(Color.argb(150, 255, 255, 255));
                    golingqu.getBackground().setAlpha(100);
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

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quyaoqing:
                Intent intent1 = new Intent(this, MyShareMsgActivity3.class);
                // Opens the invite screen with request code 500.
                startActivityForResult(intent1, 500);
                break;
            case R.id.golingqu://领取自行车
                getMsg2();
                break;
            case R.id.bar_btn_back:
                finish();
                break;
        }
    }

}
