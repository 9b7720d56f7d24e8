/*
 * Runs the main map screen of a bike-sharing app, from finding and booking a bike to riding it.
 * The location client delivers a fix every 3 s, and the first fix centers the map, fetches nearby
 * bikes and draws them as markers. Tapping a marker plans a walking route, and the address reply
 * opens a booking panel. After login, reloadAccountInfo starts a chain: getSettings, hasBooking,
 * then myRiding, hasRiding or getUnpaidOrder, which restores a booking countdown or a running
 * ride. Rides start and end through EventBus events, and the in-ride panel shows time, distance,
 * calories and price. Results from other screens arrive in onActivityResult by request code, and
 * the step handlers share state such as isyysuccess, isriding, the target bike fields and the six
 * timer digits.
 */
package com.norrelor.zy.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.BookingResult;
import com.norrelor.zy.entity.FindBictcleByRangeResult;
import com.norrelor.zy.entity.GetCodeResult;
import com.norrelor.zy.entity.KaiSuoResult;
import com.norrelor.zy.entity.LocationInfo;
import com.norrelor.zy.entity.LoginResult;
import com.norrelor.zy.entity.MyReceiverResult;
import com.norrelor.zy.entity.MyRidingResult;
import com.norrelor.zy.entity.OrderUnPayNewResult;
import com.norrelor.zy.entity.SettingResult;
import com.norrelor.zy.entity.StartRidingInfo;
import com.norrelor.zy.entity.StartRidingResult;
import com.norrelor.zy.entity.TwentyActivityResult;
import com.norrelor.zy.entity.YuYueInfo;
import com.norrelor.zy.entity.YuYueResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.listener.MyOrientationListener;
import com.norrelor.zy.service.LockService;
import com.norrelor.zy.ui.activity.hehuoren.ChengshihehuorenActivity2;
import com.norrelor.zy.ui.activity.hehuoren.DanchehehuorenxiangqingActivity;
import com.norrelor.zy.ui.activity.jvbaoandpaiming.JvBaonotitleActivity;
import com.norrelor.zy.ui.activity.mybike.MybikeActivity6;
import com.norrelor.zy.ui.activity.mybike.Twentyoffer.Buy20SuccessActivity;
import com.norrelor.zy.ui.activity.mybike.Twentyoffer.PayActivity20;
import com.norrelor.zy.ui.activity.mywallet.ChongZhiActivity;
import com.norrelor.zy.ui.activity.mywallet.MyWalletActivity4;
import com.norrelor.zy.ui.activity.share.MyShareMsgActivity3;
import com.norrelor.zy.ui.activity.web.ZhiNanActivity;
import com.norrelor.zy.ui.activity.xingcheng.MyJourneyActivity;
import com.norrelor.zy.ui.activity.yihoudong.YihuodongActivity3;
import com.norrelor.zy.ui.activity.youhuihuodong.HuodongduihuanActivity;
import com.norrelor.zy.ui.activity.zxingabout.DeviceScanActivity;
import com.norrelor.zy.ui.activity.zxingabout.OpenResultActivity;
import com.norrelor.zy.ui.adapter.LeftItemAdapter;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.ui.base.MyApplication;
import com.norrelor.zy.ui.view.Countdown;
import com.norrelor.zy.ui.view.TXCircleImageView;
import com.norrelor.zy.utils.DataSingle;
import com.norrelor.zy.utils.ImgUtils;
import com.norrelor.zy.utils.PermissionTool;
import com.norrelor.zy.utils.TextUtils;
import com.norrelor.zy.utils.TimeUtils;
import com.norrelor.zy.utils.Util;
import com.norrelor.zy.utils.WalkingRouteOverlay;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, OnGetRoutePlanResultListener {

    /**
     * Registered with the location client in locationmsg; every fix updates mylat/mylng and, while
     * riding, the running distance.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private LinearLayout ll_fjwdc, ll_yydc, ll_yydc_succ, ll_chong20;
    private DrawerLayout drawer;
    private TextureMapView mMapView = null;
    private BaiduMap mBaiduMap;


    /**
     * True when a mobile number is stored; onActivityResult sets it on request 100 result 1 and
     * clears it on result 2.
     */
    private boolean islogin = false;
    private ImageView iv_refresh, iv_state, iv_scan, ivdongjie, iv20huodongtitile, titleiv;
    private ImageView iv_mylocation, iv_center, iv_tel, iv_morelogin;
    private ListView leftlv;
    private LeftItemAdapter leftItemAdapter;
    private RelativeLayout barly;
    private Animation operatingAnim;
    private Animation shakeAnim2;


    private TextView tvname, tvstate, tvdongjie;
    private LinearLayout ll_state;
    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private Dialog teldialog;
    private TXCircleImageView left_userIcon;


    //开启蓝牙必须参数
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;
    private ArrayList<BluetoothDevice> mLeDevices;
    private BluetoothDevice currentDevice;
    String deviceId;

    /**
     * Name of the asset that the static setMapCustomFile copies into app storage before pointing
     * the map style at it.
     */
    private static String PATH = "custom_config_black.json";

    private WalkingRouteOverlay overlay;
    /**
     * Walking distance in meters and walking time in whole minutes, both as strings, taken from
     * the first route line and shown by showPopupWindow.
     */
    private String distence;
    private String usetime;
    private RoutePlanSearch mSearch = null;
    private WalkingRouteResult walkingRouteResult;
    private GeoCoder mSearchgc = null;
    private String userlocation;
    /**
     * True while the user holds a booking. hasBooking and a successful bookingRiding set it;
     * endBookingRiding and the "timeend" event clear it. While set, marker taps and the refresh
     * button are ignored.
     */
    private boolean isyysuccess = false;

    private LinearLayout zongshezhily;
    private PopupWindow window;
    /**
     * Makes the location listener post message 4 only once, on the first fix, so a booking found
     * earlier gets its route once a position exists.
     */
    private boolean islocation = false;
    /**
     * While true, each location fix adds to qixingjuli.
     */
    private boolean isriding = false;
    private MyOrientationListener myOrientationListener;
    private float mCurrentAccracy;
    private int mXDirection;
    private Button popbutton;
    private TextView drivetime;
    private TextView drivefar;
    private TextView drivehot;
    private TextView bikenum;
    private TextView pricepop;
    private String plantnum;
    /**
     * timepast is the ride's elapsed seconds when its panel is filled; timehapast is the elapsed
     * time worked out from the server start time in myRiding.
     */
    private Long timepast, timehapast;
    /**
     * The six digits of the ride clock: tens and units of hours, minutes and seconds.
     * Myhandlertime carries them like an odometer, so minute and second tens stay 0 to 5.
     */
    private int hf, sf, mf, hb, sb, mb;
    /**
     * Ride distance in meters, also persisted under "qixingjuli" so it survives a restart; the
     * calorie figure is derived from it on each counted fix.
     */
    private double qixingjuli, qixingreliang;
    /**
     * Price per started hour as text, copied from money_unit when a ride's panel is filled and
     * parsed on every timer tick.
     */
    private String moneyunit, startplantnum;
    /**
     * Plate number and position of the bike the user tapped or booked; these are the target of
     * booking, cancelling and route planning.
     */
    private String endnum;
    private double endlat, mylat;
    /**
     * centerlat/centerlng hold the map center after the last gesture; shuaxinlat/shuaxinlng hold
     * the baseline for the 1200 m test that shows the refresh button.
     */
    private double endlng, mylng, centerlat, centerlng, shuaxinlng, shuaxinlat;

    /**
     * Remaining booking time for the countdown; myRiding reduces maxmin in place from the booking
     * length set by getSettings.
     */
    private int maxmin, maxsec;
    private String money_unit;
    LocationClient mLocClient;
    private Myhandler myhandler;


    /**
     * The first finished bike fetch sets the refresh baseline to the user's position and runs the
     * zoom animation; later fetches skip both.
     */
    private boolean firstanim = true;
    /**
     * True while a ride panel should be on screen; when the drawer closes and this is set, the
     * panel is shown again.
     */
    private boolean shouldshowending = false;
    private ArrayList<Marker> markers = new ArrayList<>();
    /**
     * Ensures endride opens the end-of-ride screen only once per ride; starting a ride resets it.
     */
    private boolean hasshowendinfo = false;
    private Myhandlertime myhandlertime;
    private Handler zoomStepHandler;


    /**
     * Zoom level recorded when a map gesture starts.
     */
    private double zoomnum = 0;
    /**
     * Set once the hours digits reach their limit; after that the timer skips removing its pending
     * tick before posting the next.
     */
    private boolean ismax = false;
    /**
     * df gives two decimals (kilometers, prices); df2 gives whole numbers (meters, calories).
     */
    DecimalFormat df = new DecimalFormat("######0.00");
    DecimalFormat df2 = new DecimalFormat("######0");


    /**
     * Zero until getSettings returns, so the balance checks cannot fail before the settings are
     * known.
     */
    private double minmoneyforriding;// 最低乘骑金额(元)
    /**
     * One-shot guard for tzfuq. It is set back to true only when that request fails or a ride ends
     * in endride.
     */
    private boolean hastongzhi = true;
    private LinearLayout huodongmaduihuan;
    private RelativeLayout bar_btn_rly;
    /**
     * Images for the top-up promotion, passed to the wallet, purchase and redeem screens and
     * replaced by each has20danche reply.
     */
    private List<TwentyActivityResult.DataBean.ImagesBean> imagesBeen = new ArrayList<>();
    private boolean isfirstkaisuo = true;

    /**
     * Whether the promotion is already bought; it decides between the purchase screen and the
     * success screen in chong20.
     */
    private boolean hasbuy20danche = false;
    private Dialog firstkaisuodialog;
    private Dialog jubaodialog, yzmdialog, resultdialog;
    private int huodongdanche20 = 0;
    public boolean has20 = false;
    private boolean iszhunhehuoren = true;
    private boolean ischenghsihehuoren = false;
    /**
     * City type from the account reply. 0 sends the partner drawer items to the details screen;
     * any other value opens the city partner screen with it as "curtype".
     */
    int newcitytype = 0;

    /**
     * Set by a refresh tap; the next map-move finish beyond 1200 m clears it and stops the
     * button's spin.
     */
    private boolean isshuaxin = false;

    //刷新完成后中心图标动画并隐藏刷新按钮
    private Handler refreshDoneHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            iv_center.startAnimation(shakeAnim2);
            iv_refresh.setVisibility(View.INVISIBLE);
            iv_refresh.setEnabled(true);
            // Returning false lets the Handler's own handleMessage run as well; it does nothing
            // for this handler.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because every findViewById there reads from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // EventBus throws if the same object registers twice, so the check keeps a repeated
        // onCreate from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        setrotatanim();
        //请求规划路径
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        //请求地理编码
        mSearchgc = GeoCoder.newInstance();


        // getAdapter can return null on devices without Bluetooth; scanBLE checks for this before
        // scanning.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        mLeDevices = new ArrayList<>();

        leftItemAdapter = new LeftItemAdapter(this);

        // Login state comes only from whether a mobile number is stored; the token is not checked
        // here.
        if (TextUtils.isNullorEmpty(preferences.getString("mobile", ""))) {
            islogin = false;
        } else {
            islogin = true;
        }
        // Restores distance saved by the location listener, so a ride resumed after a restart
        // keeps counting from where it stopped.
        qixingjuli = preferences.getFloat("qixingjuli", 0);


        // initView must run before setUpDrawer, which uses leftlv and drawer. myhandler must exist
        // before locationmsg starts the location client, because the first fix posts messages to
        // it.
        initView();
        setUpDrawer();
        myhandler = new Myhandler();
        locationmsg();
        initOritationListener();
        has20danche();
        if (islogin) {
            // The push alias is the mobile number; if setting it throws, the alias is cleared with
            // an empty string.
            try {
                JPushInterface.setAlias(this, preferences.getString("mobile", ""), null);
            } catch (Exception e) {
                e.printStackTrace();
                JPushInterface.setAlias(this, "", null);
            }
            reloadAccountInfo();
        }

        // The panel must exist before any ride is shown; showdrivingpop and the drawer callbacks
        // call window without null checks.
        setDrivingpop();//骑行完成下面那个窗口
        setteldialog();//吊起电话
        setjubaoDialog();

    }

    /**
     * A linear interpolator keeps the refresh icon spinning at constant speed; the shake animation
     * plays on the center pin when a refresh finishes.
     */
    private void setrotatanim() {
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.myrotating);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        shakeAnim2 = AnimationUtils.loadAnimation(this, R.anim.shake_y);
    }

    /**
     * Looks up the views and wires their clicks. Clicks that open login or settings use request
     * 100, so onActivityResult can react to a login (result 1) or a logout (result 2).
     */
    private void initView() {

        zongshezhily = (LinearLayout) findViewById(R.id.zongshezhi);
        zongshezhily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!islogin) {
                    startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), 100);
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    startActivityForResult(new Intent(MainActivity.this, MineActivity.class), 100);
                    drawer.closeDrawer(GravityCompat.START);
                }
            }
        });
        tvdongjie = (TextView) findViewById(R.id.tvdongjie);
        ivdongjie = (ImageView) findViewById(R.id.iv_mian_scan2);
        iv20huodongtitile = (ImageView) findViewById(R.id.ll_main_chong20songdancheiv);
        ll_chong20 = (LinearLayout) findViewById(R.id.ll_main_chong20songdanche);

        ll_chong20.setOnClickListener(this);
// 标题栏
        barly = (RelativeLayout) findViewById(R.id.barly);

        barly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ride panel floats above the map, so it is dismissed before the drawer slides
                // over it.
                if (shouldshowending && window.isShowing()) {
                    window.dismiss();
                }
                drawer.openDrawer(GravityCompat.START);
            }
        });

        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnBack.setBackgroundResource(R.drawable.my);

        titleiv = (ImageView) findViewById(R.id.titleiv);
        titleiv.setImageDrawable(getResources().getDrawable(R.mipmap.yishuzi));
        titleiv.setVisibility(View.VISIBLE);
        Util.setRtitle(titleiv, 314, 80, Util.dp2px(this, 22));

        mBtnBack.setOnClickListener(this);
        bar_btn_rly = (RelativeLayout) findViewById(R.id.bar_btn_rly);
        iv_center = (ImageView) findViewById(R.id.iv_map_center);
        ll_fjwdc = (LinearLayout) findViewById(R.id.ll_main_fjwdc);
        leftlv = (ListView) findViewById(R.id.id_lv_left_menu);

        //DrawerLayout
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Any slide short of fully open dismisses the ride panel. onDrawerStateChanged brings it
        // back when the drawer settles closed.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (slideOffset < 1) {
                    if (window.isShowing()) {
                        window.dismiss();
                    }
                }
            }


            @Override
            public void onDrawerOpened(View drawerView) {


            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {
                Log.e("onDrawerOpened: ", "1");
                // Runs on every drag, settle and idle change, so the panel is shown again as soon
                // as the drawer is no longer open and a ride is pending.
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    if (window.isShowing()) {
                        window.dismiss();
                    }
                } else {
                    if (shouldshowending) {
                        showdrivingpop();
                    }
                }

                // Logged-out users always get the scan and report icons back, whatever a previous
                // ride hid.
                if (!islogin) {
                    iv_scan.setVisibility(View.VISIBLE);
                    iv_scan.setEnabled(true);
                    iv_tel.setVisibility(View.VISIBLE);
                    iv_tel.setEnabled(true);
                }
            }
        });

        //预约单车
        ll_yydc = (LinearLayout) findViewById(R.id.ll_main_yydc_new);
        //预约成功单车
        ll_yydc_succ = (LinearLayout) findViewById(R.id.ll_main_yydcsucc_new);

        iv_tel = (ImageView) findViewById(R.id.imageView4);
        iv_tel.setOnClickListener(this);
        //地图
        mMapView = (TextureMapView) findViewById(R.id.bmapView);

        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);

        // Hides the map view's second child if it is an image or a zoom control; any other child
        // type is left visible.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }


        iv_mylocation = (ImageView) findViewById(R.id.iv_map_mylocation);
        iv_mylocation.setOnClickListener(this);

        iv_refresh = (ImageView) findViewById(R.id.iv_map_refresh);
        iv_refresh.setOnClickListener(this);
        // Starts hidden; onMapStatusChangeFinish shows it only after the center moves more than
        // 1200 m from the refresh baseline.
        iv_refresh.setVisibility(View.INVISIBLE);
        //扫描
        iv_scan = (ImageView) findViewById(R.id.iv_mian_scan);
        iv_scan.setOnClickListener(this);

        //活动换码
        huodongmaduihuan = (LinearLayout) findViewById(R.id.huodongmaduihuan);
        huodongmaduihuan.setOnClickListener(this);
    }

    /**
     * Copies assets/customConfigdir/PATH into the app's files directory, replacing any older copy,
     * and then sets the map style path to that file. The path is set after the finally block,
     * whether or not the copy succeeded.
     */
    public static void setMapCustomFile(Context context, String PATH) {
        FileOutputStream out = null;
        InputStream inputStream = null;
        String moduleName = null;
        try {
            inputStream = context.getAssets()
                    .open("customConfigdir/" + PATH);
            // available() is taken as the whole asset size, and the asset is read with a single
            // read call.
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);

            moduleName = context.getFilesDir().getAbsolutePath();
            File f = new File(moduleName + "/" + PATH);
            // Deleting and recreating the file makes it hold only this asset's bytes, with no
            // leftover tail from a longer copy.
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            out = new FileOutputStream(f);
            out.write(b);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        MapView.setCustomMapStylePath(moduleName + "/" + PATH);
    }

    /**
     * Copies one fixed style asset to map_style.txt and sets the style path. Because the path is
     * set inside the try, a failed copy leaves the current style unchanged.
     */
    public void setMapCustomFile() {
        FileOutputStream out = null;
        InputStream inputStream = null;
        try {
            inputStream = this.getAssets()
                    .open("customConfigdir/" + "custom_config_0323.json");
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);

            String moduleName = this.getFilesDir().getAbsolutePath();
            File f = new File(moduleName + "/" + "map_style.txt");
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            out = new FileOutputStream(f);
            out.write(b);
            Log.e("aaaa", "setCustomMapStylePath->  " + moduleName + "/" + "map_style.txt");
            MapView.setCustomMapStylePath(moduleName + "/" + "map_style.txt");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    //校验dialog
    private void initDailog(int type) {
        // Each call builds a new yzmdialog and replaces the old reference, so callers must call
        // this before show. Type 1 is the verification prompt, type 2 the payment prompt and type
        // 3 the low-balance prompt; any other type leaves the button without a handler.
        View view = LayoutInflater.from(this).inflate(R.layout.total_show_dialog, null);

        yzmdialog = new Dialog(this, R.style.loading_dialog);

        Button btn_sure = (Button) view.findViewById(R.id.btn_total_show_sure);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_total_show_msg);
        // Types 1 and 2 both open the verification screen with request 100, so a login or logout
        // reported back is handled there.
        if (type == 1) {
            tv_msg.setText("您尚未完成实名认证");

            btn_sure.setText("去认证");
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(MainActivity.this, YanzhengActivity.class), 100);
                    yzmdialog.dismiss();
                }
            });

        } else if (type == 2) {
            tv_msg.setText("您尚未完成骑行充值");
            btn_sure.setText("去缴费");
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(MainActivity.this, YanzhengActivity.class), 100);
                    yzmdialog.dismiss();
                }
            });
        } else if (type == 3) {

            // The limit is printed as a double, so a limit of 2 shows as "2.0元".
            tv_msg.setText("您当前的余额已低于" + minmoneyforriding + "元,为不影响您的正常使用,请充值");
            btn_sure.setText("请充值");
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, ChongZhiActivity.class);
                    intent.putExtra("isformmaincz", true);

                    // Request 10000 means a result of 1 from the recharge screen reruns
                    // reloadAccountInfo and picks up the new balance.
                    startActivityForResult(intent, 10000);
                    yzmdialog.dismiss();
                }
            });
        }

        ImageView iv_dismis = (ImageView) view.findViewById(R.id.iv_codedialog_dismis);
        iv_dismis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yzmdialog.dismiss();
            }
        });

        yzmdialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Back cancels the dialog but a touch outside it does not.
        yzmdialog.setCancelable(true);
        yzmdialog.setCanceledOnTouchOutside(false);

        // Clearing both flags lets the dialog window take focus and bring up the soft keyboard.
        yzmdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Switches the drawer header to its logged-in look. It is called from setUpDrawer when status
     * is "3" and from every reloadAccountInfo finish, including failed ones.
     */
    private void initLeft() {
        //改变头布局为已登录样式
        ll_state.setVisibility(View.VISIBLE);
        iv_morelogin.setVisibility(View.GONE);
        // With false, this updates the status label and icon. For stored status "0" or "1" it also
        // opens the verification screen directly, without a dialog.
        needsVerifyOrRecharge(false);

        try {


            // Loads the avatar with no cache and no store, so a changed picture shows at once; the
            // default head image covers loading and errors. Any exception thrown here is ignored.
            Picasso.with(this).load(preferences.getString("headPicture", ""))
                    .transform(ImgUtils.Picassocompress(left_userIcon))
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .error(R.mipmap.head_moren)
                    .placeholder(R.mipmap.head_moren)
                    .into(left_userIcon);

        } catch (Exception e) {

        }


        // Name fallback order: nickname, then full name, then the formatted mobile number.
        if (!TextUtils.isNullorEmpty(preferences.getString("nickName", ""))) {
            tvname.setText(preferences.getString("nickName", ""));
        } else if (!TextUtils.isNullorEmpty(preferences.getString("fullName", ""))) {
            tvname.setText(preferences.getString("fullName", ""));
        } else {
            tvname.setText(TextUtils.toFormatPhone(preferences.getString("mobile", "")));
        }

    }

    //设置侧边栏列表
    private void setUpDrawer() {
        LinearLayout addheadview = (LinearLayout) findViewById(R.id.addheadview);
        View head;
        LayoutInflater inflater = LayoutInflater.from(this);
        head = inflater.inflate(R.layout.nav_header_main_new, leftlv, false);
        tvname = (TextView) head.findViewById(R.id.tv_head_name);
        iv_morelogin = (ImageView) head.findViewById(R.id.tv_head_morelogin);
        left_userIcon = (TXCircleImageView) head.findViewById(R.id.left_userIcon);
        tvstate = (TextView) head.findViewById(R.id.tv_head_state);
        ll_state = (LinearLayout) head.findViewById(R.id.ll_lefthead_state);
        iv_state = (ImageView) head.findViewById(R.id.iv_lefthead_state);

        //用户名称点击

        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!islogin) {
                    startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), 100);
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    startActivityForResult(new Intent(MainActivity.this, MineActivity.class), 100);
                    drawer.closeDrawer(GravityCompat.START);
                }
            }
        });

        //更新头部登录状态信息
        if (preferences.getString("status", "").equals("3")) {
            initLeft();
        }

        addheadview.addView(head);


        leftlv.setAdapter(leftItemAdapter);
        leftlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Items are dispatched by their visible text. Logged-out users always go to login,
                // and text that matches no item returns without closing the drawer.
                if (!islogin) {
                    startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), 100);
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    TextView textView = (TextView) view.findViewById(R.id.tv_left_name);
                    Intent intent;
                    if (textView.getText().toString().equals("我的行程")) {
                        intent = new Intent(MainActivity.this, MyJourneyActivity.class);
                    } else if (textView.getText().toString().equals("我的钱包")) {
                        intent = new Intent(MainActivity.this, MyWalletActivity4.class);
                        intent.putExtra("shengche20", huodongdanche20);
                        intent.putExtra("chong20", (Serializable) imagesBeen);
                        intent.putExtra("hasbuy20danche", hasbuy20danche);
                    } else if (textView.getText().toString().equals("我的单车")) {
                        intent = new Intent(MainActivity.this, MybikeActivity6.class);
                    } else if (textView.getText().toString().equals("邀请分享")) {
                        intent = new Intent(MainActivity.this, MyShareMsgActivity3.class);
                    } else if (textView.getText().toString().equals("设置")) {
                        // Settings uses request 100 like the header, so a logout made there is
                        // handled in onActivityResult.
                        startActivityForResult(new Intent(MainActivity.this, MineActivity.class), 100);
                        drawer.closeDrawer(GravityCompat.START);
                        return;
                    } else if (textView.getText().toString().equals("我要举报")) {
                        intent = new Intent(MainActivity.this, JvBaonotitleActivity.class);
                    } else if (textView.getText().toString().equals("使用指南")) {
                        intent = new Intent(MainActivity.this, ZhiNanActivity.class);
                    } else if (textView.getText().toString().equals("翼活动")) {
                        intent = new Intent(MainActivity.this, YihuodongActivity3.class);
                    } else if (textView.getText().toString().equals("单车合伙人")) {


                        // newcitytype picks the partner screen. For type 0 this branch returns
                        // before closeDrawer, so the drawer stays open behind the new screen.
                        if (newcitytype==0) {
                                Intent intent2 = new Intent(MainActivity.this, DanchehehuorenxiangqingActivity.class);
                                startActivityForResult(intent2, 10000);
                                return;

                        }else{
                            Intent intent2= new Intent(MainActivity.this, ChengshihehuorenActivity2.class);
                            intent2.putExtra("curtype",newcitytype);
                            startActivityForResult(intent2, 10000);

                            drawer.closeDrawer(GravityCompat.START);
                            return;
                        }

                    }else if(textView.getText().toString().equals("合伙人")){

                        if (newcitytype==0) {
                            Intent intent2 = new Intent(MainActivity.this, DanchehehuorenxiangqingActivity.class);
                            startActivityForResult(intent2, 10000);
                        }else{
                            Intent intent2= new Intent(MainActivity.this, ChengshihehuorenActivity2.class);
                            intent2.putExtra("curtype",newcitytype);
                            startActivityForResult(intent2, 10000);
                            drawer.closeDrawer(GravityCompat.START);
                        }
                        return;
                    } else {
                        return;
                    }
                    // All screens reaching this line use request 10000, so a result of 1 from any
                    // of them refreshes the account.
                    startActivityForResult(intent, 10000);
                }

                drawer.closeDrawer(GravityCompat.START);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 1) {
            // After a login the account and the promotion data are fetched again.
            // reloadAccountInfo then continues into the settings, booking and riding chain.
            islogin = true;
            try {
                JPushInterface.setAlias(this, preferences.getString("mobile", ""), null);
            } catch (Exception e) {
                e.printStackTrace();
                JPushInterface.setAlias(this, "", null);
            }
            reloadAccountInfo();
            has20danche();

        } else if (requestCode == 100 && resultCode == 2) {
            try {
                JPushInterface.setAlias(this, "", null);
            } catch (Exception e) {
                JPushInterface.setAlias(this, "", null);
            }


            // A logout resets the header and restores the scan and report icons. It hides the
            // frozen-account badge and shrinks the ride panel's height to 0, so a panel shown
            // later takes no space.
            ll_state.setVisibility(View.GONE);
            iv_morelogin.setVisibility(View.GONE);

            try {
                ischenghsihehuoren = false;

            } catch (Exception e) {
                e.printStackTrace();
            }
            tvname.setText("请登录");
            left_userIcon.setImageResource(R.mipmap.head_moren);
            islogin = false;
            iv_scan.setEnabled(true);
            iv_scan.setVisibility(View.VISIBLE);
            iv_tel.setEnabled(true);
            iv_tel.setVisibility(View.VISIBLE);
            ivdongjie.setVisibility(View.INVISIBLE);
            tvdongjie.setVisibility(View.INVISIBLE);
            if (window != null) {
                window.setHeight(0);
            }


        } else if (requestCode == 5000 && resultCode == Activity.RESULT_OK || requestCode == 5000 && resultCode == 1) {
            // 扫码返回后无需处理
        } else if (requestCode == 10000 && resultCode == 1) {
            reloadAccountInfo();
        } else if (requestCode == 10001 && resultCode == 1) {
            // The end screen was dealt with, so the panel is no longer re-shown when the drawer
            // closes; then the account is reloaded for the new balance.
            shouldshowending = false;
            if (window != null) {
                window.dismiss();
            }
            if (window != null) {
                window.dismiss();
            }
            if (window != null) {
                window.dismiss();
            }
            iv_scan.setEnabled(true);
            iv_scan.setVisibility(View.VISIBLE);
            iv_tel.setEnabled(true);
            iv_tel.setVisibility(View.VISIBLE);
            reloadAccountInfo();

        } else if (requestCode == 1020 && resultCode == 20) {
            has20danche();
        } else if (requestCode == 123 && resultCode == 123) {
            // Both lock-flow results close and collapse the ride panel, then reload the account;
            // the panel height comes back to 35% on status "3".
            if (window.isShowing()) {
                window.dismiss();
                window.setHeight(0);
            }
            reloadAccountInfo();
        } else if (requestCode == 1288 && resultCode == 1288) {
            hasbuy20danche = true;
        } else if (requestCode == 208 && resultCode == 123) {
            if (window.isShowing()) {
                window.dismiss();
                window.setHeight(0);
            }
            reloadAccountInfo();
        }


        // Checked after the pairs above, so a 2501 result also reopens login even when a branch
        // above has already run.
        if (resultCode == 2501) {
            startActivityForResult(new Intent(this, LoginActivity.class), 100);
        }

    }

    /**
     * Accepts scanned text only when it starts with the lock prefix. The rest of the text becomes
     * deviceId, and getMac looks up that plate's MAC. Other text only shows a toast. startplantnum
     * must be non-null here.
     */
    private void startfirst() {

        if (!startplantnum.equals("") && startplantnum.startsWith("http://p.qrlock.example/")) {
            try {
                deviceId = startplantnum.replace("http://p.qrlock.example/", "");
                getMac(deviceId);
            } catch (Exception e) {
                toastShow("二维码错误!");
            }

        } else {
            toastShow("扫描失败!");
        }
    }


    /**
     * Ticks once per second as message 1 and advances the ride clock like an odometer. For
     * example, 00:09:59 becomes 00:10:00: sb goes to 10 and resets, sf goes to 6 and resets, mb
     * goes to 10 and resets, and mf becomes 1.
     */
    private class Myhandlertime extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {

                sb++;
                if (sb == 10) {
                    sb = 0;
                    sf++;
                }

                if (sf == 6) {
                    sf = 0;
                    mb++;
                }
                if (mb == 10) {
                    mb = 0;
                    mf++;
                }
                if (mf == 6) {
                    mf = 0;
                    hb++;
                }
                if (hb == 10) {
                    hb = 0;
                    hf++;
                }
                // The hours tens digit is held at 9, and ismax stops the removeMessages step
                // below.
                if (hf == 10) {
                    hf = 9;
                    ismax = true;
                }
                try {
                    // Shows the clock as "HH : MM : SS" built from the six digits.
                    drivetime.setText(hf + "" + hb + " : " + "" + mf + "" + mb + " : " + "" + sf + "" + sb);
                    // Shows whole meters first, then switches to kilometers with two decimals
                    // above 1000. For example, 1534.6 m shows "1.53千米". Each text is followed by
                    // coloring of its unit suffix.
                    drivefar.setText(df2.format(qixingjuli) + "米");
                    settextcolorwithstr(drivefar, "米", getResources().getColor(R.color.text_main_6));
                    if (qixingjuli > 1000) {
                        drivefar.setText(df.format(qixingjuli * 0.001) + "千米");
                        settextcolorwithstr(drivefar, "千米", getResources().getColor(R.color.text_main_6));
                    }

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

                try {
                    drivehot.setText(df2.format(qixingreliang) + "大卡");
                    settextcolorwithstr(drivehot, "大卡", getResources().getColor(R.color.text_main_6));
                    // Bills each started hour: (hours + 1) times the unit price. For example, 1
                    // hour 20 minutes at "1.5" gives (1 + 1) × 1.5 = "3.00元". A moneyunit that is
                    // not a number skips the price but keeps the ticking.
                    pricepop.setText(df.format((hf * 10 + hb + 1) * Double.parseDouble(moneyunit)) + "元");
                    settextcolorwithstr(pricepop, "元", getResources().getColor(R.color.text_main_6));

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }


                try {
                    // Removing any queued tick before posting the next keeps exactly one tick
                    // pending, even if a ride was restarted between ticks.
                    if (!ismax && myhandlertime != null) {
                        myhandlertime.removeMessages(1);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (myhandlertime != null) {
                        // The clock reschedules itself every second until endride, onDestroy or a
                        // new ride start removes message 1.
                        myhandlertime.sendEmptyMessageDelayed(1, 1000);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reports a Bluetooth unlock for deviceId, with the formatted mac and the current position.
     * hastongzhi lets it run only once until a failure or a finished ride. On status 200 it resets
     * all ride counters and the persisted distance, shows the panel and starts the clock;
     * startride does the same reset.
     */
    private void tzfuq() {


        if (hastongzhi) {
            hastongzhi = false;
            Map<String, String> params = new HashMap<>();
            params.put("token", preferences.getString("token", ""));
            params.put("plateNumber", deviceId);
            params.put("mac", mac);
            params.put("longitude", mylng + "");
            params.put("latitude", mylat + "");

            addSubscription(apiStores.OpenByBluetooth(params), new ApiCallback<KaiSuoResult>() {
                @Override
                public void onSuccess(KaiSuoResult model) {
                    if (model.getStatus() == 200) {
                        hasshowendinfo = false;
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putFloat("qixingjuli", 0);
                        edit.commit();

                        qixingjuli = 0;
                        qixingreliang = 0;
                        hf = 0;
                        hb = 0;

                        mf = 0;
                        mb = 0;

                        sf = 0;
                        sb = 0;
                        isriding = true;
                        showdrivingpop();
                        setdrivinginfo(model);

                        // Shows the raw zero doubles, for example "0.0米", until the first tick
                        // reformats them.
                        drivefar.setText(qixingjuli + "米");
                        drivehot.setText(qixingreliang + "大卡");

                        // Clears any pending tick and creates the handler on first use, so only
                        // one one-second chain runs.
                        try {
                            if (myhandlertime != null) {
                                myhandlertime.removeMessages(1);
                            }
                            if (myhandlertime == null) {
                                myhandlertime = new Myhandlertime();
                            }
                            myhandlertime.sendEmptyMessageDelayed(1, 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        toastShow(model.getMessage());
                    }
                }

                @Override
                public void onFailure(String msg) {
                    toastShow(msg);
                    hastongzhi = true;
                }

                @Override
                public void onFinish() {
                    Log.e("onFinish: ", "信号");

                }
            });

        }


    }

    /**
     * Lock MAC with colons, filled by getMac and sent by tzfuq; empty until a lookup succeeds.
     */
    String mac = "";

    /**
     * Looks up the lock's MAC for a plate, behind a progress dialog that onFinish always
     * dismisses. A non-200 status leaves mac unchanged and shows the server message.
     */
    private void getMac(String deviceId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        params.put("plateNumber", deviceId);
        showProgressDialog();
        addSubscription(apiStores.GetMac(params), new ApiCallback<GetCodeResult>() {
            @Override
            public void onSuccess(GetCodeResult model) {
                if (model.getStatus() == 200) {


                    mac = model.getData();

                    // Colons are inserted from the right so the earlier offsets stay valid. For
                    // example, "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF". The string must have at
                    // least 10 characters, or insert throws inside the callback.
                    StringBuilder sb = new StringBuilder(mac);
                    sb.insert(10, ":");
                    sb.insert(8, ":");
                    sb.insert(6, ":");
                    sb.insert(4, ":");
                    sb.insert(2, ":");
                    mac = sb.toString();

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


    /**
     * Refreshes the profile from the server and stores it in preferences. Status "3" continues
     * into getSettings, which starts the booking and riding chain and restores the panel height.
     * Status "11" shows the frozen badge, hides scan and collapses the panel. initLeft runs in
     * onFinish whether the request succeeded or not.
     */
    private void reloadAccountInfo() {

        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        addSubscription(apiStores.ReloadAccountInfo(params), new ApiCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult model) {
                if (model.getStatus() == 200) {
                    try {
                        newcitytype=model.getData().cityTypeId;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (model.getData().getStatus().equals("3")) {
                        getSettings();
                        tvdongjie.setVisibility(View.INVISIBLE);
                        ivdongjie.setVisibility(View.INVISIBLE);
                        iv_scan.setVisibility(View.VISIBLE);
                        if (window != null) {
                            // The panel is 35% of the screen height; on a 1920 px tall screen that
                            // is 672 px.
                            window.setHeight((int) (getScreenh(MainActivity.this) * 0.35));
                        }

                    } else if (model.getData().getStatus().equals("11")) {
                        tvdongjie.setVisibility(View.VISIBLE);
                        ivdongjie.setVisibility(View.VISIBLE);
                        iv_scan.setVisibility(View.INVISIBLE);
                        if (window != null) {
                            window.setHeight(0);
                        }

                    }
                    try {
                        ischenghsihehuoren = model.getData().isCityCompany;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ischenghsihehuoren = false;
                    }

                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString("token", model.getData().getToken());
                    edit.putString("fullName", model.getData().getFullName());
                    edit.putString("headPicture", model.getData().getHeadPicture());
                    edit.putString("nickName", model.getData().getNickName());
                    edit.putString("status", model.getData().getStatus());

                    // Status "11" is stored as "3", so the drawer header and the status gates
                    // treat it like a verified account. The frozen state is shown only by the
                    // badge and the hidden scan icon.
                    if (model.getData().getStatus().equals("11") || model.getData().getStatus().equals("3")) {
                        edit.putString("status", "3");
                    }

                    edit.putString("createTime", model.getData().getCreateTime());
                    edit.putBoolean("hasPassword", model.getData().isHasPassword());
                    edit.putString("lastLoginTime", model.getData().getLastLoginTime());
                    edit.putString("minAmountForRiding", model.getData().getMinAmountForRiding());
                    edit.putString("rechargeAmount", model.getData().getRechargeAmount());
                    edit.putString("incomeAmount", model.getData().getIncomeAmount());
                    edit.putString("totalAmount", model.getData().getTotalAmount());
                    edit.commit();


                    // Compares against the limit from the last getSettings. getSettings is only
                    // started a few lines above, so on the first call the limit is still 0 and no
                    // dialog appears.
                    if (Double.parseDouble(model.getData().getTotalAmount()) < minmoneyforriding) {
                        initDailog(3);
                        if (!yzmdialog.isShowing()) {
                            yzmdialog.show();
                        }
                    }


                }
            }

            @Override
            public void onFailure(String msg) {
                toastShow(msg);
            }

            @Override
            public void onFinish() {
                initLeft();
            }
        });
    }

    /**
     * Tells the server a ride started on deviceId at the current position; only a non-200 status
     * or a failure reaches the user, as a toast.
     */
    private void startRiding() {
        StartRidingInfo info = new StartRidingInfo();
        info.setToken(preferences.getString("token", ""));

        StartRidingInfo.DataBean sdb = new StartRidingInfo.DataBean();
        sdb.setPlateNumber(deviceId);
        sdb.setLatitude(mylat);
        sdb.setLongitude(mylng);

        info.setModel(sdb);

        addSubscription(apiStores.StartRiding(info), new ApiCallback<StartRidingResult>() {
            @Override
            public void onSuccess(StartRidingResult model) {
                if (model.getStatus() != 200) {
                    toastShow(model.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                toastShow(msg);

            }

            @Override
            public void onFinish() {

            }
        });
    }

    //点击监听
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onClick(View v) {
        // Routes the activity's registered clicks. Actions that need an account send logged-out
        // users to login with request 100 instead.
        switch (v.getId()) {
            case R.id.bmapView:
                if (ll_yydc.getVisibility() == View.VISIBLE) {
                    ll_yydc.setVisibility(View.GONE);

                }
                break;
            case R.id.btn_yuyuepop_start:
                if (islogin) {
                    // Booking goes ahead only when the gate returns false, meaning the user is
                    // verified and has enough balance; otherwise the gate has already shown its
                    // dialog.
                    boolean b = needsVerifyOrRecharge(true);
                    if (!b) {
                        bookingRiding();
                    }

                } else {
                    ll_yydc.setVisibility(View.GONE);
                    startActivityForResult(new Intent(this, LoginActivity.class), 100);
                }
                break;
            case R.id.btn_yuyuepop_success_cancle:
                endBookingRiding();

                break;

            case R.id.ll_main_chong20songdanche:


                if (islogin) {
                    chong20();
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), 100);
                }

                break;
            case R.id.iv_mian_scan:
                if (islogin) {
                    isfirstkaisuo();
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), 100);
                }

                break;
            case R.id.iv_map_mylocation:


                // Makes the user's position the map center, so the fetch the zoom animation ends
                // with uses it.
                centerlng = mylng;
                centerlat = mylat;
                zoomanim(mylat, mylng);

                break;
            case R.id.iv_map_refresh:
                // Refresh does nothing while a booking is held. Otherwise the button spins and
                // zoomanim(0, 0) zooms around the current center, ending with message 2, which
                // fetches bikes there.
                if (!isyysuccess) {
                    isshuaxin = true;

                    iv_refresh.setEnabled(false);
                    iv_refresh.startAnimation(operatingAnim);
                    operatingAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            iv_refresh.clearAnimation();
                            iv_refresh.setVisibility(View.INVISIBLE);
                            iv_refresh.setEnabled(true);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    zoomanim(0, 0);
                }

                break;

            case R.id.imageView4:
                if (islogin) {
                    canjubao();
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), 100);
                }

                break;

            case R.id.huodongmaduihuan:
                drawer.closeDrawer(GravityCompat.START);
                if (islogin) {
                    youhuihuodongma();
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), 100);
                }

                break;
            case R.id.bar_btn_back:
                if (shouldshowending && window.isShowing()) {
                    window.dismiss();
                }

                drawer.openDrawer(GravityCompat.START);
                break;

            default:
                break;
        }
    }

    /**
     * Only asks the system to show its enable dialog; it returns at once and does not wait for the
     * user's answer.
     */
    private void openBLE() {
        // 如果蓝牙还没开启
        if (!mBluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(intent);
        }
    }

    /**
     * Limits the BLE scan to devices that advertise the lock service UUID.
     */
    private UUID[] uuids = {LockService.RX_SERVICE_UUID};

    /**
     * isScanning keeps a second call from starting a second scan; stopScan clears it.
     */
    private void scanBLE() {
        if (mBluetoothAdapter == null) {
            toastShow("设备不支持BLE");
        } else {
            openBLE();
            if (!isScanning) {
                isScanning = true;
                mBluetoothAdapter.startLeScan(uuids, mLeScanCallback);
            }
        }
    }

    /**
     * Collects each device once. The scan stops as soon as currentDevice is among the devices
     * found; while currentDevice is null, it keeps running.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (!mLeDevices.contains(device)) {
                mLeDevices.add(device);
            }
            if (currentDevice != null && mLeDevices.contains(currentDevice)) {
                stopScan();
            }
        }
    };

    boolean isScanning = false;


    private void stopScan() {
        if (isScanning) {
            isScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }


    /**
     * Returns true unconditionally, so callers go straight to the camera permission check.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean checkly() {
        return true;
    }

    /**
     * Cleared by the first fix, which centers the map at zoom 17 and schedules the first bike
     * fetch.
     */
    boolean isFirstLoc = true;


    /**
     * Cancels the booking for endnum behind a progress dialog. On status 200 it clears the booking
     * flag, hides the booked panel, restores the center pin and redraws the last fetched bikes;
     * redrawing clears the map, which also removes the route.
     */
    private void endBookingRiding() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        params.put("plateNumber", endnum);
        showProgressDialog();
        addSubscription(apiStores.EndBookingRiding(params), new ApiCallback<GetCodeResult>() {
            @Override
            public void onSuccess(GetCodeResult model) {
                if (model.getStatus() == 200) {
                    isyysuccess = false;
                    ll_yydc_succ.setVisibility(View.GONE);
                    iv_center.setVisibility(View.VISIBLE);
                    try {
                        initMarket2();
                    } catch (Exception e) {
                        e.printStackTrace();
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

    /**
     * Stores the price settings and sets minmoneyforriding, maxmin and money_unit. hasBooking runs
     * only after these are set, because myRiding works out the countdown from maxmin and the ride
     * panel copies money_unit.
     */
    private void getSettings() {

        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        addSubscription(apiStores.GetSettings(params), new ApiCallback<SettingResult>() {
            @Override
            public void onSuccess(SettingResult model) {
                if (model.getStatus() == 200) {
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString("bicyclePrice", model.getData().getBicyclePrice() + "");
                    edit.putString("bookingMinutes", model.getData().getBookingMinutes() + "");
                    edit.putString("minAmountForRiding", model.getData().getMinAmountForRiding() + "");
                    edit.putString("money_unit", model.getData().getRidingPrice() + "");


                    minmoneyforriding = Double.parseDouble(model.getData().getMinAmountForRiding());

                    maxmin = model.getData().getBookingMinutes();
                    money_unit = model.getData().getRidingPrice();
                    edit.commit();
                    hasBooking();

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

            }
        });
    }

    /**
     * Reads the user's current booking or ride. Status 1 restores the booking countdown and posts
     * message 4 to plan the route; status 10 restores a running ride and resumes its clock. Other
     * statuses change nothing.
     */
    private void myRiding() {


        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        addSubscription(apiStores.MyRiding(params), new ApiCallback<MyRidingResult>() {
            @Override
            public void onSuccess(MyRidingResult model) {
                if (model.getStatus() == 200) {

                    if (model.getData().getStatus() == 1) {
                        endnum = model.getData().getPlateNumber();
                        endlat = model.getData().getLatitude();
                        endlng = model.getData().getLongitude();

                        try {
                            // The start time is parsed only to the minute. maxmin must still hold
                            // the full booking length from getSettings, because it is reduced in
                            // place. Example: 15 minutes with 125 s elapsed leaves 775 s: maxmin
                            // 12 and maxsec 55. If parsing fails, maxmin is left unchanged.
                            timehapast = (TimeUtils.getCurrentTimeInLong() - TimeUtils.stringToLong(model.getData().getStartTime(), "yyyy-MM-dd HH:mm")) / 1000;
                            maxsec = (int) ((maxmin * 60 - timehapast) % 60);
                            maxmin = (int) ((maxmin * 60 - timehapast) / 60);
                        } catch (Exception e) {

                        }
                        // Message 4 plans the walking route to the booked bike, but only once a
                        // location fix exists.
                        myhandler.sendEmptyMessage(4);
                    } else if (model.getData().getStatus() == 10) {
                        try {
                            // On a parse failure the elapsed time is 0, so setdrivinginfo leaves
                            // the clock digits at their current values.
                            timehapast = (TimeUtils.getCurrentTimeInLong() - TimeUtils.stringToLong(model.getData().getStartTime(), "yyyy-MM-dd HH:mm")) / 1000;
                        } catch (Exception e) {
                            timehapast = 0L;
                        }


                        isriding = true;
                        hasshowendinfo = false;
                        showdrivingpop();
                        setdrivinginfo(model);
                        try {
                            if (myhandlertime != null) {
                                myhandlertime.removeMessages(1);
                            }
                            if (myhandlertime == null) {
                                myhandlertime = new Myhandlertime();
                            }
                            myhandlertime.sendEmptyMessageDelayed(1, 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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

            }
        });


    }

    /**
     * Asks whether a ride is running. If one is, myRiding restores it; if not, any unpaid order is
     * looked up.
     */
    private void hasRiding() {


        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        addSubscription(apiStores.HasRiding(params), new ApiCallback<BookingResult>() {
            @Override
            public void onSuccess(BookingResult model) {
                if (model.getStatus() == 200) {
                    isriding = model.isData();
                    if (model.isData()) {
                        myRiding();
                    } else {
                        getUnpaidOrder();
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

            }
        });
    }


    /**
     * Returns true when the user may not go on. Status "0" shows the payment prompt and status "1"
     * the verification prompt, or opens the verification screen directly when isshow is false.
     * Status "3" passes unless isshow is set and the balance is below the limit; for example,
     * "1.5" against 2.0 shows the low-balance dialog and returns true. Any other status returns
     * false and leaves the label unchanged.
     */
    private boolean needsVerifyOrRecharge(boolean isshow) {
        boolean b = false;
        if (preferences.getString("status", "").equals("0")) {
            b = true;

            tvstate.setText("未认证");
            iv_state.setImageResource(R.drawable.info_weiyirenzheng);
            if (isshow) {
                initDailog(2);
                if (!yzmdialog.isShowing()) {
                    yzmdialog.show();
                }
            } else {
                startActivityForResult(new Intent(this, YanzhengActivity.class), 100);
            }

        } else if (preferences.getString("status", "").equals("1")) {

            b = true;
            tvstate.setText("未认证");
            iv_state.setImageResource(R.drawable.info_weiyirenzheng);
            if (isshow) {
                initDailog(1);
                if (!yzmdialog.isShowing()) {
                    yzmdialog.show();
                }
            } else {
                startActivityForResult(new Intent(this, YanzhengActivity.class), 100);
            }
        } else if (preferences.getString("status", "").equals("3")) {
            tvstate.setText("已认证");
            iv_state.setImageResource(R.drawable.info_yirenzheng);

            // A missing balance reads as "0"; a stored value that is not a number makes
            // parseDouble throw.
            if (isshow && Double.parseDouble(preferences.getString("totalAmount", "0")) < minmoneyforriding) {
                b = true;
                initDailog(3);
                if (!yzmdialog.isShowing()) {
                    yzmdialog.show();
                }
            }
        }

        return b;
    }

    //充值20送单车
    private boolean chong20() {
        // Same status gate as needsVerifyOrRecharge. For status "3" it opens the purchase screen
        // (request 1020) until the offer is bought, and the success screen after that. The return
        // value is ignored by the caller here.
        boolean b = false;
        // Same status gate as needsVerifyOrRecharge, but the dialogs always show and no balance
        // check is made.
        if (preferences.getString("status", "").equals("0")) {
            b = true;

            tvstate.setText("未认证");
            iv_state.setImageResource(R.drawable.info_weiyirenzheng);
            initDailog(2);
            if (!yzmdialog.isShowing()) {
                yzmdialog.show();
            }

        } else if (preferences.getString("status", "").equals("1")) {

            b = true;
            tvstate.setText("未认证");
            iv_state.setImageResource(R.drawable.info_weiyirenzheng);

            initDailog(1);
            if (!yzmdialog.isShowing()) {
                yzmdialog.show();
            }

        } else if (preferences.getString("status", "").equals("3")) {

            if (!hasbuy20danche) {
                Intent intentchong20 = new Intent(this, PayActivity20.class);
                intentchong20.putExtra("shengche20", huodongdanche20);
                intentchong20.putExtra("chong20", (Serializable) imagesBeen);
                startActivityForResult(intentchong20, 1020);
            } else {
                Intent i = new Intent(this, Buy20SuccessActivity.class);
                i.putExtra("shengche20", huodongdanche20);
                i.putExtra("chong20", (Serializable) imagesBeen);
                startActivity(i);
            }

        }

        return b;
    }

    /**
     * Same status gate; verified users open the redeem screen with request 1288, and result 1288
     * marks the promotion as bought. The return value is ignored by its caller.
     */
    private boolean youhuihuodongma() {
        boolean b = false;
        if (preferences.getString("status", "").equals("0")) {
            b = true;

            tvstate.setText("未认证");
            iv_state.setImageResource(R.drawable.info_weiyirenzheng);
            initDailog(2);
            if (!yzmdialog.isShowing()) {
                yzmdialog.show();
            }

        } else if (preferences.getString("status", "").equals("1")) {

            b = true;
            tvstate.setText("未认证");
            iv_state.setImageResource(R.drawable.info_weiyirenzheng);

            initDailog(1);
            if (!yzmdialog.isShowing()) {
                yzmdialog.show();
            }

        } else if (preferences.getString("status", "").equals("3")) {

            Intent i = new Intent(this, HuodongduihuanActivity.class);
            i.putExtra("shengche20", huodongdanche20);
            i.putExtra("chong20", (Serializable) imagesBeen);
            startActivityForResult(i, 1288);

        }

        return b;
    }

    /**
     * Same status gate; verified users get the bottom report dialog built by setjubaoDialog.
     */
    private boolean canjubao() {
        boolean b = false;
        if (preferences.getString("status", "").equals("0")) {
            b = true;

            tvstate.setText("未认证");
            iv_state.setImageResource(R.drawable.info_weiyirenzheng);
            initDailog(2);
            if (!yzmdialog.isShowing()) {
                yzmdialog.show();
            }

        } else if (preferences.getString("status", "").equals("1")) {

            b = true;
            tvstate.setText("未认证");
            iv_state.setImageResource(R.drawable.info_weiyirenzheng);

            initDailog(1);
            if (!yzmdialog.isShowing()) {
                yzmdialog.show();
            }

        } else if (preferences.getString("status", "").equals("3")) {
            jubaodialog.show();
        }

        return b;
    }


    /**
     * Opens the end-of-ride screen for the first unpaid order, unless that order's type is 4. An
     * empty list opens nothing.
     */
    private void getUnpaidOrder() {

        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        addSubscription(apiStores.GetUnpaidOrderForPay(params), new ApiCallback<OrderUnPayNewResult>() {
            @Override
            public void onSuccess(OrderUnPayNewResult model) {
                if (model.getStatus() == 200) {
                    // Only the first order is looked at; request 10000 means a result of 1 reloads
                    // the account.
                    if (model.getData().size() > 0 && model.getData().get(0).getType() != 4) {
                        Intent intent = new Intent(MainActivity.this, RaidingEndActivity.class);
                        intent.putExtra("msg", (Serializable) model.getData().get(0));

                        startActivityForResult(intent, 10000);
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

            }
        });
    }


    /**
     * First link after getSettings: a held booking goes to myRiding for its countdown; otherwise
     * hasRiding checks for a running ride.
     */
    private void hasBooking() {

        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        addSubscription(apiStores.HasBooking(params), new ApiCallback<BookingResult>() {
            @Override
            public void onSuccess(BookingResult model) {
                if (model.getStatus() == 200) {
                    isyysuccess = model.isData();
                    if (isyysuccess) {
                        myRiding();
                    } else {
                        hasRiding();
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

            }
        });
    }


    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        // A null or failed result shows a toast. An ambiguous-address error shows the toast a
        // second time further down.
        if (walkingRouteResult == null || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            toastShow("抱歉，路径规划错误");
        }
        if (walkingRouteResult == null) {
            return;
        }
        if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            toastShow("抱歉，路径规划错误");
        } else if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // Uses only the first route line. The distance is in meters, and the duration in
            // seconds becomes whole minutes; for example, 437 s gives "7".
            WalkingRouteLine walkingRouteLine = walkingRouteResult.getRouteLines().get(0);

            distence = walkingRouteLine.getDistance() + "";

            usetime = (walkingRouteLine.getDuration()) / 60 + "";
            this.walkingRouteResult = walkingRouteResult;
            // The reverse geocode of the bike's position feeds the address shown in the panel. The
            // listener below, replaced on each route result, decides which panel to open.
            mSearchgc.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(endlat, endlng)));

            mSearchgc.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    // With a booking held, the booked panel with its countdown opens; otherwise
                    // the panel offering to book this bike opens. Either way the route is drawn
                    // 300 ms later through message 3.
                    userlocation = reverseGeoCodeResult.getAddress();
                    if (isyysuccess) {
                        showSuccessPopupWindow();
                    } else {
                        showPopupWindow();
                    }
                    myhandler.sendEmptyMessageDelayed(3, 300);
                }
            });
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
    }


    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
    }


    //自定义hanlder
    class Myhandler extends Handler {
        /**
         * Message codes: 1 fetches bikes around the user, 2 fetches around the map center after a
         * zoom, 3 draws the stored walking route, and 4 plans the walking route to the booked
         * bike.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {


                case 1: //获取附近单车
                    findBictcleByRange(msg.what);

                    break;

                case 2:
                    // A zoom refresh closes an open booking offer and restores the center pin; no
                    // fetch runs while a booking is held.
                    if (ll_yydc.getVisibility() == View.VISIBLE) {
                        ll_yydc.setVisibility(View.GONE);
                        iv_center.setVisibility(View.VISIBLE);
                    }
                    if (!isyysuccess) {
                        findBictcleByRange(msg.what);
                    }

                    break;
                case 3://路径规划
                    // Needs walkingRouteResult set by onGetWalkingRouteResult, which is the only
                    // place message 3 is posted from. Marker clicks stay with the bike markers.
                    overlay = new MyDrivingRouteOverlay(mBaiduMap);
                    overlay.setData(walkingRouteResult.getRouteLines().get(0));
                    overlay.addToMap();
                    overlay.zoomToSpan();
                    break;
                case 4:
                    // Drops pending refresh and route-drawing messages, so a stale fetch or an old
                    // route does not overwrite the booked bike's route.
                    myhandler.removeMessages(2);
                    myhandler.removeMessages(3);

                    // mylat stays 0 until the first fix, so planning waits for a position; the
                    // location listener posts message 4 again on that fix.
                    if (isyysuccess && mylat != 0) {
                        //起点
                        PlanNode stNode = PlanNode.withLocation(new LatLng(mylat, mylng));
                        //终点
                        PlanNode enNode = PlanNode.withLocation(new LatLng(endlat, endlng));
                        //发起路径规划搜索请求
                        mSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));
                    }

                    break;

                default:
                    break;
            }
        }
    }


    /**
     * True while a bike fetch is in flight; onMapStatusChangeFinish keeps the refresh button
     * hidden during that time.
     */
    private boolean isshuaxining = false;

    @Override
    public void onBackPressed() {
        // An open booking offer is closed first; only a second back press leaves the screen.
        if (ll_yydc.getVisibility() == View.VISIBLE) {
            ll_yydc.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each compass change sets the location data again, with the new heading, the last known
     * position and the arrow icon. The listener starts in onResume and stops in onDestroy.
     */
    private void initOritationListener() {
        myOrientationListener = new MyOrientationListener(
                getApplicationContext());
        myOrientationListener
                .setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
                    @Override
                    public void onOrientationChanged(float x) {
                        mXDirection = (int) x;

                        // 构造定位数据
                        MyLocationData locData = new MyLocationData.Builder()
                                // 此处设置开发者获取到的方向信息，顺时针0-360
                                .direction(mXDirection).latitude(mylat)
                                .longitude(mylng).build();
                        // 设置定位数据
                        mBaiduMap.setMyLocationData(locData);
                        // 设置自定义图标
                        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                                .fromResource(R.mipmap.fangxiang_loc);
                        MyLocationConfiguration config = new MyLocationConfiguration(
                                MyLocationConfiguration.LocationMode.NORMAL, true,
                                mCurrentMarker);
                        mBaiduMap.setMyLocationData(locData);
                        mBaiduMap.setMyLocationConfigeration(config);
                    }
                });

    }


    private void locationmsg() {
        // Sets up the map and its listeners before starting the location client, so the first fix
        // finds mBaiduMap ready.
        mBaiduMap = mMapView.getMap();
        //设置地图模式为普通
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A bike's marker asks for the walk to it; the route's address opens the booking panel.
                if (isyysuccess || marker.getExtraInfo() == null) {
                    return false;
                }
                endnum = marker.getExtraInfo().getString("plateNumber");
                endlat = marker.getPosition().latitude;
                endlng = marker.getPosition().longitude;
                mSearch.walkingSearch(new WalkingRoutePlanOption().from(PlanNode.withLocation(new LatLng(mylat, mylng)))
                        .to(PlanNode.withLocation(new LatLng(endlat, endlng))));
                return true;
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

                // Only the starting zoom is recorded; nothing in this class reads it back.
                zoomnum = mapStatus.zoom;
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                // Hides the "no bikes nearby" hint as soon as the map moves.
                ll_fjwdc.setVisibility(View.GONE);
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

                // When the new center is more than 1200 m from the baseline, the refresh button
                // appears, unless a fetch is running. If it is already visible, the baseline moves
                // to the new center instead. For example, a 1.5 km drag shows the button, and a
                // refresh zoom clears isshuaxin and hides it again.
                float zoom = mapStatus.zoom;
                LatLng target = mBaiduMap.getMapStatus().target;

                Log.e("mapinfo", "中心点" + target.latitude + "===" + target.longitude);
                centerlat = target.latitude;
                centerlng = target.longitude;
                LatLng p1LL = new LatLng(centerlat, centerlng);
                LatLng p2LL = new LatLng(shuaxinlat, shuaxinlng);
                double distance = DistanceUtil.getDistance(p1LL, p2LL);

                if (distance > 1200) {

                    if (iv_refresh.getVisibility() == View.VISIBLE) {
                        shuaxinlng = centerlng;
                        shuaxinlat = centerlat;
                        return;
                    }
                    if (isshuaxining) {
                        iv_refresh.setVisibility(View.INVISIBLE);
                    } else {
                        iv_refresh.setVisibility(View.VISIBLE);
                    }
                    if (isshuaxin) {
                        isshuaxin = false;
                        iv_refresh.clearAnimation();
                        iv_refresh.setVisibility(View.INVISIBLE);
                    }

                }
                Log.e("onMapStatu: ", distance + "");
            }
        });
        // Every fix goes to myListener; bd09ll is the map SDK's own latitude and longitude system,
        // so markers and fixes line up without conversion.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // A fix is requested every 3000 ms, which sets how often the ride distance can grow.
        option.setScanSpan(3000);
        mLocClient.setLocOption(option);
        mLocClient.start();

    }


    //预约单车
    private void bookingRiding() {
        // Books the bike in endnum at its position, behind a progress dialog. Status 200 sets the
        // booking flag; 0 and 1 show the payment and verification prompts. 202, 102 and 101 show
        // fixed failure texts, and any other status shows the server message. Every branch closes
        // the offer panel and restores the center pin.
        YuYueInfo yyinfo = new YuYueInfo();
        YuYueInfo.DataBean udb = new YuYueInfo.DataBean();
        yyinfo.setToken(preferences.getString("token", ""));
        udb.setLongitude(endlng + "");
        udb.setLatitude(endlat + "");
        udb.setPlateNumber(endnum);
        yyinfo.setModel(udb);
        showProgressDialog();
        addSubscription(apiStores.BookingRiding(yyinfo), new ApiCallback<YuYueResult>() {
            @Override
            public void onSuccess(YuYueResult model) {
                if (model.getStatus() == 200) {
                    // The booked-bike panel opens when the user closes this success dialog,
                    // through its dismiss icon.
                    initresultDailog(true, "预约成功", "我们为您保留15分钟，请尽快使用");
                    isyysuccess = true;
                    ll_yydc.setVisibility(View.GONE);
                    iv_center.setVisibility(View.VISIBLE);
                    resultdialog.show();
                } else if (model.getStatus() == 0) {
                    initDailog(2);
                    ll_yydc.setVisibility(View.GONE);
                    iv_center.setVisibility(View.VISIBLE);
                    if (!yzmdialog.isShowing()) {
                        yzmdialog.show();
                    }
                } else if (model.getStatus() == 1) {
                    initDailog(1);
                    ll_yydc.setVisibility(View.GONE);
                    iv_center.setVisibility(View.VISIBLE);
                    if (!yzmdialog.isShowing()) {
                        yzmdialog.show();
                    }
                } else if (model.getStatus() == 202) {
                    ll_yydc.setVisibility(View.GONE);
                    iv_center.setVisibility(View.VISIBLE);
                    initresultDailog(false, "该车已被预约", "请您选择其他车辆骑行,谢谢");
                    resultdialog.show();
                } else if (model.getStatus() == 102) {
                    ll_yydc.setVisibility(View.GONE);
                    iv_center.setVisibility(View.VISIBLE);
                    initresultDailog(false, "单车预约中", "请您选择其他车辆骑行,谢谢");
                    resultdialog.show();
                } else if (model.getStatus() == 101) {
                    ll_yydc.setVisibility(View.GONE);
                    iv_center.setVisibility(View.VISIBLE);
                    initresultDailog(false, "单车使用中", "请您选择其他车辆骑行,谢谢");
                    resultdialog.show();
                } else {
                    ll_yydc.setVisibility(View.GONE);
                    iv_center.setVisibility(View.VISIBLE);
                    initresultDailog(false, "预约失败", model.getMessage());
                    resultdialog.show();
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


    /**
     * Handles each location fix. While riding, the distance from the previous fix is added only
     * when it is between 10 and 1000 m. For example, a 35 m step is added, and a 5 m step or a
     * 1500 m jump is ignored.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }

            mCurrentAccracy = location.getRadius();
            LatLng p1LL = new LatLng(location.getLatitude(), location.getLongitude());
            LatLng p2LL = new LatLng(mylat, mylng);
            double distance = DistanceUtil.getDistance(p1LL, p2LL);
            if (isriding) {

                Log.e("onReceiveLocation: ",mylat+"+++"+mylng + "+++" + location.getLatitude() + "+++" + location.getLongitude() + "+++" + distance);
                if (distance < 1000 && distance > 10) {
                    qixingjuli = qixingjuli + distance;

                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putFloat("qixingjuli", (float) qixingjuli);
                    edit.commit();
                    // Calories equal meters × 60 × 1.05 / 1000; for example, 2000 m gives 126
                    // kcal.
                    qixingreliang = qixingjuli * 60.0 * 1.05 * 0.001;
                }

            }
            // The position is overwritten only after the distance step above, which needs the
            // previous fix. It is also copied to the application object for other screens.
            mylat = location.getLatitude();
            mylng = location.getLongitude();
            MyApplication.getInstances().setLat(mylat);
            MyApplication.getInstances().setLng(mylng);

            Log.e("mapinfo", mylat + "==" + mylng);
            // The heading is fixed here; the orientation listener replaces it with the compass
            // heading on its next change.
            MyLocationData locData = new MyLocationData.Builder()
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            mBaiduMap.setMyLocationData(locData);

            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(17.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                // The first fetch is skipped if a booking offer is already open; otherwise bikes
                // around the user are loaded one second after the first fix.
                if (ll_yydc.getVisibility() != View.VISIBLE) {
                    myhandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
            //已经预约了单车
            if (!islocation) {
                // Runs once, on the first fix, so a booking restored before any position existed
                // gets its walking route.
                islocation = true;
                myhandler.sendEmptyMessage(4);

            }

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }

        public void onConnectHotSpotMessage(String s, int i) {

        }
    }


    // 定制RouteOverly
    private class MyDrivingRouteOverlay extends WalkingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public int getLineColor() {
            return getResources().getColor(R.color.color_ljgh);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.point);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.point);
        }

        @Override
        public BitmapDescriptor getNoteMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.note_point);
        }
    }

    @Override
    protected void onPause() {
        // The map view needs these lifecycle calls to pause and resume its rendering; the compass
        // listener starts on each resume.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        myOrientationListener.start();
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // Stops the clock ticks, the panel, location updates, the compass and the map. mMapView is
        // set to null so a late fix returns early. Everything sits in one try, so super.onDestroy
        // always runs even if a step throws.
        try {
            if (myhandlertime != null) {
                myhandlertime.removeMessages(1);
            }
            if (window.isShowing()) {
                window.dismiss();
            }
            mLocClient.stop();
            myOrientationListener.stop();
            mBaiduMap.setMyLocationEnabled(false);
            mMapView.onDestroy();
            mMapView = null;
            EventBus.getDefault().unregister(this);
            currentDevice = null;
            stopScan();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void startAppSettings() {
        // Opens this app's system details page, where the user can change permissions by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }


    //骑行中窗口
    private void setDrivingpop() {
        // Builds the ride panel once and keeps its text views in fields for the clock to update.
        // The 400 by 600 size is replaced at once by full width and 35% height. Because it is
        // neither focusable nor outside-touchable, the map below still takes touches.
        View popupView = getLayoutInflater().inflate(R.layout.pop_enddriving, null);
        window = new PopupWindow(popupView, 400, 600);
        window.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        window.setHeight((int) (getScreenh(this) * 0.35));
        window.setAnimationStyle(R.style.mypopwindow_anim_style2);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        window.setFocusable(false);
        window.setOutsideTouchable(false);
        window.update();
        popbutton = (Button) popupView.findViewById(R.id.driving_bt);
        drivetime = (TextView) popupView.findViewById(R.id.driving_timetv);
        drivefar = (TextView) popupView.findViewById(R.id.driving_fartv);
        drivehot = (TextView) popupView.findViewById(R.id.driving_hottv);
        bikenum = (TextView) popupView.findViewById(R.id.driving_numtv);
        pricepop = (TextView) popupView.findViewById(R.id.driving_pricetv);

    }

    //显示骑行中窗口
    private void showdrivingpop() {


        // Hides and disables scan while a ride runs. Setting shouldshowending makes the drawer
        // re-show the panel after it closes.
        iv_scan.setVisibility(View.INVISIBLE);
        iv_scan.setEnabled(false);
        shouldshowending = true;
        if (!window.isShowing()) {
            try {
                // Anchored 2 px below the title bar. Showing can throw while the activity window
                // is not ready, and that is caught.
                window.showAsDropDown(bar_btn_rly, 0, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        // The end button opens the lock flow for the plate currently on the panel.
        popbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMacguansuo(plantnum);

            }
        });
    }

    //获取手机状态栏高度
    private int getStatusBarHeight(Context context) {
        // Returns 0 when the platform has no status bar height resource.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }


    //获取手机宽
    public static int getScreenw(Context context) {
        // Physical display width in pixels, from the default display's metrics.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    //获取手机高
    public static int getScreenh(Context context) {
        // Physical display height in pixels; ride panel heights are 35% of it.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Sticky, so an end event posted before this activity registered is still delivered. Removing
     * it stops it from being delivered again on a later registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void endride(MyReceiverResult progress) {
        EventBus.getDefault().removeStickyEvent(progress);
        // The ride is over, so its timer stops; a new ride starts it again.
        if (myhandlertime != null) {
            myhandlertime.removeMessages(1);
        }
        // Opens the end-of-ride screen once per ride with request 10001, and reloads the account
        // for the new balance. hastongzhi is reset so the next unlock can report again.
        if (!hasshowendinfo) {
            shouldshowending = false;
            Intent intent = new Intent(this, RaidingEndActivity.class);
            intent.putExtra("ists", true);

            intent.putExtra("msg", progress);
            intent.putExtra("needpay", progress.isNeedPay());
            startActivityForResult(intent, 10001);
            reloadAccountInfo();
            hasshowendinfo = true;
            hastongzhi = true;
        }

    }

    /**
     * String events reach both this method and djsmsg; only "hehuorenbuyok" is acted on here, and
     * it marks the user as a city partner before reloading.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void jiantingdaohehuorenbuy(String result) {
        if (result.equals("hehuorenbuyok")) {
            ischenghsihehuoren = true;

            reloadAccountInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void startride(KaiSuoResult model) {
        hasshowendinfo = false;
        qixingjuli = 0;
        qixingreliang = 0;
        hf = 0;
        hb = 0;

        mf = 0;
        mb = 0;

        sf = 0;
        sb = 0;
        isriding = true;
        showdrivingpop();
        setdrivinginfo(model);

        drivefar.setText(qixingjuli + "米");
        drivehot.setText(qixingreliang + "大卡");

        try {
            if (myhandlertime != null) {
                myhandlertime.removeMessages(1);
            }
            if (myhandlertime == null) {
                myhandlertime = new Myhandlertime();
            }
            myhandlertime.sendEmptyMessageDelayed(1, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (window != null) {
            window.setHeight((int) (getScreenh(MainActivity.this) * 0.35));
        }
    }


    /**
     * A new ride starts from zero, and the caller has already zeroed the digits, so only the price
     * and plate are set.
     */
    private void setdrivinginfo(KaiSuoResult model) {

        timepast = 0L;

        moneyunit = money_unit;
        plantnum = model.getData().getPlateNumber();

        bikenum.setText(plantnum);

    }

    private void setdrivinginfo(MyRidingResult model) {
        // Splits the elapsed seconds into the six clock digits. For example, 3725 s is 1 h 2 min 5
        // s, so the panel shows "01 : 02 : 05". When the elapsed time is 0, the digits keep their
        // current values.
        timepast = timehapast;
        moneyunit = money_unit;
        plantnum = model.getData().getPlateNumber();
        if (timepast != 0) {
            hf = (int) (timepast / 3600) / 10;
            hb = (int) (timepast / 3600) % 10;

            mf = (int) (timepast % 3600 / 60) / 10;
            mb = (int) (timepast % 3600 / 60) % 10;

            sf = (int) (timepast % 60) / 10;
            sb = (int) (timepast % 60) % 10;
        }

        bikenum.setText(plantnum);
    }

    /**
     * Built once in onCreate; confirming opens the dialer with the number filled in, and the user
     * still has to place the call.
     */
    private void setteldialog() {
        teldialog = new AlertDialog.Builder(this)
                .setTitle("是否拨打客服电话")
                .setMessage("4000000000")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        Uri uri = Uri.parse("tel:4000000000");
                        Intent intenttel = new Intent(Intent.ACTION_DIAL, uri);//Intent.ACTION_DIAL拨号界面
                        startActivity(intenttel);//并没有真实的去打电话
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).create();
    }

    /**
     * Zooms in two steps. First the map zooms to level 15 over 600 ms, centered on the given
     * point, or on the current center when lat is 0. After 600 ms it zooms to 17, and 600 ms later
     * message 2 fetches bikes at the resulting center.
     */
    private void zoomanim(double lat, double lng) {
        if (lat == 0) {
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.zoom(15.0f);

            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()), 600);
        } else {

            LatLng ll = new LatLng(lat, lng);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(15.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()), 600);
        }


        // zoomStepHandler is created on the first call and reused by every later call.
        if (zoomStepHandler == null) {
            zoomStepHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    if (lat == 0) {
                        MapStatus.Builder builder2 = new MapStatus.Builder();
                        builder2.zoom(17.0f);

                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder2.build()), 600);
                    } else {

                        LatLng ll = new LatLng(lat, lng);
                        MapStatus.Builder builder2 = new MapStatus.Builder();
                        builder2.target(ll).zoom(17.0f);
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder2.build()), 600);
                    }
                    myhandler.sendEmptyMessageDelayed(2, 600);
                    return false;
                }
            });
        }
        // Timeline: 0 ms zoom to 15, 600 ms zoom to 17, 1200 ms fetch bikes around the center.
        zoomStepHandler.sendEmptyMessageDelayed(1, 600);

    }


    /**
     * Type 1 searches around the user. Any other type searches around the map center, falling back
     * to the user's position while the center is still 0 because no map move has finished yet.
     */
    private void findBictcleByRange(final int type) {

        LocationInfo locationInfo = new LocationInfo();

        if (type == 1) {
            LocationInfo.DataBean ldb = new LocationInfo.DataBean();
            ldb.setLatitude(mylat + "");
            ldb.setLongitude(mylng + "");
            locationInfo.setModel(ldb);
        } else {
            LocationInfo.DataBean ldb = new LocationInfo.DataBean();
            if (centerlat == 0) {
                ldb.setLatitude(mylat + "");
                ldb.setLongitude(mylng + "");
                Log.e("findBictcleByRange: ", centerlat + "sad" + centerlng);
            } else {
                ldb.setLatitude(centerlat + "");
                ldb.setLongitude(centerlng + "");
                Log.e("findBictcleByRange: ", centerlat + "sad" + centerlng);
            }

            locationInfo.setModel(ldb);
        }


        isshuaxining = true;
        addSubscription(apiStores.FindBictcleByRange(locationInfo), new ApiCallback<FindBictcleByRangeResult>() {
            @Override
            public void onSuccess(FindBictcleByRangeResult model) {
                if (model.getStatus() == 200) {
                    // An empty list shows the hint but is still stored, so the redraw below clears
                    // all old markers.
                    if (model.getData().size() == 0) {
                        ll_fjwdc.setVisibility(View.VISIBLE);
                    }
                    findBictcleByRangeResult = model;
                    try {
                        initMarket2();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    toastShow(model.getMessage());

                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed first fetch only centers on the user; failed refreshes show the error.
                if (type == 1) {
                    LatLng ll = new LatLng(mylat, mylng);
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(17.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                } else {
                    toastShow(msg);
                }
            }

            @Override
            public void onFinish() {
                // The first finished fetch, even a failed one, sets the refresh baseline to the
                // user's position and runs the zoom, which ends in a type 2 fetch.
                if (firstanim) {
                    shuaxinlat = mylat;
                    shuaxinlng = mylng;
                    zoomanim(0, 0);
                    firstanim = false;
                }

                refreshDoneHandler.sendEmptyMessageDelayed(1, 0);
                dismissProgressDialog();
                isshuaxining = false;
            }
        });

    }


    /**
     * Last successful bike list; endBookingRiding and the "timeend" event redraw from it without a
     * new request.
     */
    private FindBictcleByRangeResult findBictcleByRangeResult;

    //加载车的位置
    private void initMarket() {

        mBaiduMap.clear();
        for (int i = 0; i < findBictcleByRangeResult.getData().size(); i++) {
            LatLng latLng = new LatLng(findBictcleByRangeResult.getData().get(i).getLastLatitude(), findBictcleByRangeResult.getData().get(i).getLastLongitude());

            BitmapDrawable draw;
            if (findBictcleByRangeResult.getData().get(i).getIsRedBag()) {
                draw = (BitmapDrawable) getResources().getDrawable(R.mipmap.hongbaoche);
            } else {
                draw = (BitmapDrawable) getResources().getDrawable(R.drawable.marker);
            }
            Bitmap m = draw.getBitmap();

            Bitmap bm = Bitmap.createScaledBitmap(m, Util.dp2px(this, 40), Util.dp2px(this, 43), true);
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromBitmap(bm);

            //构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions()
                    .position(latLng)
                    .icon(bitmap)
                    .title(findBictcleByRangeResult.getData().get(i).getPlateNumber()).animateType(MarkerOptions.MarkerAnimateType.grow);

            mBaiduMap.addOverlay(option);

        }
        if (isyysuccess) {
            myhandler.sendEmptyMessage(4);
        }

    }

    /**
     * Clears the map and draws each bike as a 40 by 43 dp marker, using the red-bag icon for
     * flagged bikes. It throws while no fetch has succeeded, which is why every caller wraps it in
     * try.
     */
    private void initMarket2() {


        mBaiduMap.clear();
        for (FindBictcleByRangeResult.DataBean info : findBictcleByRangeResult.getData()) {
            LatLng latLng = new LatLng(info.getLastLatitude(), info.getLastLongitude());


            BitmapDrawable draw;
            if (info.getIsRedBag()) {
                draw = (BitmapDrawable) getResources().getDrawable(R.mipmap.hongbaoche);
            } else {
                draw = (BitmapDrawable) getResources().getDrawable(R.drawable.marker);
            }
            Bitmap m = draw.getBitmap();
            Bitmap bm = Bitmap.createScaledBitmap(m, Util.dp2px(this, 40), Util.dp2px(this, 43), true);
            BitmapDescriptor bitmap1 = BitmapDescriptorFactory.fromBitmap(bm);
            OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(bitmap1).animateType(MarkerOptions.MarkerAnimateType.grow);
            Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);

            // The click listener reads the plate from this bundle; without it a tap is not
            // handled.
            Bundle bundle = new Bundle();
            bundle.putString("plateNumber", info.getPlateNumber());
            marker.setExtraInfo(bundle);
        }

        // Clearing the map also removed any route, so a held booking has its route planned again.
        if (isyysuccess) {
            myhandler.sendEmptyMessage(4);

        }

    }

    //预约成功
    private void showSuccessPopupWindow() {
        // Fills the booked panel with the plate, the countdown from maxmin and maxsec, and the
        // geocoded address; the hint and center pin are hidden while it shows.
        ll_yydc_succ.setVisibility(View.VISIBLE);

        TextView tv_dis = (TextView) findViewById(R.id.tv_yuyuepop_success_num);
        tv_dis.setText(endnum);
        Countdown countdown = (Countdown) findViewById(R.id.tv_yuyuepop_success_time);
        countdown.setTime(0, maxmin, maxsec);
        TextView tv_location = (TextView) findViewById(R.id.tv_yuyuepop_location_succ);
        tv_location.setText(userlocation);
        Button btn_canclebike = (Button) findViewById(R.id.btn_yuyuepop_success_cancle);
        btn_canclebike.setOnClickListener(this);


        ll_fjwdc.setVisibility(View.GONE);
        iv_center.setVisibility(View.GONE);
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void djsmsg(String result) {
        // When the countdown ends, the booking is dropped on this side, and the panel and route
        // are cleared by redrawing the bikes.
        if (result.equals("timeend")) {
            isyysuccess = false;
            iv_center.setVisibility(View.VISIBLE);
            ll_yydc_succ.setVisibility(View.GONE);
            try {
                initMarket2();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    //预约结果
    private void initresultDailog(boolean issuccess, String title, String msg) {
        // Builds a new result dialog each call; success uses the dark title and success image,
        // failure the other color and image.
        View view = LayoutInflater.from(this).inflate(R.layout.yuyue_result_dialog, null);

        resultdialog = new Dialog(this, R.style.loading_dialog);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_yuyuedialog_title);
        ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_yuyuedialog_pic);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_yuyuedialog_msg);
        if (issuccess) {
            tv_title.setText(title);
            tv_title.setTextColor(getResources().getColor(R.color.color_dark));
            iv_pic.setImageResource(R.mipmap.yy_success);
            tv_msg.setText(msg);

        } else {
            tv_title.setText(title);
            tv_title.setTextColor(getResources().getColor(R.color.text_main_3));
            iv_pic.setImageResource(R.mipmap.yy_fail);
            tv_msg.setText(msg);
        }


        ImageView iv_dismis = (ImageView) view.findViewById(R.id.iv_codedialog_dismis);
        iv_dismis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultdialog.dismiss();
                // Only a successful booking opens the booked panel when the dialog is closed.
                if (issuccess) {
                    showSuccessPopupWindow();
                }

            }
        });

        resultdialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        resultdialog.setCancelable(true);
        resultdialog.setCanceledOnTouchOutside(false);

        resultdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    //预约单车
    private void showPopupWindow() {
        // Fills the offer panel from the last route and geocode results and the price from
        // getSettings; its start button goes through onClick to the booking gate.
        ll_yydc.setVisibility(View.VISIBLE);
        TextView tv_dis = (TextView) findViewById(R.id.tv_yuyuepop_distence);
        tv_dis.setText(distence);

        TextView tv_time = (TextView) findViewById(R.id.tv_yuyuepop_time);
        tv_time.setText(usetime);

        TextView tv_location = (TextView) findViewById(R.id.tv_yuyuepop_location);
        tv_location.setText(userlocation);

        TextView tv_munit = (TextView) findViewById(R.id.tv_yuyuepop_moneyunit);
        tv_munit.setText(money_unit);


        Button btn_usebike = (Button) findViewById(R.id.btn_yuyuepop_start);
        btn_usebike.setOnClickListener(this);

        ll_fjwdc.setVisibility(View.GONE);
        iv_center.setVisibility(View.GONE);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {


        // Closes the drawer for any item and reports the item as handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    public static Bitmap resizeBitMapImage1(Bitmap MapImage, int targetWidth, int targetHeight) {


        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;

        double sampleSize = 0;

        Boolean scaleByHeight = Math.abs(options.outHeight - targetHeight) >= Math.abs(options.outWidth - targetWidth);

        if (options.outHeight * options.outWidth * 2 >= 1638) {

            sampleSize = scaleByHeight ? options.outHeight / targetHeight : options.outWidth / targetWidth;

            sampleSize = (int) Math.pow(2d, Math.floor(Math.log(sampleSize) / Math.log(2d)));

        }
        options.inJustDecodeBounds = false;

        options.inTempStorage = new byte[128];

        while (true) {
            try {
                options.inSampleSize = (int) sampleSize;
                Bitmap bitMapImage = MapImage;
                return bitMapImage;
            } catch (Exception ex) {
                try {
                    sampleSize = sampleSize * 2;
                } catch (Exception ex1) {

                }
            }

        }
    }

    //获取充20送单车活动信息
    private void has20danche() {
        // Loads the top-up promotion: the amount, whether it is bought, and its images, which are
        // shared through DataSingle. The banner ends up hidden in every branch, and has20 records
        // whether the server asked to show it.
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        addSubscription(apiStores.TwentyActivity(params), new ApiCallback<TwentyActivityResult>() {
            @Override
            public void onSuccess(TwentyActivityResult model) {
                if (model.getStatus() == 200) {
                    huodongdanche20 = model.getData().getAmount();
                    hasbuy20danche = model.getData().isSuccess();
                    if (imagesBeen != null) {
                        imagesBeen.clear();
                    }
                    imagesBeen = model.getData().getImages();
                    DataSingle.getInstance().imagesBeen = imagesBeen;
                    if (model.getData().isIsShow()) {
                        has20 = true;
                        ll_chong20.setVisibility(View.GONE);
                    } else {
                        ll_chong20.setVisibility(View.GONE);
                        has20 = false;
                    }
                } else {
                    toastShow(model.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                toastShow(msg);
                ll_chong20.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                // Runs even after a failure, using whatever image list was last stored.
                if (imagesBeen != null && imagesBeen.size() > 0) {
                    setimage(imagesBeen);
                }
            }
        });
    }

    private void setimage(List<TwentyActivityResult.DataBean.ImagesBean> images) {
        // Sizes both views from the first image's width and height strings. A missing image or a
        // size that is not a number is caught, and the image is then not loaded.
        try {
            Util.setRviewwh(tvdongjie, Integer.parseInt(images.get(0).getWidth()),
                    Integer.parseInt(images.get(0).getHeight()), 1.0);
            Util.setLviewwh(iv20huodongtitile, Integer.parseInt(images.get(0).getWidth()),
                    Integer.parseInt(images.get(0).getHeight()), 0.9);
            Picasso.with(mActivity).load(images.get(0).getImagePath())
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .into(iv20huodongtitile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setjubaoDialog() {
        // The report dialog sits at the bottom over a blurred white background at 90% opacity, as
        // wide as the stored phone width. A fault report opens with request 10000; the
        // unsettled-lock option opens the guide with request 123.
        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                R.drawable.bgwhite);
        Bitmap bitmap = ImgUtils.convertToBlur(bm);
        bitmap.setHasAlpha(true);

        View headview = LayoutInflater.from(this).inflate(R.layout.jubao_dialog, null, false);
        RelativeLayout ivv = (RelativeLayout) headview.findViewById(R.id.ivv);
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        ivv.setBackground(bd);
        ivv.setAlpha(0.9f);

        jubaodialog = new Dialog(this, R.style.Dialog_Fullscreen);

        jubaodialog.setContentView(headview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Window dialogWindow = jubaodialog.getWindow();
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        dialogWindow.setGravity(Gravity.BOTTOM);

        lp.width = DataSingle.getInstance().PhoneW;
        dialogWindow.setWindowAnimations(R.style.mypopwindow_anim_style3);
        dialogWindow.setAttributes(lp);
        ImageView guansuohouweijiesuan = (ImageView) headview.findViewById(R.id.guansuohouweijiesuan);
        ImageView cheliangguzhang = (ImageView) headview.findViewById(R.id.cheliangguzhang);
        cheliangguzhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jubaodialog.dismiss();
                Intent intentjubao = new Intent(MainActivity.this, JvBaonotitleActivity.class);
                startActivityForResult(intentjubao, 10000);
            }
        });
        guansuohouweijiesuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                jubaodialog.dismiss();
                Intent intentzhinan = new Intent(MainActivity.this, ZhiNanActivity.class);

                // Result 123 from the guide closes and collapses the ride panel and reloads the
                // account in onActivityResult.
                startActivityForResult(intentzhinan, 123);
            }
        });

    }

    private void settextcolorwithstr(TextView view, String str, int color) {

        // Colors the first occurrence of str. For example, in "125米" the span covers index 3 to 4.
        // Callers pass the suffix they have just appended, so it is always found.
        int fstart = view.getText().toString().indexOf(str);
        int fend = fstart + str.length();

        SpannableStringBuilder style = new SpannableStringBuilder(view.getText().toString());

        style.setSpan(new ForegroundColorSpan(color), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        view.setText(style);
    }

    private void getMacguansuo(String deviceId) {
        // Opens the lock result screen with request 208, passing the plate, the position, type 1
        // and the Bluetooth address stored under "macc".
        Intent intentweijiesuanjubao = new Intent(this, OpenResultActivity.class);
        intentweijiesuanjubao.putExtra("bikenum", plantnum);
        intentweijiesuanjubao.putExtra("DEVICEID", deviceId);
        intentweijiesuanjubao.putExtra("TYPE", 1);
        intentweijiesuanjubao.putExtra("latu", mylat);
        intentweijiesuanjubao.putExtra("long", mylng);

        intentweijiesuanjubao.putExtra("BLEADDRESS", preferences.getString("macc", "")
        );
        startActivityForResult(intentweijiesuanjubao, 208);

    }

    /**
     * On first use it shows the intro dialog instead of scanning. After that the status gate runs,
     * then the Bluetooth check, then the camera check, and only then does the scan screen open
     * with request 5000.
     */
    private void isfirstkaisuo() {
        isfirstkaisuo = preferences.getBoolean("isfirstkaisuo", true);


        if (isfirstkaisuo) {
            settixiannewDialog();
        } else {
            boolean b = needsVerifyOrRecharge(true);
            if (!b) {


                boolean b1 = checkly();

                if (b1) {
                    if (PermissionTool.isCameraCanUse()) {
                        Intent intent = new Intent(this, DeviceScanActivity.class);
                        intent.putExtra("latu", mylat);
                        intent.putExtra("long", mylng);
                        startActivityForResult(intent, 5000);
                    } else {
                        toastShow("没有获取相机权限,请手动设置应用权限");
                    }

                } else {
                    toastShow("打开蓝牙失败,请手动打开蓝牙");
                    startAppSettings();
                }
            }
        }


    }

    private void settixiannewDialog() {
        // Two-step intro dialog: the second part stays hidden until the first note is tapped.
        // Tapping the second note stores the flag as false and continues through the same gate and
        // checks as isfirstkaisuo.
        View headview = LayoutInflater.from(this).inflate(R.layout.firstkaisuo_dialog, null, false);
        firstkaisuodialog = new Dialog(this, R.style.Dialog_Fullscreen);
        firstkaisuodialog.setContentView(headview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        firstkaisuodialog.setCanceledOnTouchOutside(true);
        RelativeLayout layout = (RelativeLayout) headview.findViewById(R.id.firstkaisuoly1);
        RelativeLayout rly2 = (RelativeLayout) headview.findViewById(R.id.firstkaisuoly2);
        rly2.setVisibility(View.INVISIBLE);
        TextView note1 = (TextView) headview.findViewById(R.id.firstkaisuotv1);
        TextView note2 = (TextView) headview.findViewById(R.id.firstkaisuotv2);
        note1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rly2.setVisibility(View.VISIBLE);

            }
        });
        note2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean("isfirstkaisuo", false);
                edit.commit();
                boolean b = needsVerifyOrRecharge(true);
                if (!b) {
                    boolean b1 = checkly();
                    if (b1) {
                        if (PermissionTool.isCameraCanUse()) {
                            Intent intent = new Intent(MainActivity.this, DeviceScanActivity.class);
                            intent.putExtra("latu", mylat);
                            intent.putExtra("long", mylng);
                            startActivityForResult(intent, 5000);
                        } else {
                            toastShow("没有获取相机权限,请手动设置应用权限");
                        }

                    } else {
                        toastShow("打开蓝牙失败,请手动打开蓝牙");
                        startAppSettings();
                    }
                }

                firstkaisuodialog.dismiss();
            }
        });


        Window dialogWindow = firstkaisuodialog.getWindow();
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        dialogWindow.setGravity(Gravity.CENTER);


        dialogWindow.setWindowAnimations(R.style.mypopwindow_anim_style3);
        dialogWindow.setAttributes(lp);
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                // Back presses with a repeat count of 0 are consumed, so back does not close the
                // intro; a touch outside still closes it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }

        };
        firstkaisuodialog.setOnKeyListener(keyListener);
        firstkaisuodialog.show();


    }
}
