/*
 * Lets the user gift bikes to a friend. It reads the recipient's name and phone number and a bike
 * count, and shows the total as the count times the unit price passed in by the Intent. On confirm
 * it submits a transfer order through TransferBikeForFree, then pays with WeChat or Alipay
 * depending on paytype, which the payment rows set and which is read only when the server replies.
 * WeChat outcomes arrive as an Integer on EventBus and Alipay outcomes arrive through mHandler
 * from a worker thread. Both success paths meet in paysuccess, which opens the success screen and
 * passes its 101 result back to this screen's caller.
 */
package com.norrelor.zy.ui.activity.mybike;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.GetCodeResult;
import com.norrelor.zy.entity.PayResult;
import com.norrelor.zy.entity.YiBuyBicycleResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.activity.web.TotalWebActivity;
import com.norrelor.zy.ui.base.BaseActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;

//好友转赠
public class HaoyouZhuanzengActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView mBtnTitle;
    private ImageButton mBtnBack;
    private Button btn_succ;
    private CheckBox rbtn_loginactivity_isagree;
    private LinearLayout weixinly, zhifubaoly;
    private CheckBox cb_wx,cb_zfb;
    /**
     * Payment method code: "1" means WeChat and "2" means Alipay. It defaults to WeChat and
     * changes only in onClick and onCheckedChanged.
     */
    private String paytype="1";
    private IWXAPI api;
    private TextView gofukuan,tv_agreement;
    private EditText zhuanzengnum,zhuanzengname,zhuanzengnumtv;
    private TextView zhuanzengpricetv;
    private String name,number;
    /**
     * The bike count parsed from zhuanzengnumtv. It is 0 when the field is empty or not an
     * integer, and it is sent as the order amount.
     */
    private int zhuanzengingnum;
    private int totalnum;
    /**
     * Unit price from the launching Intent. A missing extra gives 0, so every total displays as
     * 0.00.
     */
    private double zhuanzengprice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_haoyouzhuanzeng);

        // Registration lets wxpayresult receive events. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        // The API is created without an app id. wxpay registers the id returned by the server
        // before each payment request.
        api = WXAPIFactory.createWXAPI(this,null);

        totalnum=getIntent().getIntExtra("cansellnum",0);
        zhuanzengprice=getIntent().getDoubleExtra("zhuanzengprice", 0);
        // initView must run first, because initlistener attaches listeners to the views it looks
        // up.
        initView();

        initlistener();
    }

    private void initlistener() {
        // The checkboxes themselves ignore taps. The selection changes only by tapping the
        // surrounding rows, which onClick handles.
        cb_wx.setClickable(false);
        cb_zfb.setClickable(false);
        rbtn_loginactivity_isagree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The pay button is enabled only while the agreement box is checked. Unchecking it
                // disables the button again.
                if(rbtn_loginactivity_isagree.isChecked()){
                    gofukuan.setEnabled(true);
                }else{
                    gofukuan.setEnabled(false);
                }
            }
        });
        gofukuan.setOnClickListener(this);
        weixinly.setOnClickListener(this);
        zhifubaoly.setOnClickListener(this);
        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the article of type "10" and passes the title to show on the web
                // screen.
                getWZMsg("10", "单车转赠协议");
            }
        });
    }

    private void initView() {
        tv_agreement= (TextView) findViewById(R.id.tv_agreement);
        weixinly= (LinearLayout) findViewById(R.id.weixinly);
        zhifubaoly= (LinearLayout) findViewById(R.id.zhifubaoly);
        zhuanzengnum= (EditText) findViewById(R.id.zhuanzengnum);
        zhuanzengname= (EditText) findViewById(R.id.zhuanzengname);
        zhuanzengnumtv= (EditText) findViewById(R.id.zhuanzengnumtv);
        rbtn_loginactivity_isagree = (CheckBox) findViewById(R.id.rbtn_loginactivity_isagree);
        gofukuan= (TextView) findViewById(R.id.gofukuan);
        gofukuan.setClickable(true);
        cb_wx= (CheckBox) findViewById(R.id.cb_chongzhi_wx);
        cb_zfb= (CheckBox) findViewById(R.id.cb_chongzhi_zfb);
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("好友转赠");
        mBtnBack.setOnClickListener(this);

        zhuanzengpricetv= (TextView) findViewById(R.id.zhuanzengprice);

        zhuanzengnumtv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int currentnum;
                try{
                    currentnum= Integer.parseInt(zhuanzengnumtv.getText().toString());
                }catch (NumberFormatException e){
                    e.printStackTrace();
                    currentnum=0;
                }
                zhuanzengingnum=currentnum;
                zhuanzengpricetv.setText(String.format("%.2f",zhuanzengingnum*zhuanzengprice));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.weixinly:
                cb_zfb.setChecked(false);
                cb_wx.setChecked(true);
                paytype="1";
                break;
            case R.id.zhifubaoly:
                cb_zfb.setChecked(true);
                cb_wx.setChecked(false);
                paytype="2";
                break;
            case R.id.gofukuan:
                try{
                    // Both fields fall back to an empty string if reading them throws.
                    name=zhuanzengname.getText().toString();
                }catch (Exception e){
                    e.printStackTrace();
                    name="";
                }
                try{
                    number=zhuanzengnum.getText().toString();
                }catch (Exception e){
                    e.printStackTrace();
                    number="";
                }
                // chongzhi reads name, number and zhuanzengingnum, so these must be set before it
                // is called.
                chongzhi();
                break;
            case R.id.bar_btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()){
            case R.id.cb_chongzhi_wx:
                if(b){
                    cb_zfb.setChecked(false);
                    paytype="1";
                }else{
                    cb_zfb.setChecked(true);
                    paytype="2";
                }
                break;
            case R.id.cb_chongzhi_zfb:
                if(b){
                    cb_wx.setChecked(false);
                    paytype="2";
                }else{
                    cb_wx.setChecked(true);
                    paytype="1";
                }
                break;
        }
    }

    private void wxpay(final YiBuyBicycleResult.DataBean.WeChatPayBean model) {
        // Registers the app id supplied in this order's payment data before checking whether the
        // installed app supports payment.
        api.registerApp(model.getAppId());
        //判断SDK版本是否支持支付
        boolean isPaySupported = api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        if (!isPaySupported) {
            Toast.makeText(this, "您的微信版本太低，不支持支付功能", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "获取订单中...", Toast.LENGTH_SHORT).show();
            try {
                PayReq request = new PayReq();
                request.appId = model.getAppId();
                request.partnerId = model.getPartnerId();
                request.prepayId = model.getPrepayId();
                request.packageValue = model.getPackageX();
                request.nonceStr = model.getNoncestr();
                request.timeStamp = model.getTimestamp();
                request.sign = model.getSign();
                // sendReq only hands off the request. The payment outcome arrives later as an
                // error code in wxpayresult.
                api.sendReq(request);
            } catch (Exception e) {
                Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void wxpayresult(Integer errCode){
        // An error code of 0 counts as success. Any other value shows a failure toast and leaves
        // the user on this screen.
        if(errCode==0){
            paysuccess();
        }else{
            Toast.makeText(HaoyouZhuanzengActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
        }
    }

    //支付宝支付
    private void zfbpay(final String orderinfo){
        // payV2 returns only once the payment finishes, so it runs on a new thread. Its result map
        // is posted to mHandler with what=1 so the UI work happens on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(HaoyouZhuanzengActivity.this);
                Map<String,String> result = alipay.payV2(orderinfo,true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //支付宝支付结果
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // PayResult reads the status and result out of the map returned by payV2.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus.equals("9000")) {
                        paysuccess();
                    } else {
                        Toast.makeText(HaoyouZhuanzengActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void paysuccess(){
        toastShow("转赠成功");
        // Request code 101 is matched in onActivityResult.
        Intent i =new Intent(this,ZZSuccessActivity.class);
        startActivityForResult(i,101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 101 result from the success screen is relayed. This screen then returns 101 to
        // its own caller and closes; any other result leaves it open.
        if(requestCode==101 && resultCode==101){
            setResult(101);
            finish();
        }
    }

    //提交转赠订单
    private void chongzhi() {
        Map<String, String> params = new HashMap<>();
        // An empty token is sent when none is stored in preferences.
        params.put("token", preferences.getString("token", ""));
        params.put("userName",name);
        params.put("phoneNumber", number);
        // The count is sent as a decimal string; for example, 3 becomes "3".
        params.put("amount",""+zhuanzengingnum);

        // Dismissed in onFinish, which runs for both success and failure.
        showProgressDialog();
        addSubscription(apiStores.TransferBikeForFree(params), new ApiCallback<YiBuyBicycleResult>() {
            @Override
            public void onSuccess(YiBuyBicycleResult model) {
                if (model.getStatus() == 200) {
                    // paytype is read when the response arrives, not when the button was tapped.
                    // Switching the method while waiting changes which payment starts.
                    if(paytype.equals("2")){
                        zfbpay(model.getData().getAlipay());
                    }else{
                        wxpay(model.getData().getWeChatPay());
                    }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //获取文章内容
    private void getWZMsg(String type, final String name) {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        params.put("type", type);

        showProgressDialog();
        addSubscription(apiStores.GetInformationzcxy(params), new ApiCallback<GetCodeResult>() {
            @Override
            public void onSuccess(GetCodeResult model) {
                if (model.getStatus() == 200) {
                    Intent i =new Intent(HaoyouZhuanzengActivity.this,TotalWebActivity.class);
                    i.putExtra("title",name);
                    i.putExtra("url",model.getData());
                    startActivity(i);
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
