/*
 * Lists recharge packages as selectable text cells and tracks one selected package by its id.
 * setpreid clears the old selection, marks the new id and redraws. getView styles a cell as
 * pressed when its id is marked, and labels it with the pay and bonus amounts. Each row view
 * carries the package id as its tag, and its text view carries the pay amount as a string, for
 * click handlers to read.
 */
package com.norrelor.zy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.PayYiQuanTypeResult;

import java.util.HashMap;
import java.util.List;

public class YiQuanChongZhiListAdapter extends BaseAdapter {
    private Context context;
    private List<PayYiQuanTypeResult.DataBean> list;


    public YiQuanChongZhiListAdapter(Context context, List<PayYiQuanTypeResult.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Keyed by package id, not list position; after setpreid it holds exactly one entry.
     */
    private HashMap<Integer,Boolean> presstag=new HashMap<>();

    /**
     * Marks one id and redraws. An id that matches no package leaves every cell unpressed.
     */
    public void setpreid(int pressid) {
        presstag.clear();
        presstag.put(pressid,true);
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_chongzhilist, null);
        TextView textView = view.findViewById(R.id.tv_itemchongzhi_p);
        // Selection is matched by id, so it follows the package even if the list order changes.
        if (presstag.containsKey(list.get(position).getId())){
            textView.setBackgroundResource(R.drawable.miaobian_bg_pressed);
            textView.setTextColor(context.getResources().getColor(R.color.radio_button_selected_color));
        }else {
            textView.setBackgroundResource(R.drawable.miaobian_bg_notpressed);
            textView.setTextColor(context.getResources().getColor(R.color.text_main_3));
        }
        // A package with a bonus reads, for example, "充100赠20" for pay 100 and bonus 20. With a
        // zero bonus it shows only "100".
        if (list.get(position).getGivenCount()!=0){
            textView.setText("充"+list.get(position).getPayCount()+"赠"+list.get(position).getGivenCount());
        }else {
            textView.setText(""+list.get(position).getPayCount());
        }
        view.setTag(list.get(position).getId());
        textView.setTag(list.get(position).getPayCount()+"");
        return view;
    }

}
