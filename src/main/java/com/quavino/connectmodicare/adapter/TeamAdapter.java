/*
 * Shows a team's members as rows in a RecyclerView, lets the user search them, tick some to share,
 * and edit, share or remove one member. Each row is filled from `filteredItems`, the list the
 * search filter last published, which starts out as the very list given to the constructor. Row
 * checkboxes set a member's selected flag to "1" or "0", and every bind re-reads those flags to
 * decide whether the screen's own share button is visible. Editing and reloading go back to the
 * hosting activity, which must be a `MyTeamsActivity` (and so a `BaseActivity`). Removing calls
 * `ApiService.deleteTeamMember` through Retrofit and, when the server answers "1", asks that
 * activity to load the team list again.
 */
package com.quavino.connectmodicare.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.MyApplication;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.activity.MyTeamsActivity;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.dialog.AlertDialog2;
import com.quavino.connectmodicare.dialog.BaseAlertDialog;
import com.quavino.connectmodicare.model.TeamListResponse;
import com.quavino.connectmodicare.api.ApiService;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements `Filterable` so the screen's search can narrow the rows without touching the full
 * list held in `items`.
 */
public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.TeamViewHolder> implements Filterable {

    private LayoutInflater inflater;
    /**
     * Full, unfiltered member list; the filter always searches this, never the narrowed list.
     */
    private List<TeamListResponse.TeamMember> items = new ArrayList<>();
    /**
     * Members shown right now; positions in bind, count and the share loops all index into this
     * list.
     */
    private List<TeamListResponse.TeamMember> filteredItems = new ArrayList<>();
    private Activity activity;
    /**
     * Screen-level views looked up on the activity, not in a row; both stay null until the first
     * view holder is created.
     */
    private ProgressBar progressBar;
    /**
     * The screen's single "share selected" button, distinct from the per-row `shareButton` inside
     * `TeamViewHolder`.
     */
    private Button shareButton;
    /**
     * Holds the most recent removal prompt; each press of a row's delete button builds and stores
     * a new one.
     */
    private AlertDialog2 confirmDialog;

    public TeamAdapter(Activity activity, List<TeamListResponse.TeamMember> items) {
        this.activity = activity;
        this.items = items;
        // Both fields point at the same list object, so a flag set through `filteredItems` is also
        // seen through `items` until a search publishes a new list.
        this.filteredItems = items;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Caches a row's text views, its three action buttons and its selection checkbox so binding
     * does no lookups.
     */
    public class TeamViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, consultantNoText, stateText, cityText, mobileText, emailText, addressText;
        private MaterialButton editButton, deleteButton, shareButton;
        private MaterialCheckBox checkBox;

        public TeamViewHolder(View view) {
            super(view);
            try {
                nameText = view.findViewById(R.id.name);
                consultantNoText = view.findViewById(R.id.mcano);
                stateText = view.findViewById(R.id.state);
                cityText = view.findViewById(R.id.city);
                mobileText = view.findViewById(R.id.mobile);
                emailText = view.findViewById(R.id.email);
                addressText = view.findViewById(R.id.address);
                editButton = view.findViewById(R.id.editBtn);
                deleteButton = view.findViewById(R.id.deleteBtn);
                shareButton = view.findViewById(R.id.shareBtn);
                checkBox = view.findViewById(R.id.checkbox);
            } catch (Exception e) {
                AppUtils.writeLogToFile("LiteratureListAdapter 124", e.getMessage(), activity);
            }
        }
    }

    @Override
    public TeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The screen views are fetched here, on the first holder creation, because they live in
        // the activity layout rather than in the inflated row.
        View view = inflater.inflate(R.layout.team_list_layout, parent, false);
        shareButton = activity.findViewById(R.id.sharebutton);
        progressBar = activity.findViewById(R.id.progressbar);
        return new TeamViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TeamViewHolder holder, final int position) {
        try {
            // The member captured here is the one the row's click listeners act on, even if the
            // list changes later without a rebind.
            final TeamListResponse.TeamMember model = filteredItems.get(position);

            // An empty name blanks the text but leaves the view visible; the other fields below
            // hide their views instead.
            if (model.getName() != null && !model.getName().equalsIgnoreCase("")) {
                holder.nameText.setText(Html.fromHtml("<b> Name : </b>" + model.getName()));
            } else {
                holder.nameText.setText("");
            }

            // Each field is shown as a bold HTML label followed by the value, and is hidden when
            // the value is null or empty.
            if (model.getConsultantNo() != null && !model.getConsultantNo().equalsIgnoreCase("")) {
                holder.consultantNoText.setText(Html.fromHtml("<b>Consultant No : </b>" + model.getConsultantNo()));
                holder.consultantNoText.setVisibility(View.VISIBLE);
            } else {
                holder.consultantNoText.setText("");
                holder.consultantNoText.setVisibility(View.GONE);
            }

            if (model.getState() != null && !model.getState().equalsIgnoreCase("")) {
                holder.stateText.setText(Html.fromHtml("<b> State : </b>" + model.getState()));
                holder.stateText.setVisibility(View.VISIBLE);
            } else {
                // Only visibility changes here; any text from an earlier bind stays set but is not
                // shown.
                holder.stateText.setVisibility(View.GONE);
            }

            if (model.getCity() != null && !model.getCity().equalsIgnoreCase("")) {
                holder.cityText.setText(Html.fromHtml("<b> City : </b>" + model.getCity()));
                holder.cityText.setVisibility(View.VISIBLE);
            } else {
                holder.cityText.setVisibility(View.GONE);
            }

            if (model.getEmail() != null && !model.getEmail().equalsIgnoreCase("")) {
                holder.emailText.setText(Html.fromHtml("<b> Email : </b>" + model.getEmail()));
                holder.emailText.setVisibility(View.VISIBLE);
            } else {
                holder.emailText.setVisibility(View.GONE);
            }

            if (model.getMobile() != null && !model.getMobile().equalsIgnoreCase("")) {
                holder.mobileText.setText(Html.fromHtml("<b> Number : </b>" + model.getMobile()));
                holder.mobileText.setVisibility(View.VISIBLE);
            } else {
                holder.mobileText.setVisibility(View.GONE);
            }

            if (model.getAddress() != null && !model.getAddress().equalsIgnoreCase("")) {
                holder.addressText.setText(Html.fromHtml("<b> Address : </b>" + model.getAddress()));
                holder.addressText.setVisibility(View.VISIBLE);
            } else {
                holder.addressText.setVisibility(View.GONE);
            }

            // Per-row share: sends this one member's details as plain text through the system
            // share sheet.
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                    // Values are joined directly, so a null field appears as the word "null" in
                    // the shared text.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Member Name : " + model.getName()
                            + "\n\nNumber : " + model.getMobile()
                            + "\n\nEmail : " + model.getEmail()
                            + "\n\nConsultant Number : " + model.getConsultantNo()
                            + "\n\nState : " + model.getState()
                            + "\n\nCity : " + model.getCity()
                            + "\n\n*Download app from google play store , Connect Modicare :* https://play.google.com/store/apps/details?id=com.quavino.connectmodicare&hl=en");
                    // The chooser lets the user pick the receiving app each time instead of using
                    // a default.
                    activity.startActivity(Intent.createChooser(sendIntent, "Share Using"));
                }
            });
            // Hands every field plus the team, state and city ids to the activity so its form can
            // edit this member; if the activity is not a `MyTeamsActivity`, the cast throws and
            // the exception is only printed.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ((MyTeamsActivity) activity).prefillEditForm(model.getName(),
                                model.getMobile(),
                                model.getEmail(),
                                model.getConsultantNo(),
                                model.getState(),
                                model.getCity(),
                                model.getAddress(),
                                model.getTeamId(),
                                model.getStateId(),
                                model.getCityId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Removal is confirmed first; nothing is sent until the user presses
                        // "Remove".
                        AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(activity);
                        builder.setTitle("Message");
                        builder.setMessage("Are you sure want to Remove this Member?");
                        // Not cancelable, so the prompt closes only through one of its two
                        // buttons.
                        builder.setCancelable(false);
                        // "Remove" is wired as the negative button and "Cancel" as the positive
                        // one, each with its own icon.
                        builder.setNegativeButton("Remove", R.drawable.ic_delete, new BaseAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Network is checked here before the call, and again inside
                                    // `deleteTeamMember`; offline, only a toast is shown and the
                                    // prompt still closes.
                                    if (((BaseActivity) activity).isNetworkAvailable()) {
                                        deleteTeamMember(((BaseActivity) activity).getTeamLoginId(), model.getTeamId());
                                    } else {
                                        AppUtils.showToast(activity, "Please check your internet connectivity and try again.");
                                    }
                                    // Dismissed whether or not a request was started.
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    AppUtils.writeLogToFile("CartListAdapter 115 :", e.getMessage(), activity);
                                }
                            }
                        });
                        builder.setPositiveButton("Cancel", R.drawable.ic_close, new BaseAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    AppUtils.writeLogToFile("CartListAdapter 126 :", e.getMessage(), activity);
                                }
                            }
                        });
                        // Kept in a field; each new prompt replaces the previous reference.
                        confirmDialog = builder.create();

                        confirmDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Every bind sets this listener again on the one screen button, so the listener from
            // the latest bind is the one that runs. It reads the `filteredItems` field when
            // clicked, so it uses whatever list is shown at that moment.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String share = "";
                        int count = 0;
                        // Builds one numbered block per member whose flag is "1", in list order.
                        // For example, with the second and fourth rows ticked the text holds
                        // blocks "1." and "2.", each ending with a line of asterisks.
                        for (int i = 0; i < filteredItems.size(); i++) {
                            if (filteredItems.get(i).getSelectedTeam() != null && !filteredItems.get(i).getSelectedTeam().equalsIgnoreCase("")) {
                                // Any flag other than "1", including null or empty, counts as not
                                // selected.
                                if (filteredItems.get(i).getSelectedTeam().equalsIgnoreCase("1")) {
                                    count = count + 1;
                                    share += String.valueOf(count)
                                            + ". Member Name : " + filteredItems.get(i).getName()
                                            + "\n\nNumber : " + filteredItems.get(i).getMobile()
                                            + "\n\nEmail : " + filteredItems.get(i).getEmail()
                                            + "\n\nConsultant Number : " + filteredItems.get(i).getConsultantNo()
                                            + "\n\nState : " + filteredItems.get(i).getState()
                                            + "\n\nCity : " + filteredItems.get(i).getCity()
                                            + "\n\n***********************\n\n";
                                }
                            }
                        }
                        ((BaseActivity) activity).shareText(activity, share);
                    } catch (Exception e) {
                        // If no member is selected, `share` is still an empty string when it is
                        // passed to the activity's `shareText`.
                        e.printStackTrace();
                    }
                }
            });
            // The box shows this member's flag; the old listener is cleared first so setting it
            // does not toggle the member the holder showed before.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked("1".equalsIgnoreCase(model.getSelectedTeam()));
            // A tap flips the stored flag rather than copying `b`: "1" becomes "0" and anything
            // else becomes "1". The box is then set to match the new flag.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    try {
                        // Uses the `position` captured at bind time, so this relies on the rebind
                        // below keeping rows and positions in step.
                        if (filteredItems.get(position).getSelectedTeam() != null
                                && !filteredItems.get(position).getSelectedTeam().equalsIgnoreCase("")
                                && filteredItems.get(position).getSelectedTeam().equalsIgnoreCase("1")) {
                            filteredItems.get(position).setSelectedTeam("0");
                            holder.checkBox.setChecked(false);
                        } else {
                            filteredItems.get(position).setSelectedTeam("1");
                            holder.checkBox.setChecked(true);
                        }
                        // Rebinding every row re-runs the visibility loop, so the screen's share
                        // button appears or hides as soon as a box changes.
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Show the screen's share button only while at least one member is selected
            for (int i = 0; i < filteredItems.size(); i++) {
                try {
                    // The button is set visible at the first selected member and the loop stops
                    // there; each unselected member seen before that sets it to gone. On an empty
                    // list the loop never runs and the button keeps its last state.
                    if (filteredItems.get(i).getSelectedTeam() != null
                            && !filteredItems.get(i).getSelectedTeam().equalsIgnoreCase("")
                            && filteredItems.get(i).getSelectedTeam().equalsIgnoreCase("1")) {
                        shareButton.setVisibility(View.VISIBLE);
                        break;
                    }
                    shareButton.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shown rows, so after a search only the matches are counted.
        return filteredItems.size();
    }

    // Every row gets its own view type, so views are not reused between positions
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        // A new `Filter` is made on each call, and it keeps no state between searches.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // performFiltering runs on a worker thread, while publishResults runs on the main
                // thread, so only publishResults sets filteredItems.
                String query = charSequence.toString();
                List<TeamListResponse.TeamMember> result;

                // An empty query brings back the full list object itself rather than a copy, so
                // `filteredItems` and `items` share it again.
                if (query.isEmpty()) {
                    result = items;
                } else {
                    // A non-empty query builds a fresh list, keeping members in their original
                    // order.
                    List<TeamListResponse.TeamMember> filteredList = new ArrayList<>();
                    for (TeamListResponse.TeamMember model : items) {
                        // Matching is a case-insensitive substring test on five fields, so "del"
                        // matches the city "New Delhi". A null field simply does not match.
                        if (Objects.toString(model.getName(), "").toLowerCase().contains(query.toLowerCase()) ||
                                Objects.toString(model.getMobile(), "").toLowerCase().contains(query.toLowerCase()) ||
                                Objects.toString(model.getCity(), "").toLowerCase().contains(query.toLowerCase()) ||
                                Objects.toString(model.getState(), "").toLowerCase().contains(query.toLowerCase()) ||
                                Objects.toString(model.getConsultantNo(), "").toLowerCase().contains(query.toLowerCase())) {
                            filteredList.add(model);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                // The chosen list is passed to `publishResults` through `values`.
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swapping the list and then notifying makes every row bind again from the new
                // list, which also refreshes the share button state.
                filteredItems = (ArrayList<TeamListResponse.TeamMember>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Asks the server to remove one member using the team login id, this device's id and the
     * member's team id, and shows the progress bar while the request runs.
     */
    private void deleteTeamMember(String teamLoginId, String memberId) {
        try {
            if (((BaseActivity) activity).isNetworkAvailable()) {
                progressBar.setVisibility(View.VISIBLE);
                // The shared `ApiService` comes from the application object, which must be a
                // `MyApplication`.
                final ApiService apiService = ((MyApplication) activity.getApplicationContext()).getApiService();
                // `enqueue` runs the request off the main thread, and Retrofit delivers both
                // callbacks back on the main thread on Android, so the views can be updated in
                // them.
                apiService.deleteTeamMember(teamLoginId, BaseActivity.getDeviceId(activity), memberId).enqueue(new retrofit2.Callback<TeamListResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<TeamListResponse> apiCall, retrofit2.Response<TeamListResponse> response) {
                        // If the body is null, the next call throws and the catch below shows the
                        // retry toast.
                        TeamListResponse data = response.body();
                        try {
                            if (data.getResponse() != null && !data.getResponse().isEmpty()) {
                                // "1" means the member was removed: the server's message is shown
                                // and the activity reloads the list, which refreshes the adapter's
                                // data. Any other value, or no value at all, only shows the
                                // message.
                                if (data.getResponse().equalsIgnoreCase("1")) {
                                    AppUtils.showToast(activity, data.getMessage());
                                    ((MyTeamsActivity) activity).loadTeamList();
                                } else {
                                    AppUtils.showToast(activity, data.getMessage());
                                }
                            } else {
                                AppUtils.showToast(activity, data.getMessage());
                            }
                            progressBar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            AppUtils.showToast(activity, "Please try again after sometime.");
                            AppUtils.writeLogToFile("getDeleteTeam 190 :", e.getMessage(), activity);
                        }
                        // Runs after the try and after the catch, so the progress bar is hidden
                        // even when handling the response fails.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(retrofit2.Call<TeamListResponse> apiCall, Throwable t) {
                        // The request never completed (for example, no connection or a timeout),
                        // so the user gets a generic retry message and the cause is written to the
                        // log file.
                        progressBar.setVisibility(View.GONE);
                        AppUtils.showToast(activity, "Please try again after sometime.");
                        AppUtils.writeLogToFile("MyTeamsActivity 199 :", t.getMessage(), activity);
                    }
                });

            } else
                AppUtils.showToast(activity, "Please check your internet connectivity and try again.");
        } catch (Exception e) {
            // If the failure came before any holder was created, `progressBar` is still null at
            // this point.
            progressBar.setVisibility(View.GONE);
            AppUtils.handleException(e);
        }
    }
}
