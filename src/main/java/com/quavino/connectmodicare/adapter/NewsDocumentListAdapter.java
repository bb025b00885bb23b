/*
 * Shows a searchable list of news documents in a RecyclerView, one card per document with a title,
 * a comment line, a type icon and share and download buttons. The adapter keeps the full list and
 * a filtered view of it. Binding, counting and clicks all read the filtered list, while the Filter
 * from getFilter searches the full list and swaps the filtered one in on the main thread. Share
 * and download pass the document's name and URL to the hosting BaseActivity, and tapping the card
 * opens either an image viewer or a web view; every click handler casts the host to BaseActivity.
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

public class NewsDocumentListAdapter extends RecyclerView.Adapter<NewsDocumentListAdapter.LiteratureViewHolder> implements Filterable {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Full, unfiltered list. The filter always searches this list and not filteredItems, so each
     * new query starts again from every document.
     */
    private List<NewsResponse.NewsDocument> items = new ArrayList<>();
    /**
     * The list the screen shows. It starts as the same object as items and is replaced, not
     * edited, when a filter result is published.
     */
    private List<NewsResponse.NewsDocument> filteredItems = new ArrayList<>();


    public NewsDocumentListAdapter(Activity _activity, List<NewsResponse.NewsDocument> items) {
        this.activity = _activity;
        this.items = items; // Store the original list
        this.filteredItems = items; // Initialize filteredItems with original list
        // Built once from the activity and reused by onCreateViewHolder for every row.
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Holds the views of one news_document_layout row so binding does not look them up again.
     */
    public class LiteratureViewHolder extends RecyclerView.ViewHolder {
        private MaterialCardView cardView;
        private TextView titleView, descriptionView;
        private ImageView fileIconView, downloadView, shareView;

        public LiteratureViewHolder(View v) {
            super(v);
            try {
                titleView = v.findViewById(R.id.title);
                descriptionView = v.findViewById(R.id.description);
                cardView = v.findViewById(R.id.mainCard);
                fileIconView = v.findViewById(R.id.imgfile);
                downloadView = v.findViewById(R.id.imgDownload);
                shareView = v.findViewById(R.id.imgShare);
            } catch (Exception e) {
                // Any exception during the lookups is written to the log file, and the holder is
                // still created.
                AppUtils.writeLogToFile("LiteratureListAdapter " + 124, e.getMessage(), activity);
            }
        }
    }


    @Override
    public void onBindViewHolder(LiteratureViewHolder holder, final int position) {
        // The whole bind runs inside a try, so a bad item prints a stack trace and leaves the row
        // partly filled instead of stopping the list.
        try {
            final NewsResponse.NewsDocument item = filteredItems.get(position); // Use filteredItems
            // Set the values for the views
            if (item.getName() != null && !item.getName().equalsIgnoreCase("")) {
                holder.titleView.setText(item.getName());
            } else {
                holder.titleView.setText("");
            }
            if (item.getComments() != null && !item.getComments().equalsIgnoreCase("")) {
                holder.descriptionView.setText(item.getComments());
            } else {
                holder.descriptionView.setText("");
            }
            // Doc type "1" gets the image icon and "2" gets the PDF icon. Any other value, or null
            // or empty, leaves whatever icon the view already shows.
            if (item.getDocType() != null && !item.getDocType().isEmpty()) {
                if (item.getDocType().equals("1")) {
                    // set fileIcon to image icon
                    holder.fileIconView.setImageDrawable(activity.getResources().getDrawable(R.drawable.imageicon));
                } else if (item.getDocType().equals("2")) {
                    // set fileIcon to pdfIcon
                    holder.fileIconView.setImageDrawable(activity.getResources().getDrawable(R.drawable.pdficon));
                }
            }
            // Share and download differ only in the mode string passed to
            // BaseActivity.downloadFile, along with the document's name and URL. A host that is
            // not a BaseActivity makes the cast throw, and the exception is caught and printed.
            holder.shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ((BaseActivity) activity).downloadFile(activity, item.getName(), item.getUrl(), "share");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            holder.downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ((BaseActivity) activity).downloadFile(activity, item.getName(), item.getUrl(), "download");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // Tapping the card opens the document only when BaseActivity reports a network.
            // Offline, it shows a toast and starts nothing.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (((BaseActivity) activity).isNetworkAvailable()) {
                            Intent i = null;
                            // Doc type "1" opens ImageViewActivity with Name, Url and desc extras.
                            // Every other type, null included, opens WebviewActivity with Title,
                            // Url and isFrom set to News, so the extra keys differ between the two
                            // screens.
                            if (item.getDocType() != null && item.getDocType().equalsIgnoreCase("1")) {
                                i = new Intent(activity, ImageViewActivity.class);
                                i.putExtra("Name", item.getName());
                                i.putExtra("Url", item.getUrl());
                                i.putExtra("desc", item.getNewsDescription());
                            } else {
                                i = new Intent(activity, WebviewActivity.class);
                                i.putExtra("Title", item.getName());
                                i.putExtra("Url", item.getUrl());
                                i.putExtra("isFrom", "News");
                            }
                            // Both ad flags are copied from the host so the opened screen can read
                            // them from its intent.
                            i.putExtra("facebook_ad_value", ((BaseActivity) activity).getFacebookAdFlag());
                            i.putExtra("google_ad_value", ((BaseActivity) activity).getGoogleAdFlag());
                            // setFlags replaces any flags already on the intent. SINGLE_TOP reuses
                            // the target activity when it is already at the top of the stack, and
                            // the slide-in transition follows startActivity so that it animates
                            // this launch.
                            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.startActivity(i);
                            ((BaseActivity) activity).applySlideInRightTransition();
                        } else {
                            AppUtils.showToast(activity, "Please check your internet connectivity and try again.");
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
    public LiteratureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View v = inflater.inflate(R.layout.news_document_layout, parent, false);
        return new LiteratureViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so after a search the RecyclerView sees only the matching
        // rows.
        return filteredItems.size(); // Use filteredItems
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is reused only for
        // the same position. onCreateViewHolder ignores the type and always inflates the same
        // layout.
        return position;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call, and both of its callbacks write to this adapter's
        // filteredItems.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query is used exactly as typed, with no trimming. A single space is
                // therefore a non-empty query that matches only names or comments containing a
                // space.
                String query = charSequence.toString();
                List<NewsResponse.NewsDocument> result;
                // Check for empty query
                if (query.isEmpty()) {
                    result = items; // Return to the original list if query is empty
                } else {
                    // Objects.toString turns a null name or comment into an empty string, which
                    // never matches a non-empty query. Both sides are lowercased, so "pdf" matches
                    // a name such as "Plan.PDF".
                    List<NewsResponse.NewsDocument> filteredList = new ArrayList<>();
                    // Filter the list based on the search query
                    for (NewsResponse.NewsDocument item : items) {
                        // Check if query matches Name or Comments (case-insensitive)
                        if (Objects.toString(item.getName(), "").toLowerCase().contains(query.toLowerCase()) ||
                                Objects.toString(item.getComments(), "").toLowerCase().contains(query.toLowerCase())) {
                            filteredList.add(item);
                        }
                    }
                    result = filteredList; // The filtered list becomes the result
                }
                FilterResults filterResults = new FilterResults();
                // performFiltering runs off the main thread, so the result is assigned only in
                // publishResults, on the main thread, before notifyDataSetChanged().
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // An empty query publishes the original items object, so filteredItems and items
                // become the same list again.
                filteredItems = (ArrayList<NewsResponse.NewsDocument>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

}
