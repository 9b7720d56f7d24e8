/*
 * Hosts two fragments in a ViewPager that cannot be swiped, so a two-button segmented control is
 * the only way to change page. Each tab switch also recolours the title bar, back button,
 * segmented tint, button text and status bar through settitleyanse. Tapping the "more" area asks
 * the server for a page URL and opens it in TotalWebActivity. The activity listens for EventBus
 * string events, and a buy or sell completion sets result code 189 and makes both fragments reload
 * from page 1. onCreate must find the views before any recolouring, because settitleyanse reads
 * those views directly.
 */
package com.norrelor.zy.ui.activity.yihoudong;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.GetCodeResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.activity.web.TotalWebActivity;
import com.norrelor.zy.ui.adapter.MydanchevpAdapter;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.ui.view.MycansetscrollViewPager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tab 0 (button21) shows f1 with the coloured title theme; tab 1 (button22) shows f2 with the
 * white theme.
 */
public class YihuodongActivity3 extends BaseActivity implements View.OnClickListener {

    /**
     * Public so other code can read them: settitleyanse reads f1.scy and the list fragment reads
     * f1.cansellyiquan. Both stay null until initdata runs, which is why every use is
     * null-checked.
     */
    public YihuodongmainFragment f1;
    public YihuodonglistFragment f2;
    /**
     * List order is the pager index: position 0 is f1 and position 1 is f2, matching button21 and
     * button22.
     */
    private List<Fragment> mFragment = new ArrayList<>();

    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private LinearLayout ll_gengduo;
    private SegmentedGroup gp;
    private RadioButton rb21;
    private RadioButton rb22;
    private MycansetscrollViewPager danchevp;
    private MydanchevpAdapter adapter;
    private RelativeLayout martoply;
    private TextView view_titlebar_line;
    private TextView yiquanshuomingtv;
    public LinearLayout bgly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yihuodong3);
        // Checks before registering, so the activity is never subscribed twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // settitleyanse(1) runs before initdata, so f1 is still null here and the title background
        // starts transparent.
        initview();
        settitleyanse(1);
        initdata();
        initlistener();


    }

    private void initlistener() {
        // Keeps pager page, curpage and theme in step. For example, checking button22 moves to
        // page 1, sets curpage to 1 and applies mode 0.
        gp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.button21) {
                    danchevp.setCurrentItem(0);
                    curpage = 0;
                    settitleyanse(1);
                } else if (checkedId == R.id.button22) {
                    danchevp.setCurrentItem(1);
                    curpage = 1;
                    settitleyanse(0);
                }

            }
        });

        ll_gengduo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getyiquanWZMsg();
            }
        });

    }

    /**
     * Sends the stored token with type 8. A status of 200 opens the returned URL in the web
     * activity under a fixed title, and any other status shows the server message. The progress
     * dialog is closed in onFinish on both paths.
     */
    private void getyiquanWZMsg() {

        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        params.put("type", "8");

        showProgressDialog();
        addSubscription(apiStores.GetInformationzcxy(params), new ApiCallback<GetCodeResult>() {
            @Override
            public void onSuccess(GetCodeResult model) {

                if (model.getStatus() == 200) {
                    Intent intent = new Intent(YihuodongActivity3.this, TotalWebActivity.class);
                    intent.putExtra("title", "翼券使用说明");
                    intent.putExtra("url", model.getData());
                    startActivity(intent);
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

    private void initdata() {

        f1 = new YihuodongmainFragment();
        f2 = new YihuodonglistFragment();

        mFragment.add(f1);
        mFragment.add(f2);
        // The adapter receives the list already filled, so its page positions are fixed at
        // creation.
        adapter = new MydanchevpAdapter(getSupportFragmentManager(), mFragment);
        danchevp.setAdapter(adapter);

    }

    private void initview() {

        yiquanshuomingtv = (TextView) findViewById(R.id.yiquanshuomingtv2);
        rb21 = (RadioButton) findViewById(R.id.button21);
        rb22 = (RadioButton) findViewById(R.id.button22);
        ll_gengduo = (LinearLayout) findViewById(R.id.ll_gengduo);
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("");
        bgly = (LinearLayout) findViewById(R.id.bgly);
        view_titlebar_line = (TextView) findViewById(R.id.view_titlebar_line);
        // The line stays hidden but remains in the layout, because showpop anchors its dropdown to
        // it.
        view_titlebar_line.setVisibility(View.GONE);
        view_titlebar_line.setBackgroundColor(getResources().getColor(R.color.bg_main_white));
        danchevp = (MycansetscrollViewPager) findViewById(R.id.danchevp);
        // With swiping off, the pager can only change through the segmented listener, so the theme
        // cannot fall out of sync with the visible page.
        danchevp.setScrollble(false);
        gp = (SegmentedGroup) findViewById(R.id.segmented2);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a fresh popup on every call and routes its three text items to this activity's
     * onClick.
     */
    private void showpop(View v) {

        View popupWindowView = getLayoutInflater().inflate(R.layout.pop_xieyishuoming, null);
        popupWindow = new PopupWindow(popupWindowView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        tv_alltype_rengouxiexi = (TextView) popupWindowView.findViewById(R.id.tv_alltype_rengouxiexi);
        tv_alltype_zhuanzengxieyi = (TextView) popupWindowView.findViewById(R.id.tv_alltype_zhuanzengxieyi);
        tv_alltype_zhuanzengshuoming = (TextView) popupWindowView.findViewById(R.id.tv_alltype_zhuanzengjiaocheng);
        tv_alltype_rengouxiexi.setOnClickListener(this);
        tv_alltype_zhuanzengxieyi.setOnClickListener(this);
        tv_alltype_zhuanzengshuoming.setOnClickListener(this);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so that a tap outside the
        // popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        // The horizontal offset is the screen width minus the width the popup reports. This value
        // is passed as the x offset under the title line.
        int pos = width - popupWindow.getWidth();
        popupWindow.showAsDropDown(findViewById(R.id.view_titlebar_line), pos, 0);
        // Restores full window opacity whenever the popup closes, undoing any backgroundAlpha
        // dimming.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //设置popupWindow关闭监听，当popWindow关闭，背景不透明
            @Override public void onDismiss() {
                backgroundAlpha(1f);
            }
        });


    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void backgroundAlpha(float bgAlpha) {
        // The attributes are written back with setAttributes, because changing the returned params
        // alone does not update the window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }

    }

    /**
     * Works like getyiquanWZMsg, except the caller supplies the request type and the title shown
     * in the web activity.
     */
    private void getWZMsg(String type, String name) {

        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        params.put("type", type);

        showProgressDialog();
        addSubscription(apiStores.GetInformationzcxy(params), new ApiCallback<GetCodeResult>() {
            @Override
            public void onSuccess(GetCodeResult model) {

                if (model.getStatus() == 200) {
                    Intent intent = new Intent(YihuodongActivity3.this, TotalWebActivity.class);
                    intent.putExtra("title", name);
                    intent.putExtra("url", model.getData());
                    startActivity(intent);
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

    PopupWindow popupWindow;
    private TextView tv_alltype_rengouxiexi;
    private TextView tv_alltype_zhuanzengxieyi;
    private TextView tv_alltype_zhuanzengshuoming;
    public double zhuanzengshouxufei = 0;
    public int cansellnum = 0;
    /**
     * Index of the visible pager page, 0 or 1, updated only by the tab listener.
     */
    public int curpage = 0;

    /**
     * Mode 0 gives a white bar with coloured accents. Any other value gives white accents over a
     * coloured or transparent bar. In mode 0 the checked button's text is white on the filled tint
     * and the other button's text is the accent colour. In the other mode the colours are swapped.
     */
    public void settitleyanse(int i) {

        if (i == 0) {
            mBtnBack.setBackground(getResources().getDrawable(R.mipmap.bar_return));
            yiquanshuomingtv.setTextColor(getResources().getColor(R.color.radio_button_selected_color));
            bgly.setBackgroundColor(getResources().getColor(R.color.bg_main_white));
            gp.setTintColor(getResources().getColor(R.color.radio_button_selected_color));
            if (rb21.isChecked()) {
                rb21.setTextColor(getResources().getColor(R.color.bg_main_white));
                rb22.setTextColor(getResources().getColor(R.color.radio_button_selected_color));

            }
            if (rb22.isChecked()) {
                rb22.setTextColor(getResources().getColor(R.color.bg_main_white));
                rb21.setTextColor(getResources().getColor(R.color.radio_button_selected_color));

            }
        } else {
            yiquanshuomingtv.setTextColor(getResources().getColor(R.color.bg_main_white));
            mBtnBack.setBackground(getResources().getDrawable(R.drawable.fanhui2));
            try {
                // The bar turns opaque only once f1 exists and its scy is above 5; for example,
                // scy of 6 gives the accent colour, and 5 or less gives transparent.
                if (f1 != null && f1.scy > 5) {
                    bgly.setBackgroundColor(getResources().getColor(R.color.radio_button_selected_color));
                } else {
                    bgly.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            gp.setTintColor(getResources().getColor(R.color.bg_main_white));
            if (rb22.isChecked()) {
                rb21.setTextColor(getResources().getColor(R.color.bg_main_white));
                rb22.setTextColor(getResources().getColor(R.color.radio_button_selected_color));

            }
            if (rb21.isChecked()) {
                rb22.setTextColor(getResources().getColor(R.color.bg_main_white));
                rb21.setTextColor(getResources().getColor(R.color.radio_button_selected_color));

            }
        }
        // Below Lollipop the status bar is left unchanged, and only the in-layout colours switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (i == 0) {
                // Mode 0 gives a white status bar with dark icons.
                ImmersionBar.with(this).transparentStatusBar().statusBarColor(R.color.bg_main_white).statusBarDarkFont(true)
                        .flymeOSStatusBarFontColor(R.color.text_main_3).fullScreen(false).fitsSystemWindows(true).navigationBarEnable(true).navigationBarWithKitkatEnable(true)
                        .fixMarginAtBottom(true).keyboardEnable(false).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN).setOnKeyboardListener(new OnKeyboardListener() {
                    @Override public void onKeyboardChange(boolean isPopup, int keyboardHeight) {

                    }
                }).init();
            } else {
                // The coloured mode gives an accent-coloured status bar with light icons.
                ImmersionBar.with(this).transparentStatusBar().statusBarColor(R.color.radio_button_selected_color).statusBarDarkFont(false)
                        .flymeOSStatusBarFontColor(R.color.bg_main_white).fullScreen(false).fitsSystemWindows(true).navigationBarEnable(true).navigationBarWithKitkatEnable(true)
                        .fixMarginAtBottom(true).keyboardEnable(false).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN).setOnKeyboardListener(new OnKeyboardListener() {
                    @Override public void onKeyboardChange(boolean isPopup, int keyboardHeight) {

                    }
                }).init();
            }
        }
    }


    /**
     * Runs on the main thread because it touches fragment views. Strings matching neither prefix
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void dataff(String str) {
        if (str.startsWith("yiquan3buyok")) {
            // Result 189 tells the activity that started this one that the data changed. Both
            // fragments then reload independently, and a null fragment only produces a toast.
            setResult(189);
            if (f1 == null) {
                toastShow("数据刷新有误");
            } else {
                f1.dataf();
            }
            if (f2 == null) {
                toastShow("数据刷新有误");
            } else {
                f2.dataf();
            }
        } else if (str.startsWith("yiquan3sellok")) {
            setResult(189);
            if (f1 == null) {
                toastShow("数据刷新有误");
            } else {
                f1.dataf();
            }
            if (f2 == null) {
                toastShow("数据刷新有误");
            } else {
                f2.dataf();
            }
        }
    }


}
