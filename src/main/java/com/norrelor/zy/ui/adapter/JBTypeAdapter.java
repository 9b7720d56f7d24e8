/*
 * Lists type entries as text cells showing each description, with at most one entry highlighted.
 * setpreid clears the map, stores a single key and refreshes. getView highlights an entry when its
 * id, turned into a string, equals that key. The row tag stores the id itself, not its string
 * form.
 */
package com.norrelor.zy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.JvBaoTypeResult;

import java.util.HashMap;
import java.util.List;

public class JBTypeAdapter extends BaseAdapter {

    private List<JvBaoTypeResult.DataBean> list;
    private Context context;
    /**
     * Keys are strings, so setpreid must receive the id in the form getId()+"" produces, for
     * example "7" for an id of 7.
     */
    private HashMap<String, Boolean> presstag = new HashMap<String, Boolean>();

    public JBTypeAdapter(Context context, List<JvBaoTypeResult.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setpreid(String pressid) {
        // Clearing before putting leaves exactly one key, so choosing another entry removes the
        // earlier highlight.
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
        // A fresh row is inflated on each call, so both the pressed and unpressed styles are
        // always set from a clean view.
        convertView = LayoutInflater.from(context).inflate(
                R.layout.item_chongzhilist, null);
        TextView tv = (TextView) convertView
                .findViewById(R.id.tv_itemchongzhi_p);
        // The +"" converts the id to the same string form used as the map key.
        if (presstag.containsKey(list.get(position).getId() + "")) {
            tv.setBackgroundResource(R.drawable.mzmiaobian_bg_pressed);
            tv.setTextColor(context.getResources().getColor(
                    R.color.color_normal_w));

        } else {
            tv.setBackgroundResource(R.drawable.mzmiaobian_bg_notpressed);
            tv.setTextColor(context.getResources().getColor(
                    R.color.text_main_9));

        }
        tv.setText(list.get(position).getDescription());
        convertView.setTag(list.get(position).getId());

        return convertView;
    }
}
