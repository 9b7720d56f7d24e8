/*
 * Shows one exchange product passed in the "data" extra and lets the user pick a quantity before
 * moving on to the recipient screen with that quantity and the product. onCreate reads the
 * product, then initView binds views and listeners, then getMsg fills the labels and sets up the
 * banner carousel; getMsg relies on both earlier steps. The quantity zrnum is shared by the text
 * watcher, the plus and minus buttons and the buy button, and each change rewrites the count label
 * and the total price label. When the next screen answers result code 101, this screen closes as
 * well.
 */
package com.norrelor.zy.ui.activity.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.ProduceListResult;
import com.norrelor.zy.ui.activity.mybike.Imagesee.ImagePagerActivity2;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.utils.DataSingle;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DuihuanshangpinxiangqingActivity2 extends BaseActivity implements View.OnClickListener {
    private RollPagerView mRollViewPager;
    private Button btn_gobuy;
	private TextView fahuoshijian;
    private TextView shangpinname;
    private TextView shangpinxiaoshounum;
    /**
     * Product read from the intent in onCreate; getMsg and the buy button both read it.
     */
    ProduceListResult.DataBean myshangpin;
    private ImageButton mBtnBack;
    private TextView mBtnTitle;

    private TextView tv_jia;
    private TextView tv_jian;
    private TextView tv_zrnumber;
    private TextView tv_zrprice;
    private EditText et_numbershow;

    /**
     * Selected quantity, starting at 1. The text watcher, plus and minus all change it, and the
     * buy button only proceeds while it is above zero.
     */
    private int zrnum = 1;
    /**
     * Unit price copied from the product in getMsg; it stays zero until then, so totals computed
     * earlier would be zero.
     */
    private double shangpinprice = 0;

    /**
     * Filled in getMsg before the adapter is built, because the adapter reads its size once when
     * it is constructed.
     */
    private ArrayList<String> bannerPictureURLs = new ArrayList<>();
    /**
     * Prints totals with no decimal places, rounding half-even: a price of 12.4 times 2 gives
     * 24.8, shown as "25".
     */
    DecimalFormat df = new DecimalFormat("######0");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duihuanshangpinxiangqing2);
        // Must be read before getMsg, which dereferences it straight away.
        myshangpin = (ProduceListResult.DataBean) getIntent().getSerializableExtra("data");
        initView();
        getMsg();

    }

    private void getMsg() {
        shangpinprice = myshangpin.getPrice();
        tv_zrnumber.setText("共计"+zrnum+"件");
        // Total is unit price times quantity, prefixed here with the product's own unit; later
        // updates use a fixed prefix instead.
        tv_zrprice.setText(myshangpin.getUnit()+df.format((Double.parseDouble(shangpinprice+"") * zrnum)));
        fahuoshijian.setText(myshangpin.getIntroduce());
        shangpinname.setText(myshangpin.getTitle());
        shangpinxiaoshounum.setText("已售"+myshangpin.getAmount()+"件");
        mBtnTitle.setText(""+myshangpin.getTitle());

        // Cleared first so the list holds only this product's images.
        bannerPictureURLs.clear();
        if (myshangpin.getBannars()!=null) {
            for (int i=0;i<myshangpin.getBannars().size();i++){
                bannerPictureURLs.add(myshangpin.getBannars().get(i).getImagePath());
            }
        }

        // Height-to-width ratio used when there are no banners; otherwise the first banner's
        // height and width strings are parsed and divided. Example: height "600", width "1000"
        // gives 0.6, so on a 1080-wide phone the pager becomes 1080 by 648.
        double scyle = 0.6284444444444445;
        if (myshangpin.getBannars()!=null&&myshangpin.getBannars().size()>0) {
            scyle = Double.parseDouble(myshangpin.getBannars().get(0).getHeight()) / Double.parseDouble(myshangpin.getBannars().get(0).getWidth());
        }
        mRollViewPager.setLayoutParams(new AppBarLayout.LayoutParams(DataSingle.getInstance().PhoneW, (int) (DataSingle.getInstance().PhoneW * scyle)));
        mRollViewPager.setPlayDelay(5000);
        mRollViewPager.setAnimationDurtion(500);
        // Built only after bannerPictureURLs is filled, since the adapter fixes its count at
        // construction.
        mRollViewPager.setAdapter(new TestLoopAdapter(mRollViewPager));

        mRollViewPager.setHintView(new ColorPointHintView(this, getResources().getColor(R.color.radio_button_selected_color), getResources().getColor(R.color.div_total_color)));

        // With one image or none, the dot indicator set just above is removed.
        if (bannerPictureURLs.size() <= 1) {
            mRollViewPager.setHintView(null);
        }
    }


    private void initView() {
        shangpinname = (TextView)findViewById(R.id.shangpinname);
        shangpinxiaoshounum = (TextView)findViewById(R.id.xiaoshounum);
		fahuoshijian=(TextView)findViewById(R.id.fahuoshijian);
        btn_gobuy = (Button)findViewById(R.id.btn_gobuy);
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView)findViewById(R.id.bar_text_title);
        mBtnBack.setOnClickListener(this);
        btn_gobuy.setOnClickListener(this);


        mRollViewPager = (RollPagerView) findViewById(R.id.roll_view_pager);
        tv_zrnumber = (TextView)findViewById(R.id.goumainum);
        tv_zrprice = (TextView)findViewById(R.id.goumaiprice);

        tv_jian = (TextView) findViewById(R.id.tv_zr_jian);
        tv_jian.setOnClickListener(this);
        tv_jia = (TextView) findViewById(R.id.tv_zr_jia);
        tv_jia.setOnClickListener(this);

        et_numbershow = (EditText)findViewById(R.id.et_zr_numshow);
        et_numbershow.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                if (et_numbershow.getText().toString().length() < 1) {

                }
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text counts as quantity zero and disables minus; any other text is parsed
                // as the new quantity. Setting the field's text from the buttons also fires this
                // method, which re-parses the same number.
                if (et_numbershow.getText().toString().length() < 1 ||
                        Integer.parseInt(et_numbershow.getText().toString()) < 0) {
                    tv_jian.setEnabled(false);
                    zrnum = 0;
                    // Keeps the cursor at the end of the typed digits.
                    et_numbershow.setSelection(s.length());
                    tv_zrnumber.setText("共计"+zrnum+"件");
                    tv_zrprice.setText("翼券:"+df.format(Double.parseDouble(shangpinprice+"") * zrnum));
                } else {
                    tv_jia.setEnabled(true);
                    tv_jian.setEnabled(true);

                    zrnum = Integer.parseInt(et_numbershow.getText().toString());
                    // At zero, minus is disabled so the quantity cannot go below zero from the
                    // button.
                    if (zrnum == 0) {
                        tv_jian.setEnabled(false);
                    }
                    et_numbershow.setSelection(s.length());
                    tv_zrnumber.setText("共计"+zrnum+"件");
                    tv_zrprice.setText("翼券:"+df.format(Double.parseDouble(shangpinprice+"") * zrnum));
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids only close the screen.
            case R.id.btn_txsuccess_ljyc:
            case R.id.bar_btn_back:
                finish();
                break;

            case R.id.tv_zr_jian:
                // At zero the count stays put and minus is disabled.
                if (zrnum == 0) {
                    tv_jian.setEnabled(false);
                } else {
                    zrnum--;
                    // Writing the text triggers afterTextChanged, which repeats the label updates
                    // with the same value.
                    et_numbershow.setText(zrnum + "");
                    et_numbershow.setSelection(et_numbershow.getText().toString().length());
                    tv_zrnumber.setText("共计"+zrnum+"件");
                    tv_zrprice.setText("翼券:"+df.format(Double.parseDouble(shangpinprice+"") * zrnum));
                }

                break;
            case R.id.tv_zr_jia:
                // Plus has no upper limit.
                zrnum++;
                et_numbershow.setText(zrnum + "");
                et_numbershow.setSelection(et_numbershow.getText().toString().length());
                tv_zrnumber.setText("共计"+zrnum+"件");
                tv_zrprice.setText("翼券:"+df.format(Double.parseDouble(shangpinprice+"") * zrnum));
                break;

            case R.id.btn_gobuy:
                // Only a positive quantity opens the recipient screen, with request code 200
                // matched in onActivityResult.
                if(zrnum>0) {
                    Intent intent2 = new Intent(this, ShouhuorenxinxiActivity.class);
                    intent2.putExtra("num", zrnum);
                    intent2.putExtra("shangpin", myshangpin);
                    startActivityForResult(intent2, 200);
                }else{
                    toastShow("购买数量不能小于0");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes only when the recipient screen returns 101 for request 200; any other result
        // leaves this screen open.
        if(resultCode==101&&requestCode==200){
            finish();
        }
    }

    /**
     * Supplies one full-size image per banner URL, indexed by position, and opens the full-screen
     * viewer on tap.
     */
    private class TestLoopAdapter extends LoopPagerAdapter {
        /**
         * Captured once at construction; later changes to bannerPictureURLs do not change the page
         * count.
         */
        private int count = bannerPictureURLs.size();

        public TestLoopAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

        @Override
        public View getView(ViewGroup container, final int position) {
            final int picNo=position;
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The network policy makes Picasso skip reading and writing its disk cache for these
            // images; the same drawable is shown while loading and on error.
            Picasso.with(DuihuanshangpinxiangqingActivity2.this).load(bannerPictureURLs.get(position)).
                    placeholder(R.drawable.zhanweitu).error(R.drawable.zhanweitu).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).
                    into(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the viewer every URL plus the tapped index so it opens on the same
                    // picture.
                    if(bannerPictureURLs!=null&&bannerPictureURLs.size()>0){
                        Intent intent = new Intent(DuihuanshangpinxiangqingActivity2.this, ImagePagerActivity2.class);
                        intent.putExtra("image_urls", bannerPictureURLs);
                        intent.putExtra("image_index", picNo);
                        startActivity(intent);
                    }
                }
            });

            return view;
        }
        @Override
        public int getRealCount() {
            return count;
        }

    }
}
