/*
 * Shows a column of product content images. Each ImageView is sized from the image's width and
 * height strings and then filled by Picasso, which skips the disk cache. The last element uses the
 * item_rengoupicthelast layout as view type 1, and every other element uses item_rengoupic as type
 * 0. getView reuses convertView and its tag holder, relying on the ListView to pass back only
 * views of the same type.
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
import com.norrelor.zy.entity.ProductDetailResult;
import com.norrelor.zy.utils.Util;

import java.util.List;

public class RengoudancheAdapter extends BaseAdapter {
    /**
     * View type ids must stay within 0 to getViewTypeCount()-1, so these two are 0 and 1.
     */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    private Context context;
    private List<ProductDetailResult.DataBean.ContentImagesBean> list;

    public RengoudancheAdapter(Context context, List<ProductDetailResult.DataBean.ContentImagesBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<ProductDetailResult.DataBean.ContentImagesBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 4 images, positions 0 to 2 are TYPE_1 and position 3 is TYPE_2. A single image
        // makes its only row TYPE_2.
        return position == list.size()-1 ? TYPE_2 : TYPE_1;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getViewTypeCount() {
        // This must equal the number of distinct values getItemViewType returns, or recycling
        // would mix the two layouts.
        return 2;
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
        ViewHolder holder=null;
        ViewHolder2 holder2=null;
        int type = getItemViewType(position);
        // A new view gets a holder of the class that matches its type, stored as the tag. A
        // recycled view casts its tag back to that class, which works because the framework
        // returns only views of the same type.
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
                // Width and height come as strings and are parsed here, so a non-numeric value
                // throws NumberFormatException before the image loads.
                Util.setLviewwh(holder.img, Double.parseDouble(list.get(position).getWidth()),Double.parseDouble(list.get(position).getHeight()),1);
                // zhanweitu appears while loading and on error. NO_CACHE skips the disk-cache
                // lookup, and NO_STORE keeps the result out of it.
                Picasso.with(context).load(list.get(position).getImagePath()).placeholder(R.drawable.zhanweitu)
                        .error(R.drawable.zhanweitu)
                        .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                        .into(holder.img);
                break;
            case TYPE_2:
                Util.setLviewwh(holder2.img, Double.parseDouble(list.get(position).getWidth()),Double.parseDouble(list.get(position).getHeight()),1);

                Picasso.with(context).load(list.get(position).getImagePath()).placeholder(R.drawable.zhanweitu)
                        .error(R.drawable.zhanweitu)
                        .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                        .into(holder2.img);
                break;

        }


        return convertView;
    }
    /**
     * Both holders cache only the image view; having two classes keeps the tag cast tied to the
     * layout type.
     */
    public final class ViewHolder {
        public ImageView img;
    }
    public final class ViewHolder2 {
        public ImageView img;
    }
}
