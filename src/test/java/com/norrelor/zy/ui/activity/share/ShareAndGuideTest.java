/*
 * Checks the invite and share screens and the usage guide against a local server, with native
 * graphics so QR bitmaps hold readable pixels. openAndShare opens a share screen, lets it load,
 * and decodes its QR image. It compares the decoded text with the invite link the server holds for
 * the logged-in account, then checks that the share dialog's message includes that link. The guide
 * test checks that the list mirrors the server's guide catalog and that its first entry opens the
 * web page screen.
 */
package com.norrelor.zy.ui.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norrelor.zy.AppDriver;
import com.norrelor.zy.R;
import com.norrelor.zy.server.JourneyEndpoints;
import com.norrelor.zy.server.StandInServer;
import com.norrelor.zy.ui.activity.web.TotalWebActivity;
import com.norrelor.zy.ui.activity.web.ZhiNanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Invite and share (its QR code decodes back to the link), and the usage guide. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAndGuideTest {
    private static final String MOBILE = "13100000011";
    private StandInServer server;

    @Before
    public void logIn() throws Exception {
        server = AppDriver.startServer();
        AppDriver.logIn(server, MOBILE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String decodeQr(ImageView view) throws Exception {
        // The image must be a BitmapDrawable; any other drawable fails the cast.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // Decoding throws if no QR is found, failing the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private Activity openAndShare(Class<? extends Activity> type) throws Exception {
        Activity activity = Robolectric.buildActivity(type).setup().get();
        AppDriver.settle(server);
        // The expected link comes from the server side, not from the screen, so the QR is checked
        // against an independent value.
        String link = JourneyEndpoints.inviteLink(server, server.accountByMobile(MOBILE));
        assertEquals(link, decodeQr(activity.findViewById(R.id.erweima)));
        activity.findViewById(R.id.oneshotshare).performClick();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        String shown = shadowOf(share).getMessage().toString();
        // The shown message is the failure text, so a mismatch reports what the dialog said.
        assertTrue(shown, shown.contains("链接：" + link));
        return activity;
    }

    @Test
    public void inviteShowsTheLinkAsQrCodeTheTextsAndShares() throws Exception {
        Activity activity = openAndShare(MyShareMsgActivity3.class);
        // The server's information entry "6" holds lines separated by "##"; the first three feed
        // the three text views, compared after Html.fromHtml so markup is stripped.
        String[] lines = server.catalog.getAsJsonObject("information").get("6").getAsString().split("##");
        for (int i = 0; i < 3; i++) {
            TextView line = activity.findViewById(new int[]{R.id.fenxiangtv1, R.id.fenxiangtv2, R.id.fenxiangtv3}[i]);
            assertEquals(android.text.Html.fromHtml(lines[i]).toString(), line.getText().toString());
        }
        // The second share screen gets only the QR and share-message checks.
        openAndShare(MyShareMsgActivity2.class);
    }

    @Test
    public void guideListsTheServersEntriesAndOpensThem() throws Exception {
        ZhiNanActivity guide = Robolectric.buildActivity(ZhiNanActivity.class).setup().get();
        AppDriver.settle(server);
        ListView list = guide.findViewById(R.id.tv_zhinan_msg);
        assertEquals(server.catalog.getAsJsonArray("guide").size(), list.getCount());
        // getView with a null convertView builds a fresh row, and clicking that row must start the
        // page.
        TextView first = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals("如何开锁", first.getText().toString());
        first.performClick();
        Intent page = shadowOf(guide).getNextStartedActivity();
        assertEquals(TotalWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url("page.html"), page.getStringExtra("url"));
    }
}
