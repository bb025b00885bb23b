/*
 * Shows a list of super stores as RecyclerView rows with city, email, address, number and weekly
 * off, plus a per-row checkbox and a per-row share icon. Each checkbox toggles a "1"/"0" selected
 * flag on its store object. A share button taken from the hosting activity is shown while any
 * displayed store is selected. Its click joins every selected store from the full list into one
 * numbered text and hands it to StoreListActivity.shareStore. getFilter narrows the displayed rows
 * by city text. Filtered rows hold the same store objects as the full list, so flags set on a
 * filtered row are seen when sharing.
 */
package com.quavino.connectmodicare.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.activity.StoreListActivity;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.DealerListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SuperStoreListAdapter extends RecyclerView.Adapter<SuperStoreListAdapter.StoreViewHolder> implements Filterable {
    private LayoutInflater inflater;
    /**
     * Looked up in the activity layout in onCreateViewHolder, so it is set before any bind runs;
     * one button serves all rows.
     */
    private Button shareButton;
    private Activity mActivity;
    /**
     * Full, unfiltered list; the filter searches it and the share button builds its text from it.
     */
    private List<DealerListResponse.SuperStore> mstoreList = new ArrayList<>();
    /**
     * List the rows are drawn from; getItemCount and every position index into it, and
     * publishResults replaces it.
     */
    private List<DealerListResponse.SuperStore> mstoreFilterList = new ArrayList<>();

    public SuperStoreListAdapter(Activity activity, List<DealerListResponse.SuperStore> storeList) {
        mActivity = activity;
        mstoreList = storeList;
        // Both fields start as the same list object, so until a filter publishes they are
        // interchangeable.
        mstoreFilterList = storeList;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onBindViewHolder(final StoreViewHolder holder, final int position) {
        try {
            final DealerListResponse.SuperStore store = mstoreFilterList.get(position);
            holder.checkBoxInActive.setTag(position);
            // Clearing the old listener first stops a recycled row's previous listener from
            // firing, and flipping another store's flag, while setChecked restores this store's
            // state below.
            holder.checkBoxInActive.setOnCheckedChangeListener(null);
            // An empty or null city blanks the title but keeps it visible, unlike the fields
            // below, which are hidden with GONE.
            if (store.getCity() != null && !store.getCity().equalsIgnoreCase("")) {
                holder.title.setText("City : " + store.getCity());
            } else {
                holder.title.setText("");
            }

            if (store.getEmailId() != null && !store.getEmailId().equalsIgnoreCase("")) {
                holder.cityname.setVisibility(View.VISIBLE);
                // fromHtml renders the bold label; the store value is inserted into the markup as
                // it is.
                holder.cityname.setText(Html.fromHtml("<b> Email : </b> " + store.getEmailId()));
            } else {
                holder.cityname.setText("");
                holder.cityname.setVisibility(View.GONE);
            }

            if (store.getAddress() != null && !store.getAddress().equalsIgnoreCase("")) {
                holder.adres.setVisibility(View.VISIBLE);
                holder.adres.setText(Html.fromHtml("<b> Address : </b> " + store.getAddress()));
            } else {
                holder.adres.setText("");
                holder.adres.setVisibility(View.GONE);
            }

            if (store.getContactNumber() != null && !store.getContactNumber().equalsIgnoreCase("")) {
                holder.number.setVisibility(View.VISIBLE);
                holder.number.setText(Html.fromHtml("<b> Number : </b> " + store.getContactNumber()));
            } else {
                holder.number.setText("");
                holder.number.setVisibility(View.GONE);
            }
            if (store.getWeeklyOff() != null && !store.getWeeklyOff().equalsIgnoreCase("")) {
                holder.weeklyOff.setVisibility(View.VISIBLE);
                holder.weeklyOff.setText(Html.fromHtml("<b> Weekly Off : </b> " + store.getWeeklyOff()));
            } else {
                holder.weeklyOff.setVisibility(View.GONE);
                holder.weeklyOff.setText("");
            }

            // Only "1", compared case-insensitively, counts as selected; null, "" or any other
            // value shows the box unchecked.
            if (store.getSelectedStore() != null && store.getSelectedStore().equalsIgnoreCase("1")) {
                holder.checkBoxInActive.setChecked(true);

            } else {
                holder.checkBoxInActive.setChecked(false);
            }
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Plain string concatenation, so a null field appears as the text "null".
                        String shareList = "CityName :" + store.getCity() + "\n\n" + "Email :" + store.getEmailId() + "\n\n" + "Address :" + store.getAddress() + "\n\n" + "Number : " + store.getContactNumber() + "\n" + "Weekly Off : " + store.getWeeklyOff() + "\n";
                        ((StoreListActivity) mActivity).shareStore(shareList);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The toggle reads the stored flag, not the active argument: "1" becomes "0" and
            // anything else becomes "1". The box is then set to match, and notifyDataSetChanged
            // rebinds every row so the share button's visibility is recomputed.
            holder.checkBoxInActive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean active) {
                     if (mstoreFilterList.get(position).getSelectedStore() != null && !mstoreFilterList.get(position).getSelectedStore().equalsIgnoreCase("") && mstoreFilterList.get(position).getSelectedStore().equalsIgnoreCase("1")) {
                        mstoreFilterList.get(position).setSelectedStore("0");
                        holder.checkBoxInActive.setChecked(false);
                    } else {
                        mstoreFilterList.get(position).setSelectedStore("1");
                        holder.checkBoxInActive.setChecked(true);
                    }
                    notifyDataSetChanged();
                }
            });

            // For flags [0, 1, 0] the button goes GONE at the first store, then VISIBLE at the
            // second, and the loop stops. With an empty list the loop never runs and the
            // visibility stays as it was.
            for (int i = 0; i < mstoreFilterList.size(); i++) {
                if (mstoreFilterList.get(i).getSelectedStore() != null && !mstoreFilterList.get(i).getSelectedStore().equalsIgnoreCase("") && mstoreFilterList.get(i).getSelectedStore().equalsIgnoreCase("1")) {
                    shareButton.setVisibility(View.VISIBLE);
                    break;
                } else {
                    shareButton.setVisibility(View.GONE);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Reassigned on every bind. It walks mstoreList rather than the filtered list, so stores
        // selected but hidden by the current filter are still shared.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String shareText = "";
                    int count = 0;
                    for (int i = 0; i < mstoreList.size(); i++) {
                        if (mstoreList.get(i).getSelectedStore() != null && !mstoreList.get(i).getSelectedStore().equalsIgnoreCase("") && mstoreList.get(i).getSelectedStore().equalsIgnoreCase("1")) {
                            // count rises only for selected stores, so if the second and fifth
                            // stores are selected they are numbered "1." and "2.".
                            count++;
                            // Concatenating the Spanned from fromHtml with a String uses its plain
                            // text, so only the label text, not the bold, reaches the share text.
                            String s = count + ". " + Html.fromHtml("<b>CityName : </b>") + mstoreList.get(i).getCity() + "\n\n" + "Email :" + mstoreList.get(i).getEmailId() + "\n\n" + "Address :" + mstoreList.get(i).getAddress() + "\n\n" +
                                    "Number : " + mstoreList.get(i).getContactNumber() + "\n" + "Weekly Off : " + mstoreList.get(i).getWeeklyOff() + "\n\n***********************\n\n";
                            shareText = shareText + s;
                        }
                    }
                    ((StoreListActivity) mActivity).shareStore(shareText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.store_list_layout, parent,
                false);
        // The share button sits outside the row layout, so it is found through the activity rather
        // than the inflated view.
        shareButton = mActivity.findViewById(R.id.sharebutton);
        return new StoreViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mstoreFilterList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<DealerListResponse.SuperStore> result;
                // An empty query returns the full list object itself, not a copy.
                if (charString.isEmpty()) {
                    result = mstoreList;
                } else {
                    List<DealerListResponse.SuperStore> filteredList = new ArrayList<>();
                    for (DealerListResponse.SuperStore store : mstoreList) {
                        // A store matches when the query is a case-insensitive substring of its
                        // city, with a null city treated as "". For example, "pun" matches "Pune".
                        if (Objects.toString(store.getCity(), "").toLowerCase().contains(charString.toLowerCase()) || Objects.toString(store.getCity(), "").toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(store);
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
                // The cast needs the published list to be an ArrayList. filteredList always is
                // one, and the empty-query case hands back the constructor's list, so that list
                // must be an ArrayList as well.
                mstoreFilterList = (ArrayList<DealerListResponse.SuperStore>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class StoreViewHolder extends RecyclerView.ViewHolder {
        private TextView title, cityname, adres, number, weeklyOff;
        private ImageView share;
        private CheckBox checkBoxInActive;

        public StoreViewHolder(View view) {
            super(view);
            try {
                title = view.findViewById(R.id.title);
                cityname = view.findViewById(R.id.cityname);
                adres = view.findViewById(R.id.adres);
                number = view.findViewById(R.id.number);
                share = view.findViewById(R.id.share);
                weeklyOff = view.findViewById(R.id.weeklyOff);
                checkBoxInActive = view.findViewById(R.id.checkboxInActive);

            } catch (Exception e) {
                // Any exception during the view lookups is written to the log file through
                // AppUtils, with the activity as context.
                AppUtils.writeLogToFile("StateStoreListAdapter 142", e.getMessage(), mActivity);
            }
        }
    }
}
