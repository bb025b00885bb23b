/*
 * Shows the submenu entries from the app configuration as tappable cards and lets a text query
 * narrow them by name. Tapping a card casts the host to BaseActivity and asks whether the network
 * is available. If it is, the tap opens a web page, the notes screen or the QR scanner, chosen by
 * the entry's isNative flag and submenu id. The full list is kept in items and the displayed
 * subset in filteredItems, which the filter replaces.
 */
package com.quavino.connectmodicare.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.activity.NotesActivity;
import com.quavino.connectmodicare.activity.ScannerActivity;
import com.quavino.connectmodicare.activity.WebviewActivity;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.AppConfigResponse;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SubmenuListAdapter extends RecyclerView.Adapter<SubmenuListAdapter.SubmenuViewHolder> implements Filterable {

    /**
     * Full list from the host; the filter searches this list in both of its branches.
     */
    private List<AppConfigResponse.MenuSubItem> items = new ArrayList<>();
    /**
     * Rows shown, indexed by bind position. It starts as the same list object as items.
     */
    private List<AppConfigResponse.MenuSubItem> filteredItems = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;

    public SubmenuListAdapter(Activity activity, List<AppConfigResponse.MenuSubItem> list) {

        this.activity = activity;
        items = list;
        filteredItems = list;
        inflater = LayoutInflater.from(activity);
    }

    public class SubmenuViewHolder extends RecyclerView.ViewHolder {

        private TextView submenuName;
        private MaterialCardView cardView;

        /**
         * Any exception during the view lookups is written to the app log file under a fixed tag.
         */
        public SubmenuViewHolder(View view) {
            super(view);
            try {

                submenuName = view.findViewById(R.id.submenuName);

                cardView = view.findViewById(R.id.mainCard);

            } catch (Exception e) {
                AppUtils.writeLogToFile("SubmenuListAdapter 147", e.getMessage(), activity);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final SubmenuListAdapter.SubmenuViewHolder holder, final int position) {
        try {

            final AppConfigResponse.MenuSubItem item = filteredItems.get(position);

            // Null or empty names set blank text, so a reused holder does not keep an earlier
            // label.
            if(item.getStringName() != null && !item.getStringName().equalsIgnoreCase("")) {
                holder.submenuName.setText(item.getStringName());
            }else{
                holder.submenuName.setText("");
            }

            holder.cardView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                // Without a network nothing opens, and a toast asks the user to
                                // try again.
                                if(((BaseActivity)activity).isNetworkAvailable()){

                                    Intent intent= null;


                                    // Non-native entries open in the web view; native ones open notes or the scanner
                                    if (item.getIsNative() != null && !item.getIsNative().isEmpty() && !item.getIsNative().equalsIgnoreCase("") && item.getIsNative().equalsIgnoreCase("False")) {
                                        // Only a non-empty isNative equal to "False" (any case)
                                        // opens the web view. Null, empty or any other value takes
                                        // the native branch.
                                        intent = new Intent(activity, WebviewActivity.class);
                                        intent.putExtra("Url", item.getUrl());
                                        // Passes the host's ad flags to the web view as extras.
                                        intent.putExtra("facebook_ad_value",((BaseActivity)activity).getFacebookAdFlag());
                                        intent.putExtra("google_ad_value",((BaseActivity)activity).getGoogleAdFlag());
                                    } else {
                                        // Submenu id "2003" opens notes. Any other native entry,
                                        // including a null id, opens the scanner with isFrom set
                                        // to "Qr_Code".
                                        if (item.getSubMenuId() != null && item.getSubMenuId().equalsIgnoreCase("2003")) {
                                            intent = new Intent(activity, NotesActivity.class);
                                        }else{
                                            intent = new Intent(activity, ScannerActivity.class);
                                            intent.putExtra("isFrom", "Qr_Code");
                                        }
                                    }
                                    // Every branch above assigns intent, so these settings apply
                                    // to all three targets. SINGLE_TOP reuses the target if it is
                                    // already on top of the task, and Title carries the entry's
                                    // name.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.putExtra("Title", item.getStringName());
                                    activity.startActivity(intent);

                                }else{
                                    AppUtils.showToast(activity,"Please check your internet connectivity and try again.");
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }


                        }
                    });

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @NonNull
    @Override
    public SubmenuListAdapter.SubmenuViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.submenu_layout, viewGroup, false);
        return new SubmenuViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a holder is reused only for the position it was created
        // for.
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<AppConfigResponse.MenuSubItem> result;
                // An empty query returns the full list object itself, not a copy.
                if (charString.isEmpty()) {
                    result = items;
                } else {
                    ArrayList<AppConfigResponse.MenuSubItem> filteredList = new ArrayList<>();
                    for (AppConfigResponse.MenuSubItem item : items) {
                        // Case-insensitive substring match on the name only. A null name is
                        // treated as "" and never matches a non-empty query; for example, "scan"
                        // keeps an entry named "QR Scanner".
                        if (    Objects.toString(item.getStringName(), "").toLowerCase().contains(charString.toLowerCase()) ) {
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
                // Runs on the UI thread. It replaces the displayed list and rebinds every card.
                filteredItems = (ArrayList<AppConfigResponse.MenuSubItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
