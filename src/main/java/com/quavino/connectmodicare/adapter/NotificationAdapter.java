/*
 * Shows a searchable list of notifications in a RecyclerView and handles taps on each item. Each
 * item shows its title, message, date, read tint and image arrow. Tapping a card while online
 * marks the notification read on the server and, if it has an image path, opens
 * NotificationViewActivity. The delete button opens a confirmation dialog; its Delete button calls
 * removeNotification, which on a "1" response asks the hosting SubMenuActivityNew to load
 * notifications again. The filter builds a subset of the full list, and publishResults swaps it
 * into filteredNotifications, which binding and counting both read. The code casts the host to
 * BaseActivity (and to SubMenuActivityNew after a delete), and casts its application context to
 * MyApplication.
 */
package com.quavino.connectmodicare.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.MyApplication;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.activity.NotificationViewActivity;
import com.quavino.connectmodicare.activity.SubMenuActivityNew;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.dialog.AlertDialog2;
import com.quavino.connectmodicare.dialog.BaseAlertDialog;
import com.quavino.connectmodicare.model.AdConfig;
import com.quavino.connectmodicare.model.NotificationResponse;
import com.quavino.connectmodicare.model.TeamListResponse;
import com.quavino.connectmodicare.api.ApiService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> implements Filterable {
    /**
     * Full list as passed to the constructor; the filter always searches this list, never the
     * filtered one.
     */
    private List<NotificationResponse.Notification> notifications = new ArrayList<>();
    /**
     * The list actually displayed; it starts as the same object as notifications and is replaced
     * only in publishResults.
     */
    private List<NotificationResponse.Notification> filteredNotifications = new ArrayList<>();
    /**
     * activity and dialog are package-visible so the static listener classes below can reach them
     * through the adapter; dialog holds the latest confirmation dialog.
     */
    private LayoutInflater inflater; Activity activity; AlertDialog2 dialog;

    /**
     * Both list fields keep the caller's list by reference, with no copy, so until a filter result
     * is published the adapter shows the caller's own list.
     */
    public NotificationAdapter(Activity activity, List<NotificationResponse.Notification> notifications) {
        this.activity = activity;
        this.notifications = notifications;
        this.filteredNotifications = notifications;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Sends an asynchronous delete for this id only when the network is available; otherwise it
     * shows a toast and sends nothing. Exceptions thrown before the call is queued go to
     * AppUtils.handleException.
     */
    final void removeNotification(String id) {
        try {
            if (((BaseActivity) activity).isNetworkAvailable()) {
                ApiService apiService = ((MyApplication) activity.getApplicationContext()).getApiService();
                // Arguments go in the order app version, device id, notification id, all taken
                // from the host activity.
                Call<AdConfig> call = apiService.removeNotification(((BaseActivity) activity).getAppVersion(activity), ((BaseActivity) activity).getDeviceId(activity), id);

                call.enqueue(new Callback<AdConfig>() {
                    @Override
                    public void onResponse(Call<AdConfig> call, Response<AdConfig> response) {
                        AdConfig registerResponse = response.body();
                        try{
                            // Success needs a non-null body whose response text equals "1",
                            // ignoring case; for example "1" reloads the list, while "0" or ""
                            // only writes a log line.
                            if(registerResponse != null &&
                                    registerResponse.getResponse() != null && !registerResponse.getResponse().isEmpty() &&
                                    registerResponse.getResponse().equalsIgnoreCase("1")) {
                                ((SubMenuActivityNew)activity).loadNotifications();
                                AppUtils.writeLogToFile("getResponse 131:",registerResponse.getMessage(),activity);
                            }else {
                                AppUtils.writeLogToFile("getResponse 133: ",registerResponse.getMessage(),activity);
                            }
                        }catch (Exception ex){
                            AppUtils.writeLogToFile("getDeleteTeam 190 :",ex.getMessage(),activity);
                        }
                    }

                    @Override
                    public void onFailure(Call<AdConfig> call, Throwable t) {
                        AppUtils.showToast(activity,"Please try again after sometime.");
                        AppUtils.writeLogToFile("getUpdateNotification 199 :",t.getMessage(),activity);
                    }
                });
            } else {
                AppUtils.showToast(activity,"Please check your internet connectivity and try again.");
            }
        }catch (Exception ex){
           AppUtils.handleException(ex);
        }
    }

    /**
     * Unlike removeNotification, neither response branch changes the adapter's data or the item's
     * tint; success and failure only write a log line or show a toast.
     */
    private void markNotificationRead(String id) {
        try {
            if (((BaseActivity) activity).isNetworkAvailable()) {
                ApiService apiService = ((MyApplication) activity.getApplicationContext()).getApiService();
                // This request carries the saved user id rather than the app version that
                // removeNotification sends.
                Call<TeamListResponse> call = apiService.readNotification(((BaseActivity) activity).getDeviceId(activity), ((BaseActivity) activity).getSavedUserId(), id);

                call.enqueue(new Callback<TeamListResponse>() {
                    @Override
                    public void onResponse(Call<TeamListResponse> call, Response<TeamListResponse> response) {
                        TeamListResponse registerResponse = response.body();
                        try{
                            if(registerResponse != null &&
                                    registerResponse.getResponse() != null && !registerResponse.getResponse().isEmpty() &&
                                    registerResponse.getResponse().equalsIgnoreCase("1")) {

                                AppUtils.writeLogToFile("getResponse 131:",registerResponse.getMessage(),activity);
                            }else {
                                AppUtils.writeLogToFile("getResponse 133: ",registerResponse.getMessage(),activity);
                            }
                        }catch (Exception ex){
                            AppUtils.writeLogToFile("getDeleteTeam 190 :",ex.getMessage(),activity);
                        }
                    }

                    @Override
                    public void onFailure(Call<TeamListResponse> call, Throwable t) {
                        AppUtils.showToast(activity,"Please try again after sometime.");
                        AppUtils.writeLogToFile("getUpdateNotification 199 :",t.getMessage(),activity);
                    }
                });
            } else {
                AppUtils.showToast(activity,"Please check your internet connectivity and try again.");
            }
        }catch (Exception ex){
            AppUtils.handleException(ex);
        }
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        try {
            // Positions index filteredNotifications, which matches the count returned by
            // getItemCount.
            NotificationResponse.Notification notification = filteredNotifications.get(position);
            // A null or empty message is shown as blank text; the title and date below follow the
            // same rule.
            if (notification.getMessage() != null && !notification.getMessage().equalsIgnoreCase(""))
                holder.messageText.setText(notification.getMessage());
            else
                holder.messageText.setText("");

            if (notification.getTitle() != null && !notification.getTitle().equalsIgnoreCase(""))
                holder.titleText.setText(notification.getTitle());
            else
                holder.titleText.setText("");

            if (notification.getNotificationDate() != null && !notification.getNotificationDate().equalsIgnoreCase(""))
                holder.dateText.setText(notification.getNotificationDate());
            else
                holder.dateText.setText("");

            // The arrow appears only for a non-empty image path, the same test the card click uses
            // to decide whether to open the detail screen.
            if (notification.getImagePath() != null && !notification.getImagePath().equalsIgnoreCase(""))
                holder.arrowImage.setVisibility(View.VISIBLE);
            else
                holder.arrowImage.setVisibility(View.GONE);

            // Read items get the layout's white background back. Only items whose isRead is not
            // "True" (case ignored), including null, get the bg5 tint.
            if (notification.getIsRead() != null && notification.getIsRead().equalsIgnoreCase("True")) {
                holder.cardLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
            } else {
                holder.cardLayout.setBackgroundColor(activity.getResources().getColor(R.color.bg5));
            }

            // A new listener is created on each bind, so it always holds the notification bound at
            // this position.
            holder.deleteButton.setOnClickListener(new DeleteClickListener(this, notification));

            holder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // When offline the tap neither marks the item read nor opens anything; it
                        // only shows a toast.
                        if (((BaseActivity) activity).isNetworkAvailable()) {

                            // The read request is only queued here, and the detail screen opens
                            // without waiting for its result.
                            markNotificationRead(notification.getId());

                            if (notification.getImagePath() != null && !notification.getImagePath().equalsIgnoreCase("")) {
                                // Passes the title, image path, description and the host's two ad
                                // flags as extras.
                                Intent intent = new Intent(activity, NotificationViewActivity.class);
                                intent.putExtra("Name", notification.getTitle());
                                intent.putExtra("Url", notification.getImagePath());
                                intent.putExtra("desc", notification.getDescription());
                                intent.putExtra("facebook_ad_value", ((BaseActivity) activity).getFacebookAdFlag());
                                intent.putExtra("google_ad_value", ((BaseActivity) activity).getGoogleAdFlag());
                                // With FLAG_ACTIVITY_SINGLE_TOP, an instance already at the top of
                                // the task receives the intent in onNewIntent instead of a new one
                                // being created.
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                activity.startActivity(intent);
                                ((BaseActivity) activity).applySlideInRightTransition();
                            }

                        } else {
                            AppUtils.showToast(activity,"Please check your internet connectivity and try again.");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is
        // passed only for layout params.
        View view = inflater.inflate(R.layout.notification_layout, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return filteredNotifications.size();
    }

    // Each row gets its own view type, so views are never reused across positions
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query text comes from the constraint passed to Filter.filter.
                String charString = charSequence.toString();
                List<NotificationResponse.Notification> result;
                // An empty query yields the full list object itself, so clearing the search shows
                // every notification again.
                if (charString.isEmpty()) {
                    result = notifications;
                } else {
                    // For example, the query "Meet" matches the message "Team meeting today",
                    // because both are lowercased before the contains check.
                    List<NotificationResponse.Notification> filteredList = new ArrayList<>();
                    for (NotificationResponse.Notification notification : notifications) {
                        // Case-insensitive substring match on the message. A null message does not
                        // match.
                        if (Objects.toString(notification.getMessage(), "").toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(notification);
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
                // Runs on the UI thread after performFiltering. Only here is the shown list
                // replaced from the results.
                filteredNotifications = (ArrayList<NotificationResponse.Notification>) filterResults.values;
                // notifyDataSetChanged rebinds every visible row against the new list.
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Inner (non-static) class so that its constructor can pass the adapter's activity to the file
     * logger.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        private TextView messageText, dateText, titleText; private TextView deleteButton; private ImageView arrowImage;
        private LinearLayout cardLayout;
        public NotificationViewHolder(View view) {
            super(view);
            try {
                messageText = view.findViewById(R.id.Messgae);
                dateText = view.findViewById(R.id.date);
                titleText = view.findViewById(R.id.title);
                deleteButton = view.findViewById(R.id.delete);
                arrowImage = view.findViewById(R.id.imgArrow);
                cardLayout = view.findViewById(R.id.mainCard);
            } catch(Exception ex) {
                AppUtils.writeLogToFile("StateStoreListAdapter 142", ex.getMessage(),activity);
            }
        }
    }

    /**
     * Created per bind with that row's notification; a click opens a non-cancelable confirmation
     * dialog built from it.
     */
    static class DeleteClickListener implements View.OnClickListener {
        final NotificationAdapter adapter;
        final NotificationResponse.Notification notification;
        DeleteClickListener(NotificationAdapter adapter, NotificationResponse.Notification notification) {
            this.adapter=adapter;
            this.notification = notification;
        }
        @Override
        public void onClick(View v) {
            try {
                AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(adapter.activity);
                builder.setTitle(adapter.activity.getString(R.string.app_name));
                builder.setMessage("Are you sure want to Delete this notification");
                builder.setCancelable(false);
                // Delete is placed on the negative button and Cancel on the positive one. Each
                // button listener receives this object so it can reach the adapter and the
                // notification.
                builder.setNegativeButton("Delete", R.drawable.ic_delete, new ConfirmDeleteListener(this));
                builder.setPositiveButton("Cancel",R.drawable.ic_close,new CancelDialogListener(this));
                // Stored on the adapter so that it remains reachable after this click handler
                // returns.
                adapter.dialog = builder.create();
                adapter.dialog.show();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Only closes the dialog; no request is sent and the list is unchanged.
     */
    static class CancelDialogListener implements BaseAlertDialog.OnButtonClickListener {
        final DeleteClickListener deleteListener;
        CancelDialogListener(DeleteClickListener deleteListener)
        {
            this.deleteListener = deleteListener;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                dialog.dismiss();
            } catch (Exception ex) {
                AppUtils.writeLogToFile("CartListAdapter 126 :", ex.getMessage(),deleteListener.adapter.activity);
            }
        }

    }
    /**
     * Runs when Delete is confirmed, using the notification captured by the DeleteClickListener
     * that built the dialog.
     */
    static class ConfirmDeleteListener implements BaseAlertDialog.OnButtonClickListener {
        final DeleteClickListener deleteListener;

        ConfirmDeleteListener(DeleteClickListener deleteListener) {
            this.deleteListener = deleteListener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog closes right away without waiting for the request. The list is refreshed
            // later, from removeNotification's success path.
            deleteListener.adapter.removeNotification(deleteListener.notification.getId());
            dialog.dismiss();
        }
    }
}
