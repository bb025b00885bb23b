/*
 * Lists states as RecyclerView rows, filters them by state name as the user types, and on a tap
 * opens StoreListActivity for the chosen state. The full list sits in items and the shown subset
 * in filteredItems; both start as the list passed in, and the Filter replaces filteredItems and
 * refreshes. The Activity must be a BaseActivity, since taps use its network check, ad flags and
 * slide transition.
 */
package com.quavino.connectmodicare.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.activity.StoreListActivity;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.StateStoreListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class StateStoreListAdapter extends RecyclerView.Adapter<StateStoreListAdapter.StateViewHolder> implements Filterable {

    /**
     * Full list; the Filter always searches this one.
     */
    private List<StateStoreListResponse.StateItem> items = new ArrayList<>();
    /**
     * Rows currently shown; getItemCount and onBindViewHolder read from this list.
     */
    private List<StateStoreListResponse.StateItem> filteredItems = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;

    public StateStoreListAdapter(Activity activity, List<StateStoreListResponse.StateItem> list) {

        this.activity = activity;
        this.items = list;
        this.filteredItems = list;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Each row has a main layout for the state and a message layout; a failed lookup is logged to
     * file.
     */
    public class StateViewHolder extends RecyclerView.ViewHolder {

        private TextView stateName;
        private LinearLayout mainLayout, messageLayout;

        public StateViewHolder(View view) {
            super(view);
            try {

                stateName = view.findViewById(R.id.stateName);
                mainLayout = view.findViewById(R.id.mainView);
                messageLayout = view.findViewById(R.id.MessageView);


            } catch (Exception e) {
                AppUtils.writeLogToFile("StateStoreListAdapter 142", e.getMessage(), activity);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final StateViewHolder storeViewHolder, final int i) {
        try {

            final StateStoreListResponse.StateItem item = filteredItems.get(i);
            // Each bind forces the state layout visible and the message layout hidden.
            storeViewHolder.mainLayout.setVisibility(View.VISIBLE);
            storeViewHolder.messageLayout.setVisibility(View.GONE);

            // A null or empty name clears the text so a rebound row doesn't keep a stale name.
            if(item.getStateName() != null && !item.getStateName().equalsIgnoreCase("")) {
                storeViewHolder.stateName.setText(item.getStateName());
            }else{
                storeViewHolder.stateName.setText("");
            }

            storeViewHolder.mainLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                // Without network only a toast is shown and nothing opens.
                                if(((BaseActivity)activity).isNetworkAvailable()){
                                    // StoreListActivity receives isFrom "StateList", the state id
                                    // and name, and this activity's ad flags.
                                    Intent intent = new Intent(activity, StoreListActivity.class);
                                    intent.putExtra("isFrom", "StateList");
                                    intent.putExtra("stateId", item.getStateId());
                                    intent.putExtra("stateName", item.getStateName());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.putExtra("facebook_ad_value",((BaseActivity)activity).getFacebookAdFlag());
                                    intent.putExtra("google_ad_value",((BaseActivity)activity).getGoogleAdFlag());
                                    activity.startActivity(intent);
                                    ((BaseActivity)activity).applySlideInRightTransition();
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
    public StateViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = inflater.inflate(R.layout.state_store_layout, viewGroup, false);
        return new StateViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives each position its own type, so a holder is
        // only recycled into its own position.
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on a worker thread; an empty constraint returns items itself, not a copy.
                String charString = charSequence.toString();
                List<StateStoreListResponse.StateItem> result;
                if (charString.isEmpty()) {
                    result = items;
                } else {
                    ArrayList<StateStoreListResponse.StateItem> filteredList = new ArrayList<>();
                    for (StateStoreListResponse.StateItem item : items) {
                        // Case-insensitive substring match on state name with a null name treated
                        // as empty; "pra" matches both "Uttar Pradesh" and "Arunachal Pradesh".
                        if (    Objects.toString(item.getStateName(), "").toLowerCase().contains(charString.toLowerCase()) ) {
                            filteredList.add(item);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                // The list built here is assigned to filteredItems in publishResults, on the main
                // thread, which also refreshes the rows.
                filterResults.values = result;
                return filterResults;
            }


            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the shown list and redraws every row.
                filteredItems = (ArrayList<StateStoreListResponse.StateItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
