/*
 * Lists products with their code, name and barcode, filters them by a search string, and lets the
 * user set a product's barcode by scanning it or by typing it. A tap on a row's barcode button
 * opens a bottom sheet offering those two choices. Scanning hands the product code to
 * ScannerActivity. Typing opens a dialog whose OK button sends the code and the text to the server
 * through updateBarcode. When the server reports success, the host ProductBarcodeUpdateActivity
 * reloads its list. The dialogs and the progress bar live in fields shared by all rows.
 */
package com.quavino.connectmodicare.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.MyApplication;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.activity.ProductBarcodeUpdateActivity;
import com.quavino.connectmodicare.activity.ScannerActivity;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.NotificationResponse;
import com.quavino.connectmodicare.model.ProductListResponse.Product;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateBarcodeAdapter extends RecyclerView.Adapter<UpdateBarcodeAdapter.BarcodeViewHolder> implements Filterable {

  /**
   * displayedItems is what gets bound and counted, and allItems is the full list that each filter
   * run starts from. Both begin as the caller's list.
   */
  private List<Product> displayedItems = new ArrayList<>();
  private List<Product> allItems = new ArrayList<>();
  Activity activity;
  private LayoutInflater inflater;
  private ProgressBar progressBar;
  /**
   * These fields are shared by every row. Each tap on a row's button overwrites them, and the
   * listeners read them when clicked, so they act on the most recently created dialog.
   */
  BottomSheetDialog bottomSheetDialog;
  AlertDialog alertDialog;


  public UpdateBarcodeAdapter(Activity activity, List<Product> items) {
    this.activity = activity;
    this.allItems = items;
    this.displayedItems = items;
    inflater = LayoutInflater.from(activity);

  }

  @Override
  public int getItemViewType(int position) {
    // One view type per position, so RecyclerView reuses a holder only for the same position. The
    // same layout is inflated for every type.
    return position;
  }

  @NonNull
  @Override
  public BarcodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

    View view = inflater.inflate(R.layout.barcode_update_layout, parent, false);
    // The progress bar is looked up in the host activity's layout, not in the row. updateBarcode
    // can only be reached from a bound row's dialog, so a holder, and with it this field, already
    // exists by then.
    progressBar = activity.findViewById(R.id.progressbar);
    return new BarcodeViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull final BarcodeViewHolder holder, final int position) {

    try {

      final Product product = displayedItems.get(position);

      // A null or empty code or name shows blank text, so a reused holder never shows stale
      // values.
      if ((product.getProductCode() != null && !product.getProductCode().equalsIgnoreCase(""))) {
        holder.codeView.setText(product.getProductCode());
      } else {
        holder.codeView.setText("");
      }

      if ((product.getProductName() != null && !product.getProductName().equalsIgnoreCase(""))) {
        holder.productName.setText(product.getProductName());
      } else {
        holder.productName.setText("");
      }

      // An existing barcode appears as the button text in green. Without one, the button reads
      // "Add Barcode" in the primary colour. The same button both shows the barcode and starts
      // editing it.
      if ((product.getProductBarcode() != null && !product.getProductBarcode().equalsIgnoreCase(""))) {
        holder.updateButton.setText(product.getProductBarcode());
        holder.updateButton.setTextColor(activity.getResources().getColor(R.color.green));
      } else {
        holder.updateButton.setText("Add Barcode");
        holder.updateButton.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
      }

      holder.updateButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          try {

            // A new sheet is built on every tap. Its delete and update buttons are reused here and
            // relabelled as the scanner and manual choices.
            View sheetView = activity.getLayoutInflater().inflate(R.layout.bottom_sheet, null);
            bottomSheetDialog = new BottomSheetDialog(activity);
            bottomSheetDialog.setContentView(sheetView);


            final MaterialButton scannerButton = sheetView.findViewById(R.id.delete);
            scannerButton.setText("Use Scanner");

            final MaterialButton manualButton = sheetView.findViewById(R.id.update);
            manualButton.setText("Enter Manually");

            // setDialogBackground is applied only on API 27 and above. Older devices show the
            // sheet as it is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
              ((BaseActivity) activity).setDialogBackground(bottomSheetDialog);
            }


            // The sheet is shown before its button listeners are set. Taps are handled on the main
            // thread only after this handler returns, so the listeners are in place by the time a
            // tap arrives.
            bottomSheetDialog.show();

            scannerButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {

                try {

                  // Scanning needs connectivity. When offline, the sheet stays open and a toast is
                  // shown.
                  if (((BaseActivity) activity).isNetworkAvailable()) {

                    Intent i = new Intent(activity, ScannerActivity.class);
                    // The product code is passed to the scanner as "id". The sheet is dismissed
                    // only after the scanner has been started.
                    i.putExtra("id", product.getProductCode());
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(i);
                    ((BaseActivity) activity).applySlideInRightTransition();
                    bottomSheetDialog.dismiss();

                  } else {

                    AppUtils.showToast(activity, "Please check your internet connectivity and try again.");

                  }

                } catch (Exception e) {
                  e.printStackTrace();
                }

              }
            });


            manualButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {

                try {

                  // The sheet is closed first, so only the entry dialog remains on screen.
                  bottomSheetDialog.dismiss();
                  View viewInflated = LayoutInflater.from(activity).inflate(R.layout.alert_edittext_layout, null);
                  final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                  builder.setView(viewInflated);

                  final TextInputEditText editText = viewInflated.findViewById(R.id.editText);
                  TextInputLayout inputLayout = viewInflated.findViewById(R.id.inputlayout);
                  inputLayout.setHint("Enter BarCode");

                  TextView pname = viewInflated.findViewById(R.id.pname);
                  pname.setText(product.getProductCode() + " - " + product.getProductName());
                  // With this and setCanceledOnTouchOutside(false) below, neither the back key nor
                  // a tap outside closes the dialog. It ends only through OK or Cancel.
                  builder.setCancelable(false);
                  builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                      // Passes the product code and the typed text unchanged. The dialog closes by
                      // itself after a button click.
                      UpdateBarcodeAdapter.this.updateBarcode(product.getProductCode(), editText.getText().toString());
                    }
                  });

                  builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                      try {
                        // Dismisses through the shared alertDialog field, which holds the dialog
                        // most recently created by this adapter.
                        alertDialog.dismiss();
                      } catch (IllegalStateException iex) {
                        iex.printStackTrace();
                      }
                    }
                  });

                  // The field is assigned before show, so the Cancel listener has a dialog to
                  // dismiss.
                  alertDialog = builder.create();
                  alertDialog.setCanceledOnTouchOutside(false);
                  alertDialog.show();


                } catch (Exception e) {
                  e.printStackTrace();
                }

              }
            });

          } catch (IllegalStateException iex) {

            iex.printStackTrace();

          }


        }
      });

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Sends a product code and its new barcode to the server. On the reply it either reloads the
   * host list or shows the server's message. The progress bar is shown before the request and
   * hidden in both callbacks, so it is visible only while a request is pending.
   */
  final void updateBarcode(final String productCode, String barCode) {

    try {

      // When offline, no request is made, a toast is shown and the progress bar is left as it was.
      if (((BaseActivity) activity).isNetworkAvailable()) {

        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks below on the main thread, so they can update views.
        progressBar.setVisibility(View.VISIBLE);
        ((MyApplication) activity.getApplicationContext()).getApiService()
                .updateProductBarcode(productCode, barCode).enqueue(new Callback<NotificationResponse>() {
          @Override
          public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {

            // body() is null when the HTTP status is not a success, and the check below then
            // treats the reply as a failure.
            NotificationResponse notificationResponse = response.body();

            try {

              // Only a response value of "1" counts as success. On success the host activity,
              // which must be a ProductBarcodeUpdateActivity here, reloads its list so the new
              // barcode appears.
              if (notificationResponse != null &&
                      notificationResponse.getResponse() != null &&
                      !notificationResponse.getResponse().isEmpty() &&
                      notificationResponse.getResponse().equalsIgnoreCase("1")) {

                ((ProductBarcodeUpdateActivity) activity).loadProductList();

              } else {

                AppUtils.showToast(activity, notificationResponse.getMessage());

              }

            } catch (Exception e) {
              // Errors while handling the reply are logged, and the progress bar is still hidden
              // after the catch.
              AppUtils.writeLogToFile("updateBarCode 204 :", e.getMessage(), activity);
            }

            progressBar.setVisibility(View.GONE);

          }

          @Override
          public void onFailure(Call<NotificationResponse> call, Throwable t) {
            // A network or conversion failure is only written to the log, and no toast is shown.
            AppUtils.writeLogToFile("updateBarCode 208 :", t.getMessage(), activity);
            progressBar.setVisibility(View.GONE);
          }
        });
      } else {

        AppUtils.showToast(activity, "Please check your internet connectivity and try again.");

      }

    } catch (Exception ex) {
      AppUtils.handleException(ex);
    }
  }

  @Override
  public int getItemCount() {
    return displayedItems.size();
  }

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence charSequence) {
        // Each run starts from allItems, and an empty query returns the full list. A non-empty
        // query keeps products whose name, barcode or code contains it, ignoring case. For
        // example, "ab" keeps a product with code "AB12" even when its name and barcode do not
        // match.
        String charString = charSequence.toString();
        List<Product> result;
        if (charString.isEmpty()) {
          result = allItems;
        } else {
          ArrayList<Product> filteredList = new ArrayList<>();
          for (Product item : allItems) {
            // Products may lack a name, barcode or code
            if ((item.getProductName() != null && item.getProductName().toLowerCase().contains(charString.toLowerCase()))
                    || (item.getProductBarcode() != null && item.getProductBarcode().toLowerCase().contains(charString.toLowerCase()))
                    || (item.getProductCode() != null && item.getProductCode().toLowerCase().contains(charString.toLowerCase()))) {
              filteredList.add(item);
            }
          }
          result = filteredList;
        }

        FilterResults filterResults = new FilterResults();
        filterResults.values = result;
        return filterResults;
      }

      @Override
      protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // values is set in both branches of performFiltering. Replacing the list and calling
        // notifyDataSetChanged redraws every row.
        displayedItems = (ArrayList<Product>) filterResults.values;
        notifyDataSetChanged();
      }
    };
  }


  /**
   * Looks up the name, code and barcode button once, when the holder is created. updateButton is
   * both the barcode display and the tap target that opens the sheet.
   */
  public class BarcodeViewHolder extends RecyclerView.ViewHolder {


    private TextView productName;
    private TextView codeView;
    private TextView updateButton;

    public BarcodeViewHolder(View view) {
      super(view);

      try {

        productName = view.findViewById(R.id.pname);
        codeView = view.findViewById(R.id.code);
        updateButton = view.findViewById(R.id.Update);


      } catch (Exception ex) {
        AppUtils.writeLogToFile("UpdateBarcodeAdapter 269", ex.getMessage(), activity);
      }


    }
  }
}
