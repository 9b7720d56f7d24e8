/*
 * Heads the bike page. It shows the user's bike counts, holds two tabs of weekly income charts,
 * and opens the screens behind four image buttons. onCreateView finds the views, builds the two
 * MyBikeFragment tabs, requests the counts, sets the click listener and narrows the tab
 * indicators. getMsg's result fills the count texts and the fields totalnum, canbacknum and
 * zhuanzengprice, which onClick passes to the screens it starts. When one of those screens returns
 * a matching result, onActivityResult requests the counts again. The casts require the host to be
 * both a BaseActivity and a MybikeActivity6.
 */
package com.norrelor.zy.ui.activity.mybike;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.MyBicycleInterfaceResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.adapter.MytablayoutvpAdapter;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.utils.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBikeinfo1Fragment extends Fragment implements View.OnClickListener{
    private TabLayout tabs;
    private ViewPager viewPager;
    private MytablayoutvpAdapter adpater;
    private List<String> mTitle = new ArrayList<>();
    private List<Fragment> mFragment = new ArrayList<>();
    private MyBikeFragment infoFragment,tradeFragment,fragment3,fragment4,fragment5,fragment6,fragment7,fragment8;
    /**
     * Public so that the second chart tab can write the last day's income into it.
     */
    public TextView zuorishouyitv;
    public TextView
            mybikenumtv,        //我的单车
            zhuanrangzhongnumtv;    //转让中单车
    private TextView chakanxiangqingtv;
    private ImageView rengouiv,haoyouzhuanzengiv,ershouiv,chexiaozr;

    /**
     * Bike count from the last successful getMsg. It stays 0 until then and is passed to the
     * detail, gift and transfer screens.
     */
    public int totalnum;
    /**
     * Count of bikes being transferred, passed to the cancel-transfer screen.
     */
    private int canbacknum;
    private double
            zhuanzengprice=0.0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        View view = View.inflate(getActivity(), R.layout.fragment_mybikeinfo1, null);
        // initView must come first: initdata needs viewPager and tabs, and initlistener needs the
        // buttons.
        initView(view);
        initdata();
        // The request is asynchronous, so the counts and the stored fields fill in later.
        getMsg();
        initlistener();
        reflex(tabs);
        return view;
    }

    /**
     * set listener
     */
    private void initlistener() {
        chakanxiangqingtv.setOnClickListener(this);
        rengouiv.setOnClickListener(this);
        haoyouzhuanzengiv.setOnClickListener(this);
        ershouiv.setOnClickListener(this);
        chexiaozr.setOnClickListener(this);
    }

    /**
     * 显示单车数量并记录转赠手续费与可操作数量
     */
    private void setmsgdata(MyBicycleInterfaceResult model) {
        // Counts get a 辆 suffix, so 3 becomes "3辆".
        mybikenumtv.setText(model.getData().getMyBicCount()+"辆");
        zhuanrangzhongnumtv.setText(model.getData().getMyBicTransferCount()+"辆");

        // Kept both here and in the host MybikeActivity6, which also receives the sellable count
        // below.
        zhuanzengprice = model.getData().getTransferFreePrice();
        ((MybikeActivity6)getActivity()).zhuanzengshouxufei = zhuanzengprice;

        totalnum = model.getData().getMyBicCount();
        ((MybikeActivity6)getActivity()).cansellnum = totalnum;
        canbacknum = model.getData().getMyBicTransferCount();
    }

    /**
     * 初始化标签页与子页面
     */
    private void initdata() {

        // A view made again on the same fragment starts its tabs afresh.
        mTitle.clear();
        mFragment.clear();
        mTitle.add("七日十辆单车收益");
        mTitle.add("我购买的单车收益");
        infoFragment = new MyBikeFragment();
        tradeFragment = new MyBikeFragment();
        // 添加Fragment
        mFragment.add(infoFragment);
        mFragment.add(tradeFragment);

        // Built on the child fragment manager, so the two chart tabs belong to this fragment and
        // their getParentFragment() returns it.
        adpater = new MytablayoutvpAdapter(getChildFragmentManager(), mTitle, mFragment);
        viewPager.setAdapter(adpater);
        //tablayout与viewpager的关联
        tabs.setupWithViewPager(viewPager);
        tabs.setTabsFromPagerAdapter(adpater);

        tabs.setTabTextColors(getResources().getColor(R.color.text_main_9), getResources().getColor(R.color.radio_button_selected_color));
        tabs.setSelectedTabIndicatorColor(getResources().getColor(R.color.radio_button_selected_color));

        //添加数据
        for (int i = 0; i < mTitle.size(); i++) {
            // Each child gets its tab index as type, so tab 0 loads the ten-bike series and tab 1
            // the user's own. The token comes from the zhouyidanche preferences and is empty if
            // none is stored.
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            bundle.putString("token", getActivity().getSharedPreferences("zhouyidanche", Context.MODE_PRIVATE).getString("token", ""));
            mFragment.get(i).setArguments(bundle);
        }
    }

    private void initView(View head) {
        mybikenumtv = (TextView) head.findViewById(R.id.mybikenum);
        zhuanrangzhongnumtv = (TextView) head.findViewById(R.id.mybikezhuanrangnum);
        zuorishouyitv = (TextView) head.findViewById(R.id.zuorishouyi);
        viewPager = (ViewPager) head.findViewById(R.id.mybikevp);
        tabs = (TabLayout) head.findViewById(R.id.mybiketablayout);

        chakanxiangqingtv = (TextView) head.findViewById(R.id.chakanxiangqing);
        rengouiv = (ImageView) head.findViewById(R.id.rengouiv);
        haoyouzhuanzengiv = (ImageView) head.findViewById(R.id.zhuanzengiv);
        ershouiv = (ImageView) head.findViewById(R.id.zhuanrangiv);
        chexiaozr = (ImageView) head.findViewById(R.id.chexiaoiv);


        Util.setLviewwh(rengouiv, Integer.parseInt("1"), Integer.parseInt("1"), 0.25);
        Util.setLviewwh(haoyouzhuanzengiv, Integer.parseInt("1"), Integer.parseInt("1"), 0.25);
        Util.setLviewwh(ershouiv, Integer.parseInt("1"), Integer.parseInt("1"), 0.25);
        Util.setLviewwh(chexiaozr, Integer.parseInt("1"), Integer.parseInt("1"), 0.25);
    }

    /**
     * 上面文字的数据拿取
     */
    public void getMsg() {
        // The token is read from the host's preferences, and an empty string is sent when none is
        // stored.
        Map<String, String> params = new HashMap<>();
        params.put("token", ((BaseActivity) getActivity()).preferences.getString("token", ""));
        ((BaseActivity) getActivity()).addSubscription(((BaseActivity) getActivity()).apiStores.MyBicycleInterface(params), new ApiCallback<MyBicycleInterfaceResult>() {

            @Override
            public void onSuccess(MyBicycleInterfaceResult model) {
                if (model.getStatus() == 200) {
                    setmsgdata(model);
                } else if (model.getStatus() == 508 || model.getStatus() == 506 || model.getStatus() == 307) {
                    getActivity().setResult(2501);
                    getActivity().finish();
                } else {
                    ((BaseActivity) getActivity()).toastShow(model.getMessage());
                }
            }

            // Failures are ignored, so the counts and stored fields keep their old values.
            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    // 处理各按钮点击
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chakanxiangqing:
                Intent intent5 = new Intent(getActivity(), MybikeinfoActivity.class);
                intent5.putExtra("cansellnum",totalnum);
                startActivityForResult(intent5,500);
                break;
            case R.id.rengouiv:
                Intent intent = new Intent(getActivity(), RengouActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.zhuanzengiv:
                // The true default sends the first tap ever down the first-time branch. The flag
                // is committed before the launch, so later taps open HaoyouZhuanzengActivity
                // however the first screen ends.
                if(((BaseActivity) getActivity()).preferences.getBoolean("isfirstzhuanzeng",true)){
                    SharedPreferences.Editor editor
                            = ((BaseActivity) getActivity()).preferences.edit();
                    editor.putBoolean("isfirstzhuanzeng",false);
                    editor.commit();
                    Intent intent3 = new Intent(getActivity(), FirstZhuanzengActivity.class);
                    intent3.putExtra("cansellnum",totalnum);
                    intent3.putExtra("zhuanzengprice",zhuanzengprice);
                    // The first-time and regular gift screens use different request codes, 301 and
                    // 302, so onActivityResult can tell them apart.
                    startActivityForResult(intent3,301);
                }else{
                    Intent intent3 = new Intent(getActivity(), HaoyouZhuanzengActivity.class);
                    intent3.putExtra("cansellnum",totalnum);
                    intent3.putExtra("zhuanzengprice",zhuanzengprice);
                    startActivityForResult(intent3,302);
                }
                break;
            case R.id.zhuanrangiv:
                Intent intent1 = new Intent(((MybikeActivity6)getActivity()), ZhuanRangActivity.class);
                intent1.putExtra("zrnum",totalnum);
                startActivityForResult(intent1, 10010);
                break;
            case R.id.chexiaoiv:
                Intent intent4 = new Intent(getActivity(), ZhuanRangBackActivity.class);
                intent4.putExtra("cxzr",canbacknum);
                startActivityForResult(intent4,400);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refresh needs both a request code from onClick and that screen's success code: 1 for
        // most, 101 for the regular gift screen (302). Request 100 with result 1 matches but does
        // nothing, and any other pair is ignored.
        if (requestCode == 100 && resultCode == 1) {
        }else if(requestCode == 10010 && resultCode == 1){
            // A successful action changes the counts, so they are fetched again and datafalsh is
            // called on the host's f2.
            getMsg();
            ((MybikeActivity6) getActivity()).f2.datafalsh();
        } else if(requestCode == 400 && resultCode == 1){
            getMsg();
            ((MybikeActivity6) getActivity()).f2.datafalsh();
        }else if(requestCode == 500 && resultCode == 1) {
            getMsg();
            ((MybikeActivity6) getActivity()).f2.datafalsh();
        }else if(requestCode == 301 && resultCode == 1) {
            getMsg();
            ((MybikeActivity6) getActivity()).f2.datafalsh();
        }else if(requestCode == 302 && resultCode == 101) {
            getMsg();
            ((MybikeActivity6) getActivity()).f2.datafalsh();
        }
    }

    /**
     * Makes each tab's indicator as wide as its title text, with 30dp of margin on each side of
     * every tab.
     */
    public void reflex(final TabLayout tabLayout) {
        //了解源码得知 线的宽度是根据 tabView的宽度来设置的
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posting runs this after the tab views exist. The try wraps the whole loop, so a
                // reflection failure on one tab leaves that tab and every later one at its default
                // size.
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    // This holds 30dp in pixels.
                    int dp30 = Util.dp2px(tabLayout.getContext(), 30);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        // Clearing padding makes the tab's width equal the text width set below.
                        tabView.setPadding(0, 0, 0, 0);
                        //因为我想要的效果是   字多宽线就多宽，所以测量mTextView的宽度
                        int width = 0;
                        width = mTextView.getWidth();
                        // Before layout the width reads 0. measure(0, 0) passes UNSPECIFIED specs,
                        // which gives the text's natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        //设置tab左右间距 注意这里不能使用Padding 因为源码中线的宽度是根据 tabView的宽度来设置的
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        // For example, on a 2x-density screen dp30 is 60 px, so a 100 px title
                        // gives a 100 px tab with 60 px on each side.
                        params.leftMargin = dp30;
                        params.rightMargin = dp30;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
