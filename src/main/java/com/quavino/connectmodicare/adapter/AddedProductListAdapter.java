/*
 * Lists the products of a prepared order in a RecyclerView. Each row shows the product code and
 * description, its per-unit MRP, DP, BV, PV and unit, its quantity, line totals, and an image
 * loaded with Glide. The delete icon asks for confirmation, then removes the product from the cart
 * database and the list and lowers the stored cart count. The save button opens a quantity dialog
 * whose Save writes the new quantity to the database and the item, then rebinds the rows. The
 * adapter's quantity field is shared by the row watchers, the dialog and its Save button, and the
 * host activity is cast to both BaseActivity and AddedProductListActivity.
 */
package com.quavino.connectmodicare.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.activity.AddedProductListActivity;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.cart.CartDatabaseHelper;
import com.quavino.connectmodicare.dialog.AlertDialog2;
import com.quavino.connectmodicare.dialog.BaseAlertDialog;
import com.quavino.connectmodicare.model.SimpleItem;
import com.quavino.connectmodicare.preferences.AppPreferences;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class AddedProductListAdapter extends RecyclerView.Adapter<AddedProductListAdapter.ProductViewHolder> {
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's list object, so a row removed
     * here is also gone from the caller's list.
     */
    private ArrayList<SimpleItem> items = new ArrayList<>();
    Activity activity;
    com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog;
    /**
     * Formats with at most two fraction digits and a dot separator whatever the device locale, so
     * Double.valueOf can parse the output again; e.g. 2.468 becomes "2.47" and 4.50 becomes "4.5".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
    /**
     * Last quantity text seen. It is written on bind, by the row watchers, when the quantity
     * dialog opens and by that dialog's watcher, and it is read by the dialog's Save button.
     */
    String quantity = "";
    /**
     * Holds the quantity dialog currently open, so CancelClickListener can dismiss it.
     */
    AlertDialog alertDialog;
    private AlertDialog2 dialogHelper;
    /**
     * Cart store used both to delete a row and to update its quantity.
     */
    CartDatabaseHelper database;

    /**
     * The inflater and the cart database are both built from the given activity, which is kept for
     * the casts and dialogs below.
     */
    public AddedProductListAdapter(Activity activity, ArrayList<SimpleItem> items) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
        database = new CartDatabaseHelper(this.activity);
    }

    /**
     * Because the view type is the position, every row is its own type, so a holder created for
     * one position is only reused for a row at that same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Every row uses the same added_products layout, whatever the view type.
     */
    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.added_products, parent, false);

        return new ProductViewHolder(view);
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        private ImageView productImage, infoIcon, deleteIcon;
        TextView quantityEdit;
        private TextView productName, mrp, dp, bv, pv, unit, addButton, saveButton, totalAmount;
        private LinearLayout updateLayout;
        private MaterialCardView cardView;

        /**
         * Looks up all row views once; any exception is written to the log file rather than
         * thrown, and fields not yet set stay null.
         */
        public ProductViewHolder(View v) {
            super(v);
            try {
                productName = v.findViewById(R.id.productname);
                mrp = v.findViewById(R.id.mrp);
                productImage = v.findViewById(R.id.img);
                dp = v.findViewById(R.id.productdp);
                bv = v.findViewById(R.id.productbv);
                pv = v.findViewById(R.id.productpv);
                unit = v.findViewById(R.id.productunit);
                saveButton = v.findViewById(R.id.Save);
                addButton = v.findViewById(R.id.add);
                quantityEdit = v.findViewById(R.id.qty);
                totalAmount = v.findViewById(R.id.totalAmount);
                infoIcon = v.findViewById(R.id.info);
                deleteIcon = v.findViewById(R.id.Delete);
                cardView = v.findViewById(R.id.mainCard);
                updateLayout = v.findViewById(R.id.UpdateLayout);
            } catch (Exception e) {
                AppUtils.writeLogToFile("AddedProductListAdapter 142", e.getMessage(), activity);
            }
        }
    }

    /**
     * Fills one row from its SimpleItem and wires the image, quantity, save and delete controls;
     * any exception here only prints a stack trace, leaving the row partly filled.
     */
    @Override
    public void onBindViewHolder(final ProductViewHolder holder, int position) {
        try {
            final SimpleItem item = items.get(position);
            // Rows in this list never show the add or info controls, only the update layout with
            // save and delete.
            holder.addButton.setVisibility(View.GONE);
            holder.infoIcon.setVisibility(View.GONE);
            holder.updateLayout.setVisibility(View.VISIBLE);
            // The cursor stays hidden until the watcher below sees the text change.
            holder.quantityEdit.setCursorVisible(false);
            // A null or non-numeric count throws here, before any text is set, and the outer catch
            // handles it.
            int cnt = Integer.parseInt(items.get(position).getCount());

            // In this list the SimpleItem fields carry other data: imagePath is MRP, url is DP,
            // category is BV, type is PV, id is the unit and subtitle is the image address.
            double price = Double.valueOf(item.getImagePath()) * cnt;
            // Each per-unit value is multiplied by the quantity. PV, DP and BV are rounded through
            // decimalFormat but the price is not; e.g. PV 1.234 with count 2 gives 2.468, shown as
            // 2.47.
            double pvVal = Double.valueOf(item.getType()) * cnt;
            double pvv = Double.valueOf(decimalFormat.format(pvVal));
            double dpVal = Double.valueOf(item.getUrl()) * cnt;
            double dpp = Double.valueOf(decimalFormat.format(dpVal));

            double bvVal = Double.valueOf(item.getCategory()) * cnt;
            double bvv = Double.valueOf(decimalFormat.format(bvVal));

            // The code is shown in bold before the description; the second setText replaces the
            // plain text set just before it.
            if (item.getDescription() != null && !item.getDescription().equalsIgnoreCase("")) {
                holder.productName.setText(item.getCode() + " - " + item.getDescription());
                holder.productName.setText(Html.fromHtml("<b>" + item.getCode() + "</b>  : " + item.getDescription()));

            } else {
                holder.productName.setText("");
            }
            // These labels show the per-unit values, not the multiplied ones; a null or empty
            // value hides its view.
            if (item.getImagePath() != null && !item.getImagePath().equalsIgnoreCase("")) {
                holder.mrp.setText(Html.fromHtml("<b>MRP :</b>   " + item.getImagePath()));
            } else {
                holder.mrp.setText("");
                holder.mrp.setVisibility(View.GONE);
            }
            if (item.getUrl() != null && !item.getUrl().equalsIgnoreCase("")) {
                holder.dp.setText(Html.fromHtml("<b>DP :</b>   " + item.getUrl()));
            } else {
                holder.dp.setText("");
                holder.dp.setVisibility(View.GONE);
            }
            if (item.getCategory() != null && !item.getCategory().equalsIgnoreCase("")) {
                holder.bv.setText(Html.fromHtml("<b>BV :</b>   " + item.getCategory()));
            } else {
                holder.bv.setText("");
                holder.bv.setVisibility(View.GONE);
            }
            if (item.getType() != null && !item.getType().equalsIgnoreCase("")) {
                holder.pv.setText(Html.fromHtml("<b>PV :</b>   " + item.getType()));
            } else {
                holder.pv.setText("");
                holder.pv.setVisibility(View.GONE);
            }
            if (item.getId() != null && !item.getId().equalsIgnoreCase("")) {
                holder.unit.setText(Html.fromHtml("<b>UNIT :</b>   " + item.getId()));
            } else {
                holder.unit.setText("");
                holder.unit.setVisibility(View.GONE);
            }
            // A row with no count hides its quantity field.
            if (item.getCount() != null && !item.getCount().equalsIgnoreCase("")) {
                holder.quantityEdit.setText(item.getCount());
                holder.quantityEdit.setVisibility(View.VISIBLE);
            } else {
                holder.quantityEdit.setText("");
                holder.quantityEdit.setVisibility(View.GONE);
            }
            holder.totalAmount.setVisibility(View.VISIBLE);
            // The price is printed with String.valueOf, so 150 with count 2 shows "300.0", while
            // the rounded values drop trailing zeros.
            holder.totalAmount.setText(Html.fromHtml("<b>Total Amt. :</b>   " + String.valueOf(price) + " || <b> DP : </b> " + String.valueOf(dpp) + " || <b> BV : </b> " + String.valueOf(bvv) + " || <b> PV : </b> " + String.valueOf(pvv)));

            // Loads the image address with a crossfade and uses no_img_available both while
            // loading and on error. DiskCacheStrategy.ALL keeps both the source and the resized
            // image on disk.
            com.bumptech.glide.DrawableRequestBuilder builder = com.bumptech.glide.Glide.with(activity).load(item.getSubtitle()).crossFade();
            builder.placeholder(R.drawable.no_img_available);
            builder.error(R.drawable.no_img_available);
            builder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            builder.into(holder.productImage);
            // Passes the same image address to the host's showImageDialog; an exception there only
            // prints a stack trace.
            holder.productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ((BaseActivity) activity).showImageDialog(activity, item.getSubtitle());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Set to this row's count on every bind, so after a full rebind it holds the count of
            // the last row bound.
            quantity = item.getCount();
            // Shows the cursor once the quantity text starts to change.
            holder.quantityEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    holder.quantityEdit.setCursorVisible(true);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    holder.quantityEdit.setCursorVisible(true);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // If the text becomes empty, the stored count is put back. That setText runs
                    // this watcher again, and it then sees non-empty text and stops.
                    try {
                        holder.quantityEdit.setCursorVisible(true);
                        quantity = holder.quantityEdit.getText().toString();
                        if (quantity == null || quantity.equalsIgnoreCase("") || quantity.isEmpty()) {
                            holder.quantityEdit.setText(item.getCount());
                            quantity = item.getCount();
                        }

                    } catch (NumberFormatException e) {
                        AppUtils.writeLogToFile("AddedProductListAdapter 177 :", e.getMessage(), activity);
                    }
                }
            });
            // The dialog is tied to this row's item and holder, so Save updates the right item and
            // clears focus on this row's field.
            holder.saveButton.setOnClickListener(new QuantityEditClickListener(this, item, holder));
            // Asks for confirmation before removing the product from the order.
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(activity);
                        builder.setTitle("Message");
                        builder.setMessage("Are you sure want to Remove this from Prepared Order?");
                        builder.setCancelable(false);

                        // Here the negative button removes the product and the positive button
                        // only closes the dialog.
                        builder.setNegativeButton("Remove",

                                R.drawable.ic_delete,
                                new BaseAlertDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // Deletes by product code and count. On success the
                                            // row at the position captured at bind time is
                                            // removed, and the host refreshes its cart view and
                                            // menu; on failure a retry toast is shown.
                                            if (database.deleteProduct(item.getCode(), item.getCount())) {
                                                notifyDataSetChanged();
                                                items.remove(position);
                                                ((AddedProductListActivity) activity).refreshCartView();
                                                ((AddedProductListActivity) activity).updateMenuItems();


                                                // The stored cart count is rewritten as
                                                // getCartCount() minus one, e.g. "5" becomes "4". A
                                                // non-numeric value throws and is logged by the
                                                // catch below.
                                                int finalCount = Integer.parseInt(((BaseActivity) activity).getCartCount());
                                                AppPreferences.setCartCount(activity, String.valueOf(finalCount - 1));

                                            } else {
                                                AppUtils.showToast(activity, "Please try again after sometime.");
                                            }
                                            // Both dialogs are dismissed after either branch; an
                                            // exception anywhere in this handler is written to the
                                            // log file.
                                            dialog.dismiss();
                                            bottomSheetDialog.dismiss();
                                        } catch (Exception e) {
                                            AppUtils.writeLogToFile("CartListAdapter 115 :", e.getMessage(), activity);
                                        }

                                    }
                                });
                        builder.setPositiveButton("Cancel",
                                R.drawable.ic_close,
                                new BaseAlertDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            AppUtils.writeLogToFile("CartListAdapter 126 :", e.getMessage(), activity);
                                        }
                                    }
                                });

                        // The built dialog is kept in dialogHelper and shown straight away.
                        dialogHelper = builder.create();
                        dialogHelper.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The count follows the shared list, so it drops by one after each successful delete.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    // Opens a dialog for editing the quantity of a product in the order.
    class QuantityEditClickListener implements View.OnClickListener {
        /**
         * The adapter reference gives the nested listeners access to its activity, database,
         * quantity and alertDialog fields.
         */
        final AddedProductListAdapter adapter;
        final SimpleItem item;
        final ProductViewHolder holder;

        QuantityEditClickListener(AddedProductListAdapter adapter, SimpleItem item, ProductViewHolder holder) {
            this.adapter = adapter;
            this.item = item;
            this.holder = holder;
        }

        /**
         * Builds the quantity dialog from alert_edittext_layout and pre-fills it with the product
         * description and current count. It then shows the dialog and opens the keyboard on its
         * field; only IllegalStateException is caught.
         */
        @Override
        public void onClick(View view) {
            try {
                View dialogView = LayoutInflater.from(adapter.activity).inflate(R.layout.alert_edittext_layout, null);
                AlertDialog.Builder alertadd = new AlertDialog.Builder(adapter.activity);
                alertadd.setView(dialogView);
                final TextInputEditText text = dialogView.findViewById(R.id.editText);
                final TextView productName = dialogView.findViewById(R.id.pname);
                TextView alreadyAdded = dialogView.findViewById(R.id.alreadyAdded);
                alreadyAdded.setVisibility(View.GONE);
                productName.setText(item.getDescription());
                // Limits input to whole digits, with no sign or decimal point.
                text.setInputType(InputType.TYPE_CLASS_NUMBER);
                text.setText(item.getCount());
                // Reset to the current count, so Save finds a value even if the user edits
                // nothing.
                quantity = item.getCount();
                text.addTextChangedListener(new QuantityTextWatcher(this, text));
                alertadd.setCancelable(false);
                alertadd.setPositiveButton("Save", new SaveClickListener(this, text));
                alertadd.setNegativeButton("Cancel", new CancelClickListener(this));

                // Stored on the adapter so the Cancel listener can reach and dismiss this dialog.
                adapter.alertDialog = alertadd.create();
                adapter.alertDialog.setCanceledOnTouchOutside(false);
                adapter.alertDialog.show();
                // The field takes focus first, then SHOW_FORCED opens the keyboard for it.
                text.requestFocus();
                InputMethodManager imm = (InputMethodManager) (adapter.activity).getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        /**
         * Keeps the adapter's quantity in step with the dialog field and never lets the field stay
         * empty.
         */
        class QuantityTextWatcher implements TextWatcher {
            final QuantityEditClickListener listener;
            final TextInputEditText text;

            QuantityTextWatcher(QuantityEditClickListener listener, TextInputEditText text) {
                this.listener = listener;
                this.text = text;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                try {
                    // Clearing the field sets it to "1". That setText runs this method again, so
                    // quantity ends as "1"; e.g. deleting the digits of "5" leaves "1".
                    listener.adapter.quantity = text.getText().toString();
                    if (listener.adapter.quantity == null || listener.adapter.quantity.equalsIgnoreCase("") || listener.adapter.quantity.isEmpty()) {
                        text.setText("1");
                    }
                } catch (NumberFormatException e) {
                    AppUtils.writeLogToFile("SalesReturnAdapter 93 :", e.getMessage(), listener.adapter.activity);
                }
            }
        }

        /**
         * Closes the quantity dialog without touching the database or the item.
         */
        class CancelClickListener implements DialogInterface.OnClickListener {
            final QuantityEditClickListener listener;

            CancelClickListener(QuantityEditClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Dismisses through the adapter's stored dialog reference, then toggles the
                    // keyboard state set when the dialog opened.
                    listener.adapter.alertDialog.dismiss();
                    InputMethodManager imm = (InputMethodManager) (listener.adapter.activity).getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Saves the dialog's quantity to the cart database and the row's item.
         */
        class SaveClickListener implements DialogInterface.OnClickListener {
            final QuantityEditClickListener listener;
            final TextInputEditText text;

            SaveClickListener(QuantityEditClickListener listener, TextInputEditText text) {
                this.listener = listener;
                this.text = text;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saves only when the shared quantity is non-empty; otherwise a toast asks for a
                // quantity.
                if (listener.adapter.quantity != null && !listener.adapter.quantity.equalsIgnoreCase("") && !listener.adapter.quantity.isEmpty()) {
                    // Updates the database by the item's title with the field text, then copies
                    // the same text into the item so the rebind shows the new totals.
                    listener.adapter.database.updateProductQty(listener.item.getTitle(), text.getText().toString());
                    listener.item.setCount(text.getText().toString());
                    // Rebinds every row; the host then refreshes its cart view and the keyboard is
                    // hidden.
                    listener.adapter.notifyDataSetChanged();
                    ((AddedProductListActivity) listener.adapter.activity).refreshCartView();
                    ((BaseActivity) listener.adapter.activity).hideKeyboard(listener.adapter.activity);
                    // Clears focus from this row's own quantity field, not the dialog's field.
                    listener.holder.quantityEdit.clearFocus();

                } else {
                    AppUtils.showToast(listener.adapter.activity, "Please Enter Quantitiy.");
                }
                // The keyboard is toggled after both branches, matching the toggle in the Cancel
                // listener.
                InputMethodManager imm = (InputMethodManager) (listener.adapter.activity).getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }
    }
}
