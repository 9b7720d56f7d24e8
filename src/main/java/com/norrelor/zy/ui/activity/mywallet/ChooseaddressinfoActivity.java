/*
 * Shows a city row and a save button. Tapping the row opens CityoActivity with request code 200,
 * and a reply with result code 1 puts its cityname extra into the row. The back image shows a
 * toast and finishes without setting a result, while save sets result 100 and finishes.
 */
package com.norrelor.zy.ui.activity.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.ui.activity.CityoActivity;
import com.norrelor.zy.ui.base.BaseActivity;

public class ChooseaddressinfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView fanhui;
    private TextView baocunshouhuoxinxi;
    /**
     * Holds the last city returned by CityoActivity; stays empty until one comes back.
     */
    private String citystr = "";
    /**
     * Nothing in this class changes the value 2, so a tap on the city row always takes the last
     * branch in onClick.
     */
    private int selecttype = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooseaddress);
        initView();
        initlistener();
    }

    private void initlistener() {
        baocunshouhuoxinxi.setOnClickListener(this);
        fanhui.setOnClickListener(this);
        findViewById(R.id.dailicitytv).setOnClickListener(this);
    }

    private void initView() {
        baocunshouhuoxinxi = (TextView) findViewById(R.id.baocunshouhuoxinxi);
        fanhui = (ImageView) findViewById(R.id.fanhui);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: request code 200 marks the city picker's reply and result code 1
        // means a city was returned.
        if (requestCode == 200 && resultCode == 1) {
            citystr = data.getStringExtra("cityname");
            ((TextView) findViewById(R.id.dailicitytv)).setText(citystr);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fanhui:
                toastShow("未保存");
                finish();
                break;
            case R.id.dailicitytv:

                // Values 0 and 1 pass selecttype to CityoActivity as an extra; any other value
                // launches it with no extra.
                if (selecttype == 0) {
                    Intent i = new Intent(this, CityoActivity.class);
                    i.putExtra("selecttype", selecttype);
                    startActivityForResult(i, 200);
                } else if (selecttype == 1) {
                    Intent i = new Intent(this, CityoActivity.class);
                    i.putExtra("selecttype", selecttype);
                    startActivityForResult(i, 200);

                } else {
                    Intent i = new Intent(this, CityoActivity.class);
                    startActivityForResult(i, 200);
                }

                break;
            case R.id.baocunshouhuoxinxi:
                toastShow("保存成功");
                setResult(100);
                finish();
                break;
        }
    }
}
