package com.norrelor.zy.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Watches the Bluetooth switch (registered by the scan screen for ACTION_STATE_CHANGED) and tells
 * the listener "开启了" when it is on and "关闭了" when it is off.
 */
public class LanyaBR extends BroadcastReceiver {
    private BRInteraction brInteraction;

    /** Told the Bluetooth state as a text. */
    public interface BRInteraction {
        void setText(String content);
    }

    public void setBRInteractionListener(BRInteraction brInteraction) {
        this.brInteraction = brInteraction;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (brInteraction == null || !BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON) {
            brInteraction.setText("开启了");
        } else if (state == BluetoothAdapter.STATE_OFF) {
            brInteraction.setText("关闭了");
        }
    }
}
