package com.symetia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.PicassoProvider;
import com.symetia.android.Main.TokenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Not a test: the host's part when the app is started under Robolectric (README, "Start the
 * app"). It creates the Picasso provider, launches Main.TokenActivity, runs the main looper and
 * opens each screen that the one before starts, then prints the screen it lands on and writes a
 * picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity screen = Robolectric.buildActivity(TokenActivity.class).setup().get();
        // The app lands once no screen has started another for three seconds.
        long quietUntil = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < quietUntil) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                quietUntil = System.currentTimeMillis() + 3000;
            }
            Thread.sleep(20);
        }
        View root = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Landed on " + screen.getClass().getName() + " (\"" + screen.getTitle() + "\")");
        System.out.println("Picture of the screen: " + file.getAbsolutePath());
    }
}
