/*
 * Process-wide holder for screen width, height, status-bar height and a shared image list, reached
 * through one lazily created instance.
 */
package com.norrelor.zy.utils;

import com.norrelor.zy.entity.TwentyActivityResult;

import java.util.ArrayList;
import java.util.List;

public class DataSingle {
    public int PhoneW = 0;
    public int PhoneH = 0;
    public int StatusBarH = 0;
    public List<TwentyActivityResult.DataBean.ImagesBean> imagesBeen = new ArrayList<TwentyActivityResult.DataBean.ImagesBean>();

    private static DataSingle instance = null;

    /**
     * The first call creates the instance; later calls return that same object.
     */
    public static DataSingle getInstance() {
        if (instance == null)
            instance = new DataSingle();
        return instance;
    }
}
