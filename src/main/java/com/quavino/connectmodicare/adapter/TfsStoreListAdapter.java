/*
 * Shows a searchable list of stores with labelled city, email, address, number and weekly-off
 * fields. Each row has a checkbox mirroring the store's selection flag, where "1" means selected.
 * Toggling a box flips that flag and redraws every row, and each bind then shows the activity's
 * share button only while a shown store is selected. The row's share icon sends that one store's
 * details, while the share button sends every selected store from the full list, numbered, both
 * through StoreListActivity.shareStore. The filter narrows the list by city.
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

public class TfsStoreListAdapter extends RecyclerView.Adapter<TfsStoreListAdapter.StoreViewHolder> implements Filterable {

    private Activity activity;
    /**
     * The full list, searched by the filter and walked by the share button. Stores hidden by a
     * search are therefore still shared if they are selected.
     */
    private List<DealerListResponse.TfsStore> stores = new ArrayList<>();
    /**
     * The list that rows read. It holds the same store objects as stores, so a flag changed
     * through it shows in both lists.
     */
    private List<DealerListResponse.TfsStore> filteredStores = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * The activity's share button, looked up in onCreateViewHolder. Binding relies on it being
     * set, which holds because a holder is always created before it is bound.
     */
    private Button shareButton;

    public TfsStoreListAdapter(Activity activity, List<DealerListResponse.TfsStore> stores) {
        this.activity = activity;
        this.stores = stores;
        filteredStores = stores;
        inflater = LayoutInflater.from(activity);
    }

    public class StoreViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView emailText;
        private TextView addressText;
        private TextView numberText;
        private ImageView shareImage;
        private TextView weeklyOffText;
        private CheckBox activeCheckBox;

        public StoreViewHolder(View v) {
            super(v);
            try {

                titleText = v.findViewById(R.id.title);
                emailText = v.findViewById(R.id.cityname);
                addressText = v.findViewById(R.id.adres);
                numberText = v.findViewById(R.id.number);
                shareImage = v.findViewById(R.id.share);
                weeklyOffText = v.findViewById(R.id.weeklyOff);
                activeCheckBox = v.findViewById(R.id.checkboxInActive);

            } catch (Exception e) {
                // A failed lookup is only logged, and the field stays null. Binding then throws,
                // and that exception is caught in onBindViewHolder.
                AppUtils.writeLogToFile("StateStoreListAdapter 142", e.getMessage(), activity);
            }
        }
    }

    @Override
    public void onBindViewHolder(final StoreViewHolder holder, final int position) {

        try {
            final DealerListResponse.TfsStore store = filteredStores.get(position);

            holder.activeCheckBox.setTag(position);
            // The old listener is removed before setChecked below, so restoring the saved state
            // cannot run the toggle handler captured for a previously bound store.
            holder.activeCheckBox.setOnCheckedChangeListener(null);

            if(store.getCity() != null && !store.getCity().equalsIgnoreCase("")) {
                holder.titleText.setText("City : " + store.getCity());
            } else {
                holder.titleText.setText("");
            }

            // Empty fields are hidden as well as cleared, so a rebound holder shows no stale
            // label.
            if(store.getEmailId() != null && !store.getEmailId().equalsIgnoreCase("")) {
                holder.emailText.setVisibility(View.VISIBLE);
                holder.emailText.setText(Html.fromHtml("<b> Email : </b> " + store.getEmailId()));
            } else {
                holder.emailText.setVisibility(View.GONE);
                holder.emailText.setText("");
            }

            if(store.getAddress() != null && !store.getAddress().equalsIgnoreCase("")) {
                holder.addressText.setText(Html.fromHtml("<b> Address : </b> " + store.getAddress()));
            } else {
                holder.addressText.setText("");
            }

            if(store.getContactNumber() != null && !store.getContactNumber().equalsIgnoreCase("") ) {
                holder.numberText.setVisibility(View.VISIBLE);
                holder.numberText.setText(Html.fromHtml("<b> Number : </b> " + store.getContactNumber()));
            } else {
                holder.numberText.setVisibility(View.GONE);
                holder.numberText.setText("");
            }

            if(store.getWeeklyOff() != null && !store.getWeeklyOff().equalsIgnoreCase("")) {
                holder.weeklyOffText.setVisibility(View.VISIBLE);
                holder.weeklyOffText.setText(Html.fromHtml("<b> Weekly Off : </b> " + store.getWeeklyOff()));
            } else {
                holder.weeklyOffText.setVisibility(View.GONE);
                holder.weeklyOffText.setText("");
            }

            // Only the string "1" counts as selected; null or any other value shows the box
            // unchecked.
            if(store.getSelectedStore() != null && store.getSelectedStore().equalsIgnoreCase("1")) {
                holder.activeCheckBox.setChecked(true);
            } else {
                holder.activeCheckBox.setChecked(false);
            }

            holder.shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The activity must be a StoreListActivity, since the message is handed to
                        // its shareStore.
                        String body = "*Acme Stores*" + "\n\nCityName :" + store.getCity()
                                + "\n\nEmail :" + store.getEmailId() + "\n\nAddress :" + store.getAddress() + "\n\nNumber : " + store.getContactNumber() +"\nWeekly Off : "+store.getWeeklyOff() + "\n\n";
                        ((StoreListActivity) activity).shareStore(body);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Flips the stored flag rather than reading isChecked. For example, a flag of "1"
            // becomes "0" and the box is set unchecked, which matches the state the tap just made,
            // so no second callback fires. notifyDataSetChanged then rebinds every row, which
            // reruns the share button check.
            holder.activeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                    if(filteredStores.get(position).getSelectedStore() != null && !filteredStores.get(position).getSelectedStore().equalsIgnoreCase("") && filteredStores.get(position).getSelectedStore().equalsIgnoreCase("1")) {
                        filteredStores.get(position).setSelectedStore("0");
                        holder.activeCheckBox.setChecked(false);
                    } else {
                        filteredStores.get(position).setSelectedStore("1");
                        holder.activeCheckBox.setChecked(true);
                    }
                    notifyDataSetChanged();
                }
            });

            // show the share button only while at least one store is selected
            for(int i = 0; i <filteredStores.size(); i++){
                // Stops at the first selected store. With no stores shown the loop does not run,
                // and the button keeps its last visibility.
                if(filteredStores.get(i).getSelectedStore() !=null && !filteredStores.get(i).getSelectedStore().equalsIgnoreCase("") && filteredStores.get(i).getSelectedStore().equalsIgnoreCase("1") ) {
                    shareButton.setVisibility(View.VISIBLE);
                    break;
                } else {
                    shareButton.setVisibility(View.GONE);
                }
            }

            // Attached again on every bind, always with the same behaviour, so whichever one was
            // set last is used.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String storesListString = "";
                        int count = 0;
                        // Walks the full list, not the filtered one. count numbers only the
                        // selected stores, so if the first and third of three stores are selected
                        // they appear as 1. and 2.
                        for(int i=0; i<stores.size(); i++) {
                            if(stores.get(i).getSelectedStore() != null && !stores.get(i).getSelectedStore().equalsIgnoreCase("") && stores.get(i).getSelectedStore().equalsIgnoreCase("1") ) {
                                count++;
                                String string = String.valueOf(count)+". "+ Html.fromHtml("<b>CityName : </b>") + stores.get(i).getCity()
                                        + "\n\nEmail :" + stores.get(i).getEmailId() + "\n\nAddress :" + stores.get(i).getAddress() + "\n\nNumber : " + stores.get(i).getContactNumber()
                                        +"\nWeekly Off : "+stores.get(i).getWeeklyOff() + "\n\n***********************\n\n";
                                storesListString = storesListString + string;
                            }
                        }

                        ((StoreListActivity)activity).shareStore(storesListString);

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
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.store_list_layout, parent, false);
        // Looked up in the activity's layout, not in the row.
        shareButton = activity.findViewById(R.id.sharebutton);
        return new StoreViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return filteredStores.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for its own position,
        // which after a search may hold another store.
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<DealerListResponse.TfsStore> result;
                if (charString.isEmpty()) {
                    result = stores;
                } else {
                    List<DealerListResponse.TfsStore> filteredList = new ArrayList<>();
                    for (DealerListResponse.TfsStore item : stores) {
                        // A case-insensitive substring match on the city. A null city counts as
                        // empty, so it never matches a non-empty query.
                        if (Objects.toString(item.getCity(), "").toLowerCase().contains(charString.toLowerCase())) {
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
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps in the result and redraws every row. Selection flags persist because they
                // live on the shared store objects.
                filteredStores = (ArrayList<DealerListResponse.TfsStore>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
