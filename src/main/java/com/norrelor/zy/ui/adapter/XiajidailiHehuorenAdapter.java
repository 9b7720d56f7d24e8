/*
 * Lists the partner's sub-agents, one row per city-list bean. Each row joins the name and
 * formatted phone, the city name and bike count, and the income with two decimals. Null name or
 * city are shown as blanks rather than "null".
 */
package com.norrelor.zy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.NextCityAgencyDetailResult;
import com.norrelor.zy.utils.TextUtils;

import java.util.List;

/**
 * The partner's sub-agents: name and masked phone, the region each represents with its bikes, and
 * the income it has brought.
 */
public class XiajidailiHehuorenAdapter extends BaseAdapter {

    private final Context context;
    private final List<NextCityAgencyDetailResult.DataBean.CityListBean> list;

    public XiajidailiHehuorenAdapter(Context context, List<NextCityAgencyDetailResult.DataBean.CityListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be attached before the data loads.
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
            // Rows are recycled. All three texts are rebuilt below, so a reused row keeps nothing
            // from the previous agent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_xiajidaili, parent, false);
        }
        NextCityAgencyDetailResult.DataBean.CityListBean bean = list.get(position);
        TextView nametv = (TextView) convertView.findViewById(R.id.tv_xiajidaili_name);
        TextView citytv = (TextView) convertView.findViewById(R.id.tv_xiajidaili_city);
        TextView incometv = (TextView) convertView.findViewById(R.id.tv_xiajidaili_income);
        // A null name becomes empty, so the concatenations below never print "null".
        String name = bean.getName() == null ? "" : bean.getName();
        // The phone is added only when it is present, two spaces after the name, in the form
        // TextUtils.toFormatPhone returns.
        if (!TextUtils.isNullorEmpty(bean.getMobile())) {
            name = name + "  " + TextUtils.toFormatPhone(bean.getMobile());
        }
        nametv.setText(name);
        // The parentheses limit the null check to the city part. With no city name, only the count
        // shows, such as 12辆; otherwise the name, two spaces, then 12辆.
        citytv.setText((bean.getCityName() == null ? "" : bean.getCityName() + "  ") + bean.getBikeCount() + "辆");
        // %.2f always prints two decimals, so an income of 12.5 shows as ￥12.50. It uses the
        // default locale, which sets the decimal separator.
        incometv.setText("￥" + String.format("%.2f", bean.getIncome()));
        return convertView;
    }
}
