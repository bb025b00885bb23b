/*
 * Shows one image from a URL passed in the intent, loaded with Picasso into an ImageZoom view. The
 * image comes with an optional title, an optional HTML description, share and download buttons,
 * and a banner ad. onCreate reads the extras into fields and then calls setupViews, which binds
 * the views and starts the image load. The Picasso callback hides the spinner, and on failure it
 * also hides the image and the actions. Pressing back goes through prepareInterstitialAd when the
 * screen was opened from a notification, and otherwise simply finishes.
 */
package com.quavino.connectmodicare.activity;

import android.os.Bundle;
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
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;

import org.sufficientlysecure.htmltextview.HtmlTextView;
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;

public class ImageViewActivity extends BaseActivity {

    private ProgressBar progressBar;
    private ImageZoom imageZoomView;
    private TextView titleView;
    /**
     * Filled from the extras in onCreate, and empty when an extra is missing. setupViews may
     * rewrite imageUrl.
     */
    private String imageUrl = "", imageName = "", description = "", title = "", fromNotification = "";
    private MaterialButton shareButton, downloadButton;
    private AdView bannerAdView;
    /**
     * Ad settings from the intent, passed unchanged to showBannerAd.
     */
    private String facebookAdValue = "";
    private String googleAdValue = "";
    private LinearLayout shareLayout;
    private HtmlTextView descriptionView;
    private LinearLayout bannerContainer;
    /**
     * Set to this activity in setupViews and passed to prepareInterstitialAd when back is pressed.
     */
    private ImageViewActivity hostActivity;

    public void setupViews() {
        try {
            if (getSupportActionBar() != null)
            {
                // A value of "1" means the screen was opened from a notification. In that case the
                // action bar shows "Notification" instead of the image name.
                if(fromNotification != null && fromNotification.equalsIgnoreCase("1")) {
                    AppPreferences.setupActionBar(getSupportActionBar(), ImageViewActivity.this, "Notification");
                }
                else
                {
                    AppPreferences.setupActionBar(getSupportActionBar(), ImageViewActivity.this, imageName);
                }

            }

            bannerAdView = findViewById(R.id.adView);
            hostActivity = ImageViewActivity.this;
            bannerContainer = findViewById(R.id.banner_container);

            shareLayout = findViewById(R.id.LLShareAndDownlaod);
            titleView = findViewById(R.id.title);
            shareButton = findViewById(R.id.shareAll);
            downloadButton = findViewById(R.id.downloadbtn);

            // Download checks connectivity first. Share below calls downloadFile with no check,
            // passing the mode "share" instead of "download".
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isNetworkAvailable()) {
                            downloadFile(ImageViewActivity.this, imageName, imageUrl, "download");
                        } else {
                            AppUtils.showToast(ImageViewActivity.this, "Please check your internet connectivity and try again.");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        downloadFile(ImageViewActivity.this, imageName, imageUrl, "share");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            imageZoomView = findViewById(R.id.img_pager_item);
            progressBar = findViewById(R.id.progressBar);
            descriptionView = findViewById(R.id.description);

            if(description != null && !description.equalsIgnoreCase(""))
            {
                descriptionView.setVisibility(View.VISIBLE);
                // setHtml renders the description as HTML, and HtmlHttpImageGetter loads the
                // images of any img tags into the view.
                descriptionView.setHtml("Description : " + description, new HtmlHttpImageGetter(descriptionView));
            }
            else
            {
                descriptionView.setVisibility(View.GONE);
            }

            // A blank title hides the view and clears its text, so no old text is left behind.
            if(title != null && !title.equalsIgnoreCase("") && !title.isEmpty())
            {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
            else
            {
                titleView.setVisibility(View.GONE);
                titleView.setText("");
            }


            progressBar.setVisibility(View.VISIBLE);

            if (imageUrl.startsWith("api")) {
                imageUrl = "http://" + imageUrl;
            }

            // Only a non-empty URL shows the share/download row and starts a load.
            if (imageUrl != null && !imageUrl.isEmpty()) {
                shareLayout.setVisibility(View.VISIBLE);

                RequestCreator requestCreator = Picasso.with(this).load(imageUrl);

                // The same drawable is used as the placeholder while loading and as the error
                // image.
                requestCreator.error(R.drawable.no_img_available);
                requestCreator.placeholder(R.drawable.no_img_available);
                // If onError runs, the image, spinner and share/download row are all hidden, so no
                // actions are offered for that image. If onSuccess runs, only the spinner is hidden.
                requestCreator.into(imageZoomView, new Callback() {
                    @Override
                    public void onError() {
                        imageZoomView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        shareLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                    }
                });

            } else {
                // With no URL, nothing is loaded, and the image, the share button and the action
                // row are all hidden.
                shareButton.setVisibility(View.GONE);
                imageZoomView.setVisibility(View.GONE);
                shareLayout.setVisibility(View.GONE);
            }

            //GOOGLE AND FB AD LOADING
            showBannerAd(this, bannerContainer, googleAdValue, facebookAdValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // Back from a view opened by a notification goes home through prepareInterstitialAd
        // instead of finishing into whatever is below.
        if(fromNotification != null && !fromNotification.equalsIgnoreCase("") && fromNotification.equalsIgnoreCase("1")) {
            prepareInterstitialAd(ImageViewActivity.this, hostActivity);
        }
        else {
            // Otherwise the screen closes with the slide-left animation.
            finish();
            applySlideInLeftTransition();
            hideKeyboard(this);
            super.onBackPressed();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view_layout);

        // The extras are optional. Without them every field keeps its empty default and setupViews
        // hides the image and the actions.
        if (getIntent() != null && getIntent().getExtras() != null) {
            imageUrl = getIntent().getExtras().getString("Url", "");
            imageName = getIntent().getExtras().getString("Name", "");
            getIntent().getExtras().getString("isFrom", "");
            description = getIntent().getExtras().getString("desc", "");
            title = getIntent().getExtras().getString("Title", "");
            fromNotification = getIntent().getExtras().getString("isFromNotification", "");

            facebookAdValue = getIntent().getExtras().getString("facebook_ad_value", "");
            googleAdValue = getIntent().getExtras().getString("google_ad_value", "");

            AppUtils.logMessage("ImageUrl: 32 ",imageUrl);
        }

        setupViews();
    }

    /**
     * Clearing the menu leaves this screen with no option items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onDestroy() {

        // Destroys the Facebook banner, if one exists, before the activity goes away.
        if (facebookBannerAd != null) {
            facebookBannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // The up arrow is handled the same way as back, so a screen opened from a notification
            // also goes through prepareInterstitialAd.
            if (item.getItemId() == android.R.id.home) {
                onBackPressed();
            }
        } catch (Exception ex) {
            AppUtils.handleException(ex);
        }
        return super.onOptionsItemSelected(item);
    }
}
