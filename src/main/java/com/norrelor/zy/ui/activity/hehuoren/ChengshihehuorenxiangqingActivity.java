/*
 * Loads a list of picture entries for the stored token through CityBikeCompanyInterface and shows
 * them in a ListView. Tapping a row opens ImagePagerActivity2 at that position, with every image
 * path. textView2 opens ChengshihehuorenbuybikeActivity for a result, and a matching result closes
 * this screen too. The adapter is built in onSuccess but attached only in onFinish, so a failed or
 * non-200 response leaves the list without an adapter.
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
import com.norrelor.zy.entity.Hehuorenpic;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.activity.mybike.Imagesee.ImagePagerActivity2;
import com.norrelor.zy.ui.adapter.HehuorenjieshaoAdapter;
import com.norrelor.zy.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChengshihehuorenxiangqingActivity extends BaseActivity {

    private ListView lv;
    private HehuorenjieshaoAdapter adapter;
    /**
     * Filled in step with imgs, so row i and image path i describe the same entry; the pager
     * relies on this to open at the tapped position.
     */
    private ArrayList<Hehuorenpic.DataBean> list = new ArrayList<>();
    private TextView textView2;
    private ImageButton mBtnBack;

    private TextView mBtnTitle;
    private ArrayList<String> imgs = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chengshihehuorenxiangqing);
        initview();
        getMsg();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps before the response arrives, or after an empty response, do nothing because
                // imgs is still empty.
                if (imgs != null && imgs.size() > 0) {
                    Intent intent = new Intent(ChengshihehuorenxiangqingActivity.this, ImagePagerActivity2.class);
                    intent.putExtra("image_urls", imgs);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            }
        });

        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChengshihehuorenxiangqingActivity.this, ChengshihehuorenbuybikeActivity.class);
                // Request code 200 is checked in onActivityResult, so both places must change
                // together.
                startActivityForResult(intent, 200);
            }
        });
    }

    private void initview() {
        textView2 = (TextView) findViewById(R.id.textView2);
        // The extra defaults to true, so the button is hidden only when the caller passes false
        // explicitly.
        if (!getIntent().getBooleanExtra("show", true)) {
            textView2.setVisibility(View.GONE);
        }
        lv = (ListView) findViewById(R.id.danchehehuoren_lv);
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("合伙人");
    }

    private void getMsg() {
        Map<String, String> params = new HashMap<>();
        // An empty string is sent when no token has been stored.
        params.put("token", preferences.getString("token", ""));
        addSubscription(apiStores.CityBikeCompanyInterface(params), new ApiCallback<Hehuorenpic>() {
            @Override
            public void onSuccess(Hehuorenpic model) {
                if (model.getStatus() == 200) {
                    // Both lists are cleared together so they stay index-aligned if this response
                    // is handled again.
                    list.clear();
                    imgs.clear();
                    for (int i = 0; i < model.getData().size(); i++) {
                        list.add(model.getData().get(i));
                        imgs.add(model.getData().get(i).getImagePath());
                    }
                    // Built here but attached in onFinish; until a status-200 response arrives
                    // this stays null and nothing is attached.
                    adapter = new HehuorenjieshaoAdapter(ChengshihehuorenxiangqingActivity.this, list);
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
                if (adapter != null) {
                    lv.setAdapter(adapter);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 from the request-200 screen closes this one as well, so the user
        // returns past it; any other result keeps it open.
        if (requestCode == 200 && resultCode == 101) {

            finish();
        }


    }
}
