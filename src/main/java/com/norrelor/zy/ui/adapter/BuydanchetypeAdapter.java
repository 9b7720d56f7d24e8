/*
 * Lists the payment options for buying a bike, one text cell per option, with at most one cell
 * highlighted. setchecked stores the chosen position and refreshes, and getView compares each
 * row's position against it. Rows are recycled through a ViewHolder kept in the row's tag. setList
 * swaps in a new option list and redraws. The cell text combines the cash amount and the 翼券 count,
 * depending on which of the two is nonzero.
 */
package com.norrelor.zy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.ProductPayTypeResult;

import java.util.List;

public class BuydanchetypeAdapter extends BaseAdapter {

    private List<ProductPayTypeResult.DataBean.PayTypesBean> list;
    private Context context;
    /**
     * Position of the highlighted option. The starting value -1 matches no row, so nothing is
     * highlighted until setchecked is called.
     */
    private int postion = -1;

    public BuydanchetypeAdapter(Context context,
                                List<ProductPayTypeResult.DataBean.PayTypesBean> list) {
        super();
        this.context = context;
        this.list = list;
    }

    public void setList(
            List<ProductPayTypeResult.DataBean.PayTypesBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * The position is not checked against the list size; a value outside the range simply
     * highlights no row.
     */
    public void setchecked(int postion) {
        this.postion = postion;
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
        ViewHolder holder = null;
        // Only a newly inflated row looks up its text view. A recycled row reuses the holder it
        // stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_buydanchelist, null);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView
                    .findViewById(R.id.tv_itemtype);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // There are three cases. With only vouchers the text is 翼券 and the count. With both
        // nonzero it is ￥, the money, +, 翼券 and the count. Otherwise, including when both are
        // zero, it is ￥ and the money alone.
        if (list.get(position).getYiQuan() != 0 && list.get(position).getMoney() == 0) {
            holder.tv.setText("翼券" + list.get(position).getYiQuan());
        } else if (list.get(position).getYiQuan() != 0 && list.get(position).getMoney() != 0) {
            holder.tv.setText("￥" + list.get(position).getMoney() + "" + "+" + "翼券" + list.get(position).getYiQuan());
        } else {
           holder.tv.setText("￥" + list.get(position).getMoney());
        }

        // The background is set on both branches, so a recycled row never keeps the highlight of
        // the row it showed before. The text color is white either way.
        if (postion == position) {
            holder.tv
                    .setBackgroundResource(R.drawable.buydanche_pressed);
            holder.tv.setTextColor(context.getResources().getColor(R.color.bg_main_white));
        } else {
            holder.tv
                    .setBackgroundResource(R.drawable.buydanche_notpressed);
            holder.tv.setTextColor(context.getResources().getColor(R.color.bg_main_white));
        }

        return convertView;
    }

    public final class ViewHolder {
        public TextView tv;

    }
}
