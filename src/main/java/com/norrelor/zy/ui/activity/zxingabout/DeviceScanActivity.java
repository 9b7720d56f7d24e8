package com.norrelor.zy.ui.activity.zxingabout;

/**
 * The scan-to-unlock screen the map screen opens (extras "latu" and "long"): the scan screen
 * itself.
 */
public class DeviceScanActivity extends TongyongSaomaActivity {
}
