/*
 * Lists usage-guide entries, one row per guide bean, showing each entry's title. Tapping a row
 * opens TotalWebActivity with that entry's title and URL as the extras "title" and "url".
 */
package com.norrelor.zy.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.ZhinanResult;
import com.norrelor.zy.ui.activity.web.TotalWebActivity;

import java.util.List;

/**
 * Rows of the usage guide: each shows its title and opens its page.
 */
public class ZhinanAdapter extends ArrayAdapter<ZhinanResult.DataBean> {

    public ZhinanAdapter(Context context, List<ZhinanResult.DataBean> list) {
        // The list is handed to ArrayAdapter, which keeps it and serves getItem from it.
        super(context, R.layout.item_city, R.id.tv_itemcity_name, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ZhinanResult.DataBean item = getItem(position);
        // ArrayAdapter returns the whole inflated row, so this cast holds only while item_city's
        // root view is itself a TextView. The default toString text is overwritten on the next
        // line.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(item.getTitle());
        // Set again on every call, so a recycled row opens the entry it currently shows.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), TotalWebActivity.class)
                        .putExtra("title", item.getTitle()).putExtra("url", item.getUrl()));
            }
        });
        return row;
    }
}
