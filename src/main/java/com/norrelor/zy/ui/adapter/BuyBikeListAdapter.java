/*
 * Feeds a list view of bikes, with one text cell per entry that shows its plate number, and lets
 * any number of cells be marked as selected. setpreid adds or removes an id in presstag and
 * refreshes the list. getView then styles each cell by whether its id is in that map. Each cell
 * also keeps the entry's id as the row tag and its price, as a string, as the text view's tag, so
 * both can be read back from a clicked view.
 */
package com.norrelor.zy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.BuyBikeListResult;

import java.util.HashMap;
import java.util.List;

/**
 * 描述： 购买单车列表
 */

public class BuyBikeListAdapter extends BaseAdapter {

    private Context context;
    private List<BuyBikeListResult.DataBean> list;
    /**
     * Holds the ids of the selected entries. Only whether a key is present matters; the Boolean
     * value is never read.
     */
    private HashMap<String, Boolean> presstag = new HashMap<String, Boolean>();

    public BuyBikeListAdapter(Context context, List<BuyBikeListResult.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Toggles the id: calling again with the same id unselects it, so several entries can be
     * selected at the same time.
     */
    public void setpreid(String pressid) {
        if (presstag.containsKey(pressid)) {
            presstag.remove(pressid);
        } else {
            presstag.put(pressid, true); // 否则就设为选中项
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so each cell gets its pressed or not-pressed
        // styling from scratch.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_chongzhilist, null);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_itemchongzhi_p);
        if (presstag.containsKey(list.get(position).getId())) {
            tv.setBackgroundResource(R.drawable.miaobian_bg_pressed);
            tv.setTextColor(context.getResources().getColor(R.color.color_dark));

        } else {
            tv.setBackgroundResource(R.drawable.miaobian_bg_notpressed);
            tv.setTextColor(context.getResources().getColor(R.color.text_main_3));

        }
        tv.setText(list.get(position).getPlateNumber());
        convertView.setTag(list.get(position).getId());
        tv.setTag(list.get(position).getPrice() + "");
        return convertView;
    }
}
