/*
 * Hosts two fragments in a pager that is switched by a segmented control: f1, a
 * MyBikeinfo1Fragment, at index 0 and f2, a MyBikejiaoyi1Fragment, at index 1. Both fragments are
 * public fields, so the fragments can reach each other through this activity, as well as its token
 * preferences. Each "buybikeok" event on EventBus, and each result 1 from the screen started with
 * request 666, calls f1.getMsg and f2.datafalsh. A more-options button dims the window and opens a
 * popup. Its entries either fetch an agreement URL through getWZMsg and open it in
 * TotalWebActivity, or start FirstZhuanzengActivity. EventBus registration in onCreate is paired
 * with unregistration in onDestroy.
 */
package com.norrelor.zy.ui.activity.mybike;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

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

public class MybikeActivity6 extends BaseActivity implements View.OnClickListener {
    private TextView tv_alltype_rengouxiexi;
    private TextView tv_alltype_zhuanzengxieyi;
    private SegmentedGroup gp;
    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private TextView view_titlebar_line;

    private MycansetscrollViewPager danchevp;
    private List<Fragment> mFragment = new ArrayList<Fragment>();
    private LinearLayout ll_gengduo;
    private TextView tv_alltype_zhuanzengshuoming;
    /**
     * Passed as the extra "zhuanzengprice" when the popup's transfer tutorial entry is chosen; it
     * starts at 0 here.
     */
    public double zhuanzengshouxufei=0;
    /**
     * Passed as the extra "cansellnum" to FirstZhuanzengActivity; it starts at 0 here.
     */
    public int cansellnum=0;
    PopupWindow popupWindow;
    private MydanchevpAdapter adapter;
    private LinearLayout bgly;

    /**
     * Public so that MyBikejiaoyi1Fragment can read f1.totalnum and call f1.getMsg and
     * f2.datafalsh by casting its host to this class.
     */
    public MyBikeinfo1Fragment f1;
    public MyBikejiaoyi1Fragment f2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybike6);

        EventBus.getDefault().register(this);

        initview();
        initdata();

        initlistener();

    }
    private void initlistener() {
        gp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The two segment buttons map to pager pages 0 and 1, the order in which initdata
                // adds the fragments.
                if (checkedId==R.id.button21){//我的单车
                    danchevp.setCurrentItem(0);
                }else if (checkedId==R.id.button22){//我的交易
                    danchevp.setCurrentItem(1);
                }
            }
        });
        ll_gengduo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is dimmed to 0.6 before the popup opens; the popup's dismiss listener
                // sets it back to 1.
                backgroundAlpha(0.6f);
                showpop(v);
            }
        });
    }

    /**
     * The order in which fragments are added fixes the page indices that the segment listener
     * relies on: f1 is 0 and f2 is 1.
     */
    private void initdata() {
        f1 = new MyBikeinfo1Fragment();
        f2 = new MyBikejiaoyi1Fragment();
        mFragment.add(f1);
        mFragment.add(f2);
        adapter = new MydanchevpAdapter(getSupportFragmentManager(), mFragment);
        danchevp.setAdapter(adapter);
    }

    private void initview() {
        ll_gengduo = (LinearLayout)findViewById(R.id.ll_gengduo);
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("");
        bgly = (LinearLayout) findViewById(R.id.bgly);
        view_titlebar_line = (TextView) findViewById(R.id.view_titlebar_line);
        view_titlebar_line.setBackgroundColor(getResources().getColor(R.color.bg_main_white));

        danchevp = (MycansetscrollViewPager) findViewById(R.id.danchevp);
        // Set to false here, so the pages change only through the segment listener.
        danchevp.setScrollble(false);
        gp = (SegmentedGroup) findViewById(R.id.segmented2);

    }
    /**
     * EventBus delivers every posted String here on the main thread; only "buybikeok" triggers a
     * reload.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void addbike(String result){
        if (result.equals("buybikeok")){
            //刷新我的单车 和交易
            f1.getMsg();
            f2.datafalsh();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The super call has to run so that the support library can hand the fragment's own
            // results, requests 100 and 10010, back to MyBikejiaoyi1Fragment.
            super.onActivityResult(requestCode, resultCode, data);
            // Request 666 is FirstZhuanzengActivity, started from the popup. Any exception thrown
            // while handling the result, including one from the fragment calls, is caught and
            // printed.
            if (requestCode==666&&resultCode==1){
                f1.getMsg();
                f2.datafalsh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A new popup is built on every call. Because it is focusable, touchable outside and has a
     * background drawable set, a tap outside it dismisses it.
     */
    private void showpop(View v) {
        final View popupWindowView = getLayoutInflater().inflate(R.layout.pop_xieyishuoming,null);
        popupWindow = new PopupWindow(popupWindowView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);

        tv_alltype_rengouxiexi = (TextView) popupWindowView.findViewById(R.id.tv_alltype_rengouxiexi);
        tv_alltype_zhuanzengxieyi = (TextView) popupWindowView.findViewById(R.id.tv_alltype_zhuanzengxieyi);
        tv_alltype_zhuanzengshuoming = (TextView) popupWindowView.findViewById(R.id.tv_alltype_zhuanzengjiaocheng);

        tv_alltype_rengouxiexi.setOnClickListener(this);
        tv_alltype_zhuanzengxieyi.setOnClickListener(this);
        tv_alltype_zhuanzengshuoming.setOnClickListener(this);


        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        // getWidth returns the width given to the constructor, WRAP_CONTENT, which is -2. So on a
        // 1080-pixel-wide screen pos is 1082, pushing the popup to the right edge below the title
        // bar line.
        int pos = width - popupWindow.getWidth();
        popupWindow.showAsDropDown(findViewById(R.id.view_titlebar_line), pos, 0);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window, from 0.0 (transparent) to 1.0 (opaque).
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Each entry first dismisses the popup, which also restores the window alpha through
            // the dismiss listener.
            case R.id.tv_alltype_rengouxiexi:
                popupWindow.dismiss();
                // The type code ("5" or "10") tells the server which agreement to return; the
                // Chinese name becomes the title of the web screen.
                getWZMsg("5","单车认购协议");
                break;
            case R.id.tv_alltype_zhuanzengxieyi:
                popupWindow.dismiss();
                getWZMsg("10","单车转赠协议");

                break;
            case R.id.tv_alltype_zhuanzengjiaocheng:
                popupWindow.dismiss();
                //转单车
                Intent zhuanzengIntent = new Intent(this,FirstZhuanzengActivity.class);
                zhuanzengIntent.putExtra("cansellnum",cansellnum);
                zhuanzengIntent.putExtra("zhuanzengprice",zhuanzengshouxufei);
                startActivityForResult(zhuanzengIntent,666);

                break;
        }

    }

    /**
     * Shows a progress dialog, which onFinish dismisses. On status 200 the returned data string is
     * opened as the URL in TotalWebActivity, titled with name. Any other status, or a failure,
     * shows the message as a toast.
     */
    private void getWZMsg(String type, final String name) {
        Map<String,String> params = new HashMap<>();
        params.put("token",preferences.getString("token",""));
        params.put("type",type);

        showProgressDialog();
        addSubscription(apiStores.GetInformationzcxy(params),new ApiCallback<GetCodeResult>() {
            @Override
            public void onSuccess(GetCodeResult model) {
                if (model.getStatus()==200){
                    Intent intent = new Intent(MybikeActivity6.this, TotalWebActivity.class);
                    intent.putExtra("title",name);
                    intent.putExtra("url",model.getData());
                    startActivity(intent);
                }else {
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

}
