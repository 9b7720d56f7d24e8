/*
 * Fetches a page address from the server with the stored token and type "4", then loads that
 * address in a WebView. The loading dialog opens before the request. A failure or any status other
 * than 200 shows a toast and closes the dialog. On success the dialog closes only when the WebView
 * reports progress of 100. The back button in the title bar finishes the activity.
 */
package com.norrelor.zy.ui.activity.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.GetCodeResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class XieyiActivity extends BaseActivity implements View.OnClickListener {
    // 头标题部分
    private ImageButton mBtnBack;
    private TextView mBtnTitle;

    /**
     * Stays unconfigured until the URL arrives; initWV sets it up and loads the page.
     */
    private WebView tv_xieyi;
    /**
     * Set from the response data on a 200 status and read only by initWV, so it is null before
     * then.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xieyi);
        initView();
        // Runs after initView so that the WebView field is assigned before any callback reaches
        // initWV.
        getWZMsg();
    }

    /**
     * 初始化
     */
    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("用户注册协议");
        mBtnBack.setOnClickListener(XieyiActivity.this);
        tv_xieyi= (WebView) findViewById(R.id.tv_xieyi_msg);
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
     * 获取网址
     */
    private void getWZMsg(){
        Map<String,String> params=new HashMap<String,String>();
        // A missing saved token is sent as the empty string given as the default.
        params.put("token",preferences.getString("token",""));
        // Type "4" selects this page's address; RGSMActivity uses the same endpoint with "5".
        params.put("type","4");
        // On success the dialog stays up until the page reports full progress, because onFinish
        // below leaves it alone; a failure closes it at once.
        showProgressDialog();
        addSubscription(apiStores.GetInformationzcxy(params), new ApiCallback<GetCodeResult>() {
            @Override public void onSuccess(GetCodeResult model) {
                // Only a 200 status is accepted; other statuses leave url unset and show the
                // message from the server.
                if(model.getStatus()==200){
                    url=model.getData();
                    initWV();
                }else {
                    toastShow(model.getMessage());
                    dismissProgressDialog();
                }
            }

            @Override public void onFailure(String msg) {
                toastShow(msg);
                dismissProgressDialog();
            }

            @Override public void onFinish() {
            }
        });
    }
    /**
     * 设置网页
     */
    private void initWV(){
        WebSettings webSettings = tv_xieyi.getSettings();
        // Every setting is made before loadUrl at the end of this method, so the first load
        // already uses them.
        webSettings.setJavaScriptEnabled(true);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        // 关闭内置缩放控件
        webSettings.setBuiltInZoomControls(false);
        //设置支持数据库存储
        webSettings.setDatabaseEnabled(true);
        //设置支持DomStorage
        webSettings.setDomStorageEnabled(true);
        //设置可以支持定位
        webSettings.setGeolocationEnabled(true);
        tv_xieyi.setWebChromeClient(new WebChromeClient(){
            //监听加载网页进度
            @Override public void onProgressChanged(WebView view, int newProgress) {
                // Holding the dialog until progress reaches 100 keeps it up while the page is
                // still partly loaded.
                if(newProgress>=100){
                    dismissProgressDialog();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // 加载路径
        tv_xieyi.loadUrl(url);
    }
}
