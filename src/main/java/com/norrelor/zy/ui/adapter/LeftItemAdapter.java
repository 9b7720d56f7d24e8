/*
 * Backs the side menu with six fixed entries, each an icon and a name, built in the field
 * initializer. getView inflates a new row on each call, sets the icon and name, and shows the
 * extra 认购单车 label only on the second row. No method changes the entries, so the menu keeps these
 * six rows in this order.
 */
package com.norrelor.zy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.LvMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LeftItemAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The order matters: getView tests position 1 for the label, and that is the 我的单车 entry.
     * Reordering this list moves the label to a different entry.
     */
    private List<LvMenuItem> mItems = new ArrayList<LvMenuItem>(
            Arrays.asList(
                    new LvMenuItem(R.mipmap.left_qianbao, "我的钱包"),
                    new LvMenuItem(R.mipmap.left_bike, "我的单车"),
                    new LvMenuItem(R.mipmap.left_yaoqing, "邀请分享"),
                    new LvMenuItem(R.mipmap.left_xingcheng, "我的行程"),
                    new LvMenuItem(R.mipmap.left_yhd, "翼活动"),
                    new LvMenuItem(R.mipmap.left_chhhr, "合伙人")));

    public LeftItemAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mItems.size();

    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so the rows get the distinct ids 0 through 5.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_left_item, null);
        TextView tv_state = (TextView) convertView.findViewById(R.id.tv_left_state);
        ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_left_img);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_left_name);
        // The label text is set on every row, but only position 1 makes it visible. GONE on the
        // other rows also removes the space the label would take.
        if (position == 1){
            tv_state.setVisibility(View.VISIBLE);
        }else {
            tv_state.setVisibility(View.GONE);
        }
        tv_state.setText("认购单车");
        iv_pic.setImageResource(mItems.get(position).getIcon());
        tv_name.setText(mItems.get(position).getName());

        return convertView;
    }
}
