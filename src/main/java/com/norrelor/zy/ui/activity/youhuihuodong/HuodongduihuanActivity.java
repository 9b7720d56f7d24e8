/*
 * Redeems a promo code that the user types in. The screen receives an image list from its
 * launching intent under "chong20" and sets up a code field and a submit button. Pressing the
 * button rejects an empty code; otherwise it sends the stored token and the code to
 * CheckPromoCode. When the status is 200, the screen sets result 1288, forwards the same list to
 * Buy20SuccessActivity and closes itself. Any other status, or a failed request, only shows a
 * toast, so the user can try again.
 */
package com.norrelor.zy.ui.activity.youhuihuodong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.CheckPromoCodeResult;
import com.norrelor.zy.entity.TwentyActivityResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.activity.mybike.Twentyoffer.Buy20SuccessActivity;
import com.norrelor.zy.ui.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HuodongduihuanActivity extends BaseActivity {
    private TextView mBtnTitle;
    private Button btn_lijiduihuan;
    private EditText edittextduihuanma;
    private List<TwentyActivityResult.DataBean.ImagesBean> imagesBeen=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huodongduihuan);
        initview();
    }

    private void initview() {
        // The list from the intent replaces the empty default. If the extra is absent,
        // getSerializableExtra returns null and null is forwarded later.
        imagesBeen = (List<TwentyActivityResult.DataBean.ImagesBean>) getIntent().getSerializableExtra("chong20");
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("输入兑换码");
        edittextduihuanma = (EditText) findViewById(R.id.edittextduihuanma);
        btn_lijiduihuan = (Button) findViewById(R.id.btn_lijiduihuan);
        btn_lijiduihuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is only sent when this check passes, so an empty field never reaches
                // the server.
                if (com.norrelor.zy.utils.TextUtils.isNullorEmpty(edittextduihuanma.getText().toString())){
                    toastShow("活动码不能为空");
                }else{
                    yanzhengCode();
                }

            }
        });
    }

    /*检验兑换码*/
   private void yanzhengCode(){
       Map<String, String> params = new HashMap<>();
       // If no token was ever stored, an empty string is sent in its place.
       params.put("token", preferences.getString("token",""));
       params.put("promoCode", edittextduihuanma.getText().toString());
       addSubscription(apiStores.CheckPromoCode(params),
               new ApiCallback<CheckPromoCodeResult>() {
                   @Override
                   public void onSuccess(CheckPromoCodeResult model) {
                       // Only status 200 counts as success. setResult runs before finish so that
                       // the screen which opened this one receives 1288.
                       if (model.getStatus()==200){
                           setResult(1288);
                           Intent i =new Intent(HuodongduihuanActivity.this,Buy20SuccessActivity.class);
                           i.putExtra("chong20",(Serializable)imagesBeen);
                           startActivity(i);
                           finish();
                       }else{
                           // The server's own message is shown, and the entered code stays in the
                           // field for correction.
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
