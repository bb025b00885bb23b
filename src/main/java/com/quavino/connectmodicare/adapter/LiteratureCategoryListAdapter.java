/*
 * Shows Category items as image cards that can be filtered by name. Tapping a card opens
 * CurrentOfferDetailsActivity with that category's links. The constructor uses one list as both
 * the full set and the shown set; getFilter replaces only the shown set, and binding and the item
 * count read from the shown set. Each card's image is loaded by Glide from the category's image
 * URL. The links travel to the next screen as a Gson JSON string under "array", with the category
 * name as the title.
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
import com.quavino.connectmodicare.activity.CurrentOfferDetailsActivity;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.CategoryResponse.Category;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LiteratureCategoryListAdapter extends
        RecyclerView.Adapter<LiteratureCategoryListAdapter.LiteratureViewHolder>
        implements Filterable {

    private LayoutInflater inflater;
    private Activity activity;

    /**
     * Both lists start as the caller's list. Filtering builds new lists and never changes it, so
     * an empty query brings back exactly this list.
     */
    public LiteratureCategoryListAdapter(Activity context, List<Category> list) {
        this.activity = context;
        items = list;
        filteredItems = list;
        inflater = LayoutInflater.from(context);
    }

    private List<Category> items = new ArrayList<>(), filteredItems = new ArrayList<>();


    @Override
    public LiteratureViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        View v = inflater.inflate(R.layout.product_catalog_layout,
                parent, false);
        return new LiteratureViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only reused for
        // the position it was created for.
        return position;
    }

    @Override
    public void onBindViewHolder(final LiteratureViewHolder holder,
                                 final int position) {
        try {
            final Category category = filteredItems.get(position);
            // A null or empty name shows as empty text. The Glide call that follows shows the
            // placeholder while loading and the same image if the load fails, and caches both the
            // source and the resized image on disk.
            holder.titleView.setText((category.getName() != null && !category.getName().equalsIgnoreCase("")) ? category.getName() : "");
            // Loading image
            com.bumptech.glide.Glide
                    .with(activity)
                    .load(category.getImageUrl())
                    .crossFade()
                    .placeholder(R.drawable.no_img_available)
                    .error(R.drawable.no_img_available)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(holder.imageView);

            holder.cardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        Intent intent = new Intent(activity, CurrentOfferDetailsActivity.class);
                        // The links are serialized to a JSON string so the whole list fits in one
                        // string extra. The receiving screen has to parse it back into the same
                        // link shape.
                        intent.putExtra("array", new com.google.gson.Gson().toJson(category.getLinks()));
                        intent.putExtra("isFrom", "Literature");
                        intent.putExtra("Title", category.getName());

                        // The ad flags are read from the host at tap time, so the host must be a
                        // BaseActivity. Otherwise the cast throws and the exception is only
                        // printed.
                        intent.putExtra("facebook_ad_value", ((BaseActivity) activity).getFacebookAdFlag());
                        intent.putExtra("google_ad_value", ((BaseActivity) activity).getGoogleAdFlag());

                        // With SINGLE_TOP, a details screen that is already on top receives the
                        // intent instead of a second one being stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivity(intent);
                        ((BaseActivity) activity).applySlideInRightTransition();
                    } catch (Exception e) {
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
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence search) {
                // An empty query restores the full list. Otherwise a category is kept when its
                // name contains the query, ignoring case, with a null name treated as empty. For
                // example, "well" keeps "Wellness" but not a category with no name.
                String charString = search.toString();
                List<Category> result;
                if (charString.isEmpty()) {
                    result = items;
                } else {
                    List<Category> filteredList = new ArrayList<>();
                    for (Category row : items) {
                        if (Objects.toString(row.getName(), "").toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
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
                // count is never set in performFiltering, so it stays 0 and the filtered values
                // are used whenever results is non-null. Only a null result falls back to the full
                // list.
                filteredItems = (filterResults != null && filterResults.count >= 0) ? (ArrayList<Category>) filterResults.values : items;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * This is an inner, non-static class, so its constructor can pass the adapter's activity to
     * the log call if a view lookup throws.
     */
    public class LiteratureViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView imageView;
        private MaterialCardView cardView;

        public LiteratureViewHolder(final View v) {
            super(v);
            try {
                titleView = v.findViewById(R.id.title);
                imageView = v.findViewById(R.id.image);
                cardView = v.findViewById(R.id.mainCard);
            } catch (Exception e) {
                AppUtils.writeLogToFile("LiteratureListAdapter 124", e.getMessage(), activity);
            }
        }
    }
}
