/*
 * Lists a user's bike trade records. Each row shows a phone-style name formatted by TextUtils, the
 * creation time, and a status label, text colour, bike image and icon, all chosen by whether the
 * record is flagged as transferred. setList swaps the backing list and asks for a redraw. getView
 * then reads rows straight from that list by position. Each getView call inflates a new row and
 * ignores convertView, so no view state carries over between rows.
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
import com.norrelor.zy.entity.TransferForDoingResult;
import com.norrelor.zy.utils.TextUtils;

import java.util.List;

public class MyDanchejiaoyiAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing rows for getCount, getItem and getView, which all index this list directly, so it
     * must be set to a non-null list before the adapter is attached.
     */
    private List<TransferForDoingResult.DataBean> list;


    public MyDanchejiaoyiAdapter(Context context, List<TransferForDoingResult.DataBean> list) {
        this.context = context;
        this.list = list;

    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list show up on
     * the next redraw.
     */
    public void setList(List<TransferForDoingResult.DataBean> list) {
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_item, null);
        TextView yihuodongzhuanrangitem_maiinfo = view.findViewById(R.id.yihuodongzhuanrangitem_buyinfo);
        // The buy-info view is hidden here, yet its background is still chosen in both branches
        // below.
        yihuodongzhuanrangitem_maiinfo.setVisibility(View.GONE);
        TextView bikephone=view.findViewById(R.id.bikephone);
        bikephone.setText(TextUtils.toFormatPhone(list.get(position).getUserName()));
        TextView biketime=view.findViewById(R.id.biketime);
        biketime.setText(list.get(position).getCreateTime());
        TextView yihuodongzhuanrangitem_isbuy = view.findViewById(R.id.yihuodongzhuanrangitem_isbuy);
        ImageView dancheyanse=view.findViewById(R.id.dancheyanse);
        ImageView yihuodongzhuanrangitem_isbuyicon=view.findViewById(R.id.yihuodongzhuanrangitem_isbuyicon);
        // Transferred records get the "转让中" label in colorAccent with danchehong and zhuanrang1.
        // Any other record gets "求购中" in result_points with danchelv and goumai.
        if (list.get(position).isIsTransfered()) {
            yihuodongzhuanrangitem_maiinfo.setBackground(context.getResources().getDrawable(R.drawable.danchejiaoyibuy));
            yihuodongzhuanrangitem_isbuy.setText("转让中");
            yihuodongzhuanrangitem_isbuy.setTextColor(context.getResources().getColor(R.color.colorAccent));
            dancheyanse.setImageDrawable(context.getResources().getDrawable(R.drawable.danchehong));
            yihuodongzhuanrangitem_isbuyicon.setImageDrawable(context.getResources().getDrawable(R.drawable.zhuanrang1));
        }  else {
            yihuodongzhuanrangitem_maiinfo.setBackground(context.getResources().getDrawable(R.drawable.danchejiaoyisell));
            yihuodongzhuanrangitem_isbuy.setText("求购中");
            yihuodongzhuanrangitem_isbuy.setTextColor(context.getResources().getColor(R.color.result_points));
            dancheyanse.setImageDrawable(context.getResources().getDrawable(R.drawable.danchelv));
            yihuodongzhuanrangitem_isbuyicon.setImageDrawable(context.getResources().getDrawable(R.drawable.goumai));
        }
        return view;
    }

}
