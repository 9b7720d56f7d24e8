/*
 * Shows a column of images for the partner introduction, one image per entry, each sized from the
 * entry's width and height and loaded by Picasso. The adapter declares two view types with
 * separate layouts and holders. getView inflates or recycles a row by type, then sizes the image
 * and loads it. setList replaces the entries and redraws.
 */
package com.norrelor.zy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.Hehuorenpic;
import com.norrelor.zy.utils.Util;

import java.util.List;

public class HehuorenjieshaoAdapter extends BaseAdapter {

    private List<Hehuorenpic.DataBean> list;
    private Context context;
    /**
     * These values are the view type ids. ListView requires them to lie from 0 up to
     * getViewTypeCount() minus 1, which these two values meet.
     */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;

    public HehuorenjieshaoAdapter(Context context, List<Hehuorenpic.DataBean> list) {
        super();
        this.context = context;
        this.list = list;
    }

    public void setList(List<Hehuorenpic.DataBean> list) {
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

    /**
     * ListView keeps a separate recycle pool for each type, so a row built with one layout is only
     * handed back for a position of the same type.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }


    /**
     * Returns TYPE_1 for every position, so every row is built from item_rengoupic with a
     * ViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ViewHolder2 holder2 = null;
        int type = getItemViewType(position);
        // A fresh row inflates the layout for its type and stores the matching holder in its tag.
        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_rengoupic, null);
                    holder = new ViewHolder();
                    holder.img = (ImageView) convertView.findViewById(R.id.iv_itempic_pic);

                    convertView.setTag(holder);
                    break;
                case TYPE_2:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_rengoupicthelast, null);
                    holder2 = new ViewHolder2();

                    holder2.img = (ImageView) convertView.findViewById(R.id.iv_itempic_pic);

                    convertView.setTag(holder2);
                    break;
            }
        } else {
            // The cast in each case relies on ListView passing back only rows of the same type. A
            // row tagged with ViewHolder2 would fail the ViewHolder cast.
            switch (type) {
                case TYPE_1:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_2:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case TYPE_1:
                // The width and height strings are parsed here with no try block. A non-numeric
                // value throws NumberFormatException out of getView.
                Util.setLviewwh(holder.img, Double.parseDouble(list.get(position).getWidth()),
                        Double.parseDouble(list.get(position).getHeight()), 1.0);

                // The placeholder shows while the image loads and stays when loading fails.
                // NO_CACHE and NO_STORE make Picasso skip its disk cache for both reading and
                // writing.
                Picasso.with(context)
                        .load(list.get(position).getImagePath())
                        .placeholder(R.drawable.zhanweitu)
                        .error(R.drawable.zhanweitu)
                        //缓存设置
                        .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                        .into(holder.img);
                break;

            case TYPE_2:
                // This case mirrors TYPE_1 but uses holder2, which is set only when the row type
                // is TYPE_2.
                Util.setLviewwh(holder2.img, Double.parseDouble(list.get(position).getWidth()),
                        Double.parseDouble(list.get(position).getHeight()), 1.0);

                Picasso.with(context)
                        .load(list.get(position).getImagePath())
                        .placeholder(R.drawable.zhanweitu)
                        .error(R.drawable.zhanweitu)
                        //缓存设置
                        .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                        .into(holder2.img);
                break;
        }

        return convertView;
    }

    public final class ViewHolder {
        public ImageView img;

    }

    public final class ViewHolder2 {
        public ImageView img;

    }
}
