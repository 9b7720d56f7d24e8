/*
 * Shows a partner upgrade screen with the upgrade rules, the bike counts for three partner levels
 * and how many bikes the current level has bought. onCreate reads selecttype (default 1) and then
 * sends two independent requests: getMsg fetches the rule name and text, and setmsg fetches the
 * per-level counts. Each request shows the progress dialog and dismisses it when it finishes.
 * setmsg's onFinish uses the counts stored in shinum and xiannum to fill the "bought" labels for
 * the current level. The upgrade button opens SelectHehuorenActivity, and a 101 result is passed
 * back to this screen's caller before it closes.
 */
package com.norrelor.zy.ui.activity.hehuoren;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.ApiGetCityTypeResult;
import com.norrelor.zy.entity.UpRuleForCityResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class HehuorenshengjiActivity extends BaseActivity {
    private TextView tv_shengjihehuoren;
    /**
     * Current partner level from the launching intent. Going by the labels set in setmsg's
     * onFinish, 1 is the district/county level and 2 is the city level; any other value leaves
     * those labels unchanged.
     */
    private int selecttype = 1;
    private TextView hasbuy2;
    private TextView hasbuy5;
    private TextView shengtv;
    private TextView shitv;
    private TextView quxiantv;
    private TextView mBtnTitle;
    private TextView shengji_hehuorenjibietv;
    private TextView shengjinametv;
    private TextView shengjineirongtv;
    /**
     * Bike counts for the province, city and district levels, taken from the ApiGetCityType
     * response; each stays 0 when the request fails or that level is missing.
     */
    private int shengnum = 0;
    private int shinum = 0;
    private int xiannum = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hehuorenshengji);
        // Read before initview and the requests so that setmsg's onFinish and the upgrade button
        // use the right level.
        selecttype = getIntent().getIntExtra("selecttype", 1);
        initview();
        initlistener();
        getMsg();
        setmsg();
    }

    private void initlistener() {
        tv_shengjihehuoren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HehuorenshengjiActivity.this, SelectHehuorenActivity.class);
                // Passes IsUp=1 and the current level along; request code 200 is matched in
                // onActivityResult.
                intent.putExtra("IsUp", 1);
                intent.putExtra("selecttype", selecttype);
                startActivityForResult(intent, 200);
            }
        });
    }

    private void initview() {
        quxiantv = (TextView) findViewById(R.id.quxiantv);
        shengtv = (TextView) findViewById(R.id.shengtv);
        shitv = (TextView) findViewById(R.id.shitv);

        shengjinametv = (TextView) findViewById(R.id.shengjinametv);
        shengjineirongtv = (TextView) findViewById(R.id.shengjineirongtv);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("合伙人升级");
        hasbuy2 = (TextView) findViewById(R.id.shengji_mailiangliang);
        hasbuy5 = (TextView) findViewById(R.id.shengji_maiwuliang);
        tv_shengjihehuoren = (TextView) findViewById(R.id.tv_shengjihehuoren);
        shengji_hehuorenjibietv = (TextView) findViewById(R.id.shengji_hehuorenjibietv);

    }

    private void getMsg() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        showProgressDialog();
        addSubscription(apiStores.UpRuleForCity(params), new ApiCallback<UpRuleForCityResult>() {
            @Override
            public void onSuccess(UpRuleForCityResult model) {
                if (model.getStatus() == 200) {
                    shengjinametv.setText(model.getData().getName());
                    // Rules arrive as one string with '@' between items, and each item is followed
                    // by two newlines. For example, "A@B" becomes A, a blank line, B, a blank
                    // line.
                    String[] split = model.getData().getRules().split("@");
                    String guize = "";
                    for (int i = 0; i < split.length; i++) {
                        guize += split[i] + "\n\n";
                    }
                    shengjineirongtv.setText(guize);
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

    public void setmsg() {
        Map<String, String> params2 = new HashMap<>();
        params2.put("token", preferences.getString("token", ""));
        params2.put("cityid", "0");
        showProgressDialog();
        addSubscription(apiStores.ApiGetCityType(params2), new ApiCallback<ApiGetCityTypeResult>() {
            @Override
            public void onSuccess(ApiGetCityTypeResult model) {
                // A non-200 status shows nothing and leaves the counts at 0.
                if (model.getStatus() == 200) {
                    for (int i = 0; i < model.getData().size(); i++) {
                        // The level is chosen by id: 3 province, 2 city, 1 district/county,
                        // matching the label each branch sets. Any other id is ignored.
                        if (model.getData().get(i).getId() == 3) {
                            shengnum = model.getData().get(i).getBicCount();
                            shengtv.setText("省级合伙人\n" + shengnum + "辆");
                        } else if (model.getData().get(i).getId() == 2) {
                            shinum = model.getData().get(i).getBicCount();
                            shitv.setText("市级合伙人\n" + shinum + "辆");
                        } else if (model.getData().get(i).getId() == 1) {
                            xiannum = model.getData().get(i).getBicCount();
                            quxiantv.setText("区/县合伙人\n" + xiannum + "辆");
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
                // Also runs after a failure, in which case the labels show the default count of 0.
                dismissProgressDialog();
                // A city partner sees only the second label, so shinum 5 gives "已购5辆". A
                // district/county partner sees only the first label, filled from xiannum.
                if (selecttype == 2) {
                    hasbuy2.setVisibility(View.INVISIBLE);
                    hasbuy5.setText("已购" + shinum + "辆");
                    shengji_hehuorenjibietv.setText("市级合伙人");
                } else if (selecttype == 1) {
                    shengji_hehuorenjibietv.setText("区/县合伙人");
                    hasbuy2.setText("已购" + xiannum + "辆");
                    hasbuy5.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == 101) {
            // Passes 101 on to this screen's caller before closing, so the caller can react to it
            // as well.
            setResult(101);
            finish();
        }
    }
}
