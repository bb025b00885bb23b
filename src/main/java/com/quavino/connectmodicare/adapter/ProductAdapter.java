/*
 * Shows product categories in a searchable RecyclerView. Each item shows the category name and an
 * image loaded with Glide. Tapping a card while online opens ProductCatalogDetailsListActivity
 * with the category id and name, the source tag and the host's ad flags. The filter matches
 * category names against the query, and publishResults swaps the result into filteredProducts,
 * which binding and getItemCount both read. The host must be a BaseActivity, because the click
 * handler casts it.
 */
package com.quavino.connectmodicare.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.activity.ProductCatalogDetailsListActivity;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.CategoryProductResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> implements Filterable {
    /**
     * Full list from the constructor; every search runs against this list.
     */
    private List<CategoryProductResponse.ProductCategory> products = new ArrayList<>();
    /**
     * Displayed list; it starts as the same object as products and is replaced by publishResults.
     */
    private List<CategoryProductResponse.ProductCategory> filteredProducts = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Tag chosen by the creator and forwarded unchanged as the "isFrom" extra on each tap.
     */
    private Activity activity; private String source="";

    public ProductAdapter(Activity activity, List<CategoryProductResponse.ProductCategory> products, String source) {
        this.activity = activity;
        this.products = products;
        this.filteredProducts = products;
        this.source = source;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        try {
            CategoryProductResponse.ProductCategory product = filteredProducts.get(position);

            // A null or empty category name shows as blank text.
            holder.titleText.setText((product.getCategoryName() != null &&
                    !product.getCategoryName().equalsIgnoreCase("")) ? product.getCategoryName() : "");

            // crossFade fades the loaded image in over the placeholder.
            com.bumptech.glide.DrawableRequestBuilder glideRequest = Glide.with(activity)
                    .load(product.getImagePath())
                    .crossFade();

            // The same drawable is shown while loading and when the load fails.
            glideRequest.placeholder(R.drawable.no_img_available);
            glideRequest.error(R.drawable.no_img_available);
            // DiskCacheStrategy.ALL keeps both the source image and the resized result on disk, so
            // rebinding the same row can skip a download.
            glideRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
            // into starts the load and ties it to this ImageView, so Glide cancels any earlier
            // request made into the same view.
            glideRequest.into(holder.imageView);

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // When offline the tap only shows a toast, and no screen opens.
                        if (((BaseActivity) activity).isNetworkAvailable()) {
                            Intent intent = new Intent(activity, ProductCatalogDetailsListActivity.class);
                            intent.putExtra("isFrom",source);
                            intent.putExtra("id", product.getCategoryId());
                            intent.putExtra("facebook_ad_value", ((BaseActivity) activity).getFacebookAdFlag());
                            intent.putExtra("google_ad_value", ((BaseActivity) activity).getGoogleAdFlag());
                            intent.putExtra("Title", product.getCategoryName());
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.startActivity(intent);
                            ((BaseActivity) activity).applySlideInRightTransition();
                        } else {
                            AppUtils.showToast(activity,
                                    "Please check your internet connectivity and try again.");
                        }
                    } catch(Exception ex) {
                        AppUtils.logMessage("Error 89 :",ex.getMessage());
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.product_catalog_layout, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return filteredProducts.size();
    }

    // Each row gets its own view type, so views are never reused across positions
    @Override public int getItemViewType(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<CategoryProductResponse.ProductCategory> result;
                if (charString.isEmpty()) {
                    // An empty query returns the full list object, which restores every category.
                    result = products;
                } else {
                    List<CategoryProductResponse.ProductCategory> filteredList = new ArrayList<>();
                    for (CategoryProductResponse.ProductCategory product : products) {
                        // Case-insensitive substring match on the category name. A category
                        // without a name doesn't match.
                        if (Objects.toString(product.getCategoryName(), "").toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(product);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // performFiltering never sets count, so it stays 0; a non-null filterResults
                // therefore always supplies the list, and products is used only when filterResults
                // is null.
                filteredProducts = (filterResults != null && filterResults.count >= 0) ?
                        (ArrayList<CategoryProductResponse.ProductCategory>) filterResults.values : products;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Inner class so that its constructor can pass the adapter's activity to the file logger if a
     * view lookup throws.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ImageView imageView;
        private MaterialCardView cardView;

        public ProductViewHolder(View view) {
            super(view);
            try {
                titleText = view.findViewById(R.id.title);
                imageView = view.findViewById(R.id.image);
                cardView = view.findViewById(R.id.mainCard);
            } catch (Exception ex) {
                AppUtils.writeLogToFile("LiteratureListAdapter 124", ex.getMessage(),activity);
            }
        }
    }
}
