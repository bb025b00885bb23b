/*
 * Lists the shades of one product in a four-column grid and keeps the cart badge current for this
 * screen. onCreate reads the product's id, code, image, details page and ad values from the
 * intent, shows the product image through loadImage and starts fetchShades, which asks the app's
 * API service for the shades by product id. The adapter reports cart changes through a
 * ResultCallback that refreshes the badge. The badge count comes from the inherited getCartCount
 * and is refreshed on resume, on menu creation and on each report. The cart item opens
 * AddedProductListActivity.
 */
package com.quavino.connectmodicare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.MyApplication;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.adapter.ProductShadeAdapter;
import com.quavino.connectmodicare.callback.ResultCallback;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.common.BadgeDrawableFactory;
import com.quavino.connectmodicare.model.ProductShadeResponse;
import com.quavino.connectmodicare.preferences.AppPreferences;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The shades of one product: the product's image on top, its shades below. Tapping a shade shows
 * that shade's image (loadImage); its add button puts the shade into the cart.
 */
public class ProductShadeActivity extends BaseActivity {

    /**
     * Each stays empty when the intent lacks it; an empty productId is still sent to the API.
     */
    private String productId = "", productCode = "", imageUrl = "", detailsUrl = "";
    private String facebookAdValue = "", googleAdValue = "";
    private ImageView productImage;
    private TextView captionText, noDataText;
    private ProgressBar progressBar;
    private RecyclerView shadeRecycler;
    private ProductShadeAdapter shadeAdapter;
    /**
     * Replaced with a copy of the server's list when a response succeeds.
     */
    private ArrayList<ProductShadeResponse.ShadeProduct> shades = new ArrayList<>();
    /**
     * Null until onCreateOptionsMenu, so badge updates made earlier do nothing.
     */
    private MenuItem cartMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_shade);
        if (getIntent() != null && getIntent().getExtras() != null) {
            productId = getIntent().getExtras().getString("pid", "");
            productCode = getIntent().getExtras().getString("pcode", "");
            imageUrl = getIntent().getExtras().getString("imageurl", "");
            detailsUrl = getIntent().getExtras().getString("purl", "");
            facebookAdValue = getIntent().getExtras().getString("facebook_ad_value", "");
            googleAdValue = getIntent().getExtras().getString("google_ad_value", "");
        }
        AppPreferences.setupActionBar(getSupportActionBar(), this, productCode);
        productImage = findViewById(R.id.productImage);
        captionText = findViewById(R.id.caption);
        noDataText = findViewById(R.id.nodatatxt);
        progressBar = findViewById(R.id.progressbar);
        shadeRecycler = findViewById(R.id.shadeRecycler);
        shadeRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        View detailsButton = findViewById(R.id.details);
        // The button is hidden when there is no purl, though its listener is still set.
        detailsButton.setVisibility(detailsUrl.isEmpty() ? View.GONE : View.VISIBLE);
        detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebviewActivity gets the details page, Products as isFrom, the product code as
                // title, and both ad values.
                Intent intent = new Intent(ProductShadeActivity.this, WebviewActivity.class);
                intent.putExtra("Url", detailsUrl);
                intent.putExtra("isFrom", "Products");
                intent.putExtra("Title", productCode);
                intent.putExtra("facebook_ad_value", facebookAdValue);
                intent.putExtra("google_ad_value", googleAdValue);
                startActivity(intent);
                applySlideInRightTransition();
            }
        });
        // The product's own image and code fill the large view until a shade replaces them.
        loadImage(imageUrl, productCode);
        showBannerAd(this, findViewById(R.id.banner_container), googleAdValue, facebookAdValue);
        fetchShades();
    }

    /**
     * Shows imageUrl in the large image with caption under it.
     */
    public void loadImage(String imageUrl, String caption) {
        captionText.setText(caption);
        // The no_img_available drawable shows while loading and when the load fails.
        Glide.with(this).load(imageUrl).placeholder(R.drawable.no_img_available)
                .error(R.drawable.no_img_available).into(productImage);
    }

    private void fetchShades() {
        // With no network only a toast appears; no request is made and the progress bar stays
        // hidden.
        if (!isNetworkAvailable()) {
            showNoInternetToast(this);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        ((MyApplication) getApplicationContext()).getApiService().getProductShades(productId)
                .enqueue(new Callback<ProductShadeResponse>() {
                    @Override
                    public void onResponse(Call<ProductShadeResponse> call, Response<ProductShadeResponse> response) {
                        // Retrofit delivers callbacks on the main thread on Android, so views are
                        // updated directly here.
                        progressBar.setVisibility(View.GONE);
                        ProductShadeResponse body = response.body();
                        // Only a response of "1", in any letter case, with at least one shade
                        // fills the grid; anything else, including an HTTP error with no body,
                        // shows the no-data text.
                        if (body != null && "1".equalsIgnoreCase(body.getResponse()) && body.getShadeList() != null
                                && !body.getShadeList().isEmpty()) {
                            // The copy keeps the adapter's list apart from the response object.
                            shades = new ArrayList<>(body.getShadeList());
                            shadeAdapter = new ProductShadeAdapter(ProductShadeActivity.this, shades);
                            shadeAdapter.setCartCountListener(new ResultCallback() {
                                @Override
                                public void onResult(String resultMessage) {
                                    // resultMessage is not used; any report just recounts the
                                    // cart.
                                    updateCartBadge();
                                }
                            });
                            shadeRecycler.setAdapter(shadeAdapter);
                            noDataText.setVisibility(View.GONE);
                        } else {
                            noDataText.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<ProductShadeResponse> call, Throwable t) {
                        // Network and parsing failures end here and leave the grid empty.
                        progressBar.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                        AppUtils.showToast(ProductShadeActivity.this, "Please try again after sometime.");
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the cart screen refreshes the badge.
        updateCartBadge();
    }

    private void updateCartBadge() {
        if (cartMenuItem != null) {
            // getCartCount returns a string, parsed here into the badge number.
            cartMenuItem.setIcon(BadgeDrawableFactory.createBadgeDrawable(this, Integer.parseInt(getCartCount()), R.drawable.cart));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        cartMenuItem = menu.add(Menu.NONE, R.id.action_cart, Menu.NONE, "Cart");
        cartMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        updateCartBadge();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_cart) {
            Intent intent = new Intent(this, AddedProductListActivity.class);
            intent.putExtra("facebook_ad_value", facebookAdValue);
            intent.putExtra("google_ad_value", googleAdValue);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            applySlideInRightTransition();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        applySlideInLeftTransition();
        hideKeyboard(this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // facebookBannerAd is inherited and destroyed only when set.
        if (facebookBannerAd != null) {
            facebookBannerAd.destroy();
        }
        super.onDestroy();
    }
}
