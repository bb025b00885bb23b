package com.quavino.connectmodicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import com.google.firebase.messaging.RemoteMessage;
import com.quavino.connectmodicare.activity.CurrentOfferDetailsActivity;
import com.quavino.connectmodicare.activity.DashBoardActivity;
import com.quavino.connectmodicare.activity.ImageViewActivity;
import com.quavino.connectmodicare.activity.MediaPlayerActivity;
import com.quavino.connectmodicare.activity.NotificationViewActivity;
import com.quavino.connectmodicare.activity.OfferListActivity;
import com.quavino.connectmodicare.activity.PdfViewActivity;
import com.quavino.connectmodicare.activity.SubMenuActivityNew;
import com.quavino.connectmodicare.activity.WebviewActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

/** J16–J22, J27, J28: literature, offers, news, notification inbox, e-library, downloaded files, downloads, web and image viewers. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void device() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "content-jobs");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // ---- helpers ----

    /** Taps the dashboard tile with this title (DashboardAdapter → BaseActivity.openMenuItem). */
    private static Intent fromMenu(String title) {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        row(dashboard.findViewById(R.id.menu_view), title).findViewById(R.id.mainCard).performClick();
        return shadowOf(dashboard).getNextStartedActivity();
    }

    /** What the push service shows for a data message: the notification's own intent. */
    private static Intent fromPush(String... keyValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@gcm.googleapis.com");
        for (int i = 0; i < keyValues.length; i += 2) {
            message.addData(keyValues[i], keyValues[i + 1]);
        }
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message.build());
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Binds the list's rows (once the server's reply has filled it) and returns the first showing the text. */
    private static View row(RecyclerView list, String text) {
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (StartApp.visibleText(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    private static int rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.stateStoreRecycler);
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getItemCount() : 0;
    }

    /** The action bar's menu, as the toolbar holds it once the activity has built it. */
    private static Menu menu(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    private static void search(Activity activity, String text) {
        ((SearchView) menu(activity).findItem(R.id.action_search_staff).getActionView()).setQuery(text, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the button showing this text in the latest dialog. */
    private static void press(String text) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String dialogText() {
        return StartApp.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static ShadowDownloadManager downloads() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private static DownloadManager.Request lastDownload() {
        return downloads().getRequest(downloads().getRequestCount() - 1);
    }

    /** Completes the last download as the device does: writes its file, then broadcasts the completion. */
    private static File completeLast() throws IOException {
        File file = new File(shadowOf(lastDownload()).getDestination().getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "downloaded".getBytes());
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) downloads().getRequestCount() - 1));
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    private static Uri sharedStream(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    // ---- jobs ----

    @Test
    public void literatureCategoryDocumentsOpenShareAndDownload() throws Exception {
        SubMenuActivityNew categories = open(fromMenu("Literature"), SubMenuActivityNew.class);
        row(categories.findViewById(R.id.stateStoreRecycler), "Business Guides").findViewById(R.id.mainCard).performClick();
        CurrentOfferDetailsActivity documents = open(next(categories, CurrentOfferDetailsActivity.class), CurrentOfferDetailsActivity.class);
        View document = row(documents.findViewById(R.id.stateStoreRecycler), "Getting Started");

        document.findViewById(R.id.mainCard).performClick();
        assertTrue(next(documents, PdfViewActivity.class).getStringExtra("Url").endsWith("/files/getting-started.pdf"));

        // The first share per screen waits on an interstitial; with no ad it downloads, and offers the file once it is there.
        document.findViewById(R.id.imgShare).performClick();
        assertTrue(shadowOf(lastDownload()).getUri().toString().endsWith("/files/getting-started.pdf"));
        assertNull(shadowOf(documents).getNextStartedActivity());
        File file = completeLast();
        assertTrue(file.getPath().endsWith("Pdf File/Getting Started.pdf"));
        assertTrue(sharedStream(documents).toString().endsWith("Getting%20Started.pdf"));

        document.findViewById(R.id.imgDownload).performClick();
        assertTrue(dialogText().contains("Already Downloaded"));
    }
}
