/*
 * Shows a list that the server returns for the stored token and type "2". The dialog opens before
 * the request, and is closed in the callback's onFinish for every outcome, unlike the two WebView
 * pages, which keep it open until loading ends. A 200 status hands the response data to a new
 * ZhinanAdapter on the ListView. Any other status, or a failure, shows a toast and leaves the list
 * empty. The back button finishes the activity.
 */
package com.norrelor.zy.ui.activity.web;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.ZhinanResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.adapter.ZhinanAdapter;
import com.norrelor.zy.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class ZhiNanActivity extends BaseActivity implements View.OnClickListener {
    // 头标题部分
    private ImageButton mBtnBack;
    private TextView mBtnTitle;

    private ListView lv_zhinan;
    /**
     * Created fresh on each successful response; null until then.
     */
    private ZhinanAdapter zhinanAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhi_nan);
        initView();
        // Called after initView because initList needs lv_zhinan to be assigned.
        getWZMsg();
    }

    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("使用指南");
        mBtnBack.setOnClickListener(ZhiNanActivity.this);
        lv_zhinan= (ListView) findViewById(R.id.tv_zhinan_msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bar_btn_back:
                finish();
                break;
        }
    }
    /**
     * 获取指南
     */
    private void getWZMsg(){
        Map<String,String> params=new HashMap<String,String>();
        // Sends the empty string when no token has been saved.
        params.put("token",preferences.getString("token",""));
        // Type "2" is sent to a different endpoint (GetInformationzn) than the agreement pages
        // use.
        params.put("type","2");
        showProgressDialog();
        addSubscription(apiStores.GetInformationzn(params), new ApiCallback<ZhinanResult>() {
            @Override public void onSuccess(ZhinanResult model) {
                // Only status 200 fills the list; other statuses show the server message and
                // nothing is bound.
                if(model.getStatus()==200){
                    initList(model);
                }else {
                    toastShow(model.getMessage());
                }
            }

            @Override public void onFailure(String msg) {
                toastShow(msg);
            }

            @Override public void onFinish() {
                // The dialog is closed here and not in each branch, so success and error paths
                // share one dismissal.
                dismissProgressDialog();
            }
        });
    }
    /**
     * Replaces any earlier adapter with one built over the response's data.
     */
    private void initList(ZhinanResult model){
        zhinanAdapter=new ZhinanAdapter(this,model.getData());
        lv_zhinan.setAdapter(zhinanAdapter);
    }
}
