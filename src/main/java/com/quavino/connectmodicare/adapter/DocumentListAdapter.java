/*
 * Shows a searchable list of CategoryLink documents as cards, each offering share, download and
 * open actions. The constructor stores one list as both the full set and the shown set. getFilter
 * later replaces only the shown set with the titles that match, and getItemCount and
 * onBindViewHolder read from the shown set. Every action passes the link's title and download URL
 * onward: sharing goes to CurrentOfferDetailsActivity, downloading to BaseActivity, and opening
 * starts PdfViewActivity. The host must be a BaseActivity, and a CurrentOfferDetailsActivity for
 * sharing, or the cast throws and the exception is only printed.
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
import com.quavino.connectmodicare.activity.PdfViewActivity;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.CategoryResponse.CategoryLink;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DocumentListAdapter extends
        RecyclerView.Adapter<DocumentListAdapter.DocumentViewHolder> implements Filterable {

    private LayoutInflater inflater;
    private Activity activity;

    /**
     * Both lists start as the caller's list. Filtering builds new lists instead of changing it, so
     * clearing the search brings back exactly the list that was passed in.
     */
    public DocumentListAdapter(Activity context, List<CategoryLink> list) {
        this.activity = context;
        items = list;
        filteredItems = list;
        inflater = LayoutInflater.from(context);
    }

    private List<CategoryLink> items = new ArrayList<>(), filteredItems = new ArrayList<>();


    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
        View v = inflater.inflate(R.layout.news_document_layout,
                parent, false);
        return new DocumentViewHolder(v);
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView only reuses a
     * holder for the position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final DocumentViewHolder holder,
                                 final int position) {
        try {
            // filteredItems is the list being read here, so positions refer to the current search
            // result and not to the full list.
            final CategoryLink link = filteredItems.get(position);
            holder.titleView.setText((link.getTitle() != null && !link.getTitle().equalsIgnoreCase("")) ? link.getTitle() : "");
            // This list never shows a description, so the view is always hidden and only the title
            // is bound.
            holder.descriptionView.setVisibility(View.GONE);
            // Share and download both pass the link's title and download URL. They differ only in
            // the host method called and the mode string given as the last argument.
            holder.shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ((CurrentOfferDetailsActivity) activity).openOffer(link.getTitle(), link.getDownloadUrl(), "share");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ((BaseActivity) activity).downloadFile(activity, link.getTitle(), link.getDownloadUrl(), "download");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.cardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        // The PDF screen only opens when a connection is reported. Without one, a
                        // toast asks the user to retry and no activity is started.
                        if (((BaseActivity) activity).isNetworkAvailable()) {
                            Intent intent = new Intent(activity, PdfViewActivity.class);
                            intent.putExtra("Title", link.getTitle());
                            intent.putExtra("Url", link.getDownloadUrl());
                            intent.putExtra("isFrom", "Literature");
                            // The ad flags are read from the host activity at the moment of the
                            // tap and forwarded as extras with the title, URL and source.
                            intent.putExtra("facebook_ad_value", ((BaseActivity) activity).getFacebookAdFlag());
                            intent.putExtra("google_ad_value", ((BaseActivity) activity).getGoogleAdFlag());

                            // With SINGLE_TOP, a PdfViewActivity that is already on top receives
                            // the intent instead of a second copy being stacked, for example after
                            // a quick double tap.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.startActivity(intent);
                            ((BaseActivity) activity).applySlideInRightTransition();
                        } else {
                            AppUtils.showToast(activity, "Please check your internet connectivity and try again.");
                        }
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
                // An empty query restores the full list. Any other query keeps the items whose
                // title contains it, ignoring case, and a null title counts as empty. For example,
                // "KIT" matches "Starter kit" but never matches a null title.
                String charString = search.toString();
                List<CategoryLink> result;
                if (charString.isEmpty()) {
                    result = items;
                } else {
                    List<CategoryLink> filteredList = new ArrayList<>();
                    for (CategoryLink row : items) {
                        if (Objects.toString(row.getTitle(), "").toLowerCase().contains(charString.toLowerCase())) {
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
                // The shown list is swapped and every row is redrawn. The query text itself is not
                // stored.
                filteredItems = (ArrayList<CategoryLink>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * This is an inner, non-static class, which lets its constructor pass the adapter's activity
     * to the log call when a view lookup throws.
     */
    public class DocumentViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView, descriptionView;
        private ImageView fileImageView, downloadView, shareView;
        private MaterialCardView cardView;

        public DocumentViewHolder(final View v) {
            super(v);
            try {
                titleView = v.findViewById(R.id.title);
                descriptionView = v.findViewById(R.id.description);
                cardView = v.findViewById(R.id.mainCard);
                fileImageView = v.findViewById(R.id.imgfile);
                downloadView = v.findViewById(R.id.imgDownload);
                shareView = v.findViewById(R.id.imgShare);
            } catch (Exception e) {
                AppUtils.writeLogToFile("LiteratureListAdapter 124", e.getMessage(), activity);
            }
        }
    }
}
