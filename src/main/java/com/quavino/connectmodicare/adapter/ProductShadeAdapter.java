/*
 * Shows the shades of one product as tappable swatches, each with its code and an add-to-cart
 * button. Tapping a swatch sets its selected flag to "1", sets the other shades to "0", asks
 * ProductShadeActivity to show that shade's image, and rebinds every row. The add button opens a
 * quantity dialog whose OK button either updates an existing cart row or inserts a new one. After
 * an insert it raises the stored cart count and tells cartCountListener. The quantity string, the
 * current dialog and the cart database helper are shared by every row, and the filter replaces
 * filteredShades with a subset of shades.
 */
package com.quavino.connectmodicare.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.activity.ProductShadeActivity;
import com.quavino.connectmodicare.callback.ResultCallback;
import com.quavino.connectmodicare.cart.CartDatabaseHelper;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.ProductShadeResponse.ShadeProduct;
import com.quavino.connectmodicare.model.SimpleItem;
import com.quavino.connectmodicare.preferences.AppPreferences;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;

public class ProductShadeAdapter extends RecyclerView.Adapter<ProductShadeAdapter.ShadeViewHolder> implements Filterable
{
    private Activity activity;
    /**
     * Full shade list; selection flags are set on these objects, and the filter searches them.
     */
    private List<ShadeProduct> shades = new ArrayList<>();
    /**
     * Rows on screen; this starts as the same list as shades, so flag changes show in both until a
     * filter replaces it.
     */
    private List<ShadeProduct> filteredShades = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Holds the most recently created dialog, which the Cancel handler dismisses through this
     * field.
     */
    private AlertDialog alertDialog;
    /**
     * Shared by all dialogs of this adapter. The text watcher writes it, the OK handler reads it,
     * and it is reset to "" when a dialog opens and after a successful add.
     */
    private String quantity = "";

    /**
     * One cart database helper per adapter, used for both the in-cart checks and the writes.
     */
    private CartDatabaseHelper cartDatabase;

    /**
     * Optional; while it is null, no one is told that the cart count changed.
     */
    private ResultCallback cartCountListener;


    /**
     * A listener set here is called only for adds made after it is set.
     */
    public void setCartCountListener(ResultCallback listener) {
        this.cartCountListener = listener;
    }

    public ProductShadeAdapter(Activity activity, List<ShadeProduct> shades) {
        this.activity = activity;
        this.shades = shades;
        // Both lists start as the caller's list, so the full set of shades shows first.
        this.filteredShades = shades;
        cartDatabase = new CartDatabaseHelper(activity);
        inflater    = LayoutInflater.from(activity);
    }

    public class ShadeViewHolder extends RecyclerView.ViewHolder {

        private ImageView dotImage,addButton;
        private TextView pCode;
        private LinearLayout shadeImageLayout;

        public ShadeViewHolder(View itemView)
        {
            super(itemView);

            // If a lookup throws, the message is written to the log file and the remaining view
            // fields stay null.
            try {
                dotImage = itemView.findViewById(R.id.dotimage);
                addButton = itemView.findViewById(R.id.add);
                pCode = itemView.findViewById(R.id.pCode);
                shadeImageLayout = itemView.findViewById(R.id.llShadeImage);

            } catch (Exception e)
            {
                AppUtils.writeLogToFile("LiteratureListAdapter 124",e.getMessage(),activity);
            }
        }
    }


    @Override
    public ShadeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.product_shade_layout, parent, false);
        return new ShadeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return filteredShades.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is reused only for the same position.
        return position;
    }


    /**
     * Logs the selected flag of every shade in the full list with its index, e.g. "checkSelected
     * 0" followed by "1" or "0".
     */
    private void logSelection()
    {
        for(int x=0;x<shades.size();x++)
        {
            AppUtils.logMessage("checkSelected "+x,shades.get(x).getSelectedShade());
        }
    }


    @Override
    public void onBindViewHolder(final ShadeViewHolder holder, final int position)
    {
        try {
            // The position indexes filteredShades, so the listeners below act on the shade shown
            // in this row.
            final ShadeProduct item = filteredShades.get(position);

            com.bumptech.glide.DrawableRequestBuilder requestBuilder = com.bumptech.glide.Glide
                    .with(activity)
                    .load(item.getShadeImage())
                    .crossFade();
            requestBuilder.placeholder(R.drawable.no_img_available);
            requestBuilder.error(R.drawable.no_img_available);
            requestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);

            requestBuilder.into(holder.dotImage);



            // A missing or empty code hides the code label.
            if(item.getPcode()!=null && !item.getPcode().equalsIgnoreCase("")){
                holder.pCode.setText(item.getPcode());
            }
            else {
                holder.pCode.setVisibility(View.GONE);
            }

            // Only a flag equal to "1" gets the rounded-border background; any other value gets
            // plain white.
            if(item.getSelectedShade()!=null && !item.getSelectedShade().equalsIgnoreCase("") && item.getSelectedShade().equalsIgnoreCase("1")) {
                holder.shadeImageLayout.setBackground(activity.getResources().getDrawable(R.drawable.round_corner_textbox_bg));
            }
            else {
                holder.shadeImageLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
            }

            holder.shadeImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        // Mark the tapped shade as selected and clear the selection of all other shades
                        if(item.getSelectedShade() == null || item.getSelectedShade().equalsIgnoreCase("") || !item.getSelectedShade().equalsIgnoreCase("1"))
                        {
                            item.setSelectedShade("1");
                            for (int x = 0;x<shades.size();x++) {
                                // Shades are compared by code ignoring case, e.g. tapping code
                                // "S2" sets "S2" to "1" and every other code to "0". Shades that
                                // share the tapped code keep their flag.
                                if(!shades.get(x).getPcode().equalsIgnoreCase(item.getPcode())) {
                                    shades.get(x).setSelectedShade("0");
                                }
                            }
                        }
                        else
                        {
                            // Tapping an already selected shade does not deselect it; only the
                            // other shades are cleared again.
                            for (int x = 0;x<shades.size();x++) {
                                if(!shades.get(x).getPcode().equalsIgnoreCase(item.getPcode())) {
                                    shades.get(x).setSelectedShade("0");
                                }
                            }
                        }

                        logSelection();
                        ((ProductShadeActivity)activity).loadImage(item.getProductImage(),item.getPcode()+"-"+item.getProductName());
                        // Every row is rebound so all backgrounds match the new flags, not just
                        // the tapped row.
                        notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        // The dialog content is inflated with no parent because AlertDialog
                        // supplies the container through setView.
                        View promptView = LayoutInflater.from(activity).inflate(R.layout.alert_edittext_layout, null);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                        alertDialogBuilder.setView(promptView);
                        final TextInputEditText input = promptView.findViewById(R.id.editText);
                        final TextView productNameText = promptView.findViewById(R.id.pname);
                        final TextView alreadyAddedText = promptView.findViewById(R.id.alreadyAdded);
                        // A numeric input type brings up the number keyboard.
                        input.setInputType(InputType.TYPE_CLASS_NUMBER);

                        // If the product is already in the cart, the field is prefilled with its
                        // stored quantity and a note is shown; otherwise the field starts at "1".
                        if(cartDatabase.isProductInCart(item.getProductId())) {
                            input.setText(cartDatabase.getProductQuantity(item.getProductId()));
                            productNameText.setText(item.getPcode() + " - " + item.getProductName());
                            alreadyAddedText.setVisibility(View.VISIBLE);
                        }
                        else {
                            input.setText("1");
                            productNameText.setText(item.getPcode() + " - " + item.getProductName());
                            alreadyAddedText.setVisibility(View.GONE);
                        }
                        // Each dialog starts without a typed quantity
                        quantity = "";
                        input.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                try {
                                    // Each edit copies the text into quantity. Clearing the field
                                    // writes "1" back, which fires this watcher again and stores
                                    // "1".
                                    quantity = input.getText().toString();
                                    if (quantity == null || quantity.equalsIgnoreCase("") || quantity.isEmpty()) {
                                        input.setText("1");
                                    }
                                } catch (NumberFormatException e) {
                                    AppUtils.writeLogToFile("SalesReturnAdapter 93 :", e.getMessage(),activity);
                                }
                            }
                        });
                        // With cancelable off and no touch-outside cancel (set below), only the OK
                        // and Cancel buttons close the dialog.
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {

                                                // If the field was never edited, quantity is still
                                                // "" and becomes "1", matching the prefilled value
                                                // for a new item.
                                                if(quantity == null || quantity.equalsIgnoreCase(""))
                                                {
                                                    quantity = "1";
                                                }

                                                if (cartDatabase.isProductInCart(item.getProductId()))
                                                {
                                                    // The update path reads the field's text directly;
                                                    // only the insert path below uses the quantity
                                                    // field.
                                                    cartDatabase.updateProductQty(item.getProductId(), input.getText().toString());
                                                    AppUtils.showToast(activity,"Quantity Updated");

                                                } else {
                                                    // The new cart row combines the shade's fields with
                                                    // the chosen quantity.
                                                    SimpleItem simpleItem = new SimpleItem(item.getProductId(), item.getProductName(), item.getPcode(), item.getMrp(), "", item.getDp(), item.getBv(), item.getPv(), item.getProductUnit(),
                                                            item.getProductShortDesc(), item.getProductLongDesc(), quantity, item.getProductImage(),item.getProductNameEng());
                                                    if (cartDatabase.addProduct(simpleItem)) {
                                                        // Resetting quantity after a successful insert keeps
                                                        // the next dialog from reusing this value.
                                                        quantity = "";
                                                        // The new count is getCartCount's value plus one,
                                                        // e.g. "4" is stored as "5". parseInt throws
                                                        // NumberFormatException on a non-numeric value.
                                                        int cartCount = Integer.parseInt(((BaseActivity) activity).getCartCount());
                                                        AppPreferences.setCartCount(activity, String.valueOf(cartCount + 1));
                                                        if (cartCountListener != null) {
                                                            // The listener is called only after a successful add
                                                            // and receives the string from getCartCount.
                                                            cartCountListener.onResult(((BaseActivity) activity).getCartCount());
                                                        }
                                                        ((BaseActivity) activity).hideKeyboard(activity);
                                                        AppUtils.showToast(activity, "Product Added");
                                                    } else {
                                                        // A failed insert leaves both the cart count and
                                                        // quantity unchanged and only shows a toast.
                                                        AppUtils.showToast(activity, "Please try again after sometime.");
                                                    }
                                                }
                                                // The keyboard is hidden after OK whether the
                                                // product was updated, added or not added.
                                                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                                            }
                                        });

                        alertDialogBuilder
                                .setNegativeButton("Cancel",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                try
                                                {
                                                    // Dismisses through the field, which refers to the
                                                    // latest dialog created by any row.
                                                    alertDialog.dismiss();
                                                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                    // toggleSoftInput flips the keyboard's current state
                                                    // rather than forcing it shut.
                                                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                                }catch (IllegalStateException e){
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                        // The dialog is stored before it is shown so the Cancel handler can reach
                        // it.
                        alertDialog = alertDialogBuilder.create();
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                        // Focus goes to the quantity field before the keyboard is forced open, so
                        // the typing lands there.
                        input.requestFocus();
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }catch (IllegalStateException e){
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence)
            {
                // Matches the query against each shade's MRP text ignoring case, e.g. "25" matches
                // an MRP "250". An empty query restores the full list. Unlike publishResults, this
                // assigns filteredShades from the filter's worker thread.
                String charString = charSequence.toString();
                if (charString.isEmpty()) {
                    filteredShades = shades;
                } else {
                    List<ShadeProduct> filteredList = new ArrayList<>();
                    for (ShadeProduct data : shades)
                    {
                        if (data.getMrp().toLowerCase().contains(charString.toLowerCase()))
                        {
                            filteredList.add(data);
                        }
                    }
                    filteredShades = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredShades;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults)
            {
                // Runs on the main thread, setting the displayed list again and rebinding every
                // row.
                filteredShades = (ArrayList<ShadeProduct>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
