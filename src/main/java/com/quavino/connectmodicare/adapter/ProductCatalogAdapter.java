/*
 * Shows a searchable product catalog, one card per product with image, name, MRP, DP, BV and PV,
 * plus buttons that open a details page or a shade picker. The constructor points both the full
 * list and the filtered list at the caller's list. getFilter computes a subset, and publishResults
 * swaps it into filteredProducts, which getItemCount and onBindViewHolder read. Click handlers
 * cast the activity to BaseActivity for the network check, ad flags, image dialog and transition,
 * so the adapter expects an Activity that is a BaseActivity.
 */
package com.quavino.connectmodicare.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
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
import com.quavino.connectmodicare.activity.ProductShadeActivity;
import com.quavino.connectmodicare.activity.WebviewActivity;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.CategoryProductResponse.ProductDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ProductCatalogAdapter extends RecyclerView.Adapter<ProductCatalogAdapter.CatalogViewHolder> implements Filterable
{
    private Activity activity;
    /**
     * Full, unfiltered product list; the filter always searches this one.
     */
    private List<ProductDetail> products = new ArrayList<>();
    /**
     * The list currently displayed; only publishResults replaces it after construction.
     */
    private List<ProductDetail> filteredProducts = new ArrayList<>();
    private LayoutInflater inflater;


    public ProductCatalogAdapter(Activity activity, List<ProductDetail> productDetails) {
        this.activity = activity;
        this.products = productDetails;
        // Both fields share one list at first, so a new adapter shows every product in the given
        // order.
        this.filteredProducts = productDetails;
        inflater    = LayoutInflater.from(activity);
    }

    public class CatalogViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views are looked up once per holder, so binding only sets their contents.
         */
        private TextView title,mrp,pv,bv,dp,details,viewShades;
        private ImageView image,share;

        public CatalogViewHolder(View itemView)
        {
            super(itemView);

            // If a lookup throws, the message is written to the log file and the remaining fields
            // stay null.
            try {
                title = itemView.findViewById(R.id.title);
                mrp = itemView.findViewById(R.id.mrp);
                bv = itemView.findViewById(R.id.bv);
                dp = itemView.findViewById(R.id.dp);
                pv = itemView.findViewById(R.id.pv);
                details = itemView.findViewById(R.id.details);
                viewShades = itemView.findViewById(R.id.viewShades);
                image = itemView.findViewById(R.id.image);
                share = itemView.findViewById(R.id.share);
            } catch (Exception e)
            {
                AppUtils.writeLogToFile("LiteratureListAdapter 124",e.getMessage(),activity);
            }
        }
    }


    @Override
    public CatalogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The item is inflated against the parent for layout parameters but not attached, because
        // RecyclerView attaches it itself.
        View view = inflater.inflate(R.layout.product_catalog_details_layout, parent, false);
        return new CatalogViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so the visible rows shrink while a query is active.
        return filteredProducts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(CatalogViewHolder holder, int position)
    {
        try {
            // The position indexes the filtered list, not the full product list.
            final ProductDetail product = filteredProducts.get(position);

            com.bumptech.glide.DrawableRequestBuilder requestBuilder = com.bumptech.glide.Glide
                    .with(activity)
                    .load(product.getProductImagePath())
                    .crossFade();
            requestBuilder.placeholder(R.drawable.no_img_available);
            requestBuilder.error(R.drawable.no_img_available);
            // SOURCE caches only the original download, so other image sizes are derived from that
            // cached copy.
            requestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);

            requestBuilder.into(holder.image);



            // A missing or empty name clears the title rather than leaving text from an earlier
            // bind.
            if (product.getProductName() != null && !product.getProductName().equalsIgnoreCase("")) {
                holder.title.setText(product.getProductName());
            } else {
                holder.title.setText("");
            }

            if (product.getProductMrp() != null && !product.getProductMrp().equalsIgnoreCase("")) {

                // Html.fromHtml bolds the label only, e.g. a value "250" shows as a bold "MRP : "
                // followed by three spaces and "250".
                holder.mrp.setText(Html.fromHtml("<b>MRP : </b>" + "   "+product.getProductMrp()));

            } else {
                holder.mrp.setText("");
            }

            // DP, BV and PV are hidden completely when empty, while an empty MRP is only cleared
            // and keeps its space.
            if (product.getProductDp() != null && !product.getProductDp().equalsIgnoreCase("")) {
                holder.dp.setText(Html.fromHtml("<b>DP : </b>" + " " + product.getProductDp()));
                holder.dp.setVisibility(View.VISIBLE);

            } else {
                holder.dp.setVisibility(View.GONE);
            }

            if (product.getProductBv() != null && !product.getProductBv().equalsIgnoreCase("")) {
                holder.bv.setText(" : " + product.getProductBv());
                holder.bv.setVisibility(View.VISIBLE);
            } else {
                holder.bv.setVisibility(View.GONE);
            }

            if (product.getProductPv() != null && !product.getProductPv().equalsIgnoreCase("")) {
                holder.pv.setText(" : " + product.getProductPv());
                holder.pv.setVisibility(View.VISIBLE);
            } else {
                holder.pv.setVisibility(View.GONE);
            }

            // Tapping the image opens the full product image in a dialog from BaseActivity.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BaseActivity) activity).showImageDialog(activity, product.getProductImagePath());
                }
            });

            // The shades button appears only when the flag equals "1" ignoring case; null, empty
            // or any other value hides it and clears its text.
            if (product.getIsProductShade() != null && !product.getIsProductShade().equalsIgnoreCase("") && product.getIsProductShade().equalsIgnoreCase("1")) {
                holder.viewShades.setVisibility(View.VISIBLE);
            } else {
                holder.viewShades.setVisibility(View.GONE);
                holder.viewShades.setText("");
            }

            // Opens the details page only when the network is available; otherwise it shows a
            // toast and stays put.
            holder.details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (((BaseActivity) activity).isNetworkAvailable()) {
                            Intent intent = new Intent(activity, WebviewActivity.class);
                            intent.putExtra("Url", product.getProductDetailsUrl());
                            intent.putExtra("isFrom", "ProductDetails");
                            intent.putExtra("Title", "Product Details");
                            // SINGLE_TOP reuses WebviewActivity if it is already on top instead of
                            // stacking another copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("facebook_ad_value", ((BaseActivity) activity).getFacebookAdFlag());
                            intent.putExtra("google_ad_value", ((BaseActivity) activity).getGoogleAdFlag());
                            activity.startActivity(intent);
                        } else {
                            AppUtils.showToast(activity, "Please check your internet connectivity and try again.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.viewShades.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        // Passes the product id, code, image, description URL and both ad flags to
                        // the shade screen, then plays the slide-in transition right after
                        // starting it.
                        if (((BaseActivity) activity).isNetworkAvailable()) {
                            Intent intent = new Intent(activity, ProductShadeActivity.class);
                            intent.putExtra("pid", product.getProductId());
                            intent.putExtra("pcode", product.getProductCode());
                            intent.putExtra("imageurl", product.getProductImagePath());
                            intent.putExtra("purl", product.getProductDetailsUrlDesc());
                            intent.putExtra("facebook_ad_value", ((BaseActivity) activity).getFacebookAdFlag());
                            intent.putExtra("google_ad_value", ((BaseActivity) activity).getGoogleAdFlag());
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.startActivity(intent);
                            ((BaseActivity) activity).applySlideInRightTransition();
                        } else
                        {
                            AppUtils.showToast(activity, "Please check your internet connectivity and try again.");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Any binding failure is printed, and the holder keeps whatever values were set before
            // the failure.
            e.printStackTrace();
        }
    }

    @Override
    public Filter getFilter()
    {
        // An empty query restores the full list. Otherwise a product matches when its name or code
        // contains the query, ignoring case. A missing name or code doesn't match.
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence)
            {
                String charString = charSequence.toString();
                List<ProductDetail> result;
                // An empty query hands back the full list object itself rather than a copy.
                if (charString.isEmpty()) {
                    result = products;
                } else {
                    List<ProductDetail> filteredList = new ArrayList<>();
                    for (ProductDetail data : products)
                    {
                        // Objects.toString turns a null field into "", so it never matches a
                        // non-empty query; e.g. query "ab1" matches a product with code "AB12"
                        // even when its name lacks "ab1".
                        if (Objects.toString(data.getProductName(), "").toLowerCase().contains(charString.toLowerCase()) || Objects.toString(data.getProductCode(), "").toLowerCase().contains(charString.toLowerCase()))
                        {
                            filteredList.add(data);
                        }
                    }
                    result = filteredList;
                }

                // Filter runs performFiltering on a worker thread, so the result is only returned
                // here and not yet shown.
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults)
            {
                // publishResults runs on the main thread, where swapping the displayed list and
                // notifying the view is allowed.
                filteredProducts = (ArrayList<ProductDetail>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
