/*
 * A contact form that collects name, number, email and remarks and posts them through the
 * application's API service. The submit click checks connectivity, then reads and trims the four
 * inputs into fields. It validates name, email and remarks in that order, shows one toast for the
 * first failure, and only then calls submitContactForm; the number is sent as entered without a
 * check. submitContactForm shows the progress bar and enqueues the asynchronous call, and each
 * callback path hides the bar again. A response code of "1" marks success, and the server's
 * message is shown either way.
 */
package com.quavino.connectmodicare.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.MyApplication;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.EventListResponse;
import com.google.android.material.textfield.TextInputEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUsActivity extends BaseActivity {
    private TextInputEditText nameInput, numberInput, emailInput, remarksInput;
    /**
     * The click handler fills these fields and submitContactForm reads them, so they must be set
     * before the request is built.
     */
    private String nameValue = "", numberValue = "", emailValue = "", remarksValue = "";
    private Button submitButton;
    private ProgressBar progressBar;

    @Override
    public void onBackPressed() {
        finish();
        applySlideInLeftTransition();
        // Hides the soft keyboard after closing with the left slide, then hands back to the base
        // back handling.
        hideKeyboard(this);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == android.R.id.home) {
                // The up arrow goes through onBackPressed so both exits behave the same.
                onBackPressed();
            }
        } catch (Exception e) {
            AppUtils.handleException(e);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // initViews looks up the views, so it must run after setContentView.
        initViews();
    }

    private void initViews() {
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                setTitle("Contact Us");
            }
            nameInput = findViewById(R.id.editTextName);
            numberInput = findViewById(R.id.editTextnumber);
            emailInput = findViewById(R.id.editEmail);
            remarksInput = findViewById(R.id.remarks);
            submitButton = findViewById(R.id.cirLoginButton);
            progressBar = findViewById(R.id.progressbar);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Connectivity is checked first, so an offline tap runs no validation at
                        // all.
                        if (!isNetworkAvailable()) {
                            AppUtils.showToast(ContactUsActivity.this, "Please check your internet connectivity and try again.");
                            return;
                        }

                        nameValue = nameInput.getText().toString().trim();
                        numberValue = numberInput.getText().toString().trim();
                        emailValue = emailInput.getText().toString().trim();
                        remarksValue = remarksInput.getText().toString().trim();
                        // trim() never returns null, so the empty check decides; for example, a
                        // name of three spaces trims to "" and stops here.
                        if (nameValue == null || nameValue.equalsIgnoreCase("") || nameValue.isEmpty()) {
                            AppUtils.showToast(ContactUsActivity.this, "Please Enter Name");

                        }else if (emailValue == null || emailValue.equalsIgnoreCase("") || !isValidEmail(emailValue)) {
                            AppUtils.showToast(ContactUsActivity.this, "Please Enter Valid Email");

                        }  else if (remarksValue == null || remarksValue.equalsIgnoreCase("") || remarksValue.isEmpty()) {
                            AppUtils.showToast(ContactUsActivity.this, "Please Enter Remarks");

                        } else {
                            submitContactForm();
                        }


                    } catch (Exception e) {
                        // Exceptions here are only printed; the user gets no message.
                        e.printStackTrace();
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void submitContactForm() {
        try {
            // Connectivity is checked again here; when offline, the base class's no-internet toast
            // is shown and no request is made.
            if (isNetworkAvailable()) {
                progressBar.setVisibility(View.VISIBLE);
                // The application object must be a MyApplication for this cast to succeed, since
                // it supplies the API service.
                MyApplication myApplication = (MyApplication) getApplicationContext();
                // The arguments are passed in the order name, number, email, remarks.
                Call<EventListResponse> contactus = myApplication.getApiService().submitContact(nameValue, numberValue, emailValue, remarksValue);
                contactus.enqueue(new Callback<EventListResponse>() {
                    @Override
                    public void onResponse(Call<EventListResponse> call, Response<EventListResponse> response) {
                        EventListResponse responseBody = response.body();
                        try {

                            // Success needs a body whose response field equals "1", ignoring case;
                            // any other value, such as "0", takes the else branch, which also
                            // shows the server message.
                            if (responseBody != null && responseBody.getResponse() != null && !responseBody.getResponse().isEmpty() && responseBody.getResponse().equalsIgnoreCase("1")) {

                                AppUtils.showToast(ContactUsActivity.this, responseBody.getMessage());


                            } else {
                                AppUtils.showToast(ContactUsActivity.this, responseBody.getMessage());
                                progressBar.setVisibility(View.GONE);

                            }

                        } catch (Exception e) {
                            // A failure while handling the body is written to a log file and does
                            // not stop the bar from being hidden below.
                            AppUtils.writeLogToFile("ContactUsActivity 204 :", e.getMessage(), ContactUsActivity.this);
                        }
                        // This runs after the try block on every response, so the bar is hidden on
                        // both branches.
                        progressBar.setVisibility(View.GONE);

                    }


                    @Override
                    public void onFailure(Call<EventListResponse> call, Throwable t) {
                        // Network or conversion failures are only logged to file; the user sees no
                        // toast, only the bar disappearing.
                        AppUtils.writeLogToFile("ContactUsActivity 208 :", t.getMessage(), ContactUsActivity.this);
                        progressBar.setVisibility(View.GONE);

                    }
                });

            } else {
                showNoInternetToast(ContactUsActivity.this);
            }
        } catch (Exception e) {
            AppUtils.handleException(e);
        }

    }

}
