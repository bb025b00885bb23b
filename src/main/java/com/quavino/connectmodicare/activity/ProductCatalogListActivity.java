/*
 * Shows the product categories in a two-column grid, with its title and two ad values read from
 * the intent extras. onCreate reads the extras and calls setupView, which binds the adapter to the
 * shared items list, wires pull-to-refresh, starts the first loadCategories call and shows the
 * banner ad. loadCategories queues an asynchronous request, and its callback refills items in
 * place and switches between the grid and the no-data text. A swipe runs the same load again, and
 * the progress bar and refresh spinner are reset on each outcome.
 */
package com.quavino.connectmodicare.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.MyApplication;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.adapter.ProductAdapter;
import com.quavino.connectmodicare.binding.AbstractProductCatalogueBinding;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.preferences.AppPreferences;
import com.quavino.connectmodicare.model.CategoryProductResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class ProductCatalogListActivity extends BaseActivity {

    /**
     * Defaults to an empty string, so the action bar title is never null when the extras are
     * missing.
     */
    private String title = "";
    private AbstractProductCatalogueBinding binding;
    /**
     * Set to this in onCreate and used as the Context inside the anonymous callbacks.
     */
    private ProductCatalogListActivity activity;
    private ProductAdapter adapter;
    private LinearLayout bannerContainer;
    /**
     * The adapter keeps this exact list, so loads clear and refill it instead of assigning a new
     * one.
     */
    private ArrayList<CategoryProductResponse.ProductCategory> items = new ArrayList<>();
    /**
     * These stay null without extras and are handed to showBannerAd unchanged.
     */
    private String googleAdValue, facebookAdValue;

    /**
     * Loads the product categories from the server.
     */
    private void loadCategories() {
        try {
            if (isNetworkAvailable()) {
                // Shown only when a request is actually sent.
                binding.progressbar.setVisibility(View.VISIBLE);
                // The request is asynchronous and takes only the device id and the saved language.
                ((MyApplication) getApplicationContext()).getApiService().getProductCategories(getDeviceId(activity), getSavedLanguage()).enqueue(new Callback<CategoryProductResponse>() {
                            @Override
                            public void onResponse(Call<CategoryProductResponse> call, Response<CategoryProductResponse> response) {
                                // body() is null for an unsuccessful HTTP status, which the
                                // success check below tests first.
                                CategoryProductResponse ProductResponse = response.body();
                                try {
                                    // The list is emptied here, but the adapter is notified only
                                    // in the branch that adds data; the other branches hide the
                                    // grid instead.
                                    items.clear();
                                    // Only a non-empty response field equal to "1", ignoring case,
                                    // is treated as success.
                                    if (ProductResponse != null && ProductResponse.getResponse() != null && !ProductResponse.getResponse().isEmpty() && ProductResponse.getResponse().equalsIgnoreCase("1")) {
                                        try {
                                            // Every category in the reply is added, and a null or
                                            // empty list shows the no-data text.
                                            if(ProductResponse.getCategories() != null && ProductResponse.getCategories().size() > 0){
                                                items.addAll(ProductResponse.getCategories());
                                                adapter.notifyDataSetChanged();
                                                binding.nodatatxt.setVisibility(View.GONE);
                                                binding.productCatalogue.setVisibility(View.VISIBLE);
                                            }else{
                                                binding.nodatatxt.setVisibility(View.VISIBLE);
                                                binding.productCatalogue.setVisibility(View.GONE);
                                            }
                                        } catch (Exception e) {
                                            AppUtils.handleException(e);
                                        }
                                    } else {
                                        binding.nodatatxt.setVisibility(View.VISIBLE);
                                        binding.productCatalogue.setVisibility(View.GONE);
                                        Toast.makeText(activity, ProductResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                    binding.progressbar.setVisibility(View.GONE);
                                } catch (Exception ex) {
                                    // Exceptions from the handling above are written to the log
                                    // file only.
                                    AppUtils.writeLogToFile("SubMenuActivity 190 :", ex.getMessage(), activity);
                                }
                                // Hidden again outside the try, so an exception thrown before the
                                // call inside it does not leave the bar visible.
                                binding.progressbar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure(Call<CategoryProductResponse> call, Throwable t) {
                                // Failure leaves items and the grid as they were and only reports
                                // through a toast and the log file.
                                binding.progressbar.setVisibility(View.GONE);
                                AppUtils.showToast(activity, "Please try again after sometime.");
                                AppUtils.writeLogToFile("SubMenuActivity 199 :", t.getMessage(), activity);
                            }
                        });
            } else {
                // Offline, nothing is requested and the displayed categories stay.
                showNoInternetToast(activity);
            }
        } catch (Exception ex) {
            binding.progressbar.setVisibility(View.GONE);
            AppUtils.handleException(ex);
        } finally {
            // Because enqueue returns at once, this stops the spinner right after queuing the
            // request, and also on the offline and exception paths.
            if (binding.swiperefreshLayout.isRefreshing())
                binding.swiperefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Initialises the layout.
     */
    private void setupView() {
        // The title is set only when the theme provides an action bar.
        if (getSupportActionBar() != null)
            AppPreferences.setupActionBar(getSupportActionBar(), activity, title);
        bannerContainer =  findViewById(R.id.banner_container);

        binding.productCatalogue.setLayoutManager(new GridLayoutManager(activity,2));
        // The adapter gets the shared list and the mode string "ProductList", and must exist
        // before loadCategories notifies it.
        adapter = new ProductAdapter(activity, items,"ProductList");
        binding.productCatalogue.setAdapter(adapter);
        binding.swiperefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    /**
                     * Called when a swipe gesture triggers a refresh.
                     */
                    @Override
                    public void onRefresh() {
                        try {
                            // Checked here too, so an offline swipe stops its own spinner without
                            // calling the loader.
                            if (isNetworkAvailable())
                                loadCategories();
                            else {
                                showNoInternetToast(activity);
                                binding.swiperefreshLayout.setRefreshing(false);
                            }
                        } catch (Exception ex) {
                            AppUtils.writeLogToFile("ProductCatalogListActivity", " 150::" + ex.getMessage(), activity);
                        }
                    }
                }
        );

        // The first load is queued before the banner ad is set up.
        loadCategories();
        // Init ad view
        showBannerAd(activity, bannerContainer, googleAdValue, facebookAdValue);
    }

    /**
     * Goes back to the previous screen.
     */
    @Override
    public void onBackPressed() {
        activity.finish();
        applySlideInLeftTransition();
        hideKeyboard(activity);
        super.onBackPressed();
    }

    /**
     * onCreate() method represent the Create the Object of Activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is created here and used for every view below, so it must come before
        // setupView.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_product_catalog_list);
        activity = this;

        if (getIntent() != null && getIntent().getExtras() != null) {
            title = getIntent().getExtras().getString("Title", "");
            facebookAdValue = getIntent().getExtras().getString("facebook_ad_value", "");
            googleAdValue = getIntent().getExtras().getString("google_ad_value", "");
        }
        // Called after the extras are read, so the title and ad values are ready.
        setupView();
    }

    /**
     * Releases the inherited banner ad, if one was created, before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        // Destroy the ad view.
        if (facebookBannerAd != null) {
            facebookBannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // The up arrow is routed to the same back handling, and the superclass result is still
            // returned.
            if (item.getItemId() == android.R.id.home)
                onBackPressed();
        } catch (Exception ex) {
            AppUtils.handleException(ex);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
