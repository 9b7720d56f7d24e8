/*
 * Opens MybikeActivity6 against a server seeded with three bikes, one of them on the market, one
 * trade and yesterday's income. It checks the activity's two pages: the info fragment f1 with
 * counts and charts, and the trade list fragment f2. Tests reach the fragments' views through the
 * activity's f1 and f2 fields, switch to the trade page with button22, and use the "more" menu
 * through Robolectric's latest popup window. Two tests replace server handlers with server.on to
 * return empty income or failing trade pages, and one detaches and reattaches f1 to rebuild its
 * view.
 */
package com.norrelor.zy.ui.activity.mybike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.norrelor.zy.AppDriver;
import com.norrelor.zy.R;
import com.norrelor.zy.server.Account;
import com.norrelor.zy.server.MyBikeEndpoints;
import com.norrelor.zy.server.StandInServer;
import com.norrelor.zy.ui.activity.web.TotalWebActivity;
import com.norrelor.zy.ui.view.PinnedSectionListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;

/** My bikes as the drawer opens it: counts, the income charts, my trades and the "more" menu. */
@RunWith(RobolectricTestRunner.class)
public class MyBikesTest {
    private static final String MOBILE = "13000000012";
    private StandInServer server;
    private Account me;

    @Before
    public void logIn() throws Exception {
        server = AppDriver.startServer();
        AppDriver.logIn(server, MOBILE);
        me = server.accountByMobile(MOBILE);
        // Three bikes with one listed give the owned count of 2 and the market count of 1 checked
        // below.
        MyBikeEndpoints.addBikes(me, 3);
        MyBikeEndpoints.putOnMarket(me, 1);
        MyBikeEndpoints.addTrade(me, "2026-12-10 10:00", "13800001111", false);
        // Dated yesterday relative to the run, so it shows as yesterday's income; 4.50 is
        // displayed as 4.5.
        MyBikeEndpoints.addIncome(me, LocalDate.now().minusDays(1).toString(), "4.50");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds the activity and lets its requests and main-thread work settle, so the fragments hold
     * server data before any assertion.
     */
    private MybikeActivity6 open() throws Exception {
        MybikeActivity6 activity = Robolectric.buildActivity(MybikeActivity6.class).setup().get();
        AppDriver.settle(server);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCountsIncomeChartsAndTradesUnderTheirHeader() throws Exception {
        MybikeActivity6 activity = open();
        View info = activity.f1.getView();
        assertEquals("2辆", text(info, R.id.mybikenum));
        assertEquals("1辆", text(info, R.id.mybikezhuanrangnum));
        assertEquals("4.5", text(info, R.id.zuorishouyi));
        BarChart chart = info.findViewById(R.id.chart1);
        // Seven x labels even though only one day carries income.
        assertEquals(7, chart.getData().getXVals().size());

        activity.findViewById(R.id.button22).performClick();
        // button22 switches the pager to its second page, index 1, where f2 lists trades.
        assertEquals(1, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.danchevp)).getCurrentItem());
        ListView trades = activity.f2.getView().findViewById(R.id.content_view);
        assertEquals("the header row and two trades", 3, trades.getCount());
        PinnedSectionListView.PinnedSectionListAdapter adapter =
                (PinnedSectionListView.PinnedSectionListAdapter) trades.getAdapter();
        // Row 0 is the pinned section header; trade rows start at 1.
        assertTrue(adapter.isItemViewTypePinned(adapter.getItemViewType(0)));
        View row = adapter.getView(1, null, trades);
        // The counterpart's phone is masked in the row rather than shown in full.
        assertTrue(text(row, R.id.bikephone).contains("****"));
    }

    @Test
    public void moreMenuOpensTheAgreementsAndTheTutorial() throws Exception {
        MybikeActivity6 activity = open();
        // Pairs of a popup view id name and the agreement file its page must load; ids are
        // resolved by name through getIdentifier.
        String[][] entries = {{"tv_alltype_rengouxiexi", "agreement-5.html"}, {"tv_alltype_zhuanzengxieyi", "agreement-10.html"}};
        for (String[] entry : entries) {
            // The menu is opened again for every entry, and the newest popup window is used.
            activity.findViewById(R.id.ll_gengduo).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(
                    activity.getResources().getIdentifier(entry[0], "id", activity.getPackageName())).performClick();
            AppDriver.waitFor("the agreement page", () -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(TotalWebActivity.class.getName(), page.getComponent().getClassName());
            // The web page receives the full server URL of the agreement as its url extra.
            assertEquals(server.url(entry[1]), page.getStringExtra("url"));
        }
        activity.findViewById(R.id.ll_gengduo).performClick();
        // The tutorial entry opens FirstZhuanzengActivity for result rather than a web page.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_alltype_zhuanzengjiaocheng).performClick();
        assertEquals(FirstZhuanzengActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void incomeWithNoListShowsTheEmptyPanelWithoutAnError() throws Exception {
        // Both weekly income endpoints answer success with a null body, the case where no list
        // comes back.
        server.on("v2/WeekIncomingForTenBike", r -> StandInServer.ok(null));
        server.on("v2/WeekIncomingForMyBike", r -> StandInServer.ok(null));
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        // RxJava 1 allows one error handler per reset, so the plugins are reset before
        // registering; errors passed to RxJava's plugin error handler are collected so the test
        // can require that none occurred.
        RxJavaPlugins.getInstance().reset();
        RxJavaPlugins.getInstance().registerErrorHandler(new RxJavaErrorHandler() {
            @Override
            public void handleError(Throwable e) {
                errors.add(e);
            }
        });
        try {
            MybikeActivity6 activity = open();
            List<Fragment> charts = activity.f1.getChildFragmentManager().getFragments();
            // f1 hosts two chart child fragments, and each must show its nodataly panel.
            assertEquals(2, charts.size());
            for (Fragment chart : charts) {
                assertEquals(View.VISIBLE, chart.getView().findViewById(R.id.nodataly).getVisibility());
            }
            assertEquals(new ArrayList<Throwable>(), errors);
        } finally {
            // Resetting in finally keeps the collecting handler out of later tests even when an
            // assertion fails.
            RxJavaPlugins.getInstance().reset();
        }
    }

    @Test
    public void failedTradeRefreshAndLoadMoreEndTheirGestureAndAskForThePageAgain() throws Exception {
        MybikeActivity6 activity = open();
        activity.findViewById(R.id.button22).performClick();
        View refresh = activity.f2.getView().findViewById(R.id.refresh_view);
        List<String> pages = new CopyOnWriteArrayList<>();
        // Every trade page request records its pageIndex and then fails with an IOException.
        server.on("v2/TransferForDoing", r -> {
            pages.add(r.param("pageIndex"));
            throw new java.io.IOException("down");
        });

        // A positive drag pulls down to refresh and a negative one pulls up to load more; each
        // gesture must show its failure label and return to its idle label before the next begins.
        AppDriver.drag(refresh, 600);
        AppDriver.waitFor("the failed refresh", () -> AppDriver.texts(refresh).contains("刷新失败"));
        AppDriver.waitFor("the header to go", () -> AppDriver.texts(refresh).contains("下拉刷新"));
        AppDriver.drag(refresh, -600);
        AppDriver.waitFor("the failed load-more", () -> AppDriver.texts(refresh).contains("加载失败"));
        AppDriver.waitFor("the footer to go", () -> AppDriver.texts(refresh).contains("上拉加载更多"));

        // From here pages succeed with an empty list.
        server.on("v2/TransferForDoing", r -> {
            pages.add(r.param("pageIndex"));
            return StandInServer.ok(new ArrayList<>());
        });
        AppDriver.drag(refresh, -600);
        AppDriver.waitFor("the next load-more", () -> pages.size() == 3);
        // 1 is the failed refresh, 2 the failed load-more, and 2 again shows that the failure left
        // the next page index where it was.
        assertEquals(Arrays.asList("1", "2", "2"), pages);
    }

    @Test
    public void infoTabMadeAgainKeepsItsTwoChartTabs() throws Exception {
        MybikeActivity6 activity = open();
        FragmentManager fm = activity.getSupportFragmentManager();
        // Detaching and reattaching f1 destroys and recreates its view; the tab layout must again
        // show exactly two tabs.
        fm.beginTransaction().detach(activity.f1).commitNow();
        fm.beginTransaction().attach(activity.f1).commitNow();
        AppDriver.settle(server);
        TabLayout tabs = activity.f1.getView().findViewById(R.id.mybiketablayout);
        assertEquals(2, tabs.getTabCount());
    }
}
