/*
 * Runs the activity once as a launch would and reports what is on screen, as text and as a PNG
 * file.
 */
package com.pelravel.navkardhun;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as a phone does (not a test; run with -Dtest=Start), lets a slide pass, prints
 * what the screen shows and saves it as target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        DhunAudioActivity app = Phone.launch().get();
        show(app);
        // One display time moves to the second slide, so the two show() calls print the first and
        // second slide.
        ShadowLooper.idleMainLooper(DhunAudioActivity.displayTime, TimeUnit.MILLISECONDS);
        show(app);
        View screen = app.getWindow().getDecorView();
        // The decor view was laid out during setup, so its width and height are non-zero; NATIVE
        // graphics mode makes draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/screen.png");
    }

    static void show(DhunAudioActivity app) {
        System.out.println("Slide: " + ((TextView) app.findViewById(R.id.godName)).getText());
        for (TextView choice : Phone.choices(app))
            if (choice.getCurrentTextColor() == Color.YELLOW)
                System.out.println("Chosen: " + choice.getText() + " times");
    }
}
