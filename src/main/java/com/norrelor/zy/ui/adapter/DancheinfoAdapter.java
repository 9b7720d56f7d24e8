/*
 * Feeds a grid of the user's bikes from a list of bike beans, one cell per bean. Each cell shows
 * the bike's plate number, its transfer state and its income formatted to two decimals.
 */
package com.norrelor.zy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.MyBicycleNumberInterfaceResult;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Grid of the user's own bikes: plate number, whether it is being transferred, income so far.
 */
public class DancheinfoAdapter extends BaseAdapter {

    private final Context context;
    private final List<MyBicycleNumberInterfaceResult.DataBean> list;
    /**
     * Pattern 0.00 gives exactly two decimals and at least one integer digit. An income of 3.5
     * shows as 收益3.50元, and 0.456 as 收益0.46元.
     */
    private final DecimalFormat df = new DecimalFormat("0.00");

    public DancheinfoAdapter(Context context, List<MyBicycleNumberInterfaceResult.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid can be attached before the data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Cells are recycled. Every field is set again below, so a reused cell never keeps the
            // previous bike's values.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dancheinfo, parent, false);
        }
        MyBicycleNumberInterfaceResult.DataBean bike = list.get(position);
        TextView plate = (TextView) convertView.findViewById(R.id.tv_dancheinfo_plate);
        TextView status = (TextView) convertView.findViewById(R.id.tv_dancheinfo_status);
        TextView income = (TextView) convertView.findViewById(R.id.tv_dancheinfo_income);
        plate.setText(bike.getPlateNumber());
        // isIsTransfered true shows 转让中 (being transferred); false shows 持有中 (held).
        status.setText(bike.isIsTransfered() ? "转让中" : "持有中");
        income.setText("收益" + df.format(bike.getIncome()) + "元");
        return convertView;
    }
}
