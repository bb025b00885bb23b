/*
 * Robolectric tests that drive the cart, shade picker, PDF viewer, media player and scanner
 * screens against the local test server whose base URL the class setup keeps in base. Each test
 * builds its launch intent with open, which adds both ad extras and the single-top flag, then
 * reads the outcome from views, toasts, dialogs, the cart database or the server itself. Work that
 * finishes later is waited out through TestServer.await with a condition, and row forces a list
 * through a fixed measure and layout so a row can be fetched by position. The PDF test swaps in
 * PageCountingRenderer so the page count comes from the served file's bytes. The scanner test
 * restores the barcode it changes on the server.
 */
package com.quavino.connectmodicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.quavino.connectmodicare.activity.AddedProductListActivity;
import com.quavino.connectmodicare.activity.MediaPlayerActivity;
import com.quavino.connectmodicare.activity.PdfViewActivity;
import com.quavino.connectmodicare.activity.ProductShadeActivity;
import com.quavino.connectmodicare.activity.ScannerActivity;
import com.quavino.connectmodicare.cart.CartDatabaseHelper;
import com.quavino.connectmodicare.model.ProductListResponse;
import com.quavino.connectmodicare.model.SimpleItem;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The cart, shades, PDF, media and scanner screens, each opened as its caller opens it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Set once before any test runs; served files are addressed relative to it, as in base +
     * "files/poster.png".
     */
    private static String base;

    @BeforeClass
    public static void server() {
        base = TestServer.start();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The intent a caller builds: the screen, its extras in pairs, and the ad flags every caller adds. */
    private static Intent open(Class<? extends Activity> screen, String... extras) {
        // Both ad extras are set to empty strings before the caller's pairs, so a pair with the
        // same key would replace one of them.
        Intent intent = new Intent(app(), screen).putExtra("facebook_ad_value", "").putExtra("google_ad_value", "");
        // Extras come as key, value, key, value and need an even count; ("pid", "301", "pcode",
        // "CC301") gives two extras, while an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setFlags replaces any flags set before, so single-top is the only flag the intent
        // carries.
        return intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    private static String text(Activity screen, int id) {
        // Throws ClassCastException when the view with that id is not a TextView, and
        // NullPointerException when the screen has no such view.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Lays a list out and returns the row view at the position. */
    private static View row(RecyclerView list, int position) {
        // An exact 1080 by 4000 pixel box makes the layout manager bind the rows that fit;
        // findViewByPosition returns null for a position that was not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void cartListsWhatThePriceListAddedWithItsTotals() {
        // The items go straight into the cart database before the screen is built, so they are
        // already there when the screen reads the cart during setup.
        CartDatabaseHelper cart = new CartDatabaseHelper(app());
        // as ProductListAdapter adds: id, name, code, MRP, amount type, DP, BV, PV, unit, descriptions, quantity, image
        cart.addProduct(new SimpleItem("101", "Protein Powder 200g", "WL101", "850", "INR", "680", "300", "30", "200 g", "", "", "2", "", ""));
        cart.addProduct(new SimpleItem("201", "Herbal Shampoo", "PC201", "240.5", "INR", "192", "80", "8", "200 ml", "", "", "1", "", ""));
        AddedProductListActivity screen = Robolectric.buildActivity(AddedProductListActivity.class,
                open(AddedProductListActivity.class)).setup().get();
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.addedProductList)).getAdapter().getItemCount());
        // Each total weights a unit value by its quantity: MRP 850 × 2 + 240.5 × 1 = 1940.5, DP
        // 680 × 2 + 192 = 1552, BV 300 × 2 + 80 = 680, PV 30 × 2 + 8 = 68, and Qty 2 + 1 = 3.
        assertEquals("Items : 2 | Qty : 3 | Total MRP : 1940.5 | Total DP : 1552 | Total BV : 680 | Total PV : 68",
                text(screen, R.id.details));
        // With rows in the cart, the empty-cart message must be hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.nodatatxt).getVisibility());
    }

    /** The picture Glide has put into the view (cross-faded in when it came over the network), or null. */
    private static Bitmap shown(ImageView image) {
        Drawable drawable = image.getDrawable();
        // Layer 0 is the image the fade starts from, so layer 1 holds the picture that was loaded.
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        // Any other drawable, including none at all, gives null, which the waits below read as not
        // loaded yet.
        return drawable instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) drawable).getBitmap() : null;
    }

    @Test
    public void aShadeIsChosenAndAddedToTheCart() {
        ProductShadeActivity screen = TestServer.setup(Robolectric.buildActivity(ProductShadeActivity.class,
                open(ProductShadeActivity.class, "pid", "301", "pcode", "CC301",
                        "imageurl", base + "files/product-CC301.png", "purl", base + "files/product-CC301-details.html")));
        RecyclerView shades = screen.findViewById(R.id.shadeRecycler);
        // Until the shade list has arrived the list has no adapter, so this wait keeps the count
        // check from reading a null adapter.
        TestServer.await(() -> shades.getAdapter() != null);
        assertEquals(3, shades.getAdapter().getItemCount());
        ImageView image = screen.findViewById(R.id.productImage);
        TestServer.await(() -> shown(image) != null);
        // Kept so the later wait can tell a newly loaded picture from this one by identity.
        Bitmap product = shown(image);
        // Position 1 is the second of the three shades; tapping its image sets the caption to that
        // shade's code and name.
        row(shades, 1).findViewById(R.id.llShadeImage).performClick();
        assertEquals("CC301-C-Matte Lipstick Coral", text(screen, R.id.caption));
        TestServer.await(() -> shown(image) != null && shown(image) != product); // another picture, not the product's from the cache

        // The add button asks for confirmation in an AlertDialog, and the positive button confirms
        // it.
        row(shades, 1).findViewById(R.id.add).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper, so the toast and the cart count are updated
        // before they are read.
        ShadowLooper.idleMainLooper();
        assertEquals("Product Added", ShadowToast.getTextOfLatestToast());
        assertEquals("1", screen.getCartCount());
        // A fresh helper reads the same database; its single item carries the shade's code
        // CC301-C, not the product's CC301, with a count of 1.
        SimpleItem added = new CartDatabaseHelper(app()).getAllProducts().get(0);
        assertEquals("CC301-C 1", added.getCode() + " " + added.getCount());
    }

    /** The device's part of PdfRenderer (native code Robolectric lacks): counts the file's page objects. */
    @Implements(PdfRenderer.class)
    public static class PageCountingRenderer {
        /**
         * Page objects found in the file; set only by the constructor and read by getPageCount.
         */
        private int pages;

        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) throws IOException {
            // ISO-8859-1 maps each byte to exactly one char, so binary streams inside the PDF
            // cannot break the text search.
            String pdf = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
            // Matches /Type /Page but not /Type /Pages, the page-tree node, so a one-page file
            // counts 1.
            for (Matcher page = Pattern.compile("/Type\\s*/Page(?!s)").matcher(pdf); page.find(); ) {
                pages++;
            }
        }

        @Implementation
        protected int getPageCount() {
            return pages;
        }

        @Implementation
        protected void close() {
        }
    }

    @Test
    @Config(shadows = PageCountingRenderer.class)
    public void aServedPdfIsDownloadedAndShowsItsPages() {
        PdfViewActivity screen = Robolectric.buildActivity(PdfViewActivity.class, open(PdfViewActivity.class,
                "Title", "Getting Started", "Url", base + "files/getting-started.pdf", "isFrom", "Literature")).setup().get();
        // The hidden progress bar is taken as the sign that the PDF has been fetched and opened;
        // the counts below are read only after that.
        TestServer.await(() -> screen.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals("Pages : 1", text(screen, R.id.pageCount));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.pdfPages)).getAdapter().getItemCount());
    }

    @Test
    public void mediaScreenListsTheOfferImagesPlaysPausesAndShares() {
        String audio = base + "files/monsoon-offer.wav";
        // Registers a 5000 ms duration with no preparation delay for the audio URL, so the shadow
        // player can prepare it without any network.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(5000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaPlayerActivity screen = Robolectric.buildActivity(MediaPlayerActivity.class, open(MediaPlayerActivity.class,
                "array", "[{\"Name\":\"Shaker\",\"URL\":\"" + base + "files/shaker.png\"},{\"Name\":\"Poster\",\"URL\":\"" + base + "files/poster.png\"}]",
                "isFrom", "Details", "Title", "Monsoon Wellness Offer", "Url", audio)).setup().get();
        RecyclerView images = screen.findViewById(R.id.imageRecycler);
        // One row for each of the two entries in the array extra.
        assertEquals(2, images.getAdapter().getItemCount());

        TextView play = screen.findViewById(R.id.playPause);
        play.performClick();
        // Runs pending main-looper work, such as the player's preparation, so the label has
        // changed before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Pause", play.getText().toString());
        // The second tap pauses, and the label is checked right away without idling the looper.
        play.performClick();
        assertEquals("Play", play.getText().toString());

        row(images, 1).findViewById(R.id.share).performClick();
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // Sharing row 1 queues a DownloadManager request; the first recorded request's URI must be
        // the poster's URL, not the shaker's.
        assertEquals(base + "files/poster.png", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    private static Bitmap picture(String code, BarcodeFormat format, int width, int height) throws Exception {
        // The matrix is encoded at exactly width by height and copied pixel for pixel, opaque
        // black for set modules and white for the rest.
        BitMatrix bars = new MultiFormatWriter().encode(code, format, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                bitmap.setPixel(x, y, bars.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return bitmap;
    }

    /**
     * Fetches the product list synchronously through the app's API client and returns the matching
     * product's barcode, or null when no product has that code.
     */
    private static String barcodeOnServer(String productCode) throws IOException {
        for (ProductListResponse.Product product : ((MyApplication) app()).getApiService().getProductList("screens", "1")
                .execute().body().getProducts()) {
            if (productCode.equals(product.getProductCode())) {
                return product.getProductBarcode();
            }
        }
        return null;
    }

    @Test
    public void aScannedCodeBecomesTheProductBarcodeOrIsShown() throws Exception {
        // CC303 is in the completed list; its barcode is put back afterwards, as other tests read the list
        String before = barcodeOnServer("CC303");
        // Opened with the product code as its id extra, the scanner stores a decoded code as that
        // product's barcode and then finishes.
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class,
                new Intent(app(), ScannerActivity.class).putExtra("id", "CC303").setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup().get();
        try {
            assertEquals("8901234503998", scanner.decodeBitmap(picture("8901234503998", BarcodeFormat.CODE_128, 400, 120)));
            // The screen finishes once the update reply has been handled, so the toast and the
            // server value are checked only after that.
            TestServer.await(scanner::isFinishing);
            assertEquals("Barcode updated", ShadowToast.getTextOfLatestToast());
            assertEquals("8901234503998", barcodeOnServer("CC303"));
        } finally {
            ((MyApplication) app()).getApiService().updateProductBarcode("CC303", before).execute();
        }

        // Opened with isFrom Qr_Code and no id, the scanner shows the decoded text in scanResult
        // instead of saving it.
        ScannerActivity reader = Robolectric.buildActivity(ScannerActivity.class,
                new Intent(app(), ScannerActivity.class).putExtra("isFrom", "Qr_Code").putExtra("Title", "QR Code")).setup().get();
        reader.decodeBitmap(picture("https://example.com/offer", BarcodeFormat.QR_CODE, 200, 200));
        assertEquals("https://example.com/offer", text(reader, R.id.scanResult));
    }
}
