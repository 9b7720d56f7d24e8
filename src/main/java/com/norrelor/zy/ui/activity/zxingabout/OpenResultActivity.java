/*
 * Verifies over Bluetooth LE that a bike lock is closed, then ends the ride on the server. The
 * intent supplies the lock address, the bike id and the user's coordinates. With an address, the
 * screen makes sure Bluetooth is on and scans for the lock, arming a 13-second timeout. Once the
 * scan sees the lock, it binds LockService, which connects and reports the lock state through
 * mOnBleCallback. A closed lock shows success and posts the coordinates, battery level and bike id
 * to CloseLockerForUser; an open lock shows a warning with a tappable link. A timeout, a missing
 * address, a link tap or a failed request opens JvBaonotitleActivity with request code 123, and
 * its result decides how this screen closes.
 */
package com.norrelor.zy.ui.activity.zxingabout;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.Shoudong;
import com.norrelor.zy.entity.ShoudongInfo;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.service.LockService;
import com.norrelor.zy.ui.activity.jvbaoandpaiming.JvBaonotitleActivity;
import com.norrelor.zy.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Date;

import pl.droidsonroids.gif.GifImageView;

/**
 * @Description : 开关锁结果
 */
public class OpenResultActivity extends BaseActivity {

    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private TextView isguansuotv1, isguansuotv2, isguansuotv3;
    private ImageView jiazai;
    private GifImageView iv;

    /**
     * Read from "BLEADDRESS". When it is null or empty, Bluetooth is skipped and the report screen
     * opens straight away.
     */
    private String mac = "";
    /**
     * Collects every device seen during the scan, without duplicates.
     */
    private ArrayList<BluetoothDevice> mLeDevices;

    private BluetoothAdapter mBluetoothAdapter;
    private static final int REQUEST_ENABLE_BT = 1;

    private BluetoothManager bluetoothManager;

    /**
     * Makes sure the service is bound only once, even though the scan callback keeps firing.
     */
    private boolean isFind = false;
    /**
     * Records whether the timeout was still pending when the screen paused.
     */
    private boolean zhaolanya = false;
    private String devId = "";
    private BluetoothDevice currentDevice;

    private double mylat, mylng;
    /**
     * Battery level reported by the lock. It stays -1 if no reading has arrived, and that value is
     * then sent as is.
     */
    private int dianliang = -1;

    /**
     * The only message posted here is the 13-second timeout. When it fires, the scan stops and the
     * report screen opens.
     */
    private Handler zhaolanyahandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
           Godongjie();
            return false;
        }
    });
    /**
     * 扫描
     **/
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // The scan callback may run off the main thread, so list and flag updates are moved
            // onto the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("aaaa", "找设备");
                    if (!mLeDevices.contains(device))
                        mLeDevices.add(device);
                    // BluetoothDevice equality compares addresses, so this matches as soon as a
                    // scanned device has the same address as mac.
                    if (currentDevice != null && mLeDevices.contains(currentDevice) &&
                            !isFind) {
                        isFind = true;
                        // The timeout is not removed here. It keeps running until onDeviceReady or
                        // a result state clears it.
                        scanLeDevice(false);// 停止扫描
                        // Binding the service is what starts the connection; the two arguments are
                        // not used inside startToResult.
                        startToResult(devId, currentDevice.getAddress());
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_result);

        mac = getIntent().getStringExtra("BLEADDRESS");
        devId = getIntent().getStringExtra("DEVICEID");
        // Missing coordinates default to 0.0 and are sent that way with the close request.
        mylat = getIntent().getDoubleExtra("latu", 0.0);
        mylng = getIntent().getDoubleExtra("long", 0.0);

        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("检验车锁");

        isguansuotv1 = (TextView) findViewById(R.id.isguansuoinfo0);
        isguansuotv2 = (TextView) findViewById(R.id.isguansuoinfo1);
        isguansuotv3 = (TextView) findViewById(R.id.isguansuoinfo3);
        iv = (GifImageView) findViewById(R.id.isguansuoiv);
        // setFlags replaces all paint flags, including anti-aliasing, so anti-aliasing is switched
        // back on in the next line.
        isguansuotv3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG  );
        isguansuotv3.getPaint().setAntiAlias(true);
        isguansuotv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Godongjie();

            }
        });
        // Shows the "checking" state before any Bluetooth work begins.
        jiemianzhuangtai(1);



        bluetoothManager = (BluetoothManager)
                getSystemService(BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        mLeDevices = new ArrayList<>();
        // Both null and empty count as "no lock address".
        if ((mac != null) && (!mac.equals(""))) {
            if (!mBluetoothAdapter.isEnabled()) { // 检查蓝牙是否打开
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The user's answer arrives in onActivityResult: OK starts the scan and cancel
                // closes the screen.
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else {
                // getRemoteDevice throws IllegalArgumentException unless mac is a well-formed
                // address.
                currentDevice = mBluetoothAdapter.getRemoteDevice(mac);
                scanLeDevice(true);
            }
        } else {
            Godongjie();
        }
    }

    /**
     * 扫描设备
     */
    private void scanLeDevice(boolean enable) {
        if (enable) {
            // The 13000 ms timeout runs from the start of the scan, whether or not any device is seen.
            zhaolanyahandler.sendEmptyMessageDelayed(0, 13000);
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            // Also runs from onDestroy when no scan was ever started.
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * Null until the binding completes, and reset to null when the connection fails or the service
     * disconnects.
     */
    private LockService mService = null;

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            Log.e("service", "start");
            mService = ((LockService.LocalBinder) rawBinder).getService();
            // If the service cannot be initialized, the screen simply closes.
            if (!mService.initialize(mOnBleCallback, "0311")) {
                finish();
                return;
            }
            if (mac != null) {
                // On a failed connect, the binding is undone and mService is cleared, so onDestroy
                // does not unbind a second time.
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

    private void startToResult(String devId, String address) {
        Intent bindIntent = new Intent(this, LockService.class);
        // BIND_AUTO_CREATE starts LockService if it is not already running.
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private LockService.OnBleCallback mOnBleCallback = new LockService.OnBleCallback() {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected() {

            // After a disconnect, the service reconnects to the same address.
            mService.connect(mac);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void onDeviceReady(LockService.BleInfo bleInfo) {
            // The lock has answered, so the timeout is cancelled before it can open the report
            // screen.
            zhaolanyahandler.removeMessages(0);
            dianliang = bleInfo.batteryLevel;

            // Status 0x01 is treated as open; every other value is treated as closed and goes on
            // to settle the ride.
            if (bleInfo.lockStatus == 0x01) {
                // 开锁
                Log.e("onCloseLock: ", "这是已经开的锁,确认关了???");
                jiemianzhuangtai(2);
            } else {
                Log.e("onCloseLock: ", "这是已经关的锁这就去结算");
                jiemianzhuangtai(3);
            }
        }

        @Override
        public void onOpenLock(int lockStatus, Date date) {
            Log.e("onCloseLock: ", "锁开了");
        }

        @Override
        public void onCloseLock(int i, long distance, Date date) {
            Log.e("onCloseLock: ", "锁关了");
            // A close event follows the same path as a lock found closed at connection, including
            // the server request.
            jiemianzhuangtai(3);
        }

    };

    @Override
    protected void onPause() {
        super.onPause();
        // A pending timeout is kept in zhaolanya and armed again, in full, on resume.
        zhaolanya = zhaolanyahandler.hasMessages(0);
        // Removing the message keeps the timeout from opening the report screen while this screen
        // is in the background.
        zhaolanyahandler.removeMessages(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For example, pausing 10 s into the scan and then resuming gives a fresh 13000 ms rather
        // than the 3 s that were left.
        if (zhaolanya) {
            zhaolanya = false;
            zhaolanyahandler.sendEmptyMessageDelayed(0, 13000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refusing to enable Bluetooth ends the check, because the lock cannot be reached.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_CANCELED) {
            finish();
            return;
        } else if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            currentDevice = mBluetoothAdapter.getRemoteDevice(mac);
            scanLeDevice(true);
        } else if (requestCode == 123
                && resultCode == 132) {
            finish();
        } else if (requestCode == 123
                && resultCode == 123) {
            setResult(123);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the bike id as "bikenum". Each call starts a new report screen.
     */
    public void Godongjie(){
        Intent intentweijiesuanjubao = new Intent(OpenResultActivity.this,
                JvBaonotitleActivity.class);
        intentweijiesuanjubao.putExtra("bikenum", devId);
        startActivityForResult(intentweijiesuanjubao, 123);
    }

    /* 按检测结果切换界面状态 */
    private void jiemianzhuangtai(int i) {
        // 1 means checking, 2 means the lock is still open, and any other value means closed.
        if (i == 1) {
            isguansuotv1.setVisibility(View.INVISIBLE);
            isguansuotv2.setText("系统正在为您检测车锁\n请稍后");
            isguansuotv3.setVisibility(View.INVISIBLE);
        }
       else if (i == 2) {
            // Both result states cancel the timeout so that the report screen does not open over
            // the shown result.
            zhaolanyahandler.removeMessages(0);
            iv.setImageDrawable(getResources().getDrawable(R.drawable.kaisuocuowu));
            isguansuotv1.setVisibility(View.VISIBLE);
            isguansuotv2.setText("系统检测车锁未关，请确认是否关锁。");
            isguansuotv3.setVisibility(View.VISIBLE);
        }else{
            zhaolanyahandler.removeMessages(0);
            iv.setImageDrawable(getResources().getDrawable(R.drawable.kaisuozhengque));
            isguansuotv1.setVisibility(View.INVISIBLE);
            isguansuotv2.setText("关锁成功系统为您自动结束");
            isguansuotv3.setVisibility(View.INVISIBLE);
            // Only the closed state contacts the server, using the last known battery level.
            closeLockerForUser(mylat, mylng, dianliang);
        }
    }

    /* 还车手动 关锁 请求 */
    public void closeLockerForUser(double latitude, double longitude, int powerpercent) {
        // The request carries the stored token plus the coordinates, the bike id as plate number,
        // and the power level.
        ShoudongInfo info = new ShoudongInfo();
        info.setToken(preferences.getString("token", ""));
        ShoudongInfo.DataBean model = new ShoudongInfo.DataBean();
        model.setLatitude(latitude);
        model.setLongitude(longitude);
        model.setPlateNumber(devId);
        model.setpower(powerpercent);
        info.setModel(model);
        addSubscription(apiStores.CloseLockerForUser(info),
                new ApiCallback<Shoudong>() {
                    @Override
                    public void onSuccess(Shoudong model) {
                        // Only status 200 closes the screen. Other statuses show the message and
                        // leave the user on the result state.
                        if (model.getStatus() == 200) {
                            finish();
                        } else {
                            // Concatenating with "" turns a null message into the text "null"
                            // rather than passing null to the toast.
                            toastShow("" + model.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        toastShow(msg);
                        // When the request fails, the report screen opens so the ride can still be
                        // handled.
                        Godongjie();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Only a connected service is unbound and stopped. When mService is null, both are skipped.
        if (mService != null) {
            unbindService(mServiceConnection);
            mService.stopSelf();
        }
        // Stopping the scan here covers every path, including a scan that is still running when
        // the screen closes.
        scanLeDevice(false);
        super.onDestroy();
    }
}
