/*
 * Shows transfer records using recycled rows. The time view holds the formatted phone and the
 * creation time on two lines, buyinfo holds the amount, and the icon and label depend on getIsBuy.
 * setList swaps the rows and redraws. getView reuses convertView and its ViewHolder, so each call
 * only rebinds values.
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
import com.norrelor.zy.entity.GetYiTransferResult;
import com.norrelor.zy.utils.TextUtils;

import java.util.List;

public class YihuodongAdapter extends BaseAdapter {
    private Context context;
    private List<GetYiTransferResult.DataBean> list;


    public YihuodongAdapter(Context context, List<GetYiTransferResult.DataBean> list) {
        this.context = context;
        this.list = list;

    }

    public void setList(List<GetYiTransferResult.DataBean> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // A new view is inflated and its child views are looked up once, then cached in the holder
        // tag. Recycled views skip the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_yihuodongjilu2, null);
            holder = new ViewHolder();

            holder.phone = convertView.findViewById(R.id.yihuodongzhuanrangitem_phone);
            holder.tv_time = convertView.findViewById(R.id.yihuodongzhuanrangitem_time);
            holder.buyinfo = convertView.findViewById(R.id.yihuodongzhuanrangitem_buyinfo);
            holder.buyinco = convertView.findViewById(R.id.yihuodongzhuanrangitem_isbuy);
            holder.img = convertView.findViewById(R.id.yihuodongzhuanrangitem_isbuyicon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The user name passes through TextUtils.toFormatPhone and is joined to the time by a
        // newline, so both appear in one text view.
        holder.tv_time.setText(TextUtils.toFormatPhone(list.get(position).getUserName())+"\n"+list.get(position).getCreateTime());
        holder.buyinfo.setText(list.get(position).getAmount()+"");
        // Recycled views keep old values, so both branches set the icon and the label. An isBuy of
        // 0 shows "转让" with bgzhuanrang2, and any other value shows "抢购中" with bggoumia2.
        if (list.get(position).getIsBuy()==0){
            holder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.bgzhuanrang2));
            holder.buyinco.setText("转让");
        }else {
            holder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.bggoumia2));
            holder.buyinco.setText("抢购中");
        }
        return convertView;
    }
    /**
     * Holder of the child views cached in each row's tag.
     */
    public final class ViewHolder {
        public ImageView img;
        public TextView phone,tv_time,buyinfo,buyinco;
    }
}
