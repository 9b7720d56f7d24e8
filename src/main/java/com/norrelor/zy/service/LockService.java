package com.norrelor.zy.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

/**
 * The bike lock as the app sees it: a bound service that connects to one lock over Bluetooth LE,
 * reports its state and battery, opens it for a plate and reports when the rider shuts it. The
 * scan screen binds it to open a lock, the lock check binds it to see whether the lock is shut.
 * Every {@link OnBleCallback} call arrives on the main thread.
 *
 * <p>The lock offers the GATT service {@link #RX_SERVICE_UUID} with two characteristics: the app
 * writes commands to {@link #TX_CHAR_UUID}, the lock notifies replies and events on
 * {@link #RX_CHAR_UUID}. After connecting, the app discovers the services, switches the RX
 * notifications on (the standard 0x2902 descriptor) and asks for the status; the status reply is
 * {@link OnBleCallback#onDeviceReady}.
 *
 * <p>Every frame, both ways, is at most 20 bytes:
 * <pre>
 *   byte 0      code
 *   bytes 1-4   the key, 4 ASCII characters (the app uses "0311")
 *   byte 5      n, the payload length (0-13)
 *   bytes 6..   the payload, n bytes
 *   last byte   checksum: XOR of all the bytes before it
 * </pre>
 * Numbers are unsigned big-endian; times are Unix seconds (4 bytes). Either side drops a frame
 * whose checksum is wrong or whose key is not its own, so a wrong key is a lock that never answers.
 * <pre>
 *   app to lock
 *   0x01 STATUS   no payload                                 lock answers 0x81
 *   0x02 OPEN     tag (2), plate (ASCII, up to 11 bytes)     lock answers 0x82
 *   lock to app
 *   0x81 STATUS   lock state (1: 0 shut, 1 open), battery (1: percent)
 *   0x82 OPENED   result (1: 0 opened, 1 was already open, 2 not this lock's plate),
 *                 tag (2, as sent), time (4)
 *   0x83 CLOSED   sent unasked when the rider shuts the lock: result (1: 0 shut),
 *                 distance (4: metres since it opened), time (4)
 * </pre>
 */
public class LockService extends Service {
    private static final String TAG = "LockService";

    /** The lock's GATT service. */
    public static final UUID RX_SERVICE_UUID = UUID.fromString("5a1c0001-7b3e-4c6f-8d2a-6c6f636b0311");
    /** Commands, written by the app. */
    public static final UUID TX_CHAR_UUID = UUID.fromString("5a1c0002-7b3e-4c6f-8d2a-6c6f636b0311");
    /** Replies and events, notified by the lock. */
    public static final UUID RX_CHAR_UUID = UUID.fromString("5a1c0003-7b3e-4c6f-8d2a-6c6f636b0311");
    private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final int CMD_STATUS = 0x01;
    private static final int CMD_OPEN = 0x02;
    private static final int REPLY_STATUS = 0x81;
    private static final int REPLY_OPENED = 0x82;
    private static final int EVENT_CLOSED = 0x83;
    private static final int MAX_PAYLOAD = 13;
    private static final Charset ASCII = Charset.forName("US-ASCII");

    private final IBinder mBinder = new LocalBinder();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter mAdapter;
    private OnBleCallback mCallback;
    private byte[] mKey;
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mTx;

    /** What the lock reports when it is ready. */
    public static class BleInfo {
        /** 0 shut, 1 open. */
        public int lockStatus;
        /** Percent. */
        public int batteryLevel;
    }

    /** The lock's events, on the main thread. */
    public interface OnBleCallback {
        void onConnected();

        void onDisconnected();

        void onDeviceReady(BleInfo info);

        void onOpenLock(int result, Date time);

        void onCloseLock(int result, long rxDistance, Date time);
    }

    /** The binder handed to the screens that bind this service. */
    public class LocalBinder extends Binder {
        public LockService getService() {
            return LockService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        close();
        super.onDestroy();
    }

    /** Keeps the callback and the 4-character key; false when there is no Bluetooth LE. */
    public boolean initialize(OnBleCallback callback, String key) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || key == null || key.length() != 4) {
            return false;
        }
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = manager == null ? null : manager.getAdapter();
        if (mAdapter == null) {
            Log.e(TAG, "no Bluetooth adapter");
            return false;
        }
        mCallback = callback;
        mKey = key.getBytes(ASCII);
        return true;
    }

    /** Starts a GATT connection to the lock at mac ("AA:BB:CC:DD:EE:FF"), dropping any earlier one. */
    public boolean connect(String mac) {
        if (mAdapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return false;
        }
        close();
        BluetoothDevice device = mAdapter.getRemoteDevice(mac);
        mGatt = device.connectGatt(this, false, mGattCallback);
        return mGatt != null;
    }

    /** Sends the open command for the plate with a tag the lock echoes; false if it could not be sent. */
    public boolean openLock(String plate, int tag) {
        byte[] plateBytes = plate == null ? new byte[0] : plate.getBytes(ASCII);
        if (plateBytes.length > MAX_PAYLOAD - 2) {
            return false;
        }
        byte[] payload = new byte[2 + plateBytes.length];
        payload[0] = (byte) (tag >> 8);
        payload[1] = (byte) tag;
        System.arraycopy(plateBytes, 0, payload, 2, plateBytes.length);
        return write(CMD_OPEN, payload);
    }

    private void close() {
        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
        mTx = null;
    }

    @SuppressWarnings("deprecation")
    private boolean write(int code, byte[] payload) {
        if (mGatt == null || mTx == null) {
            return false;
        }
        mTx.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        mTx.setValue(frame(code, payload));
        return mGatt.writeCharacteristic(mTx);
    }

    private byte[] frame(int code, byte[] payload) {
        byte[] f = new byte[7 + payload.length];
        f[0] = (byte) code;
        System.arraycopy(mKey, 0, f, 1, 4);
        f[5] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 6, payload.length);
        f[f.length - 1] = checksum(f, f.length - 1);
        return f;
    }

    private static byte checksum(byte[] f, int length) {
        byte x = 0;
        for (int i = 0; i < length; i++) {
            x ^= f[i];
        }
        return x;
    }

    private static long number(byte[] b, int from, int length) {
        long n = 0;
        for (int i = from; i < from + length; i++) {
            n = (n << 8) | (b[i] & 0xff);
        }
        return n;
    }

    // The GATT callbacks come on a Bluetooth thread: each is handled on the main thread, and only
    // for the current connection.
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt == mGatt) {
                        onConnectionState(status, newState);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt == mGatt) {
                        onServices(status);
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt == mGatt && status == BluetoothGatt.GATT_SUCCESS) {
                        write(CMD_STATUS, new byte[0]);
                    }
                }
            });
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            final byte[] value = characteristic.getValue();
            if (!RX_CHAR_UUID.equals(characteristic.getUuid()) || value == null) {
                return;
            }
            final byte[] frame = value.clone();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt == mGatt) {
                        onFrame(frame);
                    }
                }
            });
        }
    };

    private void onConnectionState(int status, int newState) {
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            if (mCallback != null) {
                mCallback.onConnected();
            }
            mGatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            close();
            if (mCallback != null) {
                mCallback.onDisconnected();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void onServices(int status) {
        BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS ? mGatt.getService(RX_SERVICE_UUID) : null;
        BluetoothGattCharacteristic rx = service == null ? null : service.getCharacteristic(RX_CHAR_UUID);
        mTx = service == null ? null : service.getCharacteristic(TX_CHAR_UUID);
        BluetoothGattDescriptor cccd = rx == null ? null : rx.getDescriptor(CCCD_UUID);
        if (mTx == null || cccd == null || !mGatt.setCharacteristicNotification(rx, true)) {
            Log.e(TAG, "not a lock: " + mGatt.getDevice().getAddress());
            mGatt.disconnect();
            return;
        }
        cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        mGatt.writeDescriptor(cccd);
    }

    private void onFrame(byte[] f) {
        if (f.length < 7 || f.length != 7 + (f[5] & 0xff) || checksum(f, f.length - 1) != f[f.length - 1]
                || !Arrays.equals(Arrays.copyOfRange(f, 1, 5), mKey) || mCallback == null) {
            Log.e(TAG, "dropped frame " + Arrays.toString(f));
            return;
        }
        int code = f[0] & 0xff;
        int n = f[5] & 0xff;
        if (code == REPLY_STATUS && n >= 2) {
            BleInfo info = new BleInfo();
            info.lockStatus = f[6] & 0xff;
            info.batteryLevel = f[7] & 0xff;
            mCallback.onDeviceReady(info);
        } else if (code == REPLY_OPENED && n >= 7) {
            mCallback.onOpenLock(f[6] & 0xff, new Date(number(f, 9, 4) * 1000));
        } else if (code == EVENT_CLOSED && n >= 9) {
            mCallback.onCloseLock(f[6] & 0xff, number(f, 7, 4), new Date(number(f, 11, 4) * 1000));
        }
    }
}
