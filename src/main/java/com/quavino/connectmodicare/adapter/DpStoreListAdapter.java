/*
 * Shows dealer stores in a RecyclerView, one row per store with city, name, address, phone, a
 * share icon and a selection checkbox, and lets a text query narrow the rows. Selection lives in
 * each store's selectedDp string flag, where "1" means selected. Because items and filteredItems
 * hold the same store objects, a checkbox's state carries across rebinding and filtering. Every
 * bind rechecks the visible rows to show or hide the activity's share button. That button's click
 * collects all selected stores from the full list into one numbered text. onCreateViewHolder has
 * to run before any bind, since it is where the button is looked up in the activity.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.activity.StoreListActivity;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.DealerListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Lists dealer stores, each with a selection checkbox, and drives the activity's share button.
 * StoreListActivity shares through its own shareStore; other hosts (StateStoreListActivity) through
 * BaseActivity.shareText.
 */
public class DpStoreListAdapter extends RecyclerView.Adapter<DpStoreListAdapter.StoreViewHolder> implements Filterable {

    /**
     * Full list passed by the host. The filter searches this list in both of its branches, and the
     * share button reads selections from it.
     */
    private List<DealerListResponse.DpStore> items = new ArrayList<>();
    /**
     * Rows currently displayed: the position in every bind and in getItemCount refers to this
     * list. It starts as the same list object as items and is replaced by the filter's result.
     */
    private List<DealerListResponse.DpStore> filteredItems = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;
   /**
    * Share button from the activity layout, not from any row. It is looked up in
    * onCreateViewHolder, so it is null until the first holder is created.
    */
   private   Button shareButton;

    public DpStoreListAdapter(Activity activity, List<DealerListResponse.DpStore> list) {

        this.activity = activity;
        items = list;

        // Both fields point at the same list, so while no filter is applied, a change made through
        // filteredItems is a change to items.
        filteredItems = list;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Caches one row's views. Any exception during the lookups is written to the app log file
     * under a fixed tag, and the fields not yet assigned stay null.
     */
    public class StoreViewHolder extends RecyclerView.ViewHolder {
        private TextView title, name, address, number;
        private ImageView shareIcon;
        private CheckBox checkBox;


        public StoreViewHolder(View view) {
            super(view);
            try {
                title = view.findViewById(R.id.title);
                name = view.findViewById(R.id.cityname);
                address = view.findViewById(R.id.adres);
                number = view.findViewById(R.id.number);
                shareIcon = view.findViewById(R.id.share);
                checkBox = view.findViewById(R.id.checkboxInActive);

            } catch (Exception e) {
                AppUtils.writeLogToFile("StoreListAdapter 142", e.getMessage(), activity);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final StoreViewHolder storeViewHolder, final int i) {

        try {


            final DealerListResponse.DpStore item = filteredItems.get(i);

            storeViewHolder.checkBox.setTag(i);
            // Detach the old listener before the setChecked calls below. Otherwise restoring this
            // row's saved state would fire the toggle and flip the store's flag.
            storeViewHolder.checkBox.setOnCheckedChangeListener(null);

            // Null and empty cities both blank the title. Unlike the name, address and number
            // lines, the title stays visible.
            if (item.getCityName() != null && !item.getCityName().equalsIgnoreCase("")) {
                storeViewHolder.title.setText("City : " + item.getCityName());
            } else {
                storeViewHolder.title.setText("");
            }


            if (item.getDpName() != null && !item.getDpName().equalsIgnoreCase("")) {
                storeViewHolder.name.setVisibility(View.VISIBLE);
                // Html.fromHtml renders the label in bold, followed by the value.
                storeViewHolder.name.setText(Html.fromHtml("<b> Name : </b> " + item.getDpName()));
            } else {

                storeViewHolder.name.setText("");
                storeViewHolder.name.setVisibility(View.GONE);

            }

            if (item.getAddress() != null && !item.getAddress().equalsIgnoreCase("")) {
                storeViewHolder.address.setVisibility(View.VISIBLE);
                storeViewHolder.address.setText(Html.fromHtml("<b> Address : </b> " + item.getAddress()));
            } else {

                storeViewHolder.address.setText("");
                storeViewHolder.address.setVisibility(View.GONE);
            }

            if (item.getPhone() != null && !item.getPhone().equalsIgnoreCase("")) {
                storeViewHolder.number.setVisibility(View.VISIBLE);
                storeViewHolder.number.setText(Html.fromHtml("<b> Number : </b> " + item.getPhone()));
            } else {
                storeViewHolder.number.setVisibility(View.GONE);
                storeViewHolder.number.setText("");
            }

            // Only the flag "1" (any case) counts as selected. Null, "" or any other value shows
            // an unchecked box.
            if (item.getSelectedDp() != null && item.getSelectedDp().equalsIgnoreCase("1")) {
                storeViewHolder.checkBox.setChecked(true);
            } else {
                storeViewHolder.checkBox.setChecked(false);
            }


            storeViewHolder.shareIcon.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String storeData = "";

                                // Null fields appear as the word null, since Java string
                                // concatenation converts a null reference that way.
                                storeData = "CityName :" + item.getCityName() +
                                        "\n" +
                                        "\n" +
                                        "Dp Name :" + item.getDpName() +
                                        "\n" +
                                        "\n" +
                                        "Address :" + item.getAddress() +
                                        "\n" +
                                        "\n" +
                                        "Number : " + item.getPhone() +
                                        "\n";

                                // A StoreListActivity host uses its own share routine. Any other
                                // host is cast to BaseActivity and uses shareText.
                                if (activity instanceof StoreListActivity) {
                                    ((StoreListActivity) activity).shareStore(storeData);
                                } else {
                                    ((BaseActivity) activity).shareText(activity, storeData);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

            // The listener does not use isChecked; it flips the stored flag and sets the box to
            // match. Example: flag "0", user ticks, flag becomes "1" and the box is already
            // checked, so setChecked causes no second callback. notifyDataSetChanged then rebinds
            // every row, which re-evaluates the share button.
            storeViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                    try{
                        // Toggle the stored selection flag and mirror it on the checkbox
                        if (filteredItems.get(i).getSelectedDp() != null &&
                                !filteredItems.get(i).getSelectedDp().equalsIgnoreCase("")
                                && filteredItems.get(i).getSelectedDp().equalsIgnoreCase("1")) {
                            filteredItems.get(i).setSelectedDp("0");
                            storeViewHolder.checkBox.setChecked(false);
                        } else {
                            filteredItems.get(i).setSelectedDp("1");
                            storeViewHolder.checkBox.setChecked(true);
                        }
                        notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // The share button is shown only while at least one store is selected
            for (int j = 0; j < filteredItems.size(); j++){

                try {
                    // Walks to the first selected row. Each unselected row before it sets GONE;
                    // the selected row sets VISIBLE and stops the loop. With flags [0,0,1] the
                    // button goes GONE twice, then VISIBLE. With an empty filtered list nothing
                    // runs and the visibility is left as it was. Only rows matching the current
                    // filter are checked.
                    if (filteredItems.get(j).getSelectedDp() != null &&
                            !filteredItems.get(j).getSelectedDp().equalsIgnoreCase("")
                            && filteredItems.get(j).getSelectedDp().equalsIgnoreCase("1")) {
                      shareButton.setVisibility(View.VISIBLE);
                      break;
                    } else  {
                        shareButton.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Reassigned on every bind. Each listener does the same work, so whichever was set
            // last is the one that runs.
            shareButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   try {
                       int count = 0;
                       String storeData = "";
                       // Reads items, not filteredItems, so stores that were selected and then
                       // hidden by a query are still shared.
                       for (int i = 0; i < items.size(); i++) {
                               if (items.get(i).getSelectedDp() != null &&
                                   !items.get(i).getSelectedDp().equalsIgnoreCase("")
                                   && items.get(i).getSelectedDp().equalsIgnoreCase("1")) {
                                      // count numbers only the selected stores. With selections at
                                      // positions 1 and 4, the text holds entries "1." and "2.".
                                      count = count + 1;

                                   // Concatenating the Spanned from Html.fromHtml keeps only its
                                   // text, so the label arrives as plain "CityName : ". A line of
                                   // asterisks closes each entry.
                                   storeData =  storeData + String.valueOf(count) + ". "+ Html.fromHtml( "<b>CityName : </b>")  + items.get(i).getCityName() +
                                           "\n" +
                                           "\n" +
                                           "Dp Name :" + items.get(i).getDpName() +
                                           "\n" +
                                           "\n" +
                                           "Address :" + items.get(i).getAddress() +
                                           "\n" +
                                           "\n" +
                                           "Number : " + items.get(i).getPhone() +
                                           "\n" +
                                           "\n" +
                                           "***********************\n\n";
                               }
                            }
                       // If no store is selected, storeData is still empty when it is handed to
                       // the share routine.
                       if (activity instanceof StoreListActivity) {
                           ((StoreListActivity) activity).shareStore(storeData);
                       } else {
                           ((BaseActivity) activity).shareText(activity, storeData);
                       }
                   }catch (Exception exception){
                       exception.printStackTrace();
                   }
               }
           });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @NonNull
    @Override
    public StoreViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.store_list_layout, viewGroup, false);
        // Looked up again on each holder creation; each lookup goes to the same activity view.
        shareButton = activity.findViewById(R.id.sharebutton);

        return new StoreViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position means RecyclerView reuses a holder only for the same
        // position. As a result, onCreateViewHolder runs once for each position it shows.
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {


            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on the Filter's worker thread, while publishResults runs on the UI thread.
                String charString = charSequence.toString();
                List<DealerListResponse.DpStore> result;
                // An empty query returns the full list object itself, not a copy.
                if (charString.isEmpty()) {
                    result = items;
                } else {
                    ArrayList<DealerListResponse.DpStore> filteredList = new ArrayList<>();
                    for (DealerListResponse.DpStore item : items) {
                        // Case-insensitive substring match on any of the four fields. Null fields
                        // become "", which a non-empty query never matches. Example: query "pur"
                        // keeps a store whose city is "Jaipur" or whose address contains "Purana".
                        if (    Objects.toString(item.getCityName(), "").toLowerCase().contains(charString.toLowerCase()) ||
                                Objects.toString(item.getDpName(), "").toLowerCase().contains(charString.toLowerCase()) ||
                                Objects.toString(item.getAddress(), "").toLowerCase().contains(charString.toLowerCase()) ||
                                Objects.toString(item.getPhone(), "").toLowerCase().contains(charString.toLowerCase())) {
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
                // Swaps the displayed list and rebinds every row, which also recomputes the share
                // button's visibility.
                filteredItems = (ArrayList<DealerListResponse.DpStore>) filterResults.values;
                notifyDataSetChanged();
            }


        };
    }
}
