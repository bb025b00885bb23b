/*
 * Shows product categories as cards with a name and an image, filters them by category name, and
 * opens the category's product list when a card is tapped. allItems keeps the full list and
 * displayItems holds what is shown. Both start as the same list, and the filter only ever replaces
 * displayItems. Binding and getItemCount read only displayItems. A tap serialises the category's
 * products to JSON, stores it both in preferences and in the intent, and passes fromScreen along
 * as isFrom.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.activity.CurrentOfferDetailsActivity;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.CategoryProductResponse.ProductCategory;
import com.quavino.connectmodicare.preferences.AppPreferences;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ProductCategoryListAdapter extends RecyclerView.Adapter<ProductCategoryListAdapter.LiteratureViewHolder> implements Filterable {

  private List<ProductCategory> allItems = new ArrayList<>();
  private List<ProductCategory> displayItems = new ArrayList<>();
  private Activity activity;
  private LayoutInflater inflater;
  /**
   * Forwarded unchanged as the isFrom extra on every card tap.
   */
  private String fromScreen = "";


  public ProductCategoryListAdapter(Activity activity, List<ProductCategory> items, String fromScreen) {

    this.activity = activity;
    this.allItems = items;
    // Both fields refer to the caller's list until the first filter result replaces displayItems.
    this.displayItems = items;
    this.fromScreen = fromScreen;
    inflater = LayoutInflater.from(activity);

  }

  @Override
  public int getItemViewType(int position) {
    // A distinct view type per position means a holder is only reused for the same position. The
    // layout inflated is the same for every row.
    return position;
  }

  @NonNull
  @Override
  public ProductCategoryListAdapter.LiteratureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

    View view = inflater.inflate(R.layout.product_catalog_layout, parent, false);

    return new LiteratureViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull final LiteratureViewHolder holder, int position) {

    try {

      final ProductCategory iconMenuData = displayItems.get(position);

      // A null or empty name shows blank text, which also clears a name left over from an earlier
      // bind.
      if ((iconMenuData.getCategoryName() != null && !iconMenuData.getCategoryName().equalsIgnoreCase(""))) {
        holder.titleView.setText(iconMenuData.getCategoryName());
      } else {
        holder.titleView.setText("");
      }

      // Glide shows the no-image drawable while the image loads and again if the load fails.
      // DiskCacheStrategy.ALL keeps both the source image and the resized result on disk.
      com.bumptech.glide.DrawableRequestBuilder builder = com.bumptech.glide.Glide.with(activity).load(iconMenuData.getImagePath()).crossFade();
      builder.placeholder(R.drawable.no_img_available);
      builder.error(R.drawable.no_img_available);
      builder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
      builder.into(holder.imageView);

      holder.cardView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          try {

            Intent i = new Intent(activity, CurrentOfferDetailsActivity.class);
            // The category's products travel as the "array" extra (the E-Library list reads it)
            // and through the productCatalogItem preference (the products list reads that).
            String json = new com.google.gson.Gson().toJson(iconMenuData.getProducts());

            // The JSON is saved before startActivity, so the stored value is already in place when
            // the opened screen reads it.
            AppUtils.saveString(AppPreferences.productCatalogItem, json);
            i.putExtra("array", json);

            i.putExtra("isFrom", fromScreen);

            i.putExtra("facebook_ad_value", ((BaseActivity) activity).getFacebookAdFlag());
            i.putExtra("google_ad_value", ((BaseActivity) activity).getGoogleAdFlag());
            i.putExtra("Title", iconMenuData.getCategoryName());
            // SINGLE_TOP stops a repeated tap from stacking another copy of the details screen
            // when it is already on top.
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(i);
            ((BaseActivity) activity).applySlideInRightTransition();

          } catch (Exception e) {
            // A failure here is only logged, so the tap has no visible effect.
            AppUtils.logMessage("Error 89 :", e.getMessage());
            e.printStackTrace();
          }

        }
      });

    } catch (Exception e) {
      e.printStackTrace();
    }

  }


  @Override
  public int getItemCount() {
    return displayItems.size();
  }

  @Override
  public Filter getFilter() {
    // performFiltering runs off the main thread, and both of its branches start from allItems, so
    // each query is matched against the full list rather than the previous result.
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence charSequence) {
        String charString = charSequence.toString();
        List<ProductCategory> result;
        // An empty query restores the full list. Otherwise a category is kept when its name
        // contains the query, ignoring case, and a null name counts as empty text. For categories
        // "Skin Care", "Hair Care" and one with a null name, the query "CARE" keeps the first two,
        // and the null-named one appears only for an empty query.
        if (charString.isEmpty()) {
          result = allItems;
        } else {
          ArrayList<ProductCategory> filteredList = new ArrayList<>();
          for (ProductCategory item : allItems) {
            if (Objects.toString(item.getCategoryName(), "").toLowerCase().contains(charString.toLowerCase())) {
              filteredList.add(item);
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
        // count is never set in performFiltering and stays 0, so the check passes whenever results
        // exist. allItems is used only when the results are null.
        displayItems = (filterResults != null && filterResults.count >= 0) ? (ArrayList<ProductCategory>) filterResults.values : allItems;
        notifyDataSetChanged();
      }
    };
  }

  /**
   * Looks up the card's title, image and clickable card once, when the holder is created.
   */
  public class LiteratureViewHolder extends RecyclerView.ViewHolder {


    private TextView titleView;
    private ImageView imageView;
    private MaterialCardView cardView;

    public LiteratureViewHolder(View view) {
      super(view);

      try {

        titleView = view.findViewById(R.id.title);
        imageView = view.findViewById(R.id.image);
        cardView = view.findViewById(R.id.mainCard);

      } catch (Exception ex) {
        AppUtils.writeLogToFile("LiteratureListAdapter 124", ex.getMessage(), activity);
      }


    }
  }


}
