/*
 * Runs a camera-based QR scanner that pays a person found in the scanned code. Once the preview
 * surface exists, the camera starts and asks for one preview frame, and the frame is cropped and
 * decoded on a DecodeThread. A failed decode asks for another frame, so scanning continues in a
 * loop. A successful decode RSA-decrypts the Base64 text and splits it on "@" into phone, name and
 * picture URL. These go to SaomiaoSuccessfukuanActivity unless the phone is the user's own stored
 * mobile.
 */
package com.norrelor.zy.ui.activity.mywallet;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.norrelor.zy.R;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.ui.view.CaptureView2;
import com.norrelor.zy.utils.Base64Utils;
import com.norrelor.zy.utils.RSAUtils;
import com.norrelor.zy.utils.Util;
import com.norrelor.zy.zxing.CameraManager;
import com.norrelor.zy.zxing.DecodeListener;
import com.norrelor.zy.zxing.DecodeThread;
import com.norrelor.zy.zxing.LuminanceSource;
import com.norrelor.zy.zxing.PlanarYUVLuminanceSource;
import com.norrelor.zy.zxing.PreviewFrameShotListener;
import com.norrelor.zy.zxing.RGBLuminanceSource;
import com.norrelor.zy.zxing.Size;

import java.security.PrivateKey;

/**
 * Surface callbacks open and close the camera, PreviewFrameShotListener receives single frames,
 * and DecodeListener receives results that decide whether to ask for another frame.
 */
public class SaomafukuanActivity extends BaseActivity implements SurfaceHolder.Callback,
        DecodeListener,
        PreviewFrameShotListener {
    private TextView mBtnTitle;
    private SurfaceView previewSv;
    private CaptureView2 captureView;
    private CameraManager mCameraManager;
    private DecodeThread mDecodeThread;
    /**
     * Computed on the first frame only, then reused to crop every later frame.
     */
    private Rect previewFrameRect = null;
    // 是否正在识别中
    private boolean isDecoding = false;

    private static final long VIBRATE_DURATION = 200L;
    private static final long SCAN_PERIOD = 100000;
    private String shoukuanname = "";
    private String shoukuanphone = "";
    private String shoukuanpicurl = "";
    private ImageView iv_capture_openlight;
    /**
     * True means the next tap turns the light on; it flips after every tap.
     */
    private boolean kaideng = true;

    private static String PUCLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxf9Jd7tB2T5n0BSeac2g"
            + "BH0kiJIxxzfWl9ovCt+rKX7ALQXAkB1KLiYit3600+uetqxa9+LwpMbDak4G8H7y"
            + "WLTDKTnxbfGp3dwQcujbN3VgJXQtvgH2zBt1UqhiVj78a3UuRjQQxT1Io1IuPMfT"
            + "mkkQtJQiOq68eLr21T/2X5kIoLcGKttyw66Ner+7Y6Z3rtuEgwnw/SkOGYtM8y9e"
            + "uecFnuqzEnqQIyzCgbsFXksTKhOSsLPlJtBafjr50MHCU2n/pmL+iOYmyap8jtSK"
            + "4CMlezMGqI08mMva7LccbSUKJVPS4nLLQWaBrb0QLdzwjBMBsO3gx5kWBMu5Hylt"
            + "iwIDAQAB";
    /**
     * Loaded by RSAUtils.loadPrivateKey to decrypt each scanned QR text.
     */
    private static String PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQDF/0l3u0HZPmfQ"
            + "FJ5btfQEwYYBvuLMR0rA0n2M27erbtScLjSYLNwoYeI1xbTB5383nQt51oHvnqAc"
            + "TgbipqPZzGYpNrXc7nyr3KLv8To2rXNcxN7+HkiUY7SGwZHSOueafX3MVEXLEFxo"
            + "Ui43i0AgQIN9jQW2wrx8xprWE/NsvLqvzvHy26JJcc28b8jmehip91FNXpS0MH9D"
            + "i0zqM2785dEn7kLIkxOyFPNQzpCiLdGiO4Ihx+Wx7Qj+PlxBwoUEox+vCg1E2cpD"
            + "qnyD4KntReB5GrdkpUrQg9ojniajHFgxN5MzwwtKAkSyvUMb2PFPWaNa0hWJnHGC"
            + "y7kgCH2VClHVZBWFntDWONNI1ArX2WPxuHg60OVNykorBVh4l0EGNPeuLqN5vWum"
            + "pnpamXEN6iQbKPAwtXiesMRetfrnfCVyUr/EQj0J1z9/HtVXNhR5IQbyUwvJbHO1"
            + "d8CrkodkcRCakRj/Bhg7sFqob1tWPeqMsXC6xX3bjA2J0IwfjB7kZe8iuvfA258V"
            + "RWf/P/1JabeHaOGExJJ3ldKMRzNF/+ovLIlihKxYoTTCMOis0P/IdzMtKcXqTpHU"
            + "UMsHDyqD34TY7Qz/8/gsuDNteQf82d/e8pNNyA4DwHZ9YMwahGMgN+koqqSlDdaJ"
            + "OZe7TD/UisgVG9wSs7Yq6Uw6QQ7aW6z+h42VqPc1GTXDmUG9jJBa/s+l3/zZEbvg"
            + "dONiU3eK+n5GfdKvDoXARCQqWnAVfNLL03eBkKZbHhw1ogOUJZBx28YjjOiKA9V2"
            + "U1nbQcNzAwH1bQttQg8X6ThZLMKYBtsTdpqmAc73YHiWH1kE+jNLJqHdSW5EBgUR"
            + "odqdXFUSEGMeEssd1D3Wpn+D1SREtBOL6VD4auEnhFMl3S4/6UygLWpObHheW5NG"
            + "6qtBMEa6GROBdfHfSTafpE+ukf8hgMkdEGSqB2UxHEUCchmiYXZe67NhCON4I9cB"
            + "5jVuLAqNjjFfDi+6p/DcIIRb9S2r2hasOU14ivtCch/3NO9C/DZ1tOar67jQd1sA"
            + "5f75HaKw3mGJiB1Wd15yJLRoASR3mz4MgCCSv31+Bf3uGYC7MgT68MQSJNV16/md"
            + "mSOb0r7i/rpJZ9WpAWgT6YV2R/pyxs5h8WTlNBZVnDOLhmFLZiUVvnwFmXZNqZde"
            + "p0uMyEtcf3PEx3HdAVKxxw7L+PsqUZJqJ+Cm3HplsnrnVEPM11o3x9zvHpRFNCph"
            + "8yb6UFiUaP8Wb+GvIK3rc2DyiJi7nv8VWGkCppUBEw/l1Fz4sDLrAidGj6fl4KQR"
            + "7MBXO40T3qctxAT+AYeQLQF7eOppvQ3lWBg3rt5lJ7yXXoZgfO/NMbr/Ppy5yIc0"
            + "jePiJkjR6AeB4LBz0lozVKjGBX+UbOtPDk6URXCArXZE4Xry7FLFjnFVru8JEKMQ"
            + "R1UF+xni8UIrqAlIRXU/oebLj6UxRnhJ/zUUIlbhQRPuLKc7v9qfElPk6O8q5+rW"
            + "CtPuySVnBC3n5y4iJjP20VlWHO5dw0gagHYd3J8RCb+N3vNk0GZYZDnEfv61l4x0"
            + "qV2smQeyey+fbnZ+iAk9j/1=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saomafukuan);
        // initcamera registers the surface callback; the camera itself opens only once
        // surfaceCreated runs.
        initcamera();
        initview();
    }

    private void initview() {
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        iv_capture_openlight = (ImageView) findViewById(R.id.iv_capture_openlight);
        mBtnTitle.setText("扫描");
        iv_capture_openlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The light and kaideng start out of sync with no query of the camera, so the
                // first tap always calls openlight.
                if (kaideng){
                    mCameraManager.openlight();
                }else{
                    mCameraManager.closelight();
                }
                kaideng=!kaideng;
            }
        });

    }

    private void initcamera() {
        previewSv = (SurfaceView) findViewById(R.id.sv_preview);
        captureView = (CaptureView2) findViewById(R.id.cv_capture);
        previewSv.getHolder().addCallback(this);
        mCameraManager = new CameraManager(this);
        mCameraManager.setPreviewFrameShotListener(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Camera setup needs the holder, which is why it waits for this callback rather than
        // running in onCreate.
        mCameraManager.initCamera(holder);
        // If no camera is available, the user sees a toast and the screen closes, and no frame is
        // ever requested.
        if (!mCameraManager.isCameraAvailable()){
            Toast.makeText(this,"摄像头不可以用",Toast.LENGTH_SHORT).show();
            finish();
        } else {
            mCameraManager.startPreview();

            // Only asks for a frame when no decode is running, so a second frame is not requested
            // before a result arrives.
            if (!isDecoding){
                mCameraManager.requestPreviewFrameShot();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Preview stops before the pending decode is cancelled and the camera is released; any
        // exception is printed and not rethrown.
        try {
            mCameraManager.stopPreview();
            if (mDecodeThread != null){
                mDecodeThread.cancel();
            }

            mCameraManager.release();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onPreviewFrame(byte[] data, Size dataSize) {
        // Cancels any earlier decode, so only the newest DecodeThread can report back.
        if (mDecodeThread != null){
            mDecodeThread.cancel();
        }
        if (previewFrameRect == null){
            // Maps the overlay's frame rectangle into preview coordinates, using 48 dp converted
            // to pixels as the second argument.
            previewFrameRect = mCameraManager.getPreviewFrameRect(
                    captureView.getFrameRect(),
                    Util.dp2px(this, 48) );
        }
        PlanarYUVLuminanceSource luminanceSource = new PlanarYUVLuminanceSource(
                data,
                dataSize,
                previewFrameRect);
        // This activity is passed as the listener, so the result comes back through
        // onDecodeSuccess or onDecodeFailed.
        mDecodeThread = new DecodeThread( luminanceSource,this);
        isDecoding = true;
        mDecodeThread.execute();

    }

    @Override
    public void onDecodeSuccess(Result rawResult, LuminanceSource luminanceSource, Bitmap mBitmap) {
        try {
            Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
            isDecoding = false;
            // Scales each side to 100 separately, so the aspect ratio can change. For example,
            // 400x200 gives scales 0.25 and 0.5, and the result is 100x100. A 100x50 bitmap is
            // left as it is.
            if (mBitmap.getWidth() > 100 || mBitmap.getHeight() > 100) {
                Matrix matrix = new Matrix();
                matrix.postScale(100f / mBitmap.getWidth(), 100f / mBitmap.getHeight());
                Bitmap resizedBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
                mBitmap.recycle();
                mBitmap = resizedBitmap;
            }
            String resultString = rawResult.getText();
            // Stays empty if the Base64 decode or the decryption throws, so startsWith("zy") fails
            // and the retry branch runs.
            String des="";
            try {
                PrivateKey privateKey = RSAUtils.loadPrivateKey(PRIVATE_KEY);
                RSAUtils.loadPublicKey(PUCLIC_KEY);
                byte[] decryptByte = RSAUtils.decryptByPrivateKey(Base64Utils.decode(resultString),privateKey);
                des = new String(decryptByte);
            }catch (Exception e){
                e.printStackTrace();
            }
            // The expected text is "zy@phone@name@picurl". For example, "zy@p@n@u" gives phone
            // "p", name "n" and URL "u". If there are fewer than four parts, an index exception
            // reaches the outer catch.
            if (des.startsWith("zy")){//解决二维码会收款人的姓名和头像
                shoukuanphone = des.split("@")[1];
                shoukuanname = des.split("@")[2];
                shoukuanpicurl = des.split("@")[3];
                saomiaohou();
            }else{
                toastShow("未能识别此二维码,请退出重新扫描");
                isDecoding = false;
                // Asks for a new frame, so scanning resumes after an unreadable code.
                mCameraManager.requestPreviewFrameShot();
            }
        }catch (Exception e){
            // Unlike the branch above, no new frame is requested here, so scanning stops until the
            // user leaves.
            toastShow("扫描失败,请退出重新扫描");
        }
    }

    @Override
    public void onDecodeFailed(LuminanceSource luminanceSource) {
        if (luminanceSource instanceof RGBLuminanceSource){

        }
        // Clears the flag and asks for the next frame, which keeps the scan loop going.
        isDecoding = false;
        mCameraManager.requestPreviewFrameShot();
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint resultPoint) {
        // Passes the candidate point to the overlay to draw.
        captureView.addPossibleResultPoint(resultPoint);
    }

    // 处理扫描结果
    private void saomiaohou() {
        // A field equal to "zy" marks the code as not a payment code.
        if (shoukuanname.equals("zy")||shoukuanphone.equals("zy")){ //不是付款码二维码
            toastShow("二维码有误");
            finish();
        }else{
            // The stored "mobile" defaults to "zy". A phone of "zy" was already rejected above, so
            // with no stored mobile any remaining phone is accepted.
            if (!shoukuanphone.equals(preferences.getString("mobile","zy"))){  //不会和自己交易
                // finish() follows startActivity, so pressing back from the payment screen does
                // not return to the scanner.
                Intent intent = new Intent(SaomafukuanActivity.this,SaomiaoSuccessfukuanActivity.class);
                intent.putExtra("shoukuanphone",shoukuanphone);
                intent.putExtra("shoukuanname",shoukuanname);
                intent.putExtra("shoukuanpicurl",shoukuanpicurl);
                startActivity(intent);
                finish();
            }else{
                toastShow("无法和自己的账号交易翼券");
                finish();
            }
        }
    }
}
