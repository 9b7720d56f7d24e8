/*
 * Lists the unused ride coupons from a caller-owned list, one row per coupon bean, showing the
 * value, name and expiry. Any missing field shows blank instead of "null".
 */
package com.norrelor.zy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.YCQResult;

import java.util.List;

/**
 * Rows of the unused ride coupons: value, name and the last day of use. The adapter keeps the
 * caller's list, so the caller's changes show after notifyDataSetChanged.
 */
public class YCQAdapter extends BaseAdapter {
    private final Context context;
    private final List<YCQResult.DataBean> list;

    public YCQAdapter(Context context, List<YCQResult.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list is read without a null check, so the caller must pass a non-null list.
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
            // Rows are recycled. All three texts are set again, so a reused row shows only the
            // current coupon.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ycq, parent, false);
        }
        // Each field goes through text() before its label is added, so a missing expiry shows 有效期至
        // alone and a missing amount shows just 元.
        YCQResult.DataBean item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_itemycq_amount)).setText(text(item.getAmount()) + "元");
        ((TextView) convertView.findViewById(R.id.tv_itemycq_name)).setText(text(item.getName()));
        ((TextView) convertView.findViewById(R.id.tv_itemycq_time)).setText("有效期至" + text(item.getExpireTime()));
        return convertView;
    }

    /**
     * Maps null to an empty string; any other string passes through unchanged.
     */
    private String text(String s) {
        return s == null ? "" : s;
    }
}
