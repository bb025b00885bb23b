/*
 * Shows one notification's content: an optional title, an optional HTML description, and an image
 * loaded with Picasso into a zoomable view, with buttons to download or share that image. onCreate
 * copies the intent extras into fields, and initViews then builds the screen from them, so the
 * extras must be read first. Leaving through back or the home arrow goes to onBackPressed, which
 * decides whether showAd runs before the exit. Each ad outcome that ends the ad, and the no-ad
 * case, calls finishToDashboard. That method either brings the dashboard forward (when opened from
 * a notification) or simply finishes.
 */
package com.quavino.connectmodicare.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.common.ImageZoom;
import com.quavino.connectmodicare.preferences.AppPreferences;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.button.MaterialButton;

import org.sufficientlysecure.htmltextview.HtmlTextView;
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;

public class NotificationViewActivity extends BaseActivity {
    /**
     * All start as "" so the string checks below work when an extra is missing.
     */
    private String url = "", name = "", description = "", notificationSource = "";
    private String title = "";
    private ProgressBar progressBar;
    private ImageZoom imageZoom;
    /**
     * "1" means the screen was opened from a notification. It picks the action-bar title and
     * whether leaving goes back to the dashboard.
     */
    private String isFromNotification = "";
    private LinearLayout shareLayout;
    private TextView titleView;
    private HtmlTextView descriptionView;
    private MaterialButton shareButton, downloadButton;
    private AdView adView;
    private LinearLayout bannerContainer;
    private String facebookAdValue = "", googleAdValue = "";
    /**
     * Kept as a field so the load callback in showAd can show the same instance.
     */
    private InterstitialAd facebookInterstitial;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private NotificationViewActivity thisActivity;
    private ProgressDialog progressDialog;

    /**
     * When isFromNotification is "1", CLEAR_TOP with SINGLE_TOP brings an existing dashboard
     * forward with isFrom set to "1", and this screen finishes. Any other value just finishes and
     * runs the normal back handling.
     */
    private void finishToDashboard() {
        if (isFromNotification != null && !isFromNotification.equalsIgnoreCase("") && isFromNotification.equalsIgnoreCase("1")) {

            Intent intent = new Intent(this, DashBoardActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("isFrom", "1");

            startActivity(intent);
            finish();
            applySlideInLeftTransition();
        } else {
            finish();
            applySlideInLeftTransition();
            hideKeyboard(this);
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The else branch runs only when notificationSource is non-null and equals
        // "IsFromNotification" (case ignored) and isFromNotification is non-empty. In that case an
        // ad is tried on every exit. Otherwise the stored preference decides.
        if (notificationSource == null || isFromNotification.isEmpty() || !notificationSource.equalsIgnoreCase("IsFromNotification")) {
            if (getIsShowNotificationAd() != null && !getIsShowNotificationAd().isEmpty()) {
                if (getIsShowNotificationAd().equalsIgnoreCase("1")) {
                    // The preference is set to "0" before the ad runs, so the next exit skips the
                    // ad even if this one fails to load.
                    AppPreferences.setIsShowNotificationAd(this, "0");
                    showAd();
                } else {
                    finishToDashboard();
                }
            } else {
                finishToDashboard();
            }
        } else {
            showAd();
        }
    }

    public void initViews() {

        try {
            if (getSupportActionBar() != null) {
                // A null or any value other than "1" uses name as the title.
                if (isFromNotification != null) {
                    if (isFromNotification.equalsIgnoreCase("1")) {
                        AppPreferences.setupActionBar(getSupportActionBar(), this, "Notification");
                    } else {
                        AppPreferences.setupActionBar(getSupportActionBar(), this, name);
                    }
                } else {
                    AppPreferences.setupActionBar(getSupportActionBar(), this, name);
                }

            }

            adView = findViewById(R.id.adView);
            thisActivity = this;
            bannerContainer = findViewById(R.id.banner_container);
            shareLayout = findViewById(R.id.LLShareAndDownlaod);
            titleView = findViewById(R.id.title);
            shareButton = findViewById(R.id.shareAll);
            downloadButton = findViewById(R.id.downloadbtn);

            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("Loading...");
            // setCancelable is not called, so the dialog keeps ProgressDialog's default and can be
            // cancelled with back. The ad load keeps running, and its callbacks still lead to the
            // exit.
            progressDialog.setMessage("Please wait....");


            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // Only download checks connectivity first. Share below calls downloadFile
                        // with mode "share" without that check.
                        if (isNetworkAvailable()) {
                            downloadFile(NotificationViewActivity.this, name, url, "download");
                        } else {
                            AppUtils.showToast(NotificationViewActivity.this, "Please check your internet connectivity and try again.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        downloadFile(NotificationViewActivity.this, name, url, "share");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            imageZoom = findViewById(R.id.img_pager_item);
            progressBar = findViewById(R.id.progressBar);
            descriptionView = findViewById(R.id.description);

            if (description != null && !description.equalsIgnoreCase("")) {
                descriptionView.setVisibility(View.VISIBLE);
                // The description is rendered as HTML with a "Description : " prefix.
                // HtmlHttpImageGetter loads any img tags in it over HTTP into the same view.
                descriptionView.setHtml("Description : " + description, new HtmlHttpImageGetter(descriptionView));
            } else {
                descriptionView.setVisibility(View.GONE);

            }


            // Hidden and cleared when empty, so no blank title row takes space.
            if (title != null && !title.equalsIgnoreCase("") && !title.isEmpty()) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
                titleView.setText("");
            }

            // The spinner is shown before the URL is checked and is hidden only by the Picasso
            // callbacks below.
            progressBar.setVisibility(View.VISIBLE);
            // Bare "api..." paths get a scheme prepended
            if (url.startsWith("api")) {
                url = "http://" + url;
            }

            if (url != null && !url.isEmpty()) {
                shareLayout.setVisibility(View.VISIBLE);
                RequestCreator requestCreator = Picasso.with(this).load(url);
                // The same drawable is used for placeholder and error, but onError below hides the
                // image view in any case.
                requestCreator.error(R.drawable.no_img_available);
                requestCreator.placeholder(R.drawable.no_img_available);
                // onError hides the image, the spinner and the share/download row. onSuccess
                // hides only the spinner.
                requestCreator.into(imageZoom, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);

                    }

                    @Override
                    public void onError() {
                        imageZoom.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        shareLayout.setVisibility(View.GONE);
                    }
                });
            } else {
                // With no URL there is nothing to show or share, so the image and the button row
                // are hidden.
                shareButton.setVisibility(View.GONE);
                imageZoom.setVisibility(View.GONE);
                shareLayout.setVisibility(View.GONE);
            }

            // Runs inside the try, so an exception earlier in setup skips the banner ad along with
            // the remaining steps.
            showBannerAd(this, bannerContainer, googleAdValue, facebookAdValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is shown before a network is chosen, with the same precedence as the notes
     * screen: Google "1" first, then Facebook. When neither is "1", it leaves through
     * finishToDashboard at once.
     */
    public void showAd() {
        // Shown before a network is chosen. Every branch below dismisses it, either directly or in
        // a callback.
        progressDialog.show();
        if (!googleAdValue.equalsIgnoreCase("") && googleAdValue.equalsIgnoreCase("1")) {
            interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            MobileAds.initialize(this, getGoogleInterstitialAdId());

            interstitialAd.setAdUnitId(getGoogleInterstitialAdId());
            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build());

            // onAdClosed, onAdFailedToLoad and onAdLeftApplication dismiss the dialog and then leave
            // through finishToDashboard. onAdLoaded calls show on interstitialAd. onAdOpened and
            // onAdClicked only dismiss.
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    progressDialog.dismiss();
                    finishToDashboard();
                }


                @Override
                public void onAdFailedToLoad(int errorCode) {
                    progressDialog.dismiss();
                    // The error code from the load failure is written to the log file under a
                    // fixed label before leaving.
                    AppUtils.writeLogToFile("ad Loading falied with Error Code : 125", String.valueOf(errorCode), NotificationViewActivity.this);
                    finishToDashboard();
                }


                @Override
                public void onAdLeftApplication() {
                    progressDialog.dismiss();
                    finishToDashboard();
                }


                @Override
                public void onAdLoaded() {
                    progressDialog.dismiss();
                    // Shown as soon as it loads. Leaving waits for onAdClosed.
                    interstitialAd.show();
                }

                @Override
                public void onAdOpened() {
                    progressDialog.dismiss();
                }

                @Override
                public void onAdClicked() {
                    progressDialog.dismiss();
                }
            });
        } else if (!facebookAdValue.equalsIgnoreCase("") && facebookAdValue.equalsIgnoreCase("1")) {
            facebookInterstitial = new InterstitialAd(this, getInterstitialAdId());
            InterstitialAdListener listener = new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    progressDialog.dismiss();
                    // finishToDashboard runs before the error is logged.
                    finishToDashboard();
                    Log.e("TAG", "Interstitial ad failed to load: " + error.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    progressDialog.dismiss();
                    Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                    // Show the ad
                    facebookInterstitial.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    progressDialog.dismiss();
                    Log.d("TAG", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    progressDialog.dismiss();
                    // Interstitial ad impression logged callback
                    Log.d("TAG", "Interstitial ad impression logged!");
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    progressDialog.dismiss();
                    Log.e("TAG", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    progressDialog.dismiss();
                    // The exit happens only after the user dismisses the ad.
                    finishToDashboard();
                    Log.e("TAG", "Interstitial ad dismissed.");
                }
            };

            facebookInterstitial.loadAd(
                    facebookInterstitial.buildLoadAdConfig()
                            .withAdListener(listener)
                            .build());
        } else {
            progressDialog.dismiss();
            // The dialog is dismissed right after being shown, and the screen exits with no ad.
            finishToDashboard();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears any existing items before super runs, and returns true so the menu is still
        // displayed.
        menu.clear();
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view_layout);
        if (getIntent() != null && getIntent().getExtras() != null) {
            url = getIntent().getExtras().getString("Url", "");
            name = getIntent().getExtras().getString("Name", "");
            getIntent().getExtras().getString("isFrom", "");
            description = getIntent().getExtras().getString("desc", "");
            title = getIntent().getExtras().getString("Title", "");
            isFromNotification = getIntent().getExtras().getString("isFromNotification", "");
            facebookAdValue = getIntent().getExtras().getString("facebook_ad_value", "");
            googleAdValue = getIntent().getExtras().getString("google_ad_value", "");
            // Bundle keys are case-sensitive, so "IsFromNotification" is a different extra from
            // "isFromNotification" read above. It feeds notificationSource in onBackPressed.
            notificationSource = getIntent().getExtras().getString("IsFromNotification", "");


            AppUtils.logMessage("ImageUrl: 32 ", url);
        }

        // Must follow the extras block, because initViews builds the title, description, image and
        // ad flags from these fields.
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Releases the Facebook banner if one was created, before the activity is torn down.
        if (facebookBannerAd != null) {
            facebookBannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {

            switch (item.getItemId()) {

                case android.R.id.home:
                    // The home arrow goes through the same ad-then-exit logic as the back key.
                    onBackPressed();
                    break;
            }
        } catch (Exception e) {
            AppUtils.handleException(e);
        }
        return super.onOptionsItemSelected(item);
    }


}
