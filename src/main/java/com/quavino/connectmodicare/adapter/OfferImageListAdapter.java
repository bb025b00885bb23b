/*
 * Lists offer images in a RecyclerView, each row with a picture, an optional HTML description and
 * download and share buttons. A search text can narrow the list by name. items keeps the full list
 * and filteredItems the rows on screen; both start as the same list, and getFilter replaces
 * filteredItems and redraws. The source string from the constructor decides whether descriptions
 * show and which activity method handles a share, so the host activity must match it and must be a
 * BaseActivity. Pictures come from a local file named after the offer when one exists, and
 * otherwise from the offer's url, through Glide.
 */
package com.quavino.connectmodicare.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.activity.CurrentOfferDetailsActivity;
import com.quavino.connectmodicare.activity.MediaPlayerActivity;
import com.quavino.connectmodicare.activity.OfferListActivity;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.OfferListResponse;
import com.quavino.connectmodicare.preferences.AppPreferences;
import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class OfferImageListAdapter extends RecyclerView.Adapter<OfferImageListAdapter.LiteratureViewHolder>  implements Filterable {
    private List<OfferListResponse.OfferImage> items = new ArrayList<>();
    private List<OfferListResponse.OfferImage> filteredItems = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The values handled are "FromMainView", "Adapter" and "MediaPlayerActivity", compared with
     * case ignored. Any other value hides descriptions and makes the share button do nothing while
     * online.
     */
    private String source = "";

    public OfferImageListAdapter(Activity activity, List<OfferListResponse.OfferImage> items,
                                 String source) {
        this.activity = activity;
        this.items = items;
        // Both fields point at the caller's list until the first filter result replaces
        // filteredItems.
        filteredItems = items;
        this.source = source;
        inflater = LayoutInflater.from(activity);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBindViewHolder(final LiteratureViewHolder holder,
                                 @SuppressLint("RecyclerView") final int position) {
        try {

            // Positions index filteredItems, the list getItemCount reports, not the full items
            // list.
            final OfferListResponse.OfferImage offer = filteredItems.get(position);

            // Visibility is set on every bind because an earlier bind of this holder may have
            // hidden the description.
            if (source.equalsIgnoreCase("FromMainView")){
                holder.description.setVisibility(View.VISIBLE);
            } else{
                holder.description.setVisibility(View.GONE);
            }

            // prefer the locally cached icon, fall back to the remote url
            String imagePath = "";
            // On Android 10 (Q) and later the cached icon is looked up in the public Downloads
            // folder. For example, name "Brochure" gives ".../Download/.Modicare
            // Icons/Brochure.jpg". Older versions use ICON_FOLDER with the same file name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imagePath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS) + File.separator + ".Modicare Icons" + File.separator + offer.getName() + ".jpg";
            } else {
                imagePath = AppPreferences.ICON_FOLDER + File.separator + offer.getName() + ".jpg";
            }

            File file = new File(imagePath);
            // With no cached file the offer url is used instead, and it may itself be null or
            // empty; the check below handles that case.
            if (!file.exists()) {
                imagePath = offer.getUrl();
            }

            // An empty or null path hides the image view instead of showing the placeholder.
            if (imagePath != null && !imagePath.equalsIgnoreCase("")) {
                holder.image.setVisibility(View.VISIBLE);

                com.bumptech.glide.DrawableRequestBuilder request = com.bumptech.glide.Glide
                        .with(activity).load(imagePath).crossFade();
                request.placeholder(R.drawable.no_img_available);
                request.error(R.drawable.no_img_available);
                request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                request.into(holder.image);
            } else {
                // Shown again above, since after a search this position's holder may be rebound
                // to another image.
                holder.image.setVisibility(View.GONE);
            }

            // A tap on the picture opens the offer's remote url in the image dialog, even when the
            // row showed the cached file.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity) activity).showImageDialog(activity,offer.getUrl());
                }
            });

            // The description is rendered as HTML with a "Description : " prefix, and
            // HtmlHttpImageGetter fetches any images it references. With no description the view
            // is hidden, even for "FromMainView".
            if (offer.getLongDescription() != null && !offer.getLongDescription().equalsIgnoreCase("")) {
                holder.description.setHtml("Description : " + offer.getLongDescription(),
                        new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(holder.description));
            } else {
                holder.description.setVisibility(View.GONE);
            }

            // Download passes the offer name, url and the "download" action to
            // BaseActivity.downloadFile. A failure is printed and not shown to the user.
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ((BaseActivity) activity).downloadFile(activity,offer.getName(), offer.getUrl(),"download");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Sharing needs a network connection; offline, only a toast appears.
                        // Online, the source picks the handler: "Adapter" inside OfferListActivity
                        // starts its ad flow, "Adapter" elsewhere downloads with the "share"
                        // action, and "FromMainView" and "MediaPlayerActivity" call openOffer on
                        // those activities, which the host must then be.
                        if ((((BaseActivity) activity).isNetworkAvailable())){
                        if (source.equalsIgnoreCase("Adapter") && activity instanceof OfferListActivity){
                            ((OfferListActivity) activity).startAdFlow(offer.getName(), offer.getUrl(),"share");
                        }else if (source.equalsIgnoreCase("Adapter")){
                            ((BaseActivity) activity).downloadFile(activity, offer.getName(), offer.getUrl(),"share");
                        }else if (source.equalsIgnoreCase("FromMainView")){
                            ((CurrentOfferDetailsActivity)activity).openOffer(offer.getName(), offer.getUrl(),"share");
                        }else if (source.equalsIgnoreCase("MediaPlayerActivity")){
                            ((MediaPlayerActivity)activity).openOffer(offer.getName(), offer.getUrl(),"share");
                        }

                    }else
                        AppUtils.showToast( activity, "Please check your internet connectivity and try again.");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // A bind error is printed and leaves the row partly filled.
            e.printStackTrace();
        }
    }

    @Override
    public LiteratureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.curredt_offer_details_layout, parent, false);
        return new LiteratureViewHolder(view);
    }



    @Override
    public int getItemCount() {
        // Counts only the filtered rows, so after a search the list shows just the matches.
        return filteredItems.size();

    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView never hands a holder from one
        // position to another.
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Empty text restores the full list, which is the items object itself, not a copy.
                // Any other text builds a new list that keeps matches in their original order.
                String filterString = constraint.toString();
                List<OfferListResponse.OfferImage> filteredList = new ArrayList<>();

                if (filterString.isEmpty()) {
                    filteredList = items;
                } else {
                    for (OfferListResponse.OfferImage row : items) {
                        // Case-insensitive substring match on the name, so "bro" matches
                        // "Brochure.pdf". A row without a name does not match.
                        if (Objects.toString(row.getName(), "").toLowerCase().contains(filterString.toLowerCase())
                               ) {
                            filteredList.add(row);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread after performFiltering. The whole list is redrawn
                // because rows can change position.
                filteredItems = (ArrayList<OfferListResponse.OfferImage>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Finds the picture, description, share and download views once per inflated row. A lookup
     * error is written to the log file through AppUtils.
     */
    public class LiteratureViewHolder extends RecyclerView.ViewHolder {
        private MaterialButton downloadButton;
        private MaterialButton shareButton;
        private HtmlTextView description;
        private ImageView image;

        public LiteratureViewHolder(View itemView) {
            super(itemView);
            try {
                image = itemView.findViewById(R.id.image);
                description = itemView.findViewById(R.id.description);
                shareButton = itemView.findViewById(R.id.share);
                downloadButton = itemView.findViewById(R.id.downloadbtn);

            } catch (Exception e) {
                AppUtils.writeLogToFile("LiteratureListAdapter 124", e.getMessage(), activity);
            }
        }
    }


}
