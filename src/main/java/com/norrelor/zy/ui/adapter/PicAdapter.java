/*
 * Backs a picture grid from a map of slot index to file path, holding up to three pictures plus
 * one empty slot for adding more. getCount adds that extra slot while there are fewer than three
 * paths. getView decodes each existing file through ImgUtils and leaves the slot whose index
 * equals allpic.size() blank.
 */
package com.norrelor.zy.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrelor.zy.R;
import com.norrelor.zy.utils.ImgUtils;

import java.io.File;
import java.util.HashMap;

public class PicAdapter extends BaseAdapter {
    private Context context;
    private HashMap<Integer,String> allpic=new HashMap<>();

    public PicAdapter(Context context, HashMap<Integer,String> allpic) {
        this.context = context;
        this.allpic = allpic;
    }
    public void setlist(HashMap<Integer,String> allpic) {
        this.allpic = allpic;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Cell counts by path count: 0 paths give 1 cell, 2 give 3 cells, and 3 give 3 cells with
        // no blank slot.
        return allpic.size()==3 ? 3: allpic.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // The blank slot returns "" instead of a path.
        return position==allpic.size()?"": allpic.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pic, null);
        ImageView iv_pic=view.findViewById(R.id.iv_itempic_pic);
        // Keys are expected to run from 0 to size-1, so every position below size has a path.
        if (position!=allpic.size()){

            File file = new File(allpic.get(position));
            // A path whose file is missing leaves that cell's image view empty.
            if (file.exists()) {
                Bitmap bm=ImgUtils.compressImageFromFile(allpic.get(position));

                iv_pic.setImageBitmap(bm);
            }
        }


        return view;
    }
}
