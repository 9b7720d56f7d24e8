/*
 * Exercises the bike screens with Robolectric against a local test server, with an account that
 * holds four bikes, one of them put on the market. Server-backed screens are opened through open,
 * which settles the server after setup. The picture viewers are built directly from hand-made
 * intents, without a settle. The adapter and the pull-down list view are tested without any
 * activity. Assertions read counts of grid and list rows, label texts, toasts and the intents the
 * shadow activity records.
 */
package com.norrelor.zy.ui.activity.mybike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelor.zy.AppDriver;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.MyBikeResult;
import com.norrelor.zy.entity.ProductDetailResult;
import com.norrelor.zy.server.Account;
import com.norrelor.zy.server.MyBikeEndpoints;
import com.norrelor.zy.server.StandInServer;
import com.norrelor.zy.ui.activity.mybike.Imagesee.ImagePagerActivity;
import com.norrelor.zy.ui.activity.mybike.Imagesee.ImagePagerActivity2;
import com.norrelor.zy.ui.adapter.MyBikeAdapter;
import com.norrelor.zy.ui.view.PullableListViewonlyxiala;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/** Each of my bikes, the picture viewers, and the older my-bike screens when something starts them. */
@RunWith(RobolectricTestRunner.class)
public class BikeScreensTest {
    private static final String MOBILE = "13000000017";
    private StandInServer server;
    private Account me;

    @Before
    public void logIn() throws Exception {
        server = AppDriver.startServer();
        AppDriver.logIn(server, MOBILE);
        me = server.accountByMobile(MOBILE);
        // Four bikes with one on the market: the older screens show 4 - 1 = 3 held and 1 for
        // transfer.
        MyBikeEndpoints.addBikes(me, 4);
        MyBikeEndpoints.putOnMarket(me, 1);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppDriver.settle(server);
        return activity;
    }

    private <T extends Activity> T open(Class<T> type) throws Exception {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Casts the view to TextView, so a missing id or a view of another type throws instead of
     * returning text.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void bikeDetailsShowEachBikeAndOpenTheirActions() throws Exception {
        MybikeinfoActivity details = open(MybikeinfoActivity.class);
        GridView bikes = details.findViewById(R.id.mydanche_gv);
        // The details grid has one cell per bike, 4, and the bike on the market is counted too.
        assertEquals(4, bikes.getCount());
        // The transfer button and then the buy button each start a screen for result, and these
        // are checked in the order they were clicked.
        details.findViewById(R.id.mybike_zr).performClick();
        assertEquals(ZhuanRangActivity.class.getName(),
                shadowOf(details).getNextStartedActivityForResult().intent.getComponent().getClassName());
        details.findViewById(R.id.buydanche).performClick();
        assertEquals(RengouActivity.class.getName(),
                shadowOf(details).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void picturesOpenFullScreenAtTheTappedOne() {
        // Two banner URLs opened at index 1 give the indicator 2/2, a one-based position over the
        // count.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(server.url("bike-banner-1.png"), server.url("bike-banner-2.png")));
        Intent banner = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity2.class)
                .putExtra("image_urls", (Serializable) urls).putExtra("image_index", 1);
        Activity viewer = Robolectric.buildActivity(ImagePagerActivity2.class, banner).setup().get();
        assertEquals("2/2", text(viewer, R.id.image_pager_indicator));

        // ImagePagerActivity takes a list of content-image beans rather than strings; one picture
        // at index 0 shows 1/1.
        ProductDetailResult.DataBean.ContentImagesBean picture = new ProductDetailResult.DataBean.ContentImagesBean();
        picture.setImagePath(server.url("bike-content-1.png"));
        Intent content = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
                .putExtra("image_urls", (Serializable) new ArrayList<>(Arrays.asList(picture))).putExtra("image_index", 0);
        Activity contentViewer = Robolectric.buildActivity(ImagePagerActivity.class, content).setup().get();
        assertEquals("1/1", text(contentViewer, R.id.image_pager_indicator));
    }

    @Test
    public void olderScreensShowTheAccountsBikes() throws Exception {
        // The heading counts 3 bikes, the 4 added minus the 1 on the market.
        assertEquals("我的单车 (共3辆)", text(open(MyBikeActivity.class), R.id.tv_mybike_num));
        for (Class<? extends Activity> type : Arrays.asList(MyBikeActivity2.class, MyBikeActivity3.class,
                MyBikeActivity4.class, MyBikeActivity5.class)) {
            Activity screen = open(type);
            // The simple name is the assertion message, so a failure names the screen.
            assertEquals(type.getSimpleName(), "3辆", text(screen, R.id.mybikenum));
            assertEquals(type.getSimpleName(), "1辆", text(screen, R.id.mybikezhuanrangnum));
        }

        BuyBikeActivity buy = open(BuyBikeActivity.class);
        GridView forSale = buy.findViewById(R.id.gv_buybike_list);
        assertTrue(forSale.getCount() > 0);
        // The click gets a real row view built by the adapter, not the null used elsewhere.
        // Selecting the first bike for sale sets the buy count to one and enables the buy button.
        forSale.performItemClick(forSale.getAdapter().getView(0, null, forSale), 0, 0);
        assertEquals("1辆", text(buy, R.id.tv_buybike_buynum));
        assertTrue(buy.findViewById(R.id.btn_buybike_buy).isEnabled());

        // cansellnum 3 becomes the transferable count shown on the screen.
        Intent gift = new Intent(RuntimeEnvironment.getApplication(), ZhuanZengActivity.class).putExtra("cansellnum", 3);
        ZhuanZengActivity zhuanZeng = open(ZhuanZengActivity.class, gift);
        assertEquals("3辆", text(zhuanZeng, R.id.yiquankezhuanrangnumtv));
        // Submitting with no count entered gives only the enter-a-count toast.
        zhuanZeng.findViewById(R.id.yiquanzhuanrang_submit).performClick();
        assertEquals("请输入转让单车数量", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void olderScreenLoadsMoreTradesAfterItsFirstPageFailed() throws Exception {
        for (int i = 0; i < 11; i++) {
            MyBikeEndpoints.addTrade(me, "2026-12-10 10:" + (10 + i), "138000011" + (10 + i), false);
        }
        // The first trades request fails, and register afterwards restores the normal bike
        // endpoints before the drag.
        server.on("v2/TransferForDoing", r -> { throw new java.io.IOException("down"); });
        MyBikeActivity5 screen = open(MyBikeActivity5.class);
        MyBikeEndpoints.register(server);
        AppDriver.drag(screen.findViewById(R.id.refresh_view), -600);
        AppDriver.settle(server);
        ListView trades = screen.findViewById(R.id.content_view);
        // With 11 trades, page 2 holds 2. The list then shows the header, the section row and
        // those 2, which makes 4, and page 1's rows are not there.
        assertEquals("the header, the section row and page 2's two trades", 4, trades.getCount());
    }

    @Test
    public void bikeGridInShowAllModeStartsAtTheFirstBike() {
        MyBikeResult.DataBean data = new MyBikeResult.DataBean();
        data.setBicycles(Arrays.asList("5000001", "5000002", "5000003"));
        // With these constructor arguments the adapter gives one row per bicycle, 3, and row 0
        // shows the first number.
        MyBikeAdapter all = new MyBikeAdapter(RuntimeEnvironment.getApplication(), data, -1, 1);
        assertEquals(3, all.getCount());
        View row = all.getView(0, null, null);
        assertEquals("5000001", ((TextView) row.findViewById(R.id.tv_itemchongzhi_p)).getText().toString());
    }

    @Test
    public void emptyPullDownOnlyListCanBePulledDown() {
        // A freshly built list with no items reports that it can be pulled down.
        assertTrue(new PullableListViewonlyxiala(RuntimeEnvironment.getApplication()).canPullDown());
    }
}
