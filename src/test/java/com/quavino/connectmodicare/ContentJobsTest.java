/*
 * Drives the app's content screens end to end under Robolectric. Each test reaches a screen the
 * way a user would, from a menu entry fetched from a local test server or from a simulated push
 * message, then clicks rows, menus and dialog buttons and asserts on started intents, queued
 * download requests, shown dialogs and files on disk. The server is started once for the class,
 * while the device id, the storage permission and an emptied external storage are reset before
 * each test. Helpers bind list rows by hand instead of laying out the RecyclerView, and several
 * tests feed JSON with missing fields straight into adapters to check their filter counts and how
 * rebound rows look.
 */
package com.quavino.connectmodicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.quavino.connectmodicare.TestServer.next;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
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
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavino.connectmodicare.activity.CurrentOfferDetailsActivity;
import com.quavino.connectmodicare.activity.DashBoardActivity;
import com.quavino.connectmodicare.activity.ImageViewActivity;
import com.quavino.connectmodicare.activity.MediaPlayerActivity;
import com.quavino.connectmodicare.activity.NotificationViewActivity;
import com.quavino.connectmodicare.activity.OfferListActivity;
import com.quavino.connectmodicare.activity.PdfViewActivity;
import com.quavino.connectmodicare.activity.SubMenuActivityNew;
import com.quavino.connectmodicare.activity.WebviewActivity;
import com.quavino.connectmodicare.adapter.LiteratureListAdapter;
import com.quavino.connectmodicare.adapter.OfferImageListAdapter;
import com.quavino.connectmodicare.adapter.ProductCategoryListAdapter;
import com.quavino.connectmodicare.adapter.LiteratureCategoryListAdapter;
import com.quavino.connectmodicare.model.AppConfigResponse;
import com.quavino.connectmodicare.model.CategoryProductResponse;
import com.quavino.connectmodicare.model.CategoryResponse;
import com.quavino.connectmodicare.model.OfferListResponse;
import com.quavino.connectmodicare.adapter.DocumentListAdapter;
import com.quavino.connectmodicare.adapter.NewsListAdapter;
import com.quavino.connectmodicare.adapter.NotificationAdapter;
import com.quavino.connectmodicare.model.NewsResponse;
import com.quavino.connectmodicare.model.NotificationResponse;
import com.quavino.connectmodicare.preferences.AppPreferences;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

/**
 * Literature, offers, news, notification inbox, e-library, downloaded files,
 * downloads, the web viewer and the image / notification viewers.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    /**
     * Root URL of the test server. Every expected file URL is this value with a path appended.
     */
    private static String base;

    @BeforeClass
    public static void server() {
        // Runs once for the whole class. The per-test setup does not restart it.
        base = TestServer.start();
    }

    @Before
    public void device() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed device id. fromMenu passes the same value to getMenu.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "content-jobs");
        // Granted before each test so download and save paths do not stop at a permission prompt.
        // One test denies it to reach that branch.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As on a device, one external storage (empty here) holds the app's folder and the public
        // Downloads; Robolectric makes new folders per test, the app keeps the first in BASE_FOLDER.
        Path storage = new File(AppPreferences.BASE_FOLDER).getParentFile().toPath();
        // Both the private and the public external root are one folder, so Download paths resolve
        // inside the folder this method empties.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // Deletes everything below storage but keeps the folder itself. Reverse order reaches
        // children before their parents, so each directory is already empty when its own delete
        // runs.
        if (Files.exists(storage)) {
            try (Stream<Path> files = Files.walk(storage)) {
                files.sorted(Comparator.reverseOrder()).filter(f -> !f.equals(storage)).forEach(f -> f.toFile().delete());
            }
        }
    }

    // ---- helpers ----

    /** Opens a menu item as the dashboard grid does: the server's entry to BaseActivity.openMenuItem. */
    private static Intent fromMenu(String menuId) throws IOException {
        // setup() takes the activity through create, start and resume, so openMenuItem has a live
        // host to start screens from.
        BaseActivity host = Robolectric.buildActivity(SubMenuActivityNew.class).setup().get();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Fetches the menu synchronously with execute(), so each item carries the same fields the
        // app would get from the server.
        for (AppConfigResponse.IconMenu item : app.getApiService().getMenu("content-jobs", "", "1").execute().body().getIconMenuList()) {
            // Only the matching id is opened. With no match nothing starts and the method returns
            // null, which open then fails on.
            if (item.getMenuId().equals(menuId)) {
                host.openMenuItem(host, item.getMenuId(), item.getStringName(), item.getIsNative(), item.getUrl(), item.getIsSubmenuContent(), item.getIsShowAdd(), item);
            }
        }
        // Takes the intent openMenuItem started off the host's queue.
        return shadowOf(host).getNextStartedActivity();
    }

    /** Delivers a data message as the push service would; returns the shown notification's intent. */
    private static Intent fromPush(String... keyValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@gcm.googleapis.com");
        // Arguments come as key and value pairs, so fromPush("typeid", "2") adds one entry, and an
        // odd count fails on keyValues[i + 1].
        for (int i = 0; i < keyValues.length; i += 2) {
            message.addData(keyValues[i], keyValues[i + 1]);
        }
        // Calls onMessageReceived directly. setupService only creates the service so it has a
        // context.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message.build());
        List<Notification> shown = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
        // Uses the newest notification, so earlier ones from the same test do not interfere, and
        // returns the intent its PendingIntent would start.
        return shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        // Fails before building anything if the intent targets a different screen than the test
        // expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Binds the list's rows (once the server's reply filled it); returns the first showing the text. */
    private static View row(RecyclerView list, String text) {
        // Rows come from an asynchronous server reply, so this waits until the adapter exists and
        // holds at least one item.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row gets a fresh holder bound directly, so rows are found without a layout
            // pass. The view returned is not attached to the list.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // An empty text matches the first row, which is how callers pick the first image of a
            // nested list.
            if (StartApp.visibleText(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    /** Picasso hands its result over after a short batch delay, so the clock moves on while waiting. */
    private static void assertImageShown(Activity viewer) {
        TestServer.await(() -> {
            // Each poll moves the main looper's clock 100 ms so delayed hand-offs get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return viewer.findViewById(R.id.progressBar).getVisibility() == View.GONE;
        });
        // isShown also needs every ancestor visible, so a hidden parent fails this check.
        assertTrue(viewer.findViewById(R.id.img_pager_item).isShown());
    }

    /** Rows the screen's list shows. */
    private static int rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.stateStoreRecycler);
        // A hidden list counts as zero rows even if its adapter still holds items, which is how
        // tests see a filtered or emptied screen.
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getItemCount() : 0;
    }

    /** The action bar's menu, as the toolbar holds it once the activity has built it. */
    private static Menu menu(Activity activity) {
        // Idling first lets the activity finish building its options menu before the toolbar is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    /**
     * Passing false sets the text without submitting, so only the text-change listener reacts, as
     * when the user types.
     */
    private static void search(Activity activity, String text) {
        ((SearchView) menu(activity).findItem(R.id.action_search_staff).getActionView()).setQuery(text, false);
    }

    /** Items as the server's JSON gives them. */
    private static <T> List<T> items(String json, TypeToken<ArrayList<T>> type) {
        // Gson leaves missing fields null, which lets tests hand adapters items that lack names or
        // titles.
        return new Gson().fromJson(json, type.getType());
    }

    /** Clicks the button showing this text in the latest dialog. */
    private static void press(String text) {
        // Asserts that a matching button was found and clicked, then idles so the click's queued
        // work runs.
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree. It clicks the first TextView, buttons included, whose
     * whole text equals text and returns what performClick returned.
     */
    private static boolean click(View view, String text) {
        // Exact match, so "Delete" does not match a longer label that starts with it.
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

    /**
     * All visible text of the newest dialog. Callers check it with contains, so surrounding words
     * do not matter.
     */
    private static String dialogText() {
        return StartApp.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private static long lastId() {
        // Relies on the shadow numbering requests from zero in order, so count minus one is the
        // newest request.
        return downloads().getRequestCount() - 1;
    }

    private static String lastUrl() {
        return shadowOf(downloads().getRequest(lastId())).getUri().toString();
    }

    /** Completes a download as the device does: writes its file, then broadcasts the completion. */
    private static File complete(long id) throws IOException {
        // The shadow never downloads anything, so the file is written at the request's destination
        // here.
        File file = write(new File(shadowOf(downloads().getRequest(id)).getDestination().getPath()));
        // The broadcast carries the id so the app's receiver can tell which download finished.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling lets the receiver and any dialog it shows run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    private static File write(File file) throws IOException {
        // Creates missing parent folders, such as Download/Pdf File, before writing.
        file.getParentFile().mkdirs();
        // The content starts with %PDF, which the save and viewer checks look for.
        Files.write(file.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        return file;
    }

    /** The file the share sheet just opened offers. */
    private static Uri shared(Activity activity) {
        // The chooser wraps the real share intent. The file's Uri sits in that inner intent's
        // EXTRA_STREAM.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** The device's WebView prints the page through its print adapter; this one writes a small PDF. */
    @Implements(WebView.class)
    public static class PrintingWebView extends ShadowWebView {
        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter(String name) {
            // Answers synchronously: layout reports one page, and write puts the bytes straight
            // into the descriptor it is handed.
            return new PrintDocumentAdapter() {
                @Override
                public void onLayout(PrintAttributes old, PrintAttributes attributes, CancellationSignal signal, LayoutResultCallback callback, Bundle extras) {
                    callback.onLayoutFinished(new PrintDocumentInfo.Builder(name).setPageCount(1).build(), true);
                }

                @Override
                public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal signal, WriteResultCallback callback) {
                    try {
                        new FileOutputStream(destination.getFileDescriptor()).write("%PDF-1.4\n%%EOF\n".getBytes());
                        callback.onWriteFinished(pages);
                    } catch (IOException e) {
                        callback.onWriteFailed(e.getMessage());
                    }
                }
            };
        }
    }

    // ---- jobs ----

    @Test
    public void literatureCategoryDocumentsOpenShareAndDownload() throws Exception {
        // Each step opens the screen the previous click started, so a wrong target fails in open
        // before the next row lookup.
        SubMenuActivityNew categories = open(fromMenu("8"), SubMenuActivityNew.class);
        row(categories.findViewById(R.id.stateStoreRecycler), "Business Guides").findViewById(R.id.mainCard).performClick();
        CurrentOfferDetailsActivity documents = open(next(categories, CurrentOfferDetailsActivity.class), CurrentOfferDetailsActivity.class);
        View document = row(documents.findViewById(R.id.stateStoreRecycler), "Getting Started");

        document.findViewById(R.id.mainCard).performClick();
        // Tapping the card hands the viewer the remote URL, not a local copy.
        assertEquals(base + "files/getting-started.pdf", next(documents, PdfViewActivity.class).getStringExtra("Url"));

        // The first share per screen waits on an interstitial; with no ad it goes on, and offers
        // the file once it is there.
        document.findViewById(R.id.imgShare).performClick();
        // Sharing first queues a download of the document's URL.
        assertEquals(base + "files/getting-started.pdf", lastUrl());
        assertNull(shadowOf(documents).getNextStartedActivity());
        // The saved name is the row's title with its space kept, under Download/Pdf File.
        assertTrue(complete(lastId()).getPath().endsWith("Download/Pdf File/Getting Started.pdf"));
        // The shared Uri escapes the space as %20.
        assertTrue(shared(documents).toString().endsWith("Getting%20Started.pdf"));

        document.findViewById(R.id.imgDownload).performClick();
        // The completed share left the file on disk, so the download button reports it instead of
        // asking for it again.
        assertTrue(dialogText().contains("Already Downloaded"));

        // A link without a title stays out of a search's result.
        List<CategoryResponse.CategoryLink> links = new Gson().fromJson("{'catlist':[{'litlist':[{},{'title':'Getting Started'}]}]}",
                CategoryResponse.class).getCategories().get(0).getLinks();
        // Of the two links only the titled one contains "getting", so the count is 1 and the
        // untitled one must not break filtering.
        assertEquals(1, TestServer.filtered(new DocumentListAdapter(documents, links), "getting"));
    }

    @Test
    public void literatureSearchPassesCategoriesWithoutName() throws Exception {
        BaseActivity host = Robolectric.buildActivity(SubMenuActivityNew.class).setup().get();
        // Two categories, one unnamed. "guides" matches "Business Guides" only if case is ignored,
        // giving 1.
        assertEquals(1, TestServer.filtered(new LiteratureCategoryListAdapter(host, items("[{\"CatName\":\"Business Guides\"},{}]",
                new TypeToken<ArrayList<CategoryResponse.Category>>() {})), "guides"));
    }

    @Test
    public void offersListSearchAudioImagesDetailsAndWebLinks() throws Exception {
        OfferListActivity offers = open(fromMenu("4"), OfferListActivity.class);
        // The row is captured before searching. It stays usable because row binds a detached
        // holder of its own.
        View offer = row(offers.findViewById(R.id.stateStoreRecycler), "Monsoon Wellness Offer");
        search(offers, "lipstick");
        // Filtering publishes its result later, so the test waits until the search leaves exactly
        // one row.
        TestServer.await(() -> rows(offers) == 1);

        // Gives the shadow player a 500 ms duration for the audio URL so it can prepare that
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "files/monsoon-offer.wav"), new ShadowMediaPlayer.MediaInfo(500, 0));
        offer.findViewById(R.id.Audio).performClick();
        assertTrue(dialogText().contains("Monsoon Wellness Offer"));

        // Empty text picks the first row of the offer's own image list.
        View image = row(offer.findViewById(R.id.recyclerView), "");
        image.findViewById(R.id.image).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.imageView).isShown());
        image.findViewById(R.id.share).performClick();
        // Sharing an image queues a download of that image.
        assertEquals(base + "files/monsoon-1.png", lastUrl());

        offer.findViewById(R.id.viewDetails).performClick();
        MediaPlayerActivity details = open(next(offers, MediaPlayerActivity.class), MediaPlayerActivity.class);
        // The details screen lists both of the offer's images.
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.imageRecycler)).getAdapter().getItemCount());

        shadowOf(offers).clickMenuItem(R.id.menuPreivousOffer);
        assertEquals(base + "files/previous-offers.html", next(offers, WebviewActivity.class).getStringExtra("Url"));
    }

    @Test
    public void offerSearchRebindsRowsAndCloseReleasesAudio() throws Exception {
        OfferListActivity offers = open(fromMenu("4"), OfferListActivity.class);
        RecyclerView list = offers.findViewById(R.id.stateStoreRecycler);
        // Offers and images without a title, text, audio or picture, as the rows expect them.
        LiteratureListAdapter adapter = new LiteratureListAdapter(offers, items("[{\"Title\":\"Plain\"},{},{\"Title\":\"Monsoon\","
                + "\"ShortDesc\":\"Shaker free.\",\"AudioUrl\":\"" + base + "files/monsoon-offer.wav\",\"imglist\":[{\"URL\":\"u\"}]}]",
                new TypeToken<ArrayList<OfferListResponse.Offer>>() {}));
        // The holder for position 0 is first bound to "Plain", which has no description, so the
        // later rebind shows whether a filtered item refreshes the row.
        LiteratureListAdapter.LiteratureViewHolder first = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(first, 0);
        // Only the third offer contains "monsoon", so one item remains and it moves to position 0.
        assertEquals(1, TestServer.filtered(adapter, "monsoon"));
        // The first position's holder now shows the offer found there.
        adapter.bindViewHolder(first, 0);
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.description).getVisibility());

        // Close while the audio still prepares: the player is let go and never plays.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each new player's shadow in creation order, so index 0 belongs to the first
        // audio tap and index 1 to the second.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "files/monsoon-offer.wav"), new ShadowMediaPlayer.MediaInfo(500, 0));
        // The first tap creates players[0].
        first.itemView.findViewById(R.id.Audio).performClick();
        press("Close");
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        // Close while it plays: the player is let go and the progress ticks stop.
        first.itemView.findViewById(R.id.Audio).performClick();
        // Idling 100 ms lets preparation finish and playback start before the dialog is closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(players.get(1).isReallyPlaying());
        press("Close");
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
        // ZERO means no task is left on the main looper, so no progress update stays queued after
        // Close.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        // "plain" now leaves only the first offer, which has no audio or images, so rebinding the
        // same holder must hide the audio button and empty the image list.
        assertEquals(1, TestServer.filtered(adapter, "plain"));
        adapter.bindViewHolder(first, 0);
        assertEquals(View.GONE, first.itemView.findViewById(R.id.Audio).getVisibility());
        RecyclerView images = first.itemView.findViewById(R.id.recyclerView);
        // Either no adapter or an empty one passes.
        assertTrue(images.getAdapter() == null || images.getAdapter().getItemCount() == 0);

        OfferImageListAdapter pictures = new OfferImageListAdapter(offers, items("[{\"Name\":\"plain\"},{},{\"Name\":\"monsoon-1\",\"URL\":\""
                + base + "files/monsoon-1.png\"}]", new TypeToken<ArrayList<OfferListResponse.OfferImage>>() {}), "FromMainView");
        OfferImageListAdapter.LiteratureViewHolder picture = pictures.createViewHolder(list, 0);
        // Position 0 first holds the "plain" image, which has no URL.
        pictures.bindViewHolder(picture, 0);
        assertEquals(1, TestServer.filtered(pictures, "monsoon"));
        // After filtering, position 0 holds the image with a URL, and the rebound row must show
        // it.
        pictures.bindViewHolder(picture, 0);
        assertEquals(View.VISIBLE, picture.itemView.findViewById(R.id.image).getVisibility());
    }

    @Test
    public void offersOpenedByPushShareImagesAndLinkAllOffers() throws Exception {
        // The push's typeid decides which screen the notification opens, here SubMenuActivityNew.
        SubMenuActivityNew offers = open(fromPush("typeid", "2"), SubMenuActivityNew.class);
        View offer = row(offers.findViewById(R.id.stateStoreRecycler), "Lipstick Shade Week");
        row(offer.findViewById(R.id.recyclerView), "").findViewById(R.id.share).performClick();
        assertEquals(base + "files/shade-week.png", lastUrl());
        // Completing the download lets the pending share go on to the chooser.
        complete(lastId());
        Intent chooser = shadowOf(offers).getNextStartedActivity();
        // The share is typed image/jpeg, matching the .jpg names images are saved under.
        assertEquals("image/jpeg", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        offers.findViewById(R.id.allOffers).performClick();
        assertEquals(base + "files/all-offers.html", next(offers, WebviewActivity.class).getStringExtra("Url"));
    }

    @Test
    public void newsListSearchAndOpenImageOrWebNews() throws Exception {
        SubMenuActivityNew news = open(fromMenu("20"), SubMenuActivityNew.class);
        RecyclerView list = news.findViewById(R.id.stateStoreRecycler);
        // Rows of different kinds open different screens: this one the web viewer with a PDF URL,
        // the next the image viewer.
        row(list, "Annual Plan Booklet").findViewById(R.id.mainCard).performClick();
        assertEquals(base + "files/annual-plan.pdf", next(news, WebviewActivity.class).getStringExtra("Url"));

        row(list, "New Life Center in Pune").findViewById(R.id.mainCard).performClick();
        ImageViewActivity viewer = open(next(news, ImageViewActivity.class), ImageViewActivity.class);
        assertImageShown(viewer);
        assertTrue(StartApp.visibleText(viewer.findViewById(R.id.description)).contains("A new Life Center has opened"));
        // The download button queues the shown image's URL.
        viewer.findViewById(R.id.downloadbtn).performClick();
        assertEquals(base + "files/news-pune.png", lastUrl());

        search(news, "annual");
        // Searching "annual" leaves one row.
        TestServer.await(() -> rows(news) == 1);

        // An item with only a title and a link is found by a search and opens in the web view.
        NewsListAdapter bare = new NewsListAdapter(news, new Gson().fromJson("{'newslist':[{'NewsTitle1':'Other'},"
                + "{'NewsTitle1':'Yoga Day','ImageURL':'" + base + "files/yoga.html'}]}", NewsResponse.class).getNews());
        // Only "Yoga Day" contains "yoga", so the count is 1.
        assertEquals(1, TestServer.filtered(bare, "yoga"));
        NewsListAdapter.NewsViewHolder yoga = bare.createViewHolder(list, 0);
        bare.bindViewHolder(yoga, 0);
        // A page URL in ImageURL opens the web viewer rather than the image viewer.
        yoga.itemView.findViewById(R.id.mainCard).performClick();
        assertEquals(base + "files/yoga.html", next(news, WebviewActivity.class).getStringExtra("Url"));
    }

    @Test
    public void newsDocumentSearchPassesDocumentsWithoutNameOrComments() throws Exception {
        // Built straight from an Intent whose "array" extra holds the JSON list, without the
        // server.
        CurrentOfferDetailsActivity documents = Robolectric.buildActivity(CurrentOfferDetailsActivity.class, new Intent()
                .putExtra("isFrom", "News").putExtra("array", "[{\"Name\":\"Annual Plan\"},{\"Comments\":\"Pune centre\"}]")).setup().get();
        // One item has only Name, the other only Comments. "pune" matches the comments alone,
        // giving 1, and the missing fields must not break filtering.
        assertEquals(1, TestServer.filtered(((RecyclerView) documents.findViewById(R.id.stateStoreRecycler)).getAdapter(), "pune"));
    }

    @Test
    public void notificationInboxOpensDeletesOneAndAll() throws Exception {
        SubMenuActivityNew inbox = open(fromPush("typeid", "0"), SubMenuActivityNew.class);
        RecyclerView list = inbox.findViewById(R.id.stateStoreRecycler);
        row(list, "Monsoon Offer").findViewById(R.id.mainCard).performClick();
        // A notification with an image opens the viewer with that image's URL.
        assertEquals(base + "files/notification-2.png", next(inbox, NotificationViewActivity.class).getStringExtra("Url"));
        // A notification without an image is only marked read.
        row(list, "Welcome").findViewById(R.id.mainCard).performClick();
        assertNull(shadowOf(inbox).getNextStartedActivity());

        // Delete asks first. The test waits until two rows remain after confirming.
        row(list, "Welcome").findViewById(R.id.delete).performClick();
        press("Delete");
        TestServer.await(() -> rows(inbox) == 2);
        // Delete all also asks first, and the empty-state text then shows.
        menu(inbox).performIdentifierAction(R.id.deleteAll, 0);
        press("Delete");
        TestServer.await(() -> inbox.findViewById(R.id.nodatatxt).isShown());

        // A search skips a notification without a message, and a read one shown in a row that held
        // an unread one loses its tint.
        NotificationAdapter mixed = new NotificationAdapter(inbox, new Gson().fromJson(
                "{'Notificationlst':[{'Title':'Welcome'},{'Message':'Monsoon sale','IsRead':'True'}]}", NotificationResponse.class).getNotifications());
        // Position 0 first holds the unread "Welcome" and gets the bg5 tint.
        NotificationAdapter.NotificationViewHolder first = mixed.createViewHolder(list, 0);
        mixed.bindViewHolder(first, 0);
        assertEquals(inbox.getColor(R.color.bg5), ((ColorDrawable) first.itemView.getBackground()).getColor());
        // After "monsoon" filters the list, position 0 holds the read notification, and rebinding
        // must reset the background to white.
        assertEquals(1, TestServer.filtered(mixed, "monsoon"));
        mixed.bindViewHolder(first, 0);
        assertEquals(Color.WHITE, ((ColorDrawable) first.itemView.getBackground()).getColor());
    }

    @Test
    public void eLibraryCategoryBooksOpenInPdfViewer() throws Exception {
        SubMenuActivityNew categories = open(fromMenu("26"), SubMenuActivityNew.class);
        row(categories.findViewById(R.id.stateStoreRecycler), "Health").findViewById(R.id.mainCard).performClick();
        CurrentOfferDetailsActivity books = open(next(categories, CurrentOfferDetailsActivity.class), CurrentOfferDetailsActivity.class);
        // Books open from their details view, not from the card.
        row(books.findViewById(R.id.stateStoreRecycler), "A Guide to Sleep").findViewById(R.id.details).performClick();
        PdfViewActivity viewer = open(next(books, PdfViewActivity.class), PdfViewActivity.class);
        // The viewer fetches the book into its cache (PdfRenderer itself is the device's).
        TestServer.await(() -> viewer.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        // Only .pdf files in the cache count, so one file means the book was fetched into the
        // cache once.
        File[] cached = viewer.getCacheDir().listFiles((dir, name) -> name.endsWith(".pdf"));
        assertEquals(1, cached.length);
        assertTrue(new String(Files.readAllBytes(cached[0].toPath())).startsWith("%PDF"));
    }

    @Test
    public void eLibrarySearchPassesCategoriesAndBooksWithoutNames() throws Exception {
        CurrentOfferDetailsActivity books = Robolectric.buildActivity(CurrentOfferDetailsActivity.class, new Intent()
                .putExtra("isFrom", "E-library").putExtra("array", "[{\"ProductName\":\"A Guide to Sleep\"},{\"Author\":\"N. Iyer\"}]")).setup().get();
        // The query matches only the second book, by its Author field. The first book has no
        // Author at all.
        assertEquals(1, TestServer.filtered(((RecyclerView) books.findViewById(R.id.stateStoreRecycler)).getAdapter(), "iyer"));
        // Of the two categories only the named one matches, giving 1.
        assertEquals(1, TestServer.filtered(new ProductCategoryListAdapter(books, items("[{\"CategoryName\":\"Health\"},{}]",
                new TypeToken<ArrayList<CategoryProductResponse.ProductCategory>>() {}), "E-Library"), "health"));
    }

    @Test
    public void downloadedFilesFoldersFilesOpenShareAndDelete() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // One file in each of two folders under the public Downloads, so the downloaded-files
        // screen lists two folders.
        File pdf = write(new File(downloads, "Pdf File/Plan.pdf"));
        write(new File(downloads, "Modicare Images/Logo.jpg"));
        SubMenuActivityNew folders = open(fromMenu("1002"), SubMenuActivityNew.class);
        assertEquals(2, rows(folders));
        // Filtering the adapter directly and searching through the menu must agree: one folder
        // matches "pdf".
        assertEquals(1, TestServer.filtered(((RecyclerView) folders.findViewById(R.id.stateStoreRecycler)).getAdapter(), "pdf"));
        search(folders, "pdf");
        TestServer.await(() -> rows(folders) == 1);
        // Clearing the search restores both folders.
        search(folders, "");
        TestServer.await(() -> rows(folders) == 2);

        // An image is shared as an image.
        row(folders.findViewById(R.id.stateStoreRecycler), "Modicare Images").findViewById(R.id.llMain).performClick();
        CurrentOfferDetailsActivity images = open(next(folders, CurrentOfferDetailsActivity.class), CurrentOfferDetailsActivity.class);
        RecyclerView imageList = images.findViewById(R.id.stateStoreRecycler);
        TestServer.await(() -> imageList.getAdapter() != null && imageList.getAdapter().getItemCount() == 1);
        // Binds the single image row by hand to reach its share button.
        RecyclerView.ViewHolder logo = imageList.getAdapter().createViewHolder(imageList, imageList.getAdapter().getItemViewType(0));
        imageList.getAdapter().bindViewHolder(logo, 0);
        logo.itemView.findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(images).getNextStartedActivity();
        assertEquals("image/jpeg", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        row(folders.findViewById(R.id.stateStoreRecycler), "Pdf File").findViewById(R.id.llMain).performClick();
        CurrentOfferDetailsActivity files = open(next(folders, CurrentOfferDetailsActivity.class), CurrentOfferDetailsActivity.class);
        View file = row(files.findViewById(R.id.stateStoreRecycler), "Plan.pdf");
        // A local file passes its absolute path, not a URL, as the Url extra.
        file.findViewById(R.id.pdflayout).performClick();
        assertEquals(pdf.getAbsolutePath(), next(files, PdfViewActivity.class).getStringExtra("Url"));
        file.findViewById(R.id.shareImg).performClick();
        // The shared Uri ends with the folder and file names, with spaces escaped.
        assertTrue(shared(files).toString().endsWith("/Pdf%20File/Plan.pdf"));
        file.findViewById(R.id.pdfdelete).performClick();
        press("Delete");
        // Confirming removes the file from disk and its row from the list.
        assertFalse(pdf.exists());
        assertEquals(0, rows(files));
    }

    @Test
    public void downloadFileKeepsHttpsAndEachCompletionShowsOneDialog() throws Exception {
        // Built without extras so downloadFile can be called directly.
        CurrentOfferDetailsActivity host = Robolectric.buildActivity(CurrentOfferDetailsActivity.class).setup().get();
        // Denied first, so downloadFile must ask for storage access instead of queuing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.downloadFile(host, "Plan", "https://files.example.com/plan.pdf", "download");
        String[] asked = shadowOf(host).getLastRequestedPermission().requestedPermissions;
        // Exactly one permission is asked for, so the joined list equals that single name.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, String.join(",", asked));
        host.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.downloadFile(host, "Plan", "https://files.example.com/plan.pdf", "download");
        long plan = lastId();
        assertEquals("https://files.example.com/plan.pdf", lastUrl());
        assertEquals("Downloading...", ShadowToast.getTextOfLatestToast());
        host.downloadFile(host, "Logo", "files.example.com/logo.png", "download");
        assertEquals("http://files.example.com/logo.png", lastUrl());
        // A .png URL saved under the name Logo ends up as Logo.jpg in the images folder.
        assertTrue(shadowOf(downloads().getRequest(lastId())).getDestination().getPath().endsWith("Download/Modicare Images/Logo.jpg"));

        // Counts the dialogs shown so far, then expects exactly one more for each completion, even
        // for two downloads in a row.
        int shown = ShadowDialog.getShownDialogs().size();
        complete(plan);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        complete(lastId());
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
        assertTrue(dialogText().contains("Download Complete"));
        // View Files opens the downloaded-files list.
        press("View Files");
        assertEquals("Downloaded_files", next(host, SubMenuActivityNew.class).getStringExtra("isFrom"));
    }

    @Test
    @Config(shadows = PrintingWebView.class)
    public void webViewerLoadsReloadsWalksBackAndSavesPdf() throws Exception {
        WebviewActivity web = open(fromMenu("30"), WebviewActivity.class);
        WebView view = web.findViewById(R.id.webview);
        ShadowWebView page = Shadow.extract(view);
        String url = base + "files/business-plan.html";
        // The menu entry's page loads when the screen opens.
        assertEquals(url, page.getLastLoadedUrl());
        // The user follows a link; the WebView loads it and records both pages.
        view.loadUrl(base + "files/training.html");
        // The shadow does not record history on its own, so both entries are pushed by hand.
        page.pushEntryToHistory(url);
        page.pushEntryToHistory(base + "files/training.html");
        menu(web).performIdentifierAction(R.id.sync, 0);
        // Reload goes back to the entry's first URL, not to the last page loaded.
        assertEquals(url, page.getLastLoadedUrl());

        menu(web).performIdentifierAction(R.id.downlaod, 0);
        // Saving prints the page through PrintingWebView's adapter into the app's file folder.
        // Exactly one file appears, it starts with %PDF, and it is then offered for sharing.
        File[] saved = BaseActivity.getFileFolder().listFiles();
        assertEquals(1, saved.length);
        assertTrue(new String(Files.readAllBytes(saved[0].toPath())).startsWith("%PDF"));
        assertTrue(shared(web).toString().endsWith(saved[0].getName()));
        // A storage request that was interrupted answers with nothing.
        web.onRequestPermissionsResult(0, new String[0], new int[0]);

        web.onBackPressed();
        // With an earlier entry in history, back steps the WebView back once and keeps the
        // activity open.
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.onBackPressed();
        // The second back finishes the activity, so the first one used up the only earlier entry.
        assertTrue(web.isFinishing());
    }

    @Test
    public void notificationViewerShowsSharesAndLeavesWithoutAd() throws Exception {
        // typeid with title, description and image extras opens the notification viewer directly.
        NotificationViewActivity viewer = open(fromPush("typeid", "100", "title", "Monsoon Offer",
                "description", "Buy two, get a shaker free.", "image", base + "files/notification-2.png"), NotificationViewActivity.class);
        assertImageShown(viewer);
        String text = StartApp.visibleText(viewer.findViewById(android.R.id.content));
        assertTrue(text, text.contains("Monsoon Offer") && text.contains("Buy two, get a shaker free."));
        viewer.findViewById(R.id.shareAll).performClick();
        assertEquals(base + "files/notification-2.png", lastUrl());
        // Sharing names the saved image after the title, as a .jpg in the images folder.
        assertTrue(shadowOf(downloads().getRequest(lastId())).getDestination().getPath().endsWith("Modicare Images/Monsoon Offer.jpg"));

        // Download without a network only says so.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // No active network makes the connectivity check fail.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        viewer.findViewById(R.id.downloadbtn).performClick();
        assertEquals("Please check your internet connectivity and try again.", ShadowToast.getTextOfLatestToast());

        viewer.onBackPressed();
        // Back opens the dashboard and finishes the viewer.
        next(viewer, DashBoardActivity.class);
        assertTrue(viewer.isFinishing());

        // Opened without extras, back still leaves when the saved flag asks for an ad.
        AppPreferences.setIsShowNotificationAd(viewer, "1");
        // Opened with no extras, so the viewer must cope with a missing title, text and image.
        NotificationViewActivity bare = Robolectric.buildActivity(NotificationViewActivity.class).setup().get();
        bare.onBackPressed();
        assertTrue(bare.isFinishing());
    }
}
