/*
 * Shows the chosen plate numbers as a grid, one cell per string in the caller's list, in list
 * order.
 */
package com.norrelor.zy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrelor.zy.R;

import java.util.List;

/**
 * Grid of the plate numbers the user has selected to buy.
 */
public class YiXuanBikeListAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> list;

    public YiXuanBikeListAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid can be attached before anything is chosen.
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
            // Cells are recycled. The plate text is always set again, so a reused cell never shows
            // an old plate.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_yixuanbike, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_yixuan_plate)).setText(list.get(position));
        return convertView;
    }
}
