/*
 * Fills the second-level screen of the points exchange mall, one row per product, with an image, a
 * title and a price. Rows are recycled through a ViewHolder stored in the row's tag, and setList
 * replaces the products and redraws. The image is sized and loaded from the product's first
 * banner, and the text fields come from the product itself.
 */
package com.norrelor.zy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.ProduceListResult;
import com.norrelor.zy.utils.Util;

import java.util.List;

/**
 * 描述:积分兑换商城的二级界面
 */

public class DuihuanquAdapter extends BaseAdapter {
    private List<ProduceListResult.DataBean> list;
    private Context context;

    public DuihuanquAdapter(Context context,
                            List<ProduceListResult.DataBean> list) {
        super();
        this.context = context;
        this.list = list;
    }

    public void setList(
            List<ProduceListResult.DataBean> list) {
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
        // A new row looks up its three views once and stores them in the holder. Later calls with
        // a recycled row read the holder back from the tag.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_shangpinduihuan, null);
            holder = new ViewHolder();
            holder.shangpinname = (TextView) convertView
                    .findViewById(R.id.shangpinname);
            holder.shangpinprice = (TextView) convertView
                    .findViewById(R.id.shangpinprice);
            holder.img = (ImageView) convertView.findViewById(R.id.shangpintu);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An empty banner list, a null value or a non-numeric width or height throws here. The
        // catch only prints the trace, so the image step is skipped for that row.
        try {
            // The first banner's width and height are parsed from strings and passed with 0.5 and
            // 15dp converted to pixels. Picasso's NO_CACHE skips the disk cache lookup, and
            // NO_STORE keeps the download out of that cache.
            Util.setLviewwh2(holder.img, Double.parseDouble(list.get(position).getBannars().get(0).getWidth()),
                    Double.parseDouble(list.get(position).getBannars().get(0).getHeight()), 0.5, Util.dp2px(context, 15));
            Picasso.with(context)
                    .load(list.get(position).getBannars().get(0).getImagePath())
                    //缓存设置
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .into(holder.img);
        } catch (Exception e){
            e.printStackTrace();
        }

        // These lines run after the try block, so the title and price are set even when the image
        // step failed.
        holder.shangpinname.setText(list.get(position).getTitle());
        // The unit is placed directly before the price with no separator.
        holder.shangpinprice.setText(list.get(position).getUnit() + list.get(position).getPrice());

        return convertView;
    }

    public final class ViewHolder {
        public ImageView img;
        public TextView shangpinname, shangpinprice;

    }
}
