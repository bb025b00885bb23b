/*
 * Shows a searchable list of e-book products in a RecyclerView, where each row has a cover image,
 * a title and an author. The constructor points items and filteredItems at the same list, and
 * getFilter later swaps filteredItems for a matching subset; getItemCount and onBindViewHolder
 * read only filteredItems. Tapping a cover opens the host activity's image dialog. Tapping the
 * details view opens PdfViewActivity for that product, but only when the network is available. The
 * activity passed in must be a BaseActivity, because the click handlers cast it.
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
import com.quavino.connectmodicare.activity.PdfViewActivity;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.CategoryProductResponse.ProductDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EBookListAdapter extends RecyclerView.Adapter<EBookListAdapter.LiteratureViewHolder> implements Filterable {
    /**
     * Used to inflate rows, to give Glide its context and to start activities, and cast to
     * BaseActivity for dialogs, network checks and ad flags.
     */
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The full source list that filtering searches; the constructor replaces this empty initial
     * list with the caller's list.
     */
    private List<ProductDetail> items=new ArrayList<>();
    /**
     * The rows currently on screen, which is either the same object as items or a subset built by
     * the filter.
     */
    private List<ProductDetail> filteredItems=new ArrayList<>();

    public EBookListAdapter(Activity activity, List<ProductDetail> items) {
        this.activity=activity;
        this.items=items;
        // Both fields refer to one list object, so before any filter runs, and after an empty
        // query, the adapter shows the caller's list itself.
        this.filteredItems=items;
        inflater= LayoutInflater.from(activity);
    }

    @Override
    public void onBindViewHolder(final LiteratureViewHolder holder, final int position) {
        try {
            // The position indexes the displayed subset, not the full items list.
            final ProductDetail item=filteredItems.get(position);
            com.bumptech.glide.DrawableRequestBuilder request;
            // Glide loads the cover with a cross-fade and shows no_img_available while loading and
            // on failure; the SOURCE strategy caches the original downloaded data on disk.
            request = com.bumptech.glide.Glide.with(activity).load(item.getProductImagePath()).crossFade();
            request.placeholder(R.drawable.no_img_available);
            request.error(R.drawable.no_img_available);
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            request.into(holder.imageView);

            // Both branches set the text because holders are reused, so a product with a null or
            // empty name clears the previous row's title.
            if(item.getProductName()!=null && !item.getProductName().equalsIgnoreCase("")) {
                holder.titleView.setText(item.getProductName());
            }else{
                holder.titleView.setText("");
            }

            if(item.getAuthor()!=null && !item.getAuthor().equalsIgnoreCase("")) {
                // Html.fromHtml renders the "Author :" label in bold ahead of the plain author
                // text.
                holder.authorView.setText(Html.fromHtml("<b>Author : </b>   " + item.getAuthor()));
            }else{
                holder.authorView.setText("");
            }


            // The listeners are set again on every bind so that each one captures this row's item
            // rather than that of a recycled row.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((BaseActivity)activity).showImageDialog(activity,item.getProductImagePath());
                }
            });


            holder.detailsView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try{
                        // The connectivity check comes first; when it fails, no screen opens and
                        // only a toast is shown.
                        if(((BaseActivity)activity).isNetworkAvailable()) {
                            Intent intent = new Intent(activity, PdfViewActivity.class);
                            // The product path goes as Url, "EBook" as isFrom and the product name
                            // as Title, and the host's two ad flags are copied along.
                            intent.putExtra("Url", item.getPath());
                            intent.putExtra("isFrom", "EBook");
                            intent.putExtra("Title",item.getProductName());
                            // With SINGLE_TOP, an existing PdfViewActivity at the top of the task
                            // is reused instead of another copy being stacked.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("facebook_ad_value",((BaseActivity) activity).getFacebookAdFlag());
                            intent.putExtra("google_ad_value",((BaseActivity) activity).getGoogleAdFlag());
                            activity.startActivity(intent);
                        }else{
                            AppUtils.showToast(activity,"Please check your internet connectivity and try again.");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public LiteratureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= inflater.inflate(R.layout.e_library_details_layout,parent,false);
        return new LiteratureViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    // Every position is treated as its own view type.
    @Override
    public int getItemViewType(int position) {
        return position;
    }



    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                final String charString = charSequence.toString();
                List<ProductDetail> result;
                // An empty query returns the full items list itself, not a copy.
                if (charString.isEmpty()) {
                    result = items;
                } else {
                    List<ProductDetail> filteredList = new ArrayList<>();
                    for (ProductDetail row : items) {
                        // A row matches when the query is a case-insensitive substring of the name
                        // or the author, and Objects.toString turns a null field into "" so it
                        // cannot throw. For example, query "Ram" lowercases to "ram" and matches
                        // author "Ramesh".
                        if (Objects.toString(row.getProductName(), "").toLowerCase().contains(charString.toLowerCase()) || Objects.toString(row.getAuthor(), "").toLowerCase().contains(charString.toLowerCase())) {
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
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the main thread, so replacing filteredItems and calling
                // notifyDataSetChanged redraws every row with the new subset.
                filteredItems = (ArrayList<ProductDetail>) results.values;
                notifyDataSetChanged();
            }
        };
    }



    public class LiteratureViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView,authorView,detailsView;
        private ImageView imageView;

        public LiteratureViewHolder(View view) {
            super(view);
            try{
                titleView=view.findViewById(R.id.title);
                authorView=view.findViewById(R.id.author);
                detailsView=view.findViewById(R.id.details);
                imageView=view.findViewById(R.id.image);
            }catch (Exception e){
                // A failed view lookup is written to the log file through AppUtils, tagged with a
                // fixed label.
                AppUtils.writeLogToFile("LiteratureListAdapter 124",e.getMessage(),activity);
            }
        }

    }
}
