/*
 * Shows a page-by-page list of MyYiQuanDetail records inside a fragment, filtered by the type
 * argument and sent with the stored token. onCreateView reads the argument, wires the
 * pull-to-refresh listener and loads page 1. Pull refresh and load-more gestures set refreshtype
 * and page before calling getMsg again. Results accumulate in alllist, which initData hands to the
 * adapter. The fragment has no preferences, API or toast of its own and reaches them through its
 * host, so its activity must be a BaseActivity.
 */
package com.norrelor.zy.ui.activity.yihoudong;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.MydetailResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.listener.MyListener;
import com.norrelor.zy.ui.adapter.MydetailAdapter;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.ui.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyYiQuanFragment extends Fragment {
    TextView tv;
    private PullToRefreshLayout pullToRefreshLayout;
    private int refreshtype = 0;
    private int page = 1;
    private boolean ismore = true;
    private List<MydetailResult.DataBean> alllist = new ArrayList<>();
    private MydetailAdapter mydetailAdapter;
    private LinearLayout ll_nothing;
    private ListView lv_allmsg;
    /**
     * Sent as the type parameter; it stays "1" when no argument overrides it.
     */
    private String type="1";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Bundle b=getArguments();

        View view = View.inflate(getActivity(), R.layout.fragment_myyiquan, null);
        // When the fragment was created without arguments, b is null and the call throws: the
        // stack trace is printed and type keeps its default.
        try {
            type=b.getString("type");
        }catch (Exception e){
            e.printStackTrace();
        }

        initView(view);
        // This first request runs with refreshtype 0, so its callback closes neither the refresh
        // header nor the load-more footer.
        getMsg();
        return view;
    }

    private void initView(View view) {
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(new MyListener2());
        ll_nothing = (LinearLayout) view.findViewById(R.id.ll_nothing_show);
        lv_allmsg = (ListView) view.findViewById(R.id.content_view);
    }

    private void getMsg() {
        Map<String, String> params = new HashMap<>();
        params.put("token", ((BaseActivity)getActivity()).preferences.getString("token", ""));
        params.put("pageIndex", page + "");
        params.put("type", type);
        ((BaseActivity)getActivity()).addSubscription(((BaseActivity)getActivity()).apiStores.MyYiQuanDetail(params), new ApiCallback<MydetailResult>() {
            @Override
            public void onSuccess(MydetailResult model) {
                // Logs the whole response as JSON at error level on every success.
                Log.e("onSuccess: ", new Gson().toJson(model));
                if (model.getStatus() == 200) {
                    if (refreshtype == 1) {
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        // Rows are cleared only when the refresh succeeds, so a failed refresh
                        // keeps what was already shown.
                        alllist.clear();
                    } else if (refreshtype == 2) {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                    // An empty page marks the end: later load-more gestures close the footer
                    // without a request until a pull refresh resets ismore.
                    if (model.getData().size() == 0) {
                        ismore = false;
                    }
                    alllist.addAll(model.getData());
                    if (alllist.size() == 0) {
                        pullToRefreshLayout.setVisibility(View.GONE);
                        ll_nothing.setVisibility(View.VISIBLE);
                    } else {
                        pullToRefreshLayout.setVisibility(View.VISIBLE);
                        ll_nothing.setVisibility(View.GONE);

                    }
                    // initData runs even when alllist is empty, so page 1 still gets an adapter
                    // over the empty list while the placeholder is shown.
                    initData();
                } else {
                    // A failed refresh or load-more still ends its gesture; the page that failed is asked again.
                    if (refreshtype == 1) {
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    } else if (refreshtype == 2) {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        page--;
                    }
                    ((BaseActivity) getActivity()).toastShow(model.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                if (refreshtype == 1) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                } else if (refreshtype == 2) {
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    // A network failure on load-more also winds page back. If page 4 fails, page
                    // drops to 3, so the next gesture asks for page 4 again.
                    page--;
                }
                ((BaseActivity)getActivity()).toastShow(msg);
            }

            @Override
            public void onFinish() {
                ((BaseActivity)getActivity()).dismissProgressDialog();
            }
        });
    }

    private void initData() {
        // After a refresh page is 1 again, so a fresh adapter replaces the old one; on later pages
        // setList gives the existing adapter the grown list.
        if (page == 1) {
            mydetailAdapter = new MydetailAdapter(((BaseActivity)getActivity()), alllist);
            lv_allmsg.setAdapter(mydetailAdapter);
        } else {
            mydetailAdapter.setList(alllist);
        }
    }

    class MyListener2 extends MyListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            super.onRefresh(pullToRefreshLayout);
            refreshtype = 1;
            page = 1;
            ismore = true;
            getMsg();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            super.onLoadMore(pullToRefreshLayout);
            refreshtype = 2;
            if (ismore) {
                page++;
                getMsg();
            } else {
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }
    }
}
