/*
 * Drives the product screens through Robolectric, opening each from a menu entry with
 * TestServer.fromMenu, following every click to the screen it starts with TestServer.next, and
 * checking what the user would read. The tests cover the price list, prepare order with its cart,
 * shades, the catalogue and barcode updates. The list helpers measure and lay out a RecyclerView
 * by hand so that row text can be read and a row picked by the words it contains. Dialogs and
 * toasts are read from Robolectric's record of the latest one shown, so each check must follow the
 * action that opened the dialog or raised the toast. The one test that changes the default Locale
 * puts it back in a finally block.
 */
package com.quavino.connectmodicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.quavino.connectmodicare.TestServer.fromMenu;
import static com.quavino.connectmodicare.TestServer.next;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.quavino.connectmodicare.activity.AddedProductListActivity;
import com.quavino.connectmodicare.activity.ProductBarcodeUpdateActivity;
import com.quavino.connectmodicare.activity.ProductCatalogDetailsListActivity;
import com.quavino.connectmodicare.activity.ProductCatalogListActivity;
import com.quavino.connectmodicare.activity.ProductListActivity;
import com.quavino.connectmodicare.activity.ProductShadeActivity;
import com.quavino.connectmodicare.activity.ScannerActivity;
import com.quavino.connectmodicare.activity.WebviewActivity;
import com.quavino.connectmodicare.adapter.ProductAdapter;
import com.quavino.connectmodicare.adapter.ProductCatalogAdapter;
import com.quavino.connectmodicare.adapter.ProductListAdapter;
import com.quavino.connectmodicare.cart.CartDatabaseHelper;
import com.quavino.connectmodicare.fragments.ProductBarcodeListFragment;
import com.quavino.connectmodicare.fragments.ProductBarcodeUpdateFragment;
import com.quavino.connectmodicare.model.CategoryProductResponse;
import com.quavino.connectmodicare.model.ProductListResponse;
import com.quavino.connectmodicare.model.SimpleItem;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Price list, prepare order, shades, catalogue and barcodes, each opened from the menu. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
    /**
     * Runs once before any test in the class, so every test shares whatever TestServer.start sets
     * up.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * Checks that the intent names the expected screen before building it, so a wrong target fails
     * with both class names. Robolectric's setup() then takes the activity through create, start
     * and resume.
     */
    private static <T extends Activity> ActivityController<T> start(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static String text(View view) {
        // Runs of spaces, tabs and line breaks collapse to one space and the ends are trimmed, so
        // expected strings need not match the layout's line breaks.
        return StartApp.visibleText(view).replaceAll("\\s+", " ").trim();
    }

    /** Lays a list out tall enough for every row and returns the rows' visible text. */
    private static String rows(RecyclerView list) {
        // An exact 1080 by 20000 pixel box leaves room for every row of these short lists, so
        // getChildCount counts all rows and not just those a screen would show. Each row's text is
        // followed by " | ", so three shades read "CC301-R | CC301-C | CC301-N | ", and a row with
        // no text adds just " | ".
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(text(list.getChildAt(i))).append(" | ");
        }
        return rows.toString();
    }

    /** A view of the list row whose text contains the given words. */
    private static View inRow(RecyclerView list, String words, int id) {
        // Calling rows first lays the list out, so the children exist, and keeps the full text for
        // the failure message. The first row whose text contains the words wins, so a code that is
        // part of a longer one could match an earlier row.
        String all = rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(words)) {
                return list.getChildAt(i).findViewById(id);
            }
        }
        throw new AssertionError("no row with " + words + " in " + all);
    }

    private static AlertDialog dialog() {
        // The cast fails if the most recently shown dialog is not an androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the open quantity or barcode dialog and presses its first button. */
    private static void enter(String typed) {
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(typed);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted by the click, so the caller's next check sees the updated list, totals
        // or toast.
        ShadowLooper.idleMainLooper();
    }

    private static ActivityController<ProductListActivity> priceList(String menuId, String title) {
        // Write access to storage is granted before the screen starts. The controller is returned
        // so that callers can pause and resume the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<ProductListActivity> screen = start(fromMenu(menuId, title), ProductListActivity.class);
        RecyclerView list = screen.get().findViewById(R.id.productListView);
        // first run: the list waits for the image preload to be queued
        TestServer.await(() -> !screen.get().isFirstTime() && list.getAdapter() != null);
        return screen;
    }

    @Test
    public void priceListIsFetchedCachedSearchedByTextAndVoiceAndOpensDetails() {
        Application app = RuntimeEnvironment.getApplication();
        // Microphone access is granted before the screen is created, so the voice button can start
        // a recogniser.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ProductListActivity screen = priceList("1", "Price List").get();
        RecyclerView list = screen.findViewById(R.id.productListView);
        // A row reads as code and name, then MRP and DP joined by " || ".
        assertTrue(rows(list), rows(list).contains("WL101 - Protein Powder 200g MRP : 850 || DP : 680"));
        // The fetched list is kept as JSON, and the product code appears in it.
        assertTrue(screen.getSavedProductList().contains("WL101"));
        DownloadManager downloads = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
        // One download request is queued for each listed product.
        assertEquals(list.getAdapter().getItemCount(), shadowOf(downloads).getRequestCount());

        EditText search = screen.findViewById(R.id.text);
        search.setText("shampoo");
        // The filter runs from posted work, so the looper is idled before the count is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());

        // voice: the microphone button is held, and the recogniser hands its result to the listener
        long now = SystemClock.uptimeMillis();
        screen.findViewById(R.id.Audio).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        screen.findViewById(R.id.Audio).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // The recogniser's result is a Bundle whose RESULTS_RECOGNITION list holds "protein".
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("protein")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        ShadowLooper.idleMainLooper();
        // The heard word is written into the search field, and that filters the list down to one
        // product again.
        assertEquals("protein", search.getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());

        // The details button of a plain product opens a web page named after its product code.
        inRow(list, "WL101", R.id.viewDetail).performClick();
        assertTrue(next(screen, WebviewActivity.class).getStringExtra("Url").endsWith("/files/product-WL101.html"));

        // a product sent without name or prices heads the list; a search moves a priced one into its row
        List<ProductListResponse.Product> items = new Gson().fromJson(screen.getSavedProductList(), ProductListResponse.class).getProducts();
        // Only the code is set, so this row shows no text, and rows begins with " | " before
        // WL101.
        items.add(0, new Gson().fromJson("{\"ProductCode\":\"WL100\"}", ProductListResponse.Product.class));
        ProductListAdapter adapter = new ProductListAdapter(screen, items, "productList");
        list.setAdapter(adapter);
        assertTrue(rows(list), rows(list).startsWith(" | WL101 - Protein Powder 200g MRP"));
        TestServer.filtered(adapter, "shampoo");
        assertTrue(rows(list), rows(list).startsWith("PC201 - Herbal Shampoo MRP : 240 || DP : 192"));
    }

    @Test
    public void prepareOrderAddsAndChangesQuantitiesAndTheCartScreenEditsAndRemoves() {
        // Menu entry 14 opens the same list screen in its ordering mode, where each row's info
        // button asks for a quantity.
        ActivityController<ProductListActivity> order = priceList("14", "Prepare Order");
        ProductListActivity screen = order.get();
        RecyclerView list = screen.findViewById(R.id.productListView);
        TextView badge = screen.findViewById(R.id.count), totals = screen.findViewById(R.id.details);
        inRow(list, "WL101", R.id.info).performClick();
        enter("2");
        inRow(list, "PC201", R.id.info).performClick();
        // Pressing OK without typing adds PC201 with quantity 1, so Qty is 2 + 1 = 3. MRP is 850 ×
        // 2 + 240 = 1940 and DP is 680 × 2 + 192 = 1552. The badge counts distinct items, not
        // units.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2", badge.getText().toString());
        assertEquals("Items : 2 | Qty : 3 | Total MRP : 1940 | Total DP : 1552 | Total BV : 680 | Total PV : 68", text(totals));

        // Reopening the dialog for a product already in the cart shows its current quantity.
        inRow(list, "WL101", R.id.info).performClick();
        EditText field = dialog().findViewById(R.id.editText);
        assertEquals("2", field.getText().toString());
        field.setText("");
        assertEquals("1", field.getText().toString()); // an emptied quantity goes back to 1
        enter("3");
        assertEquals("Quantity Updated", ShadowToast.getTextOfLatestToast());
        // Raising WL101 from 2 to 3 adds 850 MRP and 680 DP. The BV and PV change from 680 to 980
        // and 68 to 98, which gives 300 BV and 30 PV per WL101 unit, leaving 80 and 8 for PC201.
        assertEquals("Items : 2 | Qty : 4 | Total MRP : 2790 | Total DP : 2232 | Total BV : 980 | Total PV : 98", text(totals));

        screen.findViewById(R.id.cartFrame).performClick();
        AddedProductListActivity cart = start(next(screen, AddedProductListActivity.class), AddedProductListActivity.class).get();
        RecyclerView lines = cart.findViewById(R.id.addedProductList);
        TextView cartTotals = cart.findViewById(R.id.details);
        // The cart screen shows the same totals line as the list it was opened from.
        assertEquals(text(totals), text(cartTotals));
        inRow(lines, "PC201", R.id.Save).performClick();
        enter("4");
        // A line's amounts are unit values times quantity: 240 × 4 = 960, 192 × 4 = 768, 80 × 4 =
        // 320 and 8 × 4 = 32.
        assertTrue(rows(lines), rows(lines).contains("Total Amt. : 960.0 || DP : 768.0 || BV : 320.0 || PV : 32.0"));
        assertEquals("Items : 2 | Qty : 7 | Total MRP : 3510 | Total DP : 2808 | Total BV : 1220 | Total PV : 122", text(cartTotals));
        inRow(lines, "PC201", R.id.Delete).performClick();
        // The delete confirmation uses a custom button_positive view rather than the AlertDialog's
        // own button.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, lines.getAdapter().getItemCount());
        // Removing PC201 leaves only WL101 at quantity 3: 850 × 3 = 2550 MRP, 680 × 3 = 2040 DP,
        // 300 × 3 = 900 BV and 30 × 3 = 90 PV.
        assertEquals("Items : 1 | Qty : 3 | Total MRP : 2550 | Total DP : 2040 | Total BV : 900 | Total PV : 90", text(cartTotals));

        // Pausing and resuming the list screen makes it reread the cart changed on the other
        // screen, so its badge drops to 1.
        order.pause().resume();
        assertEquals("1", badge.getText().toString());
        assertEquals(text(cartTotals), text(totals));

        // a product with fractional prices, totalled where a comma is the decimal separator
        Locale locale = Locale.getDefault();
        // The German default uses a comma as the decimal separator. The expected text still uses
        // dots, so the totals must not be formatted with the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            // The product goes straight into the cart database, so the newly opened list finds it
            // already in the cart.
            new CartDatabaseHelper(screen).addProduct(new SimpleItem("199", "Green Tea", "WL199", "99.25", "INR", "79.5",
                    "10.333", "3", "1 box", "", "", "2", "", "Green Tea"));
            ProductListActivity again = priceList("14", "Prepare Order").get();
            // Green Tea adds two units to WL101's three: 2550 + 99.25 × 2 = 2748.5, 2040 + 79.5 ×
            // 2 = 2199, 900 + 10.333 × 2 = 920.666, shown as 920.67, and 90 + 3 × 2 = 96.
            assertEquals("Items : 2 | Qty : 5 | Total MRP : 2748.5 | Total DP : 2199 | Total BV : 920.67 | Total PV : 96",
                    text(again.findViewById(R.id.details)));
            again.findViewById(R.id.cartFrame).performClick();
            cart = start(next(again, AddedProductListActivity.class), AddedProductListActivity.class).get();
            String cartRows = rows(cart.findViewById(R.id.addedProductList));
            // The line amounts keep one decimal place, while the BV of 20.666 is rounded to 20.67.
            assertTrue(cartRows, cartRows.contains("Total Amt. : 198.5 || DP : 159.0 || BV : 20.67 || PV : 6.0"));
        } finally {
            // The default is restored even when an assertion fails, so other tests run under their
            // usual locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void shadesOfAProductArePickedAndOneIsAddedToTheCart() {
        ProductListActivity prices = priceList("1", "Price List").get();
        // For this product the details button opens its shades screen rather than a web page.
        inRow(prices.findViewById(R.id.productListView), "CC301", R.id.viewDetail).performClick();
        ProductShadeActivity screen = start(next(prices, ProductShadeActivity.class), ProductShadeActivity.class).get();
        RecyclerView shades = screen.findViewById(R.id.shadeRecycler);
        TestServer.await(() -> shades.getAdapter() != null);
        // The shades are listed by code only, in the order they arrive.
        assertEquals("CC301-R | CC301-C | CC301-N | ", rows(shades));

        inRow(shades, "CC301-C", R.id.llShadeImage).performClick();
        // Tapping a shade's image captions it as code, a hyphen, then name.
        assertEquals("CC301-C-Matte Lipstick Coral", text(screen.findViewById(R.id.caption)));
        inRow(shades, "CC301-C", R.id.add).performClick();
        assertEquals("CC301-C - Matte Lipstick Coral", text(dialog().findViewById(R.id.pname)));
        enter("2");
        // The cart count is the number of distinct shades added, not their units.
        assertEquals("1", screen.getCartCount());
        // a quantity typed in a cancelled dialog is not taken by the next add
        inRow(shades, "CC301-N", R.id.add).performClick();
        ((EditText) dialog().findViewById(R.id.editText)).setText("7");
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        inRow(shades, "CC301-R", R.id.add).performClick();
        // OK without typing adds CC301-R with quantity 1.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        shadowOf(screen).clickMenuItem(R.id.action_cart);
        AddedProductListActivity cart = start(next(screen, AddedProductListActivity.class), AddedProductListActivity.class).get();
        // Qty 3 is the 2 units of CC301-C plus 1 of CC301-R. Had the cancelled 7 carried over, it
        // would be 2 + 7 = 9.
        assertEquals("Items : 2 | Qty : 3 | Total MRP : 1197 | Total DP : 957 | Total BV : 390 | Total PV : 39",
                text(cart.findViewById(R.id.details)));
    }

    @Test
    public void catalogueCategoryListsItsProductsWithDetailsAndShadesLinks() {
        // Menu entry 11 opens the category grid, which fills in after the server replies.
        ProductCatalogListActivity categories = start(fromMenu("11", "Product Catalogue"), ProductCatalogListActivity.class).get();
        RecyclerView grid = categories.findViewById(R.id.productCatalogue);
        TestServer.await(() -> grid.getAdapter().getItemCount() > 0);
        assertEquals("Wellness | Personal Care | Colour Cosmetics | ", rows(grid));
        // categories searched by name, one of them sent without a name
        ProductAdapter named = new ProductAdapter(categories, new ArrayList<>(Arrays.asList(
                new Gson().fromJson("{\"CategoryId\":\"9\"}", CategoryProductResponse.ProductCategory.class),
                new Gson().fromJson("{\"CategoryId\":\"2\",\"CategoryName\":\"Personal Care\"}", CategoryProductResponse.ProductCategory.class))), "ProductList");
        // Only the named category matches "care". The one without a name is not counted and does
        // not stop the filter.
        assertEquals(1, TestServer.filtered(named, "care"));
        inRow(grid, "Colour Cosmetics", R.id.mainCard).performClick();
        ProductCatalogDetailsListActivity screen = start(next(categories, ProductCatalogDetailsListActivity.class),
                ProductCatalogDetailsListActivity.class).get();
        RecyclerView products = screen.findViewById(R.id.productCatalogue);
        TestServer.await(() -> products.getAdapter().getItemCount() > 0);
        assertEquals(3, products.getAdapter().getItemCount());

        // This product has no shades button, while Nail Enamel further down has one.
        assertEquals(View.GONE, inRow(products, "Kajal Pencil", R.id.viewShades).getVisibility());
        inRow(products, "Kajal Pencil", R.id.details).performClick();
        assertTrue(next(screen, WebviewActivity.class).getStringExtra("Url").endsWith("/files/product-CC303.html"));
        inRow(products, "Nail Enamel", R.id.viewShades).performClick();
        // The shades screen receives the product id under "pid".
        assertEquals("302", next(screen, ProductShadeActivity.class).getStringExtra("pid"));

        // a refresh the server now rejects (the category was withdrawn) tells the grid its cells are gone
        boolean[] told = {false};
        products.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Holds true only if the list was empty at the latest change notice.
                told[0] = products.getAdapter().getItemCount() == 0;
            }
        });
        // The screen's private category id is switched to one the server rejects. The refresh
        // listener, which SwipeRefreshLayout keeps in a private field, is then called directly,
        // just as a pull would call it.
        ReflectionHelpers.setField(screen, "categoryId", "9");
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(screen.findViewById(R.id.swiperefreshLayout), "mListener").onRefresh();
        // The no-data text appearing marks the end of the failed refresh.
        TestServer.await(() -> screen.findViewById(R.id.nodatatxt).getVisibility() == View.VISIBLE);
        assertTrue(told[0]);

        // a product sent without name or prices heads the grid; a search moves a priced one into its cell
        ProductCatalogAdapter adapter = new ProductCatalogAdapter(screen, new ArrayList<>(Arrays.asList(
                new Gson().fromJson("{\"ProductCode\":\"CC300\"}", CategoryProductResponse.ProductDetail.class),
                new Gson().fromJson("{\"ProductCode\":\"CC303\",\"ProductName\":\"Kajal Pencil\",\"ProductDP\":\"159\","
                        + "\"ProductBV\":\"65\",\"ProductPV\":\"6\"}", CategoryProductResponse.ProductDetail.class))));
        // Made visible before the new adapter is attached, so its cells are laid out and can be
        // read.
        products.setVisibility(View.VISIBLE);
        products.setAdapter(adapter);
        // The product with only a code fills the first cell with no text, so Kajal Pencil's cell
        // follows " | ".
        assertTrue(rows(products), rows(products).contains("| Kajal Pencil DP : 159"));
        TestServer.filtered(adapter, "kajal");
        assertTrue(rows(products), rows(products).startsWith("Kajal Pencil DP : 159 BV : 65 PV : 6"));
    }

    private static View tab(ProductBarcodeUpdateActivity screen, Class<? extends Fragment> type) {
        // Returns the first fragment of the given type that has a view. Otherwise it fails, naming
        // the type.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String tabs(ProductBarcodeUpdateActivity screen) {
        TabLayout tabs = screen.findViewById(R.id.id_tabs);
        // Each tab title carries its count, as in "Pending (4), Completed (3)".
        return tabs.getTabAt(0).getText() + ", " + tabs.getTabAt(1).getText();
    }

    @Test
    public void barcodeEnteredByHandOrScannedMovesTheProductToCompleted() {
        // Camera access is granted before the screen starts, so the scanner it opens can use the
        // camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ProductBarcodeUpdateActivity> barcodes = start(fromMenu("15", "Update Barcode"),
                ProductBarcodeUpdateActivity.class);
        ProductBarcodeUpdateActivity screen = barcodes.get();
        TabLayout tabLayout = screen.findViewById(R.id.id_tabs);
        TestServer.await(() -> tabLayout.getTabCount() == 2);
        // The tabs are built only after the server's counts arrive, so the wait is for two tabs.
        assertEquals("Pending (4), Completed (3)", tabs(screen));
        RecyclerView pending = tab(screen, ProductBarcodeUpdateFragment.class).findViewById(R.id.recyclerView);
        inRow(pending, "WL102", R.id.Update).performClick();
        // The Update button opens a chooser, and its update option opens the barcode entry dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.update).performClick();
        enter("");
        // Sending an empty barcode brings a toast with the server's message, and both counts stay
        // as they were.
        TestServer.await(() -> "Missing field: barcode".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Pending (4), Completed (3)", tabs(screen));
        inRow(pending, "WL102", R.id.Update).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.update).performClick();
        enter("8901234501024");
        // A valid barcode moves WL102 from Pending to Completed, so the counts shift by one each
        // way.
        TestServer.await(() -> tabs(screen).equals("Pending (3), Completed (4)"));

        // The list is found again after the counts change, so the next click reaches the list now
        // shown.
        pending = tab(screen, ProductBarcodeUpdateFragment.class).findViewById(R.id.recyclerView);
        inRow(pending, "PC201", R.id.Update).performClick();
        // In this chooser the option with id delete opens the scanner screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        ScannerActivity scanner = start(next(screen, ScannerActivity.class), ScannerActivity.class).get();
        // the camera hands the scanner a preview frame (NV21) showing the barcode
        Camera camera = Camera.open();
        Camera.Parameters size = camera.getParameters();
        // The preview size is set to the frame's 640 by 480, so the scanner reads the frame with
        // the right width and height.
        size.setPreviewSize(640, 480);
        camera.setParameters(size);
        scanner.onPreviewFrame(frame("8901234502014", 640, 480), camera);
        // Decoding the barcode closes the scanner.
        TestServer.await(scanner::isFinishing);
        // Pausing and resuming the barcode screen makes it reload after the scanner closes.
        barcodes.pause().resume();
        TestServer.await(() -> tabs(screen).equals("Pending (2), Completed (5)"));

        View completed = tab(screen, ProductBarcodeListFragment.class);
        RecyclerView done = completed.findViewById(R.id.recyclerView);
        // A completed row shows name, code and barcode.
        assertTrue(rows(done), rows(done).contains("Multivitamin Tablets WL102 8901234501024"));
        // A search for the product code matches one completed row.
        assertEquals(1, TestServer.filtered(done.getAdapter(), "PC201"));
        ((EditText) completed.findViewById(R.id.text)).setText("8901234502014");
        // The completed tab's own search field filters by barcode, leaving only the scanned
        // product.
        ShadowLooper.idleMainLooper();
        assertEquals("Herbal Shampoo PC201 8901234502014 | ", rows(done));
    }

    /** A grey-scale camera frame in NV21 with a Code 128 barcode across its middle. */
    private static byte[] frame(String code, int width, int height) {
        // NV21 holds a full width × height luma plane followed by interleaved chroma at a quarter
        // resolution, so 640 × 480 takes 307200 + 153600 = 460800 bytes. Filling with 128 leaves
        // the chroma neutral, so the frame is grey.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        try {
            // The bars are encoded at the full width and half the height. They are drawn into rows
            // height/4 up to 3 × height/4, rows 120 to 359 for a 480-row frame, by reading the
            // matrix at y - height/4.
            BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, width, height / 2);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    boolean dark = y >= height / 4 && y < height * 3 / 4 && bars.get(x, y - height / 4);
                    // Only the luma plane is written, with 0 for a bar and 255 for the space
                    // around it, so the decoder sees full contrast.
                    frame[y * width + x] = (byte) (dark ? 0 : 255);
                }
            }
        } catch (Exception e) {
            // A barcode that cannot be encoded fails the test instead of yielding a blank frame.
            throw new AssertionError(e);
        }
        return frame;
    }
}
