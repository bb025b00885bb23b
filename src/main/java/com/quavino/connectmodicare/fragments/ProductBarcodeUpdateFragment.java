/*
 * Shows the pending barcode items from the static ProductBarcodeUpdateActivity.pendingItems and
 * lets the user search them. It inflates fragment_update_barcode, the layout shared with
 * ProductBarcodeListFragment. bindViews wires the adapter, decides once whether the list or the
 * no-data text is visible, and registers a watcher. Typed text is trimmed and filtered through the
 * adapter. Clearing the box swaps in a new adapter over the same pending list and changes the
 * hint.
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
import com.quavino.connectmodicare.activity.ProductBarcodeUpdateActivity;
import com.quavino.connectmodicare.adapter.UpdateBarcodeAdapter;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class ProductBarcodeUpdateFragment extends Fragment {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView noDataText;
    private UpdateBarcodeAdapter adapter;
    private TextInputEditText searchInput;
    private TextInputLayout searchLayout;
    private MaterialCardView searchCard;
    private String searchQuery = "";


    /**
     * Exceptions are caught for the whole setup. A failure partway, such as a null view from a
     * missing id, is printed, and onCreateView still returns the inflated root with only the
     * earlier steps done.
     */
    private void bindViews(View root) {
        try {
            progressBar = root.findViewById(R.id.progressbar);
            noDataText = root.findViewById(R.id.nodatatxt);
            recyclerView = root.findViewById(R.id.recyclerView);
            searchCard = root.findViewById(R.id.searchCard);

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
           // This adapter wraps the activity's pending list, not a copy made here, so rows reflect
           // that list as it stands when this view is created.
           adapter = new UpdateBarcodeAdapter(getActivity(), ProductBarcodeUpdateActivity.pendingItems);
            recyclerView.setAdapter(adapter);

            // Found before the visibility check because the empty case hides this layout.
            searchLayout = root.findViewById(R.id.textInputLayout);
            // Runs once per view creation. With a null or empty pending list, the no-data text
            // replaces the list, and the search layout and card are hidden.
            if(ProductBarcodeUpdateActivity.pendingItems !=null &&ProductBarcodeUpdateActivity.pendingItems.size()>0) {
                noDataText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                searchCard.setVisibility(View.VISIBLE);
            }
           else {

                noDataText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                searchCard.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            searchInput = root.findViewById(R.id.text);
            // This first hint does not mention Barcode. The version with "or Barcode" is only set
            // in the empty-query branch below.
            searchLayout.setHint("Search By Product Code Or ProductName");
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

                        // For example, "  AB12 " becomes "AB12" and goes to the filter, while "
                        // " becomes "" and leads to the rebuild.
                        searchQuery = searchInput.getText().toString().trim();
                        if (searchQuery != null && !searchQuery.isEmpty()) {
                            // Filtering runs on a background thread and publishes on the UI
                            // thread. A new call cancels earlier requests that have not started.
                            adapter.getFilter().filter(searchQuery);

                        } else {
                            // The hint is changed before the adapter is rebuilt, so it updates
                            // even if the rebuild throws.
                            searchLayout.setHint("Search By Product Code Or ProductName or Barcode");
                            // Rebuild the adapter so the full list shows again
                           adapter = new UpdateBarcodeAdapter(getActivity(), ProductBarcodeUpdateActivity.pendingItems);
                            // The field now points to the new adapter, so the watcher's next
                            // filter call reaches it.
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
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
        View root = inflater.inflate(R.layout.fragment_update_barcode, container, false);
        bindViews(root);
        return root;
    }
}
