/*
 * Reads the partner level from the intent, uses it to label the level and show or hide the upgrade
 * and sub-agent buttons, and adds the details fragment. It then loads the overview in three
 * requests chained through their onFinish callbacks: figures, then share, then the week's income,
 * under one progress dialog. The level also goes as "selecttype" to the upgrade and sub-agent
 * screens. The upgrade screen is opened for a result, and its answer 101 closes this screen with
 * result 1.
 */
package com.norrelor.zy.ui.activity.hehuoren;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.CityBikeCompanyStardantInterfaceResult;
import com.norrelor.zy.entity.CityShareResult;
import com.norrelor.zy.entity.WeekIncomingResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 城市合伙人首页: a segment switches the overview (the partner's level, region, bikes, sub-agents
 * and income, its share, the week's income chart) and the income details (MyHehuorenMingxiFragment);
 * opens the introduction, the upgrade (county and city partners) and the sub-agents (city and
 * province partners).
 * Extra {@code curtype}: the level, 1 county, 2 city, 3 province.
 */
public class ChengshihehuorenActivity2 extends BaseActivity implements View.OnClickListener {

    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private TextView levelTv;
    private TextView cityTv;
    private TextView bikeNumTv;
    private TextView agentNumTv;
    private TextView totalIncomeTv;
    private TextView yesterdayIncomeTv;
    private TextView shareRateTv;
    private TextView shareIncomeTv;
    private TextView jieshaoTv;
    private TextView shengjiTv;
    private TextView xiajiTv;
    private BarChart mChart;
    private RadioGroup segmented;
    private View gaikuangView;
    private View mingxiView;

    /**
     * Defaults to 1 when the extra is missing; it drives the level label, the button visibility
     * and the "selecttype" passed on.
     */
    private int curtype = 1;//1区/县合伙人 2市级合伙人 3省级合伙人

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chengshihehuoren2);
        // Must be read before initview, which uses it for the label and the visibility of the two
        // buttons.
        curtype = getIntent().getIntExtra("curtype", 1);
        initview();
        // Styles the chart before any data can arrive from getMsg.
        initchart();

        // The details list is added once; after a re-creation the fragment manager restores it.
        if (savedInstanceState == null) {
            MyHehuorenMingxiFragment fragment = new MyHehuorenMingxiFragment();
            Bundle b = new Bundle();
            b.putString("type", "1");
            fragment.setArguments(b);
            // The fragment goes into the same container the segment shows and hides as mingxiView.
            getSupportFragmentManager().beginTransaction().add(R.id.hehuoren_mingxifl, fragment).commit();
        }

        // Starts the request chain; getMsg2 and getMsg3 are only started from the previous
        // request's onFinish.
        getMsg();
    }

    private void initview() {
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnBack.setOnClickListener(this);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("城市合伙人");

        levelTv = (TextView) findViewById(R.id.hehuoren_leveltv);
        cityTv = (TextView) findViewById(R.id.hehuoren_citytv);
        bikeNumTv = (TextView) findViewById(R.id.hehuoren_bikenumtv);
        agentNumTv = (TextView) findViewById(R.id.hehuoren_agentnumtv);
        totalIncomeTv = (TextView) findViewById(R.id.hehuoren_totalincometv);
        yesterdayIncomeTv = (TextView) findViewById(R.id.hehuoren_yesterdayincometv);
        shareRateTv = (TextView) findViewById(R.id.hehuoren_shareratetv);
        shareIncomeTv = (TextView) findViewById(R.id.hehuoren_shareincometv);
        jieshaoTv = (TextView) findViewById(R.id.hehuoren_jieshaotv);
        shengjiTv = (TextView) findViewById(R.id.hehuoren_shengjitv);
        xiajiTv = (TextView) findViewById(R.id.hehuoren_xiajitv);
        mChart = (BarChart) findViewById(R.id.hehuoren_chart);
        segmented = (RadioGroup) findViewById(R.id.hehuoren_segmented);
        gaikuangView = findViewById(R.id.hehuoren_gaikuangsv);
        mingxiView = findViewById(R.id.hehuoren_mingxifl);

        // Any value other than 2 or 3 reads as a county partner.
        levelTv.setText(levelName(curtype));
        // A province partner has no level above it; a county partner has no sub-agents.
        shengjiTv.setVisibility(curtype == 1 || curtype == 2 ? View.VISIBLE : View.GONE);
        xiajiTv.setVisibility(curtype == 2 || curtype == 3 ? View.VISIBLE : View.GONE);

        jieshaoTv.setOnClickListener(this);
        shengjiTv.setOnClickListener(this);
        xiajiTv.setOnClickListener(this);
        // The segment shows either the overview or the income details.
        segmented.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id, including -1 when nothing is checked, shows the overview.
                boolean mingxi = checkedId == R.id.hehuoren_mingxirb;
                gaikuangView.setVisibility(mingxi ? View.GONE : View.VISIBLE);
                mingxiView.setVisibility(mingxi ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void initchart() {
        // An empty description hides the chart's default caption; the no-data text stays until
        // setData supplies bars.
        mChart.setDescription("");
        mChart.setNoDataText("暂无收益");
        // The chart is for display only, with no touch, grid, y labels or legend; only the x-axis
        // day labels are drawn, in white.
        mChart.setTouchEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.getAxisLeft().setDrawLabels(false);
        mChart.getAxisLeft().setDrawGridLines(false);
        mChart.getAxisRight().setDrawLabels(false);
        mChart.getAxisRight().setDrawGridLines(false);
        mChart.getXAxis().setDrawGridLines(false);
        mChart.getXAxis().setTextColor(Color.WHITE);
        mChart.getLegend().setEnabled(false);
    }

    /**
     * For example, 3 gives 省级合伙人, 2 gives 市级合伙人, and 1, 0 or 5 all give 区/县合伙人.
     */
    private static String levelName(int type) {
        if (type == 3) {
            return "省级合伙人";
        } else if (type == 2) {
            return "市级合伙人";
        }
        return "区/县合伙人";
    }

    private static String money(double m) {
        // Locale.US keeps a dot as the decimal mark on any device; 12.5 becomes "￥12.50".
        return "￥" + String.format(Locale.US, "%.2f", m);
    }

    /**
     * The partner's figures, then its share, then the week's income; the dialog closes after the
     * last one.
     */
    private void getMsg() {
        Map<String, String> params = new HashMap<>();
        // With no stored token an empty string is sent instead of leaving the parameter out.
        params.put("token", preferences.getString("token", ""));

        // Shown once for all three requests; only getMsg3's onFinish dismisses it.
        showProgressDialog();
        addSubscription(apiStores.CityBikeCompanyStardantInterface(params), new ApiCallback<CityBikeCompanyStardantInterfaceResult>() {
            @Override
            public void onSuccess(CityBikeCompanyStardantInterfaceResult model) {
                // Both a 200 status and non-null data are needed; otherwise the server message is
                // toasted and the fields keep their layout text.
                if (model.getStatus() == 200 && model.getData() != null) {
                    CityBikeCompanyStardantInterfaceResult.DataBean data = model.getData();
                    // A null city name shows as empty rather than as "null".
                    cityTv.setText(data.getCityName() == null ? "" : data.getCityName());
                    bikeNumTv.setText(data.getBikeCount() + "辆");
                    agentNumTv.setText(data.getAgentCount() + "");
                    totalIncomeTv.setText(money(data.getTotalIncome()));
                    yesterdayIncomeTv.setText(money(data.getYesterdayIncome()));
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
                // The share request starts only when this one reports finished, so the three
                // requests run one after another, never together.
                getMsg2();
            }
        });
    }

    private void getMsg2() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));

        addSubscription(apiStores.CityShare(params), new ApiCallback<CityShareResult>() {
            @Override
            public void onSuccess(CityShareResult model) {
                if (model.getStatus() == 200 && model.getData() != null) {
                    // The share rate is shown as the server's string, unformatted; null shows
                    // empty.
                    shareRateTv.setText(model.getData().getShareRate() == null ? "" : model.getData().getShareRate());
                    shareIncomeTv.setText(money(model.getData().getShareIncome()));
                } else {
                    toastShow(model.getMessage());
                }
            }

            // Unlike the first request, a failure here shows no toast.
            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
                getMsg3();
            }
        });
    }

    private void getMsg3() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));

        addSubscription(apiStores.WeekIncoming(params), new ApiCallback<WeekIncomingResult>() {
            @Override
            public void onSuccess(WeekIncomingResult model) {
                if (model.getStatus() == 200 && model.getData() != null) {
                    // Only a 200 status with non-null data reaches setData, which relies on the
                    // list being present.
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
                // Closes the dialog opened in getMsg, after the third request.
                dismissProgressDialog();
            }
        });
    }

    /**
     * One bar a day, labelled with the server's day, in the server's order.
     */
    private void setData(WeekIncomingResult model) {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<BarEntry> yVals = new ArrayList<>();
        // Entry i gets x index i and label i, so labels and bars line up; amounts 5.0, 0 and 12.3
        // become three bars at x 0, 1 and 2 under their three days.
        for (int i = 0; i < model.getData().size(); i++) {
            xVals.add(model.getData().get(i).getDay() + "");
            // The amount is cast to float because BarEntry takes a float value.
            yVals.add(new BarEntry((float) model.getData().get(i).getAmount(), i));
        }
        BarDataSet set = new BarDataSet(yVals, "收益");
        set.setColor(Color.WHITE);
        set.setValueTextColor(Color.WHITE);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);
        // The label list gives the x axis its names, one per index used by the entries.
        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(10f);
        mChart.setData(data);
        // Redraws the chart with the new data.
        mChart.invalidate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_btn_back:
                finish();
                break;
            case R.id.hehuoren_jieshaotv:
                // Already a partner: the introduction without its buy button.
                Intent jieshao = new Intent(this, ChengshihehuorenxiangqingActivity.class);
                jieshao.putExtra("show", false);
                startActivity(jieshao);
                break;
            case R.id.hehuoren_shengjitv:
                Intent shengji = new Intent(this, HehuorenshengjiActivity.class);
                // Request 200 is the one onActivityResult checks for the upgrade's result.
                shengji.putExtra("selecttype", curtype);
                startActivityForResult(shengji, 200);
                break;
            case R.id.hehuoren_xiajitv:
                Intent xiaji = new Intent(this, XiajidailiHehuorenActivity.class);
                xiaji.putExtra("selecttype", curtype);
                // The sub-agents screen is opened without waiting for a result.
                startActivity(xiaji);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After an upgrade the buy screen has opened a new home with the new level: this one
        // closes, and result 1 has the main screen reload the account.
        if (requestCode == 200 && resultCode == 101) {
            setResult(1);
            finish();
        }
    }
}
