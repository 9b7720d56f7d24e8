package com.norrelor.zy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.norrelor.zy.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: `mvn -B test -Dtest=Start [-Dactivity=LoginActivity]`. Runs the stand-in server, points
 * the app at it, puts the phone at the catalog's spot (location, Bluetooth, the bikes' locks), opens
 * the manifest's launcher (or the activity named by -Dactivity, by simple or full class name), lets
 * the screen settle, prints its texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        String texts = run(System.getProperty("activity"), new File("target/screen.png"));
        System.out.println("---- texts on the screen ----\n" + texts + "-----------------------------");
    }

    /** Opens the activity against a fresh stand-in server; returns the texts and writes the picture. */
    public static String run(String activity, File png) throws Exception {
        StandInServer server = AppDriver.startServer();
        try {
            JsonObject spot = server.catalog.getAsJsonObject("ride").getAsJsonObject("spot");
            AppDriver.phoneAt(server, spot.get("latitude").getAsDouble(), spot.get("longitude").getAsDouble());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass(activity));
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(activityClass(activity).asSubclass(Activity.class), intent).setup();
            AppDriver.settle(server);
            // what the screen schedules a moment later (the map's first bike search) runs too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            AppDriver.settle(server);
            View decor = controller.get().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getPath());
            return AppDriver.texts(decor);
        } finally {
            server.stop();
        }
    }

    private static Class<?> activityClass(String name) throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        if (name == null || name.isEmpty()) {
            Intent launch = pm.getLaunchIntentForPackage(pkg);
            if (launch == null) {
                throw new IllegalStateException("the manifest has no launcher yet: name one with -Dactivity=<class>");
            }
            return Class.forName(launch.getComponent().getClassName());
        }
        for (ActivityInfo info : pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(name) || info.name.endsWith("." + name)) {
                return Class.forName(info.name);
            }
        }
        throw new IllegalArgumentException("no activity " + name + " in the manifest");
    }
}
