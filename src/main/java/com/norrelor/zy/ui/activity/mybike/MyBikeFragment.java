/*
 * Shows one week of income as a bar chart inside a tab page. onCreateView reads the token and type
 * arguments, builds the views and sets up the chart, then shows jiazaily and sends one request:
 * type 0 asks apiStores for WeekIncomingForTenBike, and any other type asks for
 * WeekIncomingForMyBike. Each callback hides jiazaily when it finishes. On status 200 it passes
 * the result to setData, which fills the chart or shows nodataly. Requests go through the host's
 * addSubscription, so the fragment must sit in a BaseActivity.
 */
package com.norrelor.zy.ui.activity.mybike;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.WeekIncomingResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyBikeFragment extends Fragment {
    private BarChart   mChart;
    /**
     * Set from the parent's tab index. 0 loads the ten-bike series, and any other value loads the
     * user's own series.
     */
    private int        type = 0;
    private String  tokenn;
    RelativeLayout jiazaily;
    LinearLayout nodataly;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are required, since getArguments() is read without a check. A missing type key
        // reads as 0.
        Bundle bundle = getArguments();
        View view = View.inflate(getActivity(), R.layout.fragment_mybike, null);
        tokenn = bundle.getString("token");
        type = bundle.getInt("type");

        // initView must run before the request, because the callbacks and setData use jiazaily and
        // nodataly. initCharts must set mChart before setData can fill it.
        initView(view);
        initCharts(view);

        // Made visible before the request. Only the callbacks' onFinish hides it again.
        jiazaily.setVisibility(View.VISIBLE);
        if(type==0){
            getMsg2(tokenn);
        }else{
            getMsg3(tokenn);
        }
        return view;
    }

    private void initView(View head) {
        jiazaily = (RelativeLayout) head.findViewById(R.id.jiazaily);
        nodataly = (LinearLayout) head.findViewById(R.id.nodataly);

    }


    /**
     * 初始化 charts
     */
    private void initCharts(View view) {
        mChart = (BarChart) view.findViewById(R.id.chart1);
        //不绘制柱体阴影
        mChart.setDrawBarShadow(false);
        //设置柱体上方显示文字
        mChart.setDrawValueAboveBar(true);
        //设置图表描述为空
        mChart.setDescription("");
        // MPAndroidChart draws value labels only while the chart holds fewer entries than this. A
        // short series, such as seven days, keeps its labels.
        mChart.setMaxVisibleValueCount(60);

        //是否可以缩放
        mChart.setPinchZoom(false);
        //是否显示图表背景
        mChart.setDrawGridBackground(false);
        mChart.setTouchEnabled(false);//禁止点击事件
        // x坐标轴
        XAxis xAxis = mChart.getXAxis();
        //设置x轴显示位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //设置x轴不绘制网格线
        xAxis.setDrawGridLines(false);
        //设置多少个点显示一个
        xAxis.setSpaceBetweenLabels(2);
        xAxis.setTextColor(getResources().getColor(R.color.radio_button_selected_color));
        //x轴字体大小
        xAxis.setTextSize(10f);
        xAxis.setAxisLineWidth(1);
        xAxis.setAxisLineColor(getResources().getColor(R.color.bg_main_white));

        //左侧y方向的坐标轴线
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextSize(0f);
        leftAxis.setGridColor(Color.WHITE);

        leftAxis.setDrawGridLines(true);
        // Asks for about eight grid lines. Passing false lets the library round the steps instead
        // of forcing exactly eight.
        leftAxis.setLabelCount(8, false);
        leftAxis.setAxisLineWidth(1);
        leftAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setTextSize(0);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);//顶部留白，最大值后柱体上方空白更大些
        // Starting the axis at zero keeps bar heights in proportion to the amounts.
        leftAxis.setAxisMinValue(0);//y轴最小值

        //右侧y方向的坐标轴线
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8, false);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setSpaceTop(15f);//距顶右侧y轴，最大值后柱体上方空白更大些
        rightAxis.setAxisMinValue(0);//y轴最小值
        // The right axis is switched off, so its settings above are not drawn and only the left
        // axis grid shows.
        rightAxis.setEnabled(false);


        Legend l = mChart.getLegend();
        //图例显示在图表下方左侧
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);
        // setData labels its single data set "DataSet", and turning the legend off keeps that
        // label off screen.
        l.setEnabled(false);
    }

    /**
     * Loads the ten-bike weekly series. A failure changes nothing on screen, but onFinish still
     * removes jiazaily.
     */
    private void getMsg2(final String token2) {

        Map<String,String> params = new HashMap<>();
        params.put("token",token2);
        ((BaseActivity)getActivity()).addSubscription(((BaseActivity)getActivity()).apiStores.WeekIncomingForTenBike(params),new ApiCallback<WeekIncomingResult>() {

            @Override
            public void onSuccess(WeekIncomingResult model) {
                // Any status other than 200 leaves both the chart and nodataly as they were.
                if(model.getStatus()==200){
                    setData(model);
                }
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
                jiazaily.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads the user's own weekly series and also copies the last day's amount into the parent's
     * zuorishouyitv.
     */
    private void getMsg3(final String token2) {

        Map<String,String> params = new HashMap<>();
        params.put("token",token2);
        ((BaseActivity)getActivity()).addSubscription(((BaseActivity)getActivity()).apiStores.WeekIncomingForMyBike(params),new ApiCallback<WeekIncomingResult>() {

            @Override
            public void onSuccess(WeekIncomingResult model) {
                if(model.getStatus()==200){
                    // The parent update can throw, for example on an empty list (index -1), on
                    // null data, or when the parent is not a MyBikeinfo1Fragment. The exception is
                    // only printed, and finally still runs setData, so the chart or nodataly
                    // reflects the response.
                    try {
                        // 最后一天的收益显示在父页面的收益文本中
                        ((MyBikeinfo1Fragment)getParentFragment()).zuorishouyitv.setText(""+model.getData().get(model.getData().size()-1).getAmount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally{
                        setData(model);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
                jiazaily.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 设置 Charts 显示的 数据
     */
    private void setData(WeekIncomingResult model) {

        ArrayList<String> xVals = new ArrayList<String>();
        // nodataly shows only for a null model, null data or an empty list. Otherwise it is hidden
        // again, which also clears it from an earlier load. With no list at all, nothing is drawn.
        if (model==null|| model.getData() == null|| model.getData().size() == 0)
            nodataly.setVisibility(View.VISIBLE);
        else
            nodataly.setVisibility(View.GONE);
        // An empty list passes this check. The chart then gets an empty data set while nodataly
        // shows.
        if (model==null|| model.getData() == null)
            return;
                // Both loops walk the same list by index, so label i pairs with entry i. For days
                // 1, 2, 3 with amounts 5.5, 0, 2, the labels are "1", "2", "3" and the entries are
                // 5.5 at x 0, 0 at x 1 and 2 at x 2.
                for (int i = 0; i < model.getData().size(); i++) {
                xVals.add(model.getData().get(i).getDay()+"");
            }

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        for (int i = 0; i < model.getData().size(); i++) {
            float val = (float) model.getData().get(i).getAmount();
            yVals1.add(new BarEntry(val, i));
        }

        BarDataSet set1;

            set1 = new BarDataSet(yVals1, "DataSet");
            //设置间隔
            set1.setBarSpacePercent(60f);
            set1.setColor(getResources().getColor(R.color.radio_button_selected_color));

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);

            // Labels and entries line up by index, so both lists must come from the same data
            // list.
            BarData data = new BarData(xVals, dataSets);
            data.setValueTextSize(10f);
            mChart.setData(data);
        // The y animation takes 500 ms and x takes none, so bars grow upward without sweeping in
        // from the side.
        mChart.animateXY(0, 500);
        // Value labels get the bar colour. This works on the data already placed in the chart, so
        // it must come after setData.
        for (IDataSet set : mChart.getData().getDataSets())
            set.setValueTextColor(getResources().getColor(R.color.radio_button_selected_color));
        mChart.invalidate();
        mChart.setVisibility(View.VISIBLE);
    }


    /**
     * 设置 Charts 显示的 数据
     */
    private void setnullData(WeekIncomingResult model) {

        //设置X轴文字显示集合
        ArrayList<String> xVals = new ArrayList<String>();
        // Builds the chart the same way as setData, but with 50 percent bar spacing. It reads
        // model.getData() without a null check and leaves nodataly alone, so callers must pass a
        // model that has a list.
        for (int i = 0; i < model.getData().size(); i++) {
            xVals.add(model.getData().get(i).getDay()+"");
        }

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        for (int i = 0; i < model.getData().size(); i++) {
            float val = (float) model.getData().get(i).getAmount();
            yVals1.add(new BarEntry(val, i));
        }

        BarDataSet set1;

            set1 = new BarDataSet(yVals1, "DataSet");
            //设置间隔
            set1.setBarSpacePercent(50f);
            set1.setColor(getResources().getColor(R.color.radio_button_selected_color));

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);

            BarData data = new BarData(xVals, dataSets);
            data.setValueTextSize(10f);
            mChart.setData(data);

        mChart.animateXY(0, 500);

        for (IDataSet set : mChart.getData().getDataSets())
            set.setValueTextColor(getResources().getColor(R.color.radio_button_selected_color));

        mChart.invalidate();
        mChart.setVisibility(View.VISIBLE);
    }
}
