/*
 * Shows the user's bike holdings. onCreate finds the views, fills a list with sample rows, builds
 * a two-tab pager of fragments, requests the bike counts from the server, and then attaches the
 * click listeners. The counts are kept in totalnum and canbacknum and passed as extras to the
 * screens opened from clicks. Each of those screens is started for result, and onActivityResult
 * either reloads the counts or closes this screen. Network calls go through addSubscription, which
 * runs them on an IO thread, delivers results on the main thread and tracks them so onUnsubscribe
 * can cancel them.
 */
package com.norrelor.zy.ui.activity.mybike;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.MyBicycleInterfaceResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.http.ApiStores;
import com.norrelor.zy.http.AppClient;
import com.norrelor.zy.ui.adapter.MytablayoutvpAdapter;
import com.norrelor.zy.ui.base.BaseActivity2;
import com.norrelor.zy.ui.view.ObserveScrollView;
import com.norrelor.zy.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MyBikeActivity4 extends BaseActivity2 implements View.OnClickListener {
    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private LinearLayout ll_mywallet_wdmx;
    private Button mybike_buy;
    private TextView chexiaozhuangrang;
    private TextView chakanxiangqing;
    private TextView qiugoubike;
    private TextView mybikenum;
    private TextView mybikezhuanrangnum;
    /**
     * Built when the activity object is constructed; the Retrofit instance from AppClient
     * generates the implementation of the ApiStores interface.
     */
    public ApiStores apiStores= AppClient.retrofit().create(ApiStores.class);
    /**
     * Created lazily by whichever addSubscription overload runs first, so it stays null until a
     * request is made.
     */
    private CompositeSubscription mCompositeSubscription;
private TextView view_titlebar_line;
    /**
     * Total bike count from the last successful load. It stays 0 until the response arrives, so a
     * click before then passes 0 to the next screen.
     */
    private int totalnum;
    private RecyclerView recyclerView;
    private LinearLayout bgly;
    private ViewPager viewPager;
    private TabLayout tabs;
    /**
     * Transfer count from the last successful load, passed to the cancel-transfer screen; it is 0
     * before the first response.
     */
    private int canbacknum;
    /**
     * Titles and fragments are paired by index: the pager adapter reads both lists, and the
     * argument loop below indexes mFragment by the size of mTitle.
     */
    private List<String> mTitle = new ArrayList<>();
    private List<Fragment> mFragment = new ArrayList<>();
    private MytablayoutvpAdapter adpater;
    private MyBikeFragment f1;
    private MyBikeFragment f2;
    private MyBikeFragment f3;
    private MyBikeFragment f4;
    private MyBikeFragment f5;
    private MyBikeFragment f6;
    private MyBikeFragment f7;
    private MyBikeFragment f8;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybike5);
        initView();
        initData();
        getMsg();
        initlistener();

    }

    private void initlistener() {
        chexiaozhuangrang.setOnClickListener(this);
        chakanxiangqing.setOnClickListener(this);
        mybike_buy.setOnClickListener(this);
        ll_mywallet_wdmx.setOnClickListener(this);
    }


    private void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new MyRecyclerViewAdapter());
        recyclerView.setNestedScrollingEnabled(false);

        // Two titles give two tabs, matching the two fragments added to mFragment below.
        mTitle.add("七日十辆单车收益");
        mTitle.add("我购买的单车收益");


        f1 = new MyBikeFragment();
        f2 = new MyBikeFragment();
        f3 = new MyBikeFragment();
        f4 = new MyBikeFragment();
        mFragment.add(f1);
        mFragment.add(f2);

        // setupWithViewPager links tab selection and page swipes in both directions.
        adpater = new MytablayoutvpAdapter(getSupportFragmentManager(), mTitle, mFragment);
        viewPager.setAdapter(adpater);
        tabs.setupWithViewPager(viewPager);

        tabs.setTabsFromPagerAdapter(adpater);
        // Unselected tabs use text_main_9 and the selected tab uses color_normal, the same colour
        // as the indicator.
        tabs.setTabTextColors(getResources().getColor(R.color.text_main_9), getResources().getColor(R.color.color_normal));
        tabs.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_normal));




        // Tells each fragment which tab it is in: type 0 for the first tab and 1 for the second.
        // The token comes from the zhouyidanche preferences file, and is an empty string if none
        // was saved.
        for (int i = 0; i < mTitle.size(); i++) {
            Bundle b = new Bundle();
            b.putInt("type", i);
            b.putString("token",getSharedPreferences("zhouyidanche",MODE_PRIVATE).getString("token", ""));
            mFragment.get(i).setArguments(b);
        }





    }

    private void initView() {

        // Two alternative header views. The scroll listener keeps exactly one of them visible.
        final TextView iiiiii=(TextView) findViewById(R.id.iiiiii);
        final TextView iii=(TextView) findViewById(R.id.iii);

       ObserveScrollView scrollView= (ObserveScrollView)findViewById(R.id.ObserveScrollView);
        // Swap the two header views once the content has scrolled past 350dp
        scrollView.setScrollListener(new ObserveScrollView.ScrollListener() {
            @Override
            public void scrollOritention(int l, int t, int oldl, int oldt) {
                // The test uses oldt, the previous vertical offset, so the swap happens one scroll
                // event after the threshold is crossed. The 350dp is converted to pixels for this
                // screen.
                if (oldt>= Util.dp2px(MyBikeActivity4.this,350)){
                    iiiiii.setVisibility(View.VISIBLE);
                    iii.setVisibility(View.GONE);
                }else{
                    iii.setVisibility(View.VISIBLE);
                    iiiiii.setVisibility(View.GONE);
                }
                // Writes all four offsets at error level under the tag oldl on every scroll event.
                Log.e("oldl",l+"l");
                Log.e("oldl",t+"t");
                Log.e("oldl",oldl+"oldl");
                Log.e("oldl",oldt+"oldt");


            }
        });

        ll_mywallet_wdmx = (LinearLayout) findViewById(R.id.ll_mywallet_wdmx);
        mybike_buy = (Button) findViewById(R.id.mybike_buy);
        chexiaozhuangrang = (TextView) findViewById(R.id.chexiaozhuangrang);
        chakanxiangqing = (TextView) findViewById(R.id.chakanxiangqing);
        qiugoubike = (TextView) findViewById(R.id.qiugoubike);
        mybikenum = (TextView) findViewById(R.id.mybikenum);
        mybikezhuanrangnum = (TextView) findViewById(R.id.mybikezhuanrangnum);
        recyclerView=(RecyclerView)findViewById(R.id.rec);
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);

        // Restyles the shared title bar for this screen: the back icon is swapped, the title is
        // shown in white on a colorAccent background, and the divider line is hidden.
        mBtnBack.setBackground(getResources().getDrawable(R.drawable.fanhui2));

        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("我的单车");
        mBtnTitle.setTextColor(getResources().getColor(R.color.bg_main_white));
        bgly = (LinearLayout) findViewById(R.id.bgly);
        bgly.setBackgroundColor(getResources().getColor(R.color.colorAccent));

        view_titlebar_line = (TextView) findViewById(R.id.view_titlebar_line);
        view_titlebar_line.setVisibility(View.GONE);

        viewPager = (ViewPager) findViewById(R.id.mybikevp);

        tabs = (TabLayout) findViewById(R.id.mybiketablayout);
    }

    @Override
    public void onClick(View v) {


        // Dispatches by view id. Each screen is started for result with its own request code: 100
        // for buying, 400 for cancelling a transfer, 10010 for transferring and 500 for details.
        // onActivityResult matches on these codes.
        switch (v.getId()) {


            case R.id.btn_mybike_zz:

                Intent intent2 = new Intent(MyBikeActivity4.this, ZhuanZengActivity.class);
                // Hands over the current total so the next screen knows how many bikes are
                // available.
                intent2.putExtra("cansellnum",totalnum);
                startActivityForResult(intent2,300);




                break;
            case R.id.mybike_buy:
                Intent intent = new Intent(MyBikeActivity4.this, RengouActivity.class);
                startActivityForResult(intent, 100);


                break;
            case R.id.chexiaozhuangrang:


                Intent intent4 = new Intent(MyBikeActivity4.this, ZhuanRangBackActivity.class);
                // Passes the transfer count as cxzr, so the cancel screen gets the number
                // currently being transferred.
                intent4.putExtra("cxzr",canbacknum);
                startActivityForResult(intent4, 400);


                break;
            case R.id.ll_mywallet_wdmx:


                 Intent intent1 = new Intent(MyBikeActivity4.this, ZhuanRangActivity.class);
                // The transfer screen gets the total bike count as zrnum.
                intent1.putExtra("zrnum",totalnum);
                startActivityForResult(intent1, 10010);

                break;

            case R.id.chakanxiangqing:

                Intent intent5 = new Intent(MyBikeActivity4.this, MybikeinfoActivity.class);
                intent5.putExtra("cansellnum",totalnum);
                startActivityForResult(intent5, 500);


                break;
            case R.id.bar_btn_back:
                finish();
                break;
            default:
                break;
        }

    }

    // Fills the list with fixed sample rows
    class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.MyViewHolder> {

        /**
         * Holds the labels 0辆 through 19辆, one per row.
         */
        private final List<String> list = new ArrayList<>();


        public MyRecyclerViewAdapter() {

            // Twenty rows. Each label is its index followed by the unit character, so row 3 reads
            // 3辆.
            for (int i = 0; i < 20; i++) {
                list.add(i + "辆");
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The holder keeps no view references, so every bind looks the child views up again on
            // the item view.
            TextView yihuodongzhuanrangitem_buyinfo = (TextView) holder.itemView.findViewById(R.id.yihuodongzhuanrangitem_buyinfo);
            yihuodongzhuanrangitem_buyinfo.setText(list.get(position));
            TextView bikephone = (TextView) holder.itemView.findViewById(R.id.bikephone);
            bikephone.setText("154****123");
            TextView biketime = (TextView) holder.itemView.findViewById(R.id.biketime);
            biketime.setText("2001-10-03");

            TextView tv = (TextView) holder.itemView.findViewById(R.id.yihuodongzhuanrangitem_isbuy);
            ImageView dancheyanse = (ImageView) holder.itemView.findViewById(R.id.dancheyanse);
            ImageView yihuodongzhuanrangitem_isbuyicon = (ImageView) holder.itemView.findViewById(R.id.yihuodongzhuanrangitem_isbuyicon);
            // Rows alternate by parity. Even positions (0, 2, ...) get the transfer styling and
            // 转让中, and odd positions get the purchase-request styling and 求购中. Both branches set
            // the same four views, so a recycled row never keeps the previous row's look.
            if (position % 2 == 0) {
                yihuodongzhuanrangitem_buyinfo.setBackground(getResources().getDrawable(R.drawable.danchejiaoyibuy));

                tv.setText("转让中");
                tv.setTextColor(getResources().getColor(R.color.colorAccent));
                dancheyanse.setImageDrawable(getResources().getDrawable(R.drawable.danchehong));
                yihuodongzhuanrangitem_isbuyicon.setImageDrawable(getResources().getDrawable(R.drawable.zhuanrang1));
            } else {
                yihuodongzhuanrangitem_buyinfo.setBackground(getResources().getDrawable(R.drawable.danchejiaoyisell));
                tv.setText("求购中");
                tv.setTextColor(getResources().getColor(R.color.result_points));
                dancheyanse.setImageDrawable(getResources().getDrawable(R.drawable.danchelv));
                yihuodongzhuanrangitem_isbuyicon.setImageDrawable(getResources().getDrawable(R.drawable.goumai));
            }


        }

        @Override
        public int getItemCount() {
            return list.size();
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {
            public MyViewHolder(View itemView) {
                super(itemView);
            }
        }
    }







    /**
     * Sends the token from the inherited preferences field, or an empty string if none is stored.
     * The outcome arrives on the main thread through the callback.
     */
    private void getMsg() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        addSubscription(apiStores.MyBicycleInterface(params), new ApiCallback<MyBicycleInterfaceResult>() {
            @Override
            public void onSuccess(MyBicycleInterfaceResult model) {
                // Status 200 fills the counts. Status 508, 506 or 307 closes the screen and
                // returns result code 2501 to whoever started it. Any other status shows the
                // server's message.
                if (model.getStatus() == 200) {
                    setdata(model);
                } else if(model.getStatus()==508||model.getStatus()==506||model.getStatus()==307){
                    setResult(2501);
                    finish();

                }else{
                    toastShow(model.getMessage());
                }
            }
            @Override
            public void onFailure(String msg) {
                // Transport or parsing failures only show a toast, so the counts keep their
                // previous values.
                toastShow(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * Updates each displayed count together with the field that click handlers pass on, so the two
     * stay in step. The purchase-request count is always shown as 0辆.
     */
    private void setdata(MyBicycleInterfaceResult mybikeinfo) {
        mybikenum.setText(mybikeinfo.getData().getMyBicCount()+"辆");
        totalnum = mybikeinfo.getData().getMyBicCount();
        mybikezhuanrangnum.setText(mybikeinfo.getData().getMyBicTransferCount()+"辆");
        canbacknum = mybikeinfo.getData().getMyBicTransferCount();
        qiugoubike.setText("0辆");


    }

    @Override
    public void addSubscription(Observable observable, Subscriber subscriber) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        // subscribeOn moves the request off the main thread, and observeOn brings the callbacks
        // back to it so they can touch views. In RxJava 1, a subscription added to a composite
        // that has already been unsubscribed is unsubscribed at once.
        mCompositeSubscription.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }

    @Override
    public void addSubscription(Subscription s) {
        if (this.mCompositeSubscription == null) {
            this.mCompositeSubscription = new CompositeSubscription();
        }
        this.mCompositeSubscription.add(s);
    }

    @Override
    public void onUnsubscribe() {
        // Skipped when nothing was ever subscribed. Once unsubscribed, the composite cannot be
        // reused.
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from buying, cancelling or details reloads the counts. A result code
        // of 1 from transferring closes this screen. Any other pair of request and result code
        // does nothing.
        if ((requestCode == 100) && (resultCode == 1)) getMsg();
        else if ((requestCode == 10010) && (resultCode == 1)) finish();
        else if ((requestCode == 400) && (resultCode == 1))  getMsg();
        else if ((requestCode == 500) && (resultCode == 1))  getMsg();
    }
}
