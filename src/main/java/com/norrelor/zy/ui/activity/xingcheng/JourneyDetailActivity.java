/*
 * Shows one finished trip taken from the intent extra "detail". It puts start and end markers on a
 * Baidu map, asks RoutePlanSearch for a walking route between the same two points, and fills text
 * views with the plate number, amounts, ride time and unit price. onCreate runs in a fixed order:
 * read the trip, create the search and register this activity as its listener, run initView (which
 * also assigns mBaiduMap), add the markers, and finally start the search. The route comes back
 * asynchronously in onGetWalkingRouteResult and is drawn through a custom overlay. Tapping the
 * arrow image shows or hides a detail panel, and the MapView lifecycle is forwarded from onPause,
 * onResume and onDestroy.
 */
package com.norrelor.zy.ui.activity.xingcheng;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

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
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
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
import com.norrelor.zy.R;
import com.norrelor.zy.entity.MyJourneyResult;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.utils.TimeUtils;
import com.norrelor.zy.utils.WalkingRouteOverlay;

public class JourneyDetailActivity extends BaseActivity implements View.OnClickListener,
        OnGetRoutePlanResultListener {
    // 头标题部分
    private ImageButton mBtnBack;
    private TextView mBtnTitle;

    private MapView mapView;
    private BaiduMap mBaiduMap;
    /**
     * Assigned only inside locationmsg, where it is registered with myListener and started.
     */
    LocationClient mLocClient;

    private TextView tv_plantnum;
    private ImageView iv_isshow;
    private TextView tv_totalmoney;
    private TextView tv_ycq;
    private TextView tv_pay;
    private TextView tv_time;
    private TextView tv_dj;
    private LinearLayout ll_isshow;

    /**
     * Must be present in the intent under "detail"; initView and the marker code read it without a
     * null check.
     */
    private MyJourneyResult.DataBean detail;

    private RoutePlanSearch mSearch = null; // 搜索模块
    private WalkingRouteOverlay overlay;
    /**
     * Starts false, so the first tap on the arrow expands the panel.
     */
    private boolean isshow = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journey_detail);
        detail = (MyJourneyResult.DataBean) getIntent().getSerializableExtra("detail");
        mSearch = RoutePlanSearch.newInstance();
        // The listener is registered before walkingSearch below, so the result reaches
        // onGetWalkingRouteResult.
        mSearch.setOnGetRoutePlanResultListener(this);
        // Must run before the markers are added, because it is where mBaiduMap is assigned.
        initView();
        LatLng latLng = new LatLng(detail.getStartLatitude(), detail.getStartLongitude());
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.shi);
        MarkerOptions markerOptions = new MarkerOptions().icon(bitmap).position(latLng);
        // These markers are added separately from the route overlay, so they stay on the map even
        // when route planning fails.
        mBaiduMap.addOverlay(markerOptions);
        LatLng latLngend = new LatLng(detail.getEndLatitude(), detail.getEndLongitude());
        BitmapDescriptor bitmapend = BitmapDescriptorFactory.fromResource(R.mipmap.zhong);
        markerOptions = new MarkerOptions().icon(bitmapend).position(latLngend);
        mBaiduMap.addOverlay(markerOptions);

        PlanNode stNode = PlanNode.withLocation(new LatLng(detail.getStartLatitude(), detail.getStartLongitude()));
        PlanNode enNode = PlanNode.withLocation(new LatLng(detail.getEndLatitude(), detail.getEndLongitude()));
        // The call returns at once; the route is drawn later in onGetWalkingRouteResult.
        mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));


    }
    private void locationmsg(){
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //      开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // Each fix goes to myListener, which moves the my-location layer enabled above.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests a fix every 3000 ms, using the bd09ll coordinate type set just above.
        option.setScanSpan(3000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("行程详情");
        mBtnBack.setOnClickListener(JourneyDetailActivity.this);
        mapView = (MapView) findViewById(R.id.detail_map);
        mapView.showZoomControls(false);
        mBaiduMap = mapView.getMap();
//       隐藏比例尺
        mapView.showScaleControl(false);
        // 隐藏缩放控件
        View zoom = mapView.getChildAt(1);
        if (zoom != null && (zoom instanceof ImageView || zoom instanceof ZoomControls)) {
            zoom.setVisibility(View.INVISIBLE);
        }
        tv_plantnum = (TextView) findViewById(R.id.tv_detail_plantnum);
        tv_plantnum.setText(detail.getPlateNumber());
        ll_isshow = (LinearLayout) findViewById(R.id.ll_detail_isshowmsg);
        iv_isshow = (ImageView) findViewById(R.id.imageView_isshow);
        iv_isshow.setOnClickListener(this);
        tv_totalmoney = (TextView) findViewById(R.id.tv_detail_money);
        tv_totalmoney.setText(detail.getTotalAmount() + "元");
        tv_ycq = (TextView) findViewById(R.id.tv_detail_ycq);
        tv_ycq.setText(detail.getPackageAmount() + "元");
        tv_pay = (TextView) findViewById(R.id.tv_detail_pay);
        tv_pay.setText(detail.getWalletAmount() + "元");
        tv_time = (TextView) findViewById(R.id.tv_detail_time);
        // Stays 0 if either time fails to parse, and the view then shows "0.0分".
        double timehapast = 0;
        try {
            // Both times use minute precision, and the millisecond difference is integer-divided
            // into seconds; for example, 10:00 to 10:25 gives 1,500,000 ms, which is 1500 seconds.
            timehapast = (TimeUtils.stringToLong(detail.getEndTime(), "yyyy-MM-dd HH:mm") -
                    TimeUtils.stringToLong(detail.getStartTime(), "yyyy-MM-dd HH:mm")) / 1000;
        } catch (Exception e) {
        }
        // Converts seconds to minutes as a double, so 1500 s shows as "25.0分".
        tv_time.setText(timehapast / 60 + "分");
        tv_dj = (TextView) findViewById(R.id.tv_detail_pay_dj);
        // The unit price falls back to "1" when none has been saved.
        tv_dj.setText(preferences.getString("money_unit", "1") + "元/小时");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_isshow:
                // Flips the flag and swaps the arrow icon together with the panel visibility, so
                // icon and panel stay in step.
                if (isshow == true) {
                    isshow = false;
                    iv_isshow.setImageResource(R.mipmap.zhankai);
                    ll_isshow.setVisibility(View.GONE);
                } else {
                    isshow = true;
                    iv_isshow.setImageResource(R.mipmap.shouqi);
                    ll_isshow.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.bar_btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        // A null result, or any error code other than NO_ERROR, shows the toast and returns here.
        if (walkingRouteResult == null || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            toastShow("抱歉，路径规划错误");
            return;
        }
        if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            toastShow("抱歉，路径规划错误");
        } else if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            WalkingRouteLine routeLine = walkingRouteResult.getRouteLines().get(0);
            // The custom overlay supplies the icons and line colour; it is also set as the marker
            // click listener so that marker taps reach it.
            overlay = new MyDrivingRouteOverlay(mBaiduMap);
            mBaiduMap.setOnMarkerClickListener(overlay);
            // Only the first returned route line is drawn.
            overlay.setData(walkingRouteResult.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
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

    /**
     * 定位监听
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mapView == null)
                return;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 方向，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // isFirstLoc is never set back to true, so the camera moves only once and later fixes
            // just update the dot.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(17.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }

        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Reset only by a new activity instance; used by the listener to center the map once.
     */
    boolean isFirstLoc = true; // 是否首次定位

    /**
     * 自定义步行路线图层
     */
    private class MyDrivingRouteOverlay extends WalkingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }


        @Override
        public BitmapDescriptor getStartMarker() {
            // The start and end of the route share the same point icon; the trip markers added in
            // onCreate use separate icons.
            return BitmapDescriptorFactory.fromResource(R.mipmap.point);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.point);
        }

        @Override
        public int getLineColor() {
            // Reads the route line colour from the app's colour resources each time it is asked
            // for.
            return JourneyDetailActivity.this.getResources().getColor(R.color.color_ljgh);
        }

        @Override
        public BitmapDescriptor getNoteMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.note_point);
        }
    }

    @Override
    protected void onPause() {
        // Forwards the activity lifecycle to the MapView, as the Baidu map SDK requires.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
      // 退出时关闭定位图层
        mBaiduMap .setMyLocationEnabled(false);
        mapView.onDestroy();
        // Clearing the field makes onReceiveLocation ignore any fix that arrives after the map is
        // destroyed.
        mapView = null;
        super.onDestroy();

    }

}
