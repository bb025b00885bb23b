/*
 * Lists today's seminars from the static SeminarListTabActivity.todaySeminars, using the
 * fragment_store_list layout shared with the store screens. onCreateView inflates it and calls
 * initViews. initViews binds a SeminarListAdapter, sets the search hint, and shows either the list
 * with its search card or the no-data text. It then attaches a watcher that filters the adapter
 * with the trimmed text on each edit. Clearing the box also sets a shorter hint.
 */
package com.quavino.connectmodicare.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.activity.SeminarListTabActivity;
import com.quavino.connectmodicare.adapter.SeminarListAdapter;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class TodaySeminarListFragment extends Fragment  {

    private ProgressBar progressBar;
    private TextView noDataText;
    private RecyclerView recyclerView;
    private SeminarListAdapter adapter;
    private TextInputEditText searchInput;
    private TextInputLayout searchLayout;
    private MaterialCardView searchCard;
    /**
     * Last trimmed query. It starts empty.
     */
    private String searchQuery = "";

    /**
     * All setup runs in one try block. An exception is printed and skips the steps after it, while
     * the view is still returned.
     */
    private void initViews(View view) {
        try {
            progressBar = view.findViewById(R.id.progressbar);
            noDataText = view.findViewById(R.id.nodatatxt);
            recyclerView = view.findViewById(R.id.recyclerView);
            searchCard = view.findViewById(R.id.searchCard);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The adapter reads the activity's static todaySeminars list as it is when this view
            // is created.
            adapter = new SeminarListAdapter(getActivity(), SeminarListTabActivity.todaySeminars);
            recyclerView.setAdapter(adapter);
            // Looked up before the size check because the empty branch hides this layout.
            searchLayout = view.findViewById(R.id.textInputLayout);
            searchLayout.setHint("Search By City || State || Presenter || Category");
            // With a null or empty seminar list, the no-data text shows, and the list, search
            // layout and search card are hidden. The check happens once, when the view is built.
            if (SeminarListTabActivity.todaySeminars != null && SeminarListTabActivity.todaySeminars.size() > 0) {
                noDataText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                searchCard.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                searchCard.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            searchInput = view.findViewById(R.id.text);
            searchLayout.setHint("Search By City || State || Presenter || Category");
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // For example, "  Delhi " is filtered as "Delhi", while a box of only
                        // spaces becomes "" and goes to the empty branch.
                        searchQuery = searchInput.getText().toString().trim();
                        // An empty query restores the full list and sets the hint. That hint
                        // lacks the "Search By" prefix set at startup, so it replaces the original.
                        if (searchQuery == null || searchQuery.isEmpty()) {
                            adapter.getFilter().filter(searchQuery);
                            searchLayout.setHint("City || State || Presenter || Category");
                        } else {
                            // Each call cancels any queued filter request that has not started, so
                            // the latest text wins when typing is fast.
                            adapter.getFilter().filter(searchQuery);
                        }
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the store-list layout, so this screen depends on the same ids as the store
        // screens: progressbar, nodatatxt, recyclerView, searchCard, text and textInputLayout.
        View view = inflater.inflate(R.layout.fragment_store_list, container, false);
        initViews(view);
        return view;
    }
}
