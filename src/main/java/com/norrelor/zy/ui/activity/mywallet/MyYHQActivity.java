/*
 * Shows the user's ride coupons from GetPackages in a pull-to-refresh list, with a placeholder
 * view when there are none. refreshtype records whether a request comes from the first load (0), a
 * pull refresh (1) or a load-more (2). That value decides whether the progress dialog shows,
 * whether the list is cleared first and which refresh indicator is finished. alllist is the list
 * the adapter shows, and each reply is appended to it.
 */
package com.norrelor.zy.ui.activity.mywallet;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.YCQResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.listener.MyListener;
import com.norrelor.zy.ui.adapter.YCQAdapter;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.ui.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*这个是我的优惠券*/
public class MyYHQActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private PullToRefreshLayout pullToRefreshLayout;
    private LinearLayout ll_nothing;
    private ListView lv_allmsg;
    /**
     * Set by MyListener2 before each request: 0 for the first load, 1 for a refresh, 2 for a
     * load-more.
     */
    private int refreshtype = 0;
    private int page = 1;
    private boolean ismore = false;
    /**
     * The same list object is given to YCQAdapter, so changes to it show after a notify or a new
     * adapter.
     */
    private List<YCQResult.DataBean> alllist = new ArrayList<>();
    private YCQAdapter ycqAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_yhq);
        initView();
        getMsg();
    }

    private void initView() {
        mBtnBack = (ImageButton) this.findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) this.findViewById(R.id.bar_text_title);
        mBtnTitle.setText("骑行券");
        mBtnBack.setOnClickListener(this);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(new MyListener2());
        ll_nothing = (LinearLayout) this.findViewById(R.id.ll_nothing_show);
        lv_allmsg = (ListView) this.findViewById(R.id.content_view);
    }

    /**
     * On page 1 a new adapter is built over alllist; on later pages the existing adapter is only
     * notified. Since a refresh resets page to 1, each refresh also builds a new adapter.
     */
    private void initData() {
        if(page==1){
            ycqAdapter = new YCQAdapter(this,alllist);
            lv_allmsg.setAdapter(ycqAdapter);
        }else{
            ycqAdapter.notifyDataSetChanged();
        }



    }

    /*加载未使用骑行券*/
    private void getMsg() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        // The dialog shows only on the first load; pull refresh and load-more use the layout's own
        // indicators instead.
        if (page==1&&refreshtype==0){
            showProgressDialog();
        }
        addSubscription(apiStores.GetPackages(params), new ApiCallback<YCQResult>() {
            @Override
            public void onSuccess(YCQResult model) {
                if (model.getStatus() == 200) {
                    // A refresh clears the old entries before adding, so the reply replaces the
                    // list, while a load-more appends to it.
                    if (refreshtype==1){
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        alllist.clear();
                    }else if (refreshtype==2){
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                    if (model.getData().size()==0){
                        ismore=false;
                    }
                    alllist.addAll(model.getData());
                    // An empty result hides the list and shows the placeholder view instead.
                    if (alllist.size()==0){
                        pullToRefreshLayout.setVisibility(View.GONE);
                        ll_nothing.setVisibility(View.VISIBLE);
                    }else {
                        pullToRefreshLayout.setVisibility(View.VISIBLE);
                        ll_nothing.setVisibility(View.GONE);
                        initData();
                    }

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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_btn_back:
                finish();
                break;
        }
    }

    class MyListener2 extends MyListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            super.onRefresh(pullToRefreshLayout);
            refreshtype=1;
            page=1;
            ismore=false;
            getMsg();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            super.onLoadMore(pullToRefreshLayout);
            refreshtype=2;
            if (ismore){/*有数据  就加载更多*/
                page++;
                getMsg();
            }else {
                // With no more pages, the load-more indicator is closed at once and no request is
                // sent.
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }
    }


}
