/*
 * Tests the agreement screens and the general web screen with Robolectric. Each test starts a
 * fresh server before it runs and stops it afterwards. A test opens an activity and, where the
 * page address comes from the server, settles the server first. It then reads the address the
 * screen's WebView last loaded, through the WebView's shadow, and checks toasts, the progress
 * dialog and the title bar.
 */
package com.norrelor.zy.ui.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.norrelor.zy.AppDriver;
import com.norrelor.zy.R;
import com.norrelor.zy.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Robolectric's WebView shadow returns null when nothing was ever loaded, and the refusal test
     * relies on that.
     */
    private String loadedUrl(Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    @Test
    public void agreementsLoadTheAddressTheServerGivesForTheirType() throws Exception {
        Activity xieyi = Robolectric.buildActivity(XieyiActivity.class).setup().get();
        AppDriver.settle(server);
        // XieyiActivity must load the server's agreement-4 page and RGSMActivity its agreement-5
        // page, so each screen asks for its own agreement type rather than a shared address.
        assertEquals(server.url("agreement-4.html"), loadedUrl(xieyi, R.id.tv_xieyi_msg));

        Activity rgsm = Robolectric.buildActivity(RGSMActivity.class).setup().get();
        AppDriver.settle(server);
        assertEquals(server.url("agreement-5.html"), loadedUrl(rgsm, R.id.tv_rgsm_msg));
    }

    @Test
    public void aRefusedAddressLoadsNoPage() throws Exception {
        // The URL handler is swapped for a 500 answer that carries a message. The screen must show
        // that message as a toast and leave its WebView unloaded.
        server.on("GetInformationUrl", r -> StandInServer.fail(500, "暂无协议"));
        Activity xieyi = Robolectric.buildActivity(XieyiActivity.class).setup().get();
        AppDriver.settle(server);
        assertNull(loadedUrl(xieyi, R.id.tv_xieyi_msg));
        assertEquals("暂无协议", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAddressNotGivenClosesTheProgressDialog() throws Exception {
        server.on("GetInformationUrl", r -> StandInServer.fail(500, "暂无协议"));
        XieyiActivity xieyi = Robolectric.buildActivity(XieyiActivity.class).setup().get();
        AppDriver.settle(server);
        // progressDialog is read straight off the activity, so the field must stay visible to this
        // package.
        assertFalse(xieyi.progressDialog.isShowing());

        // This second case throws from the handler instead of answering with an error, so it
        // covers a failed request as well as a refusal.
        server.on("GetInformationUrl", r -> { throw new java.io.IOException("down"); });
        RGSMActivity rgsm = Robolectric.buildActivity(RGSMActivity.class).setup().get();
        AppDriver.settle(server);
        assertFalse(rgsm.progressDialog.isShowing());
    }

    @Test
    public void totalWebShowsTheGivenTitleAndPage() {
        // The title and the address come in the title and url extras, so nothing here waits on the
        // server before checking.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TotalWebActivity.class)
                .putExtra("title", "翼券使用说明").putExtra("url", server.url("page.html"));
        Activity page = Robolectric.buildActivity(TotalWebActivity.class, intent).setup().get();
        assertEquals("翼券使用说明", ((TextView) page.findViewById(R.id.bar_text_title)).getText().toString());
        assertEquals(server.url("page.html"), loadedUrl(page, R.id.wv_totalweb_msg));
        page.findViewById(R.id.bar_btn_back).performClick();
        // The title bar's back button must finish the screen.
        assertEquals(true, page.isFinishing());
    }
}
