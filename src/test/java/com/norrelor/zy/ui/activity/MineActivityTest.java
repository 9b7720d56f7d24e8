/*
 * Exercises MineActivity after a real login through AppDriver against a fresh test server, on the
 * activity built in logInAndOpen. Photos are written as real image files, which the NATIVE
 * graphics mode allows, and are handed back with receiveResult the way a picker or camera app
 * answers. Each upload is checked in three places: the headPicture preference, the server account
 * and the activity's result code. Nickname and logout tests follow the same pattern of tapping,
 * then reading preferences, server state and result codes.
 */
package com.norrelor.zy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrelor.zy.AppDriver;
import com.norrelor.zy.LegacyMediaStore;
import com.norrelor.zy.R;
import com.norrelor.zy.server.StandInServer;
import com.norrelor.zy.ui.activity.mywallet.ChongzhimimaActivity1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The profile: what it shows, the avatar, the nickname, logging out. Real bitmaps for the photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineActivityTest {
    private static final String MOBILE = "13700000003";
    private StandInServer server;
    /**
     * Built anew for each test after the login, so it reads the logged-in account from the
     * preferences.
     */
    private MineActivity mine;

    @Before
    public void logInAndOpen() throws Exception {
        // The server must be running and set as api.url before logIn, and logIn must finish before
        // MineActivity is built.
        server = AppDriver.startServer();
        AppDriver.logIn(server, MOBILE);
        mine = Robolectric.buildActivity(MineActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String text(int id) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    /** Opens the avatar popup and taps one of its entries; returns what that started. */
    private ShadowActivity.IntentForResult choosePhoto(int entry) {
        // The head row opens a PopupWindow; the application shadow's latest popup is taken to be
        // that one.
        mine.findViewById(R.id.ll_mine_head).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(entry).performClick();
        // Takes and removes the recorded start, and gives null if the tap started nothing.
        return shadowOf(mine).getNextStartedActivityForResult();
    }

    private void waitForNewPicture(String before) throws Exception {
        // Waits until the stored picture differs from the one saved before the test acted.
        AppDriver.waitFor("the uploaded picture", () -> !before.equals(AppDriver.prefs().getString("headPicture", "")));
        String picture = AppDriver.prefs().getString("headPicture", "");
        assertEquals(server.accountByMobile(MOBILE).headPicture, picture);
        // The stored value must match the server account and begin with the server's "up-"
        // address, so it is a URL the server handed out.
        assertTrue(picture, picture.startsWith(server.url("up-")));
        // MineActivity sets result code 1 once the picture has changed.
        assertEquals(1, shadowOf(mine).getResultCode());
    }

    @Test
    public void showsTheAccount() {
        // The state label, mobile and nickname are read from the logged-in account's data.
        assertEquals("未骑行充值", text(R.id.tv_mine_state));
        assertEquals(MOBILE, text(R.id.tv_mine_tel));
        assertEquals(server.accountByMobile(MOBILE).nickName, text(R.id.tv_mine_nickname));
        mine.findViewById(R.id.ll_mine_state).performClick();
        // The state row and the chongzhimimaly row each start their own screen for result.
        assertEquals(YanzhengActivity.class.getName(),
                shadowOf(mine).getNextStartedActivityForResult().intent.getComponent().getClassName());
        mine.findViewById(R.id.chongzhimimaly).performClick();
        assertEquals(ChongzhimimaActivity1.class.getName(),
                shadowOf(mine).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void avatarFromTheGalleryIsUploaded() throws Exception {
        String before = AppDriver.prefs().getString("headPicture", "");
        ShadowActivity.IntentForResult pick = choosePhoto(R.id.btn_pick_photo);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
        // The file is written under the cache directory and returned as a file Uri in the result's
        // data.
        LegacyMediaStore.writePhoto(photo, Color.BLUE);
        shadowOf(mine).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitForNewPicture(before);
    }

    @Test
    public void avatarFromTheCameraIsUploaded() throws Exception {
        // Installed before the popup is opened, so it is in place when the app prepares the camera
        // intent.
        LegacyMediaStore mediaStore = LegacyMediaStore.install();
        String before = AppDriver.prefs().getString("headPicture", "");
        ShadowActivity.IntentForResult shot = choosePhoto(R.id.btn_take_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // the camera app writes the picture where the app asked MediaStore to put it
        mediaStore.shoot(Color.RED);
        // The camera result carries no data Intent, so the app has to read the picture from the
        // place it chose.
        shadowOf(mine).receiveResult(shot.intent, Activity.RESULT_OK, null);
        waitForNewPicture(before);
    }

    @Test
    public void anUploadAnsweredWithAPageClosesTheProgressDialog() throws Exception {
        // The server answers the upload with an HTML page instead of its usual reply.
        server.on("SaveHeadPicture", r -> "<html>502 Bad Gateway</html>");
        ShadowActivity.IntentForResult pick = choosePhoto(R.id.btn_pick_photo);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
        LegacyMediaStore.writePhoto(photo, Color.BLUE);
        shadowOf(mine).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The failure toast must appear, and the progress dialog must be closed, not left showing.
        AppDriver.waitFor("the failed upload", () -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(mine.progressDialog.isShowing());
    }

    @Test
    public void nicknameChangeShowsOnTheProfile() throws Exception {
        mine.findViewById(R.id.ll_mine_nickname).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(mine).getNextStartedActivityForResult();
        // The edit screen is built from the intent MineActivity started, so it gets the same
        // extras.
        ModifyNickNameActivity nick = Robolectric.buildActivity(ModifyNickNameActivity.class, edit.intent).setup().get();
        ((EditText) nick.findViewById(R.id.et_modifynickname_nickname)).setText("骑行达人");
        nick.findViewById(R.id.tv_bar_edit).performClick();
        AppDriver.waitFor("the saved nickname", nick::isFinishing);
        // Saving closes the edit screen with result code 1 and stores the nickname on the server.
        assertEquals(1, shadowOf(nick).getResultCode());
        assertEquals("骑行达人", server.accountByMobile(MOBILE).nickName);

        // The result comes back with no data, so the new nickname shown has to come from elsewhere
        // than the result.
        shadowOf(mine).receiveResult(edit.intent, 1, null);
        assertEquals("骑行达人", text(R.id.tv_mine_nickname));
        assertEquals(1, shadowOf(mine).getResultCode());
    }

    @Test
    public void logOutClearsTheAccount() {
        mine.findViewById(R.id.btn_logout).performClick();
        assertTrue(mine.isFinishing());
        // Logging out finishes the screen with result code 2.
        assertEquals(2, shadowOf(mine).getResultCode());
        // The token reads as empty, whether removed or stored as "".
        assertEquals("", AppDriver.prefs().getString("token", ""));
        // The stored mobile may be empty or anything else, as long as it is not this account's.
        assertNotEquals(MOBILE, AppDriver.prefs().getString("mobile", ""));
    }
}
