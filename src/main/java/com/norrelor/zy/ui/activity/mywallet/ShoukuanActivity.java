package com.norrelor.zy.ui.activity.mywallet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.LoginResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.utils.Base64Utils;
import com.norrelor.zy.utils.RSAUtils;
import com.norrelor.zy.utils.Util;

import java.security.PublicKey;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Shows a coupon-receiving QR code. Its payload is built from stored user fields, RSA-encrypted
 * with the public key below and Base64-encoded.
 */
public class ShoukuanActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    //二维码图片的宽
    private int QR_WIDTH;
    //二维码图片的高
    private int QR_HEIGHT;
    private ImageView shoukuan_erweimaiv;
    private TextView shouquanjilu;

    private static String PUCLIC_KEY="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCrINgjK0/MQLHrFCS9E+VjVWAS "
     +"L6RG8mY+PuvuUGuaRCGNupp39qHgBC1Bzf+eSGLDrWSiYti8b1cvIgvJWiCFDGaN "
     +"wzVMs/tSL8QIK1jYLt/vMr4c8O+mmxWmU9hqHLBZnpnslf8ik7AR9ppkrYHuPBxl "
     +"PH0y2e7utbnAYvkoZwIDAQAB";
    private static String PRIVATE_KEY="YOUR_RSA_PRIVATE_KEY";
    private String gongyao="",source="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoukuan);
        initView();

        // Any missing preference falls back to "zy", so the payload always has four fields joined
        // by "@", starting with "zy".
        source="zy"+"@"+preferences.getString("mobile","zy")+"@"+
        preferences.getString("fullName","zy")+"@"+
        preferences.getString("headPicture","zy");

        // A failure while loading keys or encrypting is caught and logged. In that case no QR code
        // is drawn and the image view keeps its layout state.
        try {
            PublicKey publicKey=RSAUtils.loadPublicKey(PUCLIC_KEY);
            RSAUtils.loadPrivateKey(PRIVATE_KEY);

            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            byte[] encryptByte=RSAUtils.encryptByPublicKey(source.getBytes(),publicKey);

            String afterencrypt= Base64Utils.encode(encryptByte);

            Log.e("onCreate1: ", afterencrypt );
            createQRImage(afterencrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        shouquanjilu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(ShoukuanActivity.this,MyDetailActivity.class);
                i.putExtra("type","30");
                startActivity(i);
            }
        });

    }

    private void initView() {
        // The QR size is 200 dp converted to pixels. It must be set before createQRImage runs,
        // which is why onCreate calls initView first.
        QR_WIDTH = Util.dp2px(this, 200);
        QR_HEIGHT = Util.dp2px(this, 200);
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("二维码收券");
        mBtnBack.setOnClickListener(this);

        shoukuan_erweimaiv = (ImageView) findViewById(R.id.shoukuan_erweimaiv);
        shouquanjilu= (TextView) findViewById(R.id.shouquanjilu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_txsuccess_detail:


                Intent intent=new Intent(ShoukuanActivity.this, MyDetailActivity.class);
                intent.putExtra("type","13");
                startActivity(intent);

                break;
    }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Null or empty input returns without touching the image view.
     */
    public void createQRImage(String url) {
        try {
            //判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT,hst);

            //二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (matrix.get(x, y)) {
                        // Rows are laid out one after another. With a width of 400, the pixel at
                        // (x=3, y=2) is stored at index 2*400+3 = 803. Set bits become opaque
                        // black and all others opaque white.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    }else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            shoukuan_erweimaiv.setImageBitmap(bitmap);
            shoukuan_erweimaiv.setVisibility(View.VISIBLE);

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }



    private void getMsg() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        showProgressDialog();
        addSubscription(apiStores.ReloadAccountInfo(params), new ApiCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult model) {
                if (model.getStatus() == 200) {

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
    protected void onPause() {
        setResult(321);
        super.onPause();
    }
}
