package com.norrelor.zy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.norrelor.zy.entity.MyReceiverResult;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

/**
 * Takes the pushed end-of-ride bill and posts it as the sticky MyReceiverResult event that the
 * map screen and the ride screen wait for.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        MyReceiverResult result = new Gson().fromJson(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE),
                MyReceiverResult.class);
        if (result != null) {
            EventBus.getDefault().postSticky(result);
        }
    }
}
