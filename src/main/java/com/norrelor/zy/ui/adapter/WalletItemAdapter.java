/*
 * Provides a fixed menu of six category entries, each an icon resource and a label, for a wallet
 * screen's bottom grid. The items are built when the adapter is created and are never changed.
 * getView inflates a new row on each call and fills in its icon and name.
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

public class WalletItemAdapter extends BaseAdapter {
    private Context mContext;


    public WalletItemAdapter(Context context) {
        mContext = context;
    }

    /**
     * Field initialisers run before the constructor body, so the list is ready before any getView
     * call. The order written here is the display order.
     */
    private List<LvMenuItem> mItems = new ArrayList<LvMenuItem>(Arrays.asList(
            new LvMenuItem(R.drawable.chide121, "美食"),
            new LvMenuItem(R.drawable.musice, "KTV"),
            new LvMenuItem(R.drawable.zhuang121, "健身"),
            new LvMenuItem(R.drawable.kafei, "咖啡"),
            new LvMenuItem(R.drawable.car1111, "共享汽车"),
            new LvMenuItem(R.drawable.meifa12, "美发")

    ));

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
        // The id is the position, which stays stable because the item list never changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call inflates a new view; convertView is not reused.
        View view= LayoutInflater.from(mContext).inflate(R.layout.adapter_newwallet_bottomitem,null);
        TextView tv_state=view.findViewById(R.id.tv_left_state);
        ImageView iv_pic=view.findViewById(R.id.iv_left_img);
        TextView tv_name=view.findViewById(R.id.tv_left_name);
        iv_pic.setImageResource(mItems.get(position).getIcon());
        tv_name.setText(mItems.get(position).getName());
        return view;
    }


}
