/*
 * Runs the team screen, which switches between a member list and a form for adding or editing one
 * member by changing which views are visible. The "isFrom" extra picks the starting view:
 * "CreateTeam" opens the form and "MyTeam" loads the list. The form's state and city spinners are
 * filled by two chained server calls, because picking a state requests that state's cities. Submit
 * copies the form into fields, checks them, and then adds or updates according to editMode. A
 * successful request hides the form and reloads the list, and the menu's search box filters that
 * list through the adapter.
 */
package com.quavino.connectmodicare.activity;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.MyApplication;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.adapter.TeamAdapter;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.preferences.AppPreferences;
import com.quavino.connectmodicare.model.AppConfigResponse;
import com.quavino.connectmodicare.model.CityListResponse;
import com.quavino.connectmodicare.model.StateListResponse;
import com.quavino.connectmodicare.model.TeamListResponse;
import com.google.android.gms.ads.AdView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Retrofit's enqueue delivers onResponse and onFailure on the Android main thread, so every
 * callback in this class changes views and fields directly. The form fields, the spinner lists and
 * editMode are state shared between the listeners and those callbacks.
 */
public class MyTeamsActivity extends BaseActivity {
    private TextView noDataText;
    private Button submitButton;
    private ProgressBar progressBar;
    private AdView adView;
    private ArrayAdapter<String> stateAdapter;
    private ArrayAdapter<String> cityAdapter;
    private Spinner stateSpinner, citySpinner;
    private LinearLayout citySpinnerLayout;
    private TextInputEditText nameEdit, emailEdit, numberEdit, addressEdit, consultantNumberEdit;
    private MaterialCardView createTeamCard;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TeamAdapter teamAdapter;
    private RecyclerView recyclerView;
    private ExtendedFloatingActionButton addButton;
    private SearchView searchView;
    private LinearLayout bannerContainer;
    /**
     * stateId and cityId follow the spinner picks, with "0" standing for a placeholder row. name,
     * email, mobileNumber, address and consultantNumber are copied from the edit texts on submit
     * and then sent as request parameters. cityName is the city that loadCities preselects, and
     * memberId is the member that updateMember changes.
     */
    private String stateId = "", cityId = "", title = "", source = "", name = "", email = "", mobileNumber = "", address = "", consultantNumber = "", cityName = "", memberId = "";
    /**
     * The name and id lists are parallel: index i of a names list and index i of its ids list
     * describe the same row. That index is also the spinner position. Each load puts a placeholder
     * at index 0 with the id "0".
     */
    private List<String> stateNames = new ArrayList<>(), stateIds = new ArrayList<>(), cityNames = new ArrayList<>(), cityIds = new ArrayList<>();
    /**
     * The TeamAdapter is built over this list object. loadTeamList clears and refills this same
     * list rather than replacing it, and then notifies the adapter.
     */
    private ArrayList<TeamListResponse.TeamMember> teamList = new ArrayList<>();
    /**
     * 0 means submit adds a new member and 1 means submit updates memberId. Only prefillEditForm
     * sets 1, and closing the form with back or a successful update resets it to 0.
     */
    private int editMode = 0;
    /**
     * Both values are read from intent extras and passed to showBannerAd. They stay null when the
     * intent carries no extras.
     */
    private String facebookAdValue, googleAdValue;
    /**
     * Holds this activity so that onBackPressed can pass it to prepareInterstitialAd.
     */
    private MyTeamsActivity currentActivity;

    /**
     * Add New Member
     */
    private void submitNewMember() {
        // The request sends the fields that the submit listener copied from the form. It also
        // sends stateId and cityId as last set by the spinner listeners. The progress bar stays
        // visible until the callback runs.
        try {
            if (isNetworkAvailable()) {
                progressBar.setVisibility(View.VISIBLE);
                MyApplication myApplication = (MyApplication) getApplicationContext();
                myApplication.getApiService().addTeamMember(getTeamLoginId(), BaseActivity.getDeviceId(this), name, stateId, cityId, consultantNumber, address, mobileNumber, email)
                        .enqueue(new Callback<AppConfigResponse>() {
                    @Override
                    @SuppressLint("RestrictedApi")
                    public void onResponse(Call<AppConfigResponse> call, Response<AppConfigResponse> response) {
                        try {
                            AppConfigResponse appConfigResponse = response.body();
                            // The server reports success with the string "1", compared without
                            // regard to case. Any other value, including null, keeps the form open
                            // and shows the server's message instead.
                            if (appConfigResponse.getResponse() != null && appConfigResponse.getResponse().equalsIgnoreCase("1")) {
                                AppUtils.showToast(MyTeamsActivity.this, appConfigResponse.getMessage());
                                createTeamCard.setVisibility(View.GONE);
                                addButton.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                loadTeamList();
                            } else {
                                AppUtils.showToast(MyTeamsActivity.this, appConfigResponse.getMessage());
                            }
                            progressBar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            progressBar.setVisibility(View.GONE);
                            AppUtils.showToast(MyTeamsActivity.this, "Please try again after sometime.");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<AppConfigResponse> call, Throwable t) {
                        AppUtils.showToast(MyTeamsActivity.this, "Please try again after sometime.");
                        progressBar.setVisibility(View.GONE);
                        AppUtils.writeLogToFile("MyTeamsActivity 314 :", t.getMessage(), MyTeamsActivity.this);
                    }
                });
            } else
                AppUtils.showToast(MyTeamsActivity.this, "Please check your internet connectivity and try again.");
        } catch (Exception e) {
            // Only catches errors thrown while the call is built or enqueued. Errors inside the
            // callbacks are handled by their own catch blocks.
            progressBar.setVisibility(View.GONE);
            AppUtils.writeLogToFile("MyTeamsActivity 322 :", e.getMessage(), MyTeamsActivity.this);
        }
    }

    /**
     * Load City List
     */
    private void loadCities() {
        // Requests the cities for the current stateId. This runs only from the state spinner
        // listener, and only for a real state, never for the placeholder.
        try {
            if (isNetworkAvailable()) {
                progressBar.setVisibility(View.VISIBLE);
                ((MyApplication) getApplicationContext()).getApiService().getCityList(stateId)
                        .enqueue(new Callback<CityListResponse>() {
                    @Override
                    public void onResponse(Call<CityListResponse> call, Response<CityListResponse> response) {
                        try {
                            CityListResponse cityListResponse = response.body();
                            // Both lists are emptied before the placeholder is added, so a
                            // repeated load for another state never keeps the previous state's
                            // cities. Example: two cities with ids "11" and "12" give ids
                            // ["0","11","12"], and picking the third row sets cityId to "12".
                            cityIds.clear();
                            cityNames.clear();
                            cityNames.add("---- Select city ----");
                            cityIds.add("0");
                            if (cityListResponse.getResponse() != null && cityListResponse.getResponse().equalsIgnoreCase("1")) {
                                // The city row becomes visible only after the server reports
                                // success. A failure reply hides it again.
                                citySpinnerLayout.setVisibility(View.VISIBLE);
                                List<CityListResponse.City> cities = cityListResponse.getCities();
                                if (cities != null) {
                                    for (int j = 0; j < cities.size(); j++) {
                                        cityIds.add(cities.get(j).getCityId());
                                        cityNames.add(cities.get(j).getCityName());
                                    }
                                    // A fresh adapter is made on each load. Its getView override
                                    // styles only the closed spinner's selected view, not the
                                    // dropdown rows.
                                    cityAdapter = new ArrayAdapter<String>(MyTeamsActivity.this, R.layout.type_spinner_item, cityNames) {

                                        @Override
                                        public View getView(int position, View convertView, ViewGroup parent) {
                                            View view = super.getView(position, convertView, parent);
                                            TextView tv = (TextView) view;
                                            tv.setTextColor(getResources().getColor(R.color.navigationicon));
                                            tv.setTextSize(15);
                                            return view;
                                        }
                                    };
                                    citySpinner.setAdapter(cityAdapter);
                                    cityAdapter.notifyDataSetChanged();
                                    // getPosition matches cityName by equal display text and
                                    // returns -1 when no row has it. Setting the selection makes
                                    // the city listener overwrite cityId with the id at that
                                    // position.
                                    if (cityName != null) {
                                        int spinnerPosition = cityAdapter.getPosition(cityName);
                                        citySpinner.setSelection(spinnerPosition);
                                    }
                                    progressBar.setVisibility(View.GONE);
                                }
                            } else {
                                citySpinnerLayout.setVisibility(View.GONE);
                                Toast.makeText(MyTeamsActivity.this, cityListResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            // Also hides the bar when the reply is not "1" or the city list is
                            // null, since the inner hide only runs after a list was built.
                            progressBar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            progressBar.setVisibility(View.GONE);
                            AppUtils.showToast(MyTeamsActivity.this, "Please try again after sometime.");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<CityListResponse> call, Throwable t) {
                        AppUtils.showToast(MyTeamsActivity.this, "Please try again after sometime.");
                        progressBar.setVisibility(View.GONE);
                        AppUtils.writeLogToFile("MyTeamsActivity 274 :", t.getMessage(), MyTeamsActivity.this);
                    }
                });
            } else
                AppUtils.showToast(MyTeamsActivity.this, "Please check your internet connectivity and try again.");
        } catch (Exception e) {
            AppUtils.showToast(MyTeamsActivity.this, "Please try again after sometime.");
            AppUtils.writeLogToFile("MyTeamsActivity 282 :", e.getMessage(), MyTeamsActivity.this);
        }
    }

    /**
     * Load State List
     *
     * @param text Selected state name
     */
    private void loadStates(final String text) {
        // text is the state name to preselect; the add button passes "" here. The city lists are
        // cleared as well, so no stale cities remain while the new state list loads.
        try {
            if (isNetworkAvailable()) {
                progressBar.setVisibility(View.VISIBLE);
                MyApplication myApplication = (MyApplication) getApplicationContext();
                myApplication.getApiService().getState().enqueue(new Callback<StateListResponse>() {
                    @Override
                    public void onResponse(Call<StateListResponse> call, Response<StateListResponse> response) {
                        try {
                            StateListResponse stateListResponse = response.body();
                            stateNames.clear();
                            stateIds.clear();
                            stateNames.add("---- Select State ----");
                            stateIds.add("0");
                            cityIds.clear();
                            cityNames.clear();
                            if (stateListResponse.getResponse() != null && stateListResponse.getResponse().equalsIgnoreCase("1")) {
                                List<StateListResponse.StateItem> stateItems = stateListResponse.getStateList();
                                if (stateItems != null) {
                                    for (int i = 0; i < stateItems.size(); i++) {
                                        stateIds.add(stateItems.get(i).getStateId());
                                        stateNames.add(stateItems.get(i).getStateName());
                                    }
                                    stateAdapter = new ArrayAdapter<String>(MyTeamsActivity.this, R.layout.type_spinner_item, stateNames) {

                                        @Override
                                        public View getView(int position, View convertView, ViewGroup parent) {
                                            View view = super.getView(position, convertView, parent);
                                            TextView tv = (TextView) view;
                                            tv.setTextColor(getResources().getColor(R.color.navigationicon));
                                            tv.setTextSize(15);
                                            return view;
                                        }
                                    };
                                    // After the adapter is set and the selection is made, the
                                    // state listener runs. It replaces stateId with the id at the
                                    // chosen position and, for a real state, calls loadCities.
                                    stateSpinner.setAdapter(stateAdapter);
                                    stateAdapter.notifyDataSetChanged();
                                    // When prefillEditForm is the caller, text is the member's
                                    // state name, so the spinner lands on that state and the chain
                                    // goes on to load its cities.
                                    if (text != null) {
                                        int spinnerPosition = stateAdapter.getPosition(text);
                                        stateSpinner.setSelection(spinnerPosition);
                                    }
                                    progressBar.setVisibility(View.GONE);
                                }
                            } else
                                AppUtils.showToast(MyTeamsActivity.this, stateListResponse.getMessage());
                            progressBar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            progressBar.setVisibility(View.GONE);
                            AppUtils.showToast(MyTeamsActivity.this, "Please try again after sometime.");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<StateListResponse> call, Throwable t) {
                        AppUtils.showToast(MyTeamsActivity.this, "Please try again after sometime.");
                        progressBar.setVisibility(View.GONE);
                        AppUtils.writeLogToFile("MyTeamsActivity 216 :", t.getMessage(), MyTeamsActivity.this);
                    }
                });
            } else
                AppUtils.showToast(MyTeamsActivity.this, "Please check your internet connectivity and try again.");
        } catch (Exception e) {
            AppUtils.writeLogToFile("MyTeamsActivity 223 :", e.getMessage(), MyTeamsActivity.this);
        }
    }

    /**
     * Update Member
     */
    private void updateMember() {
        // Works like submitNewMember but also sends memberId, which prefillEditForm set, so the
        // server changes that member instead of adding one. The reply is read as a
        // TeamListResponse, but only its response code and message are used.
        try {
            if (isNetworkAvailable()) {
                progressBar.setVisibility(View.VISIBLE);
                MyApplication myApplication = (MyApplication) getApplicationContext();
                myApplication.getApiService().updateTeamMember(getTeamLoginId(), BaseActivity.getDeviceId(this), name, stateId, cityId, consultantNumber, address, mobileNumber, email, memberId)
                        .enqueue(new Callback<TeamListResponse>() {
                    @Override
                    @SuppressLint("RestrictedApi")
                    public void onResponse(Call<TeamListResponse> call, Response<TeamListResponse> response) {
                        try {
                            TeamListResponse teamListResponse = response.body();
                            if (teamListResponse.getResponse() != null && teamListResponse.getResponse().equalsIgnoreCase("1")) {
                                AppUtils.showToast(MyTeamsActivity.this, teamListResponse.getMessage());
                                // The edit is done: the next opening of the form adds a new member.
                                editMode = 0;
                                createTeamCard.setVisibility(View.GONE);
                                addButton.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                loadTeamList();
                            } else
                                AppUtils.showToast(MyTeamsActivity.this, teamListResponse.getMessage());
                            // Hidden on both the success and the error branch. On error the form
                            // stays open with the user's input kept.
                            progressBar.setVisibility(View.GONE);
                         } catch (Exception e) {
                            progressBar.setVisibility(View.GONE);
                            AppUtils.showToast(MyTeamsActivity.this, "Please try again after sometime.");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<TeamListResponse> call, Throwable t) {
                        AppUtils.showToast(MyTeamsActivity.this, "Please try again after sometime.");
                        progressBar.setVisibility(View.GONE);
                        AppUtils.writeLogToFile("MyTeamsActivity 314 :", t.getMessage(), MyTeamsActivity.this);
                    }
                });
            } else
                AppUtils.showToast(MyTeamsActivity.this, "Please check your internet connectivity and try again.");
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            AppUtils.writeLogToFile("MyTeamsActivity 322 :", e.getMessage(), MyTeamsActivity.this);
        }
    }

    /**
     * Initialize Views
     */
    private void initViews() {
        // Must run after setContentView and after onCreate has read the extras, because the
        // lookups need the layout and the code below uses title, source and the ad values.
        try {
            // Set up the action bar only when getSupportActionBar() returns non-null. The Title extra read in
            // onCreate is used as its title.
            if (getSupportActionBar() != null)
                AppPreferences.setupActionBar(getSupportActionBar(), this, title);
            adView = findViewById(R.id.adView);
            bannerContainer = findViewById(R.id.banner_container);
            progressBar = findViewById(R.id.progressbar);
            nameEdit = findViewById(R.id.edtname);
            emailEdit = findViewById(R.id.edtemail);
            numberEdit = findViewById(R.id.edtnumber);
            addressEdit = findViewById(R.id.edtAddress);
            consultantNumberEdit = findViewById(R.id.edtmCano);
            stateSpinner = findViewById(R.id.spnState);
            citySpinner = findViewById(R.id.spnCity);
            noDataText = findViewById(R.id.nodatatxt);
            citySpinnerLayout = findViewById(R.id.citySpnLayout);
            submitButton = findViewById(R.id.submit);
            createTeamCard = findViewById(R.id.creaeTeamCard);
            swipeRefreshLayout = findViewById(R.id.swiperefreshLayout);
            recyclerView = findViewById(R.id.stateStoreRecycler);
            addButton = findViewById(R.id.add);
            // Opening the form for a new member hides the list and the no-data text and loads
            // states with no preselection. editMode is left unchanged, so it is still 0 after any
            // earlier edit form was closed with back or saved.
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("RestrictedApi")
                public void onClick(View v) {
                    try {
                        if (isNetworkAvailable()) {
                            // Both the add and edit forms use the "Add Member" title. Closing the
                            // form puts the extra's title back.
                            setTitle("Add Member");
                            noDataText.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                            createTeamCard.setVisibility(View.VISIBLE);
                            addButton.setVisibility(View.GONE);
                            loadStates("");
                        } else
                            AppUtils.showToast(MyTeamsActivity.this, "Please check your internet connectivity and try again.");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The adapter is given the shared teamList before any load, so later loads only need
            // to refill the list and notify.
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            teamAdapter = new TeamAdapter(this, teamList);
            recyclerView.setAdapter(teamAdapter);
            // "CreateTeam" starts on an empty form without loading the list. "MyTeam" shows the
            // list and loads it. Any other value, including the "" default for a missing extra,
            // hides the form and loads nothing.
            if (source != null && !source.equalsIgnoreCase("") && source.equalsIgnoreCase("CreateTeam")) {
                createTeamCard.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                loadStates("");
            } else if (source != null && !source.equalsIgnoreCase("") && source.equalsIgnoreCase("MyTeam")) {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                createTeamCard.setVisibility(View.GONE);
                loadTeamList();
            } else
                createTeamCard.setVisibility(View.GONE);


            // When online, loadTeamList's finally block stops the refresh indicator right after
            // the request is enqueued, and the progress bar shows the wait. When offline no
            // request is made, so the indicator is stopped here.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        if (isNetworkAvailable())
                            loadTeamList();
                         else {
                            showNoInternetToast(MyTeamsActivity.this);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    } catch (Exception e) {
                        AppUtils.writeLogToFile("MyTeamsActivity"," 114::"+e.getMessage(), MyTeamsActivity.this);
                    }
                }
            });

            stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // The position indexes the parallel stateIds list. The placeholder's "0"
                        // hides the city row and sends no request.
                        stateId = stateIds.get(i);
                        if (!stateId.equals("0"))
                            loadCities();
                        else
                            citySpinnerLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        AppUtils.writeLogToFile("MyTeamsActivity 130 :", e.getMessage(), MyTeamsActivity.this);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // The position indexes cityIds, so the placeholder gives "0". Submit sends
                        // whatever value is stored here.
                        cityId = cityIds.get(i);
                    } catch (Exception e) {
                        AppUtils.writeLogToFile("MyTeamsActivity 114 :", e.getMessage(), MyTeamsActivity.this);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (isNetworkAvailable()) {
                            // Checks run in this order: the name must not be empty, the mobile
                            // number must be at least 10 characters after trimming, and the
                            // consultant number must not be empty. Email and address are sent
                            // without checks.
                            name = nameEdit.getText().toString();
                            email = emailEdit.getText().toString();
                            address = addressEdit.getText().toString();
                            mobileNumber = numberEdit.getText().toString();
                            consultantNumber = consultantNumberEdit.getText().toString();
                            if (name != null && !name.equalsIgnoreCase("") && !name.isEmpty()) {
                                // trim removes only leading and trailing spaces. " 12345 " becomes
                                // length 5 and is rejected, while "98765 4321" is length 10 and
                                // passes.
                                if (mobileNumber.trim().length() < 10) {
                                    AppUtils.showToast(MyTeamsActivity.this, "Please Enter Valid Number");
                                } else {
                                    if (consultantNumber != null && !consultantNumber.equalsIgnoreCase("")) {
                                        // editMode alone chooses the request: 0 adds a new member
                                        // and 1 updates memberId.
                                        if (editMode == 0)
                                            submitNewMember();
                                        else
                                            updateMember();
                                    } else
                                        AppUtils.showToast(MyTeamsActivity.this, "Please Enter Consultant Number ");
                                }
                            } else
                                AppUtils.showToast(MyTeamsActivity.this, "Please Enter Your Name");
                        } else
                            AppUtils.showToast(MyTeamsActivity.this, "Please check your internet connectivity and try again.");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The ad values are null when the intent had no extras, and "" when an extra key is
            // absent.
            showBannerAd(MyTeamsActivity.this, bannerContainer, googleAdValue, facebookAdValue);
        } catch (Exception e) {
            // An exception anywhere above skips the rest of the setup, so listeners after the
            // failing step are never attached.
            e.printStackTrace();
        }
    }

    /**
     * Prefill team member data on edit form
     *
     * @param name           Member Name
     * @param mobile         Mobile Number
     * @param email          Email Id
     * @param consultantNo   Consultant Number
     * @param state          Selected State
     * @param city           Selected City
     * @param mAddress       Member Address
     * @param mId            Member Id
     * @param stateID        State Id
     * @param cityId_Selcted City Id
     */
    public void prefillEditForm(String name, String mobile, String email, String consultantNo, String state,
                                String city, String mAddress, String mId, String stateID, String cityId_Selcted) {
        // editMode is set first, so a submit from this form updates instead of adding. The form
        // shows while the list and the add button are hidden; recyclerView is hidden too, and
        // onBackPressed shows it again.
        try {
            editMode = 1;
            setTitle("Add Member");
            noDataText.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.GONE);
            createTeamCard.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            // loadStates is asynchronous, so the fields below are set before its reply arrives.
            // cityName only needs to be ready by the time loadCities runs, which happens later in
            // the spinner chain.
            loadStates(state);
            cityName = city;
            this.name = name;
            this.email = email;
            this.consultantNumber = consultantNo;
            this.mobileNumber = mobile;
            this.address = mAddress;
            // These ids hold only until the spinners fire. After that the listeners replace them
            // with the ids at the selected positions.
            stateId = stateID;
            cityId = cityId_Selcted;
            memberId = mId;
            // Submit reads the edit texts again, so any changes the user makes here are what get
            // sent.
            nameEdit.setText(name);
            emailEdit.setText(email);
            numberEdit.setText(mobileNumber);
            consultantNumberEdit.setText(consultantNumber);
            addressEdit.setText(address);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load Team List
     */
    public void loadTeamList() {
        // Fetches the members for the team login and device. Besides the swipe and start paths, it
        // is also called after a successful add or update.
        try {
            if (isNetworkAvailable()) {
                progressBar.setVisibility(View.VISIBLE);
                MyApplication myApplication = (MyApplication) getApplicationContext();
                myApplication.getApiService().getTeamMembers(getTeamLoginId(), BaseActivity.getDeviceId(this))
                        .enqueue(new Callback<TeamListResponse>() {
                    @Override
                    public void onResponse(Call<TeamListResponse> call, Response<TeamListResponse> response) {
                        TeamListResponse teamListResponse = response.body();
                        try {
                            // The list is cleared before the reply is checked. A reply that is not
                            // "1" therefore shows an empty list with the no-data text and the
                            // server's message.
                            teamList.clear();
                            if (teamListResponse != null && teamListResponse.getResponse() != null && !teamListResponse.getResponse().isEmpty()
                                    && teamListResponse.getResponse().equalsIgnoreCase("1")) {
                                teamList.addAll(teamListResponse.getTeamList());
                                teamAdapter.notifyDataSetChanged();
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);
                                noDataText.setVisibility(View.GONE);
                            } else {
                                teamAdapter.notifyDataSetChanged();
                                noDataText.setVisibility(View.VISIBLE);
                                Toast.makeText(MyTeamsActivity.this, teamListResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            // A search in progress is run again over the new list.
                            if (searchView != null) {
                                teamAdapter.getFilter().filter(searchView.getQuery());
                            }
                            progressBar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            AppUtils.showToast(MyTeamsActivity.this, "Please try again after sometime.");
                            AppUtils.writeLogToFile("MyTeamsActivity 190 :", e.getMessage(), MyTeamsActivity.this);
                        }
                        // Hidden again after the try block, so the catch path also clears the bar.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<TeamListResponse> call, Throwable t) {
                        // onFailure does not clear teamList, so the previous members stay shown
                        // under the no-data text.
                        progressBar.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                        AppUtils.showToast(MyTeamsActivity.this, "Please try again after sometime.");
                        AppUtils.writeLogToFile("MyTeamsActivity 199 :", t.getMessage(), MyTeamsActivity.this);
                    }
                });
            } else
                showNoInternetToast(MyTeamsActivity.this);
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            AppUtils.handleException(e);
        } finally {
            // The finally block runs as soon as enqueue returns, before any reply arrives, so the
            // swipe indicator stops early.
            if (swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);

        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBackPressed() {
        // The first back press on an open form only closes it. It returns to the list, resets
        // editMode and puts back the extra's title. cityName is not cleared here.
        if (createTeamCard.getVisibility() == View.VISIBLE) {
            editMode = 0;
            createTeamCard.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
            setTitle(title);
        } else {
            // Without a form open, a screen opened from "MyTeam" hands this activity to
            // prepareInterstitialAd and does not finish here. Any other source finishes with the
            // slide transition.
            if (source != null && !source.equalsIgnoreCase("") && source.equalsIgnoreCase("MyTeam")) {
                editMode = 0;
                prepareInterstitialAd(MyTeamsActivity.this, currentActivity);
            } else {
                finish();
                applySlideInLeftTransition();
                hideKeyboard(MyTeamsActivity.this);
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras must be read before initViews. A missing key gives "", and when there are no
        // extras at all, title and source stay "" while the ad values stay null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_teams);
        currentActivity = MyTeamsActivity.this;
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                title = getIntent().getExtras().getString("Title", "");
                source = getIntent().getExtras().getString("isFrom", "");
                facebookAdValue = getIntent().getExtras().getString("facebook_ad_value", "");
                googleAdValue = getIntent().getExtras().getString("google_ad_value", "");
            }
        }
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The SearchView set here is also read by loadTeamList, which reapplies the current query.
        // A list reply that arrives before the menu exists finds searchView null and skips the
        // filter.
        try {
            MenuItem item;
            getMenuInflater().inflate(R.menu.message, menu);
            item = menu.findItem(R.id.action_search_staff);
            item.setVisible(true);
            SearchManager searchManager
                    = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView=(SearchView) menu.findItem(
                    R.id.action_search_staff)
                    .getActionView();
            searchView.setVisibility(View.VISIBLE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            // Integer.MAX_VALUE removes the width limit, so the expanded search box can take the
            // whole toolbar.
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Returning false lets the SearchView carry out its default submit action.
                    // Filtering is done in onQueryTextChange.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    try {
                        // Text is filtered on every change, not only on submit; an empty query
                        // restores the full list.
                        if (query != null) {
                            teamAdapter.getFilter().filter(query);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            AppUtils.writeLogToFile("MyTeamsActivity 457", e.getMessage(), MyTeamsActivity.this);
        }
        // Returning true keeps the menu shown even when setup threw after the menu was inflated.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        try {
            // The toolbar's up arrow acts like back, so it closes an open form first. The super
            // call still runs, and its result is returned.
            if (menuItem.getItemId() == android.R.id.home) {
                onBackPressed();
            }
        } catch (Exception e) {
            AppUtils.handleException(e);
        }
        return super.onOptionsItemSelected(menuItem);
    }

}
