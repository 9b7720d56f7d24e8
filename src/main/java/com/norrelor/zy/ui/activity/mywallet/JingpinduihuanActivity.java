/*
 * Shows a paged grid of exchange products with pull-to-refresh and load-more, and opens the detail
 * screen for a tapped item. onCreate binds views, requests page 1 behind a progress dialog, then
 * wires item clicks. refreshtype records which gesture started a request so the callback ends the
 * right animation. page tracks the page index, and ismore stops load-more after an empty page.
 * Each successful page is added to alllist, the list the grid adapter shows.
 */
package com.norrelor.zy.ui.activity.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.ProduceListResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.listener.MyListener;
import com.norrelor.zy.ui.adapter.DuihuanquAdapter;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.ui.view.PullToRefreshLayout;
import com.norrelor.zy.ui.view.PullablegridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JingpinduihuanActivity extends BaseActivity {

    private PullablegridView lv_allmsg;
    private PullToRefreshLayout pullToRefreshLayout;
    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private DuihuanquAdapter duihuanquAdapter;

    /**
     * 0 means the first load from onCreate, 1 a pull refresh, 2 a load-more; MyListener2 sets it
     * before calling getMsg.
     */
    private int refreshtype = 0;
    /**
     * Sent as pageIndex. Load-more raises it before the request and a failed load-more lowers it
     * again, so the next attempt asks for the same page.
     */
    private int page = 1;
    /**
     * Turned off when a page comes back empty and turned back on by a refresh.
     */
    private boolean ismore=true;

    /**
     * Every item loaded so far; a refresh clears it only after the new first page arrives.
     */
    private List<ProduceListResult.DataBean> alllist = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jingpinduihuan);
        initview();
        getMsg();
        initlistener();
    }

    private void initlistener() {
        lv_allmsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent2=new Intent(JingpinduihuanActivity.this, DuihuanshangpinxiangqingActivity2.class);
                // Position i indexes alllist directly, so the grid must be showing this same list.
                if(alllist!=null&&alllist.size()>0) {
                    intent2.putExtra("data", (Serializable) alllist.get(i));
                }
                startActivityForResult(intent2, 200);
            }
        });
    }

    private void initview() {
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(new MyListener2());

        lv_allmsg = (PullablegridView) findViewById(R.id.content_view);

        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("兑换专区");
    }

    private void initData() {

        // Page 1, or a later page after a failed first load, builds a fresh adapter over alllist.
        // Later pages hand the same list to the existing adapter.
        if (page== 1 || duihuanquAdapter == null) {
            duihuanquAdapter = new DuihuanquAdapter(this, alllist);
            lv_allmsg.setAdapter(duihuanquAdapter);
        } else {
            duihuanquAdapter.setList(alllist);
        }
    }

    private void getMsg() {
        Map<String,String> params=new HashMap<>();
        // The stored token, or an empty string if none was saved.
        params.put("token", preferences.getString("token", ""));
        params.put("pageIndex", page + "");
        // Only the first load shows the dialog; gestures show their own animation. onFinish
        // dismisses it in every case.
        if(page==1&&refreshtype==0){
            showProgressDialog();}
        addSubscription(apiStores.ProduceList(params), new ApiCallback<ProduceListResult>(){
            @Override
            public void onSuccess(ProduceListResult model) {
                if(model.getStatus()==200){
                    // Both gesture types end their animation. A refresh replaces the list, a
                    // load-more appends its page.
                    if (refreshtype == 1) {
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        alllist.clear();
                    }else if(refreshtype == 2){
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }

                    // An empty page ends paging. Example: pages 1 and 2 have items and page 3 is
                    // empty, so ismore turns false and further load-more gestures finish at once
                    // without a request.
                    if(model.getData().size()==0){
                        ismore = false;
                    }

                    alllist.addAll(model.getData());
                    // With nothing loaded at all the whole refresh layout is hidden.
                    if(alllist.size()==0){
                        pullToRefreshLayout.setVisibility(View.GONE);
                    }else{
                        pullToRefreshLayout.setVisibility(View.VISIBLE);
                        initData();
                    }
                }else if(model.getStatus()==508||model.getStatus()==506||model.getStatus()==307){
                    setResult(2501);
                    finish();
                }else {
                    // Any other status shows the server message; a failed refresh keeps the old
                    // items.
                    toastShow(model.getMessage());
                    if (refreshtype == 1) {
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    }else if(refreshtype == 2){
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        page--;
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // Network failure is handled like a bad status: end the animation and undo a
                // load-more's page increase.
                toastShow(msg);
                if (refreshtype == 1) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }else if(refreshtype == 2){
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


    class MyListener2 extends MyListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            super.onRefresh(pullToRefreshLayout);
            // A refresh restarts from page 1 and allows paging again.
            refreshtype = 1;
            page = 1;
            ismore = true;
            getMsg();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            super.onLoadMore(pullToRefreshLayout);
            refreshtype=2;
            // With no more pages, the load-more animation is ended without a request.
            if(ismore==true) {
                page=page+1;
                getMsg();
            }else{pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);}

        }
    }
}
