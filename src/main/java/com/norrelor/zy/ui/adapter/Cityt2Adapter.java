/*
 * Turns a list of city beans into plain city-name rows on item_city, in the input order.
 */
package com.norrelor.zy.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.Threecity;

import java.util.ArrayList;

/**
 * Rows of the region picker's second level: one city each.
 */
public class Cityt2Adapter extends ArrayAdapter<String> {

    public Cityt2Adapter(Context context, ArrayList<Threecity.CitiesBean> list) {
        // Starts from an adapter-owned empty list that add() fills. The names are copied in, so
        // later changes to the bean list do not show.
        super(context, R.layout.item_city, R.id.tv_itemcity_name, new ArrayList<String>());
        for (Threecity.CitiesBean city : list) {
            add(city.getCity());
        }
    }
}
