/*
 * Shows products as RecyclerView rows with image, name, prices and a details button, filters them
 * as the user types, and in the DigitalChallan list lets the user put a product into the local
 * cart through a quantity dialog. The full list sits in allItems and the shown subset in
 * filteredItems; the Filter replaces filteredItems and refreshes. Images come from a downloaded
 * file when one exists, else from the product URL through Glide. The quantity dialog writes
 * through CartDatabaseHelper, then has ProductListActivity refresh its totals and count, raises
 * the stored cart count and notifies the optional ResultCallback. The Activity must be a
 * BaseActivity, and a ProductListActivity on the cart path.
 */
package com.quavino.connectmodicare.adapter;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.activity.ProductListActivity;
import com.quavino.connectmodicare.activity.ProductShadeActivity;
import com.quavino.connectmodicare.activity.WebviewActivity;
import com.quavino.connectmodicare.callback.ResultCallback;
import com.quavino.connectmodicare.cart.CartDatabaseHelper;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.SimpleItem;
import com.quavino.connectmodicare.model.ProductListResponse.Product;
import com.quavino.connectmodicare.preferences.AppPreferences;
import com.google.android.material.textfield.TextInputEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductViewHolder> implements Filterable {

    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Last text typed in the open quantity dialog; reset to empty each time a dialog opens and
     * after a successful add. Shared by all rows, so it holds one dialog's value at a time.
     */
    private String quantity = "";
    private List<Product> allItems = new ArrayList<>();
    private List<Product> filteredItems = new ArrayList<>();
    /**
     * Opened once per adapter on the activity context; used for cart lookups, adds and quantity
     * updates.
     */
    private CartDatabaseHelper cartDatabase;
    /**
     * Optional; set through setListener and called with the cart count after a product is added.
     */
    private ResultCallback listener;
    /**
     * Set true when the dialog updates an existing cart line and false when it adds a new one.
     */
    private boolean updated;
    /**
     * The most recently built quantity dialog; the Cancel button dismisses it through this field.
     */
    private AlertDialog alertDialog;
    /**
     * Compared case-insensitively with "DigitalChallan" to decide whether rows show the
     * add-to-cart icon.
     */
    private String listType = "";

    public ProductListAdapter(Activity activity, List<Product> products, String listType) {
        this.activity = activity;
        this.listType = listType;
        this.allItems = products;
        // Both fields hold the caller's list object itself until the first filter result replaces
        // filteredItems.
        this.filteredItems = products;
        cartDatabase = new CartDatabaseHelper(activity);
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        try {
            final Product product = filteredItems.get(position);
            // A null listType, like any other value, hides the icon.
            if (listType != null && listType.equalsIgnoreCase("DigitalChallan")) {
                holder.infoView.setVisibility(View.VISIBLE);
            } else {
                holder.infoView.setVisibility(View.GONE);
            }
            String imagePath = "";
            // On API 29 and above images are read from a hidden folder under public Downloads;
            // below that from AppPreferences.PRODUCT_IMAGE_FOLDER. Product code P1 maps to
            // ".../.Modicare Product Image/P1.jpg".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator +
                        ".Modicare Product Image" + File.separator + product.getProductCode() + ".jpg";
            } else {
                imagePath = AppPreferences.PRODUCT_IMAGE_FOLDER + File.separator + product.getProductCode() + ".jpg";
            }
            // Use the downloaded image when present, else load it from its URL
            File f = new File(imagePath);
            if (!f.exists()) {
                // The product URL is used as it stands; if loading fails, Glide shows the no-image
                // drawable set below.
                imagePath = product.getProductImage();
            }
            // crossFade fades the image in over the placeholder; DiskCacheStrategy.ALL keeps both
            // the source and the resized image on disk so later binds can reuse them.
            com.bumptech.glide.DrawableRequestBuilder urlLoad = com.bumptech.glide.Glide.with(activity).load(imagePath).crossFade();
            urlLoad.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            urlLoad.placeholder(R.drawable.no_img_available);
            urlLoad.error(R.drawable.no_img_available);
            urlLoad.into(holder.productImage);
            // The dialog is always given the product URL, even when the row shows the local file.
            holder.productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ((BaseActivity) activity).showImageDialog(activity, product.getProductImage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (product.getProductName() != null && !product.getProductName().equalsIgnoreCase("")) {
                // Shown as "code - name", e.g. "P1 - Shampoo"; without a name the whole line is
                // cleared, code included.
                holder.productNameView.setText(product.getProductCode() + " - " + product.getProductName());
            } else {
                holder.productNameView.setText("");
            }
            if (product.getProductMrp() != null && !product.getProductMrp().equalsIgnoreCase("")) {
                // DP rides on the MRP line, so it is hidden whenever MRP is missing.
                holder.mrpView.setText(Html.fromHtml("<b>MRP :</b>   " + product.getProductMrp() + " || <b> DP : </b> " + product.getProductDp()));
                holder.mrpView.setVisibility(View.VISIBLE);
            } else {
                holder.mrpView.setText("");
                holder.mrpView.setVisibility(View.GONE);
            }
            if (product.getProductBv() != null && !product.getProductBv().equalsIgnoreCase("")) {
                // For BV 10, BV% 20 and PV 5 this reads "BV : 10 (20%) || PV : 5"; BV% and PV
                // appear only alongside BV.
                holder.productBvView.setText(Html.fromHtml("<b> BV : </b> " + product.getProductBv() + " (" + product.getProductBvPer() + "%)" + " || <b> PV : </b> " + product.getProductPv()));
                holder.productBvView.setVisibility(View.VISIBLE);
            } else {
                holder.productBvView.setText("");
                holder.productBvView.setVisibility(View.GONE);
            }
            // Visibility depends only on the details URL and the label only on the shade flag; the
            // click handler branches on the label text, so the label picks which screen opens.
            if (product.getProductDetailsUrl() != null && !product.getProductDetailsUrl().equalsIgnoreCase("")) {
                holder.viewDetailButton.setVisibility(View.VISIBLE);
            } else {
                holder.viewDetailButton.setVisibility(View.GONE);
            }
            if (product.getIsProductShade() != null && product.getIsProductShade().equalsIgnoreCase("1")) {
                holder.viewDetailButton.setText("View Shades");
            } else {
                holder.viewDetailButton.setText("View Details");
            }
            holder.viewDetailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (((BaseActivity) activity).isNetworkAvailable()) {
                            Intent intent = null;
                            // The shades screen gets the id, code, image URL and the description
                            // URL; otherwise the web view loads the details URL titled with the
                            // product code.
                            if (holder.viewDetailButton.getText().toString().equalsIgnoreCase("View Shades")) {
                                intent = new Intent(activity, ProductShadeActivity.class);
                                intent.putExtra("pid", product.getProductId());
                                intent.putExtra("pcode", product.getProductCode());
                                intent.putExtra("imageurl", product.getProductImage());
                                intent.putExtra("purl", product.getProductDetailsUrlDesc());
                            } else {
                                intent = new Intent(activity, WebviewActivity.class);
                                intent.putExtra("Url", product.getProductDetailsUrl());
                                intent.putExtra("isFrom", "Products");
                                intent.putExtra("Title", product.getProductCode());
                            }
                            // The ad flags of the current activity are passed on to either target
                            // screen.
                            intent.putExtra("facebook_ad_value", ((BaseActivity) activity).getFacebookAdFlag());
                            intent.putExtra("google_ad_value", ((BaseActivity) activity).getGoogleAdFlag());
                            // SINGLE_TOP reuses the target activity if it is already on top
                            // instead of stacking another copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            ((BaseActivity) activity).applySlideInRightTransition();
                            activity.startActivity(intent);
                        } else {
                            AppUtils.showToast(activity, "Please check your internet connectivity and try again.");
                        }
                    } catch (Exception e) {
                        AppUtils.writeLogToFile("NewProdcutListAdapter 185 :", e.getMessage(), activity);
                        e.printStackTrace();
                    }
                }
            });
            // Only reachable in the DigitalChallan list, where this icon is visible.
            holder.infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final TextInputEditText input;
                        TextView alreadyAdded;
                        View promptsView = LayoutInflater.from(activity).inflate(R.layout.alert_edittext_layout, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setView(promptsView);
                        input = promptsView.findViewById(R.id.editText);
                        TextView productName = promptsView.findViewById(R.id.pname);
                        alreadyAdded = promptsView.findViewById(R.id.alreadyAdded);
                        input.setInputType(InputType.TYPE_CLASS_NUMBER);
                        // A product already in the cart pre-fills its stored quantity and shows
                        // the already-added note; a new product starts at 1.
                        if (cartDatabase.isProductInCart(product.getProductId())) {
                            input.setText(cartDatabase.getProductQuantity(product.getProductId()));
                            productName.setText(product.getProductCode() + " - " + product.getProductName());
                            alreadyAdded.setVisibility(View.VISIBLE);
                        } else {
                            input.setText("1");
                            productName.setText(product.getProductCode() + " - " + product.getProductName());
                            alreadyAdded.setVisibility(View.GONE);
                        }
                        // Each dialog starts without a typed quantity
                        quantity = "";
                        // The watcher is added after the pre-fill, so the pre-filled value never
                        // reaches quantity; only edits do.
                        input.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                try {

                                    // Clearing the field sets it back to "1", which runs this
                                    // method again and stores "1", so quantity isn't left empty
                                    // after an edit. Typing "3" stores "3".
                                    quantity = input.getText().toString();
                                    if (quantity == null || quantity.equalsIgnoreCase("") || quantity.isEmpty()) {
                                        input.setText("1");
                                    }
                                } catch (NumberFormatException nfe) {
                                    AppUtils.writeLogToFile("SalesReturnAdapter 93 :", nfe.getMessage(), activity);
                                }
                            }
                        });
                        // With this and setCanceledOnTouchOutside below, back and outside touches
                        // don't close the dialog; it ends through OK or Cancel.
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // An untouched dialog leaves quantity empty, so a new
                                        // product is added with 1, matching its pre-filled value.
                                        if (quantity == null || quantity.equalsIgnoreCase("")) {
                                            quantity = "1";
                                        }
                                        // The update path reads the field's text directly, so an
                                        // untouched dialog writes the stored quantity back
                                        // unchanged.
                                        if (cartDatabase.isProductInCart(product.getProductId())) {
                                            cartDatabase.updateProductQty(product.getProductId(), input.getText().toString());
                                            ((ProductListActivity) activity).updateCartTotals();
                                            AppUtils.showToast(activity, "Quantity Updated");
                                            updated = true;
                                        } else {
                                            updated = false;
                                            // Copies the product's fields into a SimpleItem cart
                                            // row carrying the chosen quantity.
                                            SimpleItem simpleItemObj = new SimpleItem(product.getProductId(), product.getProductName(), product.getProductCode(),
                                                    product.getProductMrp(), product.getAmountType(), product.getProductDp(), product.getProductBv(),
                                                    product.getProductPv(), product.getProductUnit(), product.getProductShortDesc(), product.getProductLongDesc(),
                                                    quantity, product.getProductImage(), product.getProductNameEng());
                                            // On success the activity refreshes totals and count;
                                            // on failure only a toast is shown, and quantity keeps
                                            // its value until the next dialog resets it.
                                            if (cartDatabase.addProduct(simpleItemObj)) {
                                                ((ProductListActivity) activity).updateCartTotals();
                                                ((ProductListActivity) activity).updateCartCount();
                                                quantity = "";
                                                // getCartCount must return an integer string. For
                                                // example, "5" stores a cart count of "6", and the
                                                // listener receives "5".
                                                int newCount = Integer.parseInt(((BaseActivity) activity).getCartCount()) + 1;
                                                AppPreferences.setCartCount(activity, String.valueOf(newCount));
                                                if (listener != null) {
                                                    listener.onResult(((BaseActivity) activity).getCartCount());
                                                }
                                                ((BaseActivity) activity).hideKeyboard(activity);
                                                AppUtils.showToast(activity, "Product Added");
                                            } else {
                                                AppUtils.showToast(activity, "Please try again after sometime.");
                                            }
                                        }
                                        // Runs after both the update and the add paths, to close
                                        // the keyboard forced open when the dialog was shown.
                                        InputMethodManager inf = (InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE);
                                        inf.hideSoftInputFromWindow(input.getWindowToken(), 0);
                                        // hide virtual keyboard
                                    }
                                });

                        builder.setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {
                                            // The field holds this dialog because it is the last
                                            // one built, and the dialog can't be left any other
                                            // way; the keyboard is then toggled closed.
                                            alertDialog.dismiss();
                                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                                        } catch (IllegalStateException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        // Stored in the field before showing so the Cancel handler can reach it.
                        alertDialog = builder.create();
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                        // Focuses the field and forces the keyboard open so the quantity can be
                        // typed at once.
                        input.requestFocus();
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AppUtils.writeLogToFile("NewProdcutListAdapter 310 :", e.getMessage(), activity);
            e.printStackTrace();
        }
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.only_price_list, parent, false);
        return new ProductViewHolder(view);
    }

    /**
     * Can be called at any time; with no callback set, the notification after an add is skipped.
     */
    public void setListener(ResultCallback callback) {
        this.listener = callback;
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so an item's id changes when a filter changes its position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives each position its own type, so a holder is
        // only recycled into its own position.
        return position;
    }

    /**
     * A case-insensitive substring match on name, code, DP, BV, BV% or MRP; a missing field
     * doesn't match. An empty constraint restores the full list.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on a worker thread; an empty constraint returns allItems itself, not a
                // copy.
                String charString = constraint.toString();
                List<Product> result;
                if (charString.isEmpty()) {
                    result = allItems;
                } else {
                    List<Product> list = new ArrayList<>();
                    for (Product product : allItems) {
                        // Example: searching "12" matches a product whose code is "P12" or whose
                        // DP is "120".
                        if (Objects.toString(product.getProductName(), "").toLowerCase().contains(charString.toLowerCase())
                                || Objects.toString(product.getProductCode(), "").toLowerCase().contains(charString.toLowerCase())
                                || Objects.toString(product.getProductDp(), "").toLowerCase().contains(charString.toLowerCase())
                                || Objects.toString(product.getProductBv(), "").toLowerCase().contains(charString.toLowerCase())
                                || Objects.toString(product.getProductBvPer(), "").toLowerCase().contains(charString.toLowerCase())
                                || Objects.toString(product.getProductMrp(), "").toLowerCase().contains(charString.toLowerCase())) {
                            list.add(product);
                        }
                    }
                    result = list;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps in the result on the main thread and redraws all rows.
                filteredItems = (ArrayList<Product>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks up the row views once per holder; a lookup failure is logged to file with the activity
     * as context.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {

        private TextView mrpView;
        private TextView productNameView;
        private TextView productBvView;
        private TextView viewDetailButton;
        private ImageView productImage;
        private ImageView infoView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            try {
                mrpView = itemView.findViewById(R.id.mrp);
                viewDetailButton = itemView.findViewById(R.id.viewDetail);
                infoView = itemView.findViewById(R.id.info);
                productImage = itemView.findViewById(R.id.img);
                productNameView = itemView.findViewById(R.id.productname);
                productBvView = itemView.findViewById(R.id.productbv);
            } catch (Exception e) {
                AppUtils.writeLogToFile("NewProductListAdapter 387", e.getMessage(), activity);
            }
        }
    }
}
