/*
 * Turns a list of province beans into plain province-name rows on item_city, in the input order.
 */
package com.norrelor.zy.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.Threecity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the region picker's first level: one province each.
 */
public class CitytAdapter extends ArrayAdapter<String> {

    public CitytAdapter(Context context, List<Threecity> list) {
        // Starts from an adapter-owned empty list that add() fills. The names are copied in, so
        // later changes to the province list do not show.
        super(context, R.layout.item_city, R.id.tv_itemcity_name, new ArrayList<String>());
        for (Threecity province : list) {
            add(province.getProvince());
        }
    }
}
