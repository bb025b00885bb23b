/*
 * Shows the files of one downloaded folder, either as PDF rows with a name or as image thumbnails,
 * depending on the fileType given to the constructor. Each row offers share and delete. Deleting
 * asks for confirmation, removes the file from storage and then drops the entry from both
 * filteredItems and items. Sharing sends a FileProvider content URI through a chooser. Tapping a
 * row opens PdfViewActivity for PDFs or the host's image dialog for images. getFilter narrows
 * filteredItems by a case-insensitive name match, and the host activity must be a BaseActivity.
 */
package com.quavino.connectmodicare.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.activity.PdfViewActivity;
import com.quavino.connectmodicare.model.FileItem;
import com.google.android.material.card.MaterialCardView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InnerFileListAdapter extends RecyclerView.Adapter<InnerFileListAdapter.InnerFileViewHolder> implements Filterable {

    private List<FileItem> items=new ArrayList<>();
    private List<FileItem> filteredItems=new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * "PDF", compared ignoring case, selects the PDF row layout and any other value the image
     * layout; the value is fixed for the adapter's lifetime.
     */
    private String fileType="";

    public InnerFileListAdapter(Activity activity, List<FileItem> items,String fileType) {
        this.activity=activity;
        this.items=items;
        // Both fields refer to one list until a filter publishes a subset, which matters for how
        // deletion removes entries.
        this.filteredItems=items;
        this.fileType=fileType;
        inflater= LayoutInflater.from(activity);
    }

    @Override
    public void onBindViewHolder(final InnerFileViewHolder holder, final int position) {
        try {
            final FileItem item=filteredItems.get(position);
            // Each row holds both layouts, and visibility is set both ways on every bind so that a
            // recycled holder shows the right one.
            if(fileType.equalsIgnoreCase("PDF")){
                holder.imageLayout.setVisibility(View.GONE);
                holder.pdfLayout.setVisibility(View.VISIBLE);
                holder.fileNameView.setText(item.getName());
            }else{
                holder.imageLayout.setVisibility(View.VISIBLE);
                holder.pdfLayout.setVisibility(View.GONE);
                com.bumptech.glide.DrawableRequestBuilder request;
                // The thumbnail loads from the file's local path, and the ALL strategy caches both
                // the original data and the resized result.
                request = com.bumptech.glide.Glide.with(activity).load(item.getPath()).crossFade();
                request.placeholder(R.drawable.no_img_available);
                request.error(R.drawable.no_img_available);
                request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                request.into(holder.thumbView);
            }

            // The text share button and the image share button both call shareFile with the same
            // name and path.
            holder.shareTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    shareFile(item.getName(),item.getPath());
                }
            });

            holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try{
                        showDeleteConfirmation(item.getName(),item.getPath(),position);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            holder.shareImageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    shareFile(item.getName(),item.getPath());
                }
            });

            // Image rows open the host's image dialog with the file path.
            holder.thumbView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try{
                        ((BaseActivity)activity).showImageDialog(activity,item.getPath());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // The PDF layout has its own delete icon, which runs the same confirmation as the
            // image row's delete.
            holder.pdfDeleteView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try{
                        showDeleteConfirmation(item.getName(),item.getPath(),position);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Opening a downloaded PDF passes its local path as Url and "Downloaded" as isFrom,
            // along with the host's two ad flags.
            holder.pdfLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try{
                        Intent intent = new Intent(activity, PdfViewActivity.class);
                        intent.putExtra("Url", item.getPath());
                        intent.putExtra("Title",item.getName());
                        intent.putExtra("facebook_ad_value",((BaseActivity) activity).getFacebookAdFlag());
                        intent.putExtra("google_ad_value",((BaseActivity) activity).getGoogleAdFlag());
                        intent.putExtra("isFrom", "Downloaded");
                        activity.startActivity(intent);
                        ((BaseActivity)activity).applySlideInRightTransition();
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
    public InnerFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= inflater.inflate(R.layout.inner_file_list_layout,parent,false);
        return new InnerFileViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                final String charString = charSequence.toString();
                List<FileItem> result;
                if (charString.isEmpty()) {
                    result = items;
                } else {
                    List<FileItem> filteredList = new ArrayList<>();
                    for (FileItem row : items) {
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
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
                filteredItems = (ArrayList<FileItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * The list changes only after the user confirms, the file exists and File.delete returns true;
     * otherwise the dialog closes and the rows stay as they were.
     */
    private void showDeleteConfirmation(final String name, final String filePath, final int position){
        try{
            new com.google.android.material.dialog.MaterialAlertDialogBuilder(activity)
                    .setTitle("Delete")
                    .setMessage("Are you sure You want to delete this file ?")
                    .setIcon(R.drawable.delete_red_icon)
                    .setPositiveButton(activity.getString(R.string.delete), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            File file = new File(filePath);
                            if (file.exists()) {
                                if (file.delete()) {
                                    // filteredItems.remove(int) returns the removed FileItem, and
                                    // items.remove(Object) drops that same object from the full
                                    // list, so a later empty query does not bring it back. When
                                    // both fields are the same list, the first removal already
                                    // took the entry out.
                                    items.remove(filteredItems.remove(position));
                                    notifyItemRemoved(position);
                                    // The adapter is told of the removal at that position, of the
                                    // shifted rows after it, and then of a full data change.
                                    notifyItemRangeChanged(position, items.size());
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    })
                    .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        // Cancel only dismisses the dialog.
                        public void onClick(DialogInterface dialog, int arg1) {
                        }
                    })
                    .show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void shareFile(String name,String file_absolute_path){
        // Dots become commas, and the split keeps the text before the first one, so
        // "report.final.pdf" gives "report" and a name with no dot is kept whole.
        String fileName=name.replace('.', ',').split(",")[0];
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        // The share text puts the file name between asterisks, followed by a download message.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "*"+fileName+"*\n\n*Download app from google play store , Connect Modicare :* https://play.google.com/store/apps/details?id=com.quavino.connectmodicare&hl=en");
        // FileProvider.getUriForFile throws IllegalArgumentException when this authority is not
        // configured or the file lies outside the provider's configured paths; any such exception
        // here is not caught.
        Uri fileUri = FileProvider.getUriForFile(activity, "com.quavino.connectmodicare.provider", new File(file_absolute_path));
        sharingIntent.putExtra(Intent.EXTRA_STREAM,fileUri);
        // The MIME type is application/pdf only when the path ends in lowercase ".pdf", and
        // image/jpeg otherwise.
        sharingIntent.setType(file_absolute_path.endsWith(".pdf") ? "application/pdf" : "image/jpeg");
        // The chooser lets the user pick the receiving app each time.
        activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }


    /**
     * Holds the views of both the image layout and the PDF layout, because every row contains
     * both.
     */
    public class InnerFileViewHolder extends RecyclerView.ViewHolder {
        private TextView fileNameView,shareTextView;
        private ImageView thumbView,deleteImageView,shareImageView,pdfDeleteView;
        private MaterialCardView cardView;
        private LinearLayout imageLayout,pdfLayout;

        public InnerFileViewHolder(View view) {
            super(view);
            try{
                shareTextView=view.findViewById(R.id.shareImg);
                fileNameView=view.findViewById(R.id.filename);
                thumbView=view.findViewById(R.id.image);
                deleteImageView=view.findViewById(R.id.imgdelete);
                shareImageView=view.findViewById(R.id.imgShare);
                pdfDeleteView=view.findViewById(R.id.pdfdelete);
                cardView = view.findViewById(R.id.llMain);
                imageLayout=view.findViewById(R.id.imgLayout);
                pdfLayout=view.findViewById(R.id.pdflayout);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }
}
