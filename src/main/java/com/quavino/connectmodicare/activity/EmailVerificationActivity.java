/*
 * Shows a verification screen for a user whose name, email and token arrive as intent extras, and
 * lets them either confirm the email or ask for it to be sent again. Both actions check
 * connectivity, show the progress bar and enqueue a call on the API service held by MyApplication,
 * and each callback hides the bar again. When verification returns the result flag "1", the
 * returned name and customer id are stored in AppPreferences and MyTeamsActivity is started as the
 * root of a new task. onCreate reads the extras before setupViews, because setupViews copies
 * userName and userEmail into the text views and the click handlers send the fields.
 */
package com.quavino.connectmodicare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.MyApplication;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.preferences.AppPreferences;
import com.quavino.connectmodicare.model.CustomerResponse;
import com.quavino.connectmodicare.model.LoginResponse;
import com.google.android.material.button.MaterialButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailVerificationActivity extends BaseActivity {

    /**
     * Bound in setupViews, so these are null until it has run.
     */
    private TextView username, email, resend;
    private MaterialButton verifyButton;
    private ProgressBar progressBar;

    /**
     * Filled from the intent extras in onCreate. They stay empty strings when no extras are
     * passed, and they are sent unchanged with each request.
     */
    private String userName = "", userEmail = "", token = "";

    /**
     * Asks the server to send the verification email again for userEmail, passing token and
     * userName. The result is only reported: the server's message is shown as a toast whether or
     * not the flag is "1", and then the bar is hidden.
     */
    private void resendEmail() {
        try {
            // The click handler has already checked this, but checking again here means any other
            // caller also gets the offline toast rather than a failing request.
            if (isNetworkAvailable()) {
                progressBar.setVisibility(View.VISIBLE);
                ((MyApplication) getApplicationContext()).getApiService().resendVerificationEmail(userEmail, token, userName).enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        // body() is null for a non-2xx response, which is why the test below
                        // starts with a null check.
                        LoginResponse resendResponse = response.body();
                        try {
                            // Success needs a non-null flag equal to "1", ignoring case. An empty
                            // flag or any other value falls to the else branch.
                            if (resendResponse != null && resendResponse.getResultFlag() != null
                                    && !resendResponse.getResultFlag().equalsIgnoreCase("") && resendResponse.getResultFlag().equalsIgnoreCase("1")) {
                                AppUtils.showToast(EmailVerificationActivity.this, resendResponse.getMessage());
                            } else
                                AppUtils.showToast(EmailVerificationActivity.this, resendResponse.getMessage());
                            progressBar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            progressBar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        // A network error or an unreadable body ends up here: the bar is hidden, a
                        // generic retry message is shown and the error text is written to the log
                        // file.
                        progressBar.setVisibility(View.GONE);
                        AppUtils.showToast(EmailVerificationActivity.this, "Please try again after sometime.");
                        AppUtils.writeLogToFile("getResendEmail() 137 : ", t.getMessage(), EmailVerificationActivity.this);
                    }
                });
            } else {
                AppUtils.showToast(EmailVerificationActivity.this, "Please check your internet connectivity and try again.");
            }
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }


    /**
     * Sends token and userEmail to the server for verification. With a "1" flag the user's name
     * and customer id are saved and My Team opens. With any other flag the server's message is
     * shown and the user stays on this screen.
     */
    private void verifyEmail() {
        try {
            if (isNetworkAvailable()) {
                progressBar.setVisibility(View.VISIBLE);
                ((MyApplication) getApplicationContext()).getApiService().verifyEmail(token, userEmail).enqueue(new Callback<CustomerResponse>() {
                    @Override
                    public void onResponse(Call<CustomerResponse> call, Response<CustomerResponse> response) {
                        CustomerResponse verifyEmailResponse = response.body();
                        try {
                            if (verifyEmailResponse != null && verifyEmailResponse.getResultFlag() != null
                                    && !verifyEmailResponse.getResultFlag().equalsIgnoreCase("") && verifyEmailResponse.getResultFlag().equalsIgnoreCase("1")) {
                                // Saved before the next screen starts, so MyTeamsActivity can read
                                // them from preferences.
                                AppPreferences.setUserName(EmailVerificationActivity.this, verifyEmailResponse.getName());
                                AppPreferences.setUserId(EmailVerificationActivity.this, verifyEmailResponse.getCustomerId());
                                Intent i = new Intent(EmailVerificationActivity.this, MyTeamsActivity.class);
                                // These extras tell MyTeamsActivity which view to open and which
                                // title to show.
                                i.putExtra("isFrom", "MyTeam");
                                i.putExtra("Title", "My Team");
                                // NEW_TASK together with CLEAR_TASK empties the back stack, so
                                // pressing back on My Team cannot return to this screen or to any
                                // screen before it.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                                applySlideInRightTransition();
                            } else
                                AppUtils.showToast(EmailVerificationActivity.this, verifyEmailResponse.getMessage());
                            // Hidden after either branch, so the spinner closes for every parsed
                            // response.
                            progressBar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            progressBar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<CustomerResponse> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        AppUtils.showToast(EmailVerificationActivity.this, "Please try again after sometime.");
                        AppUtils.writeLogToFile("getVerify() 120 : ", t.getMessage(), EmailVerificationActivity.this);
                    }
                });
            } else {
                AppUtils.showToast(EmailVerificationActivity.this, "Please check your internet connectivity and try again.");
            }
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Enables the up arrow and title, binds the views, fills the greeting and email from the
     * fields read in onCreate, and wires both click handlers. For example, userName "Sam" gives
     * the greeting "Hi, Sam !".
     */
    private void setupViews() {
        try {
            // getSupportActionBar returns null when the theme has no action bar. In that case the
            // up arrow and the title are skipped.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                setTitle("Verification");
            }

            username = findViewById(R.id.username);
            email = findViewById(R.id.email);
            resend = findViewById(R.id.resend);
            verifyButton = findViewById(R.id.verifyButton);
            progressBar = findViewById(R.id.progressbar);

            username.setText("Hi, " + userName + " !");
            email.setText(userEmail);

            verifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Checked here as well as inside verifyEmail, so an offline tap only shows
                        // the toast.
                        if (isNetworkAvailable()) {
                            verifyEmail();
                        } else {
                            AppUtils.showToast(EmailVerificationActivity.this, "Please check your internet connectivity and try again.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isNetworkAvailable()) {
                            resendEmail();
                        } else {
                            AppUtils.showToast(EmailVerificationActivity.this, "Please check your internet connectivity and try again.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closes the screen with the slide-left animation and hides the keyboard.
     */
    @Override
    public void onBackPressed() {
        finish();
        applySlideInLeftTransition();
        hideKeyboard(this);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_verification);
        // The extras are optional. Without them the fields keep their empty defaults.
        if (getIntent() != null && getIntent().getExtras() != null) {
            userName = getIntent().getExtras().getString("Name", "");
            userEmail = getIntent().getExtras().getString("Email", "");
            getIntent().getExtras().getString("Pwd", "");
            token = getIntent().getExtras().getString("Token", "");
        }
        // Runs after the extras are read, so the views show their values.
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // android.R.id.home is the up arrow enabled in setupViews, and it is handled the same
            // way as the back button.
            if (item.getItemId() == android.R.id.home) {
                onBackPressed();
            }
        } catch (Exception ex) {
            AppUtils.handleException(ex);
        }
        return super.onOptionsItemSelected(item);
    }
}
