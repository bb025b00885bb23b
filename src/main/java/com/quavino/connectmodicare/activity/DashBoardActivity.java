/*
 * Drives the home screen: onCreate calls initViews, which sets up the toolbar, drawer, grid and
 * refresh views. It then asks the server for ad settings and app details, and fills the menu
 * either from the saved menu JSON or from a fresh getMenu request. fetchMenu stores a good reply
 * as JSON and calls populateMenu, which parses that JSON into iconList and languageList and passes
 * iconList to loadDashboard; that task splits the icons into the dashboard grid, the drawer list
 * and the header strip. fetchAppDetails supplies the notification count, marquee, message dialog,
 * disclaimer sheet and update sheet. Fields such as notificationCount, languageEnabled and
 * notificationOpened carry state from these callbacks to onCreateOptionsMenu and onResume, which
 * redraw the badges and the language item.
 */
package com.quavino.connectmodicare.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonSyntaxException;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.MyApplication;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.adapter.DashboardAdapter;
import com.quavino.connectmodicare.adapter.DashboardHeaderAdapter;
import com.quavino.connectmodicare.adapter.HomeMenuAdapter;
import com.quavino.connectmodicare.adapter.LanguageListAdapter;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.common.BadgeDrawableFactory;
import com.quavino.connectmodicare.dialog.AlertDialog2;
import com.quavino.connectmodicare.dialog.BaseAlertDialog;
import com.quavino.connectmodicare.model.AdConfig;
import com.quavino.connectmodicare.model.AppConfigResponse;
import com.quavino.connectmodicare.preferences.AppPreferences;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;

import retrofit2.Response;

import java.util.ArrayList;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * This is activity class for displaying the Home screen of the app
 */

public class DashBoardActivity extends BaseActivity {
    /**
     * Got It button of the disclaimer sheet, looked up again each time showDisclaimer builds the
     * sheet.
     */
    MaterialButton gotItButton;
    /**
     * Loading dialog created in loadDashboard's onPreExecute; it stays null until loadDashboard
     * has run once.
     */
    ProgressDialog progressDialog;

    //Dashboard icon adapter
    private DashboardAdapter dashboardAdapter;
    /**
     * Adapter for the header strip, rebuilt in onPostExecute each time loadDashboard finishes with
     * at least one header item.
     */
    private DashboardHeaderAdapter headerAdapter;
    /**
     * Set to this in onCreate and used as the Context in network callbacks and preference writes.
     */
    private DashBoardActivity selfActivity;

    //Dashboard other icons
    private RecyclerView menuRecycler, headerRecycler;
    /**
     * Starts as the 3-column manager of menuRecycler in initViews; loadDashboard later points the
     * field at a new manager for headerRecycler, while menuRecycler keeps the first one.
     */
    private GridLayoutManager gridLayoutManager;

    //Menu list adapter
    private HomeMenuAdapter navigationAdapter;

    /**
     * Adapter over languageList, created again every time the language sheet opens.
     */
    private LanguageListAdapter languageAdapter;

    /**
     * Drawer list whose position 0 is the nav header added in initViews, so item positions are one
     * higher than menuList indexes.
     */
    private ListView navigationList;

    //Language Selection recycler view
    private RecyclerView languageRecycler;
    /**
     * emptyFolderLayout is shown when the menu request returns a non-"1" response and hidden by
     * populateMenu; bannerContainer is the view handed to showBannerAd.
     */
    private LinearLayout emptyFolderLayout, bannerContainer;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    /**
     * Set in onCreateOptionsMenu and null until the options menu has been created; fetchMenu and
     * onResume use languageMenuItem and notificationMenuItem directly.
     */
    private MenuItem notificationMenuItem, cartMenuItem, languageMenuItem, addNotesMenuItem;
    private TextView versionText, marqueeText;
    private ViewGroup navHeader;
    /**
     * Starts empty; the Firebase success listener fills it later, and initViews also tries the
     * synchronous token call.
     */
    private String deviceToken = "";
    private SwipeRefreshLayout swipeRefresh;
    private AdView adView;
    HtmlTextView disclaimerView;
    //Alert Dialog
    private AlertDialog2 exitDialog;
    /**
     * updateShownCount gates the update sheet: 0 lets fetchAppDetails show it and set it to 1, and
     * only the exit dialog's Yes button sets it back to 0. notificationCount holds the parsed
     * NotCount, 0 by default, and drives the notification badge.
     */
    private int updateShownCount, notificationCount;
    /**
     * Bottom sheets built fresh by showUpdateDialog, showLanguageDialog and showDisclaimer; each
     * field keeps only the last sheet built.
     */
    private BottomSheetDialog updateDialog, languageSheet, disclaimerSheet;
    private AppUtils preferenceStore;
    /**
     * Last common-message dialog; its OK button dismisses whatever this field holds at the moment
     * it is pressed.
     */
    private androidx.appcompat.app.AlertDialog messageDialog;
    /**
     * The "isFrom" extra from the launching intent; it can be null when extras exist without that
     * key.
     */
    private String sourceScreen;
    /**
     * disclaimerAccepted mirrors the disclaimer checkbox. notificationOpened marks that the
     * notification list was opened, so onResume refreshes app details. languageEnabled keeps the
     * server's IsShowLanguage so onResume can restore the language item's visibility.
     */
    private boolean disclaimerAccepted, notificationOpened, languageEnabled;
    /**
     * Options menu captured at the end of onCreateOptionsMenu and read by onResume to look items
     * up again.
     */
    private Menu optionsMenu;
    private String tag = DashBoardActivity.class.getSimpleName();
    /**
     * Update kind taken from IsCompulsoryUpdate. "2" makes the update sheet dismissible; any other
     * value, including the "" default, makes its second button close the app.
     */
    private String updateType = "";
    /**
     * Last menu response parsed by populateMenu from the saved JSON.
     */
    private AppConfigResponse menuResponse;
    /**
     * dashboardIconList, menuList and headerIconList are replaced wholesale in loadDashboard's
     * onPostExecute. iconList holds every icon parsed from the saved menu, and languageList holds
     * its languages.
     */
    private ArrayList<AppConfigResponse.IconMenu> dashboardIconList = new ArrayList<>();
    private ArrayList<AppConfigResponse.IconMenu> menuList = new ArrayList<>();
    private ArrayList<AppConfigResponse.IconMenu> iconList = new ArrayList<>();
    private ArrayList<AppConfigResponse.IconMenu> headerIconList = new ArrayList<>();
    private ArrayList<AppConfigResponse.Language> languageList = new ArrayList<>();

    /**
     * Sets the same defaults as the field initializers, so every String field here starts as ""
     * and every flag as false.
     */
    public DashBoardActivity() {
        //Default constructor
        sourceScreen = "";
        deviceToken = "";
        updateType = "";
        disclaimerAccepted = false;
        notificationOpened = false;
        languageEnabled = false;
    }

    /**
     * This method is used when Dashboard icon is loading from local
     */
    private void loadDashboard() {
        // Any exception while setting up or starting the task ends in the catch below, which also
        // closes the loading dialog.
        try {
            // doInBackground only fills its own lists from a copy of iconList and saves icon images,
            // so a populateMenu run meanwhile cannot change what it reads or writes. onPostExecute,
            // on the UI thread, hands the lists to the fields and does all adapter and view work.
            final ArrayList<AppConfigResponse.IconMenu> icons = new ArrayList<>(iconList), dashboardIcons = new ArrayList<>(), menus = new ArrayList<>(), headers = new ArrayList<>();
            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... strings) {
                    // A single pass puts each icon into every list whose flag matches, so one icon
                    // can show in the grid, the drawer and the header at once. For example, an
                    // icon with IsShowDashboard "true", IsShowMenu "False" and IsAnnouncement "1"
                    // lands in dashboardIcons and headers only.
                    for (int i = 0; i < icons.size(); i++) {
                        // The match ignores case, so "True", "true" and "TRUE" all count; null
                        // counts as not shown.
                        if (icons.get(i).getIsShowDashboard() != null && icons.get(i).getIsShowDashboard().equalsIgnoreCase("True")) {
                            dashboardIcons.add(icons.get(i));
                        }

                        if (icons.get(i).getIsShowMenu() != null && icons.get(i).getIsShowMenu().equalsIgnoreCase("True")) {
                            menus.add(icons.get(i));
                        }

                        // Announcements use "1" rather than "True"; any other value, including
                        // "true", keeps the icon out of the header strip.
                        if (icons.get(i).getIsAnnouncement() != null && !icons.get(i).getIsAnnouncement().equalsIgnoreCase("") && icons.get(i).getIsAnnouncement().equalsIgnoreCase("1")) {
                            headers.add(icons.get(i));
                        }
                    }

                    // A second pass over icons starts the image downloads; icons without an image
                    // path are skipped.
                    for (int i = 0; i < icons.size(); i++) {
                        if (icons.get(i).getImagePath() != null && !icons.get(i).getImagePath().equalsIgnoreCase("") && !icons.get(i).getImagePath().isEmpty()) {
                            // Each icon image is saved under its item name with its index i in
                            // icons.
                            downloadImage(DashBoardActivity.this, icons.get(i).getStringName(),
                                    icons.get(i).getImagePath(), "dashboard_icon", i);
                        }
                    }

                    AppUtils.logMessage("mIconMenuList size 406", String.valueOf(icons.size()));
                    return null;
                }

                @Override
                protected void onPostExecute(String aVoid) {
                    // Handing the lists over here, on the UI thread, means the adapters and the
                    // drawer click listener see a finished list rather than one still being
                    // filled.
                    dashboardIconList = dashboardIcons;
                    menuList = menus;
                    headerIconList = headers;
                    if (headerIconList != null && headerIconList.size() > 0) {
                        // Header grid width: more than two items use 3 columns, otherwise 2. For
                        // example, 2 items fill one row of 2, while 4 items take 3 columns over 2
                        // rows.
                        if (headerIconList.size() > 2) {
                            gridLayoutManager = new GridLayoutManager(DashBoardActivity.this, 3);
                        } else {
                            gridLayoutManager = new GridLayoutManager(DashBoardActivity.this, 2);
                        }
                        // Only headerRecycler gets the new manager; menuRecycler keeps the
                        // 3-column manager set in initViews, even though the field now points
                        // here.
                        headerRecycler.setLayoutManager(gridLayoutManager);
                        headerAdapter = new DashboardHeaderAdapter(DashBoardActivity.this, headerIconList);
                        headerRecycler.setAdapter(headerAdapter);
                        headerAdapter.notifyDataSetChanged();
                        headerRecycler.setVisibility(View.VISIBLE);
                    } else {
                        headerRecycler.setVisibility(View.GONE);
                    }

                    AppUtils.logMessage("mDashboardStripList", String.valueOf(headerIconList.size()));
                    // The grid and drawer adapters are rebuilt on every load even when their lists
                    // are empty, so an empty menu clears both views.
                    dashboardAdapter = new DashboardAdapter(DashBoardActivity.this, dashboardIconList);
                    menuRecycler.setAdapter(dashboardAdapter);
                    dashboardAdapter.notifyDataSetChanged();

                    // navigationList already has its header from initViews, and the adapter's
                    // items follow it.
                    navigationAdapter = new HomeMenuAdapter(DashBoardActivity.this, menuList);
                    navigationList.setAdapter(navigationAdapter);
                    navigationAdapter.notifyDataSetChanged();

                    super.onPostExecute(aVoid);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    // A new dialog is built on each load. It cannot be closed by back or by an
                    // outside touch, because the second setCancelable(false) overrides the earlier
                    // true.
                    progressDialog = new ProgressDialog(DashBoardActivity.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(true);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }
            };
            // execute() queues the task on AsyncTask's serial executor, so overlapping loads run
            // one after another.
            task.execute();
            // onPreExecute already ran inside execute(), so progressDialog exists here. It is
            // dismissed as soon as the task is queued, not when doInBackground ends.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            e.printStackTrace();
        }
    }

    /**
     * Method used fetch Advertise details from Server
     */
    private void fetchAdmobDetails() {
        // Ad config is requested by app version and device id. The reply only writes preferences,
        // so nothing on this screen changes when it arrives.
        String version, deviceId;
        try {
            version = getAppVersion(this);
            deviceId = getDeviceId(selfActivity);
            MyApplication application = (MyApplication) getApplicationContext();
            // enqueue runs the request off the main thread, and Retrofit on Android delivers
            // onResponse and onFailure back on the main thread.
            application.getApiService().getAdmobConfig(version, deviceId).enqueue(new retrofit2.Callback<AdConfig>() {
                @Override
                public void onResponse(retrofit2.Call<AdConfig> call, Response<AdConfig> response) {
                    try {
                        // A null body, as from a non-2xx reply, makes the whole callback do
                        // nothing.
                        AdConfig admob = response.body();
                        if (admob != null) {
                            // Only a Response of "1" refreshes the ids; any other value keeps the
                            // stored ids and writes the server message to the log file instead.
                            if (admob.getResponse() != null && !admob.getResponse().equalsIgnoreCase("") && admob.getResponse().equalsIgnoreCase("1"))

                            {
                                // Each of the eight ad ids is written even when missing: a null or
                                // empty value stores "", so ids from an earlier reply never
                                // outlive a reply that drops them.
                                if (admob.getGoogleBanner() != null && !admob.getGoogleBanner().equals("")) {
                                    AppPreferences.setGoogleBanner(selfActivity, admob.getGoogleBanner());
                                } else {
                                    AppPreferences.setGoogleBanner(selfActivity, "");
                                }

                                if (admob.getGoogleInterstitial() != null && !admob.getGoogleInterstitial().equals("")) {
                                    AppPreferences.setGoogleInterstitial(selfActivity, admob.getGoogleInterstitial());
                                } else {
                                    AppPreferences.setGoogleInterstitial(selfActivity, "");
                                }
                                if (admob.getGoogleRewardedAdd() != null && !admob.getGoogleRewardedAdd().equals("")) {
                                    AppPreferences.setGoogleRewarded(selfActivity, admob.getGoogleRewardedAdd());
                                } else {
                                    AppPreferences.setGoogleRewarded(selfActivity, "");
                                }
                                if (admob.getFacebookBanner() != null && !admob.getFacebookBanner().equals("")) {
                                    AppPreferences.setFacebookBanner(selfActivity, admob.getFacebookBanner());
                                } else {
                                    AppPreferences.setFacebookBanner(selfActivity, "");
                                }
                                if (admob.getFacebookInterstitial() != null && !admob.getFacebookInterstitial().equals("")) {
                                    AppPreferences.setFacebookInterstitial(selfActivity, admob.getFacebookInterstitial());
                                } else {
                                    AppPreferences.setFacebookInterstitial(selfActivity, "");
                                }

                                if (admob.getFacebookBannerOfferList() != null && !admob.getFacebookBannerOfferList().equals("")) {
                                    AppPreferences.setFacebookBannerOfferList(selfActivity, admob.getFacebookBannerOfferList());
                                } else {
                                    AppPreferences.setFacebookBannerOfferList(selfActivity, "");
                                }

                                if (admob.getFacebookBannerPrepareOrder() != null && !admob.getFacebookBannerPrepareOrder().equals("")) {
                                    AppPreferences.setFacebookBannerPrepareOrder(selfActivity, admob.getFacebookBannerPrepareOrder());
                                } else {
                                    AppPreferences.setFacebookBannerPrepareOrder(selfActivity, "");
                                }

                                if (admob.getFacebookBannerPriceList() != null && !admob.getFacebookBannerPriceList().equals("")) {
                                    AppPreferences.setFacebookBannerPriceList(selfActivity, admob.getFacebookBannerPriceList());
                                } else {
                                    AppPreferences.setFacebookBannerPriceList(selfActivity, "");
                                }
                            } else {
                                AppUtils.writeLogToFile("getAdmobDetails", admob.getMessage(), selfActivity);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or storing is written to the log file, and
                        // ids already written stay in place.
                        AppUtils.writeLogToFile("Exception 277 :", e.getMessage(), DashBoardActivity.this);
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<AdConfig> call, Throwable t) {
                    AppUtils.writeLogToFile("Exception 284 :", t.getMessage(), DashBoardActivity.this);
                }
            });
        } catch (Exception e) {
            AppUtils.writeLogToFile("Exception 291 :", e.getMessage(), DashBoardActivity.this);
        }
    }

    /**
     * This method is used to initailize the slide menu drawar
     */
    private void setupNavigationDrawer() {
        try {
            // Must run after initViews has set toolbar, since the toggle takes it to show the
            // drawer icon.
            drawerLayout = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            if (drawerLayout != null) {
                // A layout without drawer_layout skips the listener, but syncState still runs.
                drawerLayout.setDrawerListener(toggle);
            }
            // syncState sets the toolbar icon to match the drawer's current open or closed state.
            toggle.syncState();
            navigationView = findViewById(R.id.navigation_view);
        } catch (Exception e) {
            AppUtils.writeLogToFile(DashBoardActivity.class.getSimpleName(), "getNavigationBar() 292: Error: " + e.getMessage(), this);
        }
    }

    /**
     * This method is used INITIALISE THE ALL VIEW OF THE ACTIVITY
     **/
    private void initViews() {
        try {

            //Initailize the toolbar view
            toolbar = findViewById(R.id.toolbar1);

            preferenceStore = new AppUtils(this);
            adView = findViewById(R.id.adView);
            bannerContainer = findViewById(R.id.banner_container);
            // setSupportActionBar comes before setTitle so that the title goes to this toolbar.
            setSupportActionBar(toolbar);
            setTitle(getResources().getString(R.string.home));
                toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

                // setupNavigationDrawer reads the toolbar field, so it has to run after the
                // toolbar lines above.
                setupNavigationDrawer();
                //Progress Bar of the activity
                progressBar = findViewById(R.id.progressbar);
                marqueeText = findViewById(R.id.marqueeText);

                //Set the TextView for Marquee property
                marqueeText.setSelected(true);

                //Recycler view for the Menu List
                menuRecycler = findViewById(R.id.menu_view);
                headerRecycler = findViewById(R.id.headerviewrecycler);
                // The dashboard grid always uses 3 columns; loadDashboard later reassigns the
                // field but does not touch this recycler's manager.
                gridLayoutManager = new GridLayoutManager(this, 3);
                menuRecycler.setLayoutManager(gridLayoutManager);
                emptyFolderLayout = findViewById(R.id.empty_folder_lyt_file_detail);
                navigationList = findViewById(R.id.navigationmenu);
                versionText = findViewById(R.id.txtVersion);
                // Shows the app version; a long press copies the device id, not the version, to
                // the clipboard.
                versionText.setText("APP VERSION : " + getAppVersion(this));
                versionText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("lable", getDeviceId(DashBoardActivity.this));
                        clipboard.setPrimaryClip(clip);
                        AppUtils.showToast(DashBoardActivity.this, "Device Id Copied");
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
                //SwipeRefreshLayout for Manual Refresh Call for the Menu List
                swipeRefresh = findViewById(R.id.swiperefreshLayout);
                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        try {
                            if (DashBoardActivity.this.isNetworkAvailable()) {
                                // fetchMenu's finally block stops the refresh spinner once the
                                // request has been queued.
                                fetchMenu();
                            } else {
                                showNoInternetToast(DashBoardActivity.this);
                                // Offline, the spinner has to be stopped here because fetchMenu is
                                // never reached.
                                swipeRefresh.setRefreshing(false);
                            }
                        } catch (Exception e) {
                            AppUtils.writeLogToFile(DashBoardActivity.class.getSimpleName(), " 112::" + e.getMessage(), DashBoardActivity.this);
                        }
                    }
                });
                // Inflated with navigationList as parent only for layout params; addHeaderView
                // below does the attaching.
                navHeader = (ViewGroup) getLayoutInflater().inflate(R.layout.nav_header_main, navigationList, false);
                TextView name = navHeader.findViewById(R.id.txtName);
                // A null or empty team user name hides the label instead of showing blank text.
                if (getTeamUserName() != null && !getTeamUserName().equalsIgnoreCase("")) {
                    name.setText(getTeamUserName());
                } else {
                    name.setVisibility(View.GONE);
                    name.setText("");
                }
                // Added here, before loadDashboard sets an adapter. It takes position 0, which is
                // why the drawer click handler subtracts 1.
                navigationList.addHeaderView(navHeader);

                // The language preference defaults to "1" when no language is stored.
                if (getSavedLanguage() == null || getSavedLanguage().equalsIgnoreCase("") || getSavedLanguage().isEmpty()) {
                    AppPreferences.setLanguage(this, "1");
                }

                // Ad ids are requested on every creation, whether or not a user id is saved.
                fetchAdmobDetails();
                String newToken = null;
                try {
                    // The success listener reports asynchronously and only updates deviceToken; it
                    // never saves the token to preferences.
                    FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.iid.InstanceIdResult>() {
                        @Override
                        public void onSuccess(com.google.firebase.iid.InstanceIdResult instanceIdResult) {
                            // This newToken is the listener's own local; the outer newToken is not
                            // touched.
                            String newToken = instanceIdResult.getToken();
                            AppUtils.logMessage("newToken", newToken);
                            deviceToken = newToken;
                        }
                    });

                    // The listener's callback is delivered later, so this check normally still
                    // sees the "" start value and takes the synchronous getToken() path. That call
                    // can return null; only a non-empty token is saved with setFcmId.
                    if (deviceToken == null || deviceToken.isEmpty()) {
                        deviceToken = FirebaseInstanceId.getInstance().getToken();
                        if (deviceToken != null && !deviceToken.isEmpty()) {
                            newToken = deviceToken;
                            AppPreferences.setFcmId(this, newToken);
                        }
                    } else {
                        newToken = deviceToken;
                        AppPreferences.setFcmId(this, newToken);
                    }
                } catch (Exception e) {
                    // Token errors are only reported; the rest of initViews carries on.
                    AppUtils.handleException(e);
                }

                // App details, and with them the badges, marquee, update and disclaimer prompts,
                // are requested only when a non-empty user id is saved.
                if (getSavedUserId() != null && !getSavedUserId().equalsIgnoreCase("") && !getSavedUserId().isEmpty()) {
                    fetchAppDetails();
                }

                // && binds tighter than ||, so this reads as (saved menu non-empty) or offline. A
                // saved menu is shown without a request, and offline with nothing saved,
                // populateMenu shows its retry toast. Only online with no saved menu calls
                // fetchMenu; in this class a saved menu is otherwise refreshed only by swipe or by
                // IsRefreshDashboard.
                if (getSavedMenu() != null && !getSavedMenu().equalsIgnoreCase("") && !getSavedMenu().isEmpty() || !isNetworkAvailable()) {
                    populateMenu();
                } else {
                    fetchMenu();
                }

                // showDisclaimer only opens its sheet while getIsDisclaimer() is "1". This sets
                // the disclaimer flag to "1" when that value is empty.
                if (getIsDisclaimer() == null || getIsDisclaimer().equalsIgnoreCase("") || getIsDisclaimer().isEmpty()) {
                    // This default is in place before fetchAppDetails' reply can run, because that
                    // callback is delivered to the main thread after initViews returns.
                    AppPreferences.setIsDisclaimer(this, "1");
                }

                // The ad flags are read now, before either pending reply has arrived.
                showBannerAd(selfActivity, bannerContainer, getGoogleAdFlag(), getFacebookAdFlag());
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to fetch the app messages
     */
    private void fetchAppDetails() {
        String version = "", deviceId = "", details = "";
        try {
            version = BaseActivity.getAppVersion(this);
            deviceId = BaseActivity.getDeviceId(this);
            String Mobile = android.os.Build.DEVICE;
            String MobileModel = android.os.Build.MODEL;
            String product = android.os.Build.PRODUCT;
            int api = Build.VERSION.SDK_INT;
            String apiName = Build.VERSION.RELEASE;
            // details joins device, model, product, API level and release with "|||" after the
            // "Details: Mobile:" prefix. For example, device D, model M, product P, API level N
            // and release R give "Details: Mobile:D|||M|||P|||N|||R".
            details = "Details: Mobile:" + Mobile + "|||" + MobileModel + "|||" + product + "|||" + api + "|||" + apiName;
            MyApplication application = (MyApplication) getApplicationContext();
            // The first argument is always ""; the request carries the device id, the saved user
            // id, the app version and the details string.
            application.getApiService().getAppDetails("", deviceId, getSavedUserId(), version, details).enqueue(new retrofit2.Callback<AppConfigResponse>() {
                @Override
                public void onResponse(retrofit2.Call<AppConfigResponse> call, Response<AppConfigResponse> response) {
                    try {
                        // A null body throws on the next line, and the catch only writes to the
                        // log file, so nothing below runs.
                        AppConfigResponse appConfigResponse = response.body();
                        // The Response value only decides which message is logged; the fields
                        // below are applied either way.
                        if (appConfigResponse.getResponse() != null && !appConfigResponse.getResponse().isEmpty() && appConfigResponse.getResponse().equalsIgnoreCase("1")) {
                            AppUtils.logMessage("Message 269 : ", appConfigResponse.getMessage());
                        } else {
                            AppUtils.logMessage("Failed Message 271 : ", appConfigResponse.getMessage());
                        }

                        if (appConfigResponse.getNotCount() != null && !appConfigResponse.getNotCount().equalsIgnoreCase("")) {
                            // NotCount must be an integer string. Anything else throws, jumps to
                            // the catch and skips every later step, including the update check.
                            // For example, "3" sets notificationCount to 3, and the badge shows it
                            // once the menu is redrawn.
                            notificationCount = Integer.parseInt(appConfigResponse.getNotCount());
                        }


                        // IsRefreshDashboard "1" forces a fresh menu request even when initViews
                        // already showed a saved menu.
                        if (appConfigResponse.getIsRefreshDashboard() != null && !appConfigResponse.getIsRefreshDashboard().equalsIgnoreCase("") && appConfigResponse.getIsRefreshDashboard().equalsIgnoreCase("1")) {
                            fetchMenu();
                            AppUtils.writeLogToFile(tag, "Menu API Called", selfActivity);
                        }

                        // The show flags are stored only as "1" or ""; any other value clears
                        // them.
                        if (appConfigResponse.getIsShowFacebookAdd() != null && !appConfigResponse.getIsShowFacebookAdd().equalsIgnoreCase("") && appConfigResponse.getIsShowFacebookAdd().equalsIgnoreCase("1")) {
                            AppPreferences.setShowFacebookAd(selfActivity, appConfigResponse.getIsShowFacebookAdd());
                        } else {
                            AppPreferences.setShowFacebookAd(selfActivity, "");
                        }

                        if (appConfigResponse.getIsShowGoogleAdd() != null && !appConfigResponse.getIsShowGoogleAdd().equalsIgnoreCase("") && appConfigResponse.getIsShowGoogleAdd().equalsIgnoreCase("1")) {
                            AppPreferences.setShowGoogleAd(selfActivity, appConfigResponse.getIsShowGoogleAdd());
                        } else {
                            AppPreferences.setShowGoogleAd(selfActivity, "");
                        }

                        if (appConfigResponse.getProductListMarquee() != null && !appConfigResponse.getProductListMarquee().equalsIgnoreCase("") && !appConfigResponse.getProductListMarquee().isEmpty()) {
                            AppPreferences.setProductMarquee(DashBoardActivity.this, appConfigResponse.getProductListMarquee());
                        } else {
                            AppPreferences.setProductMarquee(DashBoardActivity.this, "");
                        }

                        // The marquee text is rendered from HTML; an empty message hides the
                        // marquee.
                        if (appConfigResponse.getMarqueMessage() != null && !appConfigResponse.getMarqueMessage().equalsIgnoreCase("") && !appConfigResponse.getMarqueMessage().isEmpty()) {
                            marqueeText.setVisibility(View.VISIBLE);
                            marqueeText.setText(Html.fromHtml(appConfigResponse.getMarqueMessage()));
                        } else {
                            marqueeText.setText("");
                            marqueeText.setVisibility(View.GONE);
                        }

                        // A common message opens a new dialog on every reply that carries one,
                        // including the extra replies requested from onResume after the
                        // notification list.
                        if (appConfigResponse.getCommonMessage() != null && !appConfigResponse.getCommonMessage().equalsIgnoreCase("") && !appConfigResponse.getCommonMessage().isEmpty()) {
                            showMessageDialog(appConfigResponse.getCommonMessage());
                        }

                        // showDisclaimer opens its sheet only while the stored disclaimer flag is
                        // "1".
                        if (appConfigResponse.getDisclaimer() != null && !appConfigResponse.getDisclaimer().equalsIgnoreCase("") && !appConfigResponse.getDisclaimer().isEmpty()) {
                            showDisclaimer(appConfigResponse.getDisclaimer());
                        }

                        // Flag "true", in any case, means an update is offered. IsCompulsoryUpdate
                        // replaces updateType only when it is non-empty, so an empty value keeps
                        // the previous type.
                        if (appConfigResponse.getFlag() != null && !appConfigResponse.getFlag().equalsIgnoreCase("") && appConfigResponse.getFlag().equalsIgnoreCase("true")) {
                            if (appConfigResponse.getIsCompulsoryUpdate() != null && !appConfigResponse.getIsCompulsoryUpdate().equalsIgnoreCase("")) {
                                updateType = appConfigResponse.getIsCompulsoryUpdate();
                            }
                            AppUtils.logMessage("Flag Value", String.valueOf(updateShownCount));
                            // updateShownCount lets the sheet open once for this activity; a later
                            // reply with Flag "true", such as one requested from onResume, does
                            // nothing until the exit dialog resets it.
                            if (updateShownCount == 0) {
                                updateShownCount = 1;
                                // getMessage() is passed as the url that the Update Now button
                                // opens, while UpdateAppMessage becomes the HTML body.
                                showUpdateDialog(appConfigResponse.getUpdateAppMessage(), appConfigResponse.getMessage(), updateType);
                            }
                        }
                        // invalidateOptionsMenu makes onCreateOptionsMenu run again, which draws
                        // the notification badge from the new notificationCount.
                        invalidateOptionsMenu();
                    } catch (Exception e) {
                        AppUtils.writeLogToFile("Exception 277 :", e.getMessage(), DashBoardActivity.this);
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<AppConfigResponse> call, Throwable t) {
                    AppUtils.writeLogToFile("Exception 284 :", t.getMessage(), DashBoardActivity.this);
                }
            });
        } catch (Exception e) {
            AppUtils.writeLogToFile("Exception 291 :", e.getMessage(), DashBoardActivity.this);
        }
    }

    /**
     * This Method is used to show the Language selection Dialog
     */
    private void showLanguageDialog() {
        try {

            // A null root is fine because the sheet takes the view as its content. The view is
            // rebuilt on each opening, so the list reflects the current languageList.
            @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.select_language_layout, null);
            languageSheet = new BottomSheetDialog(this, R.style.BottomSheetDialog);

            languageRecycler = view.findViewById(R.id.languageRecycler);
            // languageList is the list populateMenu filled from the saved menu; an empty list
            // gives an empty sheet.
            languageAdapter = new LanguageListAdapter(this, languageList);
            languageRecycler.setAdapter(languageAdapter);
            languageAdapter.notifyDataSetChanged();
            ImageView cancel = view.findViewById(R.id.cancelImg);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    languageSheet.dismiss();
                }
            });
            // The layout manager is set after the adapter; the recycler lays out its items once
            // both are present.
            languageRecycler.setLayoutManager(new LinearLayoutManager(this));
            languageSheet.setContentView(view);
            // setDialogBackground is applied only on API 27 (O_MR1) and higher.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setDialogBackground(languageSheet);
            }
            languageSheet.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable update sheet with message as its HTML body, and url opens on Update
     * Now. With type "2", the second button only dismisses the sheet; any other type relabels it
     * Cancel and makes it send the user home and finish this activity.
     */
    private void showUpdateDialog(String message, String url, String type) {
        try {
            @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.about_update_layout, null);
            updateDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
            MaterialButton updateNowButton = view.findViewById(R.id.updateNow);
            MaterialButton laterButton = view.findViewById(R.id.later);
            HtmlTextView descriptionView = view.findViewById(R.id.description);
            // HtmlHttpImageGetter fetches the images the HTML refers to and draws them into the
            // view.
            descriptionView.setHtml(message, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(descriptionView));
            if (!type.equalsIgnoreCase("2")) {
                laterButton.setText("Cancel");
                laterButton.setIcon(getResources().getDrawable(R.drawable.cancel_icon));
            }
            updateNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Uri.parse does not check the url; if no app can open it, the toast below
                        // is shown.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException anfe) {
                        AppUtils.showToast(DashBoardActivity.this, "Please try again after sometime.");
                    }
                }
            });
            laterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For non-"2" types the user is sent to the home screen and this activity
                    // finishes before the sheet is dismissed.
                    if (!type.equalsIgnoreCase("2")) {
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                        finish();
                        AppUtils.showToast(DashBoardActivity.this, "Please first Update the app to" +
                                "continue");
                    }
                    updateDialog.dismiss();
                }
            });
            // Back presses and outside touches cannot close the sheet, so only its two buttons
            // can.
            updateDialog.setCancelable(false);
            updateDialog.setDismissWithAnimation(false);
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setContentView(view);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setDialogBackground(updateDialog);
            }
            updateDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to show the common Message to user conationd comman message
     *
     * @param message Message Value
     */
    private void showMessageDialog(String message) {
        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            // The dialog is not cancelable, so OK is the only way out.
            View mView = inflater.inflate(R.layout.comman_msg_alert_layout, null);
            com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(this, R.style.RoundShapeTheme);
            builder.setView(mView);
            HtmlTextView commonMsg = mView.findViewById(R.id.commanMsg);
            commonMsg.setVisibility(View.VISIBLE);
            commonMsg.setHtml(message, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(commonMsg));
            builder.setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            messageDialog.dismiss();
                        }
                    });
            // messageDialog is assigned before show(), so it is already set by the time OK can be
            // pressed.
            messageDialog = builder.create();
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to fetch the Menu list from the server
     */
    public void fetchMenu() {
        String deviceId = "", userId = "";
        try {
            // Offline skips the request and shows the saved menu, if there is one, straight away.
            if (isNetworkAvailable()) {
                // progressBar is hidden again in every response path and in onFailure.
                progressBar.setVisibility(View.VISIBLE);
                deviceId = BaseActivity.getDeviceId(this);
                userId = getSavedUserId();
                MyApplication application = (MyApplication) getApplicationContext();
                // The saved language is sent as the third parameter of the menu request.
                application.getApiService().getMenu(deviceId, userId, getSavedLanguage()).enqueue(new retrofit2.Callback<AppConfigResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<AppConfigResponse> call, Response<AppConfigResponse> response) {
                        // A null body only hides the progress bar; the saved menu stays as it is.
                        AppConfigResponse menuData = response.body();
                        if (menuData != null) {
                            try {
                                if (menuData != null && menuData.getResponse() != null && !menuData.getResponse().isEmpty() && menuData.getResponse().equalsIgnoreCase("1")) {
                                    try {
                                        //Set the value to display the add
                                        if (menuData.getDisplayAddCount() != null && !menuData.getDisplayAddCount().equalsIgnoreCase("")) {
                                            // DisplayAddCount is stored only when present, so an
                                            // older count survives a reply without it.
                                            AppPreferences.setAddShowingCount(DashBoardActivity.this, menuData.getDisplayAddCount());
                                        }

                                        //Set the full screen add flag
                                        if (menuData.getIsShowInterstitialAdd() != null && !menuData.getIsShowInterstitialAdd().isEmpty()) {
                                            AppPreferences.setShowFullAd(DashBoardActivity.this, menuData.getIsShowInterstitialAdd());
                                        } else {
                                            // The full-screen ad flag falls back to "0" when the
                                            // reply omits it.
                                            AppPreferences.setShowFullAd(DashBoardActivity.this, "0");
                                        }

                                        //Get Language service details
                                        if (menuData.getIsShowLanguage() != null && menuData.getIsShowLanguage().equalsIgnoreCase("1")) {
                                            languageEnabled = true;
                                            // languageMenuItem exists only once
                                            // onCreateOptionsMenu has run. If it is still null,
                                            // this throws into the catch below, which skips the
                                            // save and shows the saved menu instead.
                                            languageMenuItem.setVisible(true);
                                        } else {
                                            languageMenuItem.setVisible(false);
                                            languageEnabled = false;
                                        }

                                        // The whole response is serialized, not just the icon
                                        // list, so that populateMenu can read icons and languages
                                        // back from one stored string.
                                        com.google.gson.Gson gson = new com.google.gson.Gson();
                                        String menuString = gson.toJson(menuData);
                                        AppUtils.saveString(AppPreferences.dashboardList, menuString);
                                        // populateMenu reads the menu back through getSavedMenu(),
                                        // so the save has to happen first.
                                        populateMenu();
                                    } catch (Exception e) {
                                        if (getSavedMenu() != null && !getSavedMenu().equalsIgnoreCase("") && !getSavedMenu().isEmpty()) {
                                            populateMenu();
                                        }
                                        AppUtils.handleException(e);
                                    }
                                } else {
                                    // Shown first and then hidden again by populateMenu when a
                                    // saved menu exists; without one it stays visible beside the
                                    // server message.
                                    emptyFolderLayout.setVisibility(View.VISIBLE);
                                    if (getSavedMenu() != null && !getSavedMenu().equalsIgnoreCase("") && !getSavedMenu().isEmpty()) {
                                        populateMenu();
                                    } else {
                                        AppUtils.showToast(DashBoardActivity.this, menuData.getMessage());
                                    }
                                }
                            } catch (Exception e) {
                                if (getSavedMenu() != null && !getSavedMenu().equalsIgnoreCase("") && !getSavedMenu().isEmpty()) {
                                    populateMenu();
                                }
                                progressBar.setVisibility(View.GONE);
                                AppUtils.writeLogToFile("DashBoardActivity 204 :", e.getMessage(), DashBoardActivity.this);
                            }
                        }
                        // Runs after every response path, including the null-body case.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(retrofit2.Call<AppConfigResponse> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        if (getSavedMenu() != null && !getSavedMenu().equalsIgnoreCase("") && !getSavedMenu().isEmpty()) {
                            populateMenu();
                        } else {
                            AppUtils.showToast(DashBoardActivity.this, "Please try again after sometime.");
                        }
                        AppUtils.writeLogToFile("DashBoardActivity 208 :", t.getMessage(), DashBoardActivity.this);
                    }
                });
            } else {
                // The same fallback as the swipe path: the saved menu if there is one, otherwise
                // populateMenu's own retry toast.
                populateMenu();
                progressBar.setVisibility(View.GONE);
                AppUtils.showToast(this, "Please check your internet connectivity and try again.");
                Toast.makeText(this, "Please check your internet connectivity and try again.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            if (getSavedMenu() != null && !getSavedMenu().equalsIgnoreCase("") && !getSavedMenu().isEmpty()) {
                populateMenu();
            } else {
                AppUtils.showToast(this, "Please try again after sometime.");
            }
            AppUtils.handleException(e);
        } finally {
            // finally runs as soon as enqueue returns, not when the reply arrives, so the swipe
            // spinner stops while progressBar keeps showing the pending request.
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * Builds the disclaimer sheet only while the stored flag is "1"; the checkbox state decides
     * what Got It stores.
     */
    public void showDisclaimer(String disclaimer) {
        try {
            if (getIsDisclaimer() != null && !getIsDisclaimer().equalsIgnoreCase("") && getIsDisclaimer().equalsIgnoreCase("1")) {
                @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.disclaimer_layout, null);
                disclaimerSheet = new BottomSheetDialog(this, R.style.BottomSheetDialog);
                disclaimerView = view.findViewById(R.id.disclaimer);
                gotItButton = view.findViewById(R.id.gotit);
                disclaimerView.setHtml(disclaimer, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(disclaimerView));

                MaterialCheckBox termsCheckBox = view.findViewById(R.id.checkbox);
                termsCheckBox.setVisibility(View.VISIBLE);
                termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // disclaimerAccepted is a field, so it keeps its value across sheets built
                        // later by the same activity.
                        disclaimerAccepted = isChecked;
                    }
                });
                gotItButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked stores "0", which stops later disclaimers. Unchecked stores "1",
                        // so the sheet comes back on the next reply that carries a disclaimer.
                        if (disclaimerAccepted) {
                            AppPreferences.setIsDisclaimer(DashBoardActivity.this, "0");
                        } else {
                            AppPreferences.setIsDisclaimer(DashBoardActivity.this, "1");
                        }
                        disclaimerSheet.dismiss();
                    }
                });
                disclaimerSheet.setContentView(view);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    setDialogBackground(disclaimerSheet);
                }
                disclaimerSheet.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to populate the dashboard and the slide menu items
     */
    public void populateMenu() {
        try {
            // An empty saved menu leaves the lists untouched, hides the empty view and shows a
            // retry toast.
            if (getSavedMenu() != null && !getSavedMenu().equalsIgnoreCase("") && !getSavedMenu().isEmpty()) {
                emptyFolderLayout.setVisibility(View.GONE);
                //Convert the data of the menu list
                com.google.gson.Gson gson = new com.google.gson.Gson();
                // All five lists are cleared before refilling. loadDashboard builds new dashboard, menu
                // and header lists from a copy of iconList and hands them over in onPostExecute.
                dashboardIconList.clear();
                menuList.clear();
                iconList.clear();
                headerIconList.clear();
                languageList.clear();
                // Only JsonSyntaxException is caught below, so bad JSON hides the progress bar and
                // leaves the lists cleared.
                menuResponse = gson.fromJson(getSavedMenu(), AppConfigResponse.class);
                // iconList receives every item; loadDashboard does the split into grid, drawer and
                // header.
                iconList.addAll(menuResponse.getIconMenuList());

                if (menuResponse.getLanguages() != null && menuResponse.getLanguages().size() > 0) {
                    languageList.addAll(menuResponse.getLanguages());
                }

                // With no icons, loadDashboard is skipped, and the adapters keep the list objects
                // that the clear() calls above have emptied.
                if (iconList != null && iconList.size() > 0) {
                    loadDashboard();
                }

                // The listener is set again on each populate. It reads menuList at tap time, so it
                // sees whichever list loadDashboard last handed over; between the clear() above
                // and that hand-over, the list is empty.
                navigationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        try {
                            MyApplication.closeAll();
                            drawerLayout.closeDrawer(GravityCompat.START);
                            // The header view takes the first list position
                            position = position - 1;
                            // A tap on the header gives position -1 after the shift, so
                            // menuList.get throws and the catch handles it. An item with an empty
                            // MenuId does nothing.
                            if (menuList.get(position).getMenuId() != null && !menuList.get(position).getMenuId().isEmpty() && id > -1) {

                                // IsSubmenuContent "1" opens the submenu screen with the submenu
                                // list passed as JSON; any other value goes through openMenuItem.
                                if ((menuList.get(position).getIsSubmenuContent() != null &&
                                        !menuList.get(position).getIsSubmenuContent().isEmpty() &&
                                        !menuList.get(position).getIsSubmenuContent().equalsIgnoreCase("") &&
                                        menuList.get(position).getIsSubmenuContent().equalsIgnoreCase("1"))) {
                                    Intent intent = new Intent(DashBoardActivity.this, CurrentOfferDetailsActivity.class);
                                    intent.putExtra("array", new com.google.gson.Gson().toJson(menuList.get(position).getSubMenuList()));
                                    intent.putExtra("isFrom", "SubMenu");
                                    intent.putExtra("facebook_ad_value", menuList.get(position).getIsShowFacebookAdd());
                                    intent.putExtra("google_ad_value", menuList.get(position).getIsShowGoogleAdd());
                                    intent.putExtra("Title", menuList.get(position).getStringName());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    applySlideInRightTransition();
                                } else {
                                    openMenuItem(DashBoardActivity.this, menuList.get(position).getMenuId(),
                                            menuList.get(position).getStringName(), menuList.get(position).getIsNative(),
                                            menuList.get(position).getUrl(),
                                            menuList.get(position).getIsSubmenuContent(),
                                            menuList.get(position).getIsShowAdd(), menuList.get(position));
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.handleException(e);
                        }
                    }
                });
            } else {
                // The empty view is hidden in this case too, leaving only the toast.
                emptyFolderLayout.setVisibility(View.GONE);
                AppUtils.showToast(this, "Please try again after sometime.");
            }
        } catch (JsonSyntaxException jsonException) {
            progressBar.setVisibility(View.GONE);
            jsonException.printStackTrace();
        }
    }

    /**
     * Closes the language sheet from outside this class; before any sheet exists, languageSheet is
     * null and the exception is caught.
     */
    public void dismissLanguageSheet() {
        try {
            languageSheet.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method used to show the Exit Dialog
     */
    public void showExitDialog() {
        try {
            AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(this);
            builder.setTitle(getString(R.string.app_name));
            builder.setMessage("Are you sure you want to exit?");
            builder.setCancelable(false);
            builder.setPositiveButton("Yes", R.drawable.ic_baseline_done_24, new BaseAlertDialog.OnButtonClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    updateShownCount = 0;
                    finish();
                }
            });
            builder.setNegativeButton("No", R.drawable.ic_close, new BaseAlertDialog.OnButtonClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitDialog.dismiss();
                }
            });
            exitDialog = builder.create();
            exitDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // An open drawer takes the back press first. Otherwise both remaining branches show
            // the exit dialog, so sourceScreen makes no difference here.
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else if (sourceScreen != null && sourceScreen.equalsIgnoreCase("1")) {
                showExitDialog();
            } else {
                showExitDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        selfActivity = this;
        // sourceScreen is read only when extras exist, and getStringExtra returns null when
        // "isFrom" is absent.
        if (getIntent() != null && getIntent().getExtras() != null) {
            sourceScreen = getIntent().getStringExtra("isFrom");
        }
        // initViews does all of the setup and starts the network requests.
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            super.onCreateOptionsMenu(menu);
            // Runs on first creation and again after each invalidateOptionsMenu, so the item
            // fields are pointed at the new menu every time.
            getMenuInflater().inflate(R.menu.cartmenu, menu);
            cartMenuItem = menu.findItem(R.id.action_cart);
            addNotesMenuItem = menu.findItem(R.id.addNotes);
            // addNotes is hidden, but its click listener below is still attached.
            addNotesMenuItem.setVisible(false);
            languageMenuItem = menu.findItem(R.id.language);
            notificationMenuItem = menu.findItem(R.id.notification_action);
            addNotesMenuItem.setVisible(false);
            // notificationCount stays 0 until a fetchAppDetails reply sets it.
            notificationMenuItem.setIcon(BadgeDrawableFactory.createBadgeDrawable(this, notificationCount, R.drawable.notification_icon));
            // getCartCount() must be numeric here. On a parse failure the catch skips every
            // listener set below, but optionsMenu is still assigned after the try.
            cartMenuItem.setIcon(BadgeDrawableFactory.createBadgeDrawable(this, Integer.parseInt(getCartCount()), R.drawable.cart));
            cartMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    try {
                        Intent intent = new Intent(DashBoardActivity.this, AddedProductListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("facebook_ad_value", getFacebookAdFlag());
                        intent.putExtra("google_ad_value", getGoogleAdFlag());
                        startActivity(intent);
                        applySlideInRightTransition();
                    } catch (Exception e) {
                        AppUtils.writeLogToFile("Exception 311 :", e.getMessage(), DashBoardActivity.this);
                    }
                    // Returning false lets the normal item selection handling run as well.
                    return false;
                }
            });

            notificationMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    try {
                        Intent intent = new Intent(DashBoardActivity.this, SubMenuActivityNew.class);
                        intent.putExtra("isFrom", "NotificationList");
                        intent.putExtra("Title", "Notification List");
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("facebook_ad_value", getFacebookAdFlag());
                        intent.putExtra("google_ad_value", getGoogleAdFlag());
                        // Marks the trip so that onResume calls fetchAppDetails once on return,
                        // which refreshes the notification count.
                        notificationOpened = true;
                        startActivity(intent);
                        applySlideInRightTransition();
                    } catch (Exception e) {
                        AppUtils.writeLogToFile("Exception 311 :", e.getMessage(), DashBoardActivity.this);
                    }
                    return false;
                }
            });

            languageMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    showLanguageDialog();
                    return false;
                }
            });

            addNotesMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    Intent intent = new Intent(DashBoardActivity.this, NotesActivity.class);
                    startActivity(intent);
                    applySlideInRightTransition();
                    return false;
                }
            });
        } catch (Exception e) {
            AppUtils.writeLogToFile("Exception 718 :", e.getMessage(), this);
        }
        // Assigned even when the try failed, so onResume can still look items up.
        optionsMenu = menu;
        return true;
    }

    @Override
    protected void onDestroy() {
        // facebookBannerAd is an inherited field; when set, it is destroyed before the activity's
        // own teardown.
        if (facebookBannerAd != null) {
            facebookBannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Only the first resume after opening the notification list triggers the refresh,
            // because the flag is cleared straight away.
            if (notificationOpened) {
                fetchAppDetails();
                notificationOpened = false;
            }

            // languageMenuItem is null until the options menu exists; in that case this throws,
            // and the catch skips the rest of onResume.
            if (languageEnabled) {
                languageMenuItem.setVisible(true);
            } else {
                languageMenuItem.setVisible(false);
            }

            // Item lookups go through optionsMenu, so this line also needs onCreateOptionsMenu to
            // have run.
            notificationMenuItem = optionsMenu.findItem(R.id.notification_action);
            // The cart badge is redrawn only when getCartCount() is non-empty, and that value is
            // parsed as an int.
            if (cartMenuItem != null && getCartCount() != null && !getCartCount().isEmpty() && !getCartCount().equalsIgnoreCase("")) {
                // A non-numeric cart count throws from parseInt and skips everything after it,
                // including the notification badge.
                cartMenuItem = optionsMenu.findItem(R.id.action_cart);
                cartMenuItem.setIcon(BadgeDrawableFactory.createBadgeDrawable(this, Integer.parseInt(getCartCount()), R.drawable.cart));
                AppUtils.logMessage("Cart Count 331 ", String.valueOf(Integer.parseInt(getCartCount())));
                // invalidateOptionsMenu rebuilds the menu through onCreateOptionsMenu, which draws
                // both badges again.
                invalidateOptionsMenu();
                try {
                    optionsMenu.notifyAll();
                } catch (Exception e) {
                    AppUtils.handleException(e);
                }
            }
            // Redraws the notification badge from notificationCount, which holds the last parsed
            // NotCount until a newer fetchAppDetails reply arrives.
            notificationMenuItem.setIcon(BadgeDrawableFactory.createBadgeDrawable(this, notificationCount, R.drawable.notification_icon));
        } catch (Exception e) {
            AppUtils.handleException(e);
        }
    }
}
