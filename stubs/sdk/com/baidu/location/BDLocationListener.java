/*
 * Stand-in for the Baidu location SDK's BDLocationListener, compiled with the app. LocationClient
 * calls it on the main looper with fixes read from the host's LocationManager.
 */
package com.baidu.location;

/** Receives location fixes from a started LocationClient. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
