/*
 * Lists the strings it is given with a plain ArrayAdapter, one item_city row each, and returns the
 * tapped one as result 1 before closing.
 */
package com.norrelor.zy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * Region picker, last level: the districts in extra "citylist"; the one tapped goes back as
 * "cityname".
 */
public class Cityt3Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cityt);
        ((TextView) findViewById(R.id.bar_text_title)).setText("区县");
        findViewById(R.id.bar_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        @SuppressWarnings("unchecked")
        final ArrayList<String> areas = (ArrayList<String>) getIntent().getSerializableExtra("citylist");
        ListView citylv = (ListView) findViewById(R.id.citylv);
        citylv.setAdapter(new ArrayAdapter<>(this, R.layout.item_city, R.id.tv_itemcity_name, areas));
        citylv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                // The adapter shows this same list, so the tapped position indexes it directly.
                i.putExtra("cityname", areas.get(position));
                // Result 1 marks a pick; leaving by the back button sets no result.
                setResult(1, i);
                finish();
            }
        });
    }
}
