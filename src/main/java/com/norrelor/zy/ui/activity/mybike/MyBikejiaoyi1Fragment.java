/*
 * Shows the paged list of in-progress transfer records fetched from the server inside a
 * pull-to-refresh layout, with two buttons that open the purchase and transfer screens. getMsggg
 * sends the token and the current page through the host BaseActivity's subscription helper. Its
 * callback merges each page into alllist and passes the list to initDataa, which builds or
 * rebuilds a SimpleAdapter holding one pinned header row plus one row per record. The fields
 * refreshtype, page and ismore are shared by the refresh listener, the callback and datafalsh; the
 * host activity calls datafalsh to restart from page 1. The code assumes its host is
 * MybikeActivity6, both for the token and to reach the sibling fragment f1.
 */
package com.norrelor.zy.ui.activity.mybike;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.TransferForDoingResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.listener.MyListener;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.ui.view.PinnedSectionListView;
import com.norrelor.zy.ui.view.PullToRefreshLayout;
import com.norrelor.zy.utils.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MyBikejiaoyi1Fragment extends Fragment implements View.OnClickListener {
    private PullToRefreshLayout pullToRefreshLayout;

    private ListView lv_allmsg;
    private TextView jiaoyirengoutv;
    private TextView jiaoyizhuanrangtv;

    /**
     * Holds the records of every page loaded so far. The adapter is handed this same list, so a
     * pull-down refresh or datafalsh clears it before page 1 is added again.
     */
    private List<TransferForDoingResult.DataBean> alllist = new ArrayList<>();
    private SimpleAdapter smadapter;

    /**
     * 0 is the value for the first load and for datafalsh; with 0 the callback neither finishes a
     * refresh nor finishes a load-more on the layout.
     */
    private  int refreshtype=0;//刷新标记 1下拉刷新 2上拉更多
    /**
     * Incremented before a load-more request and decremented again if that request fails, so it
     * always names the last page asked for.
     */
    private  int page=1;//页码
    /**
     * Cleared once a page comes back empty; from then on onLoadMore closes the indicator without
     * sending a request, until a refresh or datafalsh sets it back to true.
     */
    private  boolean ismore=true;//是否还有更多数据 默认true

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getArguments();
        View view = View.inflate(getActivity(), R.layout.fragment_mybikejiaoyi1, null);

        initView(view);

        // The first request is sent with refreshtype 0, so its result only fills the list and
        // touches no refresh indicator.
        getMsggg();

        initlistener();

        return view;
    }

    private void initlistener() {
        jiaoyirengoutv.setOnClickListener(this);
        jiaoyizhuanrangtv.setOnClickListener(this);
    }

    private void initView(View view) {

        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(new MyListener2());

        lv_allmsg = (ListView) view.findViewById(R.id.content_view);

        jiaoyirengoutv = (TextView) view.findViewById(R.id.jiaoyi_rengoubt);
        jiaoyizhuanrangtv = (TextView) view.findViewById(R.id.jiaoyi_zhuanrangbt);
    }

    /**
     * The request is asynchronous: the page is merged into the list and shown later, inside the
     * callback.
     */
    private void getMsggg() {
        //获取正在转让接口
        Map<String, String> params = new HashMap<>();
        try {
            // The host is cast to MybikeActivity6 to read the saved token. If the cast or the read
            // throws, the method returns without sending a request.
            params.put("token", ((MybikeActivity6) getActivity()).preferences.getString("token", ""));
        } catch (Exception e) {
            return;
        }
        // Sent as text, so page 3 goes out as "3".
        params.put("pageIndex", page + "");
        ((BaseActivity) getActivity()).addSubscription(((BaseActivity) getActivity()).apiStores.TransferForDoing(params),
                new ApiCallback<TransferForDoingResult>() {
                    // There are three outcomes. Status 200 merges the page. Status 508, 506 or 307
                    // makes the host set result code 2501 and finish. Any other status is treated
                    // like onFailure, but the server's message is shown instead.
                    @Override
                    public void onSuccess(TransferForDoingResult model) {
                        if (model.getStatus()==200){
                            // On a pull-down the old rows are cleared only after the new page has
                            // arrived, so a failed refresh keeps the current list on screen.
                            if (refreshtype==1){
                                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                alllist.clear();
                            }else if (refreshtype==2){
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            }
                            // An empty page marks the end. For example, if pages 1 and 2 held
                            // records and page 3 holds none, ismore becomes false.
                            if (model.getData().size()==0){
                                ismore=false;
                            }

                            alllist.addAll(model.getData());

                            // Checks the whole accumulated list, not just this page: the layout is
                            // hidden only when no record has loaded at all. For example, if page 1
                            // comes back with 0 rows, the list area is hidden.
                            if (alllist.size()==0){
                                pullToRefreshLayout.setVisibility(View.GONE);
                            }else {
                                pullToRefreshLayout.setVisibility(View.VISIBLE);
                                initDataa();
                            }

                        }else if (model.getStatus()==508||model.getStatus()==506||model.getStatus()==307){
                            ((BaseActivity)getActivity()).setResult(2501);
                            ((BaseActivity)getActivity()).finish();
                        }else {
                            // Closes whichever indicator is running. For refreshtype 0 nothing is
                            // closed and only the message is shown.
                            if (refreshtype==1){
                                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                            }else if (refreshtype==2){
                                // The failed page is asked for again by the next load-more.
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                page--;
                            }
                            ((BaseActivity) getActivity()).toastShow(model.getMessage());
                        }
                    }

                    // A transport or parsing failure is handled the same way as an unexpected
                    // status, except that msg comes from the callback rather than from the server.
                    @Override
                    public void onFailure(String msg) {
                        if (refreshtype==1){
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        }else if (refreshtype==2){
                            // The failed page is asked for again by the next load-more.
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
     * Page 1, or a later page when no page 1 has loaded yet, builds a fresh adapter. Later pages
     * rebuild the existing adapter from the whole accumulated list.
     */
    private void initDataa() {
        // For example, if a pull-down reloads 10 records, page is 1 and a new adapter is set. If
        // load-more then adds 10 more on page 2, setlist rebuilds one header and 20 rows.
        if (page==1||smadapter==null){
            smadapter = new SimpleAdapter(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, alllist);
            lv_allmsg.setAdapter(smadapter);
        }else {
            smadapter.setlist(alllist);
        }
    }

    /**
     * Both buttons start activities for a result. The purchase screen uses request 100. The
     * transfer screen uses request 10010 and receives the host's f1.totalnum as "zrnum".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jiaoyi_rengoubt:
                Intent rengouIntent = new Intent(getActivity(), RengouActivity.class);
                startActivityForResult(rengouIntent,100);
                break;

            case R.id.jiaoyi_zhuanrangbt:
                Intent zhuanrangIntent = new Intent(((MybikeActivity6) getActivity()), ZhuanRangActivity.class);
                zhuanrangIntent.putExtra("zrnum", ((MybikeActivity6) getActivity()).f1.totalnum);
                startActivityForResult(zhuanrangIntent,10010);
                break;
        }
    }

    /**
     * These results arrive here because the requests were started from this fragment. When the
     * transfer screen returns result 1, both fragments reload through the host: datafalsh on this
     * one, getMsg on f1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==100&&resultCode==1){

        }else if (requestCode==10010&&resultCode==1){
            ((MybikeActivity6) getActivity()).f2.datafalsh();
            ((MybikeActivity6) getActivity()).f1.getMsg();
        }

    }
    /**
     * Resets all paging state before the request. The list is cleared right away and refreshtype
     * is 0, so the reply rebuilds from page 1 without touching the refresh indicators.
     */
    public void datafalsh(){
        alllist.clear();
        refreshtype = 0;
        page=1;
        ismore=true;
        getMsggg();
    }

    /**
     * One row of the adapter. type holds ITEM (0) or SECTION (1), the same numbers getItemViewType
     * returns. createTime, userName and isTransfered are copied from one server record.
     */
    static class Item {

        public static final int ITEM = 0;
        public static final int SECTION = 1;
        public final int type;
        public final String text;
        /**
         * Header and record rows both store section index 0 here, because only one section is ever
         * built.
         */
        public int sectionPosition;
        public int listPosition;
        public String createTime;
        public String userName;
        public boolean isTransfered;

        public Item(int type, String text) {
            this.type = type;
            this.text = text;
        }

        @Override
        public String toString() {

            return text;
        }

    }

    /**
     * Flattens the record list into Items: a header "A" at position 0, then record j at position j
     * + 1. Implementing the pinned-section interface lets the header type be marked as pinned.
     */
    static class SimpleAdapter extends ArrayAdapter<Item> implements PinnedSectionListView.PinnedSectionListAdapter {

        /**
         * Holds the list reference passed to the constructor or to setlist, so it is the
         * fragment's alllist rather than a copy.
         */
        List<TransferForDoingResult.DataBean> listall2 = new ArrayList<>();

        public SimpleAdapter(Context context, int resource, int textViewResourceId, List<TransferForDoingResult.DataBean> listall) {
            super(context, resource, textViewResourceId);
            this.context1 = context;
            this.listall2 = listall;
            // The rows are built in the constructor, so the adapter is already filled when the
            // fragment calls setAdapter.
            generateDataset('A', 'Z', false);
        }

        public void generateDataset(char from, char to, boolean clear) {
            if (clear) {
                clear();
            }
            // With one section the outer loop runs once, with i = 0, giving header text "A". For
            // example, 3 records give a header at listPosition 0 and items "A - 0", "A - 1" and "A
            // - 2" at positions 1 to 3.
            final int sectionsNumber = 1;
            prepareSections(sectionsNumber);
            int sectionPosition = 0, listPosition = 0;
            for (char i = 0; i < sectionsNumber; i++) {
                Item section = new Item(Item.SECTION, String.valueOf((char) ('A' + i)));
                section.sectionPosition = sectionPosition;
                section.listPosition = listPosition++;
                onSectionAdded(section, sectionPosition);
                add(section);
                final int itemsNumber = (int) Math.abs((Math.cos(2.0943951023931953 / (i + 1.0f)) * 25));
                // The loop runs over the record list, one Item per record, in the same order as
                // the records.
                for (int j = 0; j < listall2.size(); j++) {
                    Item item = new Item(Item.ITEM, section.text.toUpperCase(Locale.ENGLISH) + " - " + j);
                    item.sectionPosition = sectionPosition;
                    item.listPosition = listPosition++;
                    item.createTime = listall2.get(j).getCreateTime();
                    item.userName = listall2.get(j).getUserName();
                    item.isTransfered = listall2.get(j).isIsTransfered();
                    add(item);
                }
                sectionPosition++;
            }
        }

        /**
         * Rebuilds every row from the given list, in the same steps as generateDataset. clear
         * comes first so that rows from earlier pages are not duplicated.
         */
        public void setlist(List<TransferForDoingResult.DataBean> listall) {
            clear();
            this.listall2 = listall;
            final int sectionsNumber = 1;
            prepareSections(sectionsNumber);
            int sectionPosition = 0, listPosition = 0;
            for (char i = 0; i < sectionsNumber; i++) {
                Item section = new Item(Item.SECTION, String.valueOf((char) ('A' + i)));
                section.sectionPosition = sectionPosition;
                section.listPosition = listPosition++;
                onSectionAdded(section, sectionPosition);
                add(section);
                final int itemsNumber = (int) Math.abs((Math.cos(2.0943951023931953 / (i + 1.0f)) * 25));
                for (int j = 0; j < listall2.size(); j++) {
                    Item item = new Item(Item.ITEM, section.text.toUpperCase(Locale.ENGLISH) + " - " + j);
                    item.sectionPosition = sectionPosition;
                    item.listPosition = listPosition++;
                    item.createTime = listall2.get(j).getCreateTime();
                    item.userName = listall2.get(j).getUserName();
                    item.isTransfered = listall2.get(j).isIsTransfered();
                    add(item);
                }
                sectionPosition++;
            }
            // Makes the ListView redraw after the rebuild.
            notifyDataSetChanged();

        }

        /**
         * An empty hook, called before any section is built; a subclass can override it.
         */
        protected void prepareSections(int sectionsNumber) {
        }

        /**
         * An empty hook, called for each header just before it is added.
         */
        protected void onSectionAdded(Item section, int sectionPosition) {
        }

        /**
         * Set in the constructor and used in getView to inflate rows and load colours and
         * drawables.
         */
        Context context1;


        private static final int[] COLORS = new int[]{R.color.colorAccent, R.color.bg_main_white, R.color.color_zhuanrang, R.color.help_view};

        /**
         * Header rows inflate item_buydantop and get no data. Record rows fill in the formatted
         * user name, the creation time and the status views.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Item item = getItem(position);
            View rowView;
            if (item.type == Item.SECTION) {
                rowView = LayoutInflater.from(context1).inflate(R.layout.item_buydantop, null);
            } else {
                rowView = LayoutInflater.from(context1).inflate(R.layout.adapter_item, null);
                TextView textView = (TextView) rowView.findViewById(R.id.yihuodongzhuanrangitem_buyinfo);
                // The buy-info label is hidden, although its background is still set below.
                textView.setVisibility(View.GONE);
                TextView bikephone = (TextView) rowView.findViewById(R.id.bikephone);
                bikephone.setText(TextUtils.toFormatPhone(item.userName));
                TextView biketime = (TextView) rowView.findViewById(R.id.biketime);
                biketime.setText(item.createTime);
                TextView yihuodongzhuanrangitem_isbuy = (TextView) rowView.findViewById(R.id.yihuodongzhuanrangitem_isbuy);
                ImageView dancheyanse = (ImageView) rowView.findViewById(R.id.dancheyanse);
                ImageView yihuodongzhuanrangitem_isbuyicon = (ImageView) rowView.findViewById(R.id.yihuodongzhuanrangitem_isbuyicon);
                if (item.isTransfered) {
                    textView.setBackground(context1.getResources().getDrawable(R.drawable.danchejiaoyibuy));
                    yihuodongzhuanrangitem_isbuy.setText("转让中");
                    yihuodongzhuanrangitem_isbuy.setTextColor(context1.getResources().getColor(R.color.colorAccent));
                    dancheyanse.setImageDrawable(context1.getResources().getDrawable(R.drawable.danchehong));
                    yihuodongzhuanrangitem_isbuyicon.setImageDrawable(context1.getResources().getDrawable(R.drawable.zhuanrang1));
                } else {
                    textView.setBackground(context1.getResources().getDrawable(R.drawable.danchejiaoyibuy));
                    yihuodongzhuanrangitem_isbuy.setText("转让中");
                    yihuodongzhuanrangitem_isbuy.setTextColor(context1.getResources().getColor(R.color.colorAccent));
                    dancheyanse.setImageDrawable(context1.getResources().getDrawable(R.drawable.danchehong));
                    yihuodongzhuanrangitem_isbuyicon.setImageDrawable(context1.getResources().getDrawable(R.drawable.zhuanrang1));
                }
            }
            return rowView;
        }

        /**
         * Must match the two type numbers 0 and 1 that getItemViewType returns.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).type;
        }

        /**
         * Only header rows are pinned.
         */
        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == Item.SECTION;
        }

    }
    /**
     * Reports pull-to-refresh gestures to the fragment through the shared fields refreshtype, page
     * and ismore.
     */
    class MyListener2 extends MyListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            super.onRefresh(pullToRefreshLayout);
            refreshtype=1;
            // A pull-down always restarts at page 1 and re-enables load-more.
            page=1;
            ismore=true;
            getMsggg();
        }
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            super.onLoadMore(pullToRefreshLayout);
            refreshtype=2;
            // Without more data, the indicator is closed as a success and no request is sent.
            if (ismore){
                // The page is raised before the request so that pageIndex names the next page. For
                // example, moving from page 2 sends "3"; if that request fails, the callback sets
                // page back to 2.
                page++;
                getMsggg();
            }else {
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }
    }

}
