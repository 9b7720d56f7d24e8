/*
 * Shows the recharge options as text cells, each showing the option's description, and highlights
 * at most one of them. setpreid replaces the selection with a single id and refreshes, and getView
 * checks each entry's id against it. The row tag holds the entry id and the text view's tag holds
 * the pay amount as a string, so a clicked cell returns both.
 */
package com.norrelor.zy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.ChongZhiListResult;

import java.util.HashMap;
import java.util.List;

/**
 * 描述:充值列表
 */

public class ChongZhiListAdapter extends BaseAdapter {

    private Context context;
    private List<ChongZhiListResult.DataBean> list;
    /**
     * Keyed by Integer. A row matches only when its getId() value equals the Integer last passed
     * to setpreid.
     */
    private HashMap<Integer, Boolean> presstag = new HashMap<Integer, Boolean>();

    public ChongZhiListAdapter(Context context, List<ChongZhiListResult.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setpreid(int pressid) {
        // Clearing first keeps at most one key in the map, so choosing a new option drops the old
        // highlight.
        presstag.clear();
        presstag.put(pressid, true); // 设为选中项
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
        // Every call inflates a fresh row, so no styling carries over from an earlier position.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_chongzhilist, null);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_itemchongzhi_p);
        if (presstag.containsKey(list.get(position).getId())) {
            tv.setBackgroundResource(R.drawable.miaobian_bg_pressed);
            tv.setTextColor(context.getResources().getColor(R.color.radio_button_selected_color));


        } else {
            tv.setBackgroundResource(R.drawable.miaobian_bg_notpressed);
            tv.setTextColor(context.getResources().getColor(R.color.text_main_3));

        }
        tv.setText(list.get(position).getDescription());
        convertView.setTag(list.get(position).getId());
        tv.setTag(list.get(position).getPayAmount() + "");
        return convertView;
    }
}
