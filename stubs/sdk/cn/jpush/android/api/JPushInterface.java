/*
 * Stand-in for the push SDK, compiled with the app. Push delivery is an outside service and is not
 * rebuilt: this keeps the alias the app registers and, when the stand-in server pushes a message
 * to that alias, delivers it to the app as a broadcast on the main thread, the way a push SDK hands
 * its messages to the app's receiver.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
    /** The broadcast that carries a pushed message to the app. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.api.action.MESSAGE";
    /** The pushed message's text (the server's JSON). */
    public static final String EXTRA_MESSAGE = "message";

    private static Context context;
    private static String alias = "";

    /** Registers this device under an alias ("" clears it). The app passes no callback. */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.context = context.getApplicationContext();
        JPushInterface.alias = alias == null ? "" : alias;
    }

    /**
     * The push service's side: a message for an alias. It reaches the app only while the app is
     * registered under that alias. Returns whether it was delivered.
     */
    public static boolean push(String toAlias, final String message) {
        final Context target = context;
        if (target == null || toAlias == null || toAlias.isEmpty() || !toAlias.equals(alias)) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.sendBroadcast(new Intent(ACTION_MESSAGE_RECEIVED)
                        .setPackage(target.getPackageName())
                        .putExtra(EXTRA_MESSAGE, message));
            }
        });
        return true;
    }
}
