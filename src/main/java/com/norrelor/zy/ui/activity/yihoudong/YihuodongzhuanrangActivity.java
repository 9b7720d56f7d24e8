/*
 * Lets the user choose how many vouchers to transfer, up to the count passed in the "cansellnum"
 * extra (0 if absent). The plus and minus buttons write the count into the text box, and a
 * TextWatcher parses it back into sellingnum, so both inputs stay in step. Confirm checks that the
 * box is not empty and that sellingnum is within cansellnum, then posts token and count. On status
 * 200 it sets result 1 and closes, and every finished request posts "yiquan3sellok" on EventBus.
 * The agreement link fetches a URL and opens it in a web screen.
 */
package com.norrelor.zy.ui.activity.yihoudong;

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
import com.norrelor.zy.entity.MyYiQuanTransferResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.activity.web.TotalWebActivity;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.utils.TextUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class YihuodongzhuanrangActivity extends BaseActivity {

    private ImageButton mBtnBack;
    private TextView mBtnTitle;

    private EditText sellingedit;
    private TextView jiantv;
    private TextView jiatv;
    private TextView sellingtv;
    private Button quedingbt;
    /**
     * cansellnum is the upper limit from the caller; sellingnum is the chosen count, kept equal to
     * the parsed text box by EditTextWatcher.
     */
    private int cansellnum = 0;
    private int sellingnum = 0;
    private TextView canselltv;
    private TextView zhouyidanchehuodongxieyi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yihuodongzhuanrang);
        cansellnum = getIntent().getIntExtra("cansellnum", 0);
        initView();
        initListener();
    }

    private void initListener() {
        zhouyidanchehuodongxieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getWZMsg();
            }
        });
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        jiatv.setOnClickListener(new View.OnClickListener() {   //增加翼券数量
            @Override
            public void onClick(View v) {
                sellingnum++;
                // setText fires afterTextChanged, which parses the new text back into sellingnum
                // and updates the minus button and the summary text.
                sellingedit.setText(sellingnum + "");
            }
        });
        jiantv.setOnClickListener(new View.OnClickListener() {//减少翼券数量
            @Override
            public void onClick(View v) {
                // The watcher disables minus whenever the count is 0, and initView disables it at
                // start, so decrementing from 0 is normally blocked.
                sellingnum--;
                sellingedit.setText(sellingnum + "");
            }
        });
        sellingedit.addTextChangedListener(new EditTextWatcher());//输入数量变化时同步转让数量
        quedingbt.setOnClickListener(new View.OnClickListener() {//确定转让按纽
            @Override
            public void onClick(View v) {
                if (TextUtils.isNullorEmpty(sellingedit.getText().toString())) {
                    toastShow("请输入转让翼券数量");
                } else {
                    // The check uses sellingnum, which the watcher keeps equal to the box; e.g.
                    // with cansellnum 5, a count of 5 is sent and 6 gives the shortage toast.
                    if (cansellnum >= sellingnum) {
                        zhuanrang();
                    } else {
                        toastShow("可转让翼券数量不足");
                    }
                }
            }
        });
    }

    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("翼券转让");
        quedingbt = (Button) findViewById(R.id.yiquanzhuanrang_submit);
        jiatv = (TextView) findViewById(R.id.yiquangongzhuanrangnumtvjia);
        jiantv = (TextView) findViewById(R.id.yiquangongzhuanrangnumtvjian);
        canselltv = (TextView) findViewById(R.id.yiquankezhuanrangnumtv);
        sellingedit = (EditText) findViewById(R.id.zhuanrangedittext);
        sellingtv = (TextView) findViewById(R.id.yiquangongzhuanrangnumtv);
        canselltv.setText(cansellnum + "张");
        // Minus starts disabled because the box starts with no count.
        jiantv.setEnabled(false);
        zhouyidanchehuodongxieyi = (TextView) findViewById(R.id.zhouyidanchehuodongxieyi);
    }
    class EditTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence chars, int start, int before, int count) {
        }

        @Override

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable edt) {

            // An empty box disables minus, keeps plus enabled and resets the count to 0.
            if (TextUtils.isNullorEmpty(sellingedit.getText().toString())) {
                jiantv.setEnabled(false);
                jiatv.setEnabled(true);
                sellingnum = 0;
                sellingtv.setText(sellingnum + "张");
            } else {
                jiatv.setEnabled(true);

                // A value of 0 disables minus, and any other value enables it.
                if (Integer.parseInt(sellingedit.getText().toString()) == 0) {
                    jiantv.setEnabled(false);
                } else {
                    jiantv.setEnabled(true);
                }
                sellingnum = Integer.parseInt(sellingedit.getText().toString());
                sellingtv.setText(sellingnum + "张");
            }
            // Moves the caret to the end after every change, including text set by the plus and
            // minus buttons.
            sellingedit.setSelection(edt.length());
        }
    }
    private void zhuanrang() {
        Map<String, String> map = new HashMap<>();
        map.put("token", preferences.getString("token", ""));
        // The count is sent as a decimal string of sellingnum, which was validated against
        // cansellnum before this call.
        map.put("count", sellingnum + "");
        showProgressDialog();
        addSubscription(apiStores.MyYiQuanTransfer(map), new ApiCallback<MyYiQuanTransferResult>() {
            @Override
            public void onSuccess(MyYiQuanTransferResult model) {
                if (model.getStatus() == 200) {
                    toastShow(model.getMessage());
                    // Result code 1 is set only on status 200, just before the screen closes.
                    setResult(1);
                    finish();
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
                // Posted from onFinish, so listeners get the event after success, server rejection
                // or failure alike.
                EventBus.getDefault().post("yiquan3sellok");
            }
        });
    }

    private void getWZMsg() {
        Map<String, String> map = new HashMap<>();
        map.put("token", preferences.getString("token", ""));
        // Type is sent as the string "7" with the token; on status 200 the response data is used
        // directly as the web page URL.
        map.put("type", 7 + "");
        showProgressDialog();
        addSubscription(apiStores.GetInformationzcxy(map), new ApiCallback<GetCodeResult>() {
            @Override
            public void onSuccess(GetCodeResult model) {
                if (model.getStatus() == 200) {
                    Intent intent = new Intent(YihuodongzhuanrangActivity.this, TotalWebActivity.class);
                    intent.putExtra("title", "翼券服务协议");
                    intent.putExtra("url", model.getData());
                    startActivity(intent);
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
}
