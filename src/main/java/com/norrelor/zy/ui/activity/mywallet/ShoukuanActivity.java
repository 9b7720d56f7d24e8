/*
 * Shows a QR code that carries the user's identity in encrypted form. onCreate joins the prefix
 * "zy" with the stored mobile, full name and head picture, separated by "@", and puts "zy" in
 * place of any missing preference. The string is encrypted with the embedded public key through
 * RSAUtils, Base64-encoded, and drawn by createQRImage into the image view. If key loading,
 * encryption or encoding throws, the exception is caught and no code is drawn. Result code 321 is
 * set before anything else, so every return from this screen reports it.
 */
package com.norrelor.zy.ui.activity.mywallet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

public class ShoukuanActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    //二维码图片的宽
    private int QR_WIDTH;
    //二维码图片的高
    private int QR_HEIGHT;
    private ImageView shoukuan_erweimaiv;
    private TextView shouquanjilu;

    /**
     * Base64 key text passed to RSAUtils.loadPublicKey in onCreate.
     */
    private static String PUCLIC_KEY="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxf9Jd7tB2T5n0BSeac2g"
     +"BH0kiJIxxzfWl9ovCt+rKX7ALQXAkB1KLiYit3600+uetqxa9+LwpMbDak4G8H7y"
     +"WLTDKTnxbfGp3dwQcujbN3VgJXQtvgH2zBt1UqhiVj78a3UuRjQQxT1Io1IuPMfT"
     +"mkkQtJQiOq68eLr21T/2X5kIoLcGKttyw66Ner+7Y6Z3rtuEgwnw/SkOGYtM8y9e"
     +"uecFnuqzEnqQIyzCgbsFXksTKhOSsLPlJtBafjr50MHCU2n/pmL+iOYmyap8jtSK"
     +"4CMlezMGqI08mMva7LccbSUKJVPS4nLLQWaBrb0QLdzwjBMBsO3gx5kWBMu5Hylt"
     +"iwIDAQAB";
    /**
     * Base64 key text passed to RSAUtils.loadPrivateKey in onCreate.
     */
    private static String PRIVATE_KEY="MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQDF/0l3u0HZPmfQ"
     +"FJ5btfQEwYYBvuLMR0rA0n2M27erbtScLjSYLNwoYeI1xbTB5383nQt51oHvnqAc"
     +"TgbipqPZzGYpNrXc7nyr3KLv8To2rXNcxN7+HkiUY7SGwZHSOueafX3MVEXLEFxo"
     +"Ui43i0AgQIN9jQW2wrx8xprWE/NsvLqvzvHy26JJcc28b8jmehip91FNXpS0MH9D"
     +"i0zqM2785dEn7kLIkxOyFPNQzpCiLdGiO4Ihx+Wx7Qj+PlxBwoUEox+vCg1E2cpD"
     +"qnyD4KntReB5GrdkpUrQg9ojniajHFgxN5MzwwtKAkSyvUMb2PFPWaNa0hWJnHGC"
     +"y7kgCH2VClHVZBWFntDWONNI1ArX2WPxuHg60OVNykorBVh4l0EGNPeuLqN5vWum"
     +"pnpamXEN6iQbKPAwtXiesMRetfrnfCVyUr/EQj0J1z9/HtVXNhR5IQbyUwvJbHO1"
     +"d8CrkodkcRCakRj/Bhg7sFqob1tWPeqMsXC6xX3bjA2J0IwfjB7kZe8iuvfA258V"
     +"RWf/P/1JabeHaOGExJJ3ldKMRzNF/+ovLIlihKxYoTTCMOis0P/IdzMtKcXqTpHU"
     +"UMsHDyqD34TY7Qz/8/gsuDNteQf82d/e8pNNyA4DwHZ9YMwahGMgN+koqqSlDdaJ"
     +"OZe7TD/UisgVG9wSs7Yq6Uw6QQ7aW6z+h42VqPc1GTXDmUG9jJBa/s+l3/zZEbvg"
     +"dONiU3eK+n5GfdKvDoXARCQqWnAVfNLL03eBkKZbHhw1ogOUJZBx28YjjOiKA9V2"
     +"U1nbQcNzAwH1bQttQg8X6ThZLMKYBtsTdpqmAc73YHiWH1kE+jNLJqHdSW5EBgUR"
     +"odqdXFUSEGMeEssd1D3Wpn+D1SREtBOL6VD4auEnhFMl3S4/6UygLWpObHheW5NG"
     +"6qtBMEa6GROBdfHfSTafpE+ukf8hgMkdEGSqB2UxHEUCchmiYXZe67NhCON4I9cB"
     +"5jVuLAqNjjFfDi+6p/DcIIRb9S2r2hasOU14ivtCch/3NO9C/DZ1tOar67jQd1sA"
     +"5f75HaKw3mGJiB1Wd15yJLRoASR3mz4MgCCSv31+Bf3uGYC7MgT68MQSJNV16/md"
     +"mSOb0r7i/rpJZ9WpAWgT6YV2R/pyxs5h8WTlNBZVnDOLhmFLZiUVvnwFmXZNqZde"
     +"p0uMyEtcf3PEx3HdAVKxxw7L+PsqUZJqJ+Cm3HplsnrnVEPM11o3x9zvHpRFNCph"
     +"8yb6UFiUaP8Wb+GvIK3rc2DyiJi7nv8VWGkCppUBEw/l1Fz4sDLrAidGj6fl4KQR"
     +"7MBXO40T3qctxAT+AYeQLQF7eOppvQ3lWBg3rt5lJ7yXXoZgfO/NMbr/Ppy5yIc0"
     +"jePiJkjR6AeB4LBz0lozVKjGBX+UbOtPDk6URXCArXZE4Xry7FLFjnFVru8JEKMQ"
     +"R1UF+xni8UIrqAlIRXU/oebLj6UxRnhJ/zUUIlbhQRPuLKc7v9qfElPk6O8q5+rW"
     +"CtPuySVnBC3n5y4iJjP20VlWHO5dw0gagHYd3J8RCb+N3vNk0GZYZDnEfv61l4x0"
     +"qV2smQeyey+fbnZ+iAk9j/1=";
    /**
     * source holds the plain text built in onCreate before it is encrypted.
     */
    private String gongyao="",source="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoukuan);
        setResult(321);
        initView();

        // If none of the three preferences is stored, source becomes "zy@zy@zy@zy".
        source="zy"+"@"+preferences.getString("mobile","zy")+"@"+
        preferences.getString("fullName","zy")+"@"+
        preferences.getString("headPicture","zy");

        try {
            PublicKey publicKey=RSAUtils.loadPublicKey(PUCLIC_KEY);
            RSAUtils.loadPrivateKey(PRIVATE_KEY);

            // getBytes uses the platform default charset, which is UTF-8 on Android, so non-ASCII
            // names are encrypted as UTF-8 bytes.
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
        // Width and height are both 200dp in pixels, so the code is square and matches the bitmap
        // built in createQRImage.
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
            // Only the back button is registered with this listener in initView. The records link
            // uses its own anonymous listener.
            case R.id.bar_btn_back:
                finish();
                break;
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
     * Encodes the text as a QR BitMatrix of QR_WIDTH by QR_HEIGHT, copies it into a
     * black-and-white ARGB_8888 bitmap and shows it. initView must already have set both sizes.
     */
    public void createQRImage(String url) {
        try {
            //判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // The UTF-8 hint controls how any non-ASCII characters are written into the code.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT,hst);

            //二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

            // Row-major copy: with QR_WIDTH 600, module (x=5, y=2) lands at index 2*600+5 = 1205.
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = Color.BLACK;
                    }else {
                        pixels[y * QR_WIDTH + x] = Color.WHITE;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,Bitmap.Config.ARGB_8888);
            // A stride of QR_WIDTH matches the row length used when filling pixels.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            shoukuan_erweimaiv.setImageBitmap(bitmap);
            shoukuan_erweimaiv.setVisibility(View.VISIBLE);

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }



    /**
     * Calls ReloadAccountInfo with the stored token and shows the progress dialog until onFinish
     * hides it, whatever the outcome. A 200 status triggers nothing further.
     */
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

}
