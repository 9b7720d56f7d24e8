/*
 * Shows income from lower-level agents: onCreate reads selecttype, sets up views and summary row
 * visibility, then requests NextCityAgencyDetail with the stored token. On status 200 the two
 * count labels are filled and the city list is copied into list and bound through a new
 * XiajidailiHehuorenAdapter; another status or a failure shows a toast instead.
 */
package com.norrelor.zy.ui.activity.hehuoren;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.NextCityAgencyDetailResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.adapter.XiajidailiHehuorenAdapter;
import com.norrelor.zy.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 下级代理收入
 */
public class XiajidailiHehuorenActivity extends BaseActivity {

    private ListView lv;
    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private TextView shijidailirennum;
    private TextView quxianjidailinum;
    private ArrayList<NextCityAgencyDetailResult.DataBean.CityListBean> list = new ArrayList<>();
    private XiajidailiHehuorenAdapter adapter;
    /**
     * Defaults to 1 when the extra is absent; only 2 and 3 change which summary row is shown.
     */
    private int selecttype = 1;//1代表区县级代理 2.代表市级代理 3.代表省级代理
    private LinearLayout shijidailily;
    private LinearLayout xianjidailily;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiajidailihuoren);
        selecttype = getIntent().getIntExtra("selecttype", 1);
        initview();

        getMsg2();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


            }
        });


    }

    private void initview() {
        shijidailirennum = (TextView) findViewById(R.id.shijidailirennum);
        quxianjidailinum = (TextView) findViewById(R.id.quxianjidailirennum);
        shijidailily = (LinearLayout) findViewById(R.id.shijidaili);
        xianjidailily = (LinearLayout) findViewById(R.id.xianjidaili);
        lv = (ListView) findViewById(R.id.selecthehuoren_lv);
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);


        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("下级代理收入");

        // Level 3 shows the city agent row and hides the county row, level 2 the reverse; any
        // other value keeps the layout's own visibility.
        if (selecttype == 3) {
            shijidailily.setVisibility(View.VISIBLE);
            xianjidailily.setVisibility(View.GONE);
        } else if (selecttype == 2) {
            shijidailily.setVisibility(View.GONE);
            xianjidailily.setVisibility(View.VISIBLE);
        }

    }


    private void getMsg2() {

        // The token is the only parameter, an empty string when none is stored.
        Map<String, String> params2 = new HashMap<>();

        params2.put("token", preferences.getString("token", ""));

        // The dialog is closed in onFinish of this request.
        showProgressDialog();
        addSubscription(apiStores.NextCityAgencyDetail(params2), new ApiCallback<NextCityAgencyDetailResult>() {
            @Override
            public void onSuccess(NextCityAgencyDetailResult model) {
                if (model.getStatus() == 200) {
                    shijidailirennum.setText("市级代理：" + model.getData().getCityNum());
                    quxianjidailinum.setText("区/县级代理：" + model.getData().getCityNum());
                    // Clearing before addAll keeps a repeated response from appending duplicate
                    // rows.
                    list.clear();
                    list.addAll(model.getData().getCityList());
                    // A new adapter is created on each success instead of notifying an existing
                    // one.
                    adapter = new XiajidailiHehuorenAdapter(XiajidailiHehuorenActivity.this, list);
                    lv.setAdapter(adapter);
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
    }
}
