/*
 * Lets the user pick a city from a serialized Threecity passed in under "citylist" and returns the
 * chosen name to the caller with result code 1. Tapping a city either returns its name at once or
 * opens Cityt3Activity with the city's areas. The "selecttype" extra decides which. When an area
 * comes back, onActivityResult returns the city and area names joined together. The tapped city's
 * name is kept in shiname between the click and that callback.
 */
package com.norrelor.zy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.Cityinfo;
import com.norrelor.zy.entity.Mycity2;
import com.norrelor.zy.entity.Threecity;
import com.norrelor.zy.ui.adapter.Cityt2Adapter;
import com.norrelor.zy.ui.adapter.CitytAdapter;
import com.norrelor.zy.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CitytActivity extends BaseActivity {
    private ListView citylv;
    private TextView mBtnTitle;
    private CitytAdapter adapter1;
    private Cityt2Adapter cityt2Adapter;
    private Mycity2 Curcity;
    private Threecity mycity;
    private String shiname;
    private ArrayList<Mycity2.CitiesBean> listcity = new ArrayList<Mycity2.CitiesBean>();
    private ArrayList<String> zuihoulist =new ArrayList<>();
    private List<Cityinfo> curCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cityt);
        citylv=(ListView) findViewById(R.id.citylv);
        // The list shows the cities of this object, and the click handler indexes back into the
        // same list by position, so both must see the same order.
        mycity= (Threecity) getIntent().getSerializableExtra("citylist");
        cityt2Adapter=new Cityt2Adapter(CitytActivity.this,(ArrayList<Threecity.CitiesBean>) mycity.getCities());
        citylv.setAdapter(cityt2Adapter);
        mBtnTitle= (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("区域");
        citylv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // shiname outlives this click so onActivityResult can prefix it to the area name
                // returned from the next screen.
                shiname=mycity.getCities().get(position).getCity();
                zuihoulist.clear();
                zuihoulist.addAll((ArrayList<String>) mycity.getCities().get(position).getAreas());
                // selecttype 1 only accepts cities that have areas and returns just the city name
                // without asking for an area; any other value drills down into the areas when
                // there are some.
                if (getIntent().getIntExtra("selecttype",0)==1){
                    if (zuihoulist!=null&&zuihoulist.size()>0){
                        Intent i=new Intent();
                        i.putExtra("cityname",shiname);
                        setResult(1,i);
                        finish();
                    }else {
                        toastShow("该城市不开放市级代理商，请选择其他城市");
                    }
                }else {
                    if (zuihoulist!=null&&zuihoulist.size()>0) {
                        Intent i=new Intent(CitytActivity.this,Cityt3Activity.class);
                        i.putExtra("citylist",zuihoulist);
                        startActivityForResult(i,200);
                    }else {
                        Intent i=new Intent();
                        i.putExtra("cityname",shiname);
                        setResult(1,i);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1 from the area screen (request 200) is handled; anything else
        // leaves this screen open so another city can be chosen.
        if (requestCode==200&&resultCode==1){
            Intent i=new Intent();
            // The names are joined with no separator, e.g. city "A" and area "B" give "AB".
            i.putExtra("cityname",shiname+data.getStringExtra("cityname"));
            setResult(1,i);
            finish();
        }
    }
}
