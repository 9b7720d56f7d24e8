/*
 * Shows the user's voucher summary and a bar chart of two voucher lists, and opens the scan,
 * receive, buy, transfer and detail screens. On creation it finds the views, sets up the empty
 * chart, and starts two chained requests. The first (YiHuoDong) fills the five counters and stores
 * cansellyiquan. Its onFinish then issues the second (YiQuanForTranferAmount), whose result
 * setData turns into bars. The host activity is cast to both BaseActivity and YihuodongActivity3,
 * so it must be both. The progress dialog shown by the first request is dismissed only in the
 * second request's onFinish.
 */
package com.norrelor.zy.ui.activity.yihoudong;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.YiHuoDongResult;
import com.norrelor.zy.entity.YiQuanForTranferAmountResult;
import com.norrelor.zy.entity.YiQuanListResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.activity.mywallet.SaomafukuanActivity;
import com.norrelor.zy.ui.activity.mywallet.ShoukuanActivity;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.utils.PermissionTool;
import com.norrelor.zy.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

/**
 * Acts as the scroll callback for its own ObservableScrollView, to tint the host's header, and as
 * the click listener for all five entry views.
 */
public class YihuodongmainFragment extends Fragment implements ObservableScrollViewCallbacks, View.OnClickListener {


    private BarChart mLineChart;
    private ObservableScrollView mScrollView;
    private ImageView rengouyiquaniv;
    private ImageView zhuanrangyiquaniv;
    private ImageView yiquanmingxiiv;
    private LinearLayout yiquanshoukuaniv;
    private LinearLayout yiquansaoyisaoiv;
    /**
     * Last scrollY received by onScrollChanged, in pixels; it is written only there.
     */
    public int scy = 0;
    /**
     * Transferable count taken from getTransferAmount in initData2; stays 0 until that response
     * arrives or if the request fails.
     */
    public int cansellyiquan = 0;


    private TextView yihuodong_mynum;//拥有的翼券
    private TextView tvsell;//可转让翼券
    private TextView tvbuy;//可使用翼券
    private TextView tvbuying;//抢购中
    private TextView tvtransing;//转让中

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getArguments();
        // The layout is inflated with no parent, so it is not attached here; the returned view is
        // attached by the fragment manager.
        View view = View.inflate(getActivity(), R.layout.fragment_yihuodongmain, null);
        initView(view);
        initlistener();
        // Loading starts here, after initView, because the response callbacks write straight into
        // the TextViews and chart found there.
        dataf();
        return view;
    }

    private void initlistener() {
        rengouyiquaniv.setOnClickListener(this);
        zhuanrangyiquaniv.setOnClickListener(this);
        yiquanmingxiiv.setOnClickListener(this);
        yiquanshoukuaniv.setOnClickListener(this);
        yiquansaoyisaoiv.setOnClickListener(this);
    }


    private void initView(View view) {
        yiquansaoyisaoiv = (LinearLayout) view.findViewById(R.id.yiquansaoyisaoiv);
        yiquanshoukuaniv = (LinearLayout) view.findViewById(R.id.yiquanshoukuaniv);
        rengouyiquaniv = (ImageView) view.findViewById(R.id.rengouyiquaniv);
        zhuanrangyiquaniv = (ImageView) view.findViewById(R.id.zhuanrangyiquaniv);
        yiquanmingxiiv = (ImageView) view.findViewById(R.id.yiquanmingxiiv);
        tvbuy = (TextView) view.findViewById(R.id.keshiyongyiquannum);
        tvbuying = (TextView) view.findViewById(R.id.qianggouzhongyiquannum);
        tvsell = (TextView) view.findViewById(R.id.kezhuanrangyiquannum);
        yihuodong_mynum = (TextView) view.findViewById(R.id.myhaveyiquannum);
        tvtransing = (TextView) view.findViewById(R.id.zhuanrangzhongyiquannum);
        mLineChart = (BarChart) view.findViewById(R.id.lineChart);
        // The chart is configured before any data exists and stays blank until setData runs after
        // the second request.
        initChart();
        mScrollView = (ObservableScrollView) view.findViewById(R.id.scroll);
        mScrollView.setScrollViewCallbacks(this);
    }

    private void initChart() {
        // The description and both no-data texts are empty, so an empty chart shows no text at
        // all.
        mLineChart.setDescription("");// 数据描述
        mLineChart.setNoDataTextDescription("");
        mLineChart.setNoDataText("");
        // 如果没有数据的时候，会显示这个，类似listview的emtpyview
        mLineChart.setDrawBorders(false);
        mLineChart.setBorderColor(Color.WHITE);
        mLineChart.setBorderWidth(1f);
        // 启用/禁用 缩放和拖拽

        mLineChart.setTouchEnabled(false); // 设置是够可以触发点击
        // 拖拽
        mLineChart.setDragEnabled(false);
        mLineChart.setScaleEnabled(false); // 缩放
        mLineChart.setDoubleTapToZoomEnabled(false);// 双击缩放
        // The X animation runs for 1000 ms and the Y animation for 0 ms.
        mLineChart.animateXY(1000, 0);
        Legend mLegend = mLineChart.getLegend(); // 设置比例图标示

        mLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        mLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        mLegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        mLegend.setForm(Legend.LegendForm.CIRCLE);
        mLegend.setWordWrapEnabled(true);
        // The legend settings above do not show, because the legend is disabled here.
        mLegend.setEnabled(false);
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setEnabled(true); // 是否启用X轴
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(getResources().getColor(R.color.text_main_3));
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(9);
        xAxis.setDrawLabels(true);// 是否显示X坐标轴上的刻度
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// 设置X轴的位置
        LimitLine llXAxis = new LimitLine(12f);
        llXAxis.setLineWidth(1f);
        llXAxis.setLineColor(Color.WHITE);
        llXAxis.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        llXAxis.setLabel("马丹我是基线，也可以叫我水位线");


        // Both Y axes are disabled, so only the bars and the bottom X labels (dates from setData)
        // are drawn.
        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.setEnabled(false);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setGridColor(Color.WHITE);
        leftAxis.setAxisLineColor(Color.WHITE);

        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.setEnabled(false);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setGridColor(Color.WHITE);
        rightAxis.setAxisLineColor(Color.WHITE);
    }

    @Override
    public void onClick(View v) {
        // Request codes are 123 (scan), 321 (receive) and 188 (buy and transfer); onActivityResult
        // reloads only for 321.
        switch (v.getId()) {
            case R.id.yiquansaoyisaoiv:
                // The scanner opens only if the camera check passes; otherwise the user gets a
                // toast and nothing starts.
                if (PermissionTool.isCameraCanUse()) {//检测权限
                    Intent intent1 = new Intent(getActivity(), SaomafukuanActivity.class);
                    startActivityForResult(intent1, 123);
                } else {
                    ((BaseActivity) (getActivity())).toastShow("没有获取相机权限,请手动设置应用权限");
                }
                break;
            case R.id.yiquanshoukuaniv:
                Intent intent = new Intent(getActivity(), ShoukuanActivity.class);
                startActivityForResult(intent, 321);
                break;
            case R.id.rengouyiquaniv:
                Intent rengouintent = new Intent(getActivity(), YijuangounaiActivity.class);
                startActivityForResult(rengouintent, 188);
                break;
            case R.id.zhuanrangyiquaniv:
                Intent zhuanrangintent = new Intent(getActivity(), YihuodongzhuanrangActivity.class);
                // The count is read from the host's f1 fragment rather than from this instance,
                // and 0 is sent when f1 is null; the transfer screen compares the entered count
                // against this value.
                if (((YihuodongActivity3) getActivity()).f1 != null) {
                    zhuanrangintent.putExtra("cansellnum", ((YihuodongActivity3) getActivity()).f1.cansellyiquan);
                } else {
                    zhuanrangintent.putExtra("cansellnum", 0);
                }
                startActivityForResult(zhuanrangintent, 188);
                break;
            case R.id.yiquanmingxiiv:
                Intent yiquanmingxiintent = new Intent(getActivity(), MyYiquanmingxiActivity.class);
                startActivity(yiquanmingxiintent);
                break;
        }
    }

    /**
     * Each list element from the response is parsed from JSON into a YiQuanListResult. The
     * transfer list gives both the X labels and the set1 bars, and the buy list gives the set3
     * bars. Both sets use the position i as the x index, so the bars line up by position under the
     * transfer dates.
     */
    private void setData(int count, float range, YiQuanForTranferAmountResult model) {

        ArrayList<YiQuanListResult> mylist = new ArrayList<>();
        ArrayList<YiQuanListResult> yiquanbuylist = new ArrayList<>();
        mylist.clear();
        yiquanbuylist.clear();
        for (int i = 0; i < model.getData().getBuyYiQuanList().size(); i++) {
            yiquanbuylist.add(new Gson().fromJson(model.getData().getBuyYiQuanList().get(i), YiQuanListResult.class)); // 数据
        }
        for (int i = 0; i < model.getData().getTransferYiQuanList().size(); i++) {
            mylist.add(new Gson().fromJson(model.getData().getTransferYiQuanList().get(i), YiQuanListResult.class)); // 数据
        }
        ArrayList<String> xVals = new ArrayList<String>(); // X轴上的位置
        xVals.clear();
        for (int i = 0; i < mylist.size(); i++) {
            String ri = "";
            try {
                // Keeps the part before the first space and drops its first five characters, e.g.
                // "YYYY-MM-DD hh:mm" gives "MM-DD". On any exception the label stays "", so the
                // label count still matches the entry count.
                ri = mylist.get(i).getDate().split(" ")[0].substring(5);
            } catch (Exception e) {
                e.printStackTrace();
            }
            xVals.add(ri);
        }

        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        yVals.clear();
        for (int i = 0; i < mylist.size(); i++) {
            float val = range / 2;
            float pricefloat = (float) mylist.get(i).getMoney();
            // In this chart API, BarEntry takes (value, xIndex); money is cast to float.
            BarEntry entry = new BarEntry(pricefloat, i);
            yVals.add(entry);
        }

        ArrayList<BarEntry> set2 = new ArrayList<BarEntry>();
        set2.clear();
        for (int i = 0; i < yiquanbuylist.size(); i++) {
            float pricefloat = (float) yiquanbuylist.get(i).getMoney();
            BarEntry entry = new BarEntry(pricefloat, i);
            set2.add(entry);
        }

        // create a dataset and give it a type
        // y轴的数据集合:
        BarDataSet set1 = new BarDataSet(yVals, "DataSet");
        set1.setColor(getResources().getColor(R.color.zhexiantutvvalue));
        // Value text is transparent, so the formatted numbers exist but are invisible over the
        // bars.
        set1.setValueTextColor(getResources().getColor(R.color.transparent));
        set1.setValueFormatter(new MyValueFormatter());

        BarDataSet set3 = new BarDataSet(set2, "DataSet2");
        set3.setColor(getResources().getColor(R.color.radio_button_selected_color));
        set3.setValueTextColor(getResources().getColor(R.color.transparent));
        set3.setValueFormatter(new MyValueFormatter());

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        // Datasets are grouped per x index in list order, so in each group the buy bar comes
        // before the transfer bar.
        dataSets.add(set3);
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(10f);
        mLineChart.notifyDataSetChanged();

        // setData followed by notifyDataSetChanged and invalidate makes the chart recompute its
        // bounds and redraw with the new bars.
        mLineChart.setData(data);
        mLineChart.notifyDataSetChanged();
        mLineChart.invalidate();

    }


    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        int fx = getResources().getColor(R.color.radio_button_selected_color);
        Log.e("onScrollChanged: ", "" + scrollY);
        scy = scrollY;
        // The threshold is 26 dp in pixels; at density 2 that is 52 px, so any scrollY of 52 or
        // more paints the host's bgly with the selected colour, and anything less makes it
        // transparent.
        if (scrollY >= Util.dp2px(getActivity(), 26)) {
            ((YihuodongActivity3) getActivity()).bgly.setBackgroundColor(fx);
        } else {
            ((YihuodongActivity3) getActivity()).bgly.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        // The title colour is reset only while the host reports curpage 1.
        if (((YihuodongActivity3) getActivity()).curpage == 1) {
            ((YihuodongActivity3) getActivity()).settitleyanse(0);
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }


    /**
     * Public reload entry: it refetches the summary, which then chains into the chart request.
     */
    public void dataf() {

        getYihuodonginfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the receive screen (321) triggers a reload; results for 123 and 188 are ignored
        // here.
        switch (requestCode) {
            case 321:
                dataf();
                break;
        }
    }

    /**
     * Second request in the chain, called from getYihuodonginfo's onFinish. On status 200 it fills
     * the chart, and its onFinish closes the progress dialog opened by the first request.
     */
    private void getyiquanlistMsg() {
        Map<String, String> map = new HashMap<>();
        // The token comes from the host's preferences; "" is sent when none is stored.
        map.put("token", ((BaseActivity) (getActivity())).preferences.getString("token", ""));
        ((BaseActivity) (getActivity())).addSubscription(((BaseActivity) (getActivity())).apiStores.YiQuanForTranferAmount(map),
                new ApiCallback<YiQuanForTranferAmountResult>() {

                    @Override
                    public void onSuccess(YiQuanForTranferAmountResult model) {
                        if (model.getStatus() == 200) {
                            setData(7, 5, model);
                        } else {
                            ((BaseActivity) (getActivity())).toastShow(model.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        ((BaseActivity) (getActivity())).toastShow(msg);
                    }

                    @Override
                    public void onFinish() {
                        ((BaseActivity) (getActivity())).dismissProgressDialog();
                    }
                });
    }

    /**
     * First request in the chain: it shows the progress dialog and fetches the summary counts.
     */
    private void getYihuodonginfo() {
        Map<String, String> map = new HashMap<>();
        map.put("token", ((BaseActivity) (getActivity())).preferences.getString("token", ""));
        ((BaseActivity) (getActivity())).showProgressDialog();
        ((BaseActivity) (getActivity())).addSubscription(((BaseActivity) (getActivity())).apiStores.YiHuoDong(map),
                new ApiCallback<YiHuoDongResult>() {

                    @Override
                    public void onSuccess(YiHuoDongResult model) {
                        if (model.getStatus() == 200) {
                            initData2(model);
                        } else {
                            ((BaseActivity) (getActivity())).toastShow(model.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure all five counters show "0" instead of keeping stale values.
                        yihuodong_mynum.setText("0");
                        tvsell.setText("0");
                        tvbuy.setText("0");
                        tvbuying.setText("0");
                        tvtransing.setText("0");
                        ((BaseActivity) (getActivity())).toastShow(msg);
                    }

                    @Override
                    public void onFinish() {
                        // The chart request runs from onFinish, so it follows the summary request
                        // whatever that request's outcome.
                        getyiquanlistMsg();
                    }
                });
    }

    private void initData2(YiHuoDongResult model) {   //可用翼券和翼券明细
        cansellyiquan = model.getData().getTransferAmount();
        yihuodong_mynum.setText(model.getData().getAmount() + "");//总拥有的翼券数量
        tvsell.setText(model.getData().getTransferAmount() + "");//可转让翼券
        tvbuy.setText(model.getData().getUsegeAmount() + "");//可使用翼券
        tvbuying.setText(model.getData().getbuyingAmount() + "");//抢购中
        tvtransing.setText(model.getData().gettransferingAmount() + "");//转让中
    }

    /**
     * Bar values are formatted as whole numbers. DecimalFormat rounds half-even by default, so
     * 12.6 becomes "13" and 12.5 becomes "12".
     */
    public class MyValueFormatter implements ValueFormatter {

        DecimalFormat df = new DecimalFormat("######0.00");
        DecimalFormat df2 = new DecimalFormat("######0");

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return df2.format(value);
        }
    }
}
