/*
 * Runs a camera scan screen whose decoded QR text leads either to unlocking a Bluetooth bike lock
 * or to a payment screen. Preview frames go through CameraManager into a DecodeThread, and the
 * result comes back to onDecodeSuccess or onDecodeFailed, which asks for the next frame. A lock
 * plate, scanned or typed in, is sent to the server for the lock's MAC address. The Bluetooth LE
 * scan then looks for that device, LockService connects and opens the lock, and the server is told
 * of the unlock. While this runs, two handlers drive the progress popup: a slow one that ends in a
 * timeout, and a fast one that finishes once the server reply is in.
 */
package com.norrelor.zy.ui.activity.zxingabout;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.GetCodeResult;
import com.norrelor.zy.entity.KaiSuoResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.receiver.LanyaBR;
import com.norrelor.zy.service.LockService;
import com.norrelor.zy.ui.activity.mywallet.SaomiaoSuccessfukuanActivity;
import com.norrelor.zy.ui.activity.redwallet.ScanrwActivity;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.ui.view.CaptureView;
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

import de.greenrobot.event.EventBus;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TongyongSaomaActivity extends BaseActivity implements SurfaceHolder.Callback, DecodeListener, PreviewFrameShotListener,LanyaBR.BRInteraction {
    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_BITMAP = "bitmap";

    private SurfaceView previewSv;
    private CaptureView captureView;
    private CameraManager mCameraManager;
    /**
     * Crop rectangle in preview coordinates, computed on the first frame and then reused for every
     * later frame.
     */
    private Rect previewFrameRect = null;
    /**
     * True while a DecodeThread is running, so surfaceCreated does not ask for a second frame on
     * top of it.
     */
    private boolean isDecoding = false;
    private DecodeThread mDecodeThread;
    private TextView mBtnTitle;
    private boolean islightopen;
    private TextView tv_lightmsg;
    private ImageView iv_light;
    private ImageView iv_capture_openlight;
    private String shoukuanname = "";
    private String shoukuanphone = "";
    private String shoukuanpicurl = "";
    private boolean kaideng = true;
    private ImageView iv_input;
    /**
     * Starts as the rejected type, so cansaomiao ignores Bluetooth state changes until a lock
     * plate has been scanned or typed in.
     */
    private int saomiaotype = TYPE_SCANRESURN_FALS;//1代表蓝牙锁,2代表付收款,3非法扫码
    private static final int TYPE_SCANRESURN_LANYA = 1;
    private static final int TYPE_SCANRESURN_FUKUANSHOUKUAN = 2;
    private static final int TYPE_SCANRESURN_FALS = 3;
    private String devId = "";
    // 公钥
    private static String PUCLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxf9Jd7tB2T5n0BSeac2g"
            + "BH0kiJIxxzfWl9ovCt+rKX7ALQXAkB1KLiYit3600+uetqxa9+LwpMbDak4G8H7y"
            + "WLTDKTnxbfGp3dwQcujbN3VgJXQtvgH2zBt1UqhiVj78a3UuRjQQxT1Io1IuPMfT"
            + "mkkQtJQiOq68eLr21T/2X5kIoLcGKttyw66Ner+7Y6Z3rtuEgwnw/SkOGYtM8y9e"
            + "uecFnuqzEnqQIyzCgbsFXksTKhOSsLPlJtBafjr50MHCU2n/pmL+iOYmyap8jtSK"
            + "4CMlezMGqI08mMva7LccbSUKJVPS4nLLQWaBrb0QLdzwjBMBsO3gx5kWBMu5Hylt"
            + "iwIDAQAB";
    // 私钥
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
    private Button qukaiqilanya;
    private RelativeLayout lanyameikaishihouly;
    private static final int REQUEST_ENABLE_BT = 1;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Guards tzfuq so the server is told of an unlock at most once per screen.
     */
    private boolean hastongzhi=true;
    private boolean ishongbaoche=false;
    private ProgressBar mprogress;
    private TextView jindutv;
    private LinearLayout root_layout;
    private PopupWindow window=null;
    /**
     * Shared progress percentage for both popup handlers; cansaomiao restores the bar from it when
     * the popup is shown again.
     */
    private int jindu=0;
    private String jindutxt="开锁中  0%";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        initcamera();
        initview();
        setPopwindow();

        // The receiver reports Bluetooth on/off through setText, which lets the screen resume or
        // pause the unlock flow when the user toggles Bluetooth.
        lanyaBR=new LanyaBR();
        // mHandler must exist before scanLeDevice runs, because that method posts the delayed scan
        // stop on it.
        mHandler = new Handler();
        registerReceiver(lanyaBR, makeFilter());
        lanyaBR.setBRInteractionListener(this);
        bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    //设置蓝牙回调返回的蓝牙状态
    private IntentFilter makeFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return filter;
    }

    @Override
    public void setText(String content) {
        // Only the two exact strings from the receiver have an effect; any other content is
        // ignored.
        if (content.equals("开启了")) {
            cansaomiao(true);
        } else if (content.equals("关闭了")) {
            cansaomiao(false);
        }
    }

    /**
     * Has an effect only in lock mode. When Bluetooth is on, it hides the enable-Bluetooth prompt,
     * shows the progress popup at its stored percentage, starts the timeout ticks and starts the
     * LE scan. When Bluetooth is off, it shows the prompt again.
     */
    private void cansaomiao(boolean iscan) {
        if (saomiaotype == 1) {
            if (iscan) {
                lanyameikaishihouly.setVisibility(View.GONE);
                window.showAtLocation(root_layout, Gravity.BOTTOM, 0, 0);
                mprogress.setProgress(jindu);
                jindutv.setText(jindutxt);
                mUnlockWaitHandler.sendEmptyMessage(0);
                scanLeDevice(true);
            } else {
                lanyameikaishihouly.setVisibility(View.VISIBLE);
            }
        }
    }
    private void initview(){
        lanyameikaishihouly = (RelativeLayout) findViewById(R.id.lanyameikaishihouly);
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        iv_capture_openlight = (ImageView) findViewById(R.id.iv_capture_openlight);
        mBtnTitle.setText("扫描");
        iv_capture_openlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kaideng) {
                    mCameraManager.openlight();
                } else {
                    mCameraManager.closelight();
                }
                kaideng = !kaideng;
            }
        });

        qukaiqilanya = (Button) findViewById(R.id.qukaiqilanya);
        qukaiqilanya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the system to turn Bluetooth on; the state change itself comes back through
                // the receiver, not through onActivityResult.
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            }
        });

        tv_lightmsg = (TextView) findViewById(R.id.tv_capture_lightmsg);
        iv_light = (ImageView) findViewById(R.id.iv_capture_openlight);
        iv_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks for a camera flash before toggling; islightopen tracks the torch state
                // and keeps the label text in step with it.
                boolean hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
                if (!hasFlash) {
                    toastShow("当前设备没有闪光灯!");
                } else {
                    if (islightopen) {
                        tv_lightmsg.setText("打开手电");
                        islightopen = false;
                        mCameraManager.closelight();
                    } else {
                        tv_lightmsg.setText("关闭手电");
                        islightopen = true;
                        mCameraManager.openlight();
                    }
                }

            }
        });

        iv_input = (ImageView) findViewById(R.id.iv_capture_input);
        iv_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //扫描车牌模块
                saomiaotype=TYPE_SCANRESURN_LANYA;
                Intent intent = new Intent(TongyongSaomaActivity.this, BikeNumberInputActivity.class);
                startActivityForResult(intent, 500);
            }
        });
    }
    /**
     * Registers this activity as the surface callback and frame listener; nothing happens with the
     * camera until the surface exists and surfaceCreated runs.
     */
    private void initcamera(){
        previewSv = (SurfaceView) findViewById(R.id.sv_preview);
        captureView = (CaptureView) findViewById(R.id.cv_capture);
        previewSv.getHolder().addCallback(this);// 把这个类作为参数传进去了，说明这个类实现了 类SurfaceHolder.Callback的方法
        mCameraManager = new CameraManager(this);
        mCameraManager.setPreviewFrameShotListener(this);// 把这个类作为参数传进去了，说明这个类实现了 类PreviewFrameShotListener的方法
        // 让这个类实现DecodeListener的方法onDecodeSuccess和onDecodeFailed
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // If the camera cannot be opened, the screen closes. Otherwise preview starts and one
        // frame is requested, which arrives in onPreviewFrame.
        mCameraManager.initCamera(holder);
        if (!mCameraManager.isCameraAvailable()) {
            Toast.makeText(TongyongSaomaActivity.this, "摄像头不可以用", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            mCameraManager.startPreview();
            if (!isDecoding) {
                // 开始预览并解码
                mCameraManager.requestPreviewFrameShot();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops preview, cancels any running decode and releases the camera in that order;
        // failures are only logged, so teardown never throws out of the callback.
        try {
            mCameraManager.stopPreview();
            if (mDecodeThread != null) {
                mDecodeThread.cancel();
            }
            mCameraManager.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onPreviewFrame(byte[] data, Size dataSize) {
        // Cancels any earlier decode first, so at most one DecodeThread works on a frame at a
        // time.
        if (mDecodeThread != null) {
            mDecodeThread.cancel();
        }
        if (previewFrameRect == null) {
            // Maps the on-screen capture frame into preview coordinates with a 48dp value; this is
            // computed once and cached.
            previewFrameRect = mCameraManager.getPreviewFrameRect(captureView.getFrameRect(), Util.dp2px(this, 48));
        }
        PlanarYUVLuminanceSource luminanceSource = new PlanarYUVLuminanceSource(data, dataSize, previewFrameRect);
        mDecodeThread = new DecodeThread(luminanceSource, this);
        isDecoding = true;
        mDecodeThread.execute();
    }

    @Override
    public void onDecodeSuccess(Result result, LuminanceSource source, Bitmap bitmap) {
        try {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // A 200 ms vibration confirms a decode.
            vibrator.vibrate(200);

            isDecoding = false;

            if (bitmap.getWidth() > 100 || bitmap.getHeight() > 100) {
                Matrix matrix = new Matrix();
                matrix.postScale((float) 100 / bitmap.getWidth(), (float) 100 / bitmap.getHeight());
                Bitmap scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
                bitmap.recycle();
            }

            //对二维码进行处理
            String resultString = result.getText();
            //通过截取解析出来二维码最后十位
            try {
                // Takes the last ten characters as the possible plate. For example, text ending in
                // "3110000123" gives devId "3110000123" and lock mode. Text shorter than ten
                // characters throws here; the exception is caught, and decoding falls through to
                // the RSA path.
                String msg = resultString.substring(resultString.length() - 10);
                //最后十位以311开头则为车牌号
                if (msg.startsWith("311")) {
                    saomiaotype=TYPE_SCANRESURN_LANYA;
                    devId = msg;
                    // Returning inside the try still runs the finally block, so saomiaohou goes on
                    // to fetch the lock's MAC.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String jiemi = "";
            try {
                // Any text that is not a plate is treated as Base64 RSA ciphertext. If decoding or
                // decryption fails, jiemi stays empty and the code counts it as unrecognised.
                PrivateKey privateKey = RSAUtils.loadPrivateKey(PRIVATE_KEY);
                PublicKey key = RSAUtils.loadPublicKey(PUCLIC_KEY);
                byte[] decodedData = RSAUtils.decryptByPrivateKey(Base64Utils.decode(resultString), privateKey);
                jiemi = new String(decodedData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                //收款
                if (jiemi.startsWith("zy")) {
                    // The decrypted payment text is split on "@" into prefix, phone, name and
                    // picture URL. With fewer than four fields, an index exception is caught after
                    // the earlier fields are already set, and saomiaotype keeps its previous
                    // value.
                    shoukuanphone = jiemi.split("@")[1];
                    shoukuanname = jiemi.split("@")[2];
                    shoukuanpicurl = jiemi.split("@")[3];
                    saomiaotype=TYPE_SCANRESURN_FUKUANSHOUKUAN;
                    return;
                } else {
                    // For unrecognised codes the screen keeps scanning: the flag is set again and
                    // a fresh frame is requested.
                    toastShow("不能识别此类型二维码");
                    isDecoding = true;
                    mCameraManager.requestPreviewFrameShot();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Any other failure during handling closes the screen. The finally block still runs
            // saomiaohou with whatever type was set.
            toastShow("扫描失败,请退出重新扫描");
            finish();
        }finally {
            saomiaohou();
        }

    }

    @Override
    public void onDecodeFailed(LuminanceSource source) {
        if (source instanceof RGBLuminanceSource) {

        }
        // A failed decode loops straight back into a new frame request, so scanning goes on until
        // a code is read.
        isDecoding = false;
        // 当解析失败后继续进行解析
        mCameraManager.requestPreviewFrameShot();
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        captureView.addPossibleResultPoint(point);
    }
    /**
     * Resets the found-device list, then asks the server for the MAC bound to the plate, using the
     * stored login token.
     */
    private void getMac(String deviceId){
        mLeDevices = new ArrayList<BluetoothDevice>();
        Map<String,String> params=new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        params.put("plateNumber",deviceId);
        addSubscription(apiStores.GetMac(params), new ApiCallback<GetCodeResult>() {
            @Override
            public void onSuccess(GetCodeResult model) {
                if (model.getStatus()==200){
                    mac=model.getData();
                    StringBuilder sb = new StringBuilder(mac);
                    // The server returns twelve hex digits with no separators. Colons are inserted
                    // from the right so the earlier indices stay valid: "AABBCCDDEEFF" becomes
                    // "AABBCCDDEE:FF", then "AABBCCDD:EE:FF", and finally "AA:BB:CC:DD:EE:FF".
                    // getRemoteDevice needs that colon-separated form.
                    sb.insert(10,":");
                    sb.insert(8,":");
                    sb.insert(6,":");
                    sb.insert(4,":");
                    sb.insert(2,":");
                    mac=sb.toString();
                    currentDevice=mBluetoothAdapter.getRemoteDevice(mac);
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
                //扫描设备
                // Without the lock's address from the lookup there is nothing to scan for.
                if (mBluetoothAdapter == null || currentDevice == null) {
                    finish();
                }else if (mBluetoothAdapter.isEnabled()){
                    // With the device known and Bluetooth on, the popup and scan start at once.
                    // With Bluetooth off, the prompt is shown, and the receiver resumes the flow
                    // when it is turned on.
                    cansaomiao(true);
                }else {
                    cansaomiao(false);
                }
            }
        });
    }
    /**
     * Dispatches on the type chosen in onDecodeSuccess: lock mode fetches the MAC, payment mode
     * checks the payee and opens the payment screen, and the rejected type does nothing.
     */
    private void saomiaohou(){
        if (saomiaotype== TYPE_SCANRESURN_LANYA){
            getMac(devId);
        }else if (saomiaotype== TYPE_SCANRESURN_FUKUANSHOUKUAN){
            // A field equal to "zy" means the payload repeated its prefix instead of real data,
            // for example "zy@zy@name@url".
            if (shoukuanname.equals("zy") || shoukuanphone.equals("zy")) {
                toastShow("二维码有误");
                finish();
            }else if (shoukuanphone.equals(preferences.getString("mobile","zy"))){
                toastShow("无法和自己的账号交易翼券");
                finish();
            } else {
                Intent saomiaotofukuankuhao = new Intent(TongyongSaomaActivity.this, SaomiaoSuccessfukuanActivity.class);
                saomiaotofukuankuhao.putExtra("shoukuanphone", shoukuanphone);
                saomiaotofukuankuhao.putExtra("shoukuanname", shoukuanname);
                saomiaotofukuankuhao.putExtra("shoukuanpicurl", shoukuanpicurl);
                startActivity(saomiaotofukuankuhao);
                finish();
            }
        }else if (saomiaotype== TYPE_SCANRESURN_FALS){
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (window!=null){
                window.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unregisters the receiver, unbinds the lock service, stops any LE scan and clears pending
        // handler messages. Without this, delayed ticks or scan callbacks could touch the popup
        // after the activity is gone.
        unregisterReceiver(lanyaBR);
        if (mService != null) {
            unbindService(mServiceConnection);
            mService.stopSelf();
        }
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        mHandler.removeCallbacksAndMessages(null);
        mUnlockWaitHandler.removeMessages(0);
        mUnlockDoneHandler.removeMessages(0);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 用户选择不开启蓝牙，这里我们就什么都不干
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_CANCELED) {
        } else if (requestCode == 500 && resultCode == RESULT_OK) {
            // Code 500 is the manual plate entry; its "result" extra goes through the same MAC
            // lookup as a scanned plate.
            devId = data.getStringExtra("result");
            getMac(devId);

        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean mScanning;

    /**
     * Milliseconds, so the scan stops by itself after 100 seconds if the lock is never seen.
     */
    private static final long SCAN_PERIOD = 100000;

    private Handler mHandler;

    // 以List的形式存储扫描到的设备
    private ArrayList<BluetoothDevice> mLeDevices = new ArrayList<BluetoothDevice>();

    /**
     * Set once the target lock has been seen, so later scan results do not bind the service again.
     */
    private boolean isFind;

    private BluetoothDevice currentDevice;

    private LanyaBR lanyaBR;

    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // 在SCAN_PERIOD毫秒后停止扫描
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);//根据回调对象，停止扫描
                    invalidateOptionsMenu();// 菜单项更新
                }
            }, SCAN_PERIOD);
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);//开始扫描，传入回调对象，
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        invalidateOptionsMenu();// 菜单项更新
    }

    /**
     * LE scan results arrive off the main thread. Each one is posted to the UI thread, so
     * mLeDevices and isFind are only touched there.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 不添加相同的设备
                    if (!mLeDevices.contains(device)) {
                        mLeDevices.add(device);
                        Log.e("Tdevicerun: ", device.getAddress());
                    }
                    // The first time the device from the server lookup appears, the lock service
                    // is bound and the scan stops.
                    if (currentDevice != null && mLeDevices.contains(currentDevice)&&(!isFind)) {
                        Log.e("Tdevicerun22222222222: ", currentDevice.getAddress());
                        startToResult(devId, currentDevice.getAddress());
                        isFind = true;
                        scanLeDevice(false);
                    }
                }
            });
        }
    };

    private LockService mService = null;

    /**
     * Only binds LockService; the connection and the unlock continue in mServiceConnection and
     * mOnBleCallback.
     */
    private void startToResult(String devId, String address) {
        Intent bindIntent = new Intent(this, LockService.class);
        bindService(bindIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            Log.e("service", "start");
            mService = ((LockService.LocalBinder) rawBinder).getService();
            // Initialises the service with this screen's BLE callbacks; if that fails, the screen
            // closes, since no lock command can be sent.
            if (!mService.initialize(mOnBleCallback, "0311")) {
                finish();
                return;
            }

            if (mac!=null) {
                // When the connect call fails, the service is unbound and stopped at once, and
                // mService is cleared so onDestroy does not unbind it again.
                if (!mService.connect(mac)) {
                    toastShow("连接失败");
                    unbindService(mServiceConnection);
                    mService.stopSelf();
                    mService = null;
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            mService = null;
        }
    };
    private String mac="";
    private boolean firstkaisuo = true;
    /**
     * Receives the lock's BLE events: a dropped link reconnects to the same MAC, a ready lock is
     * opened unless it is already open, and the open result triggers the server report.
     */
    private LockService.OnBleCallback mOnBleCallback = new LockService.OnBleCallback() {
        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected() {
            try {
                if (mac!=null) {
                    mService.connect(mac);
                }
            } catch (Exception e) {
                toastShow("解锁失败,请重新进入扫码");
            }
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void onDeviceReady(LockService.BleInfo bleInfo) {
            //判断锁的状态
            if (bleInfo.lockStatus == 1) {
                toastShow("请不要扫已经开启的锁");
                finish();
            } else {
                //进行开锁
                mService.openLock(devId, 201);
            }

        }

        @Override
        public void onOpenLock(int result, Date time) {
            if (result == 0) {
                // firstkaisuo makes sure a repeated success result reports to the server only
                // once.
                if (firstkaisuo) {
                    firstkaisuo = false;
                    Log.e("kaisuo: ", "开锁成功");
                    tzfuq();
                }
            } else {
                toastShow("开锁失败,请重试");
            }
            // After any open result the service is released; errors from a service that is already
            // gone are ignored.
            try {
                unbindService(mServiceConnection);
                mService.stopSelf();
                mService = null;
            } catch (Exception e) {

            }
        }

        @Override
        public void onCloseLock(int result, long rxDistance, Date time) {
        }
    };
    /**
     * 告诉服务器,开锁成功
     */
    private void tzfuq(){
        if (hastongzhi) {
            hastongzhi=false;
            Map<String, String> map = new HashMap<>();
            map.put("token", preferences.getString("token", ""));
            map.put("plateNumber", devId);
            map.put("mac",mac);
            // Coordinates come from the launching intent's "long" and "latu" extras and are sent
            // as 0.0 when absent.
            map.put("longitude",getIntent().getDoubleExtra("long", 0)+"");
            map.put("latitude",getIntent().getDoubleExtra("latu", 0)+"");
            SharedPreferences.Editor edit = preferences.edit();
            // Stores the unlocked MAC under "macc" before the request, so it is kept even if the
            // server call fails.
            edit.putString("macc",mac);
            edit.commit();
            addSubscription(apiStores.OpenByBluetooth(map), new ApiCallback<KaiSuoResult>() {
                @Override
                public void onSuccess(KaiSuoResult model) {
                    if (model.getStatus()==200){
                        ishongbaoche=model.getData().isRedBag();//开启骑行后是否是红包车
                        SharedPreferences.Editor edit = preferences.edit();
                        //开启骑行后重置骑行里程
                        edit.putFloat("qixingjuli", 0f);
                        edit.commit();
                        // Posts the server result on EventBus for whichever screens subscribe to
                        // it.
                        EventBus.getDefault().post(model);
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
                    Log.e("onFinish: ", "信号");
                    // Whether the call succeeds or fails, the slow timeout ticks stop and the fast
                    // completion animation takes over.
                    mUnlockWaitHandler.removeMessages(0);
                    mUnlockDoneHandler.sendEmptyMessage(0);
                }
            });
        }
    }
    /**
     * Builds the unlock progress popup but does not show it; cansaomiao shows it. The popup is
     * full width and as tall as the screen minus the status bar, and touches outside it do not
     * close it.
     */
    public void setPopwindow() {
        int statusBarHeight = getStatusBarHeight(this);
        //设置contelntView
        View contentView = getLayoutInflater().inflate(R.layout.activity_unlocked, null);
        window = new PopupWindow(contentView, 400, 600);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(getScreenh(this) - statusBarHeight);//getScreenh(this)-statusBarHeight 这句代码就是 设置popwindow 显示的剩余全屏
        window.setAnimationStyle(R.style.mypopwindow_anim_style2);//设置动画
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        // 设置好参数之后再show
        window.setFocusable(false);//点击别的地方也不会取消
        window.setOutsideTouchable(false);

        window.update();
        mprogress = (ProgressBar) contentView.findViewById(R.id.unlock_my_progress);
        jindutv = (TextView) contentView.findViewById(R.id.unlock_tv);
    }
    /**
     * Timeout driver: it adds 1% every 250 ms, so the bar reaches 100 in about 25 seconds. At that
     * point it dismisses the popup and closes the screen as a failed unlock, unless tzfuq has
     * removed its messages first.
     */
    private Handler mUnlockWaitHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            jindu++;
            mprogress.setProgress(jindu);
            jindutv.setText("开锁中  " + jindu + "%");
            if (jindu<100){
                    mUnlockWaitHandler.sendEmptyMessageDelayed(0,250);
            }else {
                if (window.isShowing()) {
                    jindu=0;
                    window.dismiss();
                }
                toastShow("开锁失败，请重新进行扫码");
                finish();
            }
            return false;
        }
    });
    /**
     * Completion driver: it adds 2% every 6 ms from the current value and clamps at 100. From 40,
     * that is 30 ticks, about 180 ms. At 100 it opens the red-bag screen if the server flagged
     * this bike, then closes the screen.
     */
    private Handler mUnlockDoneHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (jindu<100){
                jindu=jindu+2;
            }if (jindu>=100){
                jindu = 100;
            }
            mprogress.setProgress(jindu);
            jindutv.setText("开锁中  " + jindu + "%");
            if (jindu<100){
                mUnlockDoneHandler.sendEmptyMessageDelayed(0,6);
            }else {
                if (window.isShowing()) {
                    jindu=0;
                    window.dismiss();
                }
                if (ishongbaoche){
                    Intent intowanfashuoming = new Intent(TongyongSaomaActivity.this, ScanrwActivity.class);
                    intowanfashuoming.putExtra("isgone", false);
                    startActivity(intowanfashuoming);
                }
                finish();
            }
            return false;
        }
    });
    // 获得状态栏高度
    private int getStatusBarHeight(Context context) {

        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /*
     * 获取屏幕宽度
     */
    public static int getScreenw(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        return width;
    }
    /**
     * Returns the display height in pixels from the default display's metrics; setPopwindow uses
     * it to size the popup.
     */
    public static int getScreenh(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int height = outMetrics.heightPixels;
        return height;
    }


}
