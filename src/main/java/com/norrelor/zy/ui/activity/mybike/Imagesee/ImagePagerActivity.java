package com.norrelor.zy.ui.activity.mybike.Imagesee;

import android.content.Intent;

import com.norrelor.zy.entity.ProductDetailResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture viewer of {@link ImagePagerActivity2} for a product's detail pictures: "image_urls"
 * is a Serializable List of ProductDetailResult.DataBean.ContentImagesBean, whose imagePath is
 * shown; "image_index" the page to open at.
 */
public class ImagePagerActivity extends ImagePagerActivity2 {

    @Override
    protected List<String> imageUrls(Intent intent) {
        List<String> list = new ArrayList<>();
        Serializable extra = intent.getSerializableExtra(EXTRA_IMAGE_URLS);
        if (extra instanceof List) {
            for (Object o : (List<?>) extra) {
                if (o instanceof ProductDetailResult.DataBean.ContentImagesBean) {
                    list.add(((ProductDetailResult.DataBean.ContentImagesBean) o).getImagePath());
                }
            }
        }
        return list;
    }
}
