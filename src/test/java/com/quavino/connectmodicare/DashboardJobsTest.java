/*
 * Robolectric tests that drive the dashboard screen, its drawer, its sub-menu screen, the
 * push-message service and the back and exit flow against a test server started once for the
 * class. Each test builds a fresh dashboard through open(), which hands the controller to
 * TestServer.setup and polls until the icon grid has items, so assertions run only after the
 * server reply or the cached menu has been applied. All tests share the app's
 * "connectmodicare.pref" preferences, the secure device id set before each test, and Robolectric's
 * records of dialogs, toasts, notifications and started activities. Helpers lay views out at a
 * fixed size, search view trees for a text, pick a shown dialog by a child id and switch the
 * shadow network on or off.
 */
package com.quavino.connectmodicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.quavino.connectmodicare.activity.ContactUsActivity;
import com.quavino.connectmodicare.activity.CurrentOfferDetailsActivity;
import com.quavino.connectmodicare.activity.DashBoardActivity;
import com.quavino.connectmodicare.activity.FacebookAdActivity;
import com.quavino.connectmodicare.activity.WebviewActivity;
import com.quavino.connectmodicare.adapter.SubmenuListAdapter;
import com.quavino.connectmodicare.model.AppConfigResponse.IconMenu;
import com.quavino.connectmodicare.preferences.AppPreferences;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Dashboard jobs: home menu, menu router, server notices, ads, language, push, exit. */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {
    /**
     * The Robolectric application behind every helper; its shadowed system services let tests set
     * connectivity and read the clipboard and posted notifications.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        // Runs once before any test; the ad test later calls TestServer.start() again and uses its
        // return value as the base of a page URL.
        TestServer.start();
    }

    @Before
    public void device() {
        // Fixes ANDROID_ID to a known value before each test, so the version long-press test can
        // compare the clipboard text with "dashboard-device".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dashboard-device");
    }

    private SharedPreferences prefs() {
        // The preferences file the app itself uses; tests seed the push token through it and read
        // back ad ids, the disclaimer flag and the chosen language by their AppPreferences keys.
        return app.getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
    }

    /** Opens the dashboard as the launcher does and waits until its icon grid is filled. */
    private ActivityController<DashBoardActivity> open() {
        ActivityController<DashBoardActivity> controller = Robolectric.buildActivity(DashBoardActivity.class,
                new Intent(app, DashBoardActivity.class));
        TestServer.setup(controller);
        RecyclerView grid = controller.get().findViewById(R.id.menu_view);
        // The grid is filled asynchronously, so the helper polls until the adapter exists and
        // holds at least one item; returning earlier would make item counts read zero or fail on a
        // null adapter.
        TestServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        return controller;
    }

    private DashBoardActivity dashboard() {
        // Each call builds a new activity, so two calls give two dashboards that share the same
        // preferences and cached menu.
        return open().get();
    }

    private static <T extends View> T laidOut(T view) {
        // Width exactly 1080 and height at most 4000 give a RecyclerView a real size, so it
        // creates and binds child views; unlaid-out, getChildCount stays 0 and no row text can be
        // read.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, 4000);
        return view;
    }

    /** The first view under root that shows exactly this text. */
    private static View withText(View root, String text) {
        // Pre-order search: a view is tested before its children, and children left to right, so
        // the first match in tree order wins; contentEquals also matches styled or builder text,
        // and null comes back when nothing matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown dialog holding a view with this id. */
    private static Dialog dialogWith(int id) {
        // Dialogs stay in Robolectric's shown list after they are dismissed, so isShowing filters
        // out closed ones; a null result lets tests assert that a dialog did not appear.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    private void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // true installs a connected Wi-Fi network info; false clears the active network, so the
        // app finds no connection at all.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void homeMenuComesFromServerIsCachedAndRefreshes() throws Exception {
        // The first dashboard of the test loads the menu from the server and stores it for the
        // later offline start.
        DashBoardActivity first = dashboard();
        RecyclerView grid = first.findViewById(R.id.menu_view);
        RecyclerView strip = first.findViewById(R.id.headerviewrecycler);
        ListView drawer = first.findViewById(R.id.navigationmenu);
        // seed: 14 items on the dashboard, 3 announcements, 19 in the drawer (+ its header row)
        assertEquals(14, grid.getAdapter().getItemCount());
        assertEquals(3, strip.getAdapter().getItemCount());
        // 20 rows: the 19 drawer items plus the header row at position 0.
        assertEquals(20, drawer.getAdapter().getCount());
        assertTrue(StartApp.visibleText(laidOut(grid)).contains("Price List"));
        // no push token stored: no server notices
        assertEquals("", ((TextView) first.findViewById(R.id.marqueeText)).getText().toString());

        // the next start shows the stored menu, even offline
        online(false);
        // Built while offline, this dashboard can only pass open(), which waits for a non-empty
        // grid, if it reads the menu the first one stored.
        DashBoardActivity second = dashboard();
        RecyclerView grid2 = second.findViewById(R.id.menu_view);
        assertEquals(14, grid2.getAdapter().getItemCount());

        online(true);
        RecyclerView.Adapter<?> before = grid2.getAdapter();
        SwipeRefreshLayout swipe = second.findViewById(R.id.swiperefreshLayout);
        // SwipeRefreshLayout has no public getter for its listener, so the private mListener field
        // is read by reflection and onRefresh is called directly, as a pull gesture would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The refresh installs a new adapter object, so a change of identity marks completion;
        // after it the count is still 14 and the spinner is off.
        TestServer.await(() -> grid2.getAdapter() != before);
        assertEquals(14, grid2.getAdapter().getItemCount());
        assertFalse(swipe.isRefreshing());

        // a second refresh while the first still waits to sort the menu: each item shows once
        Semaphore busy = new Semaphore(0);
        // Occupies AsyncTask's serial executor with a task that waits on a zero-permit semaphore,
        // so the menu work queued by both populateMenu calls cannot start until release and the
        // two refreshes overlap.
        AsyncTask.SERIAL_EXECUTOR.execute(busy::acquireUninterruptibly);
        second.populateMenu();
        second.populateMenu();
        busy.release();
        AtomicBoolean sorted = new AtomicBoolean();
        // The serial executor runs tasks one at a time in submission order, so this marker runs
        // only after the menu work queued before it, and awaiting it waits for both refreshes.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> sorted.set(true));
        TestServer.await(sorted::get);
        // Counts of 14 and 20 again show that the overlapping refreshes did not add any item
        // twice.
        assertEquals(14, grid2.getAdapter().getItemCount());
        assertEquals(20, ((ListView) second.findViewById(R.id.navigationmenu)).getAdapter().getCount());
    }

    @Test
    public void drawerRoutesEveryMenuItemAndSubMenuRowsOpenTheirScreens() {
        // Storage is granted, so caching the icons asks for nothing.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DashBoardActivity dashboard = dashboard();
        // A second screen opened after the dashboard; drawer taps must finish it while the
        // dashboard stays open.
        ContactUsActivity openScreen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        ListView drawer = dashboard.findViewById(R.id.navigationmenu);
        // MenuId -> screen and its "isFrom" extra
        Map<String, String[]> routes = new HashMap<>();
        routes.put("1", new String[] {"ProductListActivity", "productList"});
        routes.put("14", new String[] {"ProductListActivity", "DigitalChallan"});
        routes.put("11", new String[] {"ProductCatalogListActivity", "Product Catalog"});
        routes.put("4", new String[] {"OfferListActivity", "Offers"});
        routes.put("1001", new String[] {"OfferListActivity", "Offers"});
        routes.put("2", new String[] {"MyTeamLoginActivity", null});
        routes.put("3", new String[] {"StateStoreListActivity", "statelist"});
        routes.put("7", new String[] {"SeminarListTabActivity", "Seminar"});
        routes.put("8", new String[] {"SubMenuActivityNew", "Literatues"});
        routes.put("20", new String[] {"SubMenuActivityNew", "News"});
        routes.put("1000", new String[] {"SubMenuActivityNew", "News"});
        routes.put("26", new String[] {"SubMenuActivityNew", "E-Library"});
        routes.put("15", new String[] {"ProductBarcodeUpdateActivity", null});
        routes.put("1002", new String[] {"SubMenuActivityNew", "Downloaded_files"});
        routes.put("17", new String[] {"ContactUsActivity", "Queryfeedback"});
        routes.put("30", new String[] {"WebviewActivity", null});
        routes.put("31", new String[] {"CurrentOfferDetailsActivity", "SubMenu"});
        Intent subMenu = null;
        int tapped = 0;
        // Row 0 is the drawer header, so items start at row 1, and the id passed to the click is
        // the row minus one.
        for (int row = 1; row < drawer.getAdapter().getCount(); row++) {
            IconMenu item = (IconMenu) drawer.getAdapter().getItem(row);
            drawer.performItemClick(null, row, row - 1);
            // getNextStartedActivity removes the intent it returns, so each check sees only what
            // this tap started, and null means nothing was started.
            Intent next = shadowOf(dashboard).getNextStartedActivity();
            String id = item.getMenuId();
            // Id 23 opens a rating dialog whose view tree must hold the text "Rate Us.".
            if (id.equals("23")) {
                assertNull("rate opens a dialog, not the last screen again", next);
                assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Rate Us."));
            } else if (id.equals("19")) {
                // Id 19 shares: the started intent is a chooser wrapping an ACTION_SEND intent.
                assertEquals(Intent.ACTION_CHOOSER, next.getAction());
                assertEquals(Intent.ACTION_SEND, next.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
            } else {
                String[] route = routes.get(id);
                // Any other drawer id must be in the route map; an unmapped id leaves route null
                // and fails the test here.
                assertEquals(id, "com.quavino.connectmodicare.activity." + route[0], next.getComponent().getClassName());
                assertEquals(id, route[1], next.getStringExtra("isFrom"));
                assertEquals(id, item.getStringName(), next.getStringExtra("Title"));
                // Every routed screen gets "facebook_ad_value" set to "0" in these tests.
                assertEquals(id, "0", next.getStringExtra("facebook_ad_value"));
                tapped++;
                if (id.equals("30")) {
                    assertEquals(item.getUrl(), next.getStringExtra("Url"));
                } else if (id.equals("31")) {
                    // Kept so the sub-menu screen can be opened later with the exact intent the
                    // router built.
                    subMenu = next;
                }
            }
        }
        // Counting routed taps against the map size checks that the drawer yields as many routed
        // rows as there are routes.
        assertEquals(routes.size(), tapped);
        // the drawer closed the other open screens, not the dashboard
        assertTrue(openScreen.isFinishing());
        assertFalse(dashboard.isFinishing());
        // Notes (2003) is kept off the drawer; the router still opens it
        dashboard.openMenuItem(dashboard, "2003", "Notes", "True", "", "0", "0", (IconMenu) drawer.getAdapter().getItem(1));
        assertEquals("com.quavino.connectmodicare.activity.NotesActivity",
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        // Opens the sub-menu screen with the id 31 intent; after layout it shows three rows,
        // opening a web page, notes and the scanner in that order.
        CurrentOfferDetailsActivity tools = TestServer.setup(Robolectric.buildActivity(CurrentOfferDetailsActivity.class, subMenu));
        RecyclerView rows = laidOut((RecyclerView) tools.findViewById(R.id.stateStoreRecycler));
        String[] opens = {"WebviewActivity", "NotesActivity", "ScannerActivity"};
        assertEquals(opens.length, rows.getChildCount());
        for (int i = 0; i < opens.length; i++) {
            // Clicks the card of each row, not the row view, since the card carries the click
            // handler checked here.
            rows.getChildAt(i).findViewById(R.id.mainCard).performClick();
            Intent next = shadowOf(tools).getNextStartedActivity();
            assertEquals("com.quavino.connectmodicare.activity." + opens[i], next.getComponent().getClassName());
        }
        // A search over the rows passes over an entry without a name.
        IconMenu unnamed = new Gson().fromJson("{'submenulist':[{},{'StringName':'Notes'}]}", IconMenu.class);
        assertEquals(1, TestServer.filtered(new SubmenuListAdapter(tools, unnamed.getSubMenuList()), "note"));
    }

    @Test
    public void serverNoticesComeOnceThePushTokenIsStored() {
        // commit writes synchronously, so the token is stored before the dashboard reads it and
        // asks for server notices.
        prefs().edit().putString(AppPreferences.fcmId, "dashboard-token").commit();
        // Sets the installed version name in the shadow package info to 0.9 before the dashboard
        // starts; the update dialog checked below comes with this setting.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        ActivityController<DashBoardActivity> controller = open();
        DashBoardActivity dashboard = controller.get();
        TextView marquee = dashboard.findViewById(R.id.marqueeText);
        // The marquee is set after the notices arrive, so the test waits for any text before
        // comparing it.
        TestServer.await(() -> marquee.getText().length() > 0);
        assertEquals("New offers every month - check the Offers section.", marquee.getText().toString());

        Dialog message = dialogWith(R.id.commanMsg);
        assertTrue(((TextView) message.findViewById(R.id.commanMsg)).getText().toString().contains("Stores stay closed"));
        Dialog update = dialogWith(R.id.updateNow);
        assertTrue(((TextView) update.findViewById(R.id.description)).getText().toString().contains("A new version"));
        update.findViewById(R.id.updateNow).performClick();
        // The update button starts an intent whose data is the update page on the test server.
        assertTrue(shadowOf(dashboard).getNextStartedActivity().getDataString().endsWith("/files/update.html"));
        // no app on the device opens the link: the user is told, the app stays
        shadowOf(app).checkActivities(true);
        update.findViewById(R.id.updateNow).performClick();
        shadowOf(app).checkActivities(false);
        assertEquals("Please try again after sometime.", ShadowToast.getTextOfLatestToast());

        // badge: the bell with the server's unread count, also after a return to the screen
        controller.pause().resume();
        Toolbar toolbar = dashboard.findViewById(R.id.toolbar1);
        // The menu icon is a layered drawable whose first layer is the bell resource; the count is
        // drawn over it.
        LayerDrawable bell = (LayerDrawable) toolbar.getMenu().findItem(R.id.notification_action).getIcon();
        assertEquals(R.drawable.notification_icon, shadowOf(bell.getDrawable(0)).getCreatedFromResId());
        // Draws the icon into a 96 by 96 bitmap; the legacy canvas shadow records drawText calls,
        // and the first recorded text must be the unread count "3".
        Canvas canvas = new Canvas(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
        bell.setBounds(0, 0, 96, 96);
        bell.draw(canvas);
        assertEquals("3", ((ShadowLegacyCanvas) shadowOf(canvas)).getDrawnTextEvent(0).text);

        Dialog disclaimer = dialogWith(R.id.disclaimer);
        ((CheckBox) disclaimer.findViewById(R.id.checkbox)).setChecked(true);
        disclaimer.findViewById(R.id.gotit).performClick();
        // Ticking the checkbox and pressing got it stores "0" under the disclaimer key.
        assertEquals("0", prefs().getString(AppPreferences.isDisclaimer, ""));
        // A new dashboard; waiting for the marquee ensures notices were fetched before checking
        // that the disclaimer stays hidden.
        TextView marquee2 = dashboard().findViewById(R.id.marqueeText);
        TestServer.await(() -> marquee2.getText().length() > 0);
        assertNull("got it is remembered", dialogWith(R.id.disclaimer));
    }

    @Test
    public void adIdsAreStoredAndAdWaitsGoOnWithoutAnAd() {
        DashBoardActivity dashboard = dashboard();
        // Ad ids arrive asynchronously; once the Facebook interstitial id is stored the other ids
        // are checked too.
        TestServer.await(() -> !prefs().getString(AppPreferences.facebookInterstitial, "").isEmpty());
        assertEquals("ca-app-pub-3940256099942544/6300978111", prefs().getString(AppPreferences.googleBanner, ""));
        assertEquals("IMG_16_9_APP_INSTALL#000000000000003", prefs().getString(AppPreferences.facebookBannerPriceList, ""));
        ViewGroup banner = dashboard.findViewById(R.id.banner_container);
        // The banner container's first child is a Facebook AdView, so the stored Facebook banner
        // is what is shown.
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);

        // back from a screen opened by a push waits on an interstitial: no ad flag, then the
        // Facebook stand-in's "no fill", both go on to the dashboard
        for (String facebookFlag : new String[] {"", "1"}) {
            // Runs once with no ad flag and once with "1", so both the skip path and the failed-ad
            // path are covered.
            prefs().edit().putString(AppPreferences.showFacebookAd, facebookFlag).commit();
            // The "isFromNotification" extra marks the page as opened from a push, which makes
            // back go to the dashboard instead of just closing.
            Intent push = new Intent(app, WebviewActivity.class).putExtra("Url", TestServer.start() + "files/training.html")
                    .putExtra("isFromNotification", "1");
            WebviewActivity page = TestServer.setup(Robolectric.buildActivity(WebviewActivity.class, push));
            page.onBackPressed();
            // Lets posted ad callbacks and delayed steps run before the next started activity is
            // read.
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(page).getNextStartedActivity();
            // The flag is the failure message, so a failure shows which pass broke.
            assertEquals(facebookFlag, DashBoardActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void facebookAdScreenTakesTheNoAdPath() {
        // a screen closed before its ads answer hears nothing more from them
        Robolectric.buildActivity(FacebookAdActivity.class).create().destroy();
        // Creating then destroying before the main looper runs checks that pending ad results show
        // no toast.
        ShadowLooper.idleMainLooper();
        assertEquals(0, ShadowToast.shownToastCount());
        // A full setup lets both the interstitial and the banner fail, each reporting "No fill" in
        // its own toast.
        Robolectric.buildActivity(FacebookAdActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast("Interstitial ad failed to load: No fill"));
        assertTrue(ShadowToast.showedToast("Error: No fill"));
    }

    @Test
    public void languageSheetReloadsTheMenuInTheChosenLanguage() {
        DashBoardActivity dashboard = dashboard();
        Toolbar toolbar = dashboard.findViewById(R.id.toolbar1);
        assertTrue(toolbar.getMenu().findItem(R.id.language).isVisible());
        // Triggers the language item as a toolbar tap would, which opens the sheet dialog.
        toolbar.getMenu().performIdentifierAction(R.id.language, 0);
        Dialog sheet = dialogWith(R.id.languageRecycler);
        RecyclerView languages = laidOut((RecyclerView) sheet.findViewById(R.id.languageRecycler));
        assertEquals("English\nहिन्दी\n", StartApp.visibleText(languages));
        // Picks the second language; the sheet closes, the grid reloads with the Hindi menu, and
        // "2" is stored as the language.
        languages.getChildAt(1).findViewById(R.id.llMain).performClick();
        assertFalse(sheet.isShowing());
        RecyclerView grid = dashboard.findViewById(R.id.menu_view);
        TestServer.await(() -> StartApp.visibleText(laidOut(grid)).contains("मूल्य सूची"));
        assertEquals("2", prefs().getString(AppPreferences.language, ""));
    }

    @Test
    public void pushMessageOfEachTypeOpensTheScreenItNames() {
        // One service instance handles every message in the loop, so state left by one message can
        // reach the next.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // typeid -> screen (or action), and the extra that screen reads
        String[][] types = {
                {"0", "SubMenuActivityNew", "isFrom", "NotificationList"},
                {"1", "SubMenuActivityNew", "isFrom", "News"},
                {"2", "SubMenuActivityNew", "isFrom", "Offers"},
                {"3", "ProductListActivity", "isFrom", "productList"},
                {"4", Intent.ACTION_VIEW, null, null},
                {"5", "WebviewActivity", "Url", "https://example.com/page"},
                {"6", "SeminarListTabActivity", "isFrom", "Seminar"},
                {"7", "SeminarListTabActivity", "isUpdate", "1"},
                {"8", "PdfViewActivity", "Url", "https://example.com/page"},
                {"100", "NotificationViewActivity", "desc", "Details"},
                {"9", "DashBoardActivity", "isFromNotification", "1"}};
        for (String[] type : types) {
            // Clearing first lets each message be checked by asserting exactly one posted
            // notification.
            manager.cancelAll();
            Map<String, String> data = new HashMap<>();
            data.put("typeid", type[0]);
            data.put("header", "Header " + type[0]);
            data.put("message", "Message");
            data.put("url", "https://example.com/page");
            data.put("title", "Title");
            data.put("description", "Details");
            service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build());
            List<Notification> posted = shadowOf(manager).getAllNotifications();
            assertEquals(type[0], 1, posted.size());
            Notification notification = posted.get(0);
            assertEquals("Header " + type[0], shadowOf(notification).getContentTitle().toString());
            // The saved intent inside the notification's PendingIntent shows which screen a tap
            // would open.
            Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
            // A null extra name marks the view-action type, checked by action and a store URL
            // instead of a component.
            if (type[2] == null) {
                assertEquals(type[1], opens.getAction());
                assertTrue(opens.getDataString().startsWith("https://play.google.com/store/apps/details"));
            } else {
                assertEquals(type[0], "com.quavino.connectmodicare.activity." + type[1], opens.getComponent().getClassName());
                assertEquals(type[0], type[3], opens.getStringExtra(type[2]));
            }
        }
        // a later message without a header shows none, not the header of the message before it
        manager.cancelAll();
        Map<String, String> plain = new HashMap<>();
        plain.put("message", "Message");
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(plain).build());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // String.valueOf turns a null title into "null", so this passes only for an empty title,
        // not a missing one.
        assertEquals("", String.valueOf(shadowOf(notification).getContentTitle()));
    }

    @Test
    public void backAsksBeforeExitAndVersionLongPressCopiesDeviceId() {
        DashBoardActivity dashboard = dashboard();
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        // Opening without animation makes the drawer open at once, so the first back press meets
        // an open drawer.
        drawer.openDrawer(GravityCompat.START, false);
        dashboard.onBackPressed();
        // One second of main-looper time lets the closing animation run; computeScroll then
        // advances the drawer as a drawn frame would.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        drawer.computeScroll(); // the frame a device draws as the drawer slides shut
        ShadowLooper.idleMainLooper();
        assertFalse("back first closes an open drawer", drawer.isDrawerOpen(GravityCompat.START));
        assertNull(dialogWith(R.id.textView_message));

        // With the drawer closed, back shows the exit dialog and leaves the activity running until
        // Yes is pressed.
        dashboard.onBackPressed();
        Dialog exit = dialogWith(R.id.textView_message);
        assertEquals("Are you sure you want to exit?", ((TextView) exit.findViewById(R.id.textView_message)).getText().toString());
        assertFalse(dashboard.isFinishing());
        withText(exit.getWindow().getDecorView(), "Yes").performClick();
        assertTrue(dashboard.isFinishing());

        // A long press on the version text copies the device id set in device() and confirms it
        // with a toast.
        dashboard.findViewById(R.id.txtVersion).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("dashboard-device", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Device Id Copied", ShadowToast.getTextOfLatestToast());
    }
}
