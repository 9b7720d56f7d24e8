/*
 * Drives the partner screens with Robolectric against a local test server, logging a fresh account
 * in before each test and stopping the server after it. Activities are opened through open, which
 * builds them through setup and then lets AppDriver.settle bring in the server's answers before
 * anything is asserted. purchase builds on chooseLevel: it takes the intent that
 * SelectHehuorenActivity starts, opens the purchase screen with it, and walks the agreement,
 * region picker and pay method up to the confirm dialog. Partner level, income rows, sub-agents
 * and pending orders are set up and read through PartnerEndpoints on the shared Account me.
 */
package com.norrelor.zy.ui.activity.hehuoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelor.zy.AppDriver;
import com.norrelor.zy.PaidPayTask;
import com.norrelor.zy.R;
import com.norrelor.zy.server.Account;
import com.norrelor.zy.server.PartnerEndpoints;
import com.norrelor.zy.server.StandInServer;
import com.norrelor.zy.ui.activity.CityoActivity;
import com.norrelor.zy.ui.activity.mybike.Imagesee.ImagePagerActivity2;
import com.norrelor.zy.ui.activity.web.TotalWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.UnaryOperator;

/** Partners: introductions, level choice, becoming a city partner, the home, upgrade, sub-agents. */
@RunWith(RobolectricTestRunner.class)
public class PartnerTest {
    private static final String MOBILE = "13000000023";
    private StandInServer server;
    /**
     * The server's record for the logged-in account; PartnerEndpoints helpers change it and tests
     * read fields such as cityTypeId straight from it.
     */
    private Account me;

    @Before
    public void logIn() throws Exception {
        // The server must exist before logIn, because logIn and every later settle call work
        // against it.
        server = AppDriver.startServer();
        AppDriver.logIn(server, MOBILE);
        me = server.accountByMobile(MOBILE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * setup runs the activity up to resumed, and settle follows so that views filled from server
     * replies to start-up requests are populated before the caller asserts on them.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppDriver.settle(server);
        return activity;
    }

    private <T extends Activity> T open(Class<T> type) throws Exception {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Casts the found view to TextView, so an id that is missing or belongs to another view type
     * fails the test with an exception rather than a wrong value.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void introductionsShowPicturesFullScreenAndLeadOn() throws Exception {
        DanchehehuorenxiangqingActivity intro = open(DanchehehuorenxiangqingActivity.class);
        ListView pictures = intro.findViewById(R.id.danchehehuoren_lv);
        assertTrue(pictures.getCount() > 0);
        // Taps the first picture with no row view; the shadow then records the full-screen viewer
        // the tap starts.
        pictures.performItemClick(null, 0, 0);
        // getNextStartedActivity removes the intent it returns, so each later check sees only
        // activities started after this one.
        assertEquals(ImagePagerActivity2.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        intro.findViewById(R.id.textView2).performClick();
        assertEquals(SelectHehuorenActivity.class.getName(),
                shadowOf(intro).getNextStartedActivityForResult().intent.getComponent().getClassName());

        ChengshihehuorenxiangqingActivity city = open(ChengshihehuorenxiangqingActivity.class);
        assertTrue(((ListView) city.findViewById(R.id.danchehehuoren_lv)).getCount() > 0);
        city.findViewById(R.id.textView2).performClick();
        assertEquals(ChengshihehuorenbuybikeActivity.class.getName(),
                shadowOf(city).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cityIntroductionShowsEveryPicture() throws Exception {
        ChengshihehuorenxiangqingActivity city = open(ChengshihehuorenxiangqingActivity.class);
        // One list row is expected per entry of the catalog's partner intro array, so the two
        // counts must match exactly.
        assertEquals(server.catalog.getAsJsonObject("partner").getAsJsonArray("intro").size(),
                ((ListView) city.findViewById(R.id.danchehehuoren_lv)).getCount());
    }

    /** Picks the level with this id in SelectHehuorenActivity; returns the purchase it starts. */
    private Intent chooseLevel(Intent start, int level) throws Exception {
        // Every row whose level id equals level is clicked. If none matches, nothing is selected
        // and the button press runs with the screen's own default state.
        SelectHehuorenActivity select = open(SelectHehuorenActivity.class, start);
        ListView levels = select.findViewById(R.id.selecthehuoren_lv);
        for (int i = 0; i < levels.getCount(); i++) {
            if (((com.norrelor.zy.entity.ApiGetCityTypeResult.DataBean) levels.getItemAtPosition(i)).getId() == level) {
                levels.performItemClick(null, i, i);
            }
        }
        select.findViewById(R.id.selecthehuoren_gobehehuorenbt).performClick();
        // The intent of the latest startActivityForResult is returned, and purchase opens the
        // purchase screen with exactly this intent.
        return shadowOf(select).getNextStartedActivityForResult().intent;
    }

    @Test
    public void levelChoiceGivesTheBikesToBuyNewOrAsUpgrade() throws Exception {
        // A new level-2 purchase carries betype 2, needbuynum 30 and IsUp 0.
        Intent city = chooseLevel(new Intent(RuntimeEnvironment.getApplication(), SelectHehuorenActivity.class), 2);
        assertEquals(2, city.getIntExtra("betype", 0));
        assertEquals(30, city.getIntExtra("needbuynum", 0));
        assertEquals(0, city.getIntExtra("IsUp", -1));

        // The account is made a level-1 partner first. Choosing level 2 again with IsUp 1 and
        // selecttype 1 then asks for 20 bikes instead of 30, 10 fewer than a new purchase, and
        // IsUp 1 is carried through.
        PartnerEndpoints.makePartner(server, me, 1, "广州市天河区");
        Intent upgrade = chooseLevel(new Intent(RuntimeEnvironment.getApplication(), SelectHehuorenActivity.class)
                .putExtra("IsUp", 1).putExtra("selecttype", 1), 2);
        assertEquals(20, upgrade.getIntExtra("needbuynum", 0));
        assertEquals(1, upgrade.getIntExtra("IsUp", -1));
    }

    private ChengshihehuorenbuybikeActivity purchase() throws Exception {
        // The default purchase is level 2, and the picker answers with cityname set to one city.
        return purchase(2, picker -> new Intent().putExtra("cityname", "广州市"));
    }

    /** Buys the level, the region picked from the picker's intent by {@code pick}, by Alipay. */
    private ChengshihehuorenbuybikeActivity purchase(int level, UnaryOperator<Intent> pick) throws Exception {
        Intent start = chooseLevel(new Intent(RuntimeEnvironment.getApplication(), SelectHehuorenActivity.class), level);
        ChengshihehuorenbuybikeActivity buy = open(ChengshihehuorenbuybikeActivity.class, start);
        // Pressing buy before any region is picked must only show the choose-a-region toast, so
        // this check has to come before the picker step.
        buy.findViewById(R.id.textView2).performClick();
        assertEquals("请选择你想要代理的区域", ShadowToast.getTextOfLatestToast());
        buy.findViewById(R.id.tv_agreement).performClick();
        // settle runs before the check so that anything the agreement tap waits on from the server
        // has arrived before the web screen is looked for.
        AppDriver.settle(server);
        assertEquals(TotalWebActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());

        buy.findViewById(R.id.dailicitytv).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(buy).getNextStartedActivityForResult();
        assertEquals(CityoActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker's own intent is handed to pick so that it can build the real picker screen
        // from it, as theProvinceLevelPicksJustAProvince does. Result code 1 is delivered with
        // whatever intent pick returns.
        shadowOf(buy).receiveResult(picker.intent, 1, pick.apply(picker.intent));
        // Selects the Alipay way before buying.
        buy.findViewById(R.id.zfbly).performClick();
        buy.findViewById(R.id.textView2).performClick();
        // Confirms the dialog that the buy press just opened, and this starts the payment.
        ShadowDialog.getLatestDialog().findViewById(R.id.tixiandialogqueding).performClick();
        return buy;
    }

    @Test
    public void unpaidPurchaseLeavesTheLevel() throws Exception {
        purchase();
        // Without the PaidPayTask shadow the Alipay step ends in the payment-failed toast. The
        // order still stays pending on the server, and the level stays 0.
        AppDriver.waitFor("the Alipay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(PartnerEndpoints.pendingOrder(me));
        assertEquals(0, me.cityTypeId);
    }

    @Test
    public void unpaidPurchaseClosesTheProgressDialog() throws Exception {
        ChengshihehuorenbuybikeActivity buy = purchase();
        AppDriver.waitFor("the Alipay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // progressDialog is read straight from the activity and must be closed once the failure
        // toast appears.
        assertFalse(buy.progressDialog.isShowing());

        // without the WeChat app the WeChat way cannot pay either
        buy.findViewById(R.id.wxly).performClick();
        // Same buy-and-confirm steps as the end of purchase, but after choosing the WeChat way.
        buy.findViewById(R.id.textView2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tixiandialogqueding).performClick();
        AppDriver.waitFor("the WeChat answer", () -> "您的微信版本太低，不支持支付功能".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(buy.progressDialog.isShowing());
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void paidPurchaseRaisesTheLevelAndOpensThePartnerHome() throws Exception {
        ChengshihehuorenbuybikeActivity buy = purchase();
        // paid can only mark an order that exists, so the test waits until the screen has placed
        // one.
        AppDriver.waitFor("the paid order", () -> PartnerEndpoints.pendingOrder(me) != null);
        PartnerEndpoints.paid(server, me); // the pay service tells the server
        // Moves the main looper's clock 3 seconds ahead so that delayed tasks the screen posted
        // after payment run, before the test waits for it to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppDriver.waitFor("the partner home", buy::isFinishing);
        Intent home = shadowOf(buy).getNextStartedActivity();
        assertEquals(ChengshihehuorenActivity2.class.getName(), home.getComponent().getClassName());
        // curtype 2 on the home intent matches the level bought, and the account's cityTypeId now
        // holds it too.
        assertEquals(2, home.getIntExtra("curtype", 0));
        assertEquals(2, me.cityTypeId);
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void theProvinceLevelPicksJustAProvince() throws Exception {
        // Level 3 builds the real CityoActivity from the picker intent, taps the row equal to the
        // province and expects the picker to finish. Its result intent then becomes the purchase
        // screen's answer.
        ChengshihehuorenbuybikeActivity buy = purchase(3, picker -> {
            Activity provinces = Robolectric.buildActivity(CityoActivity.class, picker).setup().get();
            ListView list = provinces.findViewById(R.id.citylv);
            for (int i = 0; i < list.getCount(); i++) {
                if ("浙江省".equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
            }
            assertTrue(provinces.isFinishing());
            return shadowOf(provinces).getResultIntent();
        });
        AppDriver.waitFor("the paid order", () -> PartnerEndpoints.pendingOrder(me) != null);
        // The pending order's location is the province alone, with no city part.
        assertEquals("浙江省", PartnerEndpoints.pendingOrder(me).location);
        PartnerEndpoints.paid(server, me);
        // The home is opened directly with curtype 3, because paid has already raised the account.
        ChengshihehuorenActivity2 home = open(ChengshihehuorenActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), ChengshihehuorenActivity2.class).putExtra("curtype", 3));
        assertEquals("浙江省", text(home.getWindow().getDecorView(), R.id.hehuoren_citytv));
    }

    @Test
    public void partnerHomeShowsFiguresAndPagesTheIncome() throws Exception {
        PartnerEndpoints.makePartner(server, me, 2, "广州市");
        // Twelve income rows; the first page shows 10 of them, so a second page holds the
        // remaining 2.
        for (int i = 0; i < 12; i++) {
            PartnerEndpoints.addIncome(server, me, PartnerEndpoints.BIKES_BOUGHT, 1, "20.00", null);
        }
        ChengshihehuorenActivity2 home = open(ChengshihehuorenActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), ChengshihehuorenActivity2.class).putExtra("curtype", 2));
        View root = home.getWindow().getDecorView();
        assertEquals("市级合伙人", text(root, R.id.hehuoren_leveltv));
        assertEquals("广州市", text(root, R.id.hehuoren_citytv));
        // Switches the home to the income details, and settle loads page 1 of the income list.
        home.findViewById(R.id.hehuoren_mingxirb).performClick();
        AppDriver.settle(server);
        assertEquals(10, ((ListView) home.findViewById(R.id.content_view)).getCount());

        home.findViewById(R.id.hehuoren_shengjitv).performClick();
        assertEquals(HehuorenshengjiActivity.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
        home.findViewById(R.id.hehuoren_xiajitv).performClick();
        assertEquals(XiajidailiHehuorenActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedIncomePageIsAskedForAgain() throws Exception {
        PartnerEndpoints.makePartner(server, me, 2, "广州市");
        for (int i = 0; i < 12; i++) {
            PartnerEndpoints.addIncome(server, me, PartnerEndpoints.BIKES_BOUGHT, 1, "20.00", null);
        }
        ChengshihehuorenActivity2 home = open(ChengshihehuorenActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), ChengshihehuorenActivity2.class).putExtra("curtype", 2));
        home.findViewById(R.id.hehuoren_mingxirb).performClick();
        AppDriver.settle(server);
        ListView rows = home.findViewById(R.id.content_view);
        assertEquals(10, rows.getCount());

        // From here the income list endpoint throws, and the server logs that request as a 500.
        server.on("v2/CityBikeCompanyOrderList", r -> { throw new java.io.IOException("down"); });
        // Scrolling to the last row and idling lets the refresh view treat an upward drag as a
        // load-more.
        rows.setSelection(rows.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View refresh = home.findViewById(R.id.refresh_view);
        AppDriver.drag(refresh, -600);
        // The failed request must be for pageIndex=2, which shows that page 1 is not asked for
        // again.
        AppDriver.waitFor("the failed page", () -> server.log().stream()
                .anyMatch(l -> l.contains("CityBikeCompanyOrderList") && l.contains("pageIndex=2") && l.contains("-> 500")));
        AppDriver.settle(server);
        // One second on the main looper lets the refresh view finish its failure state before the
        // next drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Restores the normal partner endpoints, so the second drag asks for page 2 again and 10 +
        // 2 = 12 rows appear.
        PartnerEndpoints.register(server);
        AppDriver.drag(refresh, -600);
        AppDriver.waitFor("the next page", () -> rows.getCount() == 12);
    }

    @Test
    public void upgradeShowsRulesAndCountsAndSubAgentsAreListed() throws Exception {
        PartnerEndpoints.makePartner(server, me, 2, "广州市");
        // One level-1 sub-agent under the level-2 partner, which later gives a single row in the
        // agents list.
        PartnerEndpoints.addSubAgent(server, me, "13000000024", 1, "广州市天河区");
        HehuorenshengjiActivity upgrade = open(HehuorenshengjiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HehuorenshengjiActivity.class).putExtra("selecttype", 2));
        View root = upgrade.getWindow().getDecorView();
        assertFalse(text(root, R.id.shengjineirongtv).isEmpty());
        // With selecttype 2 the level label begins with the city-level prefix, and the rules text
        // is not empty.
        assertTrue(text(root, R.id.shengji_hehuorenjibietv).startsWith("市级"));
        upgrade.findViewById(R.id.tv_shengjihehuoren).performClick();
        Intent select = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(SelectHehuorenActivity.class.getName(), select.getComponent().getClassName());
        // The upgrade button starts the level choice with IsUp 1, the same extra that
        // levelChoiceGivesTheBikesToBuyNewOrAsUpgrade passes for upgrades.
        assertEquals(1, select.getIntExtra("IsUp", 0));

        XiajidailiHehuorenActivity agents = open(XiajidailiHehuorenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XiajidailiHehuorenActivity.class).putExtra("selecttype", 2));
        assertEquals(1, ((ListView) agents.findViewById(R.id.selecthehuoren_lv)).getCount());
    }
}
