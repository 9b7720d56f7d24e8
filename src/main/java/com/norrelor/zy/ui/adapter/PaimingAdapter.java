/*
 * Fills a ranking list from a data list whose first element is skipped: list-view position p reads
 * element p+1, so getCount is one less than the list size. Each row shows a name, a head image
 * loaded by Picasso without the disk cache, a zero-padded rank, mileage in KM, points, and a heart
 * icon for the praise state. Tapping the heart on a row that is not yet praised calls the owning
 * PaimingActivity's dianzan with that row's account id.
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
import com.norrelor.zy.entity.PaiMingResult;
import com.norrelor.zy.ui.activity.jvbaoandpaiming.PaimingActivity;
import com.norrelor.zy.ui.view.TXCircleImageView;

import java.util.List;

public class PaimingAdapter extends BaseAdapter {
    private Context context;
    private List<PaiMingResult.DataBean> list;
    private PaimingActivity activity;

    public PaimingAdapter(Context context, List<PaiMingResult.DataBean> list) {
        this.context = context;
        this.list = list;
        // The context is cast here, so the adapter can only be built with a PaimingActivity; any
        // other Context throws ClassCastException.
        activity= (PaimingActivity) context;
    }

    public void setList(List<PaiMingResult.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Leaves out the first element: a list of 11 entries gives 10 rows.
        return list.size()-1;
    }

    @Override
    public Object getItem(int position) {
        // The offset of one matches getCount and getView.
        return list.get(position+1);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view =LayoutInflater.from(context).inflate(R.layout.item_paiming,null);
        TXCircleImageView txCircleImageView=view.findViewById(R.id.txciv_paimingitem_myhead);
        TextView tv_name=view.findViewById(R.id.tv_paimingitem_name);
        TextView tv_pm=view.findViewById(R.id.tv_paimingitem_pm);
        TextView tv_mails=view.findViewById(R.id.tv_paimingitem_mails);
        TextView tv_zan=view.findViewById(R.id.tv_paimingitem_zans);
        ImageView iv_xin=view.findViewById(R.id.iv_paimingitem_xin);

        tv_name.setText(list.get(position+1).getName());
        // Any exception from the Picasso call is swallowed, so a bad image path leaves the
        // layout's default image instead of breaking the row.
        try{
            Picasso.with(context).load(list.get(position+1).getHeadImage()).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(txCircleImageView);

        }catch (Exception e){

        }
        // Ranks below 10 get a leading zero: index 7 shows "07", and index 12 shows "12".
        if (list.get(position+1).getIndex()<10){
            tv_pm .setText("0"+list.get(position+1).getIndex());

        }else {
            tv_pm.setText(""+ list.get(position+1).getIndex());
        }
        tv_mails.setText(list.get(position+1).getMileage()+"KM");
        tv_zan.setText(""+list.get(position+1).getPoints());
        if (list.get(position+1).isHasPraised()){
            iv_xin.setImageResource(R.mipmap.zan_t);

        }else {
            iv_xin.setImageResource(R.mipmap.zan_f);
        }
        // The click handler reads the praise state from the list at tap time, so after setList it
        // uses the new data. Already-praised rows do nothing when tapped.
        iv_xin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!list.get(position+1).isHasPraised()){
                    activity.dianzan(list.get(position+1).getAccountId()+"");
                }
            }
        });
        return view;
    }
}
