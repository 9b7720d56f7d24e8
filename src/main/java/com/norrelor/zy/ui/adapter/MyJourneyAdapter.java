/*
 * Lists the user's journeys, one row per journey bean, showing the plate, start time and total
 * amount. Tapping a row starts JourneyDetailActivity with that row's bean. setList swaps in a new
 * list and redraws.
 */
package com.norrelor.zy.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.MyJourneyResult;
import com.norrelor.zy.ui.activity.xingcheng.JourneyDetailActivity;

import java.util.List;

/**
 * Rows of my journeys: plate, start time and fare; a row opens its journey's detail.
 */
public class MyJourneyAdapter extends BaseAdapter {
    private final Context context;
    private List<MyJourneyResult.DataBean> list;

    public MyJourneyAdapter(Context context, List<MyJourneyResult.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the whole list rather than appending, so a paging caller must pass every row loaded
     * so far.
     */
    public void setList(List<MyJourneyResult.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list is read without a null check, so the constructor and setList both need a
        // non-null list.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_journey, parent, false);
        }
        // Final so the click listener below can capture this row's journey.
        final MyJourneyResult.DataBean item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_itemjourney_plate)).setText("单车编号：" + item.getPlateNumber());
        ((TextView) convertView.findViewById(R.id.tv_itemjourney_time)).setText(item.getStartTime());
        ((TextView) convertView.findViewById(R.id.tv_itemjourney_money)).setText(item.getTotalAmount() + "元");
        // The listener is set again on every call, so a recycled row opens the journey it
        // currently shows, not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean travels as the extra "detail". putExtra accepts it only because
                // DataBean is Serializable or Parcelable.
                context.startActivity(new Intent(context, JourneyDetailActivity.class).putExtra("detail", item));
            }
        });
        return convertView;
    }
}
