package com.quavino.connectmodicare;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Filter;
import android.widget.Filterable;
import androidx.recyclerview.widget.RecyclerView;
import com.quavino.connectmodicare.model.AppConfigResponse;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import server.BackendServer;

/**
 * Test helper: starts the backend replacement (stubs/server) once, in-process on a free localhost
 * port, and points the app at it through the system property api.base.url. MyApplication reads
 * that property when it is created, so call start() before, e.g. from a @BeforeClass method.
 */
public final class TestServer {
    private static String baseUrl;

    private TestServer() {
    }

    /** Returns the server's base URL, ending in "/". */
    public static synchronized String start() {
        if (baseUrl == null) {
            // Robolectric is the host: Retrofit, seeing Android's VM name, hands replies to the
            // main looper as it does on a device.
            System.setProperty("java.vm.name", "Dalvik");
            try {
                baseUrl = "http://127.0.0.1:" + BackendServer.start(0).getAddress().getPort() + "/";
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("api.base.url", baseUrl);
        }
        return baseUrl;
    }

    /**
     * Sets a screen up as a device draws it: its first frames (the options menu among them) come
     * before the server's replies, which Robolectric's frozen clock would otherwise put first.
     */
    public static <T extends Activity> T setup(ActivityController<T> controller) {
        BackendServer.HOLD.acquireUninterruptibly();
        try {
            controller.setup();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        } finally {
            BackendServer.HOLD.release();
        }
        return controller.get();
    }

    /** The intent BaseActivity.openMenuItem starts for a native menu item, as the dashboard's grid and drawer start it. */
    public static Intent fromMenu(String menuId, String title) {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.openMenuItem(host, menuId, title, "True", "", "0", "0", new AppConfigResponse().new IconMenu());
        return shadowOf(host).getNextStartedActivity();
    }

    /** The intent the activity started last, which must open the given screen. */
    public static Intent next(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Searches a list as a device does (Robolectric's Filter runs both steps at once): the filter
     * works on its own thread and the rows shown stay as they are until the main thread takes its
     * result. Returns the rows shown then.
     */
    public static int filtered(RecyclerView.Adapter<?> adapter, String query) {
        Filter filter = ((Filterable) adapter).getFilter();
        int shown = adapter.getItemCount();
        Object results = CompletableFuture.supplyAsync(() -> ReflectionHelpers.callInstanceMethod(
                filter, "performFiltering", ClassParameter.from(CharSequence.class, query))).join();
        assertEquals(shown, adapter.getItemCount());
        ReflectionHelpers.callInstanceMethod(filter, "publishResults", ClassParameter.from(CharSequence.class, query),
                ClassParameter.from(results.getClass(), results));
        return adapter.getItemCount();
    }

    /** Runs the main looper until the condition holds (server replies arrive on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
