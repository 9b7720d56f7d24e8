/*
 * Shows a friend-transfer guide with the transfer price from the intent and opens the transfer
 * screen, passing on the sellable count and price. The result is set to 1 at creation, so the
 * caller gets 1 even when the user only backs out. When the transfer screen returns 101 for
 * request 302, this screen closes as well.
 */
package com.norrelor.zy.ui.activity.mybike;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.ui.base.BaseActivity;

public class FirstZhuanzengActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private Button btn_succ;
    private TextView gozhuanrang;
    private int totalnum;
    private TextView jiaochengprice;
    private double zhuanzengprice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firstzhuanzeng);
        // Missing extras default to a count of 0 and a price of 0.
        totalnum=getIntent().getIntExtra("cansellnum",0);
        zhuanzengprice=getIntent().getDoubleExtra("zhuanzengprice",0);
        initView();
        setResult(1);

    }

    /**
     * 初始化控件
     */
    private void initView() {
        jiaochengprice= (TextView) findViewById(R.id.jiaochengprice);
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("好友转赠教程");
        gozhuanrang = (TextView) findViewById(R.id.gozhuanrang);
        mBtnBack.setOnClickListener(this);
        gozhuanrang.setOnClickListener(this);
        // A double prints with a decimal point, so a price of 5 shows as "5.0".
        jiaochengprice.setText(zhuanzengprice+"");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gozhuanrang:
                Intent intent3=new Intent(this,HaoyouZhuanzengActivity.class);
                intent3.putExtra("cansellnum",totalnum);
                intent3.putExtra("zhuanzengprice",zhuanzengprice);
                // 302 identifies this request when its result comes back in onActivityResult.
                startActivityForResult(intent3,302);

                break;
            case R.id.bar_btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code leaves this screen open.
        if(requestCode==302&&resultCode==101){
            setResult(1);
            finish();
        }
    }
}
