/*
 * Reads the province list from the bundled regions.json with Gson and shows it through
 * CitytAdapter. A tap either returns that province's name as result 1, or opens CitytActivity for
 * that province with request 200. When the next picker answers result 1, its intent is passed up
 * unchanged to this screen's caller, so the pick travels back through every level.
 */
package com.norrelor.zy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.Threecity;
import com.norrelor.zy.ui.adapter.CitytAdapter;
import com.norrelor.zy.ui.base.BaseActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Region picker, first level: the provinces of assets/regions.json. In province mode ("selecttype"
 * 0) the province goes back as "cityname"; otherwise it opens its cities (CitytActivity, with the
 * same "selecttype") and the region picked there goes back.
 */
public class CityoActivity extends BaseActivity {
    /**
     * Starts as an empty list so the adapter has something to show if the file cannot be read; a
     * successful read replaces it.
     */
    private List<Threecity> provinces = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cityt);
        ((TextView) findViewById(R.id.bar_text_title)).setText("省份");
        findViewById(R.id.bar_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The reader is closed by try-with-resources and decoded as UTF-8 for the Chinese names;
        // an IOException only shows a toast and leaves the list empty.
        try (Reader reader = new InputStreamReader(getAssets().open("regions.json"), "UTF-8")) {
            provinces = new Gson().fromJson(reader, new TypeToken<List<Threecity>>() {
            }.getType());
        } catch (IOException e) {
            toastShow("地区数据读取失败");
        }
        ListView citylv = (ListView) findViewById(R.id.citylv);
        citylv.setAdapter(new CitytAdapter(this, provinces));
        citylv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The default of -1 applies when the caller sent no "selecttype", so a missing
                // mode opens the next level rather than returning a province.
                if (getIntent().getIntExtra("selecttype", -1) == 0) {
                    setResult(1, new Intent().putExtra("cityname", provinces.get(position).getProvince()));
                    finish();
                    return;
                }
                Intent i = new Intent(CityoActivity.this, CitytActivity.class);
                // The whole tapped entry goes on as "citylist", so the next screen lists that
                // province's cities without reading the file again.
                i.putExtra("citylist", provinces.get(position));
                // The mode is forwarded as received, including -1 when absent, so the next level
                // can decide where picking stops.
                i.putExtra("selecttype", getIntent().getIntExtra("selecttype", -1));
                startActivityForResult(i, 200);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a pick (result 1) on request 200 closes this picker; pressing back in the next
        // level leaves it open so another province can be chosen.
        if (requestCode == 200 && resultCode == 1) {
            // The child's intent is returned as is, so its extras, such as "cityname", reach this
            // screen's caller.
            setResult(1, data);
            finish();
        }
    }
}
