/*
 * Shows a paged transfer list fetched through the host BaseActivity's API client and subscription
 * helper. Refresh reloads page 1 and replaces the list, while load-more fetches the next page and
 * appends it. An empty result switches to a "nothing" view. Two buttons start the purchase and
 * transfer screens with request code 188. The transfer button casts the host to YihuodongActivity3
 * to read how many items can be sold. dataf is public so the host can force a reload after a buy
 * or sell event.
 */
package com.norrelor.zy.ui.activity.yihoudong;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.GetYiTransferResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.listener.MyListener;
import com.norrelor.zy.ui.adapter.YihuodongAdapter;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.ui.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 */
public class YihuodonglistFragment extends Fragment implements View.OnClickListener {

    /**
     * Marks the request in flight: 1 means refresh, 2 means load-more. It decides which gesture
     * gets finished and whether the list is cleared.
     */
    private int refreshtype = 0;
    private PullToRefreshLayout pullToRefreshLayout;
    private ListView lv_allmsg;
    private LinearLayout ll_nothing;
    /**
     * The 1-based page index sent as pageIndex. It is raised before a load-more request and
     * lowered again if that request fails.
     */
    private int page = 1;
    /**
     * Becomes false once a page comes back empty, so later pull-ups finish at once without calling
     * the server.
     */
    private boolean ismore = true;
    /**
     * The same list instance is handed to the adapter, so a refresh clears and refills it in
     * place.
     */
    private List<GetYiTransferResult.DataBean> alllist = new ArrayList<>();
    private YihuodongAdapter mydetailAdapter;
    private String type = "1";
    private TextView jiaoyi_rengoubt;
    private TextView jiaoyi_zhuanrangbt;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getArguments();
        View view = View.inflate(getActivity(), R.layout.fragment_myyiquanlist, null);
        initView(view);
        initlistener();
        // The first load goes through the refresh path, which sets page 1 and type 1 before any
        // request.
        dataf();
        return view;
    }

    private void initlistener() {
        jiaoyi_rengoubt.setOnClickListener(this);
        jiaoyi_zhuanrangbt.setOnClickListener(this);

    }

    private void initView(View view) {
        jiaoyi_rengoubt = (TextView) view.findViewById(R.id.jiaoyi_rengoubt);
        jiaoyi_zhuanrangbt = (TextView) view.findViewById(R.id.jiaoyi_zhuanrangbt);
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(new MyListener2());
        ll_nothing = (LinearLayout) view.findViewById(R.id.ll_nothing_show);
        lv_allmsg = (ListView) view.findViewById(R.id.content_view);
    }

    /**
     * Reads the token and API client from the host activity, so this fragment only works while
     * attached to a BaseActivity.
     */
    private void getMsg() {
        Map<String, String> params = new HashMap<>();
        params.put("token", ((BaseActivity) getActivity()).preferences.getString("token", ""));
        params.put("pageIndex", page + "");

        ((BaseActivity) getActivity()).addSubscription(((BaseActivity) getActivity()).apiStores.GetYiTransfer(params), new ApiCallback<GetYiTransferResult>() {
            @Override
            public void onSuccess(GetYiTransferResult model) {
                if (model.getStatus() == 200) {
                    if (refreshtype == 1) {
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        alllist.clear();
                    } else if (refreshtype == 2) {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                    // Example: pages 1 and 2 hold items and page 3 returns none. ismore then turns
                    // false, the list keeps the page 1–2 items, and the next pull-up ends without
                    // a request.
                    if (model.getData().size() == 0) {
                        ismore = false;
                    }
                    alllist.addAll(model.getData());
                    // Checks the combined list rather than the last page, so an empty later page
                    // still leaves the list visible.
                    if (alllist.size() == 0) {
                        pullToRefreshLayout.setVisibility(View.INVISIBLE);
                        ll_nothing.setVisibility(View.VISIBLE);
                    } else {
                        pullToRefreshLayout.setVisibility(View.VISIBLE);
                        ll_nothing.setVisibility(View.GONE);
                    }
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
                // A transport failure is handled the same way as a non-200 status, including
                // stepping page back after a failed load-more.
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
            }
        });
    }


    /**
     * Page 1 gets a new adapter, because a refresh may follow a full reload. Later pages hand the
     * grown list to the existing adapter.
     */
    private void initData() {
        if (page == 1) {
            mydetailAdapter = new YihuodongAdapter(getActivity(), alllist);
            lv_allmsg.setAdapter(mydetailAdapter);
        } else {
            mydetailAdapter.setList(alllist);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jiaoyi_rengoubt:
                Intent intent = new Intent(getActivity(), YijuangounaiActivity.class);
                // Started from the fragment with code 188, so any result comes back to this
                // fragment's onActivityResult.
                startActivityForResult(intent, 188);

                break;
            case R.id.jiaoyi_zhuanrangbt:
                Intent intent2 = new Intent(getActivity(), YihuodongzhuanrangActivity.class);
                // Passes 0 as the sellable count when the host's f1 has not been created.
                if (((YihuodongActivity3) getActivity()).f1 != null) {
                    intent2.putExtra("cansellnum", ((YihuodongActivity3) getActivity()).f1.cansellyiquan);

                } else {
                    intent2.putExtra("cansellnum", 0);
                }
                startActivityForResult(intent2, 188);

                break;

        }
    }


    /**
     * Same reset as pull-to-refresh: page 1, ismore restored, and the list replaced once the reply
     * arrives.
     */
    public void dataf() {
        refreshtype = 1;
        page = 1;
        ismore = true;
        getMsg();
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
            // When no more pages remain, the load-more gesture still ends with SUCCEED so the
            // footer does not stay spinning.
            if (ismore) {
                page++;
                getMsg();
            } else {
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }
    }


}
