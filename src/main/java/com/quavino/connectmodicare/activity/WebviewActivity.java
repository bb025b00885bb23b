/*
 * Shows a web page passed in the launching intent in a WebView, with action-bar items to reload it
 * or save it as a PDF. onCreate copies the extras into fields, initView sets the bar title and
 * rewrites PDF links, and loadPage configures the WebView and loads the url; the sync item runs
 * loadPage again. Saving goes through printToPdf, which checks storage permission, renders the
 * WebView to a file, then posts a notification that opens it and shows a share chooser. The
 * canStartDownload flag blocks a second save while one is running. Back walks the WebView history
 * before closing, except when opened from a notification.
 */
package com.quavino.connectmodicare.activity;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.preferences.AppPreferences;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import pdf.print.PdfPrint;

public class WebviewActivity extends BaseActivity {
    /**
     * These default to "" so equalsIgnoreCase calls later never run on null when the intent lacks
     * extras; the two ad value fields have no default and stay null in that case.
     */
    private String url = "", data = "", title = "", isFrom = "", showAd = "";
    private LinearLayout bannerContainer;
    private AdView adView;
    private ProgressBar progressBar;
    private MenuItem downloadItem, searchItem, syncItem;
    private WebView webView;
    /**
     * The channel is created with these values on API 26 and later, and the notification builder
     * uses the same id so the notification is posted into that channel.
     */
    private static String CHANNEL_ID = "General_channel_id";
    private static String CHANNEL_NAME = "General";
    private static String CHANNEL_DESCRIPTION = "General Notification";
    private String facebookAdValue, googleAdValue;
    /**
     * Request code for the storage permission; onRequestPermissionsResult only reacts when the
     * result carries this same value.
     */
    private int code = 0;
    private WebviewActivity activityInstance;
    /**
     * Set false when a save starts and back to true on success, on failure, or when permission has
     * to be asked first.
     */
    private boolean canStartDownload = true;
    private String logTag = "WebviewActivity";
    /**
     * "1" means the screen was opened from a notification: the bar title becomes "Notification"
     * and back goes to the interstitial path instead of the page history.
     */
    private String isFromNotification = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        activityInstance = this;
        // Without extras, every field keeps its initial value.
        if (getIntent() != null && getIntent().getExtras() != null) {
            data = getIntent().getExtras().getString("data", "");
            isFrom = getIntent().getExtras().getString("isFrom", "");
            url = getIntent().getExtras().getString("Url", "");
            title = getIntent().getExtras().getString("Title", "");
            showAd = getIntent().getExtras().getString("show_ad", "");
            isFromNotification = getIntent().getExtras().getString("isFromNotification", "");
            facebookAdValue = getIntent().getExtras().getString("facebook_ad_value", "");
            googleAdValue = getIntent().getExtras().getString("google_ad_value", "");
            AppUtils.logMessage("WebviewActivityUrl 80", url);
        }
        // initView looks up views, so it must run after setContentView.
        initView();
    }

    private void initView() {
        try {
            if (getSupportActionBar() != null) {
                if (isFromNotification != null && isFromNotification.equalsIgnoreCase("1")) {
                    AppPreferences.setupActionBar(getSupportActionBar(), WebviewActivity.this, "Notification");
                } else {
                    AppPreferences.setupActionBar(getSupportActionBar(), WebviewActivity.this, title);
                }
            }
            webView = findViewById(R.id.webview);
            progressBar = findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            webView.clearHistory();
            webView.clearCache(true);
            // PDF links are shown through the Google Docs viewer
            if (!url.equalsIgnoreCase("")) {
                if (url.contains(".pdf")) {
                    url = "https://docs.google.com/gview?embedded=true&url=" + url;
                }
            }
            AppUtils.logMessage("UrlAfter", url);
            // Load failures are written to the log file, while failures in the setup above go to
            // handleException.
            try {
                progressBar.setVisibility(View.VISIBLE);
                loadPage();
            } catch (Exception e) {
                AppUtils.writeLogToFile("WeviewActivity 116", e.getMessage(), this);
            }
        } catch (Exception e) {
            AppUtils.handleException(e);
        }
    }

    private void printToPdf() {
        // Returns silently while an earlier save is still in progress.
        if (!canStartDownload) {
            return;
        }
        canStartDownload = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // allow the retry from onRequestPermissionsResult
            canStartDownload = true;
            // The answer arrives in onRequestPermissionsResult, which calls this method again once
            // the permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, code);
            return;
        }
        // The name is the current day, month, year, hour, minute and second joined by underscores;
        // Locale.US keeps the digits ASCII whatever the device language.
        final String jobName = String.format("%s.pdf", new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss", Locale.US).format(new Date()));
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);
        // A4 page at 600 dpi with no minimum margins.
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        File output = new File(AppPreferences.PDF_FOLDER);
        // The adapter renders the current WebView content; the callback receives the path of the
        // written file.
        new PdfPrint(attributes)
                .print(printAdapter, output, jobName, new PdfPrint.PrintCallback() {
                    @Override
                    public void onSuccess(String path) {
                        // Re-enabled first, so an exception later in this callback does not leave
                        // saving blocked.
                        canStartDownload = true;
                        // The authority string has to match the FileProvider declared for the app,
                        // or getUriForFile throws.
                        Uri pdfUri = FileProvider.getUriForFile(WebviewActivity.this, "com.quavino.connectmodicare.provider", new File(path));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(pdfUri, "application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        // Lets the receiving viewer read the content URI without storage
                        // permission of its own.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The random value serves as both the PendingIntent request code and the
                        // notification id, so each save normally gets its own notification instead
                        // of replacing the previous one; the range is 0 to 999998.
                        int requestID = new Random().nextInt(999999);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        PendingIntent pIntent = PendingIntent.getActivity(WebviewActivity.this, requestID, intent, PendingIntent.FLAG_ONE_SHOT);
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // Channels exist only from API 26; creating the same id again on later
                        // saves does not add a second channel.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                            notificationChannel.setDescription(CHANNEL_DESCRIPTION);
                            notificationChannel.enableLights(true);
                            notificationChannel.setLightColor(Color.RED);
                            notificationChannel.enableVibration(true);
                            if (notificationManager != null) {
                                notificationManager.createNotificationChannel(notificationChannel);
                            }
                        }
                        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.ic_picture_as_pdf_black_24dp);
                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(WebviewActivity.this, CHANNEL_ID);
                        notificationBuilder.setLargeIcon(image);
                        notificationBuilder.setColor(getResources().getColor(R.color.colorPrimaryDark));
                        notificationBuilder.setContentTitle(title);
                        notificationBuilder.setSmallIcon(R.drawable.ic_picture_as_pdf_black_24dp);
                        notificationBuilder.setContentText("Pdf Downloaded");
                        notificationBuilder.setAutoCancel(true);
                        // Lights 1000 ms on and 1000 ms off; on API 26 and later the channel's
                        // settings take precedence over the lights, sound and priority set on the
                        // builder.
                        notificationBuilder.setLights(Color.RED, 1000, 1000);
                        notificationBuilder.setSound(defaultSound);
                        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                        bigText.bigText("Pdf Downloaded");
                        notificationBuilder.setStyle(bigText);
                        notificationBuilder.setContentIntent(pIntent);
                        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                        notificationManager.notify(requestID, notificationBuilder.build());
                        // Besides the notification, a share chooser opens right away for the same
                        // file.
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        share.putExtra(android.content.Intent.EXTRA_TEXT, "PDF");
                        share.putExtra(android.content.Intent.EXTRA_STREAM, FileProvider.getUriForFile(WebviewActivity.this, "com.quavino.connectmodicare.provider", new File(path)));
                        share.setType("application/pdf");
                        startActivity(Intent.createChooser(share, "Share via"));
                        Toast.makeText(WebviewActivity.this, String.format("Your file is saved in %s", path), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Reset so the user can retry; the toast shows the exception's message.
                        canStartDownload = true;
                        Toast.makeText(WebviewActivity.this, String.format("Exception while saving the file and the exception is %s", e.getMessage()), Toast.LENGTH_LONG).show();
                    }


                });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        try {
            // The menu has download, search and sync items; search is always hidden here and sync
            // always shown.
            getMenuInflater().inflate(R.menu.message, menu);
            downloadItem = menu.findItem(R.id.downlaod);
            searchItem = menu.findItem(R.id.action_search_staff);
            syncItem = menu.findItem(R.id.sync);
            syncItem.setVisible(true);
            searchItem.setVisible(false);
            downloadItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    printToPdf();
                    return true;
                }
            });
            syncItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // Reloads the url field, which may already hold the viewer-rewritten address,
                    // and reinstalls the client and settings.
                    loadPage();
                    return true;
                }
            });
            // Download is hidden when data is "2" or isFrom is "EBook" (case-insensitive) and
            // shown otherwise.
            if (data != null && !data.isEmpty() && data.equalsIgnoreCase("2")) {
                downloadItem.setVisible(false);
            } else if (isFrom != null && isFrom.equalsIgnoreCase("EBook")) {
                downloadItem.setVisible(false);
            } else {
                downloadItem.setVisible(true);
            }
        } catch (Exception e) {
            // A failure here is only logged; the method still returns true, so the menu is shown
            // with whatever was set up before the exception.
            AppUtils.writeLogToFile(logTag,
                    "onCreateOptionsMenu() " +
                            "116 From:Ex:" + e.getMessage(),
                    this);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // The up arrow goes through onBackPressed, so it gets the same history and
            // notification handling as the back key.
            if (item.getItemId() == android.R.id.home) {
                onBackPressed();
            }
        } catch (Exception e) {
            AppUtils.handleException(e);
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadPage() {
        try {
            webView.setVisibility(View.VISIBLE);
            // Each call replaces the previous client, so repeated reloads do not stack callbacks.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, final String url) {
                    // If the callback arrives with progress below 100, the bar stays visible.
                    if (view.getProgress() == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                    // Runs on every finished page, including links followed inside the WebView, so
                    // showBannerAd can be called several times on one visit.
                    if (showAd != null && !showAd.isEmpty() && !showAd.equalsIgnoreCase("") && (showAd.equalsIgnoreCase("1"))) {
                        adView = findViewById(R.id.adView);
                        bannerContainer = findViewById(R.id.banner_container);
                        showBannerAd(WebviewActivity.this, bannerContainer, googleAdValue, facebookAdValue);
                    }
                }
            });
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setBuiltInZoomControls(true);
            settings.setSupportZoom(true);
            // Loads the field url, not the url argument of the client callbacks.
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Opened from a notification, back never walks the page history and goes to
            // prepareInterstitialAd with this activity as both arguments.
            if (isFromNotification != null && !isFromNotification.equalsIgnoreCase("") && isFromNotification.equalsIgnoreCase("1")) {
                prepareInterstitialAd(WebviewActivity.this, activityInstance);
            } else {
                WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                // An index above 0 means an earlier page exists: after loading A and following a
                // link to B the index is 1 and back returns to A; at A the index is 0 and the
                // screen closes.
                if (mWebBackForwardList.getCurrentIndex() > 0) {
                    webView.goBack();
                } else {
                    finish();
                    applySlideInLeftTransition();
                    hideKeyboard(WebviewActivity.this);
                    super.onBackPressed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == code) {
            // The permission is looked up by position instead of assuming index 0; a cancelled
            // request with empty arrays gives -1, so nothing runs.
            int index = Arrays.asList(permissions).indexOf(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (index >= 0 && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                printToPdf();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // pauseTimers and resumeTimers act on all WebViews in the process, so they are paired
        // across onPause and onResume.
        webView.resumeTimers();
        webView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        webView.pauseTimers();
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The banner field comes from BaseActivity and is only set once a banner has been created,
        // hence the null check.
        if (facebookBannerAd != null) {
            facebookBannerAd.destroy();
        }
        super.onDestroy();
    }
}
