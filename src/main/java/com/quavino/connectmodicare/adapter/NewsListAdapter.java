/*
 * Shows a searchable list of news items in a RecyclerView, each card with a title, description and
 * date, plus an arrow on items that can be opened. It keeps the full list for searching and a
 * filtered list for display. Binding and counting read the filtered list, and the Filter from
 * getFilter replaces it on the main thread. Tapping a card opens the item's image URL in an image
 * viewer or a web view, depending on its doc type, and the click handler casts the host to
 * BaseActivity.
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
import com.quavino.connectmodicare.activity.ImageViewActivity;
import com.quavino.connectmodicare.activity.WebviewActivity;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.NewsResponse;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.NewsViewHolder> implements Filterable {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Full list searched by the filter; the adapter never changes it.
     */
    private List<NewsResponse.NewsItem> items = new ArrayList<>();
    /**
     * Displayed list. It starts as the same object as items and is replaced whenever a filter
     * result is published.
     */
    private List<NewsResponse.NewsItem> filteredItems = new ArrayList<>();


    public NewsListAdapter(Activity _activity, List<NewsResponse.NewsItem> items) {
        this.activity = _activity;
        this.items = items; // Store the original list
        this.filteredItems = items; // Initialize filteredItems with original list
        // Created once from the activity and used for every row in onCreateViewHolder.
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Caches the views of one news_list_layout row.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        private MaterialCardView cardView;
        private TextView titleView, descriptionView, dateView;
         private ImageView arrowView;

        public NewsViewHolder(View v) {
            super(v);
            try {
                titleView = v.findViewById(R.id.title);
                descriptionView = v.findViewById(R.id.description);
                dateView = v.findViewById(R.id.date);
                cardView = v.findViewById(R.id.mainCard);
                arrowView = v.findViewById(R.id.imgArrow);


            } catch (Exception e) {
                // Lookup errors are written to the log file, and the holder is still returned.
                AppUtils.writeLogToFile("NewsListAdapter " + 124, e.getMessage(), activity);
            }
        }
    }


    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        // Any exception while binding prints a stack trace and leaves the row as far as it got, so
        // one bad item does not stop the list.
        try {


            final NewsResponse.NewsItem item = filteredItems.get(position); // Use filteredItems

            // A null or empty text field is set to an empty string, so the row never shows text
            // left from an earlier bind.
            if (item.getNewsTitle1() != null && !item.getNewsTitle1().equalsIgnoreCase("")) {
                holder.titleView.setText(item.getNewsTitle1());
            } else {
                holder.titleView.setText("");
            }
            if (item.getNewsDescription() != null && !item.getNewsDescription().equalsIgnoreCase("")) {
                holder.descriptionView.setText(item.getNewsDescription());
            } else {
                holder.descriptionView.setText("");
            }

            if (item.getNewsDate() != null && !item.getNewsDate().equalsIgnoreCase("")) {
                holder.dateView.setText(item.getNewsDate());

            } else {
                holder.dateView.setText("");
            }

            // The arrow is visible only when the item has an image URL or a description and its
            // doc type is "1". A null doc type hides it, as any other type does.
            if ((item.getImageUrl() != null && !item.getImageUrl().equalsIgnoreCase("") ) || (item.getNewsDescription() != null && !item.getNewsDescription().equalsIgnoreCase(""))) {
                if (item.getDocType() != null && item.getDocType().equalsIgnoreCase("1")) {
                    holder.arrowView.setVisibility(View.VISIBLE);
                } else {
                    holder.arrowView.setVisibility(View.GONE);
                }
            } else {
                holder.arrowView.setVisibility(View.GONE);
            }

            // A card opens only when the host reports a network and the item has a non-empty image
            // URL. With a network but no URL, the tap does nothing.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (((BaseActivity) activity).isNetworkAvailable()) {
                                if (item.getImageUrl() != null && !item.getImageUrl().equalsIgnoreCase("") ) {
                                    Intent i = null;
                                    // Doc type "1" opens ImageViewActivity with Name, the image
                                    // URL and the description. Any other type, null included,
                                    // opens WebviewActivity with Title, the same URL and isFrom
                                    // set to News. The name extra comes from getName, while the
                                    // row shows getNewsTitle1.
                                    if (item.getDocType() != null && item.getDocType().equalsIgnoreCase("1")) {
                                        i = new Intent(activity, ImageViewActivity.class);
                                        i.putExtra("Name", item.getName());
                                        i.putExtra("Url", item.getImageUrl());
                                        i.putExtra("desc", item.getNewsDescription());
                                    } else {
                                        i = new Intent(activity, WebviewActivity.class);
                                        i.putExtra("Title", item.getName());
                                        i.putExtra("Url", item.getImageUrl());
                                        i.putExtra("isFrom", "News");
                                    }
                                    // The host's ad flags travel with the intent for the opened
                                    // screen to read.
                                    i.putExtra("facebook_ad_value", ((BaseActivity) activity).getFacebookAdFlag());
                                    i.putExtra("google_ad_value", ((BaseActivity) activity).getGoogleAdFlag());
                                    // setFlags replaces any other flags, and SINGLE_TOP reuses the
                                    // target activity when it is already on top. The slide
                                    // transition follows startActivity so that it animates this
                                    // launch.
                                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    activity.startActivity(i);
                                    ((BaseActivity) activity).applySlideInRightTransition();
                                }
                        } else {
                            // Offline, the toast shows the no_data_available string resource.
                            AppUtils.showToast(activity, activity.getString(R.string.no_data_available));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = inflater.inflate(R.layout.news_list_layout, parent, false);
        return new NewsViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Counts only the displayed, filtered items.
        return filteredItems.size(); // Use filteredItems
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are reused only for the same position,
        // even though every row uses the same layout.
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query is not trimmed, so spaces count as part of what must match.
                String query = charSequence.toString();
                List<NewsResponse.NewsItem> result;
                // Check for empty query
                if (query.isEmpty()) {
                    result = items; // Return to the original list if query is empty
                } else {
                    // An item matches when the lowercased query appears in either title, its date
                    // or its description, with null fields treated as empty. For example, "budget"
                    // matches a title "Union Budget", and title 2 is searched even though the row
                    // does not show it.
                    List<NewsResponse.NewsItem> filteredList = new ArrayList<>();
                    // Filter the list based on the search query
                    for (NewsResponse.NewsItem item : items) {
                        // Check if query matches either title, date or description (case-insensitive)
                        if (Objects.toString(item.getNewsTitle1(), "").toLowerCase().contains(query.toLowerCase()) ||
                                Objects.toString(item.getNewsTitle2(), "").toLowerCase().contains(query.toLowerCase()) ||
                                Objects.toString(item.getNewsDate(), "").toLowerCase().contains(query.toLowerCase()) ||
                                Objects.toString(item.getNewsDescription(), "").toLowerCase().contains(query.toLowerCase())) {
                            filteredList.add(item);
                        }
                    }
                    result = filteredList; // publishResults shows the filtered list
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // For an empty query this is the original items object, so the displayed list and
                // the full list are the same list again.
                filteredItems = (ArrayList<NewsResponse.NewsItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

}
