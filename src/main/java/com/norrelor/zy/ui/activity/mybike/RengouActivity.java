/*
 * Shows a product detail page and a bottom-sheet purchase form, then hands the chosen quantity and
 * pay type to a settlement screen. onCreate binds the page views, starts the product detail
 * request, builds the purchase dialog and wires the listeners. The detail callback adds a banner
 * header and the content images to the list, and its onFinish chains the pay-type request, whose
 * onFinish closes the progress dialog and preselects the first pay type. Quantity lives in
 * sellingnum and the chosen pay type in buytype, moneycount and yiquancount; the text watcher and
 * grid clicks update these, and setmoneytotal redraws the total from them. A result from the
 * settlement screen either refreshes the sales count or closes this page.
 */
package com.norrelor.zy.ui.activity.mybike;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.ProductDetailResult;
import com.norrelor.zy.entity.ProductPayTypeResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.activity.mybike.Imagesee.ImagePagerActivity;
import com.norrelor.zy.ui.activity.mybike.Imagesee.ImagePagerActivity2;
import com.norrelor.zy.ui.adapter.BuydanchetypeAdapter;
import com.norrelor.zy.ui.adapter.RengoudancheAdapter;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.ui.view.MyGridListView;
import com.norrelor.zy.utils.DataSingle;
import com.norrelor.zy.utils.TextUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RengouActivity extends BaseActivity {
    private ListView lv;
    private RollPagerView mRollViewPager;
    private RengoudancheAdapter adapter;
    private Dialog xxdialog;
    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private ImageView iv_codedialog_dismis;
    private TextView total_pricetv;
    private TextView nametv;
    private TextView numtv;
    private TextView pricetv;
    private TextView roll_yuanjia;
    private LinearLayout scrollly;
    private ArrayList<String> bannerPictureURLs = new ArrayList<>();
    /**
     * Units to buy; EditTextWatcher keeps it equal to the number in sellingedit, and 0 when that
     * field is empty.
     */
    private int sellingnum = 0;
    private EditText sellingedit;
    private TextView buydanchebt;
    private ArrayList<ProductPayTypeResult.DataBean.PayTypesBean> payTypeslist = new ArrayList<>();
    private MyGridListView gv;
    private BuydanchetypeAdapter adapter2;
    private TextView jiantv;
    private TextView jiatv;
    private ImageView buydancheiv;
    private TextView buydanchetitle;
    private TextView textView2;
    private BottomSheetDialog bottomInterPasswordDialog;
    /**
     * Selected pay type id; 0 means none is chosen yet, which the buy button rejects. Set from a
     * grid tap or by setoncheck.
     */
    private int buytype = 0;
    /**
     * Money per unit of the selected pay type; setmoneytotal multiplies it by sellingnum.
     */
    private double moneycount = 0;
    /**
     * 翼券 per unit of the selected pay type, used the same way as moneycount.
     */
    private int yiquancount = 0;
    /**
     * Whole pay-type response, kept so the buy button can pass it on as the bikeinfo extra.
     */
    private ProductPayTypeResult chuandiProductPayTypeResult;
    /**
     * Content images shown below the banner header; also handed to the image viewer, where list
     * position minus one indexes into it.
     */
    private List<ProductDetailResult.DataBean.ContentImagesBean> imgs=new ArrayList<>();
    /**
     * The pattern gives at least one integer digit and exactly two decimals, so 31.5 prints as
     * 31.50 and 0 as 0.00.
     */
    DecimalFormat df =new DecimalFormat("######0.00");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rengou);
        // initView must run before initListener, which sets listeners on mBtnBack and textView2.
        initView();
        getMsg();
        // setDialog creates buydanchebt, gv, iv_codedialog_dismis and sellingedit, so it must also
        // come before initListener; the callbacks of the requests started by getMsg write into
        // these dialog views as well.
        setDialog();
        initListener();
    }

    private void setDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // 引入窗口配置文件
        View headview = inflater.inflate(R.layout.rengou_show_dialog,lv, false);

        buydanchebt = (TextView) headview.findViewById(R.id.buydanchebt);
        jiantv = (TextView) headview.findViewById(R.id.buydanchejian);
        jiatv = (TextView) headview.findViewById(R.id.buydanchejia);
        total_pricetv = (TextView) headview.findViewById(R.id.total_pricetv);
        buydancheiv = (ImageView) headview.findViewById(R.id.buydancheiv);
        buydanchetitle = (TextView) headview.findViewById(R.id.buydanchetitle);
        gv = (MyGridListView) headview.findViewById(R.id.gv);

        // Minus starts disabled because the quantity field starts empty; from then on
        // EditTextWatcher toggles both buttons.
        jiantv.setEnabled(false);

        sellingedit = (EditText) headview.findViewById(R.id.buydanchenum);
        sellingedit.addTextChangedListener(new EditTextWatcher());

        jiatv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the text fires EditTextWatcher, which parses the field back into
                // sellingnum and redraws the total.
                sellingnum++;
                sellingedit.setText(sellingnum + "");
            }
        });
        jiantv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button cannot take the count below 0, because once the field reads 0 the
                // watcher disables jiantv.
                sellingnum--;
                sellingedit.setText(sellingnum + "");
            }
        });

        iv_codedialog_dismis = (ImageView) headview.findViewById(R.id.iv_codedialog_dismis);
        xxdialog = new Dialog(this, R.style.Dialog_Fullscreen);
        xxdialog.setContentView(headview, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = xxdialog.getWindow();
        // Keeps the sheet from being resized or moved when the soft keyboard opens for the
        // quantity field.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Pins the window to the bottom of the screen, so the full-screen-styled dialog behaves as
        // a bottom sheet.
        dialogWindow.setGravity(Gravity.BOTTOM);

        dialogWindow.setAttributes(lp);
    }

    private void initListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the banner header added in getMsg, so content image n sits at list
                // position n + 1; tapping position 3 opens the viewer at image 2.
                if(i!=0) {
                    if(imgs!=null&&imgs.size()>0) {
                        Intent intent = new Intent(RengouActivity.this, ImagePagerActivity.class);
                        intent.putExtra("image_urls", (Serializable) imgs);
                        intent.putExtra("image_index", i - 1);
                        startActivity(intent);
                    }
                }
            }
        });
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_codedialog_dismis.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (xxdialog.isShowing()) {
                    xxdialog.dismiss();
                }

            }
        });

        // Both textView2 and the header's scrollly open the same purchase dialog.
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xxdialog.show();
            }
        });

        buydanchebt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The combined case is tested first so that a missing quantity and a missing pay
                // type together give one message.
                if(buytype==0&&sellingnum==0){
                    toastShow("请选择购买数量和方式");
                }else if(sellingnum==0){
                    toastShow("请选择购买数量");
                }else if(buytype==0){
                    toastShow("请选择购买方式");
                }else{
                    // Request code 888 is matched in onActivityResult; the extras carry the count
                    // plus the per-unit money and 翼券, not the total shown in the sheet.
                    Intent i =new Intent(RengouActivity.this,RengoujiesuanActivity.class);
                    i.putExtra("bikeinfo",chuandiProductPayTypeResult);
                    i.putExtra("buytype", buytype);//支付方式
                    i.putExtra("buycount", sellingnum);//支付数量
                    i.putExtra("buyonemoney", moneycount);//单笔支付金额
                    i.putExtra("buyoneyiquan", yiquancount);//单笔支付翼券
                    startActivityForResult(i,888);
                }

            }
        });

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies id, money and 翼券 from the tapped pay type, marks that cell checked in the
                // adapter, then recomputes the total for the current quantity.
                buytype = ((ProductPayTypeResult.DataBean.PayTypesBean) adapter2.getItem(position)).getPayTypeId();
                moneycount = ((ProductPayTypeResult.DataBean.PayTypesBean) adapter2.getItem(position)).getMoney();
                yiquancount = ((ProductPayTypeResult.DataBean.PayTypesBean) adapter2.getItem(position)).getYiQuan();
                adapter2.setchecked(position);
                setmoneytotal();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 closes the purchase sheet and re-fetches the product detail only to refresh the
        // sales count.
        if(requestCode==888&&resultCode==1){
            if (xxdialog.isShowing()) {
                xxdialog.dismiss();
            }
            getmountMsg();
        }
        // Result 2 closes the sheet, reports 789 to this page's caller and finishes this page.
        if(requestCode==888&&resultCode==2){
            if (xxdialog.isShowing()) {
                xxdialog.dismiss();
            }
            setResult(789);
            finish();
        }
    }

    private void initView() {
        lv = (ListView) findViewById(R.id.rengoudanche_lv);
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("商品详情");
        mBtnTitle.getPaint().setAntiAlias(true);
        textView2 = (TextView) findViewById(R.id.textView2);
    }

    private void getMsg() {
        Map<String, String> params = new HashMap<>();
        // The token is read from preferences, with an empty default when it is absent, and is the
        // only request parameter.
        params.put("token", preferences.getString("token", ""));
        // Closed in getMsg2's onFinish, not here, so it stays up across both chained requests.
        showProgressDialog();

        addSubscription(apiStores.ProductDetail(params),
                new ApiCallback<ProductDetailResult>() {
                    @Override
                    public void onSuccess(ProductDetailResult model) {
                        if (model.getStatus()==200) {
                            // The banner URLs are refilled before TestLoopAdapter is built below,
                            // because that adapter fixes its page count from this list when it is
                            // constructed.
                            bannerPictureURLs.clear();
                            for (int i = 0; i < model.getData().getBannars().size(); i++) {
                                bannerPictureURLs.add(model.getData().getBannars().get(i).getImagePath());
                            }
                            imgs.clear();
                            // imgs now refers to the same list that is given to
                            // RengoudancheAdapter, so list positions and viewer indexes line up.
                            imgs=model.getData().getContentImages();
                            adapter = new RengoudancheAdapter(RengouActivity.this,model.getData().getContentImages());
                            LayoutInflater inflater = LayoutInflater.from(RengouActivity.this);
                            // 引入窗口配置文件
                            View headview = inflater.inflate(R.layout.lunbo_view,lv, false);
                            scrollly = (LinearLayout) headview.findViewById(R.id.roll_goumaifangshi);
                            roll_yuanjia = (TextView) headview.findViewById(R.id.roll_yuanjia);
                            // The strike-through flag draws this price crossed out, beside the
                            // plain price shown in pricetv.
                            roll_yuanjia.setText("￥" + model.getData().getdiscountedPrice() + " ");
                            roll_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            roll_yuanjia.getPaint().setAntiAlias(true);
                            nametv = (TextView) headview.findViewById(R.id.roll_name);
                            nametv.setText(model.getData().getContent());
                            numtv = (TextView) headview.findViewById(R.id.roll_xiaoliang);
                            numtv.setText("销量:"+model.getData().getAmount()+"辆");
                            pricetv = (TextView) headview.findViewById(R.id.roll_jiage);
                            pricetv.setText("￥" + model.getData().getPrice());
                            mRollViewPager = (RollPagerView) headview.findViewById(R.id.roll_view_pager);
                            // 按首张轮播图的宽高比设置轮播高度
                            double scyle;
                            if (model.getData().getBannars() != null && model.getData().getBannars().size() > 0) {
                                // Height over width of the first banner: a 750 by 400 banner gives
                                // about 0.533, and the pager below is then screen width wide and
                                // width times this ratio tall, so a 1080-wide screen gives 576.
                                scyle= Double.parseDouble(model.getData().getBannars().get(0).getHeight())/Double.parseDouble(model.getData().getBannars().get(0).getWidth());
                            }else{
                                // Fixed ratio used when there are no banners.
                                scyle=0.6284444444444445;
                            }
                            mRollViewPager.setLayoutParams(new AppBarLayout.LayoutParams(DataSingle.getInstance().PhoneW, (int) (DataSingle.getInstance().PhoneW* scyle)));

                            // Auto-advances every 5000 ms, with a 500 ms page animation.
                            mRollViewPager.setPlayDelay(5000);
                            mRollViewPager.setAnimationDurtion(500);

                            mRollViewPager.setAdapter(new TestLoopAdapter(mRollViewPager));
                            mRollViewPager.setHintView(new ColorPointHintView(RengouActivity.this, getResources().getColor(R.color.color_normal), Color.WHITE));
                            // The header is added before setAdapter, which older Android releases
                            // require; it then takes list position 0.
                            lv.addHeaderView(headview);
                            lv.setAdapter(adapter);
                            scrollly.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    xxdialog.show();
                                }
                            });

                        } else {
                            toastShow(model.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        toastShow(msg);
                    }

                    @Override
                    public void onFinish() {
                        // Chains the pay-type request after the detail request ends; the progress
                        // dialog opened in getMsg is closed there.
                        getMsg2();
                    }
                });

    }
    /**
     * Re-fetches the product detail after a settlement result and updates only the sales count; it
     * opens no progress dialog but dismisses one when done.
     */
    private void getmountMsg() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));

        addSubscription(apiStores.ProductDetail(params),
                new ApiCallback<ProductDetailResult>() {
                    @Override
                    public void onSuccess(ProductDetailResult model) {
                        if (model.getStatus()==200) {
                            // numtv exists only once getMsg's detail loaded the header.
                            if (numtv != null) {
                                numtv.setText("销量:"+model.getData().getAmount()+"辆");
                            }
                        } else {
                            toastShow(model.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        toastShow(msg);
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }
                });

    }
    private void getMsg2() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));

        addSubscription(apiStores.ProductPayType(params),
                new ApiCallback<ProductPayTypeResult>() {
                    @Override
                    public void onSuccess(ProductPayTypeResult model) {
                        if (model.getStatus()==200) {
                            // Kept whole for the buy button's bikeinfo extra.
                            chuandiProductPayTypeResult=model;
                            payTypeslist.clear();
                            buydanchetitle.setText(model.getData().getContent());
                            // NO_CACHE and NO_STORE make Picasso skip reading from and writing to
                            // its disk cache, so the image is fetched over the network each time.
                            Picasso.with(RengouActivity.this).load(model.getData().getProductImg()).error(R.drawable.zhanweitu)
                                    .placeholder(R.drawable.zhanweitu)
                                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                                    .into(buydancheiv);
                            // Replaces the just-cleared list with the response's own list, which
                            // the grid adapter and setoncheck then read.
                            payTypeslist = (ArrayList<ProductPayTypeResult.DataBean.PayTypesBean>) model.getData().getPayTypes();
                            adapter2 = new BuydanchetypeAdapter(RengouActivity.this, payTypeslist);
                            gv.setAdapter(adapter2);
                        } else {
                            toastShow(model.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        toastShow(msg);
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                        // Preselects the first pay type once loading ends; setoncheck does nothing
                        // when no pay types were loaded.
                        setoncheck();
                    }
                });

    }

    /**
     * Banner pager adapter; LoopPagerAdapter cycles through the getRealCount pages in a loop.
     */
    private class TestLoopAdapter extends LoopPagerAdapter {
        /**
         * Captured when the adapter is built, so later changes to bannerPictureURLs do not change
         * the page count.
         */
        private int count = bannerPictureURLs.size();

        public TestLoopAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

        @Override
        public View getView(ViewGroup container, final int position) {
            // The real banner index, passed to the viewer so that it opens on the tapped picture.
            final int picNo=position;
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Same no-cache policy as the dialog image; the placeholder image also stands in when
            // loading fails.
            Picasso.with(RengouActivity.this).load(bannerPictureURLs.get(position)).placeholder(R.drawable.zhanweitu).error(R.drawable.zhanweitu)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(bannerPictureURLs!=null&&bannerPictureURLs.size()>0) {
                        Intent intent = new Intent(RengouActivity.this, ImagePagerActivity2.class);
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

    /**
     * Keeps sellingnum, the enabled state of plus and minus, and the total in step with whatever
     * is typed into or set on the quantity field.
     */
    class EditTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable edt) {
            // For non-empty text, plus is enabled and minus only when the number is not 0: 0
            // disables minus, 2 enables it.
            if (!TextUtils.isNullorEmpty(sellingedit.getText().toString())) {
                jiatv.setEnabled(true);
                if (Integer.parseInt(sellingedit.getText().toString()) == 0) {
                    jiantv.setEnabled(false);
                } else {
                    jiantv.setEnabled(true);
                }
                sellingnum = Integer.parseInt(sellingedit.getText().toString());
            } else {
                // An empty field disables both buttons and counts as a quantity of 0.
                jiantv.setEnabled(false);
                jiatv.setEnabled(false);
                sellingnum = 0;
            }
            // Keeps the cursor after the last digit, including after setText from the plus and
            // minus buttons.
            sellingedit.setSelection(edt.length());
            setmoneytotal();
        }

    }

    /**
     * Shows the total for sellingnum units of the selected pay type. For example, 3 units at 10.5
     * and 2 翼券 each give "￥31.50+翼券6", and 翼券 only with 2 each gives "翼券6".
     */
    private void setmoneytotal() {
        if (yiquancount != 0&&moneycount==0) {
            total_pricetv.setText("翼券" + sellingnum * yiquancount);
        }else if(yiquancount != 0&&moneycount!=0){
            total_pricetv.setText("￥"+ df.format(sellingnum * moneycount)+"+翼券" + sellingnum * yiquancount);
        }else {
            // No 翼券 in the pay type, or none selected yet, so the money alone is shown; before any
            // choice this reads ￥0.00.
            total_pricetv.setText("￥" +df.format(sellingnum * moneycount));
        }
    }
    /**
     * Selects the first pay type with quantity 1 after the pay-type request. setText fires the
     * watcher and its setmoneytotal before the pay-type fields change, so setmoneytotal is called
     * again at the end with the new values.
     */
    private void setoncheck(){
        if(payTypeslist!=null&&payTypeslist.size()>0){
            sellingnum = 1;
            jiantv.setEnabled(true);
            jiatv.setEnabled(true);
            sellingedit.setText(sellingnum + "");
            // adapter2 is set whenever payTypeslist is non-empty, because getMsg2 assigns both
            // together.
            buytype = ((ProductPayTypeResult.DataBean.PayTypesBean) adapter2.getItem(0)).getPayTypeId();
            moneycount = ((ProductPayTypeResult.DataBean.PayTypesBean) adapter2.getItem(0)).getMoney();
            yiquancount = ((ProductPayTypeResult.DataBean.PayTypesBean) adapter2.getItem(0)).getYiQuan();
            adapter2.setchecked(0);
            setmoneytotal();
        }
    }
}
