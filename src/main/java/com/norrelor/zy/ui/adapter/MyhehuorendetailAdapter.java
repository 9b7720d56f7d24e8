/*
 * Shows order records, each with its creation time, money amount and an operation label that is
 * built for two known buy types only. setList replaces the rows and redraws, and getView inflates
 * a new row on every call.
 */
package com.norrelor.zy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.CityBikeCompanyOrderListResult;

import java.util.List;

public class MyhehuorendetailAdapter extends BaseAdapter {
    private Context context;
    private List<CityBikeCompanyOrderListResult.DataBean> list;

    public MyhehuorendetailAdapter(Context context, List<CityBikeCompanyOrderListResult.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list reference and redraws; no copy is made.
     */
    public void setList(List<CityBikeCompanyOrderListResult.DataBean> list) {
        this.list = list;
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
        View view= LayoutInflater.from(context).inflate(R.layout.item_hehuorendetail,null);
        TextView tv_type=view.findViewById(R.id.tv_detail_caozuo);
        TextView tv_time=view.findViewById(R.id.tv_mydetail_time);
        TextView tv_miney=view.findViewById(R.id.tv_detail_money);
        tv_time.setText(list.get(position).getCreateTime());
        // Concatenating with "" turns the amount into text before it is displayed.
        tv_miney.setText(list.get(position).getMoney()+"");
        // For "认购单车" the label adds the count and unit, so a number of 3 gives "认购单车:3辆". "翼券消费"
        // shows only the type. A null or any other type leaves the layout's own text in tv_type.
        if ( list.get(position).getBuyType()!=null && list.get(position).getBuyType().equals("认购单车")){
            tv_type.setText( list.get(position).getBuyType()+":"+list.get(position).getNumber()+"辆");
        }else if ( list.get(position).getBuyType()!=null && list.get(position).getBuyType().equals("翼券消费")){
            tv_type.setText( list.get(position).getBuyType());
        }
        return view;

    }
}
