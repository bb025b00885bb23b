/*
 * Connects the static superStores list to a vertical list with a search box. onCreateView inflates
 * the layout and calls initViews. initViews wires the adapter, chooses visibility once from the
 * list's state, and registers a watcher. After each edit, the watcher passes the trimmed text to
 * the adapter's filter. Nothing is loaded here, so StoreListActivity must fill superStores before
 * this view is built.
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
import com.quavino.connectmodicare.adapter.SuperStoreListAdapter;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Shows the stores in StoreListActivity.superStores as a searchable list. It uses the shared
 * fragment_store_list layout, so every id looked up below must exist there.
 */
public class SuperStoreListFragment extends Fragment  {
    private ProgressBar progressBar;
    private TextView noDataText;
    private RecyclerView recyclerView;
    private SuperStoreListAdapter adapter;
    private TextInputEditText searchInput;
    private TextInputLayout searchLayout;
    private MaterialCardView searchCard;
    /**
     * Most recent trimmed query. It is overwritten on each text change and used by nothing else in
     * this class.
     */
    private String searchQuery = "";

    /**
     * Everything runs inside one try. If any findViewById returns null, the exception is printed
     * and the steps after it, such as setting the hint or adding the watcher, do not run.
     */
    private void initViews(View view) {
        try {
            progressBar = view.findViewById(R.id.progressbar);
            noDataText = view.findViewById(R.id.nodatatxt);
            recyclerView = view.findViewById(R.id.recyclerView);
            searchCard = view.findViewById(R.id.searchCard);
            // A LinearLayoutManager lays rows out vertically by default, giving a plain scrolling
            // list.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The adapter is built even when superStores is null or empty. Only the visibility
            // switch below reacts to that case.
            adapter = new SuperStoreListAdapter(getActivity(), StoreListActivity.superStores);
            recyclerView.setAdapter(adapter);
            // Visibility is decided once, from the list as it is when the view is created. Later
            // changes to superStores do not toggle it again.
            if (StoreListActivity.superStores != null && StoreListActivity.superStores.size() > 0) {
                noDataText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                searchCard.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                searchCard.setVisibility(View.GONE);
            }
            // Tells the adapter to redraw from its list once, right after it is attached.
            adapter.notifyDataSetChanged();
            // The search views are fetched after the visibility switch. That switch touches only
            // the card, so these lookups do not depend on it.
            searchInput = view.findViewById(R.id.text);
            searchLayout = view.findViewById(R.id.textInputLayout);
            // The same hint text is set again whenever the field is cleared, so clearing the field
            // does not change what the label says.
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
                        // For example, "  abc " becomes "abc", while input of only spaces becomes
                        // "" and is treated as cleared.
                        searchQuery = searchInput.getText().toString().trim();
                        // Clearing the box restores the hint and the full list.
                        if (searchQuery == null || searchQuery.isEmpty()) {
                            adapter.getFilter().filter(searchQuery);
                            searchLayout.setHint("Search By City || DpName || Address || Number");
                        } else {
                            // A non-empty query goes to the adapter's filter unchanged, and the
                            // hint is left as it is.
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
        // The view is inflated without attaching it, because the fragment manager adds it to the
        // container.
        View view = inflater.inflate(R.layout.fragment_store_list, container, false);
        initViews(view);
        return view;
    }
}
