/*
 * Shows the detail page of an exchangeable item passed in the launching Intent under "data", with
 * a looping image banner, a quantity picker and a bottom dialog that repeats the picker before
 * moving on to a recipient form. onCreate reads the item, binds views in initView, fills them in
 * getMsg and then builds the dialog. That order matters: getMsg needs the views from initView, and
 * goodsname exists only after setDialog. The quantity zrnum is shared state: the plus and minus
 * buttons on the page and in the dialog, and the text watcher, all change it and redraw the count
 * and total.
 */
package com.norrelor.zy.ui.activity.mywallet;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class DuihuanshangpinxiangqingActivity extends BaseActivity implements View.OnClickListener {
    private TextView shangpinxiangqing_yuanjiatv;
    private TextView shangpinxiangqing_yiquanjiatv;
    private TextView fahuoshijian;
    private TextView shangpinname;
    private TextView shangpinxiaoshounum;
    private ImageButton mBtnBack;//返回按钮
    private Button btn_gobuy;
    private TextView mBtnTitle;//标题
    private TextView tv_zrnumber;//显示购买总数
    private TextView tv_zrprice;//显示购买总价
    /**
     * Item received through the Intent; getMsg reads it without a null check, so the screen needs
     * it present.
     */
    ProduceListResult.DataBean myshangpin;
    private EditText et_numbershow;//显示num 的Edittext
    private TextView tv_jian;
    private TextView tv_jia;
    /**
     * Quantity shared by the page picker, the dialog picker and the text field; the minus buttons
     * stop at 0, so the buttons alone never push it below zero.
     */
    private int zrnum = 1;//默认购买数量
    private double shangpinprice = 0.0;
    private RollPagerView mRollViewPager;
    private ArrayList<String> bannerPictureURLs = new ArrayList<>();
    Dialog xxdialog;
    TextView jia1, jian1, exittext1, queding1;
    ImageView chanpinpic;
    TextView goodsname;
    /**
     * Formats totals with no decimals using DecimalFormat's default half-even rounding, e.g. 12.5
     * × 3 = 37.5 shows as 38.
     */
    DecimalFormat df = new DecimalFormat("######0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duihuanshangpinxiangqing);
        myshangpin = (ProduceListResult.DataBean) getIntent().getSerializableExtra("data");
        initView();
        getMsg();
        setDialog();
        // Sets the dialog title here because goodsname is only bound inside setDialog; any
        // exception is printed and the screen still opens.
        try {
            goodsname.setText(myshangpin.getTitle());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getMsg() {
        shangpinprice = myshangpin.getPrice();
        tv_zrnumber.setText("共计" + zrnum + "件");
        // The first total is prefixed with the item's unit, while later redraws use the fixed
        // label; with price 30 and the default quantity 1 it shows unit + "30".
        tv_zrprice.setText(myshangpin.getUnit() + df.format(Double.parseDouble("" + (shangpinprice)) * zrnum));
        fahuoshijian.setText(myshangpin.getIntroduce());
        shangpinname.setText(myshangpin.getTitle());
        shangpinxiaoshounum.setText("已售" + myshangpin.getAmount() + "件");
        mBtnTitle.setText("" + myshangpin.getTitle());
        // Cleared before filling so the list holds only this item's banner URLs, in server order.
        bannerPictureURLs.clear();
        if (myshangpin.getBannars() != null) {
            for (int i = 0; i < myshangpin.getBannars().size(); i++) {
                bannerPictureURLs.add(myshangpin.getBannars().get(i).getImagePath());
            }
        }
        // 无轮播图时使用默认高宽比
        double scyle = 0.6284444444444445;
        if (myshangpin.getBannars() != null) {
            if (myshangpin.getBannars().size() > 0) {
                // Ratio of the first banner's height and width strings, e.g. "470" / "750" ≈
                // 0.627; text that is not a number throws NumberFormatException here.
                scyle = Double.parseDouble(myshangpin.getBannars().get(0).getHeight()) / Double.parseDouble(myshangpin.getBannars().get(0).getWidth());
            }
        }
        // Banner spans the screen width and its height keeps the ratio, truncated to int, e.g.
        // 1080 × 0.62844… = 678.72 gives 678 px.
        mRollViewPager.setLayoutParams(new AppBarLayout.LayoutParams(DataSingle.getInstance().PhoneW, (int) (DataSingle.getInstance().PhoneW * scyle)));
        mRollViewPager.setPlayDelay(5000);//轮播滚动的间隔时间
        mRollViewPager.setAnimationDurtion(500);//轮播动画的时间
        // The adapter is created only after bannerPictureURLs is filled, because it copies the
        // list size once when constructed.
        mRollViewPager.setAdapter(new TestLoopAdapter(mRollViewPager));
        mRollViewPager.setHintView(new ColorPointHintView(this, getResources().getColor(R.color.radio_button_selected_color), getResources().getColor(R.color.div_total_color)));
        // With zero or one image the dot indicator would be meaningless, so it is removed.
        if (bannerPictureURLs.size() <= 1) {
            mRollViewPager.setHintView(null);
        }
    }

    /**
     * Builds one full-size ImageView per banner URL; position indexes bannerPictureURLs directly.
     */
    private class TestLoopAdapter extends LoopPagerAdapter {
        /**
         * Snapshot of the list size at construction; later changes to the list are not reflected
         * in getRealCount.
         */
        private int count = bannerPictureURLs.size();

        public TestLoopAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

        @Override
        public View getView(ViewGroup container, final int position) {
            final int picNo = position;
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The two network policies skip reading from and writing to Picasso's disk cache, so
            // each page load goes to the network; the placeholder shows while loading and on
            // error.
            Picasso.with(DuihuanshangpinxiangqingActivity.this).load(bannerPictureURLs.get(position)).placeholder(R.drawable.zhanweitu).error(R.drawable.zhanweitu).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(view);
            // Page 0 also feeds the dialog's product picture, so the dialog shows the first
            // banner; chanpinpic is null until setDialog has run, hence the check.
            if (position == 0) {
                if (chanpinpic != null) {
                    try {
                        Picasso.with(DuihuanshangpinxiangqingActivity.this).load(bannerPictureURLs.get(0)).placeholder(R.drawable.zhanweitu).error(R.drawable.zhanweitu).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(chanpinpic);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (bannerPictureURLs != null && bannerPictureURLs.size() > 0) {
                        Intent intent = new Intent(DuihuanshangpinxiangqingActivity.this, ImagePagerActivity2.class);
                        intent.putExtra("image_urls", bannerPictureURLs);
                        // picNo is the captured page index, so the viewer opens at the tapped
                        // image.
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

    private void initView() {
        shangpinxiangqing_yuanjiatv = (TextView) findViewById(R.id.shangpinxiangqing_yuanjiatv);
        // setFlags replaces every paint flag, including anti-aliasing, which is why smoothing is
        // switched back on in the next line; the strike-through marks the original price.
        shangpinxiangqing_yuanjiatv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        shangpinxiangqing_yuanjiatv.getPaint().setAntiAlias(true);
        shangpinxiangqing_yiquanjiatv = (TextView) findViewById(R.id.shangpinxiangqing_yiquanjiatv);
        shangpinname = (TextView) findViewById(R.id.shangpinname);
        shangpinxiaoshounum = (TextView) findViewById(R.id.xiaoshounum);
        fahuoshijian = (TextView) findViewById(R.id.fahuoshijian);
        btn_gobuy = (Button) findViewById(R.id.btn_gobuy);
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnBack.setOnClickListener(this);
        btn_gobuy.setOnClickListener(this);
        mRollViewPager = (RollPagerView) findViewById(R.id.roll_view_pager);
        tv_zrnumber = (TextView) findViewById(R.id.goumainum);
        tv_zrprice = (TextView) findViewById(R.id.goumaiprice);
        tv_jian = (TextView) findViewById(R.id.tv_zr_jian);
        tv_jian.setOnClickListener(this);
        tv_jia = (TextView) findViewById(R.id.tv_zr_jia);
        tv_jia.setOnClickListener(this);
        et_numbershow = (EditText) findViewById(R.id.et_zr_numshow);
        // Keeps zrnum in step with typed text; setText calls from the buttons also pass through
        // here and just parse the same value again.
        et_numbershow.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (et_numbershow.getText().toString().length() < 1) {
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty text counts as quantity 0 and disables minus; the total then shows 0.
                if (et_numbershow.getText().toString().length() < 1 || Integer.parseInt(et_numbershow.getText().toString()) < 0) {
                    tv_jian.setEnabled(false);
                    zrnum = 0;
                    // Moves the cursor to the end so further typing appends digits.
                    et_numbershow.setSelection(s.length());
                    tv_zrnumber.setText("共计" + zrnum + "件");
                    tv_zrprice.setText("翼券:" + df.format(Double.parseDouble("" + (shangpinprice)) * zrnum));
                } else {
                    tv_jia.setEnabled(true);
                    tv_jian.setEnabled(true);
                    // A valid number re-enables both buttons, then minus is disabled again if the
                    // value is 0.
                    zrnum = Integer.parseInt(et_numbershow.getText().toString());
                    if (zrnum == 0) {
                        tv_jian.setEnabled(false);
                    }
                    et_numbershow.setSelection(s.length());
                    tv_zrnumber.setText("共计" + zrnum + "件");
                    tv_zrprice.setText("翼券:" + df.format(Double.parseDouble("" + (shangpinprice)) * zrnum));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One listener serves the page buttons and the dialog buttons, told apart by view id.
        switch (v.getId()) {
            case R.id.tv_zr_jian:
                // At 0 the tap only disables minus, so the quantity cannot go negative.
                if (zrnum == 0) {
                    tv_jian.setEnabled(false);
                } else {
                    --zrnum;
                    et_numbershow.setText("" + zrnum);
                    et_numbershow.setSelection(et_numbershow.getText().toString().length());
                    tv_zrnumber.setText("共计" + zrnum + "件");
                    tv_zrprice.setText("翼券:" + df.format(Double.parseDouble("" + (shangpinprice)) * zrnum));
                }
                break;
            case R.id.tv_zr_jia:
                ++zrnum;
                et_numbershow.setText("" + zrnum);
                et_numbershow.setSelection(et_numbershow.getText().toString().length());
                tv_zrnumber.setText("共计" + zrnum + "件");
                tv_zrprice.setText("翼券:" + df.format(Double.parseDouble("" + (shangpinprice)) * zrnum));
                break;
            case R.id.btn_gobuy:
                // Copies the current quantity into the dialog before showing it, since the page
                // picker may have changed it.
                exittext1.setText("" + zrnum);
                xxdialog.show();
                break;
            case R.id.bar_btn_back:
            case R.id.btn_txsuccess_ljyc:
                finish();
                break;

            // Same as the page minus, but also updates the dialog's count; both pickers share
            // zrnum and stay in step.
            case R.id.buydanchejian:
                if (zrnum == 0) {
                    tv_jian.setEnabled(false);
                } else {
                    --zrnum;
                    exittext1.setText("" + zrnum);
                    et_numbershow.setText("" + zrnum);
                    et_numbershow.setSelection(et_numbershow.getText().toString().length());
                    tv_zrnumber.setText("共计" + zrnum + "件");
                    tv_zrprice.setText("翼券:" + df.format(Double.parseDouble("" + (shangpinprice)) * zrnum));
                }

                break;
            // Dialog plus mirrors the page plus and refreshes both displays.
            case R.id.buydanchejia:
                ++zrnum;
                exittext1.setText("" + zrnum);
                et_numbershow.setText("" + zrnum);
                et_numbershow.setSelection(et_numbershow.getText().toString().length());
                tv_zrnumber.setText("共计" + zrnum + "件");
                tv_zrprice.setText("翼券:" + df.format(Double.parseDouble("" + (shangpinprice)) * zrnum));
                break;

            case R.id.buydanchebt:
                // A quantity of 0 is rejected with a toast instead of opening the recipient form.
                if (zrnum <= 0) {
                    toastShow("购买数量不能小于0");
                } else {
                    Intent intent = new Intent(DuihuanshangpinxiangqingActivity.this, ShouhuorenxinxiActivity.class);
                    intent.putExtra("num", zrnum);
                    intent.putExtra("shangpin", myshangpin);
                    // Request code 200 is the one onActivityResult checks for.
                    startActivityForResult(intent, 200);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 101 for request 200 closes the dialog and this screen; any other result
        // leaves the dialog open so the user can adjust the quantity.
        if (resultCode == 101 && requestCode == 200) {
            xxdialog.dismiss();
            finish();
        }
    }

    /**
     * Inflates the dialog layout, binds its picker, picture and title, and routes their clicks to
     * onClick; it must run before btn_gobuy is tapped, since onClick uses exittext1 and xxdialog.
     */
    private void setDialog() {
        View headview = LayoutInflater.from(DuihuanshangpinxiangqingActivity.this).inflate(R.layout.shangpinrengou_show_dialog, null, false);
        jia1 = (TextView) headview.findViewById(R.id.buydanchejia);
        jian1 = (TextView) headview.findViewById(R.id.buydanchejian);
        exittext1 = (TextView) headview.findViewById(R.id.buydanchenum);
        queding1 = (TextView) headview.findViewById(R.id.buydanchebt);
        chanpinpic = (ImageView) headview.findViewById(R.id.chanpinpic);
        goodsname = (TextView) headview.findViewById(R.id.goodsname);
        jia1.setOnClickListener(this);
        jian1.setOnClickListener(this);
        queding1.setOnClickListener(this);
        xxdialog = new Dialog(this, R.style.Dialog_Fullscreen);
        xxdialog.setContentView(headview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = xxdialog.getWindow();
        // ADJUST_NOTHING keeps the dialog window from resizing or moving when the keyboard opens.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Anchors the dialog to the bottom and stretches it to the stored screen width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = DataSingle.getInstance().PhoneW;
        dialogWindow.setAttributes(lp);
    }
}
