/*
 * Shows how many bikes the user owns and how many are being transferred, loaded from the server
 * with the stored token. The data loads when the screen is created, again when the buy or
 * cancel-transfer screen returns with result code 1, and again when an EventBus string "buybikeok"
 * arrives. Tapping the toggle shows an action panel (buy, transfer, detail) with an animation. A
 * second animation, whose end listener swaps the toggle back in, hides the panel. Counts from the
 * last successful response are kept in fields and passed as extras to the transfer screens.
 */
package com.norrelor.zy.ui.activity.mybike;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.MyBicycleInterfaceResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.activity.mybike.Twentyoffer.Buy20ShareActivity;
import com.norrelor.zy.ui.activity.mywallet.MyDetailActivity;
import com.norrelor.zy.ui.activity.web.RGSMActivity;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.utils.Util;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的单车
 */
public class MyBikeActivity2 extends BaseActivity implements View.OnClickListener {
  private TextView chexiaozhuangrang;
  private ImageView tiyaniv;
  private TextView mybikenum;
  private TextView mybikezhuanrangnum;
  private RelativeLayout tiyanchong20;
  private TextView buybt;
  private TextView zhuanrangbt;
  private TextView shouyibt;
  private LinearLayout ly;
  private RelativeLayout rlybt;
  private ImageView closerengou;
  private ImageButton mBtnBack;
  private TextView mBtnTitle;
  /**
   * Plays when the action panel is opened from the toggle.
   */
  private Animation operatingAnim;
  private RelativeLayout zhuanrangzhongbikely;
  /**
   * operatingAnim2 hides the panel: its end listener sets ly to GONE and rlybt to VISIBLE, so the
   * swap happens only after the animation finishes.
   */
  private Animation operatingAnim2, operatingAnim3;
  private LinearLayout shuoming;
  /**
   * Set only by setdata from a successful response. They stay 0 until then, so opening a transfer
   * screen before the data loads passes 0.
   */
  private int totalnum, canbacknum;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_bike2);
    // Registered here and unregistered in onDestroy, so addbike receives events only while this
    // activity exists.
    EventBus.getDefault().register(this);
    initView();
    // Animations are loaded before listeners are attached, so any click that starts them finds
    // them non-null.
    setrotatanim();
    initListener();
    shuoming.setVisibility(View.VISIBLE);
    shuoming.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getWZMsg();

      }
    });
    getMsg();

  }

  /**
   * 初始化点击监听
   */
  private void initListener() {
    closerengou.setOnClickListener(this);
    mBtnBack.setOnClickListener(this);
    rlybt.setOnClickListener(this);
    buybt.setOnClickListener(this);
    zhuanrangbt.setOnClickListener(this);
    shouyibt.setOnClickListener(this);
    tiyanchong20.setOnClickListener(this);
    chexiaozhuangrang.setOnClickListener(this);
  }

  /**
   * 初始化view视图
   */
  private void initView() {
    chexiaozhuangrang = (TextView) findViewById(R.id.chexiaozhuangrang);
    tiyaniv = (ImageView) findViewById(R.id.tiyaniv);
    mybikenum = (TextView) findViewById(R.id.mybikenum);
    mybikezhuanrangnum = (TextView) findViewById(R.id.mybikezhuanrangnum);
    tiyanchong20 = (RelativeLayout) findViewById(R.id.tiyanchong20);
    buybt = (TextView) findViewById(R.id.mybike_buy);
    zhuanrangbt = (TextView) findViewById(R.id.mybike_zr);
    shouyibt = (TextView) findViewById(R.id.mybike_detail);

    ly = (LinearLayout) findViewById(R.id.ly);
    rlybt = (RelativeLayout) findViewById(R.id.bt);
    closerengou = (ImageView) findViewById(R.id.closerengoudanche);
    mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
    mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
    mBtnTitle.setText("我的单车");
    shuoming = (LinearLayout) findViewById(R.id.yiquanshuoming);
  }

  /**
   * 动画的设置
   */
  private void setrotatanim() {
    operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rengou_anim1);
    operatingAnim2 = AnimationUtils.loadAnimation(this, R.anim.rengou_anim2);
    operatingAnim2.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        rlybt.setVisibility(View.VISIBLE);
        ly.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
    AnticipateInterpolator interpolator = new AnticipateInterpolator();
  }

  /**
   * 获取我的单车信息
   */

private void getMsg() {
  Map<String, String> params = new HashMap<>();
  // If no token is stored, the request is still sent with an empty token.
  params.put("token", preferences.getString("token", ""));
  // The dialog is closed in onFinish, which covers both success and failure.
  showProgressDialog();
  addSubscription(apiStores.MyBicycleInterface(params), new ApiCallback<MyBicycleInterfaceResult>() {
    @Override
    public void onSuccess(MyBicycleInterfaceResult model) {
      // Only status 200 updates the views; any other status shows the server message. onFailure
      // does nothing, so the previous counts stay on screen.
      if (model.getStatus() == 200) {
        setdata(model);
      } else {
        toastShow(model.getMessage());
      }
    }

    @Override
    public void onFailure(String msg) {
    }

    @Override
    public void onFinish() {
      dismissProgressDialog();
    }
  });
}

  /**
   * 回退从top buy 回退
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Buy (100) and cancel-transfer (400) returning with result 1 trigger a reload. Transfer
    // (10010) returning with result 1 closes this screen instead. Request 300 and other result
    // codes are ignored.
    if (requestCode == 100 && resultCode == 1) {
      getMsg();
    } else if (requestCode == 10010 && resultCode == 1) {
      this.finish();
    } else if (requestCode == 400 && resultCode == 1) {
      getMsg();
    }

  }

  /**
   * Runs on the main thread because getMsg shows a dialog and later touches views. Only the exact
   * string "buybikeok" causes a reload.
   */
  @Subscribe(threadMode = ThreadMode.MainThread)
  public void addbike(String result) {
    if (result.equals("buybikeok")) {
      getMsg();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onClick(View v) {
    Intent intent;
    switch (v.getId()) {
      case R.id.btn_mybike_zz:
        Intent intent3 = new Intent(this, ZhuanZengActivity.class);
        intent3.putExtra("cansellnum", totalnum);
        startActivityForResult(intent3, 300);
        break;
      case R.id.mybike_buy:
        // Hides the panel and opens the buy screen in the same tap. Request code 100 lets
        // onActivityResult reload the counts afterwards.
        ly.setAnimation(operatingAnim2);
        ly.startAnimation(operatingAnim2);
        intent = new Intent(this, RengouActivity.class);
        startActivityForResult(intent, 100);
        break;
      case R.id.tiyanchong20:
        // Started without a request code, so returning from it does not reload the counts.
        Intent intent20 = new Intent(this, Buy20ShareActivity.class);
        startActivity(intent20);
        break;
      case R.id.closerengoudanche:
        ly.setAnimation(operatingAnim2);
        ly.startAnimation(operatingAnim2);
        break;
      case R.id.mybike_zr:
        ly.setAnimation(operatingAnim2);
        ly.startAnimation(operatingAnim2);
        intent = new Intent(this, ZhuanRangActivity.class);
        // Passes the owned-bike count from the last load as the amount available to transfer.
        intent.putExtra("zrnum", totalnum);
        startActivityForResult(intent, 10010);
        break;
      case R.id.chexiaozhuangrang:
        Intent intent4 = new Intent(this, ZhuanRangBackActivity.class);
        // Passes the in-transfer count from the last load. Request 400 reloads the data on a
        // result of 1.
        intent4.putExtra("cxzr", canbacknum);
        startActivityForResult(intent4, 400);

        break;
      case R.id.mybike_detail:
        ly.setAnimation(operatingAnim2);
        ly.startAnimation(operatingAnim2);
        intent = new Intent(this, MyDetailActivity.class);
        // Opens the detail screen with type "2" and does not wait for a result.
        intent.putExtra("type", "2");
        startActivity(intent);
        break;
      case R.id.bt:
        // Hides the toggle and shows the panel before starting the entry animation, so the
        // animation plays on a visible view.
        rlybt.setVisibility(View.GONE);
        ly.setVisibility(View.VISIBLE);
        ly.setAnimation(operatingAnim);
        ly.startAnimation(operatingAnim);

        break;
      case R.id.bar_btn_back:
        this.finish();
        break;
    }
  }

  /**
   * 获取玩法说明
   */
  private void getWZMsg() {
    Intent intent = new Intent(this, RGSMActivity.class);
    startActivity(intent);
  }

  /*设置view的数据
  * */
  private void setdata(MyBicycleInterfaceResult mybikeinfo) {
    // Counts are shown with the 辆 suffix; for example, a count of 3 displays as "3辆".
    mybikenum.setText(mybikeinfo.getData().getMyBicCount() + "辆");
    totalnum = mybikeinfo.getData().getMyBicCount();
    mybikezhuanrangnum.setText(mybikeinfo.getData().getMyBicTransferCount() + "辆");
    canbacknum = mybikeinfo.getData().getMyBicTransferCount();
    // The server flag decides whether the promotion block and its image appear at all.
    if (mybikeinfo.getData().isIsShow()) {
      tiyanchong20.setVisibility(View.VISIBLE);
      // NO_CACHE and NO_STORE make Picasso fetch the image from the network each time and not
      // write it to its cache. The image view is made visible only when the load succeeds.
      Picasso.with(mActivity).load(mybikeinfo.getData().getBicImage().getImagePath()).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(tiyaniv, new com.squareup.picasso.Callback() {
        @Override
        public void onSuccess() {
          tiyaniv.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError() {

        }
      });
      // Width and height arrive as strings and go through Double.parseDouble, so both must be
      // numeric. They are passed with 1 to Util.setRviewwh for tiyaniv.
      Util.setRviewwh(tiyaniv, Double.parseDouble(mybikeinfo.getData().getBicImage().getWidth()), Double.parseDouble(mybikeinfo.getData().getBicImage().getHeight()), 1);
    } else {
      // When the flag is false, both the image and its container are hidden.
      tiyaniv.setVisibility(View.GONE);
      tiyanchong20.setVisibility(View.GONE);
    }

  }


}
