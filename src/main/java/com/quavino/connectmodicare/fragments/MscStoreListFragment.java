/*
 * Shows the static StoreListActivity.mscStores list in a vertical, searchable list. onCreateView
 * inflates the shared fragment_store_list layout and passes it to bindViews. bindViews connects
 * the list to an adapter, chooses which views to show from the list's size, and attaches a watcher
 * whose text drives the adapter's filter. The list belongs to StoreListActivity, so it has to be
 * filled before this fragment's view is created.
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
import com.quavino.connectmodicare.activity.StoreListActivity;
import com.quavino.connectmodicare.adapter.MscStoreListAdapter;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class MscStoreListFragment extends Fragment {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView noDataText;
    private MscStoreListAdapter adapter;
    private TextInputEditText searchInput;
    private TextInputLayout searchLayout;
    private MaterialCardView searchCard;
    /**
     * Holds the last trimmed search text. The adapter's filter is first called from
     * afterTextChanged, so nothing is filtered until the field's text changes.
     */
    private String searchQuery = "";


    /**
     * All steps share one try block. If a lookup returns null, every later step, including
     * attaching the search watcher, is skipped, and the failure is only printed.
     */
    private void bindViews(View root) {
        try {
            progressBar = root.findViewById(R.id.progressbar);
            noDataText = root.findViewById(R.id.nodatatxt);
            recyclerView = root.findViewById(R.id.recyclerView);
            searchCard = root.findViewById(R.id.searchCard);

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The adapter is given the static list as it stands at this moment. A null or empty
            // list still produces an adapter.
            adapter = new MscStoreListAdapter(getActivity(), StoreListActivity.mscStores);
            recyclerView.setAdapter(adapter);

            // A null list and a list of size 0 are handled the same way. The no-data text shows,
            // and the list and search card are hidden, so there is no field to type into.
            if (StoreListActivity.mscStores != null && StoreListActivity.mscStores.size() > 0) {
                noDataText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                searchCard.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                searchCard.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            searchInput = root.findViewById(R.id.text);
            searchLayout = root.findViewById(R.id.textInputLayout);
            searchLayout.setHint("Search By City || DpName || Address || Number");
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

                        // The text is trimmed, so "  abc " filters on "abc", and input made only
                        // of spaces becomes "" and takes the empty branch.
                        searchQuery = searchInput.getText().toString().trim();
                        if (searchQuery != null && !searchQuery.isEmpty()) {
                            adapter.getFilter().filter(searchQuery);
                        } else {
                            // An empty query restores the full list, and the hint is set again to
                            // the one set at start.
                            adapter.getFilter().filter(searchQuery);
                            searchLayout.setHint("Search By City || DpName || Address || Number");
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
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_store_list, container, false);
        bindViews(root);
        return root;
    }
}
