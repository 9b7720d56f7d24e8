/*
 * Shows the payment options for buying a bike, one text cell per option, built from
 * item_buydanchelist2, with at most one option highlighted. setchecked records the chosen position
 * and refreshes, and getView restyles each row by comparing its position with that value. Recycled
 * rows reuse a ViewHolder stored in their tag, and setList replaces the data and redraws. Here
 * both the background and the text color change with selection.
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

public class BuydanchetypeAdapter2 extends BaseAdapter {

    private List<ProductPayTypeResult.DataBean.PayTypesBean> list;
    private Context context;
    /**
     * Starts at -1, which no row position equals, so the list first appears with no option
     * highlighted.
     */
    private int postion = -1;

    public BuydanchetypeAdapter2(Context context,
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
     * The value is stored as given with no range check, so passing -1 again clears the highlight.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_buydanchelist2, null);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView
                    .findViewById(R.id.tv_itemtype);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Vouchers only gives 翼券 and the count. Both nonzero joins ￥ and the money, then + and 翼券
        // with the count. Anything else shows ￥ and the money, even when the money is 0.
        if (list.get(position).getYiQuan() != 0 && list.get(position).getMoney() == 0) {
            holder.tv.setText("翼券" + list.get(position).getYiQuan());
        } else if (list.get(position).getYiQuan() != 0 && list.get(position).getMoney() != 0) {
            holder.tv.setText("￥" + list.get(position).getMoney() + "" + "+" + "翼券" + list.get(position).getYiQuan());
        } else {
            holder.tv.setText("￥" + list.get(position).getMoney());
        }

        // Because both branches set the background and text color, a recycled row always takes on
        // the state of its new position. The highlighted row gets white text and the others get
        // black80.
        if (postion == position) {
            holder.tv
                    .setBackgroundResource(R.drawable.buydanche_pressed2);
            holder.tv.setTextColor(context.getResources().getColor(R.color.bg_main_white));
        } else {
            holder.tv
                    .setBackgroundResource(R.drawable.buydanche_notpressed2);
            holder.tv.setTextColor(context.getResources().getColor(R.color.black80));
        }

        return convertView;
    }

    public final class ViewHolder {
        public TextView tv;

    }
}
