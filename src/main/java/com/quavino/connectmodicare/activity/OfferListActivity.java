/*
 * Shows a server-fetched list of offers in a searchable RecyclerView, with buttons and menu items
 * that open previous-offers and all-offers pages in WebviewActivity. onCreate reads the launch
 * extras and then calls initViews, which wires the views and listeners, calls loadOffers and shows
 * a banner ad. The callback from loadOffers refills the shared offers list, toggles the buttons
 * and the empty-state text, and calls showOffers to bind the adapter. startAdFlow stores a pending
 * title, URL and mode and shows a spinner; showAdThenOpen then calls downloadFile with those
 * pending values, either after a Google or Facebook interstitial finishes or fails, or straight
 * away when no ad applies.
 */
package com.quavino.connectmodicare.activity;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.MyApplication;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.adapter.LiteratureListAdapter;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.preferences.AppPreferences;
import com.quavino.connectmodicare.model.OfferListResponse;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.MobileAds;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class OfferListActivity extends BaseActivity {
    /**
     * The anonymous listeners and network callbacks use this as the Context for intents, dialogs
     * and toasts.
     */
    private OfferListActivity thisActivity;
    private RecyclerView offersRecycler;
    private ProgressBar progressBar;
    private TextView noDataText;
    private LiteratureListAdapter offersAdapter;
    private LinearLayout bannerContainer;
    private SearchView searchView;
    private LinearLayout buttonLayout;
    private TextView previousOffersButton;

    /**
     * These default to empty strings rather than null, so the string checks further down work even
     * when no extras arrive. The two URLs stay empty until a response supplies non-empty values,
     * and until then the menu actions do nothing.
     */
    private String title = "", origin = "", fromNotification = "", previousOffersUrl = "", allOffersUrl = "";

    private TextView allOffersButton;
    /**
     * The value "1" selects that ad network. These start from the intent extras and stay null if
     * the intent has no extras; startAdFlow overwrites both right before it calls showAdThenOpen.
     */
    private String facebookAdValue, googleAdValue;

    private com.google.android.gms.ads.InterstitialAd googleInterstitialAd;

    /**
     * initViews builds this dialog with a title, but startAdFlow replaces it with a fresh instance
     * before each ad flow, and the ad callbacks dismiss whichever instance is current.
     */
    private ProgressDialog progressDialog;
    /**
     * The adapter is created over this same list, so the adapter and the search filter always work
     * on whatever the latest successful response put here.
     */
    private ArrayList<OfferListResponse.Offer> offers = new ArrayList<>();

    /**
     * The three pending values are set together by startAdFlow, and every downloadFile call in
     * showAdThenOpen reads them, whatever the ad outcome.
     */
    private String pendingUrl = "";
    private String pendingTitle = "";
    private String pendingMode = "";

    private SwipeRefreshLayout swipeRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_list);

        thisActivity = OfferListActivity.this;

        // When there are no extras, every field keeps its default and both ad flags remain null.
        if (getIntent() !=  null && getIntent().getExtras() != null){
            title  = getIntent().getExtras().getString("Title", "");
            origin  = getIntent().getExtras().getString("isFrom", "");
            fromNotification = getIntent().getExtras().getString("isFromNotification", "");
            facebookAdValue = getIntent().getExtras().getString("facebook_ad_value","");
            googleAdValue = getIntent().getExtras().getString("google_ad_value","");
        }
        // Resets the fullscreen-ad flag each time the screen is created; showAdThenOpen sets it to
        // "True" once an ad attempt begins.
        AppPreferences.setFullscreenAdDisplay(this,"False");
        initViews();
    }

    private void initViews() {
        try {
            if (getSupportActionBar() != null) {
                AppPreferences.setupActionBar(getSupportActionBar(), OfferListActivity.this, title);
            }

            bannerContainer = findViewById(R.id.banner_container);

            progressDialog = new ProgressDialog(thisActivity);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("Loading...");
            progressDialog.setMessage("Please wait....");
            // With cancel disabled, the Back key cannot close the dialog, so only code can dismiss
            // it.
            progressDialog.setCancelable(false);

            noDataText = findViewById(R.id.nodatatxt);
            buttonLayout = findViewById(R.id.btnlayout);
            previousOffersButton = findViewById(R.id.previousoffers);
            allOffersButton = findViewById(R.id.allOffers);
            progressBar = findViewById(R.id.progressbar);
            swipeRefresh = findViewById(R.id.swiperefreshLayout);

            offersRecycler = findViewById(R.id.stateStoreRecycler);
            // A vertical LinearLayoutManager stacks the offers one per row.
            offersRecycler.setLayoutManager(new LinearLayoutManager(thisActivity));

            // The URL is read when the button is clicked, not when the listener is attached, so
            // the button opens whatever the latest response stored.
            previousOffersButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (isNetworkAvailable()) {
                            Intent i = new Intent(thisActivity, WebviewActivity.class);
                            i.putExtra("Title", "Previous Offers");
                            i.putExtra("Url", previousOffersUrl);
                            i.putExtra("isFrom", "Offers");
                            // setFlags replaces any existing flags with SINGLE_TOP, so a
                            // WebviewActivity already on top of the stack is reused instead of a
                            // second copy being stacked.
                            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            i.putExtra("facebook_ad_value", facebookAdValue);
                            i.putExtra("google_ad_value", googleAdValue);
                            startActivity(i);
                            applySlideInRightTransition();
                        } else {
                            AppUtils.showToast(OfferListActivity.this, "Please check your internet connectivity and try again.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            allOffersButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (isNetworkAvailable()) {
                            Intent i = new Intent(thisActivity, WebviewActivity.class);
                            i.putExtra("Title", "All Offers");
                            i.putExtra("Url", allOffersUrl);
                            i.putExtra("isFrom", "Offers");
                            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            i.putExtra("facebook_ad_value", facebookAdValue);
                            i.putExtra("google_ad_value", googleAdValue);
                            startActivity(i);
                            applySlideInRightTransition();
                        } else {
                            AppUtils.showToast(OfferListActivity.this, "Please check your internet connectivity and try again.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The request is asynchronous, so buttonLayout is hidden below before any response
            // arrives. The callback changes the visibility of the two buttons inside it, but not
            // of the container itself.
            loadOffers();

            buttonLayout.setVisibility(View.GONE);


            // When offline, the refresh spinner is stopped here. When online, the finally block in
            // loadOffers stops it as soon as the request is queued, and the ProgressBar shows the
            // wait after that.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    try {
                        if(isNetworkAvailable()) {
                            loadOffers();
                        }else {
                            showNoInternetToast(OfferListActivity.this);
                            swipeRefresh.setRefreshing(false);
                        }
                    } catch (Exception e) {
                        AppUtils.writeLogToFile("SubMenuActivity", " 150::"+e.getMessage(), OfferListActivity.this);
                    }
                }
            });

            // The banner uses googleAdValue from the launch intent, because startAdFlow has not
            // run at this point.
            showBannerAd(thisActivity,bannerContainer,googleAdValue,"OfferList");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the menu items. It sends the same extras as the two buttons but takes the title and
     * URL from its caller, for example "Previous Offer" together with previousOffersUrl.
     */
    private void openWebOffer(String url, String titleValue ){
        try {
            if (isNetworkAvailable()) {
                Intent i = new Intent(thisActivity, WebviewActivity.class);
                i.putExtra("Title", titleValue);
                i.putExtra("Url", url);
                i.putExtra("isFrom", "Offers");
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("facebook_ad_value", facebookAdValue);
                i.putExtra("google_ad_value", googleAdValue);
                startActivity(i);
                applySlideInRightTransition();
            } else {
                AppUtils.showToast(thisActivity, "Please check your internet connectivity and try again.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showOffers(){

        // The equalsIgnoreCase("Offers") test alone decides whether the list binds. A new adapter
        // is created on every call, which drops any active filter; that is how clearing the search
        // restores the full list.
        if (origin != null && !origin.equalsIgnoreCase("") && !origin.isEmpty() && origin.equalsIgnoreCase("Offers")){
            offersAdapter = new LiteratureListAdapter( thisActivity, offers);
            offersRecycler.setAdapter(offersAdapter);
            offersRecycler.setVisibility(View.VISIBLE);
            offersAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Sends the device id and the saved user id. Retrofit on Android runs these callbacks on the
     * main thread, which lets them update views directly.
     */
    private void loadOffers() {
        try {
            if (isNetworkAvailable()) {
                progressBar.setVisibility(View.VISIBLE);

                ((MyApplication) getApplicationContext()).getApiService().getOfferList(BaseActivity.getDeviceId(OfferListActivity.this), getSavedUserId()).enqueue(new Callback<OfferListResponse>() {
                    @Override
                    public void onResponse(Call<OfferListResponse> call, Response<OfferListResponse> response) {
                        OfferListResponse offersResponseObj = response.body();
                        try {

                            // The button visibility is decided before the response code is
                            // checked, so the URLs are taken from any body that carries them,
                            // successful or not.
                            if (offersResponseObj.getPreviousOffersUrl() != null && !offersResponseObj.getPreviousOffersUrl().equalsIgnoreCase("")){
                                previousOffersUrl = offersResponseObj.getPreviousOffersUrl();
                                previousOffersButton.setVisibility(View.VISIBLE);
                            } else {
                                previousOffersButton.setVisibility(View.GONE);
                            }

                            if (offersResponseObj.getAllOffersUrl() != null && !offersResponseObj.getAllOffersUrl().equalsIgnoreCase("")){
                                allOffersUrl = offersResponseObj.getAllOffersUrl();
                                allOffersButton.setVisibility(View.VISIBLE);
                            } else {
                                allOffersButton.setVisibility(View.GONE);
                            }
                            // The list is cleared before the success check, so a response that is
                            // not "1" leaves it empty.
                            offers.clear();

                            // The request counts as a success only when the response field equals
                            // "1", ignoring case.
                            if (offersResponseObj != null && offersResponseObj.getResponse() != null && !offersResponseObj.getResponse().isEmpty()
                                    && offersResponseObj.getResponse().equalsIgnoreCase("1")) {
                                //success
                                try {
                                    if (offersResponseObj.getOffers() != null && offersResponseObj.getOffers().size() > 0) {
                                        offers.addAll(offersResponseObj.getOffers());
                                        // Each image is passed to downloadImage with its index
                                        // within its own offer. For example, an offer with three
                                        // images gives calls with indexes 0, 1 and 2, and the next
                                        // offer starts again at 0.
                                        for(int i=0; i < offers.size(); i++){
                                            if (offers.get(i).getImages() != null && offers.get(i).getImages().size() > 0){
                                                for(int j=0; j< offers.get(i).getImages().size(); j++){
                                                    Log.e("URL "+j, offers.get(i).getImages().get(j).getUrl());
                                                    downloadImage(OfferListActivity.this, offers.get(i).getImages().get(j).getName(), offers.get(i).getImages().get(j).getUrl(), "dashboard_icon", j );
                                                }
                                            }
                                        }

                                        if (offers != null && offers.size() > 0) {
                                            offersRecycler.setVisibility(View.VISIBLE);
                                            noDataText.setVisibility(View.GONE);
                                            showOffers();
                                        } else {
                                            offersRecycler.setVisibility(View.GONE);
                                            noDataText.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        offersRecycler.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    AppUtils.handleException(e);
                                }
                            } else {
                                // On a server-side failure the server's message is shown as a
                                // toast, and the recycler's visibility is left as it was.
                                noDataText.setVisibility(View.VISIBLE);
                                Toast.makeText(thisActivity, offersResponseObj.getMessage() , Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                            }
                        } catch (Exception e){
                            AppUtils.writeLogToFile( "OfferListActivity 138 :", e.getMessage(), OfferListActivity.this);
                        }
                        // Reached after the inner handling or after the catch, so the progress bar
                        // is hidden even when parsing threw.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<OfferListResponse> call, Throwable t) {
                        // On a transport failure the list, the buttons and the stored URLs keep
                        // the state from the last good response.
                        progressBar.setVisibility(View.GONE);
                        AppUtils.showToast(thisActivity, "Please try again after sometime.");
                        AppUtils.writeLogToFile( "OfferListActivity 208 :", t.getMessage(), OfferListActivity.this);
                    }
                });
            } else {
                // Offline: no request is made, and the finally block still stops the refresh
                // spinner.
                showNoInternetToast(this);
            }
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            AppUtils.handleException(e);
        } finally {
            // This finally block runs as soon as enqueue returns, not when the response arrives.
            if(swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * Ads are tried only when getAdEnabledFlag equals "False", ignoring case; null, empty or any
     * other value goes straight to downloadFile. Google is chosen when googleAdValue is "1",
     * otherwise Facebook when facebookAdValue is "1", otherwise no ad. For example, google "0" and
     * facebook "1" take the Facebook branch.
     */
    public void showAdThenOpen() {
        if (getAdEnabledFlag() != null && !getAdEnabledFlag().isEmpty() &&
                getAdEnabledFlag().equalsIgnoreCase("False")) {

            AppPreferences.setFullscreenAdDisplay(OfferListActivity.this, "True");

            if (!googleAdValue.equalsIgnoreCase("") && googleAdValue.equalsIgnoreCase("1")) {

                // The SDK is initialized with the interstitial id, and the unit id is set before
                // loadAd.
                googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(OfferListActivity.this);
                MobileAds.initialize(OfferListActivity.this, getGoogleInterstitialAdId());
                googleInterstitialAd.setAdUnitId(getGoogleInterstitialAdId());

                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
                googleInterstitialAd.loadAd(adRequest);
                // The listener is attached after loadAd. onAdLoaded shows the ad, and the pending
                // file is opened only on close, failure or leaving the app, so it follows the ad
                // rather than competing with it. Clicked and opened only dismiss the dialog.
                googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClicked() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        progressDialog.dismiss();
                        AppUtils.writeLogToFile("ad Loading falied with Error Code : 125", String.valueOf(i), OfferListActivity.this);
                        downloadFile(OfferListActivity.this,pendingTitle,pendingUrl,pendingMode);
                    }

                    @Override
                    public void onAdClosed() {
                        progressDialog.dismiss();
                        downloadFile(OfferListActivity.this,pendingTitle,pendingUrl,pendingMode);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        progressDialog.dismiss();
                        downloadFile(OfferListActivity.this,pendingTitle,pendingUrl,pendingMode);
                    }

                    @Override
                    public void onAdLoaded() {
                        progressDialog.dismiss();
                        googleInterstitialAd.show();
                    }

                    @Override
                    public void onAdOpened() {
                        progressDialog.dismiss();
                    }
                });
            } else  if (!facebookAdValue.equalsIgnoreCase("") && facebookAdValue.equalsIgnoreCase("1")) {
                // Kept in the static BaseActivity field, which onAdLoaded reads back to show the
                // ad.
                facebookInterstitialAd = new com.facebook.ads.InterstitialAd(OfferListActivity.this, getInterstitialAdId());
                // Create listeners for the Interstitial Ad
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        progressDialog.dismiss();
                        // Interstitial ad displayed callback
                        Log.e("TAG", "Interstitial ad displayed.");
                    }

                    // Dismissal and load errors both go on to downloadFile, so the user reaches
                    // the pending file whether or not the ad appeared.
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        progressDialog.dismiss();
                        // Interstitial dismissed callback
                        downloadFile(OfferListActivity.this,pendingTitle,pendingUrl,pendingMode);
                        Log.e("TAG", "Interstitial ad dismissed.");
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        progressDialog.dismiss();
                        // Ad error callback
                        downloadFile(OfferListActivity.this,pendingTitle,pendingUrl,pendingMode);
                        Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        progressDialog.dismiss();
                        // Interstitial ad is loaded and ready to be displayed
                        Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                        // Show the ad
                        BaseActivity.facebookInterstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        progressDialog.dismiss();
                        // Ad clicked callback
                        Log.d("TAG", "Interstitial ad clicked!");

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        progressDialog.dismiss();
                        // Ad impression logged callback
                        Log.d("TAG", "Interstitial ad impression logged!");
                    }
                };

                // The listener travels in the load config, and the outcome comes back only through
                // its callbacks.
                facebookInterstitialAd.loadAd(facebookInterstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
            } else {
                // An ad was allowed, but neither network flag is "1", so the pending file opens
                // without an ad.
                progressDialog.dismiss();
                downloadFile(OfferListActivity.this,pendingTitle,pendingUrl,pendingMode);
            }
        } else {
            // Ads are disabled by the flag, so the spinner closes and the pending file opens at
            // once.
            progressDialog.dismiss();
            downloadFile(OfferListActivity.this,pendingTitle,pendingUrl,pendingMode);
        }

    }

    /**
     * The two ad flags are reloaded from the base activity here. They override whatever values
     * came in the launch intent. The pending values are what every ad outcome later passes to
     * downloadFile.
     */
    public void startAdFlow(String title, String url, String mode) {
        facebookAdValue = getFacebookAdFlag();
        googleAdValue = getGoogleAdFlag();

        pendingMode = mode;
        pendingUrl = url;
        pendingTitle = title;

        progressDialog = new ProgressDialog(thisActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.show();
        showAdThenOpen();
    }

    @Override
    public void onBackPressed() {
        // When the screen was launched from a notification ("1"), Back calls prepareInterstitialAd
        // instead of finishing here. Otherwise it finishes with a slide-left transition and hides
        // the keyboard before calling the default handler.
        if (fromNotification != null && !fromNotification.equalsIgnoreCase("") && fromNotification.equalsIgnoreCase("1"))
            prepareInterstitialAd(thisActivity, thisActivity);
        else {
            finish();
            applySlideInLeftTransition();
            hideKeyboard(thisActivity);
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.offer_list_menu, menu);
            MenuItem searchItem = menu.findItem(R.id.action_search_staff);
            menu.findItem(R.id.menuPreivousOffer);
            menu.findItem(R.id.shareAll);
            searchItem.setVisible(true);
            // The SearchView gets this activity's searchable info, and a max width of
            // Integer.MAX_VALUE lets it expand across the whole toolbar.
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

            searchView = (SearchView) menu.findItem(R.id.action_search_staff).getActionView();
            searchView.setVisibility(View.VISIBLE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves the submit action to the SearchView's default
                    // handling.
                    return false;
                }


                @Override
                public boolean onQueryTextChange(String newText) {
                    try {
                        // An empty query calls showOffers, which builds a new unfiltered adapter.
                        // Any other text filters the current adapter, but only when origin is
                        // "Offers".
                        if (newText == null || newText.isEmpty() || newText.equalsIgnoreCase("")) {
                            showOffers();
                        } else if (origin != null && !origin.equalsIgnoreCase("") && !origin.isEmpty() && origin.equalsIgnoreCase("Offers")){
                            offersAdapter.getFilter().filter(newText);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    return false;
                }
            });
        } catch (Exception e) {
            AppUtils.writeLogToFile("CurrentOfferDetailsActivity 457", e.getMessage(), this);
        }
        // Returning true shows the menu even if the setup above threw partway through.
        return true;
    }

    @Override
    protected void onDestroy() {
        // The banner ad is released before the activity's own teardown.
        if (facebookBannerAd != null) {
            facebookBannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                // The Up arrow goes through onBackPressed, so it follows the same
                // notification-launch rule as the Back key.
                case android.R.id.home:
                    onBackPressed();
                    break;
                case R.id.menuPreivousOffer:
                    try {
                        // Does nothing until a response has stored a non-empty URL.
                        if (previousOffersUrl != null && !previousOffersUrl.equalsIgnoreCase("") && !previousOffersUrl.isEmpty()) {
                            openWebOffer(previousOffersUrl, "Previous Offer");

                        }

                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case R.id.shareAll:
                    try {
                        if (allOffersUrl != null && !allOffersUrl.equalsIgnoreCase("") && !allOffersUrl.isEmpty()) {
                            openWebOffer(allOffersUrl, "All Offers");
                        }

                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            AppUtils.handleException(e);
        }
        // Every item, including the ones handled above, still goes through the default handler's
        // result.
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        // Resuming does no extra work; the list reloads only on creation or on pull-to-refresh.
        super.onResume();
    }


}
