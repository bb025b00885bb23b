/*
 * Shows the TFS stores from the static StoreListActivity.tfsStores in a RecyclerView with a search
 * field. onCreateView inflates fragment_store_list, and initViews finds the views, attaches a
 * TfsStoreListAdapter, and chooses once between the list and the no-data text. initViews then
 * registers a text watcher that sends the trimmed text to the adapter's filter on every edit. An
 * empty query also resets the hint.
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
import com.quavino.connectmodicare.adapter.TfsStoreListAdapter;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Same screen as the mscStores list, but backed by StoreListActivity.tfsStores and
 * TfsStoreListAdapter. It shares the fragment_store_list layout and its ids.
 */
public class TfsStoreListFragment extends Fragment  {
    private ProgressBar progressBar;
    private TextView noDataText;
    private RecyclerView recyclerView;
    private TfsStoreListAdapter adapter;
    private TextInputEditText searchInput;
    private TextInputLayout searchLayout;
    private MaterialCardView searchCard;
    /**
     * Holds the trimmed search text from the latest edit. It starts empty.
     */
    private String searchQuery = "";

    /**
     * Must be called with the inflated view. Any exception is printed and ends setup early, but
     * onCreateView still returns the view.
     */
    private void initViews(View view) {
        try {
            progressBar = view.findViewById(R.id.progressbar);
            noDataText = view.findViewById(R.id.nodatatxt);
            recyclerView = view.findViewById(R.id.recyclerView);
            searchCard = view.findViewById(R.id.searchCard);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The adapter wraps the activity-owned tfsStores list and does not receive its own
            // copy here.
            adapter = new TfsStoreListAdapter(getActivity(), StoreListActivity.tfsStores);
            recyclerView.setAdapter(adapter);
            // A null or empty tfsStores list shows the no-data text and hides the list and the
            // search card. This is decided only when the view is created.
            if (StoreListActivity.tfsStores != null && StoreListActivity.tfsStores.size() > 0) {
                noDataText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                searchCard.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                searchCard.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            // The search layout is never hidden on this screen. Only its card is, in the empty
            // case above.
            searchInput = view.findViewById(R.id.text);
            searchLayout = view.findViewById(R.id.textInputLayout);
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
                        // Reads from the field rather than s. Trimming sends "  Goa " as "Goa",
                        // and turns a box of only spaces into "".
                        searchQuery = searchInput.getText().toString().trim();
                        // Empty text resets the hint and restores the full list.
                        if (searchQuery == null || searchQuery.isEmpty()) {
                            adapter.getFilter().filter(searchQuery);
                            searchLayout.setHint("Search By City || DpName || Address || Number");
                        } else {
                            // The filter runs off the UI thread and posts its results back, and
                            // each call drops requests that are still waiting.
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
        View view = inflater.inflate(R.layout.fragment_store_list, container, false);
        initViews(view);
        return view;
    }
}
