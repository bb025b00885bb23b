/*
 * Shows the static SeminarListTabActivity.upcomingSeminars list in a vertical list with a search
 * field. onCreateView inflates fragment_store_list and calls initViews. initViews attaches the
 * adapter, chooses visibility once from the list's state, sets the hint, and registers a watcher
 * that feeds trimmed text to the adapter's filter. Both seminar tabs build a SeminarListAdapter,
 * so the upcoming list and the past list are kept apart only by the static field each one reads.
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

public class UpcomingSeminarListFragment extends Fragment  {

    private ProgressBar progressBar;
    private TextView noDataText;
    private RecyclerView recyclerView;
    private SeminarListAdapter adapter;
    private TextInputEditText searchInput;
    private TextInputLayout searchLayout;
    private MaterialCardView searchCard;
    /**
     * Latest trimmed search text. It starts empty, so no filter runs before the first edit.
     */
    private String searchQuery = "";

    /**
     * A single try covers every step. A null view makes the remaining steps stop, and the failure
     * is only printed.
     */
    private void initViews(View view) {
        try {
            progressBar = view.findViewById(R.id.progressbar);
            noDataText = view.findViewById(R.id.nodatatxt);
            recyclerView = view.findViewById(R.id.recyclerView);
            searchCard = view.findViewById(R.id.searchCard);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The adapter is bound to the upcoming list as it is at view creation. A null or empty
            // list still yields an adapter.
            adapter = new SeminarListAdapter(getActivity(), SeminarListTabActivity.upcomingSeminars);
            recyclerView.setAdapter(adapter);
            // The search layout is looked up before the check because the empty branch hides it. A
            // null reference there would throw and skip the watcher.
            searchLayout = view.findViewById(R.id.textInputLayout);
            // Both null and size 0 count as empty. In that case the message shows and the list,
            // search layout and card are all hidden.
            if (SeminarListTabActivity.upcomingSeminars != null && SeminarListTabActivity.upcomingSeminars.size() > 0) {
                noDataText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                searchCard.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                searchCard.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            searchInput = view.findViewById(R.id.text);
            // The hint is set after the visibility branch, so a hidden layout still gets it. The
            // field's text can only change while the layout is visible.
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
                        // Trimming maps "  abc " to "abc" and maps whitespace-only input to "",
                        // which then takes the empty branch.
                        searchQuery = searchInput.getText().toString().trim();
                        // Empty text swaps in the shorter hint without "Search By" and restores
                        // the full list.
                        if (searchQuery == null || searchQuery.isEmpty()) {
                            adapter.getFilter().filter(searchQuery);
                            searchLayout.setHint("City || State || Presenter || Category");
                        } else {
                            // Non-empty text is passed to the shared adapter's filter, and the
                            // hint is left unchanged.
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
        // Reuses the store-list layout, so every id looked up in initViews has to be defined in
        // it.
        View view = inflater.inflate(R.layout.fragment_store_list, container, false);
        initViews(view);
        return view;
    }
}
