/*
 * Shows the cart as a list with one summary line of totals, reading everything from
 * CartDatabaseHelper. onCreate reads the two ad values from the intent and builds the views and
 * the banner. onResume then calls refreshCartView, so the list is rebuilt from the database each
 * time the screen comes back. cartItems is shared: refreshCartView replaces it, and
 * updateMenuItems sizes the cart badge from it, so the badge follows the list as last loaded.
 */
package com.quavino.connectmodicare.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.adapter.AddedProductListAdapter;
import com.quavino.connectmodicare.cart.CartDatabaseHelper;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.common.BadgeDrawableFactory;
import com.quavino.connectmodicare.model.SimpleItem;
import com.quavino.connectmodicare.preferences.AppPreferences;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The prepared order: every product in the cart database with its quantity, and the order's
 * totals. Rows are changed or removed through AddedProductListAdapter, which calls back
 * refreshCartView and updateMenuItems.
 */
public class AddedProductListActivity extends BaseActivity {

    /**
     * Opened once in onCreate and used by every refresh.
     */
    private CartDatabaseHelper db;
    /**
     * Starts empty, so updateMenuItems gives a badge of 0 before the first load.
     */
    private ArrayList<SimpleItem> cartItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView detailsText, noDataText;
    private LinearLayout bannerContainer;
    private MenuItem cartMenuItem;
    private String facebookAdValue = "", googleAdValue = "";
    /**
     * Up to two decimals with no trailing zeros: 301.0 prints as 301 and 33.333 as 33.33.
     */
    private DecimalFormat df = new DecimalFormat("#.##");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_added_product_list);
        // Both ad values stay empty when the intent has no extras.
        if (getIntent() != null && getIntent().getExtras() != null) {
            facebookAdValue = getIntent().getExtras().getString("facebook_ad_value", "");
            googleAdValue = getIntent().getExtras().getString("google_ad_value", "");
        }
        AppPreferences.setupActionBar(getSupportActionBar(), this, getString(R.string.prepare_order));
        db = new CartDatabaseHelper(this);
        recyclerView = findViewById(R.id.addedProductList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        detailsText = findViewById(R.id.details);
        noDataText = findViewById(R.id.nodatatxt);
        bannerContainer = findViewById(R.id.banner_container);
        showBannerAd(this, bannerContainer, googleAdValue, facebookAdValue);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, and not only in onCreate, picks up cart changes made on other screens.
        refreshCartView();
    }

    /**
     * Reloads the rows and the totals from the cart database. Totals are unit values times the
     * quantity: imagePath is the MRP, url the DP, category the BV and type the PV.
     */
    public void refreshCartView() {
        try {
            cartItems = (ArrayList<SimpleItem>) db.getAllProducts();
            // The adapter is replaced before the empty check, so an emptied cart also clears the
            // old rows.
            recyclerView.setAdapter(new AddedProductListAdapter(this, cartItems));
            if (cartItems == null || cartItems.isEmpty()) {
                noDataText.setVisibility(View.VISIBLE);
                detailsText.setVisibility(View.GONE);
                return;
            }
            noDataText.setVisibility(View.GONE);
            int totalQty = 0;
            double totalMrp = 0, totalDp = 0, totalBv = 0, totalPv = 0;
            for (SimpleItem item : cartItems) {
                // A count or price that does not parse throws into the catch below, which only
                // logs, so the summary keeps its earlier text.
                int qty = Integer.parseInt(item.getCount());
                totalQty += qty;
                // For a row with count 2 and MRP 150.5, totalMrp grows by 301.
                totalMrp += Double.valueOf(item.getImagePath()) * qty;
                totalDp += Double.valueOf(item.getUrl()) * qty;
                totalBv += Double.valueOf(item.getCategory()) * qty;
                totalPv += Double.valueOf(item.getType()) * qty;
            }
            detailsText.setVisibility(View.VISIBLE);
            detailsText.setText(Html.fromHtml("<b>Items :</b>   " + cartItems.size()
                    + " | <b> Qty : </b> " + totalQty + " | <b> Total MRP : </b> "
                    + df.format(totalMrp) + " | <b> Total DP : </b> " + df.format(totalDp) + " | <b> Total BV : </b> " + df.format(totalBv) + " | <b> Total PV : </b> " + df.format(totalPv)));
        } catch (Exception e) {
            AppUtils.writeLogToFile("AddedProductListActivity refreshCartView :", e.getMessage(), this);
        }
    }

    /**
     * Sets the cart badge to the number of products in the cart.
     */
    public void updateMenuItems() {
        if (cartMenuItem != null) {
            // The null check covers calls made before onCreateOptionsMenu has built the item.
            cartMenuItem.setIcon(BadgeDrawableFactory.createBadgeDrawable(this, cartItems == null ? 0 : cartItems.size(), R.drawable.cart));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added in code under R.id.action_cart; this screen's onOptionsItemSelected
        // acts only on the home button.
        cartMenuItem = menu.add(Menu.NONE, R.id.action_cart, Menu.NONE, "Cart");
        cartMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        updateMenuItems();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes through onBackPressed for the same slide and keyboard handling;
        // super is still called afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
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
        // facebookBannerAd is inherited and destroyed here only when it was set.
        if (facebookBannerAd != null) {
            facebookBannerAd.destroy();
        }
        super.onDestroy();
    }
}
