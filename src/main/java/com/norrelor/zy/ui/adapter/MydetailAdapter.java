/*
 * Lists wallet or voucher detail rows, one per detail bean, showing the description, creation time
 * and amount as received. setList swaps in a new list and redraws.
 */
package com.norrelor.zy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.MydetailResult;

import java.util.List;

/**
 * Rows of the wallet and voucher details: description, time and amount.
 */
public class MydetailAdapter extends BaseAdapter {
    private final Context context;
    private List<MydetailResult.DataBean> list;

    public MydetailAdapter(Context context, List<MydetailResult.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the whole list rather than appending, so a paging caller must pass every row loaded
     * so far.
     */
    public void setList(List<MydetailResult.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list is read without a null check, so the constructor and setList both need a
        // non-null list.
        return list.size();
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
            // Rows are recycled. All three texts are set again below, so a reused row never shows
            // an old entry.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mydetail, parent, false);
        }
        // The three values are shown as returned, with no formatting done here.
        MydetailResult.DataBean item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_itemdetail_description)).setText(item.getDescription());
        ((TextView) convertView.findViewById(R.id.tv_itemdetail_time)).setText(item.getCreateTime());
        ((TextView) convertView.findViewById(R.id.tv_itemdetail_amount)).setText(item.getAmount());
        return convertView;
    }
}
