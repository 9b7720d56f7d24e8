/*
 * Shows one page of the user's bikes, nine per page, as text cells that can be selected. The bike
 * data, the page and totalpages are set only in the constructor. getCount, getItem and getView all
 * map a row position to index max(page,0)*9+position in getBicycles(). setpreid toggles a key in
 * presstag, and a cell is highlighted when its bike entry is one of those keys. The bike entry
 * itself is both the cell text and the row tag.
 */
package com.norrelor.zy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.MyBikeResult;

import java.util.HashMap;

/**
 * 描述： 单车列表
 */

public class MyBikeAdapter extends BaseAdapter {

    private Context context;
    private MyBikeResult.DataBean list;
    private int page;
    private int totalpages;
    /**
     * Holds the selected bike entries as keys. Several can be selected at once, and only whether a
     * key is present is checked.
     */
    private HashMap<String, Boolean> presstag = new HashMap<String, Boolean>();

    public MyBikeAdapter(Context context, MyBikeResult.DataBean list, int page, int totalpages) {
        this.context = context;
        this.list = list;
        this.page = page;
        this.totalpages = totalpages;
    }

    /**
     * Toggling means a second call with the same value unselects that bike.
     */
    public void setpreid(String pressid) {
        if (presstag.containsKey(pressid)) {
            presstag.remove(pressid);
        } else {
            presstag.put(pressid, true); // 否则就设为选中项
        }
        notifyDataSetChanged();
    }

    /**
     * On the last page the count is the remainder. For example, with 22 bikes, totalpages 3 and
     * page 2, the count is 22 − 18 = 4. Every other page shows 9.
     */
    @Override
    public int getCount() {
        // 每页 9 辆；page 为 -1 时显示全部
        return page == -1 ? list.getBicycles().size() : (page + 1 == totalpages ? list.getBicycles().size() - page * 9 : 9);
    }

    @Override
    public Object getItem(int position) {
        // The row position maps to index page*9+position, or to position itself for page -1. For
        // example, page 1, position 2 gives index 11.
        return list.getBicycles().get(Math.max(page, 0) * 9 + position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.item_chongzhilist, null);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_itemchongzhi_p);
        // The same index as getItem is used here, so the highlight check, the text and the row tag
        // all refer to the same bike.
        if (presstag.containsKey(list.getBicycles().get(Math.max(page, 0) * 9 + position))) {
            tv.setBackgroundResource(R.drawable.miaobian_bg_pressed);
            tv.setTextColor(context.getResources().getColor(R.color.color_dark));

        } else {
            tv.setBackgroundResource(R.drawable.miaobian_bg_notpressed);
            tv.setTextColor(context.getResources().getColor(R.color.text_main_3));

        }
        // The bike entry itself is passed to setText, so each cell shows exactly what
        // getBicycles() holds at that index.
        tv.setText(list.getBicycles().get(Math.max(page, 0) * 9 + position));
        convertView.setTag(list.getBicycles().get(Math.max(page, 0) * 9 + position));
        return convertView;
    }
}
