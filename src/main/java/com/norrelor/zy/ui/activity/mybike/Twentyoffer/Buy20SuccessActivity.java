/*
 * Shows a static purchase-success screen. It sets the title bar text and wires the back button to
 * finish. It then loads the background from the fourth entry of the image list that
 * PayActivity20.paysuccess passes under the "chong20" extra.
 */
package com.norrelor.zy.ui.activity.mybike.Twentyoffer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.TwentyActivityResult;
import com.norrelor.zy.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class Buy20SuccessActivity extends BaseActivity implements View.OnClickListener {

    private ImageView bg;
    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private Button btn_liyc, btn_ckye;
    private List<TwentyActivityResult.DataBean.ImagesBean> imagesBeen = new ArrayList<>();
    private TextView neirong;
    private String htmlText = "<font color='#ff5237'>恭喜您已成功抢订，您可立即享受价值</font><br/><font color='#53b0ff'>100元</font><font color='#ff5237'>的三年免费骑行特权（</font></font><font color='#53b0ff'>1080元骑行券</font><font color='#ff5237'>）<br/>“</font><font color='#53b0ff'>领取单车</font><font color='#ff5237'>”功能稍后将在我的单车页面上线<br/>感谢您的支持，敬请期待~</font>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy20success);
        initView();
        // Unchecked cast of the serialized list; the result is null when the extra is absent,
        // which replaces the empty list from the field initializer.
        imagesBeen = (List<TwentyActivityResult.DataBean.ImagesBean>) getIntent().getSerializableExtra("chong20");
        try {
            // The guard only rules out null and empty lists, but index 3 needs at least four
            // entries. A shorter list throws IndexOutOfBoundsException, which the catch turns into
            // a toast.
            if (null != imagesBeen && imagesBeen.size() > 0) {
                // The cache policy makes Picasso fetch the image from the network every time and
                // not store it.
                Picasso.with(mActivity).load(imagesBeen.get(3).getImagePath()).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                        .into(bg);
            }
        } catch (Exception e) {
            toastShow("未获取到活动信息");
        }

    }


    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        bg = (ImageView) findViewById(R.id.bg);
        // The title text is set here, after the view lookup, so the bar always shows it.
        mBtnTitle.setText("抢购成功");
        mBtnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_btn_back:
                finish();
                break;
        }
    }

}
