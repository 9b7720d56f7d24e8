/*
 * Screen that loads a token-authenticated bike summary and two weekly income bar charts, then
 * sends taps to follow-up screens. onCreate builds the views and both charts, which stay invisible
 * until they are filled, then calls getMsg to start a strict chain. Each request's onFinish starts
 * the next one, so getMsg2 and getMsg3 run one after another. The summary fills the counts kept in
 * totalnum and canbacknum, and the click handlers forward these as extras. The weekly results feed
 * setData and setData2, and a child screen returning result 1 or an EventBus string reruns the
 * whole chain.
 */
package com.norrelor.zy.ui.activity.mybike;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.MyBicycleInterfaceResult;
import com.norrelor.zy.entity.WeekIncomingResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.activity.mybike.Twentyoffer.Buy20ShareActivity;
import com.norrelor.zy.ui.activity.mywallet.MyDetailActivity;
import com.norrelor.zy.ui.activity.web.RGSMActivity;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.utils.DataSingle;
import com.norrelor.zy.utils.LYDate;
import com.norrelor.zy.utils.Util;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的单车
 */
public class MyBikeActivity3 extends BaseActivity implements View.OnClickListener {

    /**
     * Container whose height setdata recomputes from the promo image's aspect ratio so that it
     * spans the full screen width.
     */
    private RelativeLayout zhuanrangzhongbikely;
    private LinearLayout chakanxiangqingly;
    private TextView chexiaozhuangrang;
    private ImageView tiyaniv;
    private TextView mybikenum;
    private TextView mybikezhuanrangnum;
    /**
     * Promo panel that setdata shows or hides from the server's isShow flag; tapping it opens
     * Buy20ShareActivity.
     */
    private RelativeLayout tiyanchong20;
    private TextView buybt;
    private Animation operatingAnim;
    private Animation operatingAnim2;
    private Animation operatingAnim3;
    private ImageButton mBtnBack;
    private TextView mBtnTitle;

    private LinearLayout shuoming;

    /**
     * Bike count from the last summary with status 200, passed as the cansellnum extra. It stays 0
     * until such a summary arrives.
     */
    private int totalnum;
    /**
     * Transfer count from the same summary, passed as the cxzr extra to ZhuanRangBackActivity.
     */
    private int canbacknum;
    private TextView shouyibt;
    private TextView zhuanrangbt;
    /**
     * mChart is filled from WeekIncomingForTenBike and mChart2 from WeekIncomingForMyBike.
     */
    private BarChart mChart;
    private BarChart mChart2;
    private RelativeLayout rlybt;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_bike3);
        // Registration lets addbike receive posted strings; onDestroy unregisters this same
        // instance.
        EventBus.getDefault().register(this);
        initView();
        initCharts();
        initCharts2();
        // A weekly request that fails or returns a non-200 status leaves its chart hidden, because
        // only setData and setData2 make the charts visible.
        mChart.setVisibility(View.INVISIBLE);
        mChart2.setVisibility(View.INVISIBLE);
        // Must run after initView, because it uses the view fields that initView assigns.
        initListener();

        shuoming.setVisibility(View.VISIBLE);
        shuoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWZMsg();
            }
        });

        getMsg();
    }

    /**
     * Configures chart1 as a static display: touch off, no grid, white bottom x-axis labels, a
     * left axis with zero-size labels and a floor of 0, and the right axis and legend disabled.
     * initCharts2 applies the same settings to chart2, so a style change must be made in both.
     */
    private void initCharts() {
        mChart = (BarChart) findViewById(R.id.chart1);

        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.setDescription("");

        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        mChart.setMaxVisibleValueCount(60);

        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        mChart.setDrawGridBackground(false);
        // With touch disabled the chart cannot be panned or tapped, so the bars are display only.
        mChart.setTouchEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(2);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setTextSize(10);
        xAxis.setAxisLineWidth(1f);
        xAxis.setAxisLineColor(Color.WHITE);

        YAxis leftAxis = mChart.getAxisLeft();
        // Text size 0 hides the left axis labels while the axis line is still drawn in white.
        leftAxis.setTextSize(0);
        leftAxis.setDrawGridLines(false);
        leftAxis.setLabelCount(8, false);
        leftAxis.setAxisLineWidth(1f);
        leftAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setTextSize(0);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // 15 percent headroom above the tallest bar leaves room for the value text, which is drawn
        // above each bar.
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinValue(0f);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8, false);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinValue(0f);
        // The right axis settings above are set, but the axis is then disabled, so only the left
        // axis is drawn.
        rightAxis.setEnabled(false);

        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);
        l.setEnabled(false);

    }

    private void initCharts2() {
        mChart2 = (BarChart) findViewById(R.id.chart2);

        mChart2.setDrawBarShadow(false);
        mChart2.setDrawValueAboveBar(true);
        mChart2.setDescription("");

        // if more than 60 entries are displayed in the chart2, no values will be
        // drawn
        mChart2.setMaxVisibleValueCount(60);

        // scaling can now only be done on x- and y-axis separately
        mChart2.setPinchZoom(false);

        mChart2.setDrawGridBackground(false);
        mChart2.setTouchEnabled(false);

        XAxis xAxis = mChart2.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(2);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setTextSize(10);
        xAxis.setAxisLineWidth(1f);
        xAxis.setAxisLineColor(Color.WHITE);

        YAxis leftAxis = mChart2.getAxisLeft();
        leftAxis.setTextSize(0);
        leftAxis.setDrawGridLines(false);
        leftAxis.setLabelCount(8, false);
        leftAxis.setAxisLineWidth(1f);
        leftAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setTextSize(0);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinValue(0f);

        YAxis rightAxis = mChart2.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8, false);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinValue(0f);
        rightAxis.setEnabled(false);

        Legend l = mChart2.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);
        l.setEnabled(false);

    }


    /**
     * Only these five views are wired to onClick here; the shuoming panel gets its own listener in
     * onCreate.
     */
    private void initListener() {
        mBtnBack.setOnClickListener(this);
        buybt.setOnClickListener(this);
        tiyanchong20.setOnClickListener(this);
        chexiaozhuangrang.setOnClickListener(this);
        chakanxiangqingly.setOnClickListener(this);
    }

    private void initView() {
        zhuanrangzhongbikely = (RelativeLayout) findViewById(R.id.zhuanrangzhongbikely);
        chakanxiangqingly = (LinearLayout) findViewById(R.id.chakanxiangqingly);
        chexiaozhuangrang = (TextView) findViewById(R.id.chexiaozhuangrang);

        tiyaniv = (ImageView) findViewById(R.id.tiyaniv);
        mybikenum = (TextView) findViewById(R.id.mybikenum);
        mybikezhuanrangnum = (TextView) findViewById(R.id.mybikezhuanrangnum);
        tiyanchong20 = (RelativeLayout) findViewById(R.id.tiyanchong20);
        buybt = (TextView) findViewById(R.id.mybike_buy);

        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("我的单车");

        shuoming = (LinearLayout) findViewById(R.id.yiquanshuoming);
    }

    /**
     * Fetches the bike summary with the stored token, or an empty string if none is stored. Status
     * 200 fills the views via setdata. Status 508, 506 or 307 ends the screen with result code
     * 2501 for the caller, and any other status shows the server message. The progress dialog
     * shown here is dismissed in onFinish.
     */
    private void getMsg() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        showProgressDialog();
        addSubscription(apiStores.MyBicycleInterface(params),
                new ApiCallback<MyBicycleInterfaceResult>() {
                    @Override
                    public void onSuccess(MyBicycleInterfaceResult model) {
                        if (model.getStatus() == 200) {
                            setdata(model);
                        } else if (model.getStatus() == 508 || model.getStatus() == 506 || model.getStatus() == 307) {
                            setResult(2501);
                            finish();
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

                        // getMsg2 is started from onFinish rather than onSuccess, so it does not
                        // depend on the summary's status, and the weekly calls start only after
                        // the summary call completes.
                        getMsg2();

                        dismissProgressDialog();
                    }
                });
    }


    /**
     * Loads the first weekly series into mChart. A network failure is silent and a non-200 status
     * shows the message; in both cases the chart stays invisible. onFinish then starts getMsg3, so
     * the two charts load one after the other.
     */
    private void getMsg2() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        addSubscription(apiStores.WeekIncomingForTenBike(params),
                new ApiCallback<WeekIncomingResult>() {
                    @Override
                    public void onSuccess(WeekIncomingResult model) {
                        if (model.getStatus() == 200) {

                            setData(model);

                        } else {
                            toastShow(model.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                        getMsg3();
                    }
                });
    }

    /**
     * Loads the second weekly series into mChart2 and ends the chain that getMsg started.
     */
    private void getMsg3() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        addSubscription(apiStores.WeekIncomingForMyBike(params),
                new ApiCallback<WeekIncomingResult>() {
                    @Override
                    public void onSuccess(WeekIncomingResult model) {
                        if (model.getStatus() == 200) {

                            setData2(model);

                        } else {
                            toastShow(model.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Reloads the chain when RengouActivity (request 100), ZhuanRangBackActivity (400) or
     * MybikeinfoActivity (500) returns result 1. Request 10010 with result 1 closes this screen.
     * Each check is independent, and other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 1) {
            getMsg();
        }
        if (requestCode == 10010 && resultCode == 1) {
            finish();
        }
        if (requestCode == 400 && resultCode == 1) {
            getMsg();
        }
        if (requestCode == 500 && resultCode == 1) {
            getMsg();
        }
    }

    /**
     * EventBus subscriber for String events, delivered on the main thread so that getMsg and its
     * view updates run there. Only the exact string buybikeok triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void addbike(String result) {
        if (result.equals("buybikeok")) {
            getMsg();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_btn_back:
                finish();
                break;
            case R.id.mybike_buy:
                // Request code 100 matches a reload branch in onActivityResult.
                Intent intent = new Intent(this, RengouActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.mybike_detail:
                Intent intent2 = new Intent(this, MyDetailActivity.class);
                intent2.putExtra("type", "2");
                startActivity(intent2);
                break;
            case R.id.btn_mybike_zz:
                Intent intent3 = new Intent(this, ZhuanZengActivity.class);
                intent3.putExtra("cansellnum", totalnum);
                startActivityForResult(intent3, 300);
                break;
            case R.id.tiyanchong20:
                // Started without a result, so returning from it does not reload the counts.
                Intent intent20 = new Intent(this, Buy20ShareActivity.class);
                startActivity(intent20);
                break;

            case R.id.chexiaozhuangrang:
                Intent intent4 = new Intent(this, ZhuanRangBackActivity.class);
                // canbacknum is passed as cxzr; request 400 triggers a reload when the child
                // returns 1.
                intent4.putExtra("cxzr", canbacknum);
                startActivityForResult(intent4, 400);
                break;
            case R.id.chakanxiangqingly:

                Intent intent5 = new Intent(this, MybikeinfoActivity.class);
                // Passes the total bike count; request 500 reloads on result 1.
                intent5.putExtra("cansellnum", totalnum);
                startActivityForResult(intent5, 500);

                break;
        }

    }


    /**
     * Opens the explanation web screen when the shuoming panel is tapped.
     */
    private void getWZMsg() {
        Intent intent = new Intent(this, RGSMActivity.class);
        startActivity(intent);
    }

    /**
     * Writes both counts into the views with a 辆 suffix and keeps them in totalnum and canbacknum
     * for the click handlers.
     */
    private void setdata(MyBicycleInterfaceResult mybikeinfo) {
        mybikenum.setText(mybikeinfo.getData().getMyBicCount() + "辆");
        totalnum = mybikeinfo.getData().getMyBicCount();
        mybikezhuanrangnum.setText(mybikeinfo.getData().getMyBicTransferCount() + "辆");
        canbacknum = mybikeinfo.getData().getMyBicTransferCount();
        // When the server sets isShow, the promo image is loaded, and both the image and its
        // container are sized from the image's width and height strings. Otherwise the image and
        // the panel are removed from the layout.
        if (mybikeinfo.getData().isIsShow()) {
            tiyanchong20.setVisibility(View.VISIBLE);
            // NetworkPolicy NO_CACHE and NO_STORE make Picasso skip reading and writing its
            // network cache, so the image is fetched afresh on each load. The image view becomes
            // visible only when the load succeeds.
            Picasso.with(mActivity).load(mybikeinfo.getData().getBicImage().getImagePath())
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .into(tiyaniv, new Callback() {
                        @Override
                        public void onSuccess() {
                            tiyaniv.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {

                        }
                    });
            Util.setRviewwh(tiyaniv, Double.parseDouble(mybikeinfo.getData().getBicImage().getWidth()), Double.parseDouble(mybikeinfo.getData().getBicImage().getHeight()), 1);
            // Height is screen width times image height divided by image width. For example,
            // PhoneW 1080 and a 750 by 300 image give 1080 * 300 = 324000, then 324000 / 750 = 432
            // pixels. Both sizes go through Double.parseDouble, so a non-numeric value throws
            // NumberFormatException.
            zhuanrangzhongbikely.setLayoutParams(new LinearLayout.LayoutParams(DataSingle.getInstance().PhoneW, ((int) ((int) (DataSingle.getInstance().PhoneW * Double.parseDouble(mybikeinfo.getData().getBicImage().getHeight())) / Double.parseDouble(mybikeinfo.getData().getBicImage().getWidth())))));
        } else {
            tiyaniv.setVisibility(View.GONE);
            tiyanchong20.setVisibility(View.GONE);
        }
    }

    /**
     * Builds mChart's data. The x labels are each item's day, and the y values are its amount as a
     * float at x index i, so labels and bars line up by list position. Bars are white with 50
     * percent spacing, and value text is white at size 10. An empty list yields a chart with no
     * bars that is still made visible.
     */
    private void setData(WeekIncomingResult model) {

        ArrayList<String> xVals = new ArrayList<String>();

        getsevenday();

        for (int i = 0; i < model.getData().size(); i++) {
            xVals.add(model.getData().get(i).getDay() + "");
        }

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        for (int i = 0; i < model.getData().size(); i++) {
            float val = (float) model.getData().get(i).getAmount();
            yVals1.add(new BarEntry(val, i));
        }

        BarDataSet set1;

        set1 = new BarDataSet(yVals1, "DataSet");
        set1.setBarSpacePercent(50f);
        set1.setColor(Color.WHITE);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(10f);

        mChart.setData(data);
        // Animates only the y direction over 500 ms; an x duration of 0 draws all the bars at
        // once.
        mChart.animateXY(0, 500);

        // Sets the value text color on every data set attached to the chart, which here is just
        // set1.
        for (IDataSet<?> set : mChart.getData().getDataSets()) {
            set.setValueTextColor(Color.WHITE);
        }

        // Forces a redraw with the new data before the chart is shown.
        mChart.invalidate();

        mChart.setVisibility(View.VISIBLE);
    }

    /**
     * Same construction as setData, applied to mChart2 with the second weekly series; keep the two
     * in step when changing either.
     */
    private void setData2(WeekIncomingResult model) {

        ArrayList<String> xVals = new ArrayList<String>();

        getsevenday();

        for (int i = 0; i < model.getData().size(); i++) {
            xVals.add(model.getData().get(i).getDay() + "");
        }

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        for (int i = 0; i < model.getData().size(); i++) {
            float val = (float) model.getData().get(i).getAmount();
            yVals1.add(new BarEntry(val, i));
        }

        BarDataSet set1;

        set1 = new BarDataSet(yVals1, "DataSet");
        set1.setBarSpacePercent(50f);
        set1.setColor(Color.WHITE);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(10f);

        mChart2.setData(data);
        mChart2.animateXY(0, 500);

        for (IDataSet<?> set : mChart2.getData().getDataSets()) {
            set.setValueTextColor(Color.WHITE);
        }

        mChart2.invalidate();

        mChart2.setVisibility(View.VISIBLE);
    }


    /**
     * Returns seven short date strings built from the current time. The offsets 6 down to 0 are
     * passed to LYDate.decDay, so the list holds the offset-6 date first and the offset-0 date
     * last. Each call builds a new list.
     */
    public ArrayList<String> getsevenday() {
        ArrayList<String> darray = new ArrayList<String>();


        Calendar g = Calendar.getInstance();

        Date curDate = g.getTime();
        String str = LYDate.getShortDateString(curDate);

        int pos = 6;
        while (pos >= 0) {
            Date tempDate = LYDate.decDay(curDate, pos);
            String dd = LYDate.getShortDateString(tempDate);
            darray.add(dd);
            pos -= 1;
        }


        return darray;
    }
}
