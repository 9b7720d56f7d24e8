/*
 * Pages through CityBikeCompanyOrderList results, gathering them in alllist and showing them
 * through MyhehuorendetailAdapter inside a PullToRefreshLayout. The fields refreshtype, page and
 * ismore are shared between the listener and the callback. A pull refresh resets to page 1 and
 * clears the list when the response comes back. Load more raises page before the request and
 * lowers it again on failure. The host activity must be a BaseActivity, since preferences,
 * apiStores, subscriptions, toasts and the progress dialog are all reached through it.
 */
package com.norrelor.zy.ui.activity.hehuoren;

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
import com.norrelor.zy.entity.CityBikeCompanyOrderListResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.listener.MyListener;
import com.norrelor.zy.ui.adapter.MyhehuorendetailAdapter;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.ui.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyHehuorenMingxiFragment extends Fragment {


    private PullToRefreshLayout pullToRefreshLayout;

    TextView tv;
    private LinearLayout ll_nothing;
    private ListView lv_allmsg;

    /**
     * 0 is the first load, 1 a pull refresh and 2 a load more; it decides which finish method the
     * layout gets and whether alllist is cleared.
     */
    private int refreshtype = 0;


    private int page = 1;
    /**
     * Set false by any page with zero items and set back to true only by a pull refresh.
     */
    private boolean ismore = true;


    private List<CityBikeCompanyOrderListResult.DataBean> alllist = new ArrayList<>();

    private String type = "1";
    private MyhehuorendetailAdapter mydetailAdapter;

    private TextView tishitv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle b = getArguments();
        View view = View.inflate(getActivity(), R.layout.fragment_myyiquan, null);
        // With no arguments b is null and getString throws; the exception is caught and type keeps
        // its default of "1".
        try {
            type = b.getString("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView(view);
        // The first load runs with refreshtype 0, so neither finish method is called and the empty
        // alllist is appended to.
        getMsg();
        return view;
    }

    private void initView(View view) {
        tishitv = (TextView) view.findViewById(R.id.tishitv);
        tishitv.setVisibility(View.GONE);
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(new MyListener2());
        ll_nothing = (LinearLayout) view.findViewById(R.id.ll_nothing_show);
        lv_allmsg = (ListView) view.findViewById(R.id.content_view);

    }

    private void getMsg() {
        Map<String, String> params = new HashMap<>();
        // These casts throw ClassCastException if the host is not a BaseActivity.
        params.put("token", ((BaseActivity) getActivity()).preferences.getString("token", ""));
        params.put("pageIndex", page + "");
        ((BaseActivity) getActivity()).addSubscription(((BaseActivity) getActivity()).apiStores.CityBikeCompanyOrderList(params), new ApiCallback<CityBikeCompanyOrderListResult>() {
            @Override
            public void onSuccess(CityBikeCompanyOrderListResult model) {
                Log.e("onSuccess: ", new Gson().toJson(model));
                if (model.getStatus() == 200) {
                    if (refreshtype == 1) {
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        // Only a pull refresh clears; load-more pages and the first load append to
                        // what is already held.
                        alllist.clear();
                    } else if (refreshtype == 2) {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                    // An empty page marks the end; the next load more then finishes at once with
                    // SUCCEED and sends no request.
                    if (model.getData().size() == 0) {
                        ismore = false;
                    }
                    alllist.addAll(model.getData());
                    // The empty view replaces the list only when nothing at all has been gathered,
                    // for example a first page with zero items.
                    if (alllist.size() == 0) {
                        pullToRefreshLayout.setVisibility(View.GONE);
                        ll_nothing.setVisibility(View.VISIBLE);

                    } else {
                        pullToRefreshLayout.setVisibility(View.VISIBLE);
                        ll_nothing.setVisibility(View.GONE);
                    }
                    initData();
                } else {
                    if (refreshtype == 1) {
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    } else if (refreshtype == 2) {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        // Undoes the increment made in onLoadMore, so a failed request for page 3
                        // sets page back to 2 and the next pull asks for page 3 again.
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
                    page--;
                }
                ((BaseActivity) getActivity()).toastShow(msg);
            }

            @Override
            public void onFinish() {
                ((BaseActivity) getActivity()).dismissProgressDialog();
            }
        });
    }

    //初始化界面
    private void initData() {
        // Page 1, from the first load or any refresh, gets a fresh adapter; later pages pass the
        // same growing alllist to the existing adapter.
        if (page == 1) {
            mydetailAdapter = new MyhehuorendetailAdapter((BaseActivity) getActivity(), alllist);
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
            // Reset before the request so the page-1 response clears alllist and rebuilds the
            // adapter.
            page = 1;
            ismore = true;
            getMsg();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            super.onLoadMore(pullToRefreshLayout);
            refreshtype = 2;

            if (ismore) {
                // Raised before the request and lowered again on either error path.
                page++;
                getMsg();
            } else {
                // Closes the load-more indicator without a request once the last page has been
                // reached.
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }
    }


}
