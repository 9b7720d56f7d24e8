/*
 * Exercises JvBaonotitleActivity's report form against a StandInServer, once opened with a plate
 * number as after locking a bike and once opened with none. Photos come from LegacyMediaStore,
 * installed in logIn. takePhoto opens the slot's popup, picks the camera, lets the store shoot a
 * solid colour and returns RESULT_OK to the page. submit waits out the confirm dialog's
 * five-second countdown, and the tests then check that the report lands on the server account.
 * Native graphics mode is set on the class, so real bitmaps are drawn for the photos.
 */
package com.norrelor.zy.ui.activity.jvbaoandpaiming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrelor.zy.AppDriver;
import com.norrelor.zy.LegacyMediaStore;
import com.norrelor.zy.R;
import com.norrelor.zy.server.Account;
import com.norrelor.zy.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Reports from JvBaonotitleActivity: after locking (with the plate) and from the main screen's sheet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportTest {
    private static final String MOBILE = "13300000007";
    private StandInServer server;
    private Account account;
    /**
     * Installed once per test and reused for every photo, each shot in the colour the caller
     * passes.
     */
    private LegacyMediaStore camera;

    @Before
    public void logIn() throws Exception {
        server = AppDriver.startServer();
        AppDriver.logIn(server, MOBILE);
        account = server.accountByMobile(MOBILE);
        camera = LegacyMediaStore.install();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps the empty slot, chooses the camera, and the camera app takes a photo. */
    private void takePhoto(JvBaonotitleActivity report, Runnable tapSlot, int colour) throws Exception {
        tapSlot.run();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The gallery button is hidden, so the camera is the only source offered.
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.btn_pick_photo).getVisibility());
        popup.getContentView().findViewById(R.id.btn_take_photo).performClick();
        Intent shot = shadowOf(report).getNextStartedActivityForResult().intent;
        camera.shoot(colour);
        // The result carries no data intent, only RESULT_OK after the store has shot the photo.
        shadowOf(report).receiveResult(shot, Activity.RESULT_OK, null);
    }

    /** Submits and confirms once the five-second countdown has run. */
    private void submit(JvBaonotitleActivity report) throws Exception {
        report.findViewById(R.id.btn_jvbao_supply).performClick();
        TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.querenjubao1);
        // The confirm button starts disabled and shows a 5-second count. Idling six seconds, one
        // more than the count, lets it reach zero and become enabled.
        assertEquals("确定(5S)", ok.getText().toString());
        assertFalse(ok.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(ok.isEnabled());
        ok.performClick();
        // After the upload, the latest dialog becomes the success notice, and its button finishes
        // the page.
        AppDriver.waitFor("the success notice", () -> ShadowDialog.getLatestDialog().findViewById(R.id.jubaookknow) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.jubaookknow).performClick();
        assertTrue(report.isFinishing());
    }

    @Test
    public void reportAfterLockingReachesTheServer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JvBaonotitleActivity.class)
                .putExtra("bikenum", "3000001");
        JvBaonotitleActivity report = Robolectric.buildActivity(JvBaonotitleActivity.class, intent).setup().get();
        // The "bikenum" extra fills the plate field.
        assertEquals("3000001", ((EditText) report.findViewById(R.id.et_jvbao_plantnum)).getText().toString());
        report.findViewById(R.id.btn_jvbao_supply).performClick();
        // Submitting without a photo is refused with a toast.
        assertEquals("请拍摄单车环境", ShadowToast.getTextOfLatestToast());

        ((EditText) report.findViewById(R.id.et_jvbao_note)).setText("车锁关不上");
        takePhoto(report, () -> report.findViewById(R.id.jubaonopicly).performClick(), Color.GREEN);
        GridView photos = report.findViewById(R.id.gb_jvbao_allpic);
        assertEquals(View.VISIBLE, photos.getVisibility());
        // The grid counts the photos plus one empty slot: 1 photo gives 2 items, 2 photos give 3.
        assertEquals("one photo and the empty slot", 2, photos.getAdapter().getCount());
        // The second photo comes from tapping position 1, the empty slot after the first photo.
        takePhoto(report, () -> photos.performItemClick(null, 1, 1), Color.YELLOW);
        assertEquals(3, photos.getAdapter().getCount());

        submit(report);
        // The finished page reports result code 123 to its caller.
        assertEquals(123, shadowOf(report).getResultCode());
        assertEquals(1, account.reports.size());
        assertEquals("3000001", account.reports.get(0).plateNumber);
        assertEquals("车锁关不上", account.reports.get(0).notes);
        // Two images reach the server, one for each photo taken.
        assertEquals(2, account.reports.get(0).images.size());
    }

    @Test
    public void faultReportFromTheMainScreensSheet() throws Exception {
        // the main screen's report sheet opens it with no plate
        JvBaonotitleActivity report = Robolectric.buildActivity(JvBaonotitleActivity.class).setup().get();
        // Without the extra the plate field is empty, so the plate is typed in before submitting.
        assertEquals("", ((EditText) report.findViewById(R.id.et_jvbao_plantnum)).getText().toString());
        takePhoto(report, () -> report.findViewById(R.id.jubaonopicly).performClick(), Color.MAGENTA);
        ((EditText) report.findViewById(R.id.et_jvbao_plantnum)).setText("3000002");
        submit(report);
        assertEquals(123, shadowOf(report).getResultCode());
        assertEquals("3000002", account.reports.get(0).plateNumber);
    }
}
