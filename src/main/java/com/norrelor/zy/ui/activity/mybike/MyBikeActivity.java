/*
 * Shows the user's bikes, either as an empty state or as a count plus a ViewPager of 3-column
 * grids holding nine bikes per page, with one indicator dot per page. getMsg loads the list on
 * create and reloads it after a purchase result (request 100, result 1) or a "buybikeok" EventBus
 * string. Buttons open the purchase, gift, transfer, detail and explanation screens, passing
 * totalnum as the count where needed, and a result of 1 from the transfer screen closes this one.
 * initList rebuilds pageViews and imageViews on every load, and GuidePageAdapter and
 * GuidePageChangeListener read them.
 */
package com.norrelor.zy.ui.activity.mybike;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.GetCodeResult;
import com.norrelor.zy.entity.MyBikeResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.activity.mywallet.MyDetailActivity;
import com.norrelor.zy.ui.activity.web.RGSMActivity;
import com.norrelor.zy.ui.adapter.MyBikeAdapter;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.ui.view.MyGridListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//我的单车
public class MyBikeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_nobike,rl_newbike;
    private Button btn_buy, btn_detail, btn_zz, btn_zr;
    private TextView mBtnTitle;
    private ImageButton mBtnBack;
    private GridView gv_list;
    private List<MyBikeAdapter> adapters;
    private MyBikeAdapter myBikeAdapter;
    private ViewPager vp;
    /**
     * One dot per page, indexed by page number. onPageSelected uses them to mark the current page.
     */
    private ImageView[] imageViews;
    private ImageView imageView;
    /**
     * One prebuilt grid per page, which GuidePageAdapter adds to and removes from the pager.
     */
    private ArrayList<View> pageViews;
    private Dialog zrdialog;
    private LinearLayout ll_dots;
    private ImageView iv_yiwen;
    private TextView tv_mybikenum;
    /**
     * Bike count from the last non-empty load; it is 0 until such a load happens. It is passed to
     * the gift and transfer screens.
     */
    private int totalnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bike);

        // Registration lets addbike receive events. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        initView();
        // Runs after initView because the load callbacks change the visibility of the views found
        // there.
        getMsg();
    }

    private HashMap<String,Boolean> presstag=new HashMap<>();
    /**
     * Bike ids that zr sends, one request key per entry.
     */
    private List<String> pressnumber=new ArrayList<>();
    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("我的单车");
        mBtnBack.setOnClickListener(this);
        ll_nobike= (LinearLayout) findViewById(R.id.ll_mybike_nomsg);
        btn_zz= (Button) findViewById(R.id.btn_mybike_zz);
        btn_zz.setOnClickListener(this);
        btn_buy= (Button) findViewById(R.id.btn_mybike_buy);
        btn_buy.setOnClickListener(this);
        btn_detail= (Button) findViewById(R.id.btn_mybike_detail);
        btn_detail.setOnClickListener(this);
        gv_list= (GridView) findViewById(R.id.gv_bike_list);
        btn_zr= (Button) findViewById(R.id.btn_mybike_zr);
        btn_zr.setOnClickListener(this);
        iv_yiwen= (ImageView) findViewById(R.id.iv_mybike_yiwen);
        iv_yiwen.setOnClickListener(this);
        vp= (ViewPager) findViewById(R.id.guidePages);
        ll_dots= (LinearLayout) findViewById(R.id.viewGroup);
        rl_newbike= (LinearLayout) findViewById(R.id.id_mybike_newrl);
        tv_mybikenum= (TextView) findViewById(R.id.tv_mybike_num);
    }

    private void getMsg() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));

        showProgressDialog();
        addSubscription(apiStores.MyBicycle(params), new ApiCallback<MyBikeResult>() {
            @Override
            public void onSuccess(MyBikeResult model) {
                if (model.getStatus() == 200) {
                    // An empty list shows only the no-bike panel and hides the buttons, grid and
                    // list area.
                    if(model.getData().getBicycles().size()==0){
                        ll_nobike.setVisibility(View.VISIBLE);
                        btn_detail.setVisibility(View.GONE);
                        btn_zr.setVisibility(View.GONE);
                        btn_zz.setVisibility(View.GONE);
                        gv_list.setVisibility(View.GONE);
                        rl_newbike.setVisibility(View.GONE);
                    }else{
                        totalnum=model.getData().getBicycles().size();
                        tv_mybikenum.setText("我的单车 (共"+model.getData().getBicycles().size()+"辆)");
                        ll_nobike.setVisibility(View.GONE);
                        btn_zr.setVisibility(View.VISIBLE);
                        // The gift button stays hidden in both branches; only the transfer and
                        // detail buttons appear when bikes exist.
                        btn_zz.setVisibility(View.GONE);
                        btn_detail.setVisibility(View.VISIBLE);
                        rl_newbike.setVisibility(View.VISIBLE);
                        initList(model);
                    }
                }else{
                    toastShow(model.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed load shows the same empty state as an empty list, with the error message.
                toastShow(msg);
                ll_nobike.setVisibility(View.VISIBLE);
                btn_detail.setVisibility(View.GONE);
                btn_zr.setVisibility(View.GONE);
                btn_zz.setVisibility(View.GONE);
                gv_list.setVisibility(View.GONE);
                rl_newbike.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }

    private void initList(MyBikeResult model) {
        // Rounds up to whole pages of nine. For example, 10 bikes give 10/9 = 1 plus 1 for the
        // remainder, so 2 pages, while exactly 9 bikes give 1 page.
        int pagesize=model.getData().getBicycles().size()/9;
        if(model.getData().getBicycles().size()%9!=0){
            pagesize++;
        }
        // Clears the dots from a previous load so a reload does not add a second set.
        ll_dots.removeAllViews();
        imageViews = new ImageView[pagesize];
        LinearLayout.LayoutParams margin=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        margin.setMargins(10,0,0,0);

        for(int i=0;i<pagesize;i++){
            imageView = new ImageView(this);
            // addView below passes the margin params, which replace these 15x15 params. Each dot
            // therefore gets wrap_content size with a 10-pixel left margin.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
            imageView.setLayoutParams(lp);
            imageViews[i] = imageView;

            // The pager starts on page 0, so only the first dot starts highlighted.
            if (i == 0) {
                imageViews[i].setImageResource(R.drawable.dots2);
            } else {
                imageViews[i].setImageResource(R.drawable.dots1);
            }
            ll_dots.addView(imageViews[i],margin);
        }

        pageViews = new ArrayList<>();
        for(int j=0;j<pagesize;j++){
            MyGridListView gridView=new MyGridListView(this);
            gridView.setNumColumns(3);
            gridView.setHorizontalSpacing(15);
            gridView.setVerticalSpacing(15);
            // Each page's adapter gets the full data together with its own page index and the page
            // total.
            MyBikeAdapter myBikeAdapternew=new MyBikeAdapter(this, model.getData(),j,pagesize);
            gridView.setAdapter(myBikeAdapternew);

            pageViews.add(gridView);
        }

        // Each load installs a new adapter and listener, replacing those from the previous load.
        vp.setAdapter(new GuidePageAdapter());
        vp.setOnPageChangeListener(new GuidePageChangeListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mybike_yiwen:
                startActivity(new Intent(this,RGSMActivity.class));//认购说明
                break;
            case R.id.btn_mybike_buy:
                Intent intent = new Intent(this, RengouActivity.class);
                // Request code 100 with result 1 triggers a reload in onActivityResult.
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_mybike_zz:
                Intent intent3 = new Intent(this, ZhuanZengActivity.class);
                intent3.putExtra("cansellnum",totalnum);
                startActivityForResult(intent3,300);
                break;
            case R.id.btn_mybike_zr:
                Intent intent1=new Intent(this,ZhuanRangActivity.class);
                intent1.putExtra("zrnum",totalnum);
                // Request code 10010 with result 1 closes this screen in onActivityResult.
                startActivityForResult(intent1,10010);
                break;
            case R.id.btn_mybike_detail:
                Intent intent2=new Intent(this,MyDetailActivity.class);
                intent2.putExtra("type","2");
                startActivity(intent2);
                break;

            case R.id.bar_btn_back:
                finish();
                break;
        }
    }

    /**
     * Sends each selected id under an indexed key; for example, two ids become ids[0] and ids[1].
     * Status 200 shows the message and reloads the list.
     */
    private void zr() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        for(int i=0;i<pressnumber.size();i++){
            params.put("ids["+i+"]",pressnumber.get(i));
        }

        addSubscription(apiStores.TransferBicycle(params), new ApiCallback<GetCodeResult>() {
            @Override
            public void onSuccess(GetCodeResult model) {
                if (model.getStatus() == 200) {
                    toastShow(model.getMessage());
                    getMsg();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //购买单车成功后刷新
        if(requestCode==100 && resultCode==1){
            getMsg();
        }else if(requestCode==10010 && resultCode==1){
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void addbike(String result){
        // Only the string "buybikeok" triggers a reload; any other String event is ignored.
        if(result.equals("buybikeok")){
            getMsg();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //ViewPager适配器
    class GuidePageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // pageViews is set by initList, which runs before this adapter is attached to the
            // pager.
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its own view, so identity comparison matches a view to its
            // page.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(pageViews.get(arg1));
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(pageViews.get(arg1));
            return pageViews.get(arg1);
        }
    }

    //ViewPager 添加各种监听器
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        //在相应的显示页切换到点高亮
        @Override
        public void onPageSelected(int arg0) {
            // Highlights the selected dot and resets all the others. For example, with 3 pages,
            // selecting page 1 shows dots2 on dot 1 and dots1 on dots 0 and 2.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[arg0].setImageResource(R.drawable.dots2);
                if (arg0 != i) {
                    imageViews[i].setImageResource(R.drawable.dots1);
                }
            }
        }
    }
}
