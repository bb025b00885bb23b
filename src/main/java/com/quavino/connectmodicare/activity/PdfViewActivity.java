/*
 * Renders a PDF page by page into a vertical list of bitmaps with the platform's PdfRenderer.
 * onCreate reads the extras and calls openPdf, which either opens a local file directly or
 * downloads the address to a cache file on a new thread and hands the result back on the UI
 * thread. showPdf opens the file descriptor and the renderer, which stay open in fields while
 * PageAdapter renders each page as it is bound; onDestroy closes both. The adapter is set only
 * after the renderer exists, so PageAdapter reads it without a null check.
 */
package com.quavino.connectmodicare.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.preferences.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows the pages of a PDF. Url is a file on the device (downloaded files) or a web address,
 * which is first downloaded on a background thread into the app's cache.
 */
public class PdfViewActivity extends BaseActivity {

    private String url = "", title = "", facebookAdValue = "", googleAdValue = "";
    private RecyclerView pageRecycler;
    private ProgressBar progressBar;
    private TextView pageCountText, noDataText;
    /**
     * Kept open for the renderer's whole life and closed in onDestroy after it.
     */
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        if (getIntent() != null && getIntent().getExtras() != null) {
            url = getIntent().getExtras().getString("Url", "");
            title = getIntent().getExtras().getString("Title", "");
            facebookAdValue = getIntent().getExtras().getString("facebook_ad_value", "");
            googleAdValue = getIntent().getExtras().getString("google_ad_value", "");
        }
        AppPreferences.setupActionBar(getSupportActionBar(), this, title);
        pageRecycler = findViewById(R.id.pdfPages);
        pageRecycler.setLayoutManager(new LinearLayoutManager(this));
        progressBar = findViewById(R.id.progressbar);
        pageCountText = findViewById(R.id.pageCount);
        noDataText = findViewById(R.id.nodatatxt);
        showBannerAd(this, findViewById(R.id.banner_container), googleAdValue, facebookAdValue);
        openPdf();
    }

    private void openPdf() {
        // A path that names an existing file is shown without a network call; only other values go
        // to the download branch.
        if (new File(url).isFile()) {
            showPdf(new File(url));
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        final String address = url.contains("://") ? url : "http://" + url;
        // The name comes from the address's hash, so the same address always writes to the same
        // cache file, overwritten on each download.
        final File cached = new File(getCacheDir(), "pdf_" + Integer.toHexString(address.hashCode()) + ".pdf");
        new Thread(new Runnable() {
            @Override
            public void run() {
                File result = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    // Any status other than 200 skips the copy and leaves result null.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // try-with-resources closes both streams even when the copy fails partway.
                        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(cached)) {
                            byte[] buffer = new byte[8192];
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }
                        }
                        // Set only after the whole body is copied; an exception during the copy
                        // jumps past it and result stays null.
                        result = cached;
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    AppUtils.logMessage("PdfViewActivity download", String.valueOf(e.getMessage()));
                }
                // A final copy of result, since the inner Runnable can capture only final locals.
                final File file = result;
                // The views and the renderer are handled on the UI thread, so the result is passed
                // back there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // Nothing is opened once the screen is finishing.
                        if (!isFinishing()) {
                            showPdf(file);
                        }
                    }
                });
            }
        }).start();
    }

    private void showPdf(File file) {
        // A null file from a failed download, or a file that is not a valid PDF, ends in the
        // catch, which shows the no-data text.
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            pageCountText.setText("Pages : " + renderer.getPageCount());
            pageCountText.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            pageRecycler.setAdapter(new PageAdapter());
        } catch (Exception | LinkageError e) {
            noDataText.setVisibility(View.VISIBLE);
            AppUtils.showToast(this, "Unable to open this file.");
        }
    }

    /**
     * One row per page, rendered at the screen's width when it is shown.
     */
    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView pageView = new ImageView(PdfViewActivity.this);
            pageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            pageView.setAdjustViewBounds(true);
            pageView.setPadding(0, 0, 0, 8);
            return new RecyclerView.ViewHolder(pageView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {
                // PdfRenderer allows one open page at a time, so each bind closes its page before
                // the next bind opens another.
                PdfRenderer.Page page = renderer.openPage(position);
                int width = getResources().getDisplayMetrics().widthPixels;
                // Height keeps the page's aspect ratio at screen width, with int division: a 612
                // by 792 page on a 1080 pixel wide screen gives 1080 * 792 / 612 = 1397. Both max
                // calls keep the divisor and the bitmap height at least 1.
                int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // A new ARGB bitmap is transparent, so it is filled white before the page is drawn
                // over it.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                ((ImageView) holder.itemView).setImageBitmap(bitmap);
            } catch (Exception e) {
                // A page that fails to render is only logged, and its recycled row keeps whatever
                // bitmap it showed before.
                AppUtils.logMessage("PdfViewActivity page " + position, e.getMessage());
            }
        }

        @Override
        public int getItemCount() {
            return renderer.getPageCount();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        applySlideInLeftTransition();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The renderer is closed before the descriptor it reads from.
        try {
            if (renderer != null) {
                renderer.close();
            }
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // facebookBannerAd is inherited and destroyed only when set.
        if (facebookBannerAd != null) {
            facebookBannerAd.destroy();
        }
        super.onDestroy();
    }
}
