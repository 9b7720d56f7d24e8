/*
 * Shows the user's bike counts and a paged list of transfer records under one scrolling header,
 * and opens the follow-up screens. onCreate builds the views and attaches a header holding the
 * counts, tabs and pager. It then starts two requests: getMsg fills totalnum and canbacknum, and
 * getMsggg loads pages of records into alllist. Pull-to-refresh and load-more call getMsggg again
 * through the shared page, refreshtype and ismore fields, and each successful page reaches
 * initDataa, which gives the whole accumulated list to SimpleAdapter. Both requests go through
 * addSubscription, which runs them on an IO thread, delivers results on the main thread and keeps
 * them in one CompositeSubscription.
 */
package com.norrelor.zy.ui.activity.mybike;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rey.material.app.BottomSheetDialog;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.MyBicycleInterfaceResult;
import com.norrelor.zy.entity.TransferForDoingResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.http.ApiStores;
import com.norrelor.zy.http.AppClient;
import com.norrelor.zy.listener.MyListener;
import com.norrelor.zy.ui.adapter.MyDanchejiaoyiAdapter;
import com.norrelor.zy.ui.adapter.MytablayoutvpAdapter;
import com.norrelor.zy.ui.base.BaseActivity2;
import com.norrelor.zy.ui.view.PinnedSectionListView;
import com.norrelor.zy.ui.view.PullToRefreshLayout;
import com.norrelor.zy.utils.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MyBikeActivity5 extends BaseActivity2 implements View.OnClickListener{
    private ImageButton mBtnBack;
    private TextView mBtnTitle,view_titlebar_line;
    /**
     * 上拉刷新控件
     */
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * 昨日收益 数值
     */
    public TextView zuorishouyi;
    /**
     * Created on the first addSubscription call rather than here; onUnsubscribe cancels everything
     * it holds.
     */
    private CompositeSubscription mCompositeSubscription;

    /**
     * 车辆数目
     */
    private TextView mybikenum;
    /**
     * 可转出数
     */
    private TextView mybikezhuanrangnum;

    private ListView lv_allmsg;

    /**
     * 购买
     */
    private Button mybike_buy;
    /**
     * 车辆详情
     */
    private TextView chakanxiangqing;
    /**
     * 撤销转让
     */
    private TextView chexiaozhuangrang;
    /**
     * 求购
     */
    private TextView qiugoubike;
    private BottomSheetDialog bottomInterPasswordDialog;
    private LinearLayout ll_mywallet_wdmx;
    private LinearLayout bgly;
    /**
     * Paired by index with mFragment: title i labels fragment i, so both lists must grow together.
     */
    private List<String>mTitle=new ArrayList<>();
    private List<Fragment>mFragment=new ArrayList<>();
    private ViewPager viewPager;
    private TabLayout tabs;
    private MyBikeFragment f1;
    private MyBikeFragment f2;
    private MyBikeFragment f3;
    private MyBikeFragment f4;
    private MyBikeFragment f5;
    private MyBikeFragment f6;
    private MyBikeFragment f7;
    private MyBikeFragment f8;

    private MytablayoutvpAdapter adpater;
    private MyDanchejiaoyiAdapter myJourneyAdapter;
    /**
     * 0 is the first load from onCreate and the only case that shows the progress dialog, 1 is
     * pull-to-refresh and clears alllist on success, 2 is load-more. MyListener2 sets it before
     * calling getMsggg, and it keeps its last value afterwards.
     */
    private int refreshtype=0;
    /**
     * One-based page index sent as pageIndex. Load-more raises it, a failed load-more lowers it
     * again, and a refresh resets it to 1.
     */
    private int page=1;

    /**
     * Cleared when a page comes back with no records. Load-more then ends without a request until
     * a refresh sets it back to true.
     */
    private boolean ismore=true;
    /**
     * Bike count from the last successful getMsg (0 before any), handed to the buy, transfer and
     * details screens.
     */
    private int totalnum;
    /**
     * Transfer count from getMsg, handed to the revoke screen under "cxzr".
     */
    private int canbacknum;
    /**
     * Records from every page loaded so far. initDataa passes this same list object to the
     * adapter, which reads from it when building rows.
     */
    private List<TransferForDoingResult.DataBean> alllist=new ArrayList<>();
    public ApiStores apiStores = AppClient.retrofit().create(ApiStores.class);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybike55);
        // initView must run first, because inithead attaches the header to lv_allmsg, and initData
        // and initlistener use views that inithead binds. The requests start before the listeners
        // are set, but their results only arrive later on the main thread.
        initView();
        inithead();
        initData();
        getMsg();
        getMsggg();
        initlistener();

    }

    private void inithead() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated against lv_allmsg without attaching, so its layout params come from the list.
        // addHeaderView then places it above every adapter row. The adapter is set only later in
        // initDataa, so the header is already in place before any rows exist.
        View head = inflater.inflate(R.layout.mybiketopitemlayout, lv_allmsg,false);
        inittopview(head);
        lv_allmsg.addHeaderView(head);
        RelativeLayout hhh=findViewById(R.id.hhh);

    }

    private void inittopview(View head) {
        zuorishouyi=(TextView)head.findViewById(R.id.zuorishouyi);
        // Unlike the other views, this one is looked up in the activity's own layout. The header
        // is not yet attached to the window here, so a view inside the header could not be found
        // this way.
        ll_mywallet_wdmx=(LinearLayout)findViewById(R.id.ll_mywallet_wdmx);
        mybike_buy=head.findViewById(R.id.mybike_buy);
        chexiaozhuangrang=head.findViewById(R.id.chexiaozhuangrang);
        chakanxiangqing=head.findViewById(R.id.chakanxiangqing);
        qiugoubike=head.findViewById(R.id.qiugoubike);
        mybikenum=head.findViewById(R.id.mybikenum);
        mybikezhuanrangnum=head.findViewById(R.id.mybikezhuanrangnum);
        viewPager=(ViewPager)head.findViewById(R.id.mybikevp);
        tabs=(TabLayout)head.findViewById(R.id.mybiketablayout);

    }

    private void initlistener() {
        chexiaozhuangrang.setOnClickListener(this);
        chakanxiangqing.setOnClickListener(this);
        mybike_buy.setOnClickListener(this);
        ll_mywallet_wdmx.setOnClickListener(this);

        lv_allmsg.setOnScrollListener(new AbsListView.OnScrollListener() {
                                          @Override
                                          public void onScrollStateChanged(AbsListView absListView, int i) {

                                          }

                                          @Override
                                          public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                                              // Logs the estimated offset from getScrollY on every
                                              // scroll callback.
                                              Log.e("onScroll: ", "" + getScrollY());

                                          }
                                      }
        );

    }

    /**
     * Estimates the scrolled pixel distance, assuming every row above the first visible one has
     * that row's height. Example: first visible position 3, child height 100 and top -40 give 40 +
     * 3 * 100 = 340. With no children it returns 0.
     */
    public int getScrollY() {
        View c = lv_allmsg.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = lv_allmsg.getFirstVisiblePosition();
        int top = c.getTop();

        return -top + firstVisiblePosition * c.getHeight() ;
    }


    private void initData() {
        // Two titles and two fragments are added in the same order. Each fragment then gets a
        // bundle whose "type" is its index (0 or 1) and whose token comes from the "zhouyidanche"
        // preferences, or "" when none is stored.
        mTitle.add("七日十辆单车收益");
        mTitle.add("我购买的单车收益");
        f1=new MyBikeFragment();
        f2=new MyBikeFragment();
        mFragment.add(f1);
        mFragment.add(f2);
        adpater=new MytablayoutvpAdapter(getSupportFragmentManager(),mTitle,mFragment);
        viewPager.setAdapter(adpater);
        tabs.setupWithViewPager(viewPager);
        tabs.setTabsFromPagerAdapter(adpater);
        // The first color is for unselected tab text and the second for the selected tab, which
        // also matches the indicator color.
        tabs.setTabTextColors(getResources().getColor(R.color.text_main_9),getResources().getColor(R.color.color_normal));
        tabs.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_normal));
        for (int i=0;i<mTitle.size();i++){
            Bundle bundle    = new Bundle();
            bundle.putInt("type",i);
            bundle.putString("token",getSharedPreferences("zhouyidanche",MODE_PRIVATE)
                    .getString("token", ""));
            mFragment.get(i).setArguments(bundle);
        }

    }






    /**
     * Builds 20 labels, "0辆" through "19辆", but onBindViewHolder binds nothing, so each row shows
     * adapter_item exactly as inflated.
     */
    class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.MyViewHolder> {
        private final List<String> list;

        public MyRecyclerViewAdapter() {
            this.list = new ArrayList<>();
            for (int i = 0; i < 20; i++) {
                list.add(i + "辆");
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyRecyclerViewAdapter.MyViewHolder holder, int position) {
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

    private void initView() {
        pullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        // Pull and load-more gestures on this layout go to MyListener2, which drives getMsggg
        // paging.
        pullToRefreshLayout.setOnRefreshListener(new MyListener2());
        lv_allmsg=(ListView)findViewById(R.id.content_view);
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnBack.setBackground(getResources().getDrawable(R.drawable.fanhui2));
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("我的单车");
        mBtnTitle.setTextColor(getResources().getColor(R.color.bg_main_white));
        bgly=(LinearLayout)findViewById(R.id.bgly);
        bgly.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        view_titlebar_line = (TextView) findViewById(R.id.view_titlebar_line);
        view_titlebar_line.setVisibility(View.GONE);
    }

    /**
     * Each launch uses its own request code, which onActivityResult reads back: 100 buy, 400
     * revoke transfer, 500 details, 10010 transfer. The counts passed are whatever getMsg last
     * stored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_mybike_zz:
                Intent zengzengIntent=new Intent(this,ZhuanZengActivity.class);
                zengzengIntent.putExtra("cansellnum",totalnum);
                startActivityForResult(zengzengIntent,300);
                break;
            case R.id.mybike_buy:
                Intent intent=new Intent(this,RengouActivity.class);
                startActivityForResult(intent,100);
                break;
            case R.id.chexiaozhuangrang:
                Intent backIntent=new Intent(this,ZhuanRangBackActivity.class);
                backIntent.putExtra("cxzr",canbacknum);
                startActivityForResult(backIntent,400);

                break;
            case R.id.ll_mywallet_wdmx:
                Intent zhuanrangIntent=new Intent(this,ZhuanRangActivity.class);
                zhuanrangIntent.putExtra("zrnum",totalnum);
                startActivityForResult(zhuanrangIntent,10010);
                break;
            case R.id.chakanxiangqing:
                Intent infoIntent=new Intent(this,MybikeinfoActivity.class);
                infoIntent.putExtra("cansellnum",totalnum);
                startActivityForResult(infoIntent,500);
                break;
            case R.id.bar_btn_back:
                finish();
                break;
        }
    }

    /**
     * 我的单车数量信息
     */
    private void getMsg() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", preferences.getString("token",""));
        addSubscription(apiStores.MyBicycleInterface(params),new ApiCallback<MyBicycleInterfaceResult>(){
            @Override
            public void onSuccess(MyBicycleInterfaceResult model) {
                if (model.getStatus()==200){
                    setdata(model);
                }else if (model.getStatus()==508||model.getStatus()==506||model.getStatus()==307){
                    setResult(2501);
                    MyBikeActivity5.this.finish();

                }else {
                    toastShow(model.getMessage());
                }
            }
            // The counts keep their earlier values (0 before the first success).
            @Override
            public void onFailure(String msg) {
                toastShow(msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 显示车辆数目与转让数目
     * @param mybikeinfo
     */
    private void setdata(MyBicycleInterfaceResult mybikeinfo) {
        // Shows the counts with the "辆" suffix and keeps the raw numbers for intent extras.
        // Example: myBicCount 12 shows "12辆" and sets totalnum to 12. qiugoubike is always set to
        // "0辆".
        mybikenum.setText(mybikeinfo.getData().getMyBicCount()+"辆");
        totalnum=mybikeinfo.getData().getMyBicCount();
        mybikezhuanrangnum.setText(mybikeinfo.getData().getMyBicTransferCount()+"辆");
        canbacknum=mybikeinfo.getData().getMyBicTransferCount();
        qiugoubike.setText(0+"辆");
    }

    @Override
    public void addSubscription(Observable observable, Subscriber subscriber) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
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
        if (this.mCompositeSubscription != null && this.mCompositeSubscription.hasSubscriptions()) {
            this.mCompositeSubscription.unsubscribe();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==100&&resultCode==1){
            getMsg();

        }else if (requestCode==10010&&resultCode==1){
            finish();
        }else if (requestCode==400&&resultCode==1){
            getMsg();
        }else if (requestCode==500&&resultCode==1){
            getMsg();
        }
    }

    /**
     * Refresh resets paging to page 1 with ismore true. The old rows are cleared only when the
     * refreshed page succeeds, so a failed refresh keeps them. Example: after page 3 comes back
     * empty, ismore is false, so the next load-more finishes without a request and page stays 3.
     */
    class MyListener2 extends MyListener{
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            super.onRefresh(pullToRefreshLayout);
            refreshtype=1;
            page=1;
            ismore=true;
            getMsggg();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
              super.onLoadMore(pullToRefreshLayout);
              refreshtype=2;
              if (ismore==true){
                  page++;
                  getMsggg();
              }else {
                  pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
              }
        }
    }


    /**
     * The progress dialog appears only for the first load from onCreate. onFinish dismisses it for
     * every request.
     */
    private void getMsggg() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", preferences.getString("token",""));
        params.put("pageIndex",page+"");
        if (page==1&&refreshtype==0){
            showProgressDialog();
        }
        addSubscription(apiStores.TransferForDoing(params),new ApiCallback<TransferForDoingResult>(){
            @Override
            public void onSuccess(TransferForDoingResult model) {

                if (model.getStatus()==200){
                    // A refresh clears alllist before adding, so page 1 replaces the rows. A
                    // load-more keeps alllist and appends to it.
                    if (refreshtype==1) {
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        alllist.clear();
                    }else if (refreshtype==2){
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                    // An empty page still reaches addAll, which adds nothing, and it stops further
                    // load-more requests.
                    if (model.getData().size()==0){
                        ismore=false;
                    }
                    alllist.addAll(model.getData());
                    // The refresh layout is hidden while no records exist at all and shown again
                    // by a later success that has rows.
                    if (alllist.size()==0){
                        pullToRefreshLayout.setVisibility(View.GONE);
                    }else {
                        pullToRefreshLayout.setVisibility(View.VISIBLE);
                        initDataa();
                    }

                }else if (model.getStatus()==508||model.getStatus()==506||model.getStatus()==307){
                    setResult(2501);
                    MyBikeActivity5.this.finish();

                }else {
                    // A failure on the first load (refreshtype 0) only shows the message, because
                    // no refresh or load-more indicator is running.
                    if (refreshtype==1){
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    }else if (refreshtype==2){
                        // The failed page is asked for again by the next load-more.
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        page--;
                    }
                    toastShow(model.getMessage());
                }
            }
            @Override
            public void onFailure(String msg) {
                if (refreshtype==1){
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }else if (refreshtype==2){
                    // The failed page is asked for again by the next load-more.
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

    /**
     * Created by the first initDataa call that has records; its rows are built from alllist.
     */
    SimpleAdapter smadapter;
    private void initDataa() {
       // Page 1 (first load or pull-to-refresh), or a later page when no page 1 has loaded yet,
       // builds a new adapter. Later pages rebuild the existing adapter's rows from the whole
       // accumulated list.
       if (page==1||smadapter==null){
            // The constructor builds the rows from alllist straight away, and setAdapter replaces
            // whatever adapter the list showed before.
            smadapter = new SimpleAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, alllist);
            lv_allmsg.setAdapter(smadapter);
        }else {
           smadapter.setlist(alllist);
       }

    }


    /**
     * Turns the records into one pinned section row followed by one row per record. Nothing is
     * passed to ArrayAdapter's list, so rows exist only through add. Item.type serves as the view
     * type, and PinnedSectionListView pins the rows whose type is SECTION.
     */
    static class SimpleAdapter extends ArrayAdapter<Item> implements PinnedSectionListView.PinnedSectionListAdapter {
    Context context1;
    List<TransferForDoingResult.DataBean>listall2=new ArrayList<>();
        private static final int[] COLORS = new int[] {
                R.color.colorAccent,
                R.color.bg_main_white,
                R.color.color_zhuanrang,
                R.color.help_view,
                };

        public SimpleAdapter(Context context, int resource, int textViewResourceId, List<TransferForDoingResult.DataBean> listall) {
            super(context, resource, textViewResourceId);
            this.context1=context;
            this.listall2=listall;
            // clear is false here because the adapter has just been created and holds no rows.
            generateDataset('A', 'Z', false);
        }

        /**
         * With sectionsNumber 1 the outer loop runs once. Example: three records give the rows
         * "A", "A - 0", "A - 1" and "A - 2" with listPosition 0 to 3, all in sectionPosition 0.
         * prepareSections and onSectionAdded are empty hooks here.
         */
        public void generateDataset(char from, char to, boolean clear) {
            if (clear) {
                clear();
            }
            int sectionsNumber = 1;
            prepareSections(sectionsNumber);

            int sectionPosition = 0, listPosition = 0;
            for (char i = 0; i < sectionsNumber; i++) {
                // The char counter i added to 'A' gives the section letter, so section 0 is "A".
                Item section = new Item(Item.SECTION, String.valueOf((char) ('A' + i)));
                section.sectionPosition = sectionPosition;
                section.listPosition = listPosition++;
                onSectionAdded(section, sectionPosition);
                add(section);

                final int sectionSize = (int) Math.abs(Math.cos(2.0943951023931953 / (i + 1f)) * 25);
                for (int j = 0; j < listall2.size(); j++) {
                    Item item = new Item(Item.ITEM, section.text.toUpperCase(Locale.ENGLISH) + " - " + j);
                    item.sectionPosition = sectionPosition;
                    item.listPosition = listPosition++;
                    item.createTime=listall2.get(j).getCreateTime();
                    item.userName=listall2.get(j).getUserName();
                    item.isTransfered=listall2.get(j).isIsTransfered();
                    add(item);
                }

                sectionPosition++;
            }
        }
        /**
         * Builds the same rows as generateDataset but always clears first; the two loops must stay
         * alike if the row layout changes. ArrayAdapter's add and clear notify on each call by
         * default, and the final notifyDataSetChanged covers the whole batch.
         */
        public void setlist(List<TransferForDoingResult.DataBean> listall){
            clear();
            this.listall2=listall;
            int sectionsNumber = 1;
            prepareSections(sectionsNumber);

            int sectionPosition = 0, listPosition = 0;
            for (char i = 0; i < sectionsNumber; i++) {
                Item section = new Item(Item.SECTION, String.valueOf((char) ('A' + i)));
                section.sectionPosition = sectionPosition;
                section.listPosition = listPosition++;
                onSectionAdded(section, sectionPosition);
                add(section);

                final int sectionSize = (int) Math.abs(Math.cos(2.0943951023931953 / (i + 1f)) * 25);
                for (int j = 0; j < listall2.size(); j++) {
                    Item item = new Item(Item.ITEM, section.text.toUpperCase(Locale.ENGLISH) + " - " + j);
                    item.sectionPosition = sectionPosition;
                    item.listPosition = listPosition++;
                    item.createTime=listall2.get(j).getCreateTime();
                    item.userName=listall2.get(j).getUserName();
                    item.isTransfered=listall2.get(j).isIsTransfered();
                    add(item);
                }

                sectionPosition++;
            }
            notifyDataSetChanged();
        }

        protected void prepareSections(int sectionsNumber) {}

        protected void onSectionAdded(Item section, int sectionPosition) {}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Item item = getItem(position);
            View v ;
            if (item.type == Item.SECTION) {
                v=LayoutInflater.from(context1).inflate(R.layout.item_buydantop,null);
            } else {
                v = LayoutInflater.from(context1).inflate(R.layout.adapter_item, null, false);
                TextView yihuodongzhuanrangitem_buyinfo=(TextView)v.findViewById(R.id.yihuodongzhuanrangitem_buyinfo);
                // Hidden for every record; its background is still switched by the branch below.
                yihuodongzhuanrangitem_buyinfo.setVisibility(View.GONE);
                TextView bikephone=(TextView)v.findViewById(R.id.bikephone);
                bikephone.setText(TextUtils.toFormatPhone(item.userName));
                TextView biketime=(TextView)v.findViewById(R.id.biketime);
                biketime.setText(item.createTime);
                TextView yihuodongzhuanrangitem_isbuy=(TextView)v.findViewById(R.id.yihuodongzhuanrangitem_isbuy);
                ImageView dancheyanse=(ImageView)v.findViewById(R.id.dancheyanse);
                ImageView yihuodongzhuanrangitem_isbuyicon=(ImageView)v.findViewById(R.id.yihuodongzhuanrangitem_isbuyicon);
                // The status text, its color and both icons all follow this one flag, so a record
                // shows either the "转让中" set or the "求购中" set, never a mix.
                if (item.isTransfered==true){
                    yihuodongzhuanrangitem_buyinfo.setBackground(context1.getResources().getDrawable(R.drawable.danchejiaoyibuy));
                    yihuodongzhuanrangitem_isbuy.setText("转让中");
                    yihuodongzhuanrangitem_isbuy.setTextColor(context1.getResources().getColor(R.color.colorAccent));
                    dancheyanse.setImageDrawable(context1.getResources().getDrawable(R.drawable.danchehong));
                    yihuodongzhuanrangitem_isbuyicon.setImageDrawable(context1.getResources().getDrawable(R.drawable.zhuanrang1));
                }else {
                    yihuodongzhuanrangitem_buyinfo.setBackground(context1.getResources().getDrawable(R.drawable.danchejiaoyisell));
                    yihuodongzhuanrangitem_isbuy.setText("求购中");
                    yihuodongzhuanrangitem_isbuy.setTextColor(context1.getResources().getColor(R.color.result_points));
                    dancheyanse.setImageDrawable(context1.getResources().getDrawable(R.drawable.danchelv));
                    yihuodongzhuanrangitem_isbuyicon.setImageDrawable(context1.getResources().getDrawable(R.drawable.goumai));
                }
            }
            return v;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct Item.type values, because getItemViewType returns
            // type directly and the list expects a value from 0 to this count minus one.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).type;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == Item.SECTION;
        }
    }

    /**
     * One list row, either a section or a record. type and text are fixed at construction. The
     * record fields are filled by SimpleAdapter, and toString returns text for ArrayAdapter's
     * default display.
     */
    static class Item {

        /**
         * These values double as view type numbers, so they must stay 0 and 1 to match
         * getViewTypeCount's 2.
         */
        public static final int ITEM = 0;
        public static final int SECTION = 1;

        public final int type;
        public final String text;
        public String createTime;
        public String userName;
        public boolean isTransfered;
        public int sectionPosition;
        public int listPosition;

        public Item(int type, String text) {
            this.type = type;
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private void setdialog() {
    }
}
