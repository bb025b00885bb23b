/*
 * Runs the app from its launcher under Robolectric against the local test server, then prints and
 * draws the dashboard it reaches. The splash screen is built first, and the intent it started is
 * built into the dashboard. The test waits until the menu grid has rows, then lays out the decor
 * view at 1233 by 2193 pixels: the configured 411 by 731 dp screen at xxhdpi's factor of 3. Native
 * graphics mode lets the draw into the bitmap produce real pixels. visibleText is shared with
 * other tests as their way to read what a view tree shows.
 */
package com.quavino.connectmodicare;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quavino.connectmodicare.activity.DashBoardActivity;
import com.quavino.connectmodicare.activity.SplashActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the backend replacement on this machine, launches the
 * launcher under Robolectric, lets it reach the dashboard filled from the server, prints the
 * screen's visible text and writes target/dashboard.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartApp {
    /**
     * Depth-first walk in child order. A view that is GONE or INVISIBLE returns before its
     * children are visited, so its whole subtree is left out. Each TextView with text adds that
     * text and a newline.
     */
    static String visibleText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(visibleText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    @BeforeClass
    public static void server() {
        System.out.println("Backend replacement at " + TestServer.start());
    }

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric records the intent the splash screen started instead of launching it, so the
        // intent is taken here and built, extras and all.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        DashBoardActivity dashboard = TestServer.setup(Robolectric.buildActivity(DashBoardActivity.class, next));
        RecyclerView grid = dashboard.findViewById(R.id.menu_view);
        TestServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        View root = dashboard.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1233, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2193, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1233, 2193);
        System.out.println("---- " + dashboard.getClass().getSimpleName() + " ----\n" + dashboard.getTitle() + "\n" + visibleText(root));
        // The bitmap has the same size as the layout, so the whole decor view fits into it.
        Bitmap bitmap = Bitmap.createBitmap(1233, 2193, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream throws if the target
        // directory does not exist.
        File png = new File("target/dashboard.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
