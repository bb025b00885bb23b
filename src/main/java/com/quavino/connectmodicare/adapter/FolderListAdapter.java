/*
 * Lists folder names and, when one is tapped, gathers the files inside that folder and opens
 * CurrentOfferDetailsActivity with them. items holds the full list and filteredItems the displayed
 * rows, and getFilter narrows filteredItems by folder name. On a tap, the folder path is built
 * from the folder name under the public Downloads directory on Android 10 and later, and under
 * AppPreferences.BASE_FOLDER on older versions. Each regular file found becomes a FileItem in
 * selectedFiles, which Gson serializes to JSON for the intent. selectedFiles is a single list
 * shared by every row and is rebuilt on each tap.
 */
package com.quavino.connectmodicare.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.activity.CurrentOfferDetailsActivity;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.FileItem;
import com.quavino.connectmodicare.preferences.AppPreferences;
import com.google.android.material.card.MaterialCardView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.FolderViewHolder> implements Filterable {

    private List<FileItem> items=new ArrayList<>();
    private List<FileItem> filteredItems=new ArrayList<>();
    /**
     * The FileItem most recently built during a folder scan.
     */
    private FileItem selectedFile;
    /**
     * Shared across all rows and clicks, and emptied before each scan so that one folder's files
     * never carry into another's list.
     */
    private ArrayList<FileItem> selectedFiles = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;

    public FolderListAdapter(Activity activity, List<FileItem> items) {
        this.activity=activity;
        this.items=items;
        // Both fields refer to the caller's list until a filter publishes a subset.
        this.filteredItems=items;
        inflater= LayoutInflater.from(activity);
    }

    @Override
    public void onBindViewHolder(final FolderViewHolder holder, final int position) {
        try {
            final FileItem item=filteredItems.get(position);
            // Both branches set the text so that a recycled holder never keeps an earlier folder's
            // name.
            if(item.getName()!=null && !item.getName().equalsIgnoreCase("")){
                holder.folderNameView.setText(item.getName());
            }else{
                holder.folderNameView.setText("");
            }

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        holder.folderNameView.setText(item.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // The type defaults to Image, and only a folder named "Pdf File", compared
                        // ignoring case, is sent as PDF. For example, "pdf file" gives PDF and
                        // "Images" gives Image.
                        String filetype="Image";
                        if(item.getName().equalsIgnoreCase("Pdf File")){
                            filetype="PDF";
                        }

                        // Android 10+ keeps the folders under the public Downloads directory
                        File directory;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // The path is the Downloads directory, a separator, the folder name
                            // and a trailing separator.
                            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+File.separator+item.getName()+File.separator);
                        } else {
                            directory = new File(AppPreferences.BASE_FOLDER+File.separator+item.getName()+File.separator);
                        }

                        // listFiles returns null when the directory is missing or cannot be read;
                        // in that case, as with an empty folder, selectedFiles stays empty and an
                        // empty JSON array is still sent.
                        File[] files=directory.listFiles();
                        selectedFiles.clear();
                        if(files!=null && files.length>0){
                            selectedFiles.clear();
                            for (File file : files) {
                                // Only regular files are collected, and subdirectories are
                                // skipped.
                                if (file.isFile()) {
                                    // Each entry pairs the bare file name with its absolute path.
                                    selectedFile=new FileItem(file.getName(),file.getAbsoluteFile().toString());
                                    selectedFiles.add(selectedFile);
                                }
                            }
                            AppUtils.logMessage("mSelectedfilePaths1 88", String.valueOf(selectedFiles.size()));
                        }

                        Intent intent = new Intent(activity, CurrentOfferDetailsActivity.class);
                        // The collected list travels as a JSON string built by Gson, with the
                        // folder name as Title and the chosen type as FileType.
                        intent.putExtra("array", new com.google.gson.Gson().toJson(selectedFiles));
                        intent.putExtra("isFrom", "File_list");
                        intent.putExtra("Title", item.getName());
                        intent.putExtra("FileType", filetype);
                        intent.putExtra("facebook_ad_value",((BaseActivity) activity).getFacebookAdFlag());
                        intent.putExtra("google_ad_value",((BaseActivity) activity).getGoogleAdFlag());
                        // With SINGLE_TOP, an existing CurrentOfferDetailsActivity at the top of
                        // the task is reused instead of another copy being stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivity(intent);
                        ((BaseActivity)activity).applySlideInRightTransition();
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
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= inflater.inflate(R.layout.folder_list_layout,parent,false);
        return new FolderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // A row matches when getName() contains the query, ignoring case. An empty query
                // restores the full list.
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
                // publishResults runs on the main thread, so replacing filteredItems and notifying
                // the adapter redraws the list with the matches.
                filteredItems = (ArrayList<FileItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }




    public class FolderViewHolder extends RecyclerView.ViewHolder {
        private TextView folderNameView;
        private MaterialCardView cardView;

        public FolderViewHolder(View view) {
            super(view);
            try{
                folderNameView=view.findViewById(R.id.foldername);
                // The card is the tap target for the whole row.
                cardView = view.findViewById(R.id.llMain);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }
}
