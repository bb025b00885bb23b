/*
 * Shows a product catalogue that is parsed from a saved JSON string or first fetched from the API
 * and saved, lets the user filter it by typed or spoken text, sort it by a price or point field,
 * and open the cart screen. onCreate reads the intent extras, then initViews wires the views and
 * chooses between the cache and the network. fetchProducts saves a good response and hands off to
 * loadProductsFromCache, which parses the saved string into products and either binds it through
 * refreshAdapter or, on a first-time load, runs preloadImages, which binds it when images are
 * ready. updateCartTotals and updateCartCount read the cart store to fill the summary line and the
 * toolbar badge. The products list, sortValue and fromScreen are shared state: each parse replaces
 * products, ProductComparator reads sortValue, and every new adapter receives the current
 * fromScreen.
 */
package com.quavino.connectmodicare.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.MyApplication;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.adapter.ProductListAdapter;
import com.quavino.connectmodicare.callback.ResultCallback;
import com.quavino.connectmodicare.cart.CartDatabaseHelper;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.ProductListResponse;
import com.quavino.connectmodicare.model.SimpleItem;
import com.quavino.connectmodicare.preferences.AppPreferences;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import retrofit2.Callback;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class ProductListActivity extends BaseActivity {

    /**
     * Hidden in initViews and shown only once refreshAdapter has bound an adapter.
     */
    private MaterialCardView searchCard;
    /**
     * Cart store; updateCartTotals reads every row from it.
     */
    private CartDatabaseHelper db;
    /**
     * Sums of the per-unit DP, PV and BV times quantity over all cart rows; updateCartTotals
     * resets them to zero before each pass.
     */
    private float totalDp = 0, totalPv = 0, totalBv = 0;
    /**
     * Sum of quantity times MRP over the cart rows, rounded to two decimals through df after the
     * loop.
     */
    private double totalMrp = 0;
    /**
     * Total units across all cart rows, not the number of rows.
     */
    private int totalQty = 0;
    private ImageView backButton;
    private LinearLayout cartLayout;
    private ProductListAdapter adapter;
    private AdView mAdView;
    private TextView countText, refreshText;
    private FrameLayout cartFrame, counterFrame;
    private TextInputEditText searchText;
    /**
     * Static and not set in this class; while images preload, it and refreshCatalog both being
     * true makes the loop post an early bind of the list.
     */
    public static boolean isReady;
    /**
     * The same instance, passed to prepareInterstitialAd as the activity argument.
     */
    private ProductListActivity activity;
    private Toolbar toolbar;

    private LinearLayout adContainer;
    /**
     * Replaced by the list read from db on each updateCartTotals call.
     */
    private ArrayList<SimpleItem> cartItems = new ArrayList<>();
    /**
     * Created in onPreExecute of preloadImages; either the early-bind runnable or onPostExecute
     * dismisses it.
     */
    ProgressDialog progressDialog;

    /**
     * Static, so once the preload loop clears it, it stays false for later instances of this
     * screen in the same process unless other code sets it again.
     */
    public static boolean refreshCatalog = true;


    /**
     * Downloads each product's image on a background thread while a blocking dialog is shown, then
     * binds the list on the UI thread. AsyncTask runs onPreExecute on the UI thread first,
     * doInBackground on a worker thread, and onPostExecute back on the UI thread after the loop.
     */
    private void preloadImages() {

        try {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {

                    // Reads the products field from the worker thread, by index, for the whole
                    // list parsed by loadProductsFromCache.
                    for (int i = 0; i < products.size(); i++) {
                        // Only products with a non-null, non-empty image path are downloaded; the
                        // equalsIgnoreCase("") and isEmpty checks both reject the empty string.
                        if (products.get(i).getProductImage() != null &&
                                !products.get(i).getProductImage().equalsIgnoreCase("") &&
                                !products.get(i).getProductImage().isEmpty()) {
                            // Each eligible product goes to downloadImage with its code, image
                            // path, the "product_image" tag and its index; the call runs on the
                            // worker thread, so the loop waits for it.
                            downloadImage(ProductListActivity.this, products.get(i).getProductCode(),
                                    products.get(i).getProductImage(), "product_image", i);

                        }

                        // Tested on every pass; refreshCatalog is cleared only when the posted
                        // runnable runs on the UI thread, not at the moment of posting.
                        if (isReady && refreshCatalog) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Closes the wait dialog before the end of the loop, so the
                                    // list can be shown while later images still load.
                                    progressDialog.dismiss();
                                    refreshAdapter();
                                    refreshCatalog = false;
                                }
                            });
                        }
                           // Logs the shared image counter on each pass; onPostExecute resets it
                           // to zero.
                           Log.e("loopCount 655 :", String.valueOf(AppPreferences.productImageCount));
                    }

                    // No result is needed; onPostExecute does not read it.
                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // This runs on the UI thread after the loop. It binds the list again so
                    // downloaded images show, then clears the first-time flag and the product image count.
                    refreshAdapter();
                    AppPreferences.setIsFirstTime(ProductListActivity.this, false);
                    AppPreferences.productImageCount = 0;
                    // The early-bind runnable may already have closed the dialog, so it is only
                    // dismissed when still showing.
                    if (progressDialog.isShowing()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    // A new dialog for each run; the field then points at it, so the runnable and
                    // onPostExecute dismiss this one.
                    progressDialog = new ProgressDialog(ProductListActivity.this);
                    progressDialog.setMessage("It will take some time to load all the products for first time. Please wait for a moment.");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgress(products.size());
                    // The later setCancelable(false) wins, so Back cannot close the dialog; only
                    // the code does.
                    progressDialog.setCancelable(true);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }
            }.execute();
        } catch (Exception e) {
            // Catches failures while building or starting the task; failures inside doInBackground
            // are not caught here.
            e.printStackTrace();
        }
    }

    /**
     * fromScreen "productList" means price-list mode and anything else prepare-order mode;
     * sortValue holds "1" to "6" as in the comparator; isFromNotification "1" marks a launch from
     * a notification.
     */
    private String title = "", searchData = "", fromScreen = "", sortValue = "",
            isFromNotification = "";
    private TextView titleTV, detailsText;
    private TextView marqueTxt;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private TextView nodatatxt, digitalChallan;
    /**
     * Replaced, not refilled, by each parse of the saved product JSON; refreshAdapter passes this
     * list to each new adapter.
     */
    private ArrayList<ProductListResponse.Product> products = new ArrayList<>();
    private ProductListResponse mainResponse = null;
    private TextInputLayout searchLayout;
    private AppCompatButton sortBy;
    private BottomSheetDialog sortDialog;
    /**
     * US symbols keep the decimal separator a dot, so df.format output can be parsed back with
     * Double.valueOf; "#.##" keeps at most two decimals and drops trailing zeros, e.g. 10.126
     * gives "10.13" and 7.0 gives "7".
     */
    private DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
    private ImageView audioButton;

    /**
     * Read from the intent extras in onCreate and passed to showBannerAd for either placement.
     */
    private String googleAdValue;

    /**
     * Requests the product list for this device and the saved language, asynchronously. The result
     * is not shown directly: a response whose response field is "1" is saved and the screen
     * reloads through loadProductsFromCache, so fresh and cached data take the same display path.
     */
    private void fetchProducts() {
        try {

            if (isNetworkAvailable()) {
                // Shown before the call is queued and hidden in both callbacks.
                progressBar.setVisibility(View.VISIBLE);
                ((MyApplication) getApplicationContext()).getApiService()
                        .getProductList(getDeviceId(ProductListActivity.this), getSavedLanguage())
                        .enqueue(new Callback<ProductListResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<ProductListResponse> call, retrofit2.Response<ProductListResponse> response) {

                        // Retrofit gives a null body for a non-success HTTP status, so the checks
                        // below start with a null test.
                        ProductListResponse productListResponse = response.body();
                        try {
                            // Only a response field equal to "1", ignoring case, counts as
                            // success; any other value takes the else branch.
                            if (productListResponse != null && productListResponse.getResponse() != null
                                    && !productListResponse.getResponse().isEmpty()
                                    && productListResponse.getResponse().equalsIgnoreCase("1")) {
                                // Saved before loadProductsFromCache runs, because that method
                                // rebuilds the list from getSavedProductList rather than from this
                                // object.
                                AppPreferences.saveProductList(productListResponse);
                                nodatatxt.setVisibility(View.GONE);
                                loadProductsFromCache();
                            } else {
                                // Shows the no-data text and the server's message; with a null
                                // body the getMessage call throws and the catch below logs it.
                                nodatatxt.setVisibility(View.VISIBLE);
                                AppUtils.showToast(ProductListActivity.this, productListResponse.getMessage());
                            }
                            progressBar.setVisibility(View.GONE);

                        } catch (Exception e) {
                            AppUtils.writeLogToFile("ProductListActivity 386 :", e.getMessage(), ProductListActivity.this);
                        }

                        // Hides the bar again after the try, so it goes away even when the try
                        // block throws before its own hide.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(retrofit2.Call<ProductListResponse> call, Throwable t) {
                        // Reached on network errors or when the call cannot be made; the current
                        // list stays as it was.
                        progressBar.setVisibility(View.GONE);
                        AppUtils.showToast(ProductListActivity.this, "Please try again after sometime.");
                        AppUtils.writeLogToFile("ProductListActivity 395 :", t.getMessage(), ProductListActivity.this);
                    }
                });
            } else {
                // Without a network nothing is requested and the shown list is left unchanged.
                showNoInternetToast(ProductListActivity.this);
            }
        } catch (Exception e) {
            // Hides the bar if queuing the call itself throws.
            progressBar.setVisibility(View.GONE);
            AppUtils.handleException(e);
        }
    }


    /**
     * Parses the saved JSON again on each call, sorts that list with ProductComparator and binds
     * it. sortValue must be set before the call, as the sort dialog's listener does, because the
     * comparator reads it on every comparison.
     */
    private void sortProducts() {
        try {
            // The string returned by getSavedProductList is parsed as the cached ProductListResponse;
            // the same string is read in loadProductsFromCache.
            mainResponse = new Gson().fromJson(getSavedProductList(), ProductListResponse.class);
            // Replaces products, so the new adapter shows the full sorted list and any text filter
            // is no longer applied.
            products = (ArrayList<ProductListResponse.Product>) mainResponse.getProducts();
            // Collections.sort is stable, so products whose keys compare equal keep their cached
            // order.
            Collections.sort(products, new ProductComparator());
            recyclerView.setVisibility(View.VISIBLE);
            refreshAdapter();
            AppUtils.logMessage("array", String.valueOf(products.size()));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }


    /**
     * Finds the views, attaches every listener, picks the screen mode from fromScreen, chooses
     * cache or network for the data, and sets up push-to-talk search. It depends on the fields
     * filled by onCreate from the intent extras.
     */
    private void initViews() {

        try {
            db = new CartDatabaseHelper(this);
            cartLayout = findViewById(R.id.llCart);
            mAdView = findViewById(R.id.adView);
            adContainer = findViewById(R.id.banner_container);


            toolbar = findViewById(R.id.toolbar1);
            titleTV = toolbar.findViewById(R.id.title);
            titleTV.setSelected(true);
            cartFrame = toolbar.findViewById(R.id.cartFrame);
            counterFrame = toolbar.findViewById(R.id.counterValuePanel);
            countText = toolbar.findViewById(R.id.count);
            backButton = toolbar.findViewById(R.id.imgBack);
            refreshText = toolbar.findViewById(R.id.refreshText);
            // counterFrame and countText are found just above because updateCartCount writes to
            // them.
            updateCartCount();
            cartFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // Opens the cart screen with both ad flags; FLAG_ACTIVITY_SINGLE_TOP
                        // reuses that screen if it is already on top of the stack.
                        Intent i = new Intent(ProductListActivity.this, AddedProductListActivity.class);
                        i.putExtra("facebook_ad_value", getFacebookAdFlag());
                        i.putExtra("google_ad_value", getGoogleAdFlag());
                        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(i);
                        applySlideInRightTransition();
                        hideKeyboard(ProductListActivity.this);
                    } catch (Exception e) {
                        AppUtils.writeLogToFile("ProductListActivity 496 :", e.getMessage(), ProductListActivity.this);
                    }

                }
            });
            // Same action as the toolbar cart icon, for the cart area in the page layout.
            cartLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        Intent i = new Intent(ProductListActivity.this, AddedProductListActivity.class);
                        i.putExtra("facebook_ad_value", getFacebookAdFlag());
                        i.putExtra("google_ad_value", getGoogleAdFlag());
                        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(i);
                        applySlideInRightTransition();
                        hideKeyboard(ProductListActivity.this);
                    } catch (Exception e) {
                        AppUtils.writeLogToFile("ProductListActivity 496 :", e.getMessage(), ProductListActivity.this);
                    }

                }
            });
            // Fetches the list again from the network; a good response replaces the saved copy and
            // the shown list.
            refreshText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fetchProducts();
                }
            });
            // The title comes from the "Title" extra read in onCreate, or "" when missing.
            titleTV.setText(this.title);
            titleTV.setSelected(true);
            progressBar = findViewById(R.id.progressbar);
            searchCard = findViewById(R.id.searchCard);
            // Kept hidden until refreshAdapter binds an adapter and shows it.
            searchCard.setVisibility(View.GONE);
            audioButton = findViewById(R.id.Audio);
            // Replaces the toolbar lookup above with the first view of this id in the whole
            // layout; the back listener below goes to this one.
            backButton = findViewById(R.id.imgBack);
            searchText = findViewById(R.id.text);
            searchLayout = findViewById(R.id.textInputLayout);
            nodatatxt = findViewById(R.id.nodatatxt);
            detailsText = findViewById(R.id.details);
            marqueTxt = findViewById(R.id.productMarquee);
            marqueTxt.setSelected(true);
            digitalChallan = findViewById(R.id.digitalChallan);
            sortBy = findViewById(R.id.sortBy);
            hideKeyboard(this);

            // Price-list mode hides the order button and uses the "PriceList" banner placement;
            // every other mode uses "PrepareOrder" and a smaller title.
            if (this.fromScreen != null && this.fromScreen.equalsIgnoreCase("productList")) {
                detailsText.setVisibility(View.GONE);
                digitalChallan.setText(getString(R.string.prepare_order));
                titleTV.setTextSize(20);
                digitalChallan.setVisibility(View.GONE);
                showBannerAd(ProductListActivity.this, adContainer, googleAdValue, "PriceList");
            } else {
                detailsText.setVisibility(View.GONE);
                digitalChallan.setText(getString(R.string.view_prepare_order));
                titleTV.setTextSize(14);
                showBannerAd(ProductListActivity.this, adContainer, googleAdValue, "PrepareOrder");
            }

            // The marquee shows only when a non-empty saved text exists.
            if (getSavedProductMarquee() != null && !getSavedProductMarquee().equalsIgnoreCase("") &&
                    !getSavedProductMarquee().isEmpty()) {
                marqueTxt.setText(getSavedProductMarquee());
                marqueTxt.setVisibility(View.VISIBLE);
            } else {
                marqueTxt.setVisibility(View.GONE);

            }

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            sortBy.setVisibility(View.GONE);
            // Opens the bottom-sheet sort picker; the button itself starts hidden.
            sortBy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        showSortDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            searchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Trimmed first, so text made only of spaces counts as empty and shows the
                        // full list again.
                        searchData = searchText.getText().toString().trim();
                        if (searchData != null && !searchData.isEmpty()) {
                            adapter.getFilter().filter(searchData);
                        } else {
                            searchLayout.setHint("ProductName / ProductCode");
                            refreshAdapter();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Must be found before the data-loading calls below, since loadProductsFromCache,
            // fetchProducts and refreshAdapter all use it.
            recyclerView = findViewById(R.id.productListView);
            // In price-list mode this switches the same screen into prepare-order mode in place;
            // in any other mode it opens the cart screen.
            digitalChallan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (fromScreen != null && fromScreen.equalsIgnoreCase("productList")) {
                            // Changing fromScreen here affects later code: the next adapter
                            // receives the new mode, and updateCartTotals now shows the details
                            // line.
                            fromScreen = "DigitalChallan";
                            digitalChallan.setText(getString(R.string.view_prepare_order));
                            setTitle(getString(R.string.prepare_order));
                            updateCartTotals();
                            loadProductsFromCache();

                        } else {
                            Intent i = new Intent(ProductListActivity.this, AddedProductListActivity.class);
                            i.putExtra("facebook_ad_value", getFacebookAdFlag());
                            i.putExtra("google_ad_value", getGoogleAdFlag());
                            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(i);
                            applySlideInRightTransition();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A static flag set outside this class; it is cleared before fetching so only one
            // fresh fetch follows each change, and the request carries the saved language.
            if (AppPreferences.isLanguageChanged) {
                AppPreferences.isLanguageChanged = false;
                fetchProducts();
            } else {

                // Any value other than "1" uses the saved list when one exists and fetches only if
                // it is missing; a notification launch always fetches.
                if (isFromNotification == null || isFromNotification.equalsIgnoreCase("") || !isFromNotification.equalsIgnoreCase("1")) {

                    if (getSavedProductList() != null && !getSavedProductList().equalsIgnoreCase("") &&
                            !getSavedProductList().isEmpty()) {
                        loadProductsFromCache();
                    } else {
                        fetchProducts();
                    }
                } else {
                    fetchProducts();
                }
            }

            // Fills the summary line from the cart store once the mode is known.
            updateCartTotals();

            // One recognizer per initViews call, shared by the touch listener below through the
            // effectively final local.
            SpeechRecognizer speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            String languagePref;
            if (getSavedLanguage() != null && !getSavedLanguage().equalsIgnoreCase("") &&
                    !getSavedLanguage().isEmpty() && getSavedLanguage().equalsIgnoreCase("2")) {
                languagePref = "hi";
            } else {
                languagePref = String.valueOf(Locale.getDefault());
            }
            AppUtils.logMessage("languagePref 274", languagePref);
            // Built once and reused for every press of the microphone button.
            Intent speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
            speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,
                    Locale.getDefault());
            speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE,
                    Locale.getDefault());
            // Only onResults acts; the other callbacks are left empty.
            speechRecognizer.setRecognitionListener(new RecognitionListener() {
                @Override
                public void onReadyForSpeech(Bundle bundle) {
                }

                @Override
                public void onBeginningOfSpeech() {
                }

                @Override
                public void onRmsChanged(float v) {
                }

                @Override
                public void onBufferReceived(byte[] bytes) {
                }

                @Override
                public void onEndOfSpeech() {
                }

                @Override
                public void onError(int i) {
                }

                @Override
                public void onResults(Bundle bundle) {
                    // The recognizer orders results by confidence, so the first entry is the best
                    // guess.
                    final ArrayList<String> data = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    if (data != null) {

                        // A recognized phrase is applied only while a network is available;
                        // otherwise a toast is shown.
                        if (isNetworkAvailable())
                            try {
                                // setText already triggers the TextWatcher, which filters with the
                                // same text; the explicit filter call follows it.
                                searchText.setText(data.get(0));
                                adapter.getFilter().filter(data.get(0));
                            } catch (Exception e) {
                                AppUtils.writeLogToFile("ProductListActivity 182", e.getMessage(), ProductListActivity.this);
                            }
                        else {
                            AppUtils.showToast(ProductListActivity.this, "Please check your internet connectivity and try again.");
                        }
                    }
                }

                @Override
                public void onPartialResults(Bundle bundle) {
                }

                @Override
                public void onEvent(int i, Bundle bundle) {
                }
            });
            // Push-to-talk: listen while the microphone button is held down
            audioButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    try {
                        // Checked on every touch; without the permission the press starts nothing
                        // and, on API 23 and up, a permission request with code 123 is made.
                        if (ContextCompat.checkSelfPermission(ProductListActivity.this,
                                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {

                            switch (motionEvent.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    // Press starts listening and clears the field, which also
                                    // makes the TextWatcher restore the full list.
                                    speechRecognizer.startListening(speechRecognizerIntent);
                                    searchText.setText("");
                                    searchLayout.setHint("Listening...");
                                    break;
                                case MotionEvent.ACTION_UP:
                                    // Release stops listening; the final text arrives later
                                    // through onResults.
                                    speechRecognizer.stopListening();
                                    searchText.setHint("Product name / ProductCode ");
                                    break;
                            }
                        } else {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 123);
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.handleException(e);
                    }
                    // Returning false leaves the event unconsumed, so the view's own touch
                    // handling still runs.
                    return false;
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Builds a new layout manager and a new adapter on every call from the current products and
     * fromScreen, so any filter held by the old adapter is dropped.
     */
    private void refreshAdapter() {
        try {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new ProductListAdapter(this, products, fromScreen);
            // Row callbacks refresh the badge; every new adapter gets the listener.
            adapter.setListener(new ResultCallback() {
                @Override
                public void onResult(String result) {
                    try {
                        updateCartCount();
                    } catch (Exception e) {
                        AppUtils.handleException(e);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The search card becomes visible only here, after the first successful bind.
            searchCard.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


//    ----Sorting

    // sortValue: 1 = DP, 2 = MRP, 3 = PV, 4 = BV, 6 = name A to Z
    public class ProductComparator implements Comparator<ProductListResponse.Product> {
        /**
         * For "1" to "4" the chosen field is parsed to a Double for each comparison, giving
         * ascending order: DP "120.5" against "99" gives Double.compare(120.5, 99.0) > 0, so the
         * product at 99 comes first. For "6" digits are removed from both names and the rest
         * compared ignoring case.
         */
        @Override
        public int compare(ProductListResponse.Product obj1, ProductListResponse.Product obj2) {

            Double value1 = null;
            Double value2 = null;

            try {
                if (sortValue != null && sortValue.equalsIgnoreCase("1")) {

                    value1 = Double.valueOf(obj1.getProductDp());
                    value2 = Double.valueOf(obj2.getProductDp());

                } else if (sortValue != null && sortValue.equalsIgnoreCase("2")) {

                    value1 = Double.valueOf(obj1.getProductMrp());
                    value2 = Double.valueOf(obj2.getProductMrp());

                } else if (sortValue != null && sortValue.equalsIgnoreCase("3")) {

                    value1 = Double.valueOf(obj1.getProductPv());
                    value2 = Double.valueOf(obj2.getProductPv());

                } else if (sortValue != null && sortValue.equalsIgnoreCase("4")) {

                    value1 = Double.valueOf(obj1.getProductBv());
                    value2 = Double.valueOf(obj2.getProductBv());

                } else if (sortValue != null && sortValue.equalsIgnoreCase("6")) {
                    String string1 = obj1.getProductName();
                    String string2 = obj2.getProductName();
                    // Removing digit runs makes "Aloe 200ml" and "aloe 100ml" both "Aloe ml" and
                    // "aloe ml", which compare as equal, so the stable sort keeps their cached
                    // order.
                    String temp1 = string1.replaceAll("\\d+", "");
                    String temp2 = string2.replaceAll("\\d+", "");
                    return temp1.compareToIgnoreCase(temp2);

                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
            return Double.compare(value1, value2);

        }
    }


    /**
     * Shows a bottom sheet with one radio button per sort choice, the current sortValue
     * preselected. Each selection applies at once: the default choice reloads the saved order and
     * every other one sets sortValue and calls sortProducts. The sheet opens only when
     * isNetworkAvailable is true; otherwise a toast is shown.
     */
    private void showSortDialog() {
        try {
            if (isNetworkAvailable())

            {
                final View dialogView = getLayoutInflater().inflate(R.layout.sortby_layout, null);
                sortDialog = new BottomSheetDialog(ProductListActivity.this, R.style.BottomSheetDialog);

                final RadioGroup sorting = dialogView.findViewById(R.id.rg_filter);
                TextView doneButton = dialogView.findViewById(R.id.done);
                final RadioButton rbdp = dialogView.findViewById(R.id.Rbdp);
                final RadioButton rbmrp = dialogView.findViewById(R.id.Rbmrp);
                final RadioButton rbpv = dialogView.findViewById(R.id.Rbpv);
                final RadioButton rbbv = dialogView.findViewById(R.id.Rbbv);
                final RadioButton rbAtoZ = dialogView.findViewById(R.id.RbAtoZ);
                RadioButton rbDefault = dialogView.findViewById(R.id.Rbdefault);
                // Preselects the button for the current sortValue; any other value, including the
                // starting "" and "5", checks the default button.
                if (sortValue != null && sortValue.equalsIgnoreCase("1")) {
                    rbdp.setChecked(true);
                } else if (sortValue != null && sortValue.equalsIgnoreCase("2")) {
                    rbmrp.setChecked(true);
                } else if (sortValue != null && sortValue.equalsIgnoreCase("3")) {
                    rbpv.setChecked(true);
                } else if (sortValue != null && sortValue.equalsIgnoreCase("4")) {
                    rbbv.setChecked(true);
                } else if (sortValue != null && sortValue.equalsIgnoreCase("6")) {
                    rbAtoZ.setChecked(true);
                } else {
                    rbDefault.setChecked(true);
                }
                // Done only closes the sheet; each sort is already applied when a button is
                // checked.
                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            sortDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                sorting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int id) {
                        try {
                            // The choice is matched by the button's text against string resources,
                            // so each label must equal its resource in the current language.
                            RadioButton b = sorting.findViewById(id);
                            String value = b.getText().toString();
                            // The default choice sets "5" and reloads the list in saved order
                            // through loadProductsFromCache instead of sorting.
                            if (value.equalsIgnoreCase(getResources().getString(R.string.bydefault))) {
                                sortValue = "5";
                                loadProductsFromCache();
                            } else {
                                if (value.equalsIgnoreCase(getResources().getString(R.string.byDp))) {
                                    sortValue = "1";
                                    rbdp.setChecked(true);
                                } else if (value.equalsIgnoreCase(getResources().getString(R.string.bymrp))) {
                                    sortValue = "2";
                                    rbmrp.setChecked(true);
                                } else if (value.equalsIgnoreCase(getResources().getString(R.string.bypv))) {
                                    sortValue = "3";
                                    rbpv.setChecked(true);
                                } else if (value.equalsIgnoreCase(getResources().getString(R.string.byBv))) {
                                    sortValue = "4";
                                    rbbv.setChecked(true);

                                } else if (value.equalsIgnoreCase(getResources().getString(R.string.bydefault))) {
                                    sortValue = "5";

                                } else if (value.equalsIgnoreCase(getResources().getString(R.string.atoz))) {
                                    sortValue = "6";
                                    rbAtoZ.setChecked(true);
                                }
                                // Runs after sortValue is set, since the comparator reads it.
                                sortProducts();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                sortDialog.setContentView(dialogView);
                // The custom sheet background is applied only on API 27 and up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    setDialogBackground(sortDialog);
                }
                sortDialog.show();
            } else {
                AppUtils.showToast(ProductListActivity.this, "Please check your internet connectivity and try again.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the saved product JSON into products and shows it, or shows the no-data text when the
     * string is missing, empty or holds no products. It is the shared display path after a fetch,
     * for a cache-first start, for the mode switch and for the default sort.
     */
    public void loadProductsFromCache() {

        try {
            if (getSavedProductList() != null && !getSavedProductList().equalsIgnoreCase("") &&
                    !getSavedProductList().isEmpty()) {
                Gson gson = new Gson();
                // Empties the old list object before the field is pointed at the newly parsed
                // list.
                products.clear();
                mainResponse = gson.fromJson(getSavedProductList(), ProductListResponse.class);
                products = (ArrayList<ProductListResponse.Product>) mainResponse.getProducts();


                // An empty product array hides the list and shows the no-data text, like a missing
                // cache.
                if (products.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    // On a first-time load, images are preloaded first and the adapter is bound
                    // from that task; otherwise the list is bound at once.
                    if (isFirstTime()) {
                        preloadImages();
                    } else {
                        refreshAdapter();
                    }


                    nodatatxt.setVisibility(View.GONE);
                    Log.e("Product Size 601", String.valueOf(products.size()));


                } else {
                    recyclerView.setVisibility(View.GONE);
                    nodatatxt.setVisibility(View.VISIBLE);
                }

            } else {
                recyclerView.setVisibility(View.GONE);
                nodatatxt.setVisibility(View.VISIBLE);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads every cart row and sums, per row, the quantity from getCount times each per-unit value
     * stored as text: MRP in getImagePath, DP in getUrl, BV in getCategory and PV in getType.
     * Example: rows with quantity 2, MRP 150, DP 120 and quantity 1, MRP 99.5, DP 80 give 2 items,
     * quantity 3, MRP 399.5 and DP 320. An empty cart hides the summary line.
     */
    public void updateCartTotals() {
        try {

            cartItems = (ArrayList<SimpleItem>) db.getAllProducts();
            if (cartItems != null && cartItems.size() > 0) {
                // The number of distinct rows, shown as Items, as opposed to totalQty, the sum of
                // quantities.
                int num = cartItems.size();
                // Reset here so repeated calls, such as from onResume, do not add to the previous
                // total.
                totalMrp = 0;
                for (int i = 0; i < cartItems.size(); i++) {
                    // A count or value that is not a number throws NumberFormatException, which
                    // the catch at the end prints, leaving the summary line as it was.
                    int qty = Integer.parseInt(cartItems.get(i).getCount());
                    double mrp = Double.valueOf(cartItems.get(i).getImagePath());
                    double total = qty * mrp;
                    totalMrp += total;
                }
                // The assignment inside this log call is what rounds totalMrp to two decimals,
                // e.g. 10.126 becomes 10.13; the US symbols in df keep the text parseable.
                AppUtils.logMessage("Total amount 116 : ", String.valueOf(totalMrp = Double.valueOf(df.format(totalMrp))));

                // The other totals are reset together before the second loop adds to them.
                totalQty = 0;
                totalDp = 0;
                totalBv = 0;
                totalPv = 0;
                for (int i = 0; i < cartItems.size(); i++) {
                    int qty = Integer.parseInt(cartItems.get(i).getCount());

                    totalQty += qty;

                    // totalDp and its siblings are floats, so the compound += narrows each double
                    // product to float.
                    Double dp = Double.valueOf(cartItems.get(i).getUrl()) * Integer.parseInt(cartItems.get(i).getCount());
                    totalDp += dp;

                    Double bv = Double.valueOf(cartItems.get(i).getCategory()) * Integer.parseInt(cartItems.get(i).getCount());
                    totalBv += bv;

                    Double pv = Double.valueOf(cartItems.get(i).getType()) * Integer.parseInt(cartItems.get(i).getCount());
                    totalPv += pv;

                }
                AppUtils.logMessage("Total QTY 503 : ", String.valueOf(totalQty));
                AppUtils.logMessage("Total DP 504 : ", String.valueOf(Math.round(totalDp)));
                AppUtils.logMessage("Total BV 505 : ", String.valueOf(totalBv));
                AppUtils.logMessage("Total PV 506 : ", String.valueOf(totalPv));

                // Price-list mode keeps the summary hidden even when the cart has items;
                // prepare-order mode shows it.
                if (fromScreen.equalsIgnoreCase("productList")) {
                    detailsText.setVisibility(View.GONE);
                } else {
                    detailsText.setVisibility(View.VISIBLE);
                }

                // Html.fromHtml renders the bold labels; every total is formatted with df, so at
                // most two decimals are shown.
                detailsText.setText(Html.fromHtml("<b>Items :</b>   " + String.valueOf(num)
                        + " | <b> Qty : </b> " + String.valueOf(totalQty) + " | <b> Total MRP : </b> "
                        + df.format(totalMrp) + " | <b> Total DP : </b> " + df.format(totalDp) + " | <b> Total BV : </b> " + df.format(totalBv) + " | <b> Total PV : </b> " + df.format(totalPv)));

            } else {

                // An empty or missing cart hides the summary line.
                detailsText.setVisibility(View.GONE);
            }
        } catch (NumberFormatException | Resources.NotFoundException e) {
            e.printStackTrace();
        }


    }


    /**
     * The badge shows the getCartCount value and is hidden when that value is null, empty or "0".
     */
    public void updateCartCount() {
        if (getCartCount() != null && !getCartCount().equalsIgnoreCase("") &&
                !getCartCount().isEmpty() && !getCartCount().equalsIgnoreCase("0")) {
            counterFrame.setVisibility(View.VISIBLE);
            countText.setText(getCartCount());
        } else {
            counterFrame.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackPressed() {

        // A notification launch does not close the screen here; prepareInterstitialAd handles
        // leaving instead.
        if (isFromNotification != null && !isFromNotification.equalsIgnoreCase("") &&
                isFromNotification.equalsIgnoreCase("1")) {
            prepareInterstitialAd(ProductListActivity.this, activity);
        } else {
            // Otherwise the screen finishes with the slide-out transition and the keyboard is
            // hidden before the base handling runs.
            finish();
            applySlideInLeftTransition();
            hideKeyboard(ProductListActivity.this);
            super.onBackPressed();
        }

    }



    @Override
    protected void onDestroy() {

        // facebookBannerAd is a field not declared in this class; it is released, when set, before
        // the base teardown.
        if (facebookBannerAd != null) {
            facebookBannerAd.destroy();
        }
        super.onDestroy();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        // Kept so prepareInterstitialAd can be given this screen as its activity argument.
        activity = ProductListActivity.this;

        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                // Missing extras default to "", which initViews treats as prepare-order mode and
                // as not coming from a notification.
                this.title = getIntent().getExtras().getString("Title", "");
                this.fromScreen = getIntent().getExtras().getString("isFrom", "");
                this.isFromNotification = getIntent().getExtras().getString("isFromNotification", "");
                googleAdValue = getIntent().getExtras().getString("google_ad_value", "");

            }
        }

        // initViews must run after the extras are read, because it uses title, fromScreen,
        // isFromNotification and googleAdValue.
        initViews();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {

            switch (item.getItemId()) {
                case android.R.id.home:
                    onBackPressed();
                    break;
                case R.id.action_cart:
                    try {
                        Intent i = new Intent(ProductListActivity.this, AddedProductListActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        i.putExtra("facebook_ad_value", getFacebookAdFlag());
                        i.putExtra("google_ad_value", getGoogleAdFlag());
                        startActivity(i);
                        applySlideInRightTransition();
                        hideKeyboard(ProductListActivity.this);
                    } catch (Exception e) {
                        AppUtils.writeLogToFile("ProductListActivity 496 :", e.getMessage(), ProductListActivity.this);
                    }

                    break;
                case R.id.action_home_new:
                    try {

                        prepareInterstitialAd(ProductListActivity.this, activity);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                // Sets the first-time flag again before fetching; preloadImages clears it once its
                // loop ends.
                case R.id.sync:
                    try {
                        AppPreferences.setIsFirstTime(ProductListActivity.this, true);
                        fetchProducts();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }


        } catch (Exception e) {
            AppUtils.handleException(e);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();

        try {
            updateCartTotals();
            updateCartCount();
        } catch (Exception e) {
            AppUtils.handleException(e);
        }


    }


}
