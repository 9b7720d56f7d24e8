/*
 * Shows a paged list of account records from the server, filtered by a type code that comes from
 * the launching intent and can be changed from a popup menu. getMsg sends the token, page number
 * and type code, and its callback merges each page into alllist according to refreshtype. It then
 * switches between the list and the empty view, and initData passes the list to the adapter.
 * Pull-to-refresh, load-more and each popup option change page, ismore, refreshtype or type before
 * calling getMsg. These shared fields decide how the next response is merged.
 */
package com.norrelor.zy.ui.activity.mywallet;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.MydetailResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.listener.MyListener;
import com.norrelor.zy.ui.adapter.MydetailAdapter;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.ui.view.PullToRefreshLayout;
import com.norrelor.zy.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private TextView tv_type;

    private ListView lv_allmsg;//内容
    private MydetailAdapter mydetailAdapter;//适配器

    private TextView tv_alltype;//查看全部
    private TextView tv_cz;//余额充值
    private TextView tv_rgdc;//认购单车
    private TextView tv_dcsy;//单车收益
    private TextView tv_fxsy;//分享收益
    private TextView tv_qc;//骑车
    private TextView tv_tx;//提现
    private TextView tv_gmyq;//购买翼券
    private TextView tv_yiquanzhuanrang;//翼券转让
    private TextView tv_yihuodongrengou;//翼活动认购
    private TextView tv_lqhb;//领取红包
    private TextView tv_zzyq;//转赠翼券
    private TextView tv_hdzzyq;//转赠翼券获得
    private TextView tv_yqxf;//翼券消费
    private TextView tv_yqtx;//翼券提现
    private TextView tv_cssy;//城市收益
    private TextView tv_cstx;//城市提现


    /**
     * After the first gesture this is never set back to 0, so later popup reloads are handled as
     * whichever gesture came last: after a pull-to-refresh, a filter change still calls
     * refreshFinish and clears the list on success.
     */
    private int refreshtype = 0;//0默认状态，1下拉刷新,2上拉加载
    /**
     * This is the 1-based pageIndex sent to the server. Load-more raises it before the request,
     * and a failed load-more lowers it again so the next gesture asks for the same page: for
     * example 2 becomes 3, the request fails, and it goes back to 2.
     */
    private int page = 1;
    /**
     * Cleared when a page comes back empty, so later load-more gestures stop sending requests.
     * Pull-to-refresh and each new type set it back to true.
     */
    private boolean ismore = true;

    private LinearLayout tv_moretype;//choosetype
    private LinearLayout ll_nothing;//数据为空
    private PullToRefreshLayout pullToRefreshLayout;//下拉刷新上拉加载

    /**
     * Holds every page loaded so far for the current type. The adapter is given this same list
     * object, so it is cleared in place rather than replaced.
     */
    private List<MydetailResult.DataBean> alllist = new ArrayList<>();

    private String type = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_detail);
        // The caller must supply the "type" extra, because initView calls equals on it and getMsg
        // sends it as is.
        type = getIntent().getStringExtra("type");
        initView();
        getMsg();
    }

    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("我的明细");
        mBtnBack.setOnClickListener(this);

        tv_moretype = (LinearLayout) findViewById(R.id.tv_bar_moretype);
        tv_type = (TextView) findViewById(R.id.tv_moretype_text);
        tv_moretype.setVisibility(View.VISIBLE);
        // Only codes 0, 1, 2, 13 and 30 get a label here. Any other code keeps the label text set
        // by the layout.
        if(type.equals("0")){
            tv_type.setText("全部明细");
        }
        else if(type.equals("2")){
            tv_type.setText("单车收益");
        }
        else if(type.equals("1")){
            tv_type.setText("余额充值");
        }else if(type.equals("13")){
            tv_type.setText("收益提现");
        }
        // This is a separate if rather than an else-if, which gives the same result because "30"
        // matches none of the branches above.
        if(type.equals("30")){///获取转账翼券
            tv_type.setText("获得转账翼券");
        }
        tv_moretype.setOnClickListener(this);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // MyListener2 sets refreshtype and page before reloading, so the callback in getMsg knows
        // which gesture to finish.
        pullToRefreshLayout.setOnRefreshListener(new MyListener2());

        ll_nothing = (LinearLayout) findViewById(R.id.ll_nothing_show);//数据为空
        lv_allmsg = (ListView) findViewById(R.id.content_view);
    }

    /**
     * Builds the request from the current token, page and type, then applies the response to
     * alllist and the views. The caller must set page, refreshtype and ismore first, because the
     * callback reads them only when the response arrives.
     */
    private void getMsg() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        params.put("pageIndex", "" + page);
        params.put("type", type);

        // The blocking dialog is shown only for a first-page load with no gesture recorded.
        // Gesture reloads are closed through refreshFinish or loadmoreFinish instead.
        if (page == 1 && refreshtype == 0) {
            showProgressDialog();
        }
        addSubscription(
                apiStores.GetOrders(params), new ApiCallback<MydetailResult>() {
                    @Override
                    public void onSuccess(MydetailResult model) {
                        // Logs the whole response as JSON at error level on every successful call.
                        Log.e("onSuccess: ", new Gson().toJson(model));
                        if (model.getStatus() == 200) {
                            // A refresh clears the old rows only after a status-200 response, so a
                            // failed refresh leaves the previous list on screen.
                            if (refreshtype == 1) {
                                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                alllist.clear();
                            } else if (refreshtype == 2) {
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            }

                            // An empty page stops further load-more requests. A non-empty page
                            // leaves ismore unchanged, so only an empty page ends paging.
                            if (model.getData().size() == 0) {
                                ismore = false;
                            }

                            alllist.addAll(model.getData());

                            // The check uses the accumulated list, so an empty final page keeps
                            // the earlier rows visible. The empty view appears only when nothing
                            // has been loaded for this type.
                            if (alllist.size() == 0) {//没有数据
                                pullToRefreshLayout.setVisibility(View.GONE);
                                ll_nothing.setVisibility(View.VISIBLE);
                            } else {
                                pullToRefreshLayout.setVisibility(View.VISIBLE);
                                ll_nothing.setVisibility(View.GONE);
                            }
                            initData();
                        } else {
                            toastShow(model.getMessage());
                            // A status other than 200 is treated like a network failure: the
                            // message is shown, the gesture is finished as FAIL, and a load-more
                            // gives back its page increment.
                            if (refreshtype == 1) {
                                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                            } else if (refreshtype == 2) {
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                page--;
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        toastShow(msg);
                        if (refreshtype == 1) {
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        } else if (refreshtype == 2) {
                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                            page--;
                        }
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * On page 1 a new adapter is built over alllist, which also happens after a refresh or filter
     * change. On later pages the existing adapter is handed the same list through setList. For
     * example, after loading page 2 the adapter from page 1 is kept.
     */
    private void initData() {
        if (page == 1) {
            mydetailAdapter = new MydetailAdapter(this, alllist);
            lv_allmsg.setAdapter(mydetailAdapter);
        } else {
            mydetailAdapter.setList(alllist);
        }
    }

    /**
     * Each filter option closes the popup, resets to page 1 with more pages to load, empties the
     * list and reloads with its own code. These option views only get this listener inside
     * showpop, so popupWindow is set whenever they fire.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_alltype_all://查看全部
                popupWindow.dismiss();
                tv_type.setText("全部明细");
                alllist.clear();
                page = 1;
                ismore = true;
                type = "0";
                getMsg();
                break;
            case R.id.tv_alltype_cz://余额充值
                popupWindow.dismiss();
                tv_type.setText("余额充值");
                alllist.clear();
                page = 1;
                ismore = true;
                type = "1";
                getMsg();
                break;
            case R.id.tv_alltype_dcsy://单车收益
                popupWindow.dismiss();
                tv_type.setText("单车收益");
                alllist.clear();
                type = "2";
                page = 1;
                ismore = true;
                getMsg();
                break;
            case R.id.tv_alltype_fxsy://分享收益
                popupWindow.dismiss();
                tv_type.setText("分享收益");
                alllist.clear();
                page = 1;
                ismore = true;
                type = "3";
                getMsg();
                break;
            case R.id.tv_alltype_rgdc://认购单车
                popupWindow.dismiss();
                tv_type.setText("认购单车");
                alllist.clear();
                page = 1;
                ismore = true;
                type = "11";
                getMsg();
                break;
            case R.id.tv_alltype_qcsy://骑车
                popupWindow.dismiss();
                tv_type.setText("骑车消费");
                alllist.clear();
                page = 1;
                ismore = true;
                type = "12";
                getMsg();
                break;
            case R.id.tv_alltype_tixian://提现
                popupWindow.dismiss();
                page = 1;
                ismore = true;
                tv_type.setText("收益提现");
                alllist.clear();
                type = "13";
                getMsg();
                break;
            case R.id.tv_alltype_lqhb://领取红包
                popupWindow.dismiss();
                page = 1;
                ismore = true;
                tv_type.setText("领取红包");
                alllist.clear();
                type = "10";
                getMsg();
                break;
            case R.id.tv_alltype_goumaiyiquan://购买翼券
                popupWindow.dismiss();
                tv_type.setText("购买翼券");
                alllist.clear();
                page = 1;
                ismore = true;
                type = "14";
                getMsg();
                break;
            case R.id.tv_alltype_yqzz://转赠翼券
                popupWindow.dismiss();
                page = 1;
                ismore = true;
                tv_type.setText("翼券转账");
                alllist.clear();
                type = "20";
                getMsg();
                break;
            case R.id.tv_alltype_yqxf://翼券消费
                popupWindow.dismiss();
                page = 1;
                ismore = true;
                tv_type.setText("翼券消费");
                alllist.clear();
                type = "23";
                getMsg();
                break;
            case R.id.tv_alltype_hdzzyq://转赠翼券获得
                popupWindow.dismiss();
                page = 1;
                ismore = true;
                tv_type.setText("获得转账翼券");
                alllist.clear();
                type = "30";
                getMsg();
                break;
            case R.id.tv_alltype_yiquanzhuanrangshouyi://翼券转让收益
                popupWindow.dismiss();
                tv_type.setText("翼券转让收益");
                alllist.clear();
                page = 1;
                ismore = true;
                type = "6";
                getMsg();
                break;
            case R.id.tv_alltype_yiquansytx://翼券收益提现
                popupWindow.dismiss();
                page = 1;
                ismore = true;
                tv_type.setText("翼券收益提现");
                alllist.clear();
                type = "21";
                getMsg();
                break;
            case R.id.tv_alltype_yihuodongrengoudanche://翼活动认购单车
                popupWindow.dismiss();
                page = 1;
                ismore = true;
                tv_type.setText("翼活动认购单车");
                alllist.clear();
                type = "15";
                getMsg();
                break;
            case R.id.tv_alltype_cssytx://城市收益提现
                popupWindow.dismiss();
                page = 1;
                ismore = true;
                tv_type.setText("城市收益提现");
                alllist.clear();
                type = "22";
                getMsg();
                break;
            case R.id.tv_alltype_csgmyqsy://城市翼券消费收益
                popupWindow.dismiss();
                page = 1;
                ismore = true;
                tv_type.setText("城市翼券消费收益");
                alllist.clear();
                type = "32";
                getMsg();
                break;
            case R.id.tv_alltype_csgmdcsy://城市单车收益
                popupWindow.dismiss();
                page = 1;
                ismore = true;
                tv_type.setText("城市购买单车收益");
                alllist.clear();
                type = "31";
                getMsg();
                break;
            // The back button shares this listener with the popup options.
            case R.id.bar_btn_back:
                finish();
                break;
            // Opens the filter menu and dims the activity to 0.6 alpha. The popup's dismiss
            // listener restores full opacity.
            case R.id.tv_bar_moretype:
                showpop(v);
                backgroundAlpha(0.6f);
                break;
        }
    }


    /**
     * Changes the alpha of the whole activity window. Values run from 0.0 for fully transparent to
     * 1.0 for fully opaque.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;  //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * A new popup is assigned every time showpop runs. onClick dismisses this most recent
     * instance.
     */
    PopupWindow popupWindow;

    //显示pop
    private void showpop(View view) {
        // The popup layout is inflated fresh on each opening, so every option view is looked up
        // and given a listener again each time.
        View popupWindowView = getLayoutInflater().inflate(R.layout.pop_yydc_success, null);
        // 创建PopupWindow对象，指定宽度和高度
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置可以获取焦点
        popupWindow.setFocusable(true);
        // 设置可以触摸弹出框以外的区域
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//设置一个透明的背景，不然无法实现点击弹框外，弹框消失
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        // getWidth returns the width passed to the constructor, here the WRAP_CONTENT constant,
        // not a measured popup width. The offset is therefore screen width minus that constant.
        int pos = width - popupWindow.getWidth();
        // Anchors the popup below the title bar divider and lifts it by 4 dp.
        popupWindow.showAsDropDown(findViewById(R.id.view_titlebar_line), pos, 0 - Util.dp2px(this, 4));


        tv_alltype = (TextView) popupWindowView.findViewById(R.id.tv_alltype_all);
        tv_alltype.setOnClickListener(this);
        tv_cz = (TextView) popupWindowView.findViewById(R.id.tv_alltype_cz);
        tv_cz.setOnClickListener(this);
        tv_rgdc = (TextView) popupWindowView.findViewById(R.id.tv_alltype_rgdc);
        tv_rgdc.setOnClickListener(this);
        tv_dcsy = (TextView) popupWindowView.findViewById(R.id.tv_alltype_dcsy);
        tv_dcsy.setOnClickListener(this);
        tv_fxsy = (TextView) popupWindowView.findViewById(R.id.tv_alltype_fxsy);
        tv_fxsy.setOnClickListener(this);
        tv_qc = (TextView) popupWindowView.findViewById(R.id.tv_alltype_qcsy);
        tv_qc.setOnClickListener(this);
        tv_tx = (TextView) popupWindowView.findViewById(R.id.tv_alltype_tixian);
        tv_tx.setOnClickListener(this);
        tv_gmyq = (TextView) popupWindowView.findViewById(R.id.tv_alltype_goumaiyiquan);
        tv_gmyq.setOnClickListener(this);
        tv_yiquanzhuanrang = (TextView) popupWindowView.findViewById(R.id.tv_alltype_yiquanzhuanrangshouyi);
        tv_yiquanzhuanrang.setOnClickListener(this);
        tv_yihuodongrengou = (TextView) popupWindowView.findViewById(R.id.tv_alltype_yihuodongrengoudanche);
        tv_yihuodongrengou.setOnClickListener(this);
        tv_lqhb = (TextView) popupWindowView.findViewById(R.id.tv_alltype_lqhb);
        tv_lqhb.setOnClickListener(this);
        tv_zzyq = (TextView) popupWindowView.findViewById(R.id.tv_alltype_yqzz);
        tv_zzyq.setOnClickListener(this);
        tv_hdzzyq = (TextView) popupWindowView.findViewById(R.id.tv_alltype_hdzzyq);
        tv_hdzzyq.setOnClickListener(this);
        tv_yqxf = (TextView) popupWindowView.findViewById(R.id.tv_alltype_yqxf);
        tv_yqxf.setOnClickListener(this);
        tv_yqtx = (TextView) popupWindowView.findViewById(R.id.tv_alltype_yiquansytx);
        tv_yqtx.setOnClickListener(this);
        tv_cssy = (TextView) popupWindowView.findViewById(R.id.tv_alltype_csgmdcsy);
        tv_cssy.setOnClickListener(this);
        tv_cstx = (TextView) popupWindowView.findViewById(R.id.tv_alltype_cssytx);
        tv_cstx.setOnClickListener(this);
        // Unlike the other options, this view is kept only in a local variable, because nothing
        // else refers to it.
        TextView tv_alltype_csgmyqsy = (TextView) popupWindowView.findViewById(R.id.tv_alltype_csgmyqsy);
        tv_alltype_csgmyqsy.setOnClickListener(this);
        // Restores the window alpha however the popup closes, whether by an option tap, a touch
        // outside or the back key.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Connects the pull-to-refresh gestures to the paging state before each request.
     */
    class MyListener2 extends MyListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            super.onRefresh(pullToRefreshLayout);
            // Starts again from page 1. The existing rows are cleared in the success callback, not
            // here, so a failed refresh keeps them.
            refreshtype = 1;
            page = 1;
            ismore = true;
            getMsg();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            super.onLoadMore(pullToRefreshLayout);
            refreshtype = 2;
            // When an empty page has already been seen, the gesture is finished at once as SUCCEED
            // without a request and without raising page.
            if (ismore) {
                page++;
                getMsg();
            } else {
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }
    }

}
