/*
 * Lists LifeCenter stores with their contact details, a share icon on each row, and a checkbox for
 * picking several stores to share together. Selection is kept on each store as the string "1" in
 * its selected field, so it survives rebinding and searching. onBindViewHolder reads that field to
 * set the box, the checkbox listener flips it, and every bind shows or hides an activity-level
 * share button depending on whether any shown store is selected. That button builds one numbered
 * text from every selected store in the full list and hands it to StoreListActivity.shareStore.
 * Search by city or state replaces only the shown list.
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
import com.quavino.connectmodicare.model.DealerListResponse.LifeCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LifeCenterListAdapter extends
        RecyclerView.Adapter<LifeCenterListAdapter.StoreViewHolder>
        implements Filterable {

    private LayoutInflater inflater;
    private Activity activity;
    /**
     * This button belongs to the host activity's layout, not to a row. Each holder creation looks
     * it up again, and each bind uses it.
     */
    private Button shareButton;

    /**
     * Filtered lists hold the same store objects as the full list, so a selection made on a shown
     * row is seen when the share button later walks stores.
     */
    public LifeCenterListAdapter(Activity context, List<LifeCenter> list) {
        this.activity = context;
        stores = list;
        filteredStores = list;
        inflater = LayoutInflater.from(context);
    }

    private List<LifeCenter> stores = new ArrayList<>();
    private List<LifeCenter> filteredStores = new ArrayList<>();

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
        View v = inflater.inflate(
                R.layout.store_list_layout, parent, false);
        // The lookup happens here so the button is set before the first bind uses it. The host
        // layout must contain it, because the listener set at the end of onBindViewHolder sits
        // outside the try.
        shareButton = activity.findViewById(R.id.sharebutton);
        return new StoreViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the position it was
        // built for.
        return position;
    }

    @Override
    public void onBindViewHolder(final StoreViewHolder holder,
                                 final int position) {
        try {
            final LifeCenter store = filteredStores
                    .get(position);
            holder.activeCheckBox.setTag(position);
            // Clearing the listener before setChecked below means restoring the stored state
            // during binding does not run the toggle logic for this row.
            holder.activeCheckBox.setOnCheckedChangeListener(null);

            // The city stays in the title with a "City : " prefix. When it is missing, the title
            // is left visible but empty.
            if (store.getCityName() != null
                    && !store.getCityName().equalsIgnoreCase("")) {
                holder.titleView.setText("City : " + store.getCityName());
            } else {
                holder.titleView.setText("");
            }

            // Each detail line is shown only when its value is non-null and non-empty; otherwise
            // the view is hidden and its text cleared. cityView holds the email line.
            if (store.getEmail() != null
                    && !store.getEmail().equalsIgnoreCase("")) {
                holder.cityView.setVisibility(View.VISIBLE);
                // Html.fromHtml renders the label in bold ahead of the plain value.
                holder.cityView.setText(Html.fromHtml("<b> Email : </b> " + store.getEmail()));
            } else {
                holder.cityView.setVisibility(View.GONE);
                holder.cityView.setText("");
            }

            if (store.getAddress() != null
                    && !store.getAddress().equalsIgnoreCase("")) {
                holder.addressView.setVisibility(View.VISIBLE);
                holder.addressView.setText(Html.fromHtml("<b> Address : </b> " + store.getAddress()));
            } else {
                holder.addressView.setVisibility(View.GONE);
                holder.addressView.setText("");
            }

            if (store.getContactNumber() != null
                    && !store.getContactNumber().equalsIgnoreCase("")) {
                holder.numberView.setVisibility(View.VISIBLE);
                holder.numberView.setText(Html.fromHtml("<b> Number : </b> " + store.getContactNumber()));
            } else {
                holder.numberView.setText("");
                holder.numberView.setVisibility(View.GONE);
            }
            if (store.getWeeklyOff() != null
                    && !store.getWeeklyOff().equalsIgnoreCase("")) {
                holder.weeklyOffView.setVisibility(View.VISIBLE);
                holder.weeklyOffView.setText(Html.fromHtml("<b> Weekly Off : </b> " + store.getWeeklyOff()));
            } else {
                holder.weeklyOffView.setVisibility(View.GONE);
                holder.weeklyOffView.setText("");
            }

            // Only the string "1", in any case, counts as selected. Null, empty or any other value
            // leaves the box unchecked.
            if (store.getSelected() != null && store.getSelected().equalsIgnoreCase("1")) {
                holder.activeCheckBox.setChecked(true);
            } else {
                holder.activeCheckBox.setChecked(false);
            }

            // The row icon shares this one store alone. A null field is appended as the text
            // "null" by string concatenation.
            holder.shareView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        String shareStr = "*Modicare Stores*\n"
                                + "\n"
                                + "Modicare Store*\n"
                                + "\n"
                                + "CityName :" + store.getCityName()
                                + "\n\n"
                                + "Email :" + store.getEmail()
                                + "\n\n"
                                + "Address :" + store.getAddress()
                                + "\n\n"
                                + "Number : " + store.getContactNumber() + "\n"
                                + "Weekly Off : " + store.getWeeklyOff()
                                + "\n";

                        ((StoreListActivity) activity).shareStore(shareStr);
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // The new state comes from flipping the stored selected value, not from isChecked: "1"
            // becomes "0" and anything else becomes "1". For example, tapping a store holding "0"
            // sets it to "1" and checks the box. notifyDataSetChanged then rebinds every row,
            // which also re-runs the share-button check below.
            holder.activeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (filteredStores.get(position).getSelected() != null && !filteredStores.get(position).getSelected().equalsIgnoreCase("") && filteredStores.get(position).getSelected().equalsIgnoreCase("1")) {
                        filteredStores.get(position).setSelected("0");
                        holder.activeCheckBox.setChecked(false);
                    } else {
                        filteredStores.get(position).setSelected("1");
                        holder.activeCheckBox.setChecked(true);
                    }
                    notifyDataSetChanged();
                }
            });
            // The share button is shown as soon as one listed store is checked
            for(int i = 0; i < filteredStores.size(); i++) {
                // Only the shown list is scanned, so a store that is selected but hidden by the
                // current search does not keep the button visible. With an empty list the loop
                // never runs, and the button keeps its last visibility.
                if (filteredStores.get(i).getSelected() != null && !filteredStores.get(i).getSelected().equalsIgnoreCase("") && filteredStores.get(i).getSelected().equalsIgnoreCase("1")) {
                    shareButton.setVisibility(View.VISIBLE);
                    break;
                } else {
                    // GONE is set for each unselected store met before the first selected one, so
                    // the button ends up GONE only when no shown store is selected.
                    shareButton.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This listener is set again on every bind, so the last bound row's listener is the one in
        // effect. Each listener reads the full stores list at tap time, so which row set it makes
        // no difference.
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    String shareStr = "";
                    // j counts only selected stores, so entries are numbered 1, 2, 3 in list order
                    // with unselected stores skipped. For example, selections at indexes 0 and 4
                    // become entries 1 and 2. With nothing selected, an empty string is shared.
                    int j = 0;
                    for (int i = 0; i < stores.size(); i++) {
                        if (stores.get(i).getSelected() != null
                                && !stores.get(i).getSelected().equalsIgnoreCase("")
                                && stores.get(i).getSelected().equalsIgnoreCase("1")) {
                            j = j + 1;
                            // Concatenating the Spanned from Html.fromHtml keeps only its text, so
                            // the CityName label reaches the shared text without bold.
                            shareStr += (j + ". "
                                    + Html.fromHtml("<b>CityName : </b>")
                                    + stores.get(i).getCityName()) + "\n" + "\n"
                                    + "Email :" + stores.get(i).getEmail()
                                    + "\n\n"
                                    + "Address :" + stores.get(i).getAddress()
                                    + "\n\n"
                                    + "Number : "
                                    + stores.get(i).getContactNumber()
                                    + "\n"
                                    + "Weekly Off : "
                                    + stores.get(i).getWeeklyOff()
                                    + "\n"
                                    + "\n" + "***********************"
                                    + "\n" + "\n";
                        }
                    }
                    ((StoreListActivity) activity).shareStore(shareStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filteredStores.size();
    }

    @Override
    public Filter getFilter() {

        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence search) {
                // An empty query restores the full list. Otherwise a store is kept when its city
                // or its state name contains the query, ignoring case, with nulls treated as
                // empty. For example, "pun" keeps a store with city "Pune" even when its state is
                // null.
                String charString = search.toString();
                List<LifeCenter> result;
                if (charString.isEmpty()) {
                    result = stores;
                } else {
                    List<LifeCenter> filteredList = new ArrayList<>();
                    for (LifeCenter row : stores) {

                        if (Objects.toString(row.getCityName(), "").toLowerCase()
                                .contains(charString.toLowerCase()) || Objects.toString(row.getStateName(), "").toLowerCase().contains(charString.toLowerCase())) {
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
                // The shown list is swapped and every row is redrawn. Selection flags live on the
                // store objects, so they carry across searches.
                filteredStores = (ArrayList<LifeCenter>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * This is an inner, non-static class, so its constructor can pass the adapter's activity to
     * the log call if a view lookup throws.
     */
    public class StoreViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView, cityView, addressView, numberView, weeklyOffView;
        private ImageView shareView;
        private CheckBox activeCheckBox;

        public StoreViewHolder(final View v) {
            super(v);
            try {
                titleView = v.findViewById(R.id.title);
                cityView = v.findViewById(R.id.cityname);
                addressView = v.findViewById(R.id.adres);
                numberView = v.findViewById(R.id.number);
                shareView = v.findViewById(R.id.share);
                weeklyOffView = v.findViewById(R.id.weeklyOff);
                activeCheckBox = v.findViewById(R.id.checkboxInActive);
            } catch(Exception e) {
                AppUtils.writeLogToFile("StateStoreListAdapter 142", e.getMessage(), activity);
            }
        }
    }
}
