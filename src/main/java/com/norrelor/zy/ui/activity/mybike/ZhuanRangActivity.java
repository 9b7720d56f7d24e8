/*
 * Lets the user pick how many bikes to put up for transfer and sends that count to the server. The
 * count lives in zrnum and changes in three ways: the minus button, the plus button, and typing in
 * et_numbershow through the TextWatcher. Each change redraws the count label and the total price,
 * which is bicyclePrice times zrnum. The confirm button opens a dialog, and only that dialog's
 * confirm choice calls getMsg. On a 200 status the screen lowers its available count, reports
 * result 1 to its caller and opens ZRSuccessActivity, then closes itself when that screen returns
 * result 1.
 */
package com.norrelor.zy.ui.activity.mybike;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.GetCodeResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.ui.view.CustomerDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的单车转让界面
 */
public class ZhuanRangActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_jia, tv_jian, tv_zrprice, tv_totalnum, tv_zrnumber;
    private EditText et_numbershow;
    private Button btn_zr;
    private Dialog zrdialog;
    /**
     * Chosen count; it starts at 1 so the price set in initView is the price of one bike.
     */
    private int zrnum = 1;
    /**
     * Bikes available to transfer, read from the zrnum intent extra (0 if absent) and lowered
     * after each successful transfer.
     */
    private int zrtotalnum;
    /**
     * Unit price kept as a string from preferences and parsed with Double.parseDouble each time a
     * total is drawn; the default "0" makes every total 0.00.
     */
    private String bicyclePrice;
    /**
     * Formats totals with at least one integer digit and exactly two decimals, so 12.5 times 3
     * gives 37.5, shown as 37.50.
     */
    DecimalFormat df = new DecimalFormat("######0.00");
    private ImageButton mBtnBack;
    private TextView mBtnTitle;//标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuan_rang);
        zrtotalnum = getIntent().getIntExtra("zrnum", 0);
        bicyclePrice = preferences.getString("bicyclePrice", "0");
        initView();
    }

    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("转让单车");
        mBtnBack.setOnClickListener(this);
        tv_totalnum = (TextView) findViewById(R.id.tv_zrbike_num);
        tv_totalnum.setText("请输入要转让的单车数量(可转让单车" + zrtotalnum + "辆)");
        tv_jian = (TextView) findViewById(R.id.tv_zr_jian);
        tv_jian.setOnClickListener(this);
        tv_jia = (TextView) findViewById(R.id.tv_zr_jia);
        tv_jia.setOnClickListener(this);
        et_numbershow = (EditText) findViewById(R.id.et_zr_numshow);
        tv_zrnumber = (TextView) findViewById(R.id.tv_zr_zrnumber);
        tv_zrprice = (TextView) findViewById(R.id.tv_zr_zrprice);
        // Initial total for zrnum of 1, so it equals the unit price; a stored price of "8" shows
        // 8.00元.
        tv_zrprice.setText(df.format(Double.parseDouble(bicyclePrice) * zrnum) + "元");
        btn_zr = (Button) findViewById(R.id.btn_mybike_buy);
        btn_zr.setOnClickListener(this);
        et_numbershow.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (et_numbershow.getText().toString().length() < 1) {
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text or a value below zero counts as zero: minus is disabled and the total
                // becomes 0.00元. The length check comes first, so parseInt never sees an empty
                // string.
                if (et_numbershow.getText().toString().length() < 1||Integer.parseInt(et_numbershow.getText().toString())<0) {
                    tv_jian.setEnabled(false);
                    zrnum = 0;
                    et_numbershow.setSelection(s.length());
                    tv_zrnumber.setText(zrnum + "辆");
                    tv_zrprice.setText(df.format(Double.parseDouble(bicyclePrice) * zrnum) + "元");
                } else {
                    // Any non-negative number turns both buttons back on, then minus is turned off
                    // again if the value is 0.
                    tv_jia.setEnabled(true);
                    tv_jian.setEnabled(true);
                    // Typed text becomes the new count. This also runs when the buttons call
                    // setText, which parses back the value they just wrote.
                    zrnum = Integer.parseInt(et_numbershow.getText().toString());
                    if (zrnum == 0) {
                        tv_jian.setEnabled(false);
                    }
                    et_numbershow.setSelection(s.length());
                    tv_zrnumber.setText(zrnum + "辆");
                    tv_zrprice.setText(df.format(Double.parseDouble(bicyclePrice) * zrnum) + "元");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_zr_jian:
                // At zero the press only disables the button, so minus never takes the count below
                // zero.
                if (zrnum == 0) {
                    tv_jian.setEnabled(false);
                } else {
                    zrnum--;
                    // setText fires afterTextChanged, which parses the same value back into zrnum
                    // and redraws both labels; the lines below then redraw them again with the
                    // same numbers.
                    et_numbershow.setText("" + zrnum);
                    et_numbershow.setSelection(et_numbershow.getText().toString().length());
                    tv_zrnumber.setText(zrnum + "辆");
                    tv_zrprice.setText(df.format(Double.parseDouble(bicyclePrice) * zrnum) + "元");
                }
                break;
            case R.id.tv_zr_jia:
                // Raises the count by one; going from 2 to 3 with a unit price of 10 shows 3辆 and
                // 30.00元.
                zrnum++;
                et_numbershow.setText("" + zrnum);
                et_numbershow.setSelection(et_numbershow.getText().toString().length());
                tv_zrnumber.setText(zrnum + "辆");
                tv_zrprice.setText(df.format(Double.parseDouble(bicyclePrice) * zrnum) + "元");
                break;
            // 确认转让
            case R.id.btn_mybike_buy:
                // Only the dialog's delete-id button starts the request, and cancel just closes
                // the dialog. zrdialog must be assigned before the listener runs, because the
                // listener dismisses the dialog through this field.
                zrdialog = CustomerDialog.createDeletaDialog(this, "您确定要转让到二手车市场吗？\n" +
                        "\n" +
                        "转让中的单车将无法获取单车收益.", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_deletedialog_cancle:
                                zrdialog.dismiss();
                                break;
                            case R.id.tv_deletedialog_delete:
                                zrdialog.dismiss();
                                getMsg();
                                break;
                        }
                    }
                });
                zrdialog.show();
                break;
            case R.id.bar_btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 转让成功页返回后关闭本页
        if (requestCode == 10010 && resultCode == 1) {
            finish();
        }
    }

    /**
     * 转让
     */
    private void getMsg() {
        // Sends the session token and the current zrnum as the amount, which is whatever the
        // buttons or typing last set.
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        params.put("amount", zrnum + "");
        showProgressDialog();
        addSubscription(apiStores.TransferBicycle(params), new ApiCallback<GetCodeResult>() {
            @Override
            public void onSuccess(GetCodeResult model) {
                // Only status 200 counts as success; any other status shows the server's message
                // and leaves the count and screen as they were.
                if (model.getStatus() == 200) {
                    // Result 1 tells the screen that opened this one that bikes were transferred.
                    setResult(1);
                    // The available count is lowered on the device without asking the server
                    // again: 5 available and 2 sent leaves 5 − 2 = 3 in the label.
                    zrtotalnum = zrtotalnum - zrnum;
                    tv_totalnum.setText("请输入要转让的单车数量(可转让单车" + zrtotalnum + "辆)");
                    // Request code 10010 ties the success screen to onActivityResult, which closes
                    // this screen when that screen returns result 1.
                    startActivityForResult(new Intent(ZhuanRangActivity.this, ZRSuccessActivity.class)
                            , 10010);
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
                // Closes the progress dialog opened just before the request.
                dismissProgressDialog();
            }
        });
    }
}
