package com.norrelor.zy.ui.activity.mywallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norrelor.zy.AppDriver;
import com.norrelor.zy.R;
import com.norrelor.zy.server.Account;
import com.norrelor.zy.server.StandInServer;
import com.norrelor.zy.server.YiEndpoints;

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

import java.util.Map;
import java.util.function.BooleanSupplier;

/** One account shows its receive QR; another scans it with the camera and pays it vouchers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanToPayTest {
    /**
     * Two separate accounts are needed, because the scanner refuses a code belonging to the
     * logged-in account.
     */
    private static final String PAYEE = "13000000020";
    private static final String PAYER = "13000000021";
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The payee's receive QR, as its screen shows it; the payee has verified this name, or none when empty. */
    private String receiveQr(String name) throws Exception {
        // The payee's name and status are set on the server account before login, so the receive
        // screen is built from them.
        Account payee = server.signIn(PAYEE);
        payee.fullName = name;
        // A named payee gets status "3" and an unnamed one "0"; the no-name tests expect the pay
        // screen to show a star.
        payee.status = name.isEmpty() ? "0" : "3";
        AppDriver.logIn(server, PAYEE);
        // Each opening encrypts anew. About one code in fifty has a pattern that a camera reader
        // does not find in any frame; as a payee would, the screen is then opened again.
        for (int opening = 0; ; opening++) {
            // A fresh receive screen is built on each pass, and settle lets its server load finish
            // before the bitmap is read.
            ShoukuanActivity receive = Robolectric.buildActivity(ShoukuanActivity.class).setup().get();
            AppDriver.settle(server);
            Bitmap bitmap = ((BitmapDrawable) ((ImageView) receive.findViewById(R.id.shoukuan_erweimaiv)).getDrawable()).getBitmap();
            // The array holds one ARGB int per pixel, width times height, which is the layout
            // RGBLuminanceSource takes.
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
            // The picture is the bare code as drawn, so it is read module by module.
            String qr = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                    Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
            try {
                // This second decode passes no hints and reads a full camera frame, the way the
                // scanner would see it. A code that fails here would never be found by the
                // scanner.
                new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new PlanarYUVLuminanceSource(AppDriver.cameraFrame(qr), 640, 480, 0, 0, 640, 480, false))));
                return qr;
            } catch (NotFoundException e) {
                // Openings 0 to 4 may fail and retry; a failure at opening 5 fails the test, so at
                // most six screens are tried.
                assertTrue("no receive code could be found by a camera", opening < 5);
            }
        }
    }

    /**
     * The payer's scanner, with its camera surface up, is shown this frame, as a camera held over
     * the code shows it again and again, until the scanner has reacted.
     */
    private SaomafukuanActivity scan(byte[] frame, BooleanSupplier reacted) throws Exception {
        SaomafukuanActivity scanner = Robolectric.buildActivity(SaomafukuanActivity.class).setup().get();
        SurfaceView preview = scanner.findViewById(R.id.sv_preview);
        SurfaceHolder holder = preview.getHolder();
        // Each callback registered on the preview's holder is called by hand, so the scanner's
        // surface counts as created before any frame is shown.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        AppDriver.showFrame(scanner, frame, reacted);
        return scanner;
    }

    /** The payer, with 50 vouchers and a pay password, scans the code: the pay screen for the payee. */
    private SaomiaoSuccessfukuanActivity scanToPay(String qr) throws Exception {
        AppDriver.logIn(server, PAYER);
        Account payer = server.accountByMobile(PAYER);
        payer.password = "135790";
        payer.hasPassword = true;
        // The payer gets 50 vouchers; paysVouchersToTheScannedAccount later expects 50 − 12 = 38.
        YiEndpoints.setBalance(payer, 50, 50);
        // The pay screen's start is looked for on the application's shadow, and the scan waits
        // until some start is queued there.
        scan(AppDriver.cameraFrame(qr), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SaomiaoSuccessfukuanActivity.class.getName(), confirm.getComponent().getClassName());
        // The scanned payee travels to the pay screen only as the "shoukuanphone" extra.
        assertEquals(PAYEE, confirm.getStringExtra("shoukuanphone"));
        // settle lets the pay screen's own server load finish before the tests read its views.
        SaomiaoSuccessfukuanActivity pay = Robolectric.buildActivity(SaomiaoSuccessfukuanActivity.class, confirm).setup().get();
        AppDriver.settle(server);
        return pay;
    }

    /** Enters the vouchers and confirms; the password dialog is returned. */
    private static Dialog confirm(SaomiaoSuccessfukuanActivity pay, String vouchers) {
        ((EditText) pay.findViewById(R.id.zhifu_inputnum)).setText(vouchers);
        // Confirming the amount opens a dialog; its button in turn opens the password dialog,
        // which is then the latest one.
        pay.findViewById(R.id.zhifu_inputnum_sure).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.saomiao_surezhifubt).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void paysVouchersToTheScannedAccount() throws Exception {
        SaomiaoSuccessfukuanActivity pay = scanToPay(receiveQr("张三丰"));
        Account payee = server.accountByMobile(PAYEE);
        Account payer = server.accountByMobile(PAYER);
        Dialog password = confirm(pay, "12");
        ((EditText) password.findViewById(R.id.zhifu2_pwd)).setText("111111");
        // Only the text is set and no button is pressed, so typing the six digits is what submits
        // the password.
        AppDriver.waitFor("the refusal", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the payer still holds all 50 vouchers.
        assertEquals(50, payer.yiQuan);

        ((EditText) password.findViewById(R.id.zhifu2_pwd)).setText("135790");
        // The screen finishes once the payment goes through.
        AppDriver.waitFor("the payment", pay::isFinishing);
        Intent done = shadowOf(pay).getNextStartedActivity();
        assertEquals(FukuanSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("12", done.getStringExtra("txmoney"));
        // 50 − 12 leaves the payer 38, and the payee, who started with none, holds 12.
        assertEquals(38, payer.yiQuan);
        assertEquals(12, payee.yiQuan);
    }

    @Test
    public void aPayeeWithNoNameShowsAStarAndIsPaid() throws Exception {
        SaomiaoSuccessfukuanActivity pay = scanToPay(receiveQr(""));
        // The payee here has an empty name and status "0", and the pay screen shows "*".
        assertEquals("*", ((TextView) pay.findViewById(R.id.xingname)).getText().toString());
        ((EditText) confirm(pay, "5").findViewById(R.id.zhifu2_pwd)).setText("135790");
        AppDriver.waitFor("the payment", pay::isFinishing);
        assertEquals(FukuanSuccessActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // The payee, starting from none, ends with exactly the 5 paid.
        assertEquals(5, server.accountByMobile(PAYEE).yiQuan);
    }

    @Test
    public void ownQrAndOtherCodesAreRefused() throws Exception {
        String qr = receiveQr("张三丰");
        // PAYEE was the last account logged in, inside receiveQr, so this scan is of the scanner's
        // own code.
        scan(AppDriver.cameraFrame(qr), () -> "无法和自己的账号交易翼券".equals(ShadowToast.getTextOfLatestToast()));

        // A plain URL is a readable QR but no receive code; the scanner must stay open and start
        // nothing.
        SaomafukuanActivity other = scan(AppDriver.cameraFrame("http://127.0.0.1/some-other-code"),
                () -> "未能识别此二维码,请退出重新扫描".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(other.isFinishing());
        assertTrue(shadowOf(other).peekNextStartedActivity() == null);
    }

    @Test
    public void aKeyThatDoesNotLoadSendsNoTransfer() throws Exception {
        // The payment key endpoint is overridden to return a public_key that cannot be loaded.
        server.on("v2/QRCodeForPayment", r -> StandInServer.ok(java.util.Map.of("public_key", "not-a-key")));
        SaomiaoSuccessfukuanActivity pay = scanToPay(receiveQr("张三丰"));
        ((EditText) confirm(pay, "5").findViewById(R.id.zhifu2_pwd)).setText("135790");
        // The password check still reaches the server, which shows that the flow got as far as
        // submitting the password.
        AppDriver.waitFor("the password check", () -> server.log().stream().anyMatch(line -> line.contains("/CheckPwd")));
        // settle lets any follow-up request arrive, so the missing transfer below is not just a
        // slow one.
        AppDriver.settle(server);
        assertFalse(server.log().stream().anyMatch(line -> line.contains("YiQuanForScanning")));
        assertFalse(pay.progressDialog.isShowing());
        assertEquals(0, server.accountByMobile(PAYEE).yiQuan);
    }

    @Test
    public void aPayScreenGivenNoNameShowsAStar() throws Exception {
        AppDriver.logIn(server, PAYER);
        // The pay screen is opened directly with only the phone extra, with no scan and no name
        // supplied.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaomiaoSuccessfukuanActivity.class)
                .putExtra("shoukuanphone", PAYEE);
        SaomiaoSuccessfukuanActivity pay = Robolectric.buildActivity(SaomiaoSuccessfukuanActivity.class, intent).setup().get();
        AppDriver.settle(server);
        assertEquals("*", ((TextView) pay.findViewById(R.id.xingname)).getText().toString());
    }
}
