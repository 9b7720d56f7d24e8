/*
 * Lists the partner levels the server offers, one row per level bean. Each row shows the level's
 * name (falling back to a name derived from its id), the number of bikes to buy and a check box.
 * The box mirrors the bean's ischeck flag.
 */
package com.norrelor.zy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.ApiGetCityTypeResult;

import java.util.List;

/**
 * The partner levels to choose from: the level's name, the bikes it needs and a check mark on the
 * chosen row (the screen keeps the choice in each row's ischeck).
 */
public class SelectHehuorenAdapter extends BaseAdapter {

    private final Context context;
    private final List<ApiGetCityTypeResult.DataBean> list;

    public SelectHehuorenAdapter(Context context, List<ApiGetCityTypeResult.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be attached before the levels load.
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
            // Rows are recycled. Name, count and check state are all set again, so a reused row
            // cannot keep another level's check mark.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_selecthehuoren, parent, false);
        }
        ApiGetCityTypeResult.DataBean bean = list.get(position);
        TextView nametv = (TextView) convertView.findViewById(R.id.tv_selecthehuoren_name);
        TextView counttv = (TextView) convertView.findViewById(R.id.tv_selecthehuoren_count);
        CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.cb_selecthehuoren);
        String name = bean.getName();
        // A null or empty name falls back to the id's name. Id 2 with no name shows 市级合伙人.
        nametv.setText(name == null || name.length() == 0 ? levelName(bean.getId()) : name);
        // getBicCount is the number of bikes the level requires; a count of 50 shows 需认购50辆.
        counttv.setText("需认购" + bean.getBicCount() + "辆");
        // The check mark is redrawn from ischeck on every call, so changing the choice means
        // updating the flags and redrawing the list.
        checkbox.setChecked(bean.ischeck);
        return convertView;
    }

    /**
     * The name of a level id when the server sends none.
     */
    private static String levelName(int id) {
        // Ids 3, 2 and 1 map to provincial, city and district/county partner. Any other id, such
        // as 0, shows 认购单车.
        switch (id) {
            case 3:
                return "省级合伙人";
            case 2:
                return "市级合伙人";
            case 1:
                return "区/县合伙人";
            default:
                return "认购单车";
        }
    }
}
