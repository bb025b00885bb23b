/*
 * Shows dealer stores as RecyclerView rows with contact details, a per-row share icon and a
 * selection checkbox, and filters the rows by city name as the user types. The full list sits in
 * allItems and the shown subset in filteredItems; both start as the list passed in, and the Filter
 * replaces filteredItems and refreshes. Selection is kept on each MsclStore as an isSelected
 * string of "1" or "0", so it survives filtering because both lists hold the same objects. The
 * activity's share button is looked up in onCreateViewHolder, shown by onBindViewHolder while any
 * shown store is selected, and on tap sends every selected store from the full list to
 * StoreListActivity.shareStore.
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
import com.quavino.connectmodicare.model.DealerListResponse.MsclStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The Activity passed in must be a StoreListActivity whose layout holds a view with id
 * sharebutton, because share taps cast it and onCreateViewHolder looks that button up.
 */
public class MscStoreListAdapter extends RecyclerView.Adapter<MscStoreListAdapter.StoreViewHolder> implements Filterable {

    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Belongs to the activity layout, not to a row; it is null until the first onCreateViewHolder,
     * which RecyclerView runs before any bind.
     */
    private Button shareButton;
    /**
     * Full list; the Filter always searches this one, and the share button collects selections
     * from it, so stores hidden by a filter are still shared.
     */
    private List<MsclStore> allItems = new ArrayList<>();
    /**
     * Rows currently shown; getItemCount and every bind-time lookup index into this list.
     */
    private List<MsclStore> filteredItems = new ArrayList<>();

    public MscStoreListAdapter(Activity activity, List<MsclStore> store) {
        this.activity = activity;
        // Both fields hold the caller's list object itself, so setIsSelected changes made here are
        // seen by the caller and by every later filter result.
        this.allItems = store;
        this.filteredItems = store;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, int position) {
        try {
            MsclStore store = filteredItems.get(position);
            holder.activeCheckBox.setTag(position);
            // Detaches the listener left by an earlier bind, so the setChecked calls below don't
            // fire it and flip a store's selection.
            holder.activeCheckBox.setOnCheckedChangeListener(null);
            // A null or empty city clears the label so a rebound row doesn't keep stale text; the
            // email, address, number and weekly-off rows follow the same pattern but are also
            // hidden.
            if (store.getCityName() != null && !store.getCityName().equalsIgnoreCase("")) {
                holder.cityLabel.setText("City : " + store.getCityName());
            } else {
                holder.cityLabel.setText("");
            }
            if (store.getEmail() != null && !store.getEmail().equalsIgnoreCase("")) {
                holder.emailView.setVisibility(View.VISIBLE);
                holder.emailView.setText(Html.fromHtml("<b> Email : </b> " + store.getEmail()));
            } else {
                holder.emailView.setVisibility(View.GONE);
                holder.emailView.setText("");
            }
            if (store.getAddress() != null && !store.getAddress().equalsIgnoreCase("")) {
                holder.addressView.setVisibility(View.VISIBLE);
                holder.addressView.setText(Html.fromHtml("<b> Address : </b> " + store.getAddress()));
            } else {
                holder.addressView.setVisibility(View.GONE);
                holder.addressView.setText("");
            }
            if (store.getNumber() != null && !store.getNumber().equalsIgnoreCase("")) {
                holder.numberView.setVisibility(View.VISIBLE);
                holder.numberView.setText(Html.fromHtml("<b> Number : </b> " + store.getNumber()));
            } else {
                holder.numberView.setVisibility(View.GONE);
                holder.numberView.setText("");
            }
            if (store.getWeeklyOff() != null && !store.getWeeklyOff().equalsIgnoreCase("")) {
                holder.weeklyOffView.setVisibility(View.VISIBLE);
                holder.weeklyOffView.setText(Html.fromHtml("<b> Weekly Off : </b> " + store.getWeeklyOff()));
            } else {
                holder.weeklyOffView.setVisibility(View.GONE);
                holder.weeklyOffView.setText("");
            }
            // Only the string "1" counts as selected; null, "0" or any other value leaves the box
            // unchecked.
            if (store.getIsSelected() != null && store.getIsSelected().equalsIgnoreCase("1")) {
                holder.activeCheckBox.setChecked(true);
            } else {
                holder.activeCheckBox.setChecked(false);
            }
            holder.shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Builds a plain-text message for this one store only; string
                        // concatenation turns a null field into the text null.
                        String msgContent = "CityName :" + store.getCityName() + "\n\nEmail :" + store.getEmail() + "\n\nAddress :" + store.getAddress()
                                + "\n\nNumber : " + store.getNumber() + "\nWeekly Off : " + store.getWeeklyOff() + "\n";
                        ((StoreListActivity) activity).shareStore(msgContent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Attached only after the box is set, so just user taps reach it.
            holder.activeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Flips the model flag rather than reading isChecked: "1" becomes "0",
                    // anything else becomes "1", and the box is set to match. notifyDataSetChanged
                    // then rebinds every row, which recomputes the share button visibility below.
                    if (filteredItems.get(position).getIsSelected() != null && !filteredItems.get(position).getIsSelected().equalsIgnoreCase("") &&
                            filteredItems.get(position).getIsSelected().equalsIgnoreCase("1")) {
                        filteredItems.get(position).setIsSelected("0");
                        holder.activeCheckBox.setChecked(false);
                    } else {
                        filteredItems.get(position).setIsSelected("1");
                        holder.activeCheckBox.setChecked(true);
                    }
                    notifyDataSetChanged();
                }
            });
            // The share button is shown only while at least one store is selected
            for (int i = 0; i < filteredItems.size(); i++) {
                // Stops at the first selected store with the button visible; if none is selected,
                // the last pass leaves it gone. Example: with flags "0", "0", "1" the first two
                // passes hide it and the third shows it.
                if (filteredItems.get(i).getIsSelected() != null && !filteredItems.get(i).getIsSelected().equalsIgnoreCase("") &&
                        filteredItems.get(i).getIsSelected().equalsIgnoreCase("1")) {
                    shareButton.setVisibility(View.VISIBLE);
                    break;
                } else {
                    shareButton.setVisibility(View.GONE);
                }
            }
            // Set again on every bind, so only the latest listener is kept; it reads allItems at
            // tap time, so the message reflects the selections current at that moment.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String msgContent = "";
                        int counter = 0;
                        for (int i = 0; i < allItems.size(); i++) {
                            if (allItems.get(i).getIsSelected() != null && !allItems.get(i).getIsSelected().equalsIgnoreCase("") &&
                                    allItems.get(i).getIsSelected().equalsIgnoreCase("1")) {
                                counter++;
                                // Blocks are numbered by counter, not by list index, so two
                                // selected stores give "1. ..." and "2. ..." each ending in a row
                                // of asterisks. Concatenating the Spanned from Html.fromHtml keeps
                                // only its text, without the bold.
                                String mStr = counter + ". " + Html.fromHtml("<b>CityName : </b>") + allItems.get(i).getCityName() + "\n\nEmail :" + allItems.get(i).getEmail() +
                                        "\n\nAddress :" + allItems.get(i).getAddress() + "\n\nNumber : " + allItems.get(i).getNumber() +
                                        "\nWeekly Off : " + allItems.get(i).getWeeklyOff() + "\n\n***********************\n\n";
                                msgContent = msgContent + mStr;
                            }
                        }
                        ((StoreListActivity) activity).shareStore(msgContent);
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
        View view = inflater.inflate(R.layout.store_list_layout, parent, false);
        // Fetched from the activity, not from the row view, so every holder shares the same
        // button.
        shareButton = activity.findViewById(R.id.sharebutton);
        return new StoreViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives each position its own type, so
        // RecyclerView only recycles a holder into the position it was created for.
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on a worker thread; an empty constraint returns allItems itself, not a
                // copy.
                String charString = constraint.toString();
                List<MsclStore> result;
                if (charString.isEmpty()) {
                    result = allItems;
                } else {
                    List<MsclStore> list = new ArrayList<>();
                    for (MsclStore store : allItems) {
                        // Case-insensitive substring match on city name with a null city treated
                        // as empty; for "del", cities "Delhi" and "New Delhi" both match.
                        if (Objects.toString(store.getCityName(), "").toLowerCase().contains(charString.toLowerCase()) || Objects.toString(store.getCityName(), "").toLowerCase().contains(charString.toLowerCase())) {
                            list.add(store);
                        }
                    }
                    result = list;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps in the result on the main thread and redraws; selections stay on the
                // shared store objects.
                filteredItems = (ArrayList<MsclStore>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks up the row views once per holder; a lookup failure is logged to file with the activity
     * as context.
     */
    public class StoreViewHolder extends RecyclerView.ViewHolder {

        private TextView cityLabel;
        private TextView emailView;
        private TextView addressView;
        private TextView numberView;
        private TextView weeklyOffView;
        private ImageView shareView;
        private CheckBox activeCheckBox;

        public StoreViewHolder(View itemView) {
            super(itemView);
            try {
                cityLabel = itemView.findViewById(R.id.title);
                emailView = itemView.findViewById(R.id.cityname);
                addressView = itemView.findViewById(R.id.adres);
                numberView = itemView.findViewById(R.id.number);
                shareView = itemView.findViewById(R.id.share);
                weeklyOffView = itemView.findViewById(R.id.weeklyOff);
                activeCheckBox = itemView.findViewById(R.id.checkboxInActive);
            } catch (Exception e) {
                AppUtils.writeLogToFile("StateStoreListAdapter 142", e.getMessage(), activity);
            }
        }
    }
}
