// Stand-in for the bike lock, used by the tests and the start: it plays the Bluetooth LE lock
// through Robolectric's Bluetooth shadows.
package com.norrelor.zy.server;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.norrelor.zy.service.LockService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * A bike lock in Bluetooth range of the phone, speaking the protocol written up in
 * {@link LockService}'s Javadoc with the key "0311". Put one in range with
 * {@link #putInRange(String, String)} once Robolectric has set up the test (the main looper and the
 * Bluetooth adapter are the test's), and switch the phone's Bluetooth on
 * ({@code shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)}).
 *
 * <p>While in range the lock advertises every 100 ms (on the main looper's clock) to each LE scan
 * the app has running, and answers a GATT connection to its address: it connects, offers its
 * service, takes the notification switch, answers STATUS and OPEN. A test shuts it by hand with
 * {@link #shutByHand(long)}, as the rider does; the lock then sends its CLOSED event to the app if
 * the app is connected and listening. Out of range it neither advertises nor answers.
 */
public class BikeLock {
    public static final String KEY = "0311";
    private static final int ADVERTISING_MS = 100;
    private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** "AA:BB:CC:DD:EE:FF". */
    public final String mac;
    public final String plate;
    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean inRange = true;
    private boolean open;
    private int battery = 87;
    private long metres;
    private int opens;
    private Link link;

    /**
     * Puts a shut lock with this address (12 hex digits, with or without colons) and plate in
     * range of the phone.
     */
    public static BikeLock putInRange(String mac, String plate) {
        return new BikeLock(mac, plate);
    }

    private BikeLock(String mac, String plate) {
        String hex = mac.replace(":", "").toUpperCase();
        this.mac = hex.replaceAll("(..)(?!$)", "$1:");
        this.plate = plate;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(this.mac);
        shadowOf(device).setGattConnectionInterceptor(this::onGattConnection);
        main.post(advertising);
    }

    /** Takes the lock out of range: it stops advertising and drops the app's connection. */
    public void leaveRange() {
        inRange = false;
        if (isConnected()) {
            link.shadow.notifyDisconnection(mac);
        }
        link = null;
    }

    public boolean isOpen() {
        return open;
    }

    /** Sets the state the lock is found in. */
    public BikeLock setOpen(boolean open) {
        this.open = open;
        return this;
    }

    public int battery() {
        return battery;
    }

    public BikeLock setBattery(int percent) {
        battery = percent;
        return this;
    }

    /** How many times an OPEN command has opened the lock. */
    public int opens() {
        return opens;
    }

    /** Whether the app holds a connection to the lock. */
    public boolean isConnected() {
        return link != null && link.shadow.isConnected() && !link.shadow.isClosed();
    }

    /**
     * The rider shuts the lock after riding the given metres: the lock is shut and, if the app is
     * connected and listening, it gets the CLOSED event. Returns whether the app was told.
     */
    public boolean shutByHand(long metresRidden) {
        if (!open) {
            return false;
        }
        open = false;
        metres = metresRidden;
        byte[] payload = new byte[9];
        put(payload, 1, metres, 4);
        put(payload, 5, now(), 4);
        return send(EVENT_CLOSED, payload);
    }

    // --- the radio ---

    private static final int CMD_STATUS = 0x01;
    private static final int CMD_OPEN = 0x02;
    private static final int REPLY_STATUS = 0x81;
    private static final int REPLY_OPENED = 0x82;
    private static final int EVENT_CLOSED = 0x83;

    private final Runnable advertising = new Runnable() {
        @Override
        public void run() {
            if (!inRange) {
                return;
            }
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter.isEnabled()) {
                for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                    scan.onLeScan(device, -60, advertisement());
                }
            }
            main.postDelayed(this, ADVERTISING_MS);
        }
    };

    /** Flags, then the lock's 128-bit service UUID (little-endian), as an advertisement carries them. */
    private static byte[] advertisement() {
        byte[] ad = new byte[21];
        ad[0] = 2;
        ad[1] = 0x01;
        ad[2] = 0x06;
        ad[3] = 17;
        ad[4] = 0x07;
        UUID uuid = LockService.RX_SERVICE_UUID;
        for (int i = 0; i < 8; i++) {
            ad[5 + i] = (byte) (uuid.getLeastSignificantBits() >>> (8 * i));
            ad[13 + i] = (byte) (uuid.getMostSignificantBits() >>> (8 * i));
        }
        return ad;
    }

    /** The app called connectGatt on this lock's device: a new link replaces the old one. */
    private void onGattConnection(BluetoothGatt gatt) {
        if (!inRange) {
            return;
        }
        final Link l = new Link(gatt);
        link = l;
        main.post(() -> {
            if (link == l && !l.shadow.isClosed()) {
                l.shadow.notifyConnection(mac);
            }
        });
    }

    private void onCommand(Link from, byte[] f) {
        if (from != link || f.length < 7 || f.length != 7 + (f[5] & 0xff) || xor(f, f.length - 1) != f[f.length - 1]
                || !KEY.equals(new String(f, 1, 4, StandardCharsets.US_ASCII))) {
            return;
        }
        int n = f[5] & 0xff;
        if ((f[0] & 0xff) == CMD_STATUS) {
            send(REPLY_STATUS, new byte[] {(byte) (open ? 1 : 0), (byte) battery});
        } else if ((f[0] & 0xff) == CMD_OPEN && n >= 2) {
            String askedPlate = new String(f, 8, n - 2, StandardCharsets.US_ASCII);
            int result;
            if (!askedPlate.equals(plate)) {
                result = 2;
            } else if (open) {
                result = 1;
            } else {
                open = true;
                opens++;
                result = 0;
            }
            byte[] payload = new byte[7];
            payload[0] = (byte) result;
            payload[1] = f[6];
            payload[2] = f[7];
            put(payload, 3, now(), 4);
            send(REPLY_OPENED, payload);
        }
    }

    @SuppressWarnings("deprecation")
    private boolean send(int code, byte[] payload) {
        if (!isConnected() || !link.notifying) {
            return false;
        }
        byte[] f = new byte[7 + payload.length];
        f[0] = (byte) code;
        System.arraycopy(KEY.getBytes(StandardCharsets.US_ASCII), 0, f, 1, 4);
        f[5] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 6, payload.length);
        f[f.length - 1] = xor(f, f.length - 1);
        link.rx.setValue(f);
        link.app.onCharacteristicChanged(link.gatt, link.rx, f);
        return true;
    }

    private static byte xor(byte[] f, int length) {
        byte x = 0;
        for (int i = 0; i < length; i++) {
            x ^= f[i];
        }
        return x;
    }

    private static void put(byte[] b, int at, long value, int length) {
        for (int i = 0; i < length; i++) {
            b[at + i] = (byte) (value >>> (8 * (length - 1 - i)));
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * One GATT connection from the app: the lock's service as the app discovers it, and the app's
     * callback, which this wraps to see what the app writes.
     */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final ShadowBluetoothGatt shadow;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(LockService.TX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        final BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(LockService.RX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        boolean notifying;

        Link(BluetoothGatt gatt) {
            this.gatt = gatt;
            shadow = shadowOf(gatt);
            app = shadow.getGattCallback();
            BluetoothGattService service = new BluetoothGattService(LockService.RX_SERVICE_UUID,
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            rx.addDescriptor(new BluetoothGattDescriptor(CCCD_UUID,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(tx);
            service.addCharacteristic(rx);
            shadow.addDiscoverableService(service);
            shadow.allowCharacteristicNotification(rx);
            shadow.setGattCallback(this);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (descriptor.getCharacteristic() == rx && CCCD_UUID.equals(descriptor.getUuid())) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicWrite(g, characteristic, status);
            if (characteristic == tx && characteristic.getValue() != null) {
                final byte[] command = characteristic.getValue().clone();
                main.post(() -> onCommand(this, command));
            }
        }
    }
}
