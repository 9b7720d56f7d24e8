/*
 * Shows the user's invitation link as a QR code and lets them share it through the OnekeyShare
 * dialog. onCreate binds the views, sets the QR bitmap size, then requests the link with the
 * stored token. A successful reply stores the link in shareurl and draws it into erweima through
 * createQRImage. The share button later passes that same shareurl, plus a stored logo URL, to
 * showShare, so a share carries a link only once the request has succeeded.
 */
package com.norrelor.zy.ui.activity.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.ShareCodeResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.ui.base.MyApplication;
import com.norrelor.zy.utils.Util;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class MyShareMsgActivity2 extends BaseActivity implements View.OnClickListener {
    private Button btoneshot;
    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private ImageView barshare;
    private ImageView erweima;
    /**
     * Stays null until getMsg gets a 200 reply; both the QR renderer and the share button read it.
     */
    private String shareurl;
    private TextView t1;
    private TextView t2;
    private TextView t3;
    private TextView t4;
    private TextView t5;
    private TextView t6;
    private TextView t7;
    private TextView t8;
    private TextView t9;
    private TextView t10;
    private TextView tv_des;
    private TextView tv_mynumber;
    private TextView tv_t3;
    private LinearLayout l2;
    private LinearLayout l3;
    private LinearLayout l4;
    private LinearLayout l5;
    private LinearLayout l6;
    private LinearLayout l7;
    private LinearLayout l8;
    private LinearLayout l9;
    private LinearLayout l10;
    private String s3 = "邀请人每成功邀请一人,得一张用车券,被邀请人认购单车后,邀请人获得认购金额<font color='#FF8624'>10%</font>的奖励";
    /**
     * Bitmap side lengths in pixels, taken from Util.dp2px in onCreate before the request whose
     * callback reads them.
     */
    private int QR_WIDTH;
    int QR_HEIGHT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_share_msg2);
        initView();
        // These must be assigned before getMsg starts, because the reply callback passes them
        // straight to the encoder and the pixel array.
        QR_WIDTH= Util.dp2px(this, 199);
        QR_HEIGHT= Util.dp2px(this, 199);
        getMsg();
    }

    private void initView() {
        btoneshot= (Button) findViewById(R.id.oneshotshare);
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("邀请分享");
        mBtnBack.setOnClickListener(this);
        btoneshot.setOnClickListener(this);
        erweima= (ImageView) findViewById(R.id.erweima);
    }

    /**
     * Sends the saved token, or an empty string if none is stored, to MyShared while a progress
     * dialog is shown; onFinish dismisses the dialog after either outcome.
     */
    private void getMsg() {
        Map<String,String> params=new HashMap<>();
        params.put("token",preferences.getString("token",""));
        showProgressDialog();
        addSubscription(apiStores.MyShared(params),
                new ApiCallback<ShareCodeResult>() {
                    @Override
                    public void onSuccess(ShareCodeResult model) {
                        // Only status 200 carries a link; any other status shows the server's
                        // message and leaves shareurl and the QR image as they were.
                        if (model.getStatus()==200){
                            shareurl=model.getData().getLink();
                            createQRImage(shareurl);
                        }else {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oneshotshare:
                // If the click comes before a successful reply, shareurl is still null; the logo
                // falls back to an empty string when none is stored.
                showShare(this, preferences.getString("logo",""), shareurl);
                break;
            case R.id.bar_btn_back:
                finish();
                break;
        }
    }
    /**
     * Static, so it uses no activity state: builds a new OnekeyShare on each call with fixed title
     * and text, uses shareurl for every link field and imgurl as the image, then opens the dialog
     * in the given context.
     */
    public static void showShare(Context context, String imgurl, String shareurl) {
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(false);
        //使用经典模式
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，调用了哪个平台就使用该平台的信息
        oks.setTitle("加入木棉骑行");
        // titleUrl是标题的网络链接，QQ和QQ空间等使用
        oks.setTitleUrl(shareurl);
        // text是分享文本，所有平台都需要这个字段
        oks.setText("朋友们，你我一起享受骑行，赶快下载木棉骑行APP");
        // imageUrl是图片的网络路径，如果没有则要置空（仅QQ分享和QQ空间时启用）
        oks.setImageUrl(imgurl);
        // url是title的网络链接，仅在Linked-in,QQ和QQ空间使用，否则可不提供
        oks.setUrl(shareurl);
        // comment是我对网站的描述，是给QQ空间使用
        oks.setComment("朋友们，你我一起享受骑行，赶快下载木棉骑行APP");
        // site是分享此内容的网站名称，仅在QQ空间使用，否则可不提供
        oks.setSite("加入木棉骑行");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用，否则可不提供
        oks.setSiteUrl(shareurl);
        // venueName是在Foursquare分享时使用，如果不使用Foursquare平台可不提供
        oks.setVenueName("加入木棉骑行");
        // venueDescription是在Foursquare分享时使用，如果不使用Foursquare平台可不提供
        oks.setVenueDescription("朋友们，你我一起享受骑行，赶快下载木棉骑行APP");
        // 设置地理位置
        oks.setLatitude((float) MyApplication.getInstances().getLat());
        // The coordinates come from the application instance and are cast to float for these
        // setters.
        oks.setLongitude((float) MyApplication.getInstances().getLng());
        // 启动分享GUI
        oks.show(context);
    }
    /**
     * Encodes url as a UTF-8 QR matrix of QR_WIDTH by QR_HEIGHT, copies it into an ARGB pixel
     * array and shows the bitmap in erweima. A null or empty url returns without touching the
     * view. A WriterException is only logged, so the image keeps its previous state.
     */
    public void createQRImage(String url) {
        try {
            //判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // Row-major fill: module (x, y) goes to index y * QR_WIDTH + x. For example, with a
            // width of 400, x=3, y=2 lands at 803. Set modules become black and the rest white.
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = Color.BLACK;
                    } else {
                        pixels[y * QR_WIDTH + x] = Color.WHITE;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            // The stride equals QR_WIDTH, which matches the row-major layout of the array filled
            // above.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            //显示到一个ImageView上面
            erweima.setImageBitmap(bitmap);
            // The view is made visible only after a render succeeds.
            erweima.setVisibility(View.VISIBLE);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
