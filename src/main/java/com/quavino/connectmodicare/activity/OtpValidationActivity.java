/*
 * Collects a six-character one-time code typed into six single-character fields and sends it to
 * one of two verification endpoints, chosen by the "isFrom" extra. Text watchers on the fields
 * move focus forward as each one fills and back as each one empties. Whenever all six hold text,
 * the watchers call verifyOtp if commonUtils.canAutoVerify() allows it; the Verify button calls it
 * directly. A successful reply stores the customer's name and id in AppPreferences and replaces
 * the task with MyTeamsActivity. A 60-second countdown keeps the resend link disabled; once
 * enabled, the link either requests a fresh login code or restarts the countdown.
 */
package com.quavino.connectmodicare.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.MyApplication;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.CustomerResponse;
import com.quavino.connectmodicare.model.LoginResponse;
import com.quavino.connectmodicare.preferences.AppPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpValidationActivity extends BaseActivity {


    private Button verifyButton;
    private TextView numberText, timerText, mobileText, resendText;
    /**
     * mobileNumber, token and origin are filled from the launching intent's extras in onCreate and
     * default to empty strings. token goes with every verify call, mobileNumber with the login
     * resend, and origin picks between the login and account flows.
     */
    private String testOtp = "", mobileNumber = "", logTag = "OtpValidationActivity", token = "", origin = "";
    private ProgressBar progressBar;
    /**
     * Created in initViews. Its canAutoVerify result decides whether completing the last empty
     * field submits the code without a button press.
     */
    private AppUtils commonUtils;

    /**
     * These views are static, so every instance of this activity shares them, and each run of
     * initViews overwrites them with the newest instance's views.
     */
    private static EditText editOtpField;
    private static EditText singleOtpField;
    private static EditText otpDigit1;
    private static EditText otpDigit2;
    private static EditText otpDigit3;
    private static EditText otpDigit4;
    private static EditText otpDigit5;
    private static EditText otpDigit6;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_validation);


        // Missing keys fall back to "" through the two-argument getString. With no extras at all,
        // the fields keep their "" initial values, so the later string comparisons on them never
        // see null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mobileNumber = getIntent().getExtras().getString("Number", "");
            token = getIntent().getExtras().getString("Token", "");
            getIntent().getExtras().getString("Name", "");
            getIntent().getExtras().getString("Email", "");
            origin = getIntent().getExtras().getString("isFrom", "");
        }


        // Every view and commonUtils is assigned inside initViews, so all listeners below must be
        // attached after this call; before it the digit fields are still unassigned.
        initViews();
        numberText.setText(mobileNumber);

        ///Otp Validation
        otpDigit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // When the field already holds text, focus is pinned to it before the edit lands;
                // the onTextChanged step then decides where focus goes next.
                if (!otpDigit1.getText().toString().trim().equalsIgnoreCase("")) {
                    otpDigit1.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (!otpDigit1.getText().toString().trim().equalsIgnoreCase("")) {
                        otpDigit2.requestFocus();
                        // The auto-submit gate requires every field to hold non-blank text after
                        // trimming. Typing the last missing digit into any field passes it, not
                        // only field six. For example, refilling field two while the other five
                        // are full submits at once.
                        if (!otpDigit1.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit2.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit3.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit4.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit5.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit6.getText().toString().trim().equalsIgnoreCase("")) {
                            // canAutoVerify is consulted on each completing edit; when it returns
                            // false, the code is sent only through the Verify button.
                            if (commonUtils.canAutoVerify()) {
                                verifyOtp();
                            }
                        }
                    } else {
                        otpDigit1.requestFocus();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Fields two to five share one pattern, each shifted by one place: a non-empty field
        // pushes focus to the next field, and an emptied field pulls it back to the previous one.
        otpDigit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!otpDigit2.getText().toString().trim().equalsIgnoreCase("")) {
                    otpDigit2.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (!otpDigit2.getText().toString().trim().equalsIgnoreCase("")) {
                        otpDigit3.requestFocus();
                        if (!otpDigit1.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit2.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit3.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit4.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit5.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit6.getText().toString().trim().equalsIgnoreCase("")) {
                            if (commonUtils.canAutoVerify()) {
                                verifyOtp();
                            }
                        }
                    } else {
                        otpDigit2.requestFocus();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // onTextChanged has already requested focus on this field when it emptied.
                // afterTextChanged runs after it, so focus finally lands on field one, ready for
                // the next backspace.
                if (otpDigit2.getText().toString().trim().equalsIgnoreCase("")) {
                    otpDigit1.requestFocus();
                }
            }
        });

        // Backspace also moves focus back, once per press (on its down event). Returning false
        // leaves the key event unconsumed.
        otpDigit2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    otpDigit1.requestFocus();
                }
                return false;
            }
        });

        otpDigit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!otpDigit3.getText().toString().trim().equalsIgnoreCase("")) {
                    otpDigit3.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (!otpDigit3.getText().toString().trim().equalsIgnoreCase("")) {
                        otpDigit4.requestFocus();
                        if (!otpDigit1.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit2.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit3.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit4.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit5.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit6.getText().toString().trim().equalsIgnoreCase("")) {
                            if (commonUtils.canAutoVerify()) {
                                verifyOtp();
                            }
                        }
                    } else {
                        otpDigit3.requestFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (otpDigit3.getText().toString().trim().equalsIgnoreCase("")) {
                    otpDigit2.requestFocus();
                }
            }
        });

        otpDigit3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    otpDigit2.requestFocus();
                }
                return false;
            }
        });

        otpDigit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!otpDigit4.getText().toString().trim().equalsIgnoreCase("")) {
                    otpDigit4.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (!otpDigit4.getText().toString().trim().equalsIgnoreCase("")) {
                        otpDigit5.requestFocus();
                        if (!otpDigit1.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit2.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit3.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit4.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit5.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit6.getText().toString().trim().equalsIgnoreCase("")) {
                            if (commonUtils.canAutoVerify()) {
                                verifyOtp();
                            }
                        }
                    } else {
                        otpDigit4.requestFocus();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (otpDigit4.getText().toString().trim().equalsIgnoreCase("")) {
                    otpDigit3.requestFocus();
                }
            }
        });
        otpDigit4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled here, as in the other key listeners: the up event of
                // the same press reaches the field focus has just moved to.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        otpDigit3.requestFocus();
                    }

                }
                return false;
            }
        });

        otpDigit5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!otpDigit5.getText().toString().trim().equalsIgnoreCase("")) {
                    otpDigit5.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (!otpDigit5.getText().toString().trim().equalsIgnoreCase("")) {
                        otpDigit6.requestFocus();
                        if (!otpDigit1.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit2.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit3.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit4.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit5.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit6.getText().toString().trim().equalsIgnoreCase("")) {
                            if (commonUtils.canAutoVerify()) {
                                verifyOtp();
                            }
                        }
                    } else {
                        otpDigit5.requestFocus();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (otpDigit5.getText().toString().trim().equalsIgnoreCase("")) {
                    otpDigit4.requestFocus();
                }
            }
        });
        otpDigit5.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    otpDigit4.requestFocus();
                }
                return false;
            }
        });

        // Field six is last, so a non-empty value keeps focus here instead of moving on. When the
        // fields are filled in order from one to six, this is the watcher that fires the
        // auto-submit.
        otpDigit6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!otpDigit6.getText().toString().trim().equalsIgnoreCase("")) {
                    otpDigit6.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (!otpDigit6.getText().toString().trim().equalsIgnoreCase("")) {
                        otpDigit6.requestFocus();
                        if (!otpDigit1.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit2.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit3.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit4.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit5.getText().toString().trim().equalsIgnoreCase("")
                                && !otpDigit6.getText().toString().trim().equalsIgnoreCase("")) {

                            if (commonUtils.canAutoVerify()) {
                                verifyOtp();
                            }
                        }
                    } else {
                        otpDigit6.requestFocus();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (otpDigit6.getText().toString().trim().equalsIgnoreCase("")) {
                    otpDigit5.requestFocus();
                }
            }
        });
        otpDigit6.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    otpDigit5.requestFocus();
                }
                return false;
            }
        });

        // The button path checks connectivity first and does not consult canAutoVerify, so it
        // submits whatever the fields hold. Incomplete codes are rejected by the length check in
        // verifyOtp, which also repeats the connectivity check.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    try {
                        verifyOtp();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showToast(OtpValidationActivity.this, "Please check your internet connectivity and try again.");
                }

            }
        });
    }

    /**
     * Binds the views, sets the action bar title and starts the first resend countdown. Only
     * Resources.NotFoundException is caught and logged here; any other exception thrown while
     * binding propagates out to onCreate.
     */
    private void initViews() {
        try {

            // Built before the views so that the watchers attached after initViews can call
            // canAutoVerify.
            commonUtils = new AppUtils(this);
            //Toolbar
            if (null != getSupportActionBar()) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setTitle("Verify Account");
            }
            mobileText = findViewById(R.id.textmobile);
            numberText = findViewById(R.id.number);
            singleOtpField = findViewById(R.id.editOtp);
            verifyButton = findViewById(R.id.btnVerify);
            timerText = findViewById(R.id.textView4);
            progressBar = findViewById(R.id.progressbar);
            resendText = findViewById(R.id.btnResend);
            // Resend link handler. With no network it only shows a toast. Otherwise it calls
            // AppUtils.startRetriever first, whatever the origin, and then branches on origin.
            resendText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isNetworkAvailable()) {
                        try {
                            AppUtils.startRetriever(OtpValidationActivity.this);
                            // The origin must be non-empty and equal to "Login" ignoring case, so
                            // "login" or "LOGIN" also take this branch. An empty or absent extra
                            // takes the else branch, which only restarts the countdown. verifyOtp
                            // applies the same test.
                            if (origin != null && !origin.equalsIgnoreCase("") && origin.equalsIgnoreCase("Login")) {
                                resendLoginOtp();

                            } else {
                                resetResendState();


                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        AppUtils.showToast(OtpValidationActivity.this, "Please check your internet connectivity and try again.");
                    }


                }
            });
            // The link starts disabled and only the countdown's onFinish enables it. timerText and
            // resendText must be assigned above before startResendCountdown runs, because its
            // callbacks write to them.
            resendText.setClickable(false);
            resendText.setTextColor(getResources().getColor(R.color.bolgque));
            startResendCountdown();

            // Binding the digit fields after the countdown starts is fine, because the countdown
            // callbacks touch only timerText and resendText.
            otpDigit1 = findViewById(R.id.otp1);
            otpDigit2 = findViewById(R.id.otp2);
            otpDigit3 = findViewById(R.id.otp3);
            otpDigit4 = findViewById(R.id.otp4);
            otpDigit5 = findViewById(R.id.otp5);
            otpDigit6 = findViewById(R.id.otp6);
            editOtpField = findViewById(R.id.editOtp);

        } catch (Resources.NotFoundException e) {
            AppUtils.writeLogToFile("OtpValidationActivity 431 :", e.getMessage(), this);
        }

    }

    /**
     * Joins the six trimmed fields into one code and requires it to be exactly six characters. It
     * then queues an asynchronous Retrofit call; on Android its callbacks run on the main thread,
     * so they can update views directly. The login origin uses verifyLoginOtp(token, otp, "0") and
     * any other origin uses verifyAccountOtp(token, otp), with identical reply handling. An
     * exception thrown before the call is queued is only logged, with no toast.
     */
    private void verifyOtp() {
        try {
            if (isNetworkAvailable()) {
                // For example, fields "1","2","3","4","5","6" give "123456". A blank field
                // contributes nothing, so five filled fields give a five-character string that
                // fails the check below.
                String otp = otpDigit1.getText().toString().trim() + otpDigit2.getText().toString().trim() + otpDigit3.getText().toString().trim() + otpDigit4.getText().toString().trim() + otpDigit5.getText().toString().trim() + otpDigit6.getText().toString().trim();
                if (testOtp != null && testOtp.equals("123456")) {
                    otp = testOtp;
                    Toast.makeText(this, "Login Successfully", Toast.LENGTH_SHORT).show();
                }

                boolean cancel = false;

                // The check counts characters, not fields. "12","3","4","5","6" with field six
                // blank still totals six characters and is accepted.
                if (TextUtils.isEmpty(otp) || (otp.trim().length() != 6)) {
                    cancel = true;
                    Toast.makeText(this, "Please Enter OTP Number.", Toast.LENGTH_SHORT).show();
                }
                if (cancel == false) {
                    if (origin != null && !origin.equalsIgnoreCase("") && origin.equalsIgnoreCase("Login")) {
                        // The progress bar is shown before queueing, and each callback path below
                        // hides it again: success, rejection, thrown exception or failure.
                        progressBar.setVisibility(View.VISIBLE);
                        Call<CustomerResponse> apiResponseCall = ((MyApplication) getApplicationContext()).getApiService().verifyLoginOtp(token, otp, "0");
                        apiResponseCall.enqueue(new Callback<CustomerResponse>() {
                            @Override
                            public void onResponse(Call<CustomerResponse> call, Response<CustomerResponse> response) {
                                try {
                                    // Retrofit leaves body() null for a non-2xx response. The flag
                                    // read on the next line then throws NullPointerException,
                                    // which the catch below turns into the generic retry toast.
                                    CustomerResponse customerResponse = response.body();
                                    // Success requires the result flag to be exactly "1". A null
                                    // or empty flag, or any other value, shows the server's
                                    // message instead.
                                    if (customerResponse.getResultFlag() != null && !customerResponse.getResultFlag().equalsIgnoreCase("") && customerResponse.getResultFlag().equalsIgnoreCase("1")) {

                                        AppPreferences.setUserName(OtpValidationActivity.this, customerResponse.getName());
                                        AppPreferences.setUserId(OtpValidationActivity.this, customerResponse.getCustomerId());
                                        Intent myTeamIntent = new Intent(OtpValidationActivity.this, MyTeamsActivity.class );
                                        myTeamIntent.putExtra("isFrom", "MyTeam");
                                        myTeamIntent.putExtra("Title", "My Team");
                                        // NEW_TASK combined with CLEAR_TASK empties the current
                                        // task before MyTeamsActivity starts. This screen and
                                        // those beneath it are removed, so back does not return to
                                        // code entry.
                                        myTeamIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(myTeamIntent);
                                        applySlideInRightTransition();



                                    } else {
                                        // A rejected code leaves the fields and focus as they are.
                                        // Retyping any digit makes all six non-empty again, which
                                        // re-submits when auto-verify is allowed.
                                        Toast.makeText(OtpValidationActivity.this, customerResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                    progressBar.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(OtpValidationActivity.this, "Please try again after sometime.", Toast.LENGTH_SHORT).show();
                                    AppUtils.writeLogToFile("OtpValidationActivity 573 :", e.getMessage(), OtpValidationActivity.this);
                                }

                            }

                            @Override
                            public void onFailure(Call<CustomerResponse> call, Throwable t) {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(OtpValidationActivity.this, "Please try again after sometime.", Toast.LENGTH_SHORT).show();
                                AppUtils.writeLogToFile("OtpValidationActivity 579 :", t.getMessage(), OtpValidationActivity.this);

                            }
                        });

                    } else {
                        // Account flow: handled the same way as the login flow above, except that
                        // verifyAccountOtp takes only the token and the code.
                        progressBar.setVisibility(View.VISIBLE);
                        Call<CustomerResponse> apiResponseCall = ((MyApplication) getApplicationContext()).getApiService().verifyAccountOtp(token, otp);

                        apiResponseCall.enqueue(new Callback<CustomerResponse>() {

                            @Override
                            public void onResponse(Call<CustomerResponse> call, Response<CustomerResponse> response) {
                                try {
                                    CustomerResponse customerResponse = response.body();
                                    if (customerResponse.getResultFlag() != null && !customerResponse.getResultFlag().equalsIgnoreCase("") && customerResponse.getResultFlag().equalsIgnoreCase("1")) {

                                        AppPreferences.setUserName(OtpValidationActivity.this, customerResponse.getName());
                                        AppPreferences.setUserId(OtpValidationActivity.this, customerResponse.getCustomerId());
                                        Intent myTeamIntent = new Intent(OtpValidationActivity.this, MyTeamsActivity.class );
                                        myTeamIntent.putExtra("isFrom", "MyTeam");
                                        myTeamIntent.putExtra("Title", "My Team");
                                        myTeamIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(myTeamIntent);
                                        applySlideInRightTransition();



                                    } else {
                                        Toast.makeText(OtpValidationActivity.this, customerResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                    progressBar.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(OtpValidationActivity.this, "Please try again after sometime.", Toast.LENGTH_SHORT).show();
                                    AppUtils.writeLogToFile("OtpValidationActivity 608 :", e.getMessage(), OtpValidationActivity.this);
                                }

                            }

                            @Override
                            public void onFailure(Call<CustomerResponse> call, Throwable t) {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(OtpValidationActivity.this, "Please try again after sometime.", Toast.LENGTH_SHORT).show();
                                AppUtils.writeLogToFile("OtpValidationActivity 614 :", t.getMessage(), OtpValidationActivity.this);


                            }
                        });

                    }

                }

            } else {
                AppUtils.showToast(this, "Please check your internet connectivity and try again.");
            }
        } catch (Exception e) {
            AppUtils.writeLogToFile("OtpValidationActivity 558 :", e.getMessage(), this);

        }
    }


    /**
     * Requests a fresh login code for mobileNumber through sendLoginOtp, passing the same literal
     * second argument as verifyLoginOtp. Both accepted and rejected replies show the server's
     * message as a toast; only the exception and failure paths use the generic retry text. This
     * path does not restart the countdown, so the resend link stays enabled afterwards.
     */
    private void resendLoginOtp() {

        try {
            if (isNetworkAvailable()) {
                progressBar.setVisibility(View.VISIBLE);

                Call<LoginResponse> call = ((MyApplication) getApplicationContext()).getApiService().sendLoginOtp(mobileNumber, "0");
                call.enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        LoginResponse resendResponse = response.body();
                        try {
                            // Here the body is checked for null before its flag is read.
                            if (resendResponse != null && resendResponse.getResultFlag() != null && !resendResponse.getResultFlag().isEmpty() && resendResponse.getResultFlag().equalsIgnoreCase("1")) {
                                AppUtils.showToast(OtpValidationActivity.this, resendResponse.getMessage());
                            } else {
                                AppUtils.showToast(OtpValidationActivity.this, resendResponse.getMessage());
                                progressBar.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            AppUtils.showToast(OtpValidationActivity.this, "Please try again after sometime.");
                            AppUtils.writeLogToFile("OtpValidationActivity 204 :", e.getMessage(), OtpValidationActivity.this);
                        }
                        // This line runs after the try/catch, so the bar is hidden on every
                        // onResponse path, including one where the catch ran.
                        progressBar.setVisibility(View.GONE);

                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        AppUtils.showToast(OtpValidationActivity.this, "Please try again after sometime.");
                        AppUtils.writeLogToFile("OtpValidationActivity 208 :", t.getMessage(), OtpValidationActivity.this);

                    }
                });
            } else {

                showNoInternetToast(this);
            }
        } catch (Exception e) {
            // Exceptions thrown before the call is queued go to AppUtils.handleException instead
            // of the log file.
            AppUtils.handleException(e);
        }
    }


    /**
     * Counts down 60000 ms in 1000 ms ticks, writing the whole seconds left to timerText. onFinish
     * then swaps the message and enables the link in the darker colour. Each call starts a new,
     * independent timer and keeps no reference to it.
     */
    public void startResendCountdown() {
        try {
            new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the fraction, so 42700 ms left is shown as "After 42
                    // seconds you can Resend OTP."
                    timerText.setText("After " + millisUntilFinished / 1000 + " seconds you can Resend OTP.");
                }

                @Override
                public void onFinish() {
                    timerText.setText("Click below Resend link If you did not get OTP.");
                    resendText.setVisibility(View.VISIBLE);
                    resendText.setClickable(true);
                    resendText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-login resend: restarts the 60-second countdown and disables the link in the lighter
     * colour. Disabling right after start is enough, because onFinish re-enables the link only
     * after the full 60 seconds.
     */
    private void resetResendState() {

        try {
            startResendCountdown();
            resendText.setClickable(false);
            resendText.setTextColor(getResources().getColor(R.color.lightbrown));
            onOtpResent();
        } catch (Exception e) {
            AppUtils.writeLogToFile("OtpValidationActivity 460:", e.getMessage(), OtpValidationActivity.this);
        }


    }

    public void onOtpResent() {
    }

    /**
     * Spreads a code over the six fields, one character each, with everything from index five
     * onward going into field six. Each setText fires that field's watcher; when the fields start
     * empty, only setting field six finds all six filled, so this fill causes at most one
     * auto-submit. A null or empty string changes nothing. A string shorter than six characters
     * throws StringIndexOutOfBoundsException part-way, and the catch logs it. For example, "123"
     * fills fields one to three, then fails on substring(3, 4), and the three filled fields keep
     * their digits.
     */
    public void fillOtpFields(String otp) {
        try {
            if (otp != null && !otp.isEmpty()) {
                otpDigit1.setText(otp.substring(0, 1));
                otpDigit2.setText(otp.substring(1, 2));
                otpDigit3.setText(otp.substring(2, 3));
                otpDigit4.setText(otp.substring(3, 4));
                otpDigit5.setText(otp.substring(4, 5));
                // If the field accepts it, "1234567" leaves "67" in field six. The joined code
                // then has seven characters, and verifyOtp rejects it with the enter-OTP toast.
                otpDigit6.setText(otp.substring(5, otp.length()));
            }
        } catch (Exception e) {
            AppUtils.logMessage(logTag, "ReceiveSMSRead Error:" + e.getMessage());
            AppUtils.writeLogToFile(logTag, "recivedSms() 312 :OTP Set in the EditText: Error: " + e.getMessage(), OtpValidationActivity.this);
        }
    }

}
