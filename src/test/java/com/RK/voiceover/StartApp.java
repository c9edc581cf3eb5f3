/*
 * Builds the launcher activity, prints the tag of the screen in fragment_container, then draws the
 * window's decor view into an ARGB_8888 bitmap and writes it out as a PNG. NATIVE graphics mode
 * makes Robolectric draw real pixels. The relative path is resolved from the working directory, so
 * target must already exist there or the stream throws.
 */
package com.RK.voiceover;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The README's start command: runs the real LauncherActivity on Robolectric and saves its window as target/launcher.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        System.out.println("LauncherActivity shows "
                + activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getTag());
        View window = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the window must already be laid out by
        // setup().
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Its window is saved as target/launcher.png");
    }
}
