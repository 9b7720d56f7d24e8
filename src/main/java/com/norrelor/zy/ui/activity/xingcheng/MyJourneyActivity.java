/*
 * Lists the user's journeys page by page from the MyJourney API, with a pull-to-refresh layout
 * handling both reload and load-more. onCreate builds the views and fires the first request. Each
 * gesture in the listener sets refreshtype and page, then calls getMsg, whose callback appends
 * results to alllist and hands that list to the adapter through initData. Because refreshtype,
 * page and ismore are shared between the gestures and the callback, a gesture must set them before
 * getMsg reads them. Statuses 508, 506 and 307 end the screen with result code 2501 instead of
 * showing data.
 */
package com.norrelor.zy.ui.activity.xingcheng;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.MyJourneyResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.listener.MyListener;
import com.norrelor.zy.ui.adapter.MyJourneyAdapter;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.ui.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的行程
 */

public class MyJourneyActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private ListView lv_allmsg;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * 0 means the first load from onCreate, 1 a pull refresh and 2 a load-more; nothing in this
     * class sets it back to 0 once a gesture has run.
     */
    private int refreshtype=0;
    private int page = 1;
    /**
     * Cleared when a page comes back empty, so later load-more gestures close at once without a
     * request; a pull refresh sets it true again.
     */
    private boolean ismore=true;
    private List<MyJourneyResult.DataBean> alllist = new ArrayList<>();
    private MyJourneyAdapter myJourneyAdapter;
    private LinearLayout ll_nothing;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_journey);
        initView();
        getMsg();
    }

    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("我的行程");
        mBtnBack.setOnClickListener(this);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(new MyListener2());
        ll_nothing = (LinearLayout) findViewById(R.id.ll_nothing_show);
        lv_allmsg = (ListView) findViewById(R.id.content_view);
    }

    private void getMsg() {
        Map<String, String> params = new HashMap<>();
        params.put("token",preferences.getString("token",""));
        params.put("pageIndex",page+"");
        // The progress dialog only appears for the first load; gestures show their own refresh
        // header or load-more footer instead.
        if(page==1&&refreshtype==0){
            showProgressDialog();
        }
        addSubscription(apiStores.MyJourney(params), new ApiCallback<MyJourneyResult>() {
            @Override
            public void onSuccess(MyJourneyResult model) {
                if(model.getStatus()==200){
                    if(refreshtype==1){
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        // Old rows are dropped only after a refresh succeeds, so a failed refresh
                        // leaves the list as it was.
                        alllist.clear();
                    }else if(refreshtype==2){
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                    if(model.getData().size()==0){
                        ismore=false;
                    }
                    alllist.addAll(model.getData());
                    // An empty list after appending means there is nothing to show at all: the
                    // placeholder replaces the list and initData is skipped.
                    if(alllist.size()==0){
                        ll_nothing.setVisibility(View.VISIBLE);
                        pullToRefreshLayout.setVisibility(View.GONE);
                    }else {
                        ll_nothing.setVisibility(View.GONE);
                        pullToRefreshLayout.setVisibility(View.VISIBLE);
                        initData();
                    }

                }else if(model.getStatus()==508||model.getStatus()==506||model.getStatus()==307){
                    setResult(2501);
                    finish();
                }else {
                    if(refreshtype==1){
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    }else if(refreshtype==2){
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        // Rolling the counter back makes the next load-more ask for the same page:
                        // if page 3 fails, page drops to 2 and the next gesture raises it to 3
                        // again.
                        page--;
                    }
                    toastShow(model.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                if(refreshtype==1){
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }else if(refreshtype==2){
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    page--;
                }
                toastShow(msg);
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }

    private void initData() {
        // Page 1, reached on the first load or on any refresh, builds a new adapter over alllist;
        // later pages pass the grown list to the existing adapter with setList.
        if(page==1){
            myJourneyAdapter = new MyJourneyAdapter(MyJourneyActivity.this, alllist);
            lv_allmsg.setAdapter(myJourneyAdapter);
        }else {
            myJourneyAdapter.setList(alllist);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bar_btn_back:{
                finish();
            }
            break;
        }
    }

    class MyListener2 extends MyListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            super.onRefresh(pullToRefreshLayout);
            refreshtype=1;
            page=1;
            ismore=true;
            getMsg();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            super.onLoadMore(pullToRefreshLayout);
            refreshtype=2;
            if(ismore){
                page++;
                getMsg();
            }else {
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }
    }
}
