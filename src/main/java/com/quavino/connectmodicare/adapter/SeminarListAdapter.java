/*
 * Lists seminar events in a RecyclerView with labelled details, a selection checkbox on each row,
 * and search across several fields. It builds share texts for one event or for all selected
 * events. Selection is stored on the event objects as "1" or "0" in selectedEvent, so it survives
 * filtering and rebinding. A single share button in the host activity's layout, looked up in
 * onCreateViewHolder, is shown while any visible event is selected and shares every selected
 * event; each row's share icon shares only that row. items holds the full list and filteredItems
 * the rows on screen, which the filter replaces. The host must be a SeminarListTabActivity, whose
 * showAdThenShare receives every share text.
 */
package com.quavino.connectmodicare.adapter;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.activity.SeminarListTabActivity;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.EventListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SeminarListAdapter extends RecyclerView.Adapter<SeminarListAdapter.SeminarViewHolder>  implements Filterable {
    private List<EventListResponse.EventItem> items = new ArrayList<>();
    private List<EventListResponse.EventItem> filteredItems = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * This button belongs to no row: it is the activity's view with id sharebutton. Every bind
     * resets its visibility and its click listener.
     */
    private Button shareButton;

    public SeminarListAdapter(Activity activity, List<EventListResponse.EventItem> items) {
        this.activity = activity;
        this.items = items;
        // Both fields refer to the caller's list until a filter result replaces filteredItems.
        filteredItems = items;
        inflater = LayoutInflater.from(activity);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBindViewHolder(final SeminarViewHolder holder,
                                 @SuppressLint("RecyclerView") final int position) {
        try {
            // Positions index filteredItems, the list getItemCount reports.
            final EventListResponse.EventItem event = filteredItems.get(position);

            holder.selectCheckBox.setTag(position);
            // The listener is cleared first so that the setChecked calls below, which restore the
            // stored state, do not fire a listener from an earlier bind and flip the selection.
            holder.selectCheckBox.setOnCheckedChangeListener(null);

            //setting the values to textviews
            if (event.getCategory() != null && !event.getCategory().equalsIgnoreCase("")) {
                holder.category.setText(Html.fromHtml("<b> Category : </b>" + event.getCategory()));
            }  else {
                holder.category.setText("");

            }


            if (event.getEventDate() != null && !event.getEventDate().equalsIgnoreCase("")) {
                holder.eventDate.setText(Html.fromHtml("<b> Date : </b>" + event.getEventDate()));
            } else {
                holder.eventDate.setText("");
            }


            if (event.getEventTime() != null && !event.getEventTime().equalsIgnoreCase("")) {
                holder.eventTime.setText(Html.fromHtml("<b> Time : </b>" + event.getEventTime()));
            } else {
                holder.eventTime.setText("");
            }


            if (event.getCityName() != null && !event.getCityName().equalsIgnoreCase("")) {
                holder.city.setText(Html.fromHtml("<b> City : </b>" + event.getCityName()));
            } else {
                holder.city.setText("");
            }


            if (event.getStateName() != null && !event.getStateName().equalsIgnoreCase("")) {
                holder.state.setText(Html.fromHtml("<b> State : </b>" + event.getStateName()));
            } else {
                holder.state.setText("");
            }

            if (event.getEventAddress() != null && !event.getEventAddress().equalsIgnoreCase("")) {
                holder.address.setText(Html.fromHtml("<b> Address : </b>" + event.getEventAddress()));
            } else {
                holder.address.setText("");
            }

            if (event.getEventPresenter() != null && !event.getEventPresenter().equalsIgnoreCase("")) {
                holder.organiser.setText(Html.fromHtml("<b> Event Presenter : </b>" + event.getEventPresenter()));
            } else {
                holder.organiser.setText("");
            }

            if (event.getContactNo() != null && !event.getContactNo().equalsIgnoreCase("")) {
                holder.contactNumber.setText(Html.fromHtml("<b> Contact No : </b>" + event.getContactNo()));
            } else {
                holder.contactNumber.setText("");
            }


            // Only "1", case ignored, counts as selected and gives a checked box on a light green
            // card. Null or any other value gives an unchecked box on a white card.
            if (event.getSelectedEvent() != null && event.getSelectedEvent().equalsIgnoreCase("1")) {
                holder.cardLayout.setBackgroundColor(activity.getResources().getColor(R.color.lightGreen));

                holder.selectCheckBox.setChecked(true);

            } else {
                holder.selectCheckBox.setChecked(false);
                holder.cardLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
            }


            holder.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // The new state comes from the stored selectedEvent, not from isChecked: "1"
                    // becomes "0", and anything else becomes "1". The setChecked calls only match
                    // the box to that state; when the box already has it, CompoundButton does not
                    // call this listener again. The position is the one captured at bind time,
                    // which stays valid because notifyDataSetChanged rebinds every row after each
                    // change.
                    if (filteredItems.get(position).getSelectedEvent() != null && !filteredItems.get(position).getSelectedEvent().equalsIgnoreCase("")
                            && filteredItems.get(position).getSelectedEvent().equalsIgnoreCase("1")) {
                        filteredItems.get(position).setSelectedEvent("0");
                        holder.cardLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));

                        holder.selectCheckBox.setChecked(false);
                    } else {
                        filteredItems.get(position).setSelectedEvent("1");
                        holder.cardLayout.setBackgroundColor(activity.getResources().getColor(R.color.lightGreen));
                        holder.selectCheckBox.setChecked(true);
                    }
                    // Rebind every row so the loop below shows or hides the share button.
                    notifyDataSetChanged();


                }
            });


            // the share button is shown only while at least one event is selected
            for (int i=0;i<filteredItems.size();i++){
                // The loop stops at the first selected event with the button shown; while none is
                // selected, each pass hides it. With an empty filtered list the loop never runs
                // and the button keeps its last state. Only filteredItems is checked, so a search
                // that hides every selected event also hides the button.
                if (filteredItems.get(i).getSelectedEvent() != null && !filteredItems.get(i).getSelectedEvent().equalsIgnoreCase("")
                        && filteredItems.get(i).getSelectedEvent().equalsIgnoreCase("1")) {
                    shareButton.setVisibility(View.VISIBLE);
                    break;
                }else
                    shareButton.setVisibility(View.GONE);
            }


            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walks items, the full list, so selected events hidden by the current search
                    // are still shared. Each selected event adds a numbered block in list order;
                    // for example, with the second and fifth events selected they appear as "1."
                    // and "2.".
                    String eventsText = "";
                    String eventText = "";
                    int count=0;
                    for (int i=0;i<items.size();i++){

                        if (items.get(i).getSelectedEvent() != null && !items.get(i).getSelectedEvent().equalsIgnoreCase("")
                        && items.get(i).getSelectedEvent().equalsIgnoreCase("1")) {
count++;
                            // Html.fromHtml returns styled text, and joining it into a String
                            // keeps only its plain characters, so the organiser and contact labels
                            // appear without bold in the shared text.
                            eventText = "*"+String.valueOf(count)+". Category : "+items.get(i).getCategory()+"*"
                                    + "\nDate  :" + items.get(i).getEventDate() + "\nTime : " + items.get(i).getEventTime()
                                    + "\nCity : " + items.get(i).getCityName() + "\nState : " + items.get(i).getStateName()+"\n"+
                                    Html.fromHtml("<b>Event Organiser : </b>")+items.get(i).getEventPresenter()+"\n"+Html.fromHtml("<b>Contact No : </b>")+items.get(i).getContactNo() +
                                    "\n****************************************\n\n" ;
                            eventsText = eventsText + eventText;

                        }

                    }

                    // The collected blocks sit between a fixed heading and an app download link.
                    // If no event is selected, only those two parts are shared.
                    String shareText = "*Nexora Seminar List*\n\n" + eventsText
                            + "\n\n*Download app from google play store , Nexora App :* https://play.google.com/store/apps/details?id=com.quavino.connectmodicare&hl=en";
                    ((SeminarListTabActivity) activity).showAdThenShare(shareText);

                }
            });


            holder.shareImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {


                        // This row's share uses the event captured at bind time and ignores
                        // whether it is selected. Fields are separated by blank lines, unlike the
                        // denser blocks of the multi-event share.
                        String shareText = "*Nexora Seminar List*\n\n" + "Category :" + event.getCategory() + "\n\n"
                                + "Date  :" + event.getEventDate() + "\n\nTime : " + event.getEventTime()
                                + "\n\nCity : " + event.getCityName() + "\n\nState : " + event.getStateName()
                                + "\n\nEvent : " + event.getEventPresenter() +
                                "\n\nContact No : " + event.getContactNo()
                                + "\n*Download app from google play store , Nexora App :* https://play.google.com/store/apps/details?id=com.quavino.connectmodicare&hl=en";

                        ((SeminarListTabActivity) activity).showAdThenShare(shareText);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


        } catch (Exception e) {
            // A bind error is written to the log file with its message and leaves the row partly
            // filled.
            AppUtils.writeLogToFile("Exception 175", e.getMessage(), activity);
        }
    }

    @Override
    public SeminarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.seminar_list_layout, parent, false);
        // Runs for each inflated row, so the shared field always refers to this activity's button.
        // The activity's layout must contain the sharebutton id.
        shareButton = activity.findViewById(R.id.sharebutton);
        return new SeminarViewHolder(view);
    }



    @Override
    public int getItemCount() {
        // Counts the filtered rows, so the select loop and the toggle listeners see only visible
        // events.
        return filteredItems.size();

    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders and their checkboxes are never reused
        // across positions.
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Empty text restores the full list, which is the items object itself. Any other
                // text builds a new list that keeps matches in their original order.
                String filterString = constraint.toString();
                List<EventListResponse.EventItem> filteredList = new ArrayList<>();

                if (filterString.isEmpty()) {
                    filteredList = items;
                } else {
                    for (EventListResponse.EventItem row : items) {
                        // A row matches when city, state, presenter, date, contact number or
                        // category contains the text, case ignored; "pune" matches an event in
                        // "Pune". A null field does not match.
                        if (Objects.toString(row.getCityName(), "").toLowerCase().contains(filterString.toLowerCase())
                                || Objects.toString(row.getStateName(), "").toLowerCase().contains(filterString.toLowerCase())
                                || Objects.toString(row.getEventPresenter(), "").toLowerCase().contains(filterString.toLowerCase())
                                || Objects.toString(row.getEventDate(), "").toLowerCase().contains(filterString.toLowerCase())
                                || Objects.toString(row.getContactNo(), "").toLowerCase().contains(filterString.toLowerCase())
                                || Objects.toString(row.getCategory(), "").toLowerCase().contains(filterString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replacing filteredItems changes which rows are drawn and which decide the share
                // button's visibility, but not which events the share button sends.
                filteredItems = (ArrayList<EventListResponse.EventItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds one event card's text views, share icon, background layout and checkbox, found once
     * when the row is inflated. A lookup error is written to the log file.
     */
    public class SeminarViewHolder extends RecyclerView.ViewHolder {
        private TextView address;
        private TextView contactNumber;
        private TextView category;
        private TextView organiser;
        private TextView city;
        private TextView state;
        private ImageView shareImage;
        private LinearLayout cardLayout;
        private CheckBox selectCheckBox;

        private TextView eventDate;
        private TextView eventTime;

        public SeminarViewHolder(View itemView) {
            super(itemView);
            try {
                category = itemView.findViewById(R.id.category);
                eventDate = itemView.findViewById(R.id.eventdate);
                eventTime = itemView.findViewById(R.id.eventtime);
                city = itemView.findViewById(R.id.city);
                state = itemView.findViewById(R.id.state);
                address = itemView.findViewById(R.id.address);
                organiser = itemView.findViewById(R.id.organiser);
                contactNumber = itemView.findViewById(R.id.number);
                shareImage = itemView.findViewById(R.id.share);
                cardLayout = itemView.findViewById(R.id.seminarCard);
                selectCheckBox = itemView.findViewById(R.id.checkboxInActive);

            } catch (Exception e) {
                AppUtils.writeLogToFile("SeminarListAdapter 142", e.getMessage(), activity);
            }
        }
    }


}
