/*
 * Opens full screen, gets the picture addresses through imageUrls, which subclasses can override
 * to turn their own extras into addresses, and fills a ViewPager with one Picasso-loaded ImageView
 * per address. The start page comes from "image_index", clamped into range, and a page listener
 * keeps the "n/N" indicator in step as the user swipes.
 */
package com.norrelor.zy.ui.activity.mybike.Imagesee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen viewer of pictures, one page each, with an "n/N" indicator; a tap closes it.
 * Extras: "image_urls", the picture addresses as a Serializable ArrayList of String, and
 * "image_index", the page to open at.
 */
public class ImagePagerActivity2 extends Activity {

    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    private TextView indicator;
    /**
     * Set once in onCreate and read by the adapter and the indicator; imageUrls always returns a
     * new list, so it is not null.
     */
    private List<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_pager);

        urls = imageUrls(getIntent());
        ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
        indicator = (TextView) findViewById(R.id.image_pager_indicator);
        // The adapter is set before setCurrentItem so the pager knows how many pages there are.
        pager.setAdapter(new ImageAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        // An index out of range falls back to the first page: index 5 with 3 pictures opens page
        // 0, as does any index when the list is empty.
        if (index < 0 || index >= urls.size()) {
            index = 0;
        }
        // Passing false jumps without animation; for index 0 the page does not change and no
        // selection event arrives, so the indicator is set directly below.
        pager.setCurrentItem(index, false);
        showIndicator(index);
    }

    /** The picture addresses the intent carries; never null. */
    protected List<String> imageUrls(Intent intent) {
        // A missing extra or one that is not a List gives an empty list.
        List<String> list = new ArrayList<>();
        Serializable extra = intent.getSerializableExtra(EXTRA_IMAGE_URLS);
        if (extra instanceof List) {
            for (Object o : (List<?>) extra) {
                // A null element stays null so positions still match the caller's list; other
                // elements are turned into text with toString.
                list.add(o == null ? null : o.toString());
            }
        }
        return list;
    }

    private void showIndicator(int position) {
        // Page position 0 of 3 pictures shows "1/3"; an empty list shows nothing.
        indicator.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }

    /** One full-screen picture a page; tapping it closes the viewer. */
    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            String url = urls.get(position);
            // A null or blank address leaves that page empty, though it is still counted and can
            // be swiped to.
            if (url != null && url.trim().length() > 0) {
                Picasso.with(ImagePagerActivity2.this).load(url).into(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this page.
            container.removeView((View) object);
        }
    }
}
