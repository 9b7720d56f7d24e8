/*
 * Runs Start twice under Robolectric with native graphics: once naming LoginActivity, and once
 * with no name so the manifest's launcher opens. Each run must write a PNG of more than 1000
 * bytes.
 */
package com.norrelor.zy;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void startOpensTheScreensAgainstTheStandInServerAndDrawsThem() throws Exception {
        File png = new File("target/start-test.png");
        // Deleting the file first means the size check can pass only if this run wrote it, since a
        // missing file's length is 0.
        png.delete();
        String texts = Start.run("LoginActivity", png);
        assertTrue(texts, texts.contains("获取验证码") && texts.contains("登录"));
        assertTrue(png.length() > 1000);

        png.delete();
        Start.run(null, png); // the manifest's launcher: the map screen
        assertTrue(png.length() > 1000);
    }
}
