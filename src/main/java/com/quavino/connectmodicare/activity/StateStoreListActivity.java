/*
 * Shows a list of stores and lets the user narrow it by store type, state and city picked from
 * three spinners. initViews wires the views and listeners, then starts four background requests
 * that share one progress bar, so whichever finishes first hides it: states, store types, the full
 * store list, and a banner ad. Picking a state triggers a city request, and the filter button
 * sends the current type, state and city ids to the filtered-store request. The search field in
 * the action bar filters only the full list. Clearing it reattaches that list to the recycler,
 * even after a filtered view.
 */
package com.quavino.connectmodicare.activity;

import android.app.SearchManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.MyApplication;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.adapter.StateStoreListAdapter;
import com.quavino.connectmodicare.adapter.DpStoreListAdapter;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.preferences.AppPreferences;
import com.quavino.connectmodicare.model.CityListResponse;
import com.quavino.connectmodicare.model.DealerListResponse;
import com.quavino.connectmodicare.model.StateListResponse;
import com.quavino.connectmodicare.model.StateStoreListResponse;
import com.quavino.connectmodicare.model.StoreListResponse;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class StateStoreListActivity extends BaseActivity {

   private Spinner typeSpinner, stateSpinner, citySpinner;
    private RecyclerView recyclerView;
    private DpStoreListAdapter storeListAdapter;
   private MaterialButton filterButton;
    private StateStoreListAdapter storeSearchAdapter;
    private LinearLayout cityLayout, spinnerLayout , bannerContainer;
    /**
     * A stateId or cityId of "0" means no state or city is chosen, matching the placeholder id at
     * position 0 of each spinner. typeId stays empty until the type spinner reports a selection,
     * after which the placeholder gives "0".
     */
    private String stateId = "0", cityId = "0", typeId = "", title = "";
    private TextView noDataText;
    private ProgressBar progressBar;
    private MaterialCardView searchCard;
    private SearchView searchView;

    /*=========for ads=========*/
    private String facebookAdValue, googleAdValue;
    private AdView adView;
    /*=========================*/

    private List<String> stateNames = new ArrayList<>();
    /**
     * Each names/ids pair is kept in step, so a spinner position picks the matching id. For
     * example, after one state with id "7" loads, stateNames is the placeholder plus that state
     * and stateIds is ["0", "7"], so position 1 resolves to "7".
     */
    private List<String> stateIds = new ArrayList<>();
    private List<String> cityNames = new ArrayList<>();
    private List<String> cityIds = new ArrayList<>();
    private List<String> typeNames = new ArrayList<>();
    private List<String> typeIds = new ArrayList<>();

    /**
     * storeList backs the searchable adapter and holds the full unfiltered response.
     * filteredStoreList holds the result of the type/state/city query and backs the plain list
     * adapter.
     */
    private ArrayList<StateStoreListResponse.StateItem> storeList = new ArrayList<>();
    private ArrayList<DealerListResponse.DpStore> filteredStoreList = new ArrayList<>();
    /**
     * Assigned only in onCreateOptionsMenu. The load callbacks toggle it to show search only when
     * there is a full list to search.
     */
    private MenuItem searchMenuItem;

    /**
     * Each adapter is created again whenever its list reloads, not just notified, so these fields
     * always point at the adapter currently set on the spinner.
     */
    private ArrayAdapter<String> typeAdapter;
    private ArrayAdapter<String> cityAdapter;
    private ArrayAdapter<String> stateAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_store_list);
        // Without extras, title stays "" and both ad values stay null. The title goes to the
        // action bar and the ad values go to showBannerAd, both inside initViews.
        if (getIntent() != null && getIntent().getExtras() != null) {
            title = getIntent().getExtras().getString("Title", "");
            facebookAdValue = getIntent().getExtras().getString("facebook_ad_value", "");
            googleAdValue = getIntent().getExtras().getString("google_ad_value", "");
        }
        // Must run after setContentView, because every findViewById in initViews looks up the
        // layout set just above.
        initViews();
    }

    /**
     * Requests the cities of the current stateId and rebuilds the city spinner from them. The city
     * row is shown only on a "1" response code and hidden otherwise.
     */
    private void loadCities() {
        try {

            if (isNetworkAvailable()) {

                progressBar.setVisibility(View.VISIBLE);

                ((MyApplication) getApplicationContext())
                        .getApiService().getCityList(this.stateId).enqueue(new Callback<CityListResponse>() {
                    @Override
                    public void onResponse(Call<CityListResponse> call, Response<CityListResponse> response) {
                        try {
                            // On an HTTP error the body can be null. Dereferencing it then lands
                            // in the catch below, which hides the progress bar and shows the retry
                            // toast.
                            CityListResponse cityListResponse = response.body();
                            // The placeholder is re-added at index 0 on every load, so a new state
                            // never keeps cities from the previous one.
                            cityIds.clear();
                            cityNames.clear();
                            cityNames.add("---- Select city ----");
                            cityIds.add("0");
                            if (cityListResponse.getResponse() != null && cityListResponse.getResponse().equalsIgnoreCase("1")) {
                                cityLayout.setVisibility(View.VISIBLE);
                                List<CityListResponse.City> cities = cityListResponse.getCities();
                                if (cities != null) {
                                    for (int i = 0; i < cities.size(); i++) {
                                        cityIds.add(cities.get(i).getCityId());
                                        cityNames.add(cities.get(i).getCityName());
                                    }

                                    // The closed spinner view is restyled to the navigationicon
                                    // colour at 15sp. The cast holds because ArrayAdapter needs
                                    // this item layout to be a TextView when no field id is given.
                                    cityAdapter = new ArrayAdapter<String>(StateStoreListActivity.this, R.layout.type_spinner_item, cityNames) {
                                        @Override
                                        public View getView(int position, View convertView, ViewGroup parent) {
                                            View v = super.getView(position, convertView, parent);
                                            TextView tv = (TextView) v;
                                            tv.setTextColor(getResources().getColor(R.color.navigationicon));
                                            tv.setTextSize(15);
                                            return v;
                                        }
                                    };
                                    citySpinner.setAdapter(cityAdapter);
                                }

                            } else {
                                // A non-"1" code hides the city row and shows the server's own
                                // message instead of a generic one.
                                cityLayout.setVisibility(View.GONE);
                                Toast.makeText(StateStoreListActivity.this, cityListResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            progressBar.setVisibility(View.GONE);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            AppUtils.showToast(StateStoreListActivity.this, "Please try again after sometime.");
                        }
                    }

                    @Override
                    public void onFailure(Call<CityListResponse> call, Throwable t) {
                        AppUtils.showToast(StateStoreListActivity.this, "Please try again after sometime.");
                        progressBar.setVisibility(View.GONE);
                        // Called for network or parsing failures, where no response reached
                        // onResponse.
                        AppUtils.writeLogToFile("StateStoreListActivity 251 :", t.getMessage(), StateStoreListActivity.this);
                    }
                });

            } else {
                AppUtils.showToast(this, "Please check your internet connectivity and try again.");
            }
        } catch (Exception ex) {
            AppUtils.showToast(this, "Please try again after sometime.");
            AppUtils.writeLogToFile("StateStoreListActivity 273 :", ex.getMessage(), this);
        }
    }


    /**
     * Fetches all states and rebuilds the state spinner with a "Select State" placeholder at
     * position 0. Selecting an entry then drives loadCities through the listener set in initViews.
     */
    private void loadStates() {
        try {
            if (isNetworkAvailable()) {

                progressBar.setVisibility(View.VISIBLE);

                ((MyApplication) getApplicationContext())
                        .getApiService().getState().enqueue(new Callback<StateListResponse>() {
                    @Override
                    public void onResponse(Call<StateListResponse> call, Response<StateListResponse> response) {

                        try {

                            StateListResponse stateListResponse = response.body();
                            stateNames.clear();
                            stateIds.clear();
                            stateNames.add("---- Select State ----");
                            stateIds.add("0");
                            // Cities depend on the chosen state, so their lists are emptied
                            // together with the state lists.
                            cityIds.clear();
                            cityNames.clear();

                            if (stateListResponse.getResponse() != null && stateListResponse.getResponse().equalsIgnoreCase("1")) {

                                List<StateListResponse.StateItem> list = stateListResponse.getStateList();
                                if (list != null) {

                                    for (int j = 0; j < list.size(); j++) {
                                        stateIds.add(list.get(j).getStateId());
                                        stateNames.add(list.get(j).getStateName());
                                    }

                                    // Same styling as the city adapter. Replacing the adapter
                                    // resets the spinner to position 0, the placeholder, whose
                                    // listener sets stateId to "0".
                                    stateAdapter = new ArrayAdapter<String>(StateStoreListActivity.this, R.layout.type_spinner_item, stateNames) {
                                        @Override
                                        public View getView(int position, View convertView, ViewGroup parent) {
                                            View v = super.getView(position, convertView, parent);
                                            TextView tv = (TextView) v;
                                            tv.setTextColor(getResources().getColor(R.color.navigationicon));
                                            tv.setTextSize(15);
                                            return v;
                                        }
                                    };
                                    stateSpinner.setAdapter(stateAdapter);
                                    progressBar.setVisibility(View.GONE);
                                }
                            } else {
                                AppUtils.showToast(StateStoreListActivity.this, stateListResponse.getMessage());
                            }
                            progressBar.setVisibility(View.GONE);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            AppUtils.showToast(StateStoreListActivity.this, "Please try again after sometime.");
                        }
                    }

                    @Override
                    public void onFailure(Call<StateListResponse> call, Throwable t) {

                        AppUtils.showToast(StateStoreListActivity.this, "Please try again after sometime.");
                        progressBar.setVisibility(View.GONE);
                        AppUtils.writeLogToFile("StateStoreListActivity 216 :", t.getMessage(), StateStoreListActivity.this);
                    }
                });

            } else {
                AppUtils.showToast(this, "Please check your internet connectivity and try again.");
            }
        } catch (Exception ex) {
            AppUtils.writeLogToFile("SeminarListTabActivity 223 :", ex.getMessage(), this);
        }
    }

    /**
     * Looks up views, wires the spinner, button and menu listeners, and only then starts the
     * network loads. This order matters because the callbacks write into those views.
     */
    private void initViews() {
        try {
            if (getSupportActionBar() != null) {
                AppPreferences.setupActionBar(getSupportActionBar(), this, title);
            }

            adView = findViewById(R.id.adView);
            bannerContainer = findViewById(R.id.banner_container);

            recyclerView = findViewById(R.id.stateStoreRecycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            progressBar = findViewById(R.id.progressbar);
            searchCard = findViewById(R.id.mainSearchCard);
            noDataText = findViewById(R.id.nodatatxt);
            stateSpinner = findViewById(R.id.spnState);
            citySpinner = findViewById(R.id.spnCity);
            filterButton = findViewById(R.id.filterbutton);
            cityLayout = findViewById(R.id.citySpnLayout);
            spinnerLayout = findViewById(R.id.spinerLayout);
            // The filter card stays hidden until the statewise menu item makes it visible.
            searchCard.setVisibility(View.GONE);

            // Toggles between the filter form and filtered results. In mode 0 a tap sends the
            // current ids, hides the spinners, relabels the button "View Search" and moves to mode
            // 1. In mode 1 a tap only shows the spinners again and moves back to 0, without a
            // request.
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (viewMode == 0) {
                        loadFilteredStores();
                        spinnerLayout.setVisibility(View.GONE);
                        filterButton.setText("View Search");
                        viewMode = 1;
                    } else {
                        filterButton.setText("Search");
                        spinnerLayout.setVisibility(View.VISIBLE);
                        viewMode = 0;
                    }
                }
            });

            stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // The selected position indexes stateIds because it runs in step with
                        // stateNames. The placeholder id "0" clears the city choice, hides the city
                        // row and skips the city request.
                        stateId = stateIds.get(i);
                        if (!stateId.equals("0")) {
                            loadCities();
                        } else {
                            cityId = "0";
                            cityLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        AppUtils.writeLogToFile("StateStoreListActivity 130 :", ex.getMessage(), StateStoreListActivity.this);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // Only records the chosen city id. No request is sent until the filter button is
            // tapped.
            citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        cityId = cityIds.get(i);

                    } catch (Exception ex) {
                        AppUtils.writeLogToFile("SeminarListTabActivity 114 :", ex.getMessage(), StateStoreListActivity.this);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            typeSpinner = findViewById(R.id.spnType);
            // Set up the spinner
            // Create a custom array adapter
            typeAdapter = new ArrayAdapter<String>(this, R.layout.type_spinner_item, typeNames) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    try {
                        ((TextView) view).setTextColor(getResources().getColor(R.color.textbg));
                        ((TextView) view).setTextSize(15);
                    } catch (Exception ex) {
                        AppUtils.writeLogToFile("StateStoreListActivity", "Ex 144:" + ex.getMessage(), StateStoreListActivity.this);
                    }
                    return view;
                }
            };
            typeSpinner.setAdapter(typeAdapter);


            // Position 0 is the placeholder, so choosing it sends "0" as the type id in
            // loadFilteredStores.
            typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    typeId = typeIds.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // All four calls run without waiting for one another. The three loads enqueue
            // asynchronous requests, so their callbacks may finish in any order.
            loadStates();
            loadTypes();
            loadStores();
            showBannerAd(this, bannerContainer, googleAdValue, facebookAdValue);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches store types and fills the type spinner, with a "Select Type" placeholder whose id is
     * "0" at position 0.
     */
    private void loadTypes() {
        try {
            if (isNetworkAvailable()) {

                progressBar.setVisibility(View.VISIBLE);

                ((MyApplication) getApplicationContext())
                        .getApiService().getStoreType().enqueue(new Callback<StoreListResponse>() {
                    @Override
                    public void onResponse(Call<StoreListResponse> call, Response<StoreListResponse> response) {

                        try {

                            StoreListResponse typeListResponse = response.body();
                            typeNames.clear();
                            typeIds.clear();
                            typeNames.add("---- Select Type ----");
                            typeIds.add("0");

                            if (typeListResponse.getResponse() != null && typeListResponse.getResponse().equalsIgnoreCase("1")) {

                                List<StoreListResponse.StoreItem> list = typeListResponse.getStoreList();
                                if (list != null) {

                                    for (int j = 0; j < list.size(); j++) {
                                        typeIds.add(list.get(j).getStoreId());
                                        typeNames.add(list.get(j).getStoreName());
                                    }

                                    // Replacing the adapter drops the initial textbg styling in
                                    // favour of navigationicon, matching the state and city
                                    // spinners.
                                    typeAdapter = new ArrayAdapter<String>(StateStoreListActivity.this, R.layout.type_spinner_item, typeNames) {
                                        @Override
                                        public View getView(int position, View convertView, ViewGroup parent) {
                                            View v = super.getView(position, convertView, parent);
                                            TextView tv = (TextView) v;
                                            tv.setTextColor(getResources().getColor(R.color.navigationicon));
                                            tv.setTextSize(15);
                                            return v;
                                        }
                                    };
                                    typeSpinner.setAdapter(typeAdapter);
                                    progressBar.setVisibility(View.GONE);
                                }
                            } else {
                                AppUtils.showToast(StateStoreListActivity.this, typeListResponse.getMessage());
                            }
                            progressBar.setVisibility(View.GONE);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            AppUtils.showToast(StateStoreListActivity.this, "Please try again after sometime.");
                        }
                    }

                    @Override
                    public void onFailure(Call<StoreListResponse> call, Throwable t) {

                        AppUtils.showToast(StateStoreListActivity.this, "Please try again after sometime.");
                        progressBar.setVisibility(View.GONE);
                        AppUtils.writeLogToFile("StateStoreListActivity 216 :", t.getMessage(), StateStoreListActivity.this);
                    }
                });

            } else {
                AppUtils.showToast(this, "Please check your internet connectivity and try again.");
            }
        } catch (Exception ex) {
            AppUtils.writeLogToFile("SeminarListTabActivity 223 :", ex.getMessage(), this);
        }
    }

    /**
     * Fetches the full store list for this device and saved language. The searchable adapter is shown
     * only when the response code is "1" and the list is non-empty.
     */
    private void loadStores() {
        try {
            if (isNetworkAvailable()) {

                progressBar.setVisibility(View.VISIBLE);

                ((MyApplication) getApplicationContext())
                        .getApiService().getStateStoreList(BaseActivity.getDeviceId(this), getSavedLanguage()).enqueue(new Callback<StateStoreListResponse>() {
                    @Override
                    public void onResponse(Call<StateStoreListResponse> call, Response<StateStoreListResponse> response) {

                        // The guard below checks for a null body and a non-empty "1" code before
                        // any list is read.
                        StateStoreListResponse stateListResponse = response.body();

                        try {
                            if (stateListResponse != null && stateListResponse.getResponse() != null &&
                                    !stateListResponse.getResponse().isEmpty() &&
                                    stateListResponse.getResponse().equalsIgnoreCase("1")) {

                                storeList.clear();

                                try {
                                    // If the response carries a null list, addAll throws. The
                                    // inner catch passes it to handleException, and storeList
                                    // stays empty from the clear above.
                                    storeList.addAll(stateListResponse.getStateList());

                                    if (storeList != null && storeList.size() > 0) {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        noDataText.setVisibility(View.GONE);
                                        // Only a non-empty list attaches the searchable adapter
                                        // and turns on the search menu item.
                                        showStoreList();
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                        searchMenuItem.setVisible(false);
                                        AppUtils.showToast(StateStoreListActivity.this, stateListResponse.getMessage());
                                        noDataText.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception ex) {
                                    AppUtils.handleException(ex);
                                }
                            } else {
                                noDataText.setVisibility(View.VISIBLE);
                                searchMenuItem.setVisible(false);
                                AppUtils.showToast(StateStoreListActivity.this, stateListResponse.getMessage());
                            }

                            progressBar.setVisibility(View.GONE);
                        } catch (Exception ex) {
                            AppUtils.writeLogToFile("SubMenuActivity 190 :", ex.getMessage(), StateStoreListActivity.this);
                        }
                        // Repeated outside the try so the bar is hidden even when the block above
                        // throws before reaching the earlier call.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<StateStoreListResponse> call, Throwable t) {

                        progressBar.setVisibility(View.GONE);
                        AppUtils.showToast(StateStoreListActivity.this, "Please try again after sometime.");
                        AppUtils.writeLogToFile("SubMenuActivity 199 :", t.getMessage(), StateStoreListActivity.this);
                    }
                });
            } else {
                showNoInternetToast(this);
            }
        } catch (Exception ex) {
            progressBar.setVisibility(View.GONE);
            AppUtils.handleException(ex);
        }
    }


    /**
     * Sends the current typeId, stateId and cityId with the device id. Placeholder values ("0", or
     * an empty typeId before any type selection) are sent as they are. A non-empty result replaces
     * whatever adapter the recycler had.
     */
    private void loadFilteredStores() {
        try {
            if (isNetworkAvailable()) {

                progressBar.setVisibility(View.VISIBLE);
                ((MyApplication) getApplicationContext())
                        .getApiService().getFilteredStoreList(typeId, stateId, cityId, BaseActivity.getDeviceId(this)).enqueue(new Callback<DealerListResponse>() {
                    @Override
                    public void onResponse(Call<DealerListResponse> call, Response<DealerListResponse> response) {

                        DealerListResponse storeListResponse = response.body();

                        try {
                            if (storeListResponse != null && storeListResponse.getResponse() != null &&
                                    !storeListResponse.getResponse().isEmpty() &&
                                    storeListResponse.getResponse().equalsIgnoreCase("1")) {

                                // Cleared before filling, so a second tap on the filter button
                                // shows only the new result and not an accumulation.
                                filteredStoreList.clear();

                                try {
                                    if (storeListResponse.getStrList() != null && storeListResponse.getStrList().size() > 0) {
                                        filteredStoreList.addAll(storeListResponse.getStrList());

                                        // A new adapter is set, which displaces the searchable
                                        // adapter from the recycler. The search field then filters
                                        // a list that is not on screen until it is cleared.
                                        storeListAdapter = new DpStoreListAdapter(StateStoreListActivity.this, filteredStoreList);
                                        recyclerView.setAdapter(storeListAdapter);
                                        storeListAdapter.notifyDataSetChanged();
                                        recyclerView.setVisibility(View.VISIBLE);
                                        noDataText.setVisibility(View.GONE);
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception ex) {
                                    AppUtils.handleException(ex);
                                }
                            } else {
                                noDataText.setVisibility(View.VISIBLE);
                                AppUtils.showToast(StateStoreListActivity.this, storeListResponse.getMessage());
                                progressBar.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            AppUtils.writeLogToFile("StoreListActivity 94 :", ex.getMessage(), StateStoreListActivity.this);
                        }
                        // Runs after both branches and after any caught exception, so the bar
                        // never stays visible after a response.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<DealerListResponse> call, Throwable t) {

                        progressBar.setVisibility(View.GONE);
                        AppUtils.showToast(StateStoreListActivity.this, "Please try again after sometime.");
                        AppUtils.writeLogToFile("StateStoreListActivity 208 :", t.getMessage(), StateStoreListActivity.this);
                    }
                });
            } else {
                showNoInternetToast(this);
            }
        } catch (Exception ex) {
            progressBar.setVisibility(View.GONE);
            AppUtils.handleException(ex);
        }
    }


    /**
     * Builds a fresh searchable adapter over storeList and attaches it. This drops any filter
     * applied to the previous adapter, so it also serves as the reset when the query is cleared.
     */
    private void showStoreList() {

        storeSearchAdapter = new StateStoreListAdapter(this, storeList);
        searchMenuItem.setVisible(true);
        recyclerView.setAdapter(storeSearchAdapter);
        storeSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Closes the activity first, then applies the slide transition and hides the keyboard before
     * the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
        applySlideInLeftTransition();
        hideKeyboard(this);
        super.onBackPressed();
    }

    /**
     * Inflates the menu with the search field, connects it to the SearchManager for this activity,
     * and filters the store list as the text changes.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.state_wise_menu, menu);

            searchMenuItem = menu.findItem(R.id.action_search_staff);
            SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
            searchView = (SearchView) menu.findItem(R.id.action_search_staff).getActionView();
            searchView.setVisibility(View.VISIBLE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            // Integer.MAX_VALUE lets the expanded search view take the whole toolbar width.
            searchView.setMaxWidth(Integer.MAX_VALUE); // optional, fills the width

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    try {
                        // Any non-empty text filters the current searchable adapter. Empty or null
                        // text rebuilds the full list through showStoreList.
                        if (newText != null && !newText.isEmpty() && !newText.equalsIgnoreCase("")) {
                            storeSearchAdapter.getFilter().filter(newText);
                            storeSearchAdapter.notifyDataSetChanged();
                        } else {
                            showStoreList();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Returning false leaves the SearchView to apply its default handling as well.
                    return false;
                }
            });
        } catch (Exception ex) {
            AppUtils.writeLogToFile("StateStoreListActivity 457", ex.getMessage(), this);
        }
        // True makes the inflated menu visible.
        return true;
    }

    @Override
    protected void onDestroy() {
        // facebookBannerAd is an inherited field. It may be null when no Facebook banner was
        // created, hence the check.
        if (facebookBannerAd != null) {
            facebookBannerAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * 0 means the filter spinners are showing and the next button tap runs the filtered query. 1
     * means results are showing, which is also the starting state while the full list is on
     * screen.
     */
    private int viewMode = 1;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                // Opens the filter card and hides the list. Setting mode 0 means the next
                // filter-button tap runs the query.
                case R.id.statewise:
                    viewMode = 0;
                    searchCard.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    return true;
                // Resets the mode and reuses onBackPressed. The break then falls through to the
                // superclass handler below.
                case android.R.id.home:
                    viewMode = 1;
                    onBackPressed();
                    break;
            }
        } catch (Exception ex) {
            AppUtils.handleException(ex);
        }
        return super.onOptionsItemSelected(item);
    }
}
