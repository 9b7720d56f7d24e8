/*
 * Confirms the purchase of one product. It reads a quantity and a serialized product from the
 * launching Intent, then shows the title, unit price, a whole-number total and the first banner
 * image, and asks for a remark. Tapping the buy button opens a modal confirmation dialog that is
 * built once in onCreate. Confirming with a non-empty remark posts the token, product id, count
 * and remark to ConsumingYiQuan, and a status of 200 opens the success screen for a result.
 * Request code 200 is shared by the success screen and the address chooser, so onActivityResult
 * tells them apart only by result code.
 */
package com.norrelor.zy.ui.activity.mywallet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.ConsumingYiQuanResult;
import com.norrelor.zy.entity.ProduceListResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.utils.DataSingle;
import com.norrelor.zy.utils.TextUtils;
import com.norrelor.zy.utils.Util;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class ShouhuorenxinxiActivity extends BaseActivity implements View.OnClickListener {


    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private LinearLayout dontselectshouhuorenxinxi;
    private RelativeLayout selectshouhuorenxinxi;
    TextView tv_zrnumber;
    TextView tv_zrprice;
    /**
     * Quantity being bought. onCreate overwrites it from the "num" extra, which yields 0 when that
     * extra is missing, and it is later sent as ProCount.
     */
    private int zrnum = 1;
    private Button btn_gobuy;
    /**
     * Unit price copied from the product and multiplied by zrnum to get the displayed total.
     */
    private double shangpinprice = 0;

    TextView shangpinname,shangpindanjia;

    private EditText et_jvbao_note;

    private ImageView tututu;




    /**
     * Confirmation dialog, built once by settixiannewDialog and reused on every buy tap.
     */
    Dialog jubaodialog;
    ProduceListResult.DataBean myshangpin;


    /**
     * The pattern has no fraction digits, so amounts show as whole numbers rounded in
     * DecimalFormat's default HALF_EVEN mode: 37.5 becomes "38" and 2.5 becomes "2".
     */
    DecimalFormat df =new DecimalFormat("######0");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouhuorenxinxi);
        zrnum = getIntent().getIntExtra("num",0);
        myshangpin=(ProduceListResult.DataBean) getIntent().getSerializableExtra("shangpin");
        // The "shangpin" extra must be present, because calling getPrice on a null product throws
        // before any view is set up.
        shangpinprice = myshangpin.getPrice();



        // initView must run first because it assigns btn_gobuy and et_jvbao_note, which the
        // listener below and the dialog's confirm handler read.
        initView();
        settixiannewDialog();
        btn_gobuy.setOnClickListener(this);

    }

    /**
     * Both branches hide both address layouts, so either flag leaves the two panels GONE.
     */
    private void ischoose(boolean ischoose){
        if (ischoose){
            dontselectshouhuorenxinxi.setVisibility(View.GONE);
            selectshouhuorenxinxi.setVisibility(View.GONE);
        }else {
            dontselectshouhuorenxinxi.setVisibility(View.GONE);
            selectshouhuorenxinxi.setVisibility(View.GONE);
        }
    }

    private void initView() {
        dontselectshouhuorenxinxi = (LinearLayout) findViewById(R.id.dontchooseshouhuoxinxi);
        selectshouhuorenxinxi = (RelativeLayout) findViewById(R.id.haschooseshouhuoxinxi);
        selectshouhuorenxinxi.setOnClickListener(this);
        dontselectshouhuorenxinxi.setOnClickListener(this);
        ischoose(false);

        et_jvbao_note= (EditText) findViewById(R.id.et_jvbao_note);
        btn_gobuy= (Button) findViewById(R.id.btn_gobuy);

        tututu = (ImageView) findViewById(R.id.tututu);

        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("收货人信息");
        mBtnBack.setOnClickListener(this);

        tv_zrnumber = (TextView) findViewById(R.id.goumainum);
        tv_zrprice= (TextView) findViewById(R.id.goumaiprice);


        shangpinname = (TextView) findViewById(R.id.shangpinname);
        shangpindanjia = (TextView) findViewById(R.id.shangpinprice);

        // With zrnum 3 and a price of 12.5, the total of 37.5 is shown as the unit text followed
        // by "38". Turning the price into a string and parsing it back gives the same double.
        tv_zrnumber.setText("共计"+zrnum+"件");
        tv_zrprice.setText(myshangpin.getUnit()+df.format(Double.parseDouble(shangpinprice+""
        )*zrnum));

        shangpinname.setText(myshangpin.getTitle());
        shangpindanjia.setText(myshangpin.getUnit()+df.format(Double.parseDouble(shangpinprice+"")));



        // Any failure here is caught: an empty or null banner list, or a width or height that is
        // not a number. The image view is then left unsized and without a picture.
        try {

            Util.setLviewwh(tututu,
                    Double.parseDouble(
                            myshangpin.getBannars().get(0).getWidth()),
                    Double.parseDouble(
                            myshangpin.getBannars().get(0).getHeight()),
                    0.35);


            // NO_CACHE skips the memory-cache lookup and NO_STORE keeps the result out of that
            // cache, so every visit fetches the image again. The placeholder drawable shows while
            // loading and on error.
            Picasso.with(this)
                    .load(myshangpin.getBannars().get(0).getImagePath())
                    .placeholder(R.drawable.zhanweitu)
                    .error(R.drawable.zhanweitu)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .into(tututu);
        }catch (Exception e){
            e.printStackTrace();
        }






    }


    /**
     * Builds the remark confirmation dialog once. Its confirm button checks the remark and starts
     * the purchase request.
     */
    private void settixiannewDialog(){
        View view;
        view = LayoutInflater.from(this)
                .inflate(R.layout.tixiantishi_dialog, null, false);
        TextView tixiandialogquxiao=(TextView) view.findViewById(R.id.tixiandialogquxiao);
        TextView tixiandialogqueding=(TextView) view.findViewById(R.id.tixiandialogqueding);
        TextView note2=(TextView) view.findViewById(R.id.note2);
        ImageView xuzhi=(ImageView) view.findViewById(R.id.xuzhi);

        TextView notes = (TextView) view.findViewById(R.id.notes);
        xuzhi.setVisibility(View.GONE);
        note2.setText("您即将购买本商品，请确认备注信息填写已完成，购买后备注信息将不可修改。如有问题请联系客服人员。");
        // The full-screen style is then narrowed by the window width set below.
        jubaodialog=new Dialog(this, R.style.Dialog_Fullscreen);
        jubaodialog.setContentView(view,new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Together with the back-key listener, this leaves the two buttons as the only way to
        // close the dialog.
        jubaodialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = jubaodialog.getWindow();
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // The width is three quarters of the stored screen width, so 1080 pixels gives 810.
        lp.width = (int) (DataSingle.getInstance().PhoneW*0.75); // 宽度
        dialogWindow.setWindowAnimations(R.style.mypopwindow_anim_style3);
        dialogWindow.setAttributes(lp);

        tixiandialogquxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jubaodialog.dismiss();
            }
        });
        tixiandialogqueding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remark is read at tap time. A blank or whitespace-only remark shows a toast
                // and closes the dialog without sending anything.
                if (TextUtils.isNullorEmpty(et_jvbao_note.getText().toString().trim())){
                    toastShow("备注信息不能为空");
                    jubaodialog.dismiss();
                }else {
                    getfukuanMsg();
                    jubaodialog.dismiss();
                }

            }
        });


        //屏蔽返回键
        DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Only the first back event (repeat count 0) is consumed. Held-down repeats return
                // false and fall through to the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        jubaodialog.setOnKeyListener(keylistener);
    }


    /**
     * Sends the purchase. The remark is trimmed here the same way the confirm check trimmed it,
     * and a missing token goes out as an empty string.
     */
    private void getfukuanMsg() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        params.put("ProduceId", myshangpin.getproduceId()+"");
        params.put("ProCount", zrnum+"");
        params.put("Remarks", et_jvbao_note.getText().toString().trim());

        addSubscription(apiStores.ConsumingYiQuan(params), new ApiCallback<ConsumingYiQuanResult>() {
            @Override
            public void onSuccess(ConsumingYiQuanResult model) {
                // Only status 200 counts as success. Any other status shows the server message and
                // stays on this screen.
                if (model.getStatus() == 200) {

                    Intent intent=new Intent(ShouhuorenxinxiActivity.this, BuyshangpinSuccessActivity.class);

                    // The product's introduce text travels under the key "time". Request code 200
                    // routes the success screen's result back into onActivityResult.
                    intent.putExtra("time",myshangpin.getIntroduce());
                    startActivityForResult(intent,200);

                }else {
                    toastShow(model.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                toastShow(msg);
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, hiding any progress dialog shown through
                // BaseActivity.
                dismissProgressDialog();
            }
        });
    }






    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from request 200 passes 101 up to this screen's caller and closes it. The
        // two checks are independent, so a result code of 100 takes the second branch instead.
        if (requestCode==200&&resultCode==1){
            setResult(101);
            finish();
        }
        if (requestCode==200&&resultCode==100){
            setadressdata();
        }

    }

    private void setadressdata(){
        ischoose(true);
    }


    @Override
    public void onClick(View v) {

        // Built on every tap but used only by the two address cases, which reuse request code 200.
        Intent selectshouhuoxinxi=new Intent(this,ChooseaddressinfoActivity.class);
        switch (v.getId()){
            case R.id.btn_gobuy:
                jubaodialog.show();

                break;
            // Shares the finish path with the back button.
            case R.id.btn_txsuccess_ljyc:
            case R.id.bar_btn_back:
                finish();
                break;

            case R.id.dontchooseshouhuoxinxi:
                startActivityForResult(selectshouhuoxinxi,200);
                break;
            case R.id.haschooseshouhuoxinxi:
                startActivityForResult(selectshouhuoxinxi,200);
                break;

            case R.id.btn_txsuccess_detail:


                Intent intent=new Intent(ShouhuorenxinxiActivity.this, MyDetailActivity.class);
                intent.putExtra("type","13");
                startActivity(intent);

                break;
        }
    }

}
