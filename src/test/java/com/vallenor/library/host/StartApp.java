/*
 * Starts the app against the local server, waits for the home screen, then prints its visible
 * texts and writes a PNG of its window. The server is started once for the class, before any test.
 * The PNG depends on the native graphics mode, so that drawing the decor view into the bitmap
 * produces real pixels.
 */
package com.vallenor.library.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.vallenor.library.ChurchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): launches MainActivity with the stand-in server up, runs until
 * the home screen shows, prints its texts and saves target/home-screen.png. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void start() throws Exception {
        ChurchActivity home = Host.startToHome();
        if (home == null) {
            System.out.println("The home screen did not show.");
            return;
        }
        // The condition never holds, so this only runs the main looper for about 1.5 s. That lets
        // late loads and layout settle before the texts are read and the window is drawn.
        Host.runUntil(() -> false, 1500);
        System.out.println("=== " + home.getClass().getSimpleName() + " ===");
        for (String text : Host.visibleTexts(home)) {
            System.out.println(text);
        }
        View root = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
