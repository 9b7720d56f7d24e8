/*
 * Lets the user pick a partner level from a server-loaded list, then opens the bike purchase
 * screen with the number of bikes to buy. onCreate reads the IsUp and selecttype extras, builds
 * the views and starts getMsg. The first request in getMsg fills the list and the per-level bike
 * counts, and its onFinish sends a second request with cityid 0 that overwrites those counts. Taps
 * keep one item checked and store its id, which the confirm button combines with IsUp and
 * selecttype into needbuynum; a result of 101 from the purchase screen is passed back up.
 */
package com.norrelor.zy.ui.activity.hehuoren;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.ApiGetCityTypeResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.activity.mybike.RengouActivity;
import com.norrelor.zy.ui.adapter.SelectHehuorenAdapter;
import com.norrelor.zy.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择合伙人等级界面
 */
public class SelectHehuorenActivity extends BaseActivity {

    private ListView lv;
    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private TextView selecthehuoren_gobehehuorenbt;
    private ArrayList<ApiGetCityTypeResult.DataBean> list = new ArrayList<>();
    private SelectHehuorenAdapter adapter;
    /**
     * Bike counts for levels 3, 2 and 1 taken from the server's getBicCount values; they stay 0
     * until a response sets them.
     */
    private int shengnum;
    private int shinum;
    private int xiannum;
    /**
     * Replaced by the first list item's id once data loads, and by the tapped item's id after
     * that.
     */
    private int selectedLevelId = 3;//当前选中的code,默认为3
    /**
     * Read from the selecttype extra and sent as cityid in the first request; in upgrade mode, 1
     * and 2 choose which held count is subtracted.
     */
    private int selecttype = 0;
    private int IsUp = 0;//0新增合伙人，1.升级合伙人
    /**
     * Never reset between clicks, so a branch that assigns nothing keeps the value from an earlier
     * click.
     */
    private int needbuynum = 0;//需要购买数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecthehuoren);
        IsUp = getIntent().getIntExtra("IsUp", 0);

        selecttype = getIntent().getIntExtra("selecttype", 0);
        initview();

        getMsg();


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Single choice: tapping a checked item leaves it checked, while tapping another
                // clears every flag and checks only that one.
                if (list.get(i).ischeck) {
                    list.get(i).ischeck = true;
                } else {
                    for (int z = 0; z < list.size(); z++) {
                        list.get(z).ischeck = false;
                    }
                    list.get(i).ischeck = true;
                }


                selectedLevelId = list.get(i).getId();
                adapter.notifyDataSetChanged();

            }
        });


        selecthehuoren_gobehehuorenbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(SelectHehuorenActivity.this, ChengshihehuorenbuybikeActivity.class);
                // Level 3 needs shengnum when new; when upgrading, the count already held is
                // subtracted, e.g. shengnum 10 and shinum 4 with selecttype 2 give 6.
                if (selectedLevelId == 3) {
                    if (IsUp == 0) {
                        //新增
                        needbuynum = shengnum;
                    } else if (IsUp == 1) {
                        //升级
                        if (selecttype == 1) {
                            //区县
                            needbuynum = shengnum - xiannum;
                        } else if (selecttype == 2) {
                            //市级
                            needbuynum = shengnum - shinum;
                        }
                    }

                } else if (selectedLevelId == 2) {
                    // Level 2 needs shinum when new, or shinum minus xiannum when upgrading with
                    // selecttype 1; any other upgrade case leaves needbuynum unchanged.
                    if (IsUp == 0) {

                        needbuynum = shinum;
                    } else if (IsUp == 1 && selecttype == 1) {
                        needbuynum = shinum - xiannum;

                    }

                } else if (selectedLevelId == 1) {

                    needbuynum = xiannum;

                } else if (selectedLevelId == 0) {
                    // Level 0 opens RengouActivity without waiting for a result and returns before
                    // any extras are attached, so needbuynum is not passed on.
                    needbuynum = 1;
                    startActivity(new Intent(SelectHehuorenActivity.this, RengouActivity.class));
                    return;
                }
                intent.putExtra("needbuynum", needbuynum);
                intent.putExtra("IsUp", IsUp);
                intent.putExtra("betype", selectedLevelId);
                // Request code 200 is what onActivityResult checks for.
                startActivityForResult(intent, 200);
            }
        });
    }

    private void initview() {
        lv = (ListView) findViewById(R.id.selecthehuoren_lv);
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);


        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("区域合伙人");


        selecthehuoren_gobehehuorenbt = (TextView) findViewById(R.id.selecthehuoren_gobehehuorenbt);
    }


    private void getMsg() {
        Map<String, String> params = new HashMap<>();
       // Token comes from preferences, an empty string when none is stored.
       params.put("token", preferences.getString("token", ""));
        params.put("cityid", selecttype + "");

        // This dialog is dismissed only in the nested request's onFinish, so it stays up across
        // both requests.
        showProgressDialog();
        addSubscription(apiStores.ApiGetCityType(params), new ApiCallback<ApiGetCityTypeResult>() {
            @Override
            public void onSuccess(ApiGetCityTypeResult model) {
                if (model.getStatus() == 200) {

                    // A fresh list replaces the old one, and the adapter below is rebuilt on it so
                    // the click listener and adapter share the same list.
                    list = new ArrayList<>();
                    for (int i = 0; i < model.getData().size(); i++) {
                        list.add(model.getData().get(i));
                        // Assigned on every pass but always to the first item's id, the same item
                        // checked below; with empty data selectedLevelId keeps its previous value.
                        selectedLevelId = list.get(0).getId();


                        // Counts are matched by id, not by position, so response order does not
                        // matter.
                        if (model.getData().get(i).getId() == 3) {
                            shengnum = model.getData().get(i).getBicCount();
                        } else if (model.getData().get(i).getId() == 2) {
                            shinum = model.getData().get(i).getBicCount();

                        } else if (model.getData().get(i).getId() == 1) {
                            xiannum = model.getData().get(i).getBicCount();

                        }

                        if (i == 0) {
                            list.get(i).ischeck = true;
                        }
                        if (IsUp == 1) {
                            mBtnTitle.setText("选择升级对象");
                        }
                    }
                    adapter = new SelectHehuorenAdapter(SelectHehuorenActivity.this, list);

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


                // Second query with cityid 0 reloads the three bike counts without touching the
                // list, so a successful response here decides the counts used for needbuynum.
                Map<String, String> params2 = new HashMap<>();
                params2.put("token", preferences.getString("token", ""));
                params2.put("cityid", 0 + "");

                addSubscription(apiStores.ApiGetCityType(params2), new ApiCallback<ApiGetCityTypeResult>() {
                    @Override
                    public void onSuccess(ApiGetCityTypeResult model) {
                        if (model.getStatus() == 200) {
                            for (int i = 0; i < model.getData().size(); i++) {

                                if (model.getData().get(i).getId() == 3) {
                                    shengnum = model.getData().get(i).getBicCount();
                                } else if (model.getData().get(i).getId() == 2) {
                                    shinum = model.getData().get(i).getBicCount();

                                } else if (model.getData().get(i).getId() == 1) {
                                    xiannum = model.getData().get(i).getBicCount();
                                }
                            }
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
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 101 from the purchase screen launched with code 200 is forwarded, so the caller
        // also receives 101 while this screen closes.
        if (requestCode == 200 && resultCode == 101) {
            setResult(101);
            finish();
        }
    }
}
