/*
 * Checks the way from launcher to dashboard against the local test server. The splash screen must
 * start the dashboard and finish, and the dashboard, built from that same intent, must fill its
 * menu grid with an entry that shows Price List.
 */
package com.quavino.connectmodicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.quavino.connectmodicare.activity.DashBoardActivity;
import com.quavino.connectmodicare.activity.SplashActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher opens the dashboard, whose menu grid comes from the server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void launcherOpensDashboardFilledFromServer() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        DashBoardActivity dashboard = TestServer.setup(Robolectric.buildActivity(DashBoardActivity.class, next));
        RecyclerView grid = dashboard.findViewById(R.id.menu_view);
        TestServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // measure(0, 0) passes UNSPECIFIED specs, so the grid sizes itself to its content; layout
        // then places it in a 1080 by 1920 box and binds the rows that fit.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        StringBuilder titles = new StringBuilder();
        // Only attached child views are read, so an entry is found only if its row was laid out.
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.append(StartApp.visibleText(grid.getChildAt(i)));
        }
        // The gathered text is the failure message, so a miss shows what the grid did display.
        assertTrue(titles.toString(), titles.toString().contains("Price List"));
    }
}
