/*
 * Fetches the product list from the API service and sorts it into completed products (with a
 * barcode) and pending ones (without), then shows them as two tabs in a ViewPager. onCreate reads
 * the ad values from the intent extras and then calls initViews, which binds the views, starts the
 * first load and sets up the banner. onResume loads again. Each successful response rebuilds the
 * public static completedItems and pendingItems lists, then calls setupTabs, which builds a fresh
 * adapter whose tab titles carry the current counts.
 */
package com.quavino.connectmodicare.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.MyApplication;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.fragments.ProductBarcodeListFragment;
import com.quavino.connectmodicare.fragments.ProductBarcodeUpdateFragment;
import com.quavino.connectmodicare.model.ProductListResponse;
import com.quavino.connectmodicare.preferences.AppPreferences;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the activity_store_list layout, with a TabLayout bound to a ViewPager and a shared
 * empty-state text and progress bar.
 */
public class ProductBarcodeUpdateActivity extends BaseActivity {

    private TextView emptyText;

    /**
     * Raw products from the latest response; cleared at the start of every response, successful or
     * not.
     */
    private ArrayList<ProductListResponse.Product> products = new ArrayList<ProductListResponse.Product>();

    /**
     * Static, so these lists belong to the class rather than one screen instance; both are cleared
     * and refilled together only on a successful load.
     */
    public static ArrayList<ProductListResponse.Product> completedItems = new ArrayList<ProductListResponse.Product>();
    public static ArrayList<ProductListResponse.Product> pendingItems= new ArrayList<ProductListResponse.Product>();
    private ProgressBar progressBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private AppBarLayout appBarLayout;
    private AdView adView;
    private LinearLayout bannerContainer;
    /**
     * Set from intent extras in onCreate, defaulting to "" when the key is absent, and left null
     * when the intent carries no extras at all.
     */
    private String googleAdValue, facebookAdValue;

    /*
    Set Actionbar and initialize all views
    * */
    private void initViews() {

        // Any exception, such as a missing view, is printed and the remaining setup steps are
        // skipped.
        try {

            if (getSupportActionBar() != null)
                AppPreferences.setupActionBar(getSupportActionBar(), this, getString(R.string.update_barcode));

            adView = findViewById(R.id.adView);
            bannerContainer = findViewById(R.id.banner_container);
            //Initiate views
            emptyText = findViewById(R.id.nodatatxt);
            progressBar = findViewById(R.id.progressbar);
            viewPager = findViewById(R.id.viewpager);
            tabLayout = findViewById(R.id.id_tabs);
            // Fixed mode splits the tab bar width evenly between the two tabs.
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            appBarLayout = findViewById(R.id.appBarLayout);
            appBarLayout.setBackgroundColor(getResources().getColor(R.color.white));
            // onResume also calls loadProductList, so each return to this screen fetches the list
            // again.
            loadProductList();

            // The product request is asynchronous, so the banner is set up without waiting for the
            // list.
            showBannerAd(ProductBarcodeUpdateActivity.this, bannerContainer, googleAdValue, facebookAdValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupTabs() {
        try {
            // A new adapter is built on each call, so titles show the counts at that moment; for
            // example, 3 pending and 5 completed give "Pending (3)" and "Completed (5)". Pending
            // is added first, so it becomes tab 0.
            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new ProductBarcodeUpdateFragment(), "Pending (" + pendingItems.size() + ")");
            adapter.addFragment(new ProductBarcodeListFragment(), "Completed (" +completedItems.size()+ ")");

            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setVisibility(View.VISIBLE);

            emptyText.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadProductList() {
        try {
            // With no network only a toast is shown; the progress bar is never made visible on
            // this path.
            if (isNetworkAvailable()) {
                progressBar.setVisibility(View.VISIBLE);
                ((MyApplication) getApplicationContext()).getApiService().getProductList(getDeviceId(this), getSavedLanguage()).enqueue(new Callback<ProductListResponse>() {
                    @Override
                    public void onResponse(Call<ProductListResponse> apiCall, Response<ProductListResponse> response) {
                        final ProductListResponse result = response.body();
                        try {
                            // Clearing happens before the result is checked, so a rejected
                            // response leaves products empty while the two split lists keep their
                            // previous contents.
                            products.clear();
                            // A response counts as success only when its response field equals
                            // "1", ignoring case.
                            if (result != null && result.getResponse() != null && !result.getResponse().isEmpty() && result.getResponse().equalsIgnoreCase("1")) {
                                try {
                                    products.addAll(result.getProducts());

                                    completedItems.clear();
                                    pendingItems.clear();
                                    // Items with a barcode are completed, the rest are pending
                                    for (int i = 0; i < products.size(); i++) {
                                        // A barcode counts as present when it is non-null and not
                                        // empty; a whitespace-only value such as " " still goes to
                                        // completed.
                                        if (products.get(i).getProductBarcode() != null && !products.get(i).getProductBarcode().equalsIgnoreCase("")) {
                                            completedItems.add(products.get(i));
                                        } else {
                                            pendingItems.add(products.get(i));
                                        }
                                    }
                                    setupTabs();

                                    AppUtils.logMessage("Array 125", String.valueOf(completedItems.size()) + ", " + String.valueOf(pendingItems.size()));
                                    emptyText.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    AppUtils.handleException(e);
                                }
                            } else {
                                // On a rejected response the empty-state text is shown along with
                                // the server's message, and the existing tabs are left in place.
                                emptyText.setVisibility(View.VISIBLE);
                                Toast.makeText(ProductBarcodeUpdateActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                            }
                            progressBar.setVisibility(View.GONE);
                        } catch (Exception ex) {
                            // Exceptions from building the lists or tabs are written to the log
                            // file instead of crashing the callback.
                            AppUtils.writeLogToFile("ProductBarcodeUpdateActivity 80 :", ex.getMessage(), ProductBarcodeUpdateActivity.this);
                        }
                        // Hiding the bar again here covers the path where the inner catch ran.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<ProductListResponse> apiCall, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        AppUtils.showToast(ProductBarcodeUpdateActivity.this, "Please try again after sometime.");
                        AppUtils.writeLogToFile("ProductBarcodeUpdateActivity 89 :", t.getMessage(), ProductBarcodeUpdateActivity.this);
                    }
                });
            } else {
                showNoInternetToast(ProductBarcodeUpdateActivity.this);
            }
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            AppUtils.handleException(e);
        }
    }

    @Override
    public void onBackPressed() {

        // Finishes first, then applies the slide transition and hides the keyboard before the
        // default back handling runs.
        finish();
        applySlideInLeftTransition();

        hideKeyboard(this);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);

        if (getIntent() != null && getIntent().getExtras() != null) {
            facebookAdValue = getIntent().getExtras().getString("facebook_ad_value", "");
            googleAdValue = getIntent().getExtras().getString("google_ad_value", "");

        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        // facebookBannerAd is not declared here, so it comes from BaseActivity; it is destroyed
        // before the superclass teardown.
        if (facebookBannerAd != null) {
            facebookBannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                // The action bar's up arrow takes the same exit path as the back button.
                case android.R.id.home:
                    onBackPressed();
                    break;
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
            // Reloads on every return to the screen, so barcode changes made elsewhere show up in
            // the tab counts.
            loadProductList();
        } catch (Exception e) {
            AppUtils.logMessage("", "onResume() Error:192:" + e.getMessage());
        }
    }

    /**
     * Keeps fragments and titles as parallel lists; addFragment is the only way to add and keeps
     * their indices aligned, and getCount follows the fragments list.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        private TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
