/*
 * Lets the user choose a number of bikes with plus and minus buttons or by typing, and checks that
 * number when confirm is pressed. EditTextWatcher keeps sellingnum equal to the number in the edit
 * box and sets which buttons are enabled. The confirm button compares sellingnum with the
 * cansellnum count passed in the intent and shows a toast for each outcome.
 */
package com.norrelor.zy.ui.activity.mybike;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.MyYiQuanTransferResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.utils.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 *我的单车转赠界面
 */
public class ZhuanZengActivity extends BaseActivity {
    private ImageButton mBtnBack;
    private TextView mBtnTitle;//标题
    private EditText  sellingtv,sellingedit;
    private Button  quedingbt;
    private TextView canselltv,jiantv,jiatv;
     /**
      * Bikes the user may give, read from the cansellnum intent extra (0 if absent) and shown in
      * canselltv.
      */
     private int cansellnum = 0;
    /**
     * Chosen count; it starts at 0, which matches minus being disabled in initView.
     */
    private int sellingnum = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuan_zeng);
        cansellnum = getIntent().getIntExtra("cansellnum",0);
        // initView must run before initListener, which attaches listeners to the views that
        // initView looks up.
        initView();
        initListener();
    }
    private void initListener() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        jiatv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plus and minus only change sellingnum and write it into the box; the watcher
                // then parses the text back into sellingnum and resets the button states.
                sellingnum=sellingnum+1;
                sellingedit.setText(""+sellingnum);
            }
        });
        jiantv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minus is disabled whenever the box is empty or holds 0, so it cannot be pressed
                // at 0 to reach −1.
                sellingnum=sellingnum-1;
                sellingedit.setText(""+sellingnum);
            }
        });
        sellingedit.addTextChangedListener(new EditTextWatcher());
        quedingbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: an empty box first, then whether the count fits. With 5
                // allowed, 5 chosen takes the first branch and 6 chosen shows the shortage
                // message.
                if(TextUtils.isNullorEmpty(sellingedit.getText().toString())){
                    toastShow("请输入转让单车数量");
                }else if(cansellnum>=sellingnum){
                   toastShow(sellingtv.getText().toString());
                }else {
                    toastShow("可转让单车数量不足");
                    }
            }
        });
    }
    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        quedingbt = (Button)findViewById(R.id.yiquanzhuanrang_submit);
        jiatv= (TextView) findViewById(R.id.yiquangongzhuanrangnumtvjia);
        jiantv = (TextView) findViewById(R.id.yiquangongzhuanrangnumtvjian);
        canselltv = (TextView) findViewById(R.id.yiquankezhuanrangnumtv);
        sellingedit= (EditText) findViewById(R.id.zhuanrangedittext);
        sellingtv= (EditText) findViewById(R.id.yiquangongzhuanrangnumtv);
        canselltv.setText(cansellnum+"辆");
        mBtnTitle.setText("转赠单车");
        // Starts disabled because sellingnum starts at 0.
        jiantv.setEnabled(false);

    }
    /**
     * 转让单车
     */
    private void zhuanrang() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        params.put("count",sellingnum + "");
        showProgressDialog();
        addSubscription(apiStores.MyYiQuanTransfer(params), new ApiCallback<MyYiQuanTransferResult>() {

            @Override
            public void onSuccess(MyYiQuanTransferResult model) {
                if (model.getStatus() == 200) {
                   toastShow(model.getMessage());
                    setResult(1);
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
    /**
     * Keeps sellingnum equal to the box's number and decides which of plus and minus may be
     * pressed.
     */
    class EditTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable edt) {
            // Empty text disables both buttons and leaves sellingnum at its last value; the
            // confirm button catches the empty box on its own.
            if( TextUtils.isNullorEmpty(sellingedit.getText().toString())){
                jiantv.setEnabled(false);
                jiatv.setEnabled(false);
            }else {
                jiatv.setEnabled(true);
                // A value of 0 disables only minus, so plus stays on.
                if(Integer.parseInt(sellingedit.getText().toString()) == 0){
                    jiantv.setEnabled(false);
                }else{
                    jiantv.setEnabled(true);
                }
                sellingnum =  Integer.parseInt(sellingedit.getText().toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }


}
