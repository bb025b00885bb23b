/*
 * Shows one list of items in a single RecyclerView, picking the kind of item from the "isFrom"
 * intent extra. onCreate parses a JSON array from the intent into the matching list field, or for
 * "ProductsList" the saved product catalog string. loadContent then binds that list to a matching
 * adapter and layout, shows the no-data text when the list is null or empty, and requests a banner
 * ad. The search view filters whichever adapter loadContent created, and calls loadContent again
 * to rebuild the full list when the query is cleared. openOffer stores a pending file request and
 * may first run an interstitial ad; the ad callbacks that close, fail or leave the app then call
 * downloadFile with the stored values.
 */
package com.quavino.connectmodicare.activity;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.adapter.DocumentListAdapter;
import com.quavino.connectmodicare.adapter.InnerFileListAdapter;
import com.quavino.connectmodicare.adapter.OfferImageListAdapter;
import com.quavino.connectmodicare.adapter.EBookListAdapter;
import com.quavino.connectmodicare.adapter.NewsDocumentListAdapter;
import com.quavino.connectmodicare.adapter.ProductCatalogAdapter;
import com.quavino.connectmodicare.adapter.SubmenuListAdapter;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.common.GridSpacingDecoration;
import com.quavino.connectmodicare.preferences.AppPreferences;
import com.quavino.connectmodicare.model.AppConfigResponse;
import com.quavino.connectmodicare.model.CategoryProductResponse;
import com.quavino.connectmodicare.model.CategoryResponse;
import com.quavino.connectmodicare.model.FileItem;
import com.quavino.connectmodicare.model.NewsResponse;
import com.quavino.connectmodicare.model.OfferListResponse;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class CurrentOfferDetailsActivity extends BaseActivity {


    /**
     * Shown in place of the list whenever the selected list is null or empty; hidden once an
     * adapter is bound.
     */
    private TextView noDataText;
    private ProgressBar progressBar;
    private SearchView searchView;


    /**
     * Only the adapter for the current "isFrom" mode is ever created, so the others stay null; the
     * search listener relies on matching the same mode to pick the one that exists.
     */
    private OfferImageListAdapter detailsAdapter;
    private ProductCatalogAdapter productsAdapter;
    private NewsDocumentListAdapter newsAdapter;
    private DocumentListAdapter literatureAdapter;
    private EBookListAdapter eLibraryAdapter;
    private SubmenuListAdapter subMenuAdapter;
    private InnerFileListAdapter fileListAdapter;


    private RecyclerView recyclerView;
    /**
     * Reassigned by the E-library, SubMenu, PDF file list and product branches of loadContent; the
     * non-PDF file list branch builds its own manager instead.
     */
    private GridLayoutManager gridLayoutManager;



    private String title = "";
    /**
     * isFrom selects which list is parsed, displayed and filtered; fileType only matters in
     * "File_list" mode, where "PDF" gives one column and any other value gives a two-column grid.
     */
    private String isFrom = "", fileType = "";
    private AdView adView;

    private LinearLayout bannerContainer;
    /**
     * A value of "1" (case-insensitive) enables that network in showInterstitialAd, with Google
     * checked first; onCreate reads them from the intent and openOffer overwrites them with the
     * stored flags.
     */
    private String facebookAdValue, googleAdValue;
    private ProgressDialog progressDialog;
    private com.google.android.gms.ads.InterstitialAd googleInterstitialAd;

    /**
     * Initialised empty, but onCreate replaces the list for the active mode with the Gson result,
     * which can be null when the "array" extra is absent, hence the null checks in loadContent.
     */
    private ArrayList<OfferListResponse.OfferImage> detailsItems = new ArrayList<>();
    private ArrayList<CategoryProductResponse.ProductDetail> productItems = new ArrayList<>();
    private ArrayList<CategoryProductResponse.ProductDetail> eLibraryItems = new ArrayList<>();
    private ArrayList<CategoryResponse.CategoryLink> literatureItems = new ArrayList<>();
    private ArrayList<NewsResponse.NewsDocument> newsItems = new ArrayList<>();
    private ArrayList<AppConfigResponse.MenuSubItem> subMenuItems = new ArrayList<>();
    private ArrayList<FileItem> fileListItems = new ArrayList<>();

    /**
     * Holds the arguments of the last openOffer call so the asynchronous ad callbacks can start
     * the download after the ad finishes; a second openOffer call before then replaces them.
     */
    private String pendingUrl = "", pendingName = "", pendingMode = "";

    /**
     * Converts density-independent pixels to whole pixels for the current screen, rounding to the
     * nearest integer; for example 4 dp at a density of 2.0 gives 8 px, and at 1.5 gives 6 px.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    //Load Content
    private void loadContent() {
        // Runs from onCreate and again whenever the search text is cleared, each time building a
        // new adapter from the full list, which drops any earlier filter.
        try {
            if (getSupportActionBar() != null) {
                AppPreferences.setupActionBar(getSupportActionBar(), this, title);
            }
            adView = findViewById(R.id.adView);
            bannerContainer = findViewById(R.id.banner_container);

            // Set Progress Dialog Text
            progressDialog = new ProgressDialog(this);
            // The dialog created here is only configured, not shown; openOffer replaces it with
            // its own instance before showing one.
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("Loading...");
            progressDialog.setMessage("Please wait....");
            progressDialog.setCancelable(false);


            noDataText = findViewById(R.id.nodatatxt);
            progressBar = findViewById(R.id.progressbar);
            recyclerView = findViewById(R.id.stateStoreRecycler);
            // Forced visible on every call so that a rerun can show the list again even if an
            // earlier pass hid it.
            recyclerView.setVisibility(View.VISIBLE);
            try {
                // An empty isFrom skips every branch, leaving the RecyclerView visible with no
                // adapter and no banner ad requested.
                if (isFrom != null && !isFrom.isEmpty()) {
                    if (isFrom.equalsIgnoreCase("Details")) {
                        if (detailsItems != null && detailsItems.size() > 0) {
                            // Each mode follows the same pattern: on a non-empty list set the
                            // layout, bind a fresh adapter and hide the no-data text; otherwise
                            // hide the list and show the text; then request the banner ad either
                            // way.
                            recyclerView.setLayoutManager(new LinearLayoutManager(this));
                            detailsAdapter = new OfferImageListAdapter(this, detailsItems, "FromMainView");
                            recyclerView.setAdapter(detailsAdapter);
                            detailsAdapter.notifyDataSetChanged();
                            noDataText.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                        }
                        showBannerAd(this, bannerContainer, googleAdValue, facebookAdValue);
                    } else if (isFrom.equalsIgnoreCase("News")) {
                        if (newsItems != null && newsItems.size() > 0) {
                            recyclerView.setLayoutManager(new LinearLayoutManager(this));
                            newsAdapter = new NewsDocumentListAdapter(this, newsItems);
                            recyclerView.setAdapter(newsAdapter);
                            newsAdapter.notifyDataSetChanged();
                            noDataText.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                        }
                        showBannerAd(this, bannerContainer, googleAdValue, facebookAdValue);
                    } else if (isFrom.equalsIgnoreCase("Literature")) {
                        if (literatureItems != null && literatureItems.size() > 0) {
                            recyclerView.setLayoutManager(new LinearLayoutManager(this));
                            literatureAdapter = new DocumentListAdapter(this, literatureItems);
                            recyclerView.setAdapter(literatureAdapter);
                            literatureAdapter.notifyDataSetChanged();
                            noDataText.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                        }
                        showBannerAd(this, bannerContainer, googleAdValue, facebookAdValue);
                    } else if (isFrom != null && !isFrom.isEmpty() && isFrom.equalsIgnoreCase("E-library")) {
                        if (eLibraryItems != null && eLibraryItems.size() > 0) {
                            // E-book items are laid out two per row.
                            gridLayoutManager = new GridLayoutManager(this, 2);
                            recyclerView.setLayoutManager(gridLayoutManager);
                            eLibraryAdapter = new EBookListAdapter(this, eLibraryItems);
                            recyclerView.setAdapter(eLibraryAdapter);
                            eLibraryAdapter.notifyDataSetChanged();
                            noDataText.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                        }
                        showBannerAd(this, bannerContainer, googleAdValue, facebookAdValue);
                    } else if (isFrom != null && !isFrom.isEmpty() && isFrom.equalsIgnoreCase("SubMenu")) {
                        if (subMenuItems != null && subMenuItems.size() > 0) {
                            // A one-span grid lays submenu entries out as a single column.
                            gridLayoutManager = new GridLayoutManager(this, 1);
                            recyclerView.setLayoutManager(gridLayoutManager);
                            subMenuAdapter = new SubmenuListAdapter(this, subMenuItems);
                            recyclerView.setAdapter(subMenuAdapter);
                            subMenuAdapter.notifyDataSetChanged();
                            noDataText.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                        }
                        showBannerAd(this, bannerContainer, googleAdValue, facebookAdValue);
                    } else if (isFrom != null && !isFrom.isEmpty() && isFrom.equalsIgnoreCase("File_list")) {
                        if (fileListItems != null && fileListItems.size() > 0) {
                            // PDF files get one column; other file types get a two-column grid
                            // with 4 dp spacing, the default item animator, and nested scrolling
                            // turned off so the list scrolls with its parent.
                            if (fileType.equalsIgnoreCase("PDF")) {
                                gridLayoutManager = new GridLayoutManager(this, 1);
                                recyclerView.setLayoutManager(gridLayoutManager);
                            } else {
                                recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                                recyclerView.addItemDecoration(new GridSpacingDecoration(2, dpToPx(4), true));
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setNestedScrollingEnabled(false);
                            }

                            fileListAdapter = new InnerFileListAdapter(this, fileListItems, fileType);
                            recyclerView.setAdapter(fileListAdapter);
                            fileListAdapter.notifyDataSetChanged();
                            noDataText.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                        }
                        showBannerAd(this, bannerContainer, googleAdValue, facebookAdValue);
                    } else {
                        // Any mode not matched above, including "ProductsList", lands here and
                        // shows the product catalog in a two-column grid.
                        if (productItems != null && productItems.size() > 0) {
                            gridLayoutManager = new GridLayoutManager(this, 2);
                            recyclerView.setLayoutManager(gridLayoutManager);
                            productsAdapter = new ProductCatalogAdapter(this, productItems);
                            recyclerView.setAdapter(productsAdapter);
                            productsAdapter.notifyDataSetChanged();
                            noDataText.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                        }
                        showBannerAd(this, bannerContainer, googleAdValue, facebookAdValue);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called with a file's name, URL and mode to open it. When the stored ad-enabled flag equals
     * "False" (case-insensitive), the fullscreen-ad preference is set to "True" and
     * showInterstitialAd runs the download after its ad flow. Any other value, including null or
     * empty, dismisses the dialog and downloads at once.
     */
    public void openOffer(String name, String url, String mode) {

        // Refreshed from stored settings here, so showInterstitialAd sees the current flags rather
        // than the values passed in the intent.
        this.facebookAdValue = getFacebookAdFlag();
        this.googleAdValue = getGoogleAdFlag();

        // Saved before the ad starts because the ad listeners only have these fields, not the
        // method arguments, when they call downloadFile.
        pendingMode = mode;
        pendingUrl = url;
        pendingName = name;

        progressDialog = new ProgressDialog(CurrentOfferDetailsActivity.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        // Not cancelable, so the user waits until an ad callback or the direct path dismisses it.
        progressDialog.show();

        if (getAdEnabledFlag() != null && !getAdEnabledFlag().isEmpty() && getAdEnabledFlag().equalsIgnoreCase("False")) {
            AppPreferences.setFullscreenAdDisplay(CurrentOfferDetailsActivity.this, "True");
            showInterstitialAd();
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            downloadFile(CurrentOfferDetailsActivity.this, name, url, mode);
        }


    }


    @Override
    public void onBackPressed() {
        // Finishes first so the slide transition applies to leaving this screen, then hides the
        // keyboard before the default back handling.
        finish();
        applySlideInLeftTransition();
        hideKeyboard(this);
        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_offer_details);


        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                // Missing extras default to empty strings, so isFrom is never null here; an empty
                // value leads loadContent to skip every branch.
                title = getIntent().getExtras().getString("Title", "");
                isFrom = getIntent().getExtras().getString("isFrom", "");

                facebookAdValue = getIntent().getExtras().getString("facebook_ad_value", "");
                googleAdValue = getIntent().getExtras().getString("google_ad_value", "");

                fileType = getIntent().getExtras().getString("FileType", "");

                Gson gson = new Gson();
                if (isFrom != null && isFrom.equalsIgnoreCase("Details")) {
                    // Only the list matching isFrom is parsed; the other lists keep their empty
                    // initial values.
                    detailsItems = gson.fromJson(getIntent().getStringExtra("array"), new TypeToken<ArrayList<OfferListResponse.OfferImage>>() {
                    }.getType());
                }
                // The product list is read from getSavedProductCatalogItem() rather than from the intent
                // extras.
                if (isFrom != null && isFrom.equalsIgnoreCase("ProductsList")) {
                    productItems = gson.fromJson(getSavedProductCatalogItem(), new TypeToken<ArrayList<CategoryProductResponse.ProductDetail>>() {
                    }.getType());
                }
                if (isFrom != null && isFrom.equalsIgnoreCase("News")) {
                    newsItems = gson.fromJson(getIntent().getStringExtra("array"), new TypeToken<ArrayList<NewsResponse.NewsDocument>>() {
                    }.getType());
                }
                if (isFrom != null && isFrom.equalsIgnoreCase("Literature")) {
                    literatureItems = gson.fromJson(getIntent().getStringExtra("array"), new TypeToken<ArrayList<CategoryResponse.CategoryLink>>() {
                    }.getType());

                }
                if (isFrom != null && isFrom.equalsIgnoreCase("E-library")) {
                    eLibraryItems = gson.fromJson(getIntent().getStringExtra("array"), new TypeToken<ArrayList<CategoryProductResponse.ProductDetail>>() {
                    }.getType());
                }
                if (isFrom != null && isFrom.equalsIgnoreCase("SubMenu")) {
                    subMenuItems = gson.fromJson(getIntent().getStringExtra("array"), new TypeToken<ArrayList<AppConfigResponse.MenuSubItem>>() {
                    }.getType());
                }
                if (isFrom != null && isFrom.equalsIgnoreCase("File_list")) {
                    // Gson returns null for a null "array" string, which loadContent treats the
                    // same as an empty list.
                    fileListItems = gson.fromJson(getIntent().getStringExtra("array"), new TypeToken<ArrayList<FileItem>>() {
                    }.getType());
                }
            }


            // Reset to "False" on every creation before the content loads; openOffer sets it back
            // to "True" only on its ad path.
            AppPreferences.setFullscreenAdDisplay(CurrentOfferDetailsActivity.this,"False");
            loadContent();

        } catch (JsonSyntaxException e) {
            // A malformed JSON array jumps here and skips the two calls above, so no list is bound
            // and no banner ad is requested.
            AppUtils.logMessage("Str 105 : ", e.getMessage());
            e.printStackTrace();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            getMenuInflater().inflate(R.menu.message, menu);
            MenuItem itemSearch = menu.findItem(R.id.action_search_staff);
            itemSearch.setVisible(true);
            SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView = (SearchView) menu.findItem(R.id.action_search_staff).getActionView();
            searchView.setVisibility(View.VISIBLE);
            searchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
            // Lets the expanded search field use the full toolbar width instead of the default
            // maximum.
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit handling to the SearchView's default
                    // behaviour; filtering happens only on text change.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    try {
                        // A non-empty query filters the current mode's adapter; an empty query
                        // reloads the whole list through loadContent.
                        if (newText != null && !newText.isEmpty() && !newText.equalsIgnoreCase("")) {
                            if (isFrom != null && !isFrom.equalsIgnoreCase("") && !isFrom.isEmpty()) {
                                // A mode that matches none of these checks, other than an empty
                                // one, leaves the list unchanged while typing.
                                if (isFrom.equalsIgnoreCase("Details")) {
                                    detailsAdapter.getFilter().filter(newText);

                                } else if (isFrom.equalsIgnoreCase("ProductsList")) {
                                    productsAdapter.getFilter().filter(newText);

                                } else if (isFrom.equalsIgnoreCase("News")) {
                                    newsAdapter.getFilter().filter(newText);

                                } else if (isFrom.equalsIgnoreCase("Literature")) {
                                    literatureAdapter.getFilter().filter(newText);
                                } else if (isFrom.equalsIgnoreCase("E-Library")) {
                                    eLibraryAdapter.getFilter().filter(newText);
                                } else if (isFrom.equalsIgnoreCase("SubMenu")) {
                                    subMenuAdapter.getFilter().filter(newText);
                                } else if (isFrom.equalsIgnoreCase("File_list")) {
                                    fileListAdapter.getFilter().filter(newText);
                                }
                            } else {
                                // An empty isFrom falls back to a reload, which itself shows
                                // nothing for that mode.
                                loadContent();
                            }
                        } else {

                            loadContent();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

        } catch (Exception e) {
            AppUtils.writeLogToFile("CurrentOfferDetailsActivity 185", e.getMessage(), this);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // The Facebook banner is released before the activity is torn down.
        if (facebookBannerAd != null) {
            facebookBannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {
            // The toolbar's up arrow follows the same path as the back key, and the item is still
            // passed on to super.
            if (item.getItemId() == android.R.id.home) {
                onBackPressed();
            }

        } catch (Exception e) {
            AppUtils.handleException(e);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            // Runs whenever the menu is prepared and hides both the search item and the "add" item
            // each time.
            MenuItem searchItem = menu.findItem(R.id.action_search_staff);
            MenuItem filter = menu.findItem(R.id.add);
            filter.setVisible(false);
            searchItem.setVisible(false);

            if (searchItem != null) {
                searchItem.setVisible(false);
            }
        } catch (Exception e) {
            AppUtils.writeLogToFile("CurrentOfferDetailsActivity 248", e.getMessage(), this);
        }
        return true;
    }

    public void showInterstitialAd() {
        // Google is tried first when its flag is "1"; the Facebook flag is checked only if Google
        // is off, and with neither on the download starts at once.
        if (!googleAdValue.equalsIgnoreCase("") && googleAdValue.equalsIgnoreCase("1")) {
            googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            // The interstitial ad ID is passed to MobileAds.initialize and also set as the ad unit
            // ID.
            MobileAds.initialize(this, getGoogleInterstitialAdId());
            googleInterstitialAd.setAdUnitId(getGoogleInterstitialAdId());
            AdRequest.Builder adRequest = new AdRequest.Builder();
            adRequest.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            googleInterstitialAd.loadAd(adRequest.build());
            googleInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    progressDialog.dismiss();
                }

                @Override
                public void onAdClosed() {
                    // Closing the ad starts the pending download; failing to load and leaving the
                    // app do the same, so each of these outcomes ends in downloadFile.
                    progressDialog.dismiss();
                    downloadFile(CurrentOfferDetailsActivity.this, pendingName, pendingUrl, pendingMode);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    progressDialog.dismiss();
                    AppUtils.writeLogToFile("ad Loading falied with Error Code : 125", String.valueOf(errorCode), CurrentOfferDetailsActivity.this);
                    downloadFile(CurrentOfferDetailsActivity.this, pendingName, pendingUrl, pendingMode);
                }

                @Override
                public void onAdLeftApplication() {
                    progressDialog.dismiss();
                    downloadFile(CurrentOfferDetailsActivity.this, pendingName, pendingUrl, pendingMode);
                }

                @Override
                public void onAdLoaded() {
                    // On load the spinner is dismissed and the ad is shown; the download waits for
                    // one of the ending callbacks.
                    progressDialog.dismiss();
                    googleInterstitialAd.show();
                }

                @Override
                public void onAdOpened() {
                    progressDialog.dismiss();
                }
            });
        } else if (!facebookAdValue.equalsIgnoreCase("") && facebookAdValue.equalsIgnoreCase("1")) {
            // The Facebook path mirrors the Google one: shown on load, and downloadFile runs on
            // dismissal or error.
            facebookInterstitialAd = new InterstitialAd(this, getInterstitialAdId());
            // Create listeners for the Interstitial Ad
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    progressDialog.dismiss();
                    // Interstitial ad displayed callback
                    Log.e("TAG", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    progressDialog.dismiss();
                    downloadFile(CurrentOfferDetailsActivity.this, pendingName, pendingUrl, pendingMode);
                    // Interstitial dismissed callback
                    Log.e("TAG", "Interstitial ad dismissed.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    progressDialog.dismiss();
                    downloadFile(CurrentOfferDetailsActivity.this, pendingName, pendingUrl, pendingMode);
                    Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    progressDialog.dismiss();
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                    // Show the ad
                    facebookInterstitialAd.show();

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

            // The listener is attached through the load config, so it receives the callbacks for
            // this load.
            facebookInterstitialAd.loadAd(
                    facebookInterstitialAd.buildLoadAdConfig()
                            .withAdListener(interstitialAdListener)
                            .build());

        } else {
            // With neither network enabled, the waiting dialog is closed and the pending file
            // downloads without an ad.
            progressDialog.dismiss();
            downloadFile(CurrentOfferDetailsActivity.this, pendingName, pendingUrl, pendingMode);
        }
    }
}
