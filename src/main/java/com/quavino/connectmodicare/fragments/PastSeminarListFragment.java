/*
 * Shows the static SeminarListTabActivity.pastSeminars list in a searchable vertical list. It
 * follows the same flow as the other list fragments: onCreateView inflates fragment_store_list,
 * and bindViews attaches the adapter, sets visibility once from the list's size, and feeds trimmed
 * search text to the adapter's filter. Unlike the store screens, the search hint changes text once
 * the field is cleared, so the starting hint is only seen until then.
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

public class PastSeminarListFragment extends Fragment {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView noDataText;
    private SeminarListAdapter adapter;
    private TextInputEditText searchInput;
    private TextInputLayout searchLayout;
    private MaterialCardView searchCard;
    /**
     * Last trimmed query. It starts empty and is only written by the watcher.
     */
    private String searchQuery = "";


    /**
     * One try block covers the whole setup. Any exception, such as a missing view id, ends setup
     * at that point, and the rest, including the watcher, is not attached.
     */
    private void bindViews(View root) {
        try {
            progressBar = root.findViewById(R.id.progressbar);
            noDataText = root.findViewById(R.id.nodatatxt);
            recyclerView = root.findViewById(R.id.recyclerView);
            searchCard = root.findViewById(R.id.searchCard);

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The past-seminar list is read directly from the activity's static field, with no
            // copy made here, at the time the view is created.
            adapter = new SeminarListAdapter(getActivity(), SeminarListTabActivity.pastSeminars);
            recyclerView.setAdapter(adapter);
            // The search layout is looked up before the visibility check because the empty branch
            // hides it. If it were still null there, the call would throw and the watcher would
            // never be attached.
            searchLayout = root.findViewById(R.id.textInputLayout);
            searchLayout.setHint("Search By City || State || Presenter || Category");

            // A null list counts as empty. The check runs once, so later changes to pastSeminars
            // do not bring back the list or the search field.
            if (SeminarListTabActivity.pastSeminars != null && SeminarListTabActivity.pastSeminars.size() > 0) {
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
            // The field is found after the visibility switch. When the list is empty it still
            // exists, hidden inside the gone layout and card.
            searchInput = root.findViewById(R.id.text);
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

                        // Trimming turns "  abc " into "abc" and turns whitespace-only input into
                        // "", which takes the empty branch.
                        searchQuery = searchInput.getText().toString().trim();
                        if (searchQuery != null && !searchQuery.isEmpty()) {
                            adapter.getFilter().filter(searchQuery);
                        } else {
                            // Clearing the field restores the full list and swaps in a shorter
                            // hint that lacks the "Search By" prefix used at start.
                            adapter.getFilter().filter(searchQuery);
                            searchLayout.setHint("City || State || Presenter || Category");

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the store-list layout, so the ids looked up in bindViews must exist there.
        View root = inflater.inflate(R.layout.fragment_store_list, container, false);
        bindViews(root);
        return root;
    }
}
