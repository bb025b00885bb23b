/*
 * Reads credentials from a combined login/register screen, checks them on the device and sends
 * them through the application's API service. It moves to the next screen only when the server's
 * result flag is "1". initViews runs once from onCreate and installs every click listener. The
 * listeners copy the text fields into the String fields, and loginUser, registerUser and
 * sendForgotPassword build their requests from those copies. Each network method shows a spinner,
 * enqueues a Retrofit call and hides the spinner in its callbacks. A failed call shows a retry
 * toast and writes a log entry through AppUtils.
 */
package com.quavino.connectmodicare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.MyApplication;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.preferences.AppPreferences;
import com.quavino.connectmodicare.model.CustomerResponse;
import com.quavino.connectmodicare.model.LoginResponse;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One screen with two panes, login and register, of which only one is visible at a time, plus a
 * forgot-password dialog built on demand. A successful login opens MyTeamsActivity as the root of
 * a new task. A mobile number given instead of an email asks for a login code and opens
 * OtpValidationActivity. A successful registration opens EmailVerificationActivity.
 */
public class MyTeamLoginActivity extends BaseActivity {
    private EditText loginEmailInput;
    private EditText loginPasswordInput;
    private EditText registerNameInput;
    private EditText registerEmailInput;
    private EditText registerNumberInput;
    private EditText registerPasswordInput;
    private EditText confirmPasswordInput;
    /**
     * Mobile-number field of the login pane, separate from the register pane's number. When it
     * holds text and the login email is empty, the login button asks for an SMS code instead of
     * checking a password.
     */
    private EditText numberInput;
    private ProgressBar progressBar;
    private View loginLayout;
    private View registerLayout;
    private TextView newRegisterText;
    private TextView forgotPasswordText;
    private TextView alreadyLoginText;
    private Button loginButton;
    private Button registerButton;
    /**
     * Replaced by a new dialog on every tap of the forgot-password link. The dialog's close button
     * and sendForgotPassword's response handler both dismiss whichever dialog this field holds at
     * that moment.
     */
    private AlertDialog forgotPasswordDialog;

    /**
     * Name and email errors on the register pane are set on these layouts. The password errors go
     * on the EditText views themselves.
     */
    private TextInputLayout nameLayout, emailLayout;
    /**
     * Copies of the input text taken when a button is pressed, so each request uses the text as it
     * was at that click. They start as empty strings, not null. confirmPassword is only compared
     * on the device and is never sent.
     */
    private String forgotEmail = "", loginEmail = "", loginPassword = "", name = "", email = "", confirmPassword = "", mobile = "", password = "";

    /**
     * Sends forgotEmail, filled by the dialog's submit button, to the forgot-password endpoint.
     * The spinner passed in is the one inside the dialog, and it hides the activity's progressBar
     * field within this method.
     */
    private void sendForgotPassword(final ProgressBar progressBar) {
        try {
            // Offline, only a toast is shown. No spinner appears and the dialog stays open.
            if (isNetworkAvailable()) {
                progressBar.setVisibility(View.VISIBLE);

                // The API client is reached by casting the application context to MyApplication.
                MyApplication application = (MyApplication) getApplicationContext();

                Call<CustomerResponse> call = application.getApiService().forgotPassword(forgotEmail);
                // Retrofit's enqueue runs the request in the background and calls onResponse or
                // onFailure on the main thread on Android, so the views can be touched directly
                // there.
                call.enqueue(new Callback<CustomerResponse>() {
                    @Override
                    public void onResponse(final Call<CustomerResponse> call, final Response<CustomerResponse> response) {
                        CustomerResponse customerResponse = response.body();
                        try {
                            if (customerResponse != null && customerResponse.getResultFlag() != null && !customerResponse.getResultFlag().isEmpty()) {
                                // Both branches show the server's message unchanged, so that text
                                // is the only thing telling the user whether the reset mail went
                                // out.
                                if (customerResponse.getResultFlag().equalsIgnoreCase("1")) {
                                    AppUtils.showToast(MyTeamLoginActivity.this, customerResponse.getMessage());
                                } else {
                                    AppUtils.showToast(MyTeamLoginActivity.this, customerResponse.getMessage());
                                }
                            } else {
                                AppUtils.showToast(MyTeamLoginActivity.this, customerResponse.getMessage());
                            }
                            progressBar.setVisibility(View.GONE);
                            // The dialog closes after any parsed response, whether the status says
                            // success or not. A failed call or an error reply hides the spinner,
                            // says so and leaves the dialog open for another try.
                            forgotPasswordDialog.dismiss();
                        } catch (Exception e) {
                            progressBar.setVisibility(View.GONE);
                            AppUtils.showToast(MyTeamLoginActivity.this, "Please try again after sometime.");
                            AppUtils.writeLogToFile("MyTeamLoginActivity 204 :", e.getMessage(), MyTeamLoginActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<CustomerResponse> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        AppUtils.showToast(MyTeamLoginActivity.this, "Please try again after sometime.");
                        AppUtils.writeLogToFile("MyTeamLoginActivity 208 :", t.getMessage(), MyTeamLoginActivity.this);
                    }
                });
            } else {
                AppUtils.showToast(this, "Please check your internet connectivity and try again.");
            }

        } catch (Exception e) {
            AppUtils.handleException(e);
        }
    }

    /**
     * Signs in with the loginEmail and loginPassword captured by the login button. The constant
     * "0" between them is sent unchanged on every login.
     */
    private void loginUser() {
        try {
            if (isNetworkAvailable()) {
                progressBar.setVisibility(View.VISIBLE);

                MyApplication application = (MyApplication) getApplicationContext();

                Call<CustomerResponse> call = application.getApiService().login(loginEmail, "0", loginPassword);
                call.enqueue(new Callback<CustomerResponse>() {
                    @Override
                    public void onResponse(final Call<CustomerResponse> call, final Response<CustomerResponse> response) {
                        CustomerResponse customerResponse = response.body();
                        try {
                            if (customerResponse != null && customerResponse.getResultFlag() != null && !customerResponse.getResultFlag().isEmpty()) {
                                // On flag "1", the name and customer id from the reply are saved
                                // to AppPreferences before MyTeamsActivity is started with the
                                // "isFrom" and "Title" extras.
                                if (customerResponse.getResultFlag().equalsIgnoreCase("1")) {
                                    AppPreferences.setUserName(MyTeamLoginActivity.this, customerResponse.getName());
                                    AppPreferences.setUserId(MyTeamLoginActivity.this, customerResponse.getCustomerId());
                                    Intent myTeamIntent = new Intent(MyTeamLoginActivity.this, MyTeamsActivity.class);
                                    myTeamIntent.putExtra("isFrom", "MyTeam");
                                    myTeamIntent.putExtra("Title", "My Team");
                                    // NEW_TASK together with CLEAR_TASK removes every activity
                                    // already in the task, this one included. Back from
                                    // MyTeamsActivity therefore cannot return here.
                                    myTeamIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    MyTeamLoginActivity.this.startActivity(myTeamIntent);
                                    applySlideInRightTransition();
                                } else {
                                    AppUtils.showToast(MyTeamLoginActivity.this, customerResponse.getMessage());
                                    // A flag other than "1" keeps the user on the login pane with
                                    // the server's message. The spinner is hidden again after the
                                    // try block either way.
                                    progressBar.setVisibility(View.GONE);
                                }
                            } else {
                                AppUtils.showToast(MyTeamLoginActivity.this, customerResponse.getMessage());
                            }
                        } catch (Exception e) {
                            AppUtils.showToast(MyTeamLoginActivity.this, "Please try again after sometime.");
                            AppUtils.writeLogToFile("MyTeamLoginActivity 204 :", e.getMessage(), MyTeamLoginActivity.this);
                        }
                        // Runs after every branch, the success path included, so the spinner is
                        // cleared even while the screen is being replaced.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<CustomerResponse> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        AppUtils.showToast(MyTeamLoginActivity.this, "Please try again after sometime.");
                        AppUtils.writeLogToFile("MyTeamLoginActivity 208 :", t.getMessage(), MyTeamLoginActivity.this);
                    }
                });
            } else {
                showNoInternetToast(this);
            }

        } catch (Exception e) {
            AppUtils.handleException(e);
        }
    }

    /**
     * Asks the server to text a login code to the number, then opens OtpValidationActivity, which
     * verifies the code (and resends it) as a "Login" code.
     */
    private void sendLoginOtp(final String number) {
        try {
            if (isNetworkAvailable()) {
                progressBar.setVisibility(View.VISIBLE);
                // Started before the code is asked for, so the SMS that brings it reaches MySms.
                AppUtils.startRetriever(MyTeamLoginActivity.this);
                MyApplication application = (MyApplication) getApplicationContext();

                // The number arrives already trimmed from the login button. It goes to the server
                // and also to OtpValidationActivity as the "Number" extra, together with the
                // server's token as "Token".
                Call<LoginResponse> call = application.getApiService().sendLoginOtp(number, "0");
                call.enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(final Call<LoginResponse> call, final Response<LoginResponse> response) {
                        LoginResponse loginResponse = response.body();
                        try {
                            // One combined test: a missing flag, an empty flag or any value other
                            // than "1" shows the server's message and stays on this screen.
                            if (loginResponse != null && loginResponse.getResultFlag() != null && loginResponse.getResultFlag().equalsIgnoreCase("1")) {
                                Intent otpIntent = new Intent(MyTeamLoginActivity.this, OtpValidationActivity.class);
                                otpIntent.putExtra("Number", number);
                                otpIntent.putExtra("Token", loginResponse.getToken());
                                otpIntent.putExtra("isFrom", "Login");
                                startActivity(otpIntent);
                                applySlideInRightTransition();
                            } else {
                                AppUtils.showToast(MyTeamLoginActivity.this, loginResponse.getMessage());
                            }
                        } catch (Exception e) {
                            AppUtils.showToast(MyTeamLoginActivity.this, "Please try again after sometime.");
                            AppUtils.writeLogToFile("MyTeamLoginActivity sendLoginOtp :", e.getMessage(), MyTeamLoginActivity.this);
                        }
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        AppUtils.showToast(MyTeamLoginActivity.this, "Please try again after sometime.");
                        AppUtils.writeLogToFile("MyTeamLoginActivity sendLoginOtp :", t.getMessage(), MyTeamLoginActivity.this);
                    }
                });
            } else {
                showNoInternetToast(this);
            }

        } catch (Exception e) {
            AppUtils.handleException(e);
        }
    }

    /**
     * Sends the name, email, mobile and password captured by the register button, with "0" in
     * fourth place. The register button never checks mobile, so it may be empty.
     */
    private void registerUser() {
        try {
            if (isNetworkAvailable()) {
                progressBar.setVisibility(View.VISIBLE);

                MyApplication application = (MyApplication) getApplicationContext();

                Call<LoginResponse> call = application.getApiService().register(name, email, mobile, "0", password);
                call.enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(final Call<LoginResponse> call, final Response<LoginResponse> response) {
                        LoginResponse loginResponse = response.body();
                        try {
                            if (loginResponse != null && loginResponse.getResultFlag() != null && !loginResponse.getResultFlag().isEmpty()) {
                                if (loginResponse.getResultFlag().equalsIgnoreCase("1")) {
                                    // On flag "1", the entered name, email and password travel
                                    // with the server token to EmailVerificationActivity.
                                    // SINGLE_TOP reuses that activity if it is already on top,
                                    // delivering the intent to it instead of creating a second
                                    // instance.
                                    Intent verificationIntent = new Intent(MyTeamLoginActivity.this, EmailVerificationActivity.class);
                                    verificationIntent.putExtra("Name", name);
                                    verificationIntent.putExtra("Email", email);
                                    verificationIntent.putExtra("Pwd", password);
                                    verificationIntent.putExtra("Token", loginResponse.getToken());
                                    verificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    // The keyboard is hidden before leaving, while this activity
                                    // still has focus.
                                    hideKeyboard(MyTeamLoginActivity.this);
                                    startActivity(verificationIntent);
                                    applySlideInRightTransition();
                                } else {
                                    AppUtils.showToast(MyTeamLoginActivity.this, loginResponse.getMessage());
                                    progressBar.setVisibility(View.GONE);
                                }
                            } else {
                                AppUtils.showToast(MyTeamLoginActivity.this, loginResponse.getMessage());
                            }
                        } catch (Exception e) {
                            AppUtils.showToast(MyTeamLoginActivity.this, "Please try again after sometime.");
                            AppUtils.writeLogToFile("MyTeamLoginActivity 204 :", e.getMessage(), MyTeamLoginActivity.this);
                        }
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        AppUtils.showToast(MyTeamLoginActivity.this, "Please try again after sometime.");
                        AppUtils.writeLogToFile("MyTeamLoginActivity 208 :", t.getMessage(), MyTeamLoginActivity.this);
                    }
                });
            } else {
                showNoInternetToast(this);
            }

        } catch (Exception e) {
            AppUtils.handleException(e);
        }
    }

    /**
     * Binds every view by id and installs the listeners, so it must run after setContentView. An
     * exception here is only printed, and any views not yet bound stay null.
     */
    private void initViews() {
        try {
            // Whether an action bar exists depends on the theme, so it is set up only when
            // present.
            if (getSupportActionBar() != null) {
                AppPreferences.setupActionBar(getSupportActionBar(), this, "My Team");
            }
            progressBar = findViewById(R.id.progressbar);

            loginLayout = findViewById(R.id.loginLayout);
            registerLayout = findViewById(R.id.registerlayout);

            newRegisterText = findViewById(R.id.newregister);
            forgotPasswordText = findViewById(R.id.forgotPassword);
            alreadyLoginText = findViewById(R.id.alreadyLogin);

            registerNameInput = findViewById(R.id.registername);
            registerEmailInput = findViewById(R.id.registeremail);
            registerNumberInput = findViewById(R.id.registernumber);
            numberInput = findViewById(R.id.editTextnumber);
            registerPasswordInput = findViewById(R.id.firstpassword);
            confirmPasswordInput = findViewById(R.id.Confirmpassword);

            loginEmailInput = findViewById(R.id.emailLogin);
            loginPasswordInput = findViewById(R.id.passwordLogin);

            registerButton = findViewById(R.id.register);
            loginButton = findViewById(R.id.cirLoginButton);

            nameLayout = findViewById(R.id.TLName);
            emailLayout = findViewById(R.id.TLEmail);

            // The two links only swap which pane is visible. Text typed into either pane and any
            // error marks stay in place.
            newRegisterText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginLayout.setVisibility(View.GONE);
                    registerLayout.setVisibility(View.VISIBLE);
                }
            });

            alreadyLoginText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginLayout.setVisibility(View.VISIBLE);
                    registerLayout.setVisibility(View.GONE);
                }
            });

            forgotPasswordText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A fresh dialog view is inflated on every tap, so the email field starts
                        // empty each time and older dialog views are dropped.
                        View dialogxml = LayoutInflater.from(MyTeamLoginActivity.this).inflate(R.layout.dialog_forget_password, null);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyTeamLoginActivity.this);
                        alertDialogBuilder.setView(dialogxml);
                        final TextInputEditText edtEmail = dialogxml.findViewById(R.id.t_edt_dialog_forgot);
                        // This spinner belongs to the dialog and is the one passed to
                        // sendForgotPassword. Inside this listener it hides the activity's
                        // progressBar field.
                        final ProgressBar progressBar = dialogxml.findViewById(R.id.progressbar);
                        final AppCompatImageButton imageButton = dialogxml.findViewById(R.id.ibtn_close);
                        final MaterialButton btnSubmit = dialogxml.findViewById(R.id.submit);

                        imageButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                forgotPasswordDialog.dismiss();
                            }
                        });

                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    forgotEmail = edtEmail.getText().toString();
                                    // An empty or badly formed address sets an error on the
                                    // dialog's field and sends nothing. The dialog stays open for
                                    // correction.
                                    if (forgotEmail != null && (!forgotEmail.equalsIgnoreCase("") && !forgotEmail.isEmpty()) && isValidEmail(forgotEmail)) {
                                        sendForgotPassword(progressBar);
                                    } else {
                                        edtEmail.setError("Please Enter Valid Email");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        forgotPasswordDialog = alertDialogBuilder.create();
                        // Taps outside the dialog do not close it. The back key and the close
                        // button still do.
                        forgotPasswordDialog.setCanceledOnTouchOutside(false);
                        forgotPasswordDialog.show();
                        edtEmail.requestFocus();

                        // Bring up the keyboard for the email field
                        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // SHOW_FORCED keeps the keyboard up until the user or code explicitly
                        // hides it. onBackPressed hides it when the screen closes.
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });

            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        loginEmail = loginEmailInput.getText().toString();
                        loginPassword = loginPasswordInput.getText().toString();
                        // Only the number is trimmed. For example, email "" with number
                        // "9876543210" goes to sendLoginOtp. Email "" with number "" falls to the
                        // last branch and marks the email field.
                        String number = numberInput.getText().toString().trim();
                        // No email but a mobile number: sign in with a code sent to that number.
                        // Otherwise email is checked before password, so only the first failing
                        // field gets an error. The password has no format rule beyond being
                        // non-empty.
                        if (loginEmail.isEmpty() && !number.isEmpty()) {
                            sendLoginOtp(number);
                        } else if (loginEmail != null && (!loginEmail.equalsIgnoreCase("") && !loginEmail.isEmpty()) && isValidEmail(loginEmail)) {
                            if (loginPassword != null && (!loginPassword.equalsIgnoreCase("") && !loginPassword.isEmpty())) {
                                loginUser();
                            } else {
                                loginPasswordInput.setError("Please Enter Password");
                            }
                        } else {
                            // The same error text is used for an empty email and a malformed one.
                            loginEmailInput.setError("Please Enter Email");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Connectivity is checked before the fields are read. Offline, the stored
                        // copies keep their earlier values and registerUser is never reached.
                        if (isNetworkAvailable()) {
                            name = registerNameInput.getText().toString();
                            email = registerEmailInput.getText().toString();
                            mobile = registerNumberInput.getText().toString();
                            password = registerPasswordInput.getText().toString();
                            confirmPassword = confirmPasswordInput.getText().toString();
                            // Checks run in the order name, email, password, confirm password,
                            // then match, and the first failure stops the chain. An empty name
                            // with a bad email marks only the name. The match uses equals, so
                            // "Abc1" against "abc1" fails with a toast and no field error.
                            if (name != null && (!name.equalsIgnoreCase(""))) {
                                if (email != null && (!email.equalsIgnoreCase("")) &&
                                        (!email.isEmpty()) && isValidEmail(email)) {
                                    if (password != null && (!password.equalsIgnoreCase("")) && (!password.isEmpty())) {
                                        if (confirmPassword != null && (!confirmPassword.equalsIgnoreCase("")) && (!confirmPassword.isEmpty())) {
                                            if (password.equals(confirmPassword)) {
                                                // Only the email layout's error is cleared once
                                                // every check has passed.
                                                emailLayout.setError(null);
                                                // As in sendLoginOtp, the SMS retriever is started
                                                // before the request goes out.
                                                AppUtils.startRetriever(MyTeamLoginActivity.this);
                                                registerUser();
                                            } else {
                                                AppUtils.showToast(MyTeamLoginActivity.this, "Password and Confirm Password should be same");
                                            }
                                        } else {
                                            confirmPasswordInput.setError("Please Enter Confirm Password");
                                        }
                                    } else {
                                        registerPasswordInput.setError("Please Enter Password");
                                    }
                                } else {
                                    emailLayout.setError("Please Enter Valid Email");
                                }
                            } else {
                                nameLayout.setError("Please Enter Name");
                            }

                        } else {
                            AppUtils.showToast(MyTeamLoginActivity.this, "Please check your internet connectivity and try again.");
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

    /**
     * Back always closes the whole screen, even when the register pane is showing; it does not
     * switch back to the login pane. finish() runs first, then the exit transition is applied and
     * the keyboard is hidden before the default handling.
     */
    @Override
    public void onBackPressed() {
        finish();
        applySlideInLeftTransition();
        hideKeyboard(this);
        super.onBackPressed();
    }

    /**
     * The layout must be set before initViews, because every findViewById there searches this
     * content view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team_login);

        initViews();
    }

    /**
     * The toolbar's Up arrow closes the screen through onBackPressed, so it behaves the same as
     * the back key. For every item the superclass result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == android.R.id.home) {
                onBackPressed();
            }
        } catch (Exception e) {
            AppUtils.handleException(e);
        }

        return super.onOptionsItemSelected(item);

    }

}
