/*
 * Shows one kind of list, chosen by the "isFrom" extra: literature categories, offers, news,
 * notifications, e-library categories or downloaded folders. onCreate reads the extras and calls
 * initViews, which binds the views and, when a mode was passed, calls loadContent to run the
 * matching loader. The network loaders enqueue a Retrofit call, refill their own shared list when
 * the reply's response code is "1", and call setUpAdapter to attach a fresh adapter, while the
 * downloaded-files loader scans local folders instead. Typing in the search field filters the
 * current adapter and clearing it rebuilds the adapter, while swipe-to-refresh, onResume
 * (notifications only) and the confirmed delete-all action trigger reloads.
 */
package com.quavino.connectmodicare.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.MyApplication;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.adapter.FolderListAdapter;
import com.quavino.connectmodicare.adapter.LiteratureListAdapter;
import com.quavino.connectmodicare.adapter.ProductCategoryListAdapter;
import com.quavino.connectmodicare.adapter.LiteratureCategoryListAdapter;
import com.quavino.connectmodicare.adapter.NewsListAdapter;
import com.quavino.connectmodicare.adapter.NotificationAdapter;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.preferences.AppPreferences;
import com.quavino.connectmodicare.dialog.AlertDialog2;
import com.quavino.connectmodicare.dialog.BaseAlertDialog;
import com.quavino.connectmodicare.model.AdConfig;
import com.quavino.connectmodicare.model.CategoryProductResponse;
import com.quavino.connectmodicare.model.CategoryResponse;
import com.quavino.connectmodicare.model.FileItem;
import com.quavino.connectmodicare.model.NewsResponse;
import com.quavino.connectmodicare.model.NotificationResponse;
import com.quavino.connectmodicare.model.OfferListResponse;
import com.google.android.gms.ads.AdView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;

/**
 * One RecyclerView, progress bar and no-data text serve every mode. Each mode has its own list and
 * adapter field, and only the pair that matches isFrom is used during the activity's life.
 */
public class SubMenuActivityNew extends BaseActivity {

    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * isFrom is compared case-insensitively everywhere and picks the mode; isFromNotification
     * equal to "1" changes back navigation; the two offer URLs are filled by loadOffers and read
     * by the offer buttons. Starting them as empty strings lets equalsIgnoreCase run before any
     * extras are read.
     */
    private String title = "", isFrom = "",isFromNotification="",previousOffersUrl = "",allOffersUrl = "";
    private RecyclerView recyclerView;
    /**
     * The loaders clear and refill these lists in place, and setUpAdapter passes the same list
     * object to each new adapter it builds, so the lists are never reassigned.
     */
    private ArrayList<CategoryResponse.Category> literatureList = new ArrayList<>();
    private ArrayList<OfferListResponse.Offer> offersList = new ArrayList<>();
    private ArrayList<CategoryProductResponse.ProductCategory> eLibraryList = new ArrayList<>();
    private ArrayList<NotificationResponse.Notification> notificationList = new ArrayList<>();
    private ArrayList<NewsResponse.NewsItem> newsList = new ArrayList<>();
    /**
     * Replaced with a new two-column grid each time setUpAdapter runs in the "Literatues" or
     * "E-Library" mode.
     */
    private GridLayoutManager gridLayoutManager;
    private TextView noDataText;
    private SearchView searchView;
    /**
     * Adapter fields are set by setUpAdapter (and by loadDownloadedFiles for folders);
     * onQueryTextChange calls getFilter on the one that matches the current mode. eLibraryAdapter
     * is used for both "E-Library" and "Product Catalog" searches.
     */
    private LiteratureCategoryListAdapter literatureAdapter;
    private LiteratureListAdapter offersAdapter;
    private ProductCategoryListAdapter eLibraryAdapter;
    private NewsListAdapter newsAdapter;
    private NotificationAdapter notificationAdapter;
    private FolderListAdapter downloadedFilesAdapter;
    private TextView previousOffersText,allOffersText;
    private LinearLayout buttonLayout;
    private SubMenuActivityNew currentActivity;
    /**
     * Read from the launching intent and passed to showBannerAd in initViews; unlike the string
     * fields above they have no initializer, so they stay null when the intent carries no extras.
     */
    private String googleAdValue, facebookAdValue;
    private ArrayList<FileItem> downloadedFileList = new ArrayList<>();
    /**
     * Holds the most recent FileItem built while scanning folders; each matching folder also goes
     * into downloadedFileList.
     */
    private FileItem downloadFolder;
    private AdView adView;
    private LinearLayout bannerContainer;
    /**
     * Keeps the delete-all confirmation dialog most recently created from the menu.
     */
    private AlertDialog2 confirmDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = SubMenuActivityNew.this;
        setContentView(R.layout.activity_sub_menu);
        // Without extras, title, isFrom and isFromNotification keep their empty defaults, so
        // initViews shows an untitled bar and skips the first load.
        if (getIntent() != null && getIntent().getExtras() != null) {
            title = getIntent().getExtras().getString("Title", "");
            isFrom = getIntent().getExtras().getString("isFrom", "");
            isFromNotification = getIntent().getExtras().getString("isFromNotification", "");
            facebookAdValue = getIntent().getExtras().getString("facebook_ad_value", "");
            googleAdValue = getIntent().getExtras().getString("google_ad_value", "");
            getIntent().getExtras().getString("IsFromNotification", "");
        }
        // Must run after the extras are read, because initViews uses title for the action bar and
        // isFrom to decide whether to load anything.
        initViews();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Both the search item and the delete-all item come from this menu resource and are
            // looked up right after inflation.
            getMenuInflater().inflate(R.menu.message, menu);
            MenuItem item = menu.findItem(R.id.action_search_staff);
            MenuItem menuItem = menu.findItem(R.id.deleteAll);
            // Delete-all applies only to the notification list, so the item is hidden in every
            // other mode.
            if (isFrom.equalsIgnoreCase("NotificationList")){
                menuItem.setVisible(true);
            }
            else {
                menuItem.setVisible(false);
            }
            // The click only opens a confirmation dialog; the server call waits for the positive
            // button. Returning false leaves the click unconsumed, so normal menu handling such as
            // onOptionsItemSelected still runs.
            menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    try {
                        AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(SubMenuActivityNew.this);
                        builder.setTitle(getString(R.string.app_name));
                        builder.setMessage("Are you sure want to Delete All notification");
                        builder.setCancelable(false);
                        // deleteAllNotifications only enqueues a request, so the dialog is
                        // dismissed at once without waiting for the server reply.
                        builder.setPositiveButton("Delete", R.drawable.ic_delete, new BaseAlertDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteAllNotifications();
                                        dialog.dismiss();
                                    }
                                });
                        // Cancel only dismisses; any exception from dismissing is written to the
                        // log file.
                        builder.setNegativeButton("Cancel", R.drawable.ic_close, new BaseAlertDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            AppUtils.writeLogToFile("CartListAdapter 126 :",e.getMessage(),SubMenuActivityNew.this);
                                        }
                                    }
                                });
                        confirmDialog = builder.create();
                        confirmDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
            // The search item is shown in every mode, including folders, which filter through
            // downloadedFilesAdapter.
            item.setVisible(true);
            final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView = (SearchView) menu.findItem(R.id.action_search_staff).getActionView();
            searchView.setVisibility(View.VISIBLE);
            // Ties the search view to the system SearchManager's searchable configuration for this
            // activity's component.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            // Lets the expanded search view use the full width of the toolbar instead of the
            // default cap.
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {

                    // Submitting adds nothing; all filtering happens as the text changes.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    try {
                        // Clearing the field lands here, so the full list returns through a new
                        // adapter rather than by filtering on an empty query.
                        if (s == null || s.isEmpty() || s.equalsIgnoreCase("")) {
                            setUpAdapter();
                        } else {
                            // The mode strings match those in loadContent, plus "Product Catalog",
                            // which shares the e-library adapter.
                            if (isFrom != null && !isFrom.equalsIgnoreCase("") && !isFrom.isEmpty()) {
                                if (isFrom.equalsIgnoreCase("Literatues")) {
                                    literatureAdapter.getFilter().filter(s);
                                } else if (isFrom.equalsIgnoreCase("Offers")) {
                                    offersAdapter.getFilter().filter(s);
                                } else if (isFrom.equalsIgnoreCase("Product Catalog")) {
                                    eLibraryAdapter.getFilter().filter(s);
                                    eLibraryAdapter.notifyDataSetChanged();
                                } else if (isFrom.equalsIgnoreCase("E-Library")) {
                                    eLibraryAdapter.getFilter().filter(s);
                                    eLibraryAdapter.notifyDataSetChanged();
                                } else if (isFrom.equalsIgnoreCase("NotificationList")) {
                                    notificationAdapter.getFilter().filter(s);
                                } else if (isFrom.equalsIgnoreCase("News")) {
                                    newsAdapter.getFilter().filter(s);
                                } else if (isFrom.equalsIgnoreCase("Downloaded_files")){
                                    downloadedFilesAdapter.getFilter().filter(s);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false keeps the search view's default text handling.
                    return false;
                }
            });
        } catch (Exception e) {
            // Any failure while wiring the menu is only logged; true is still returned, so
            // whatever was inflated is displayed.
            AppUtils.writeLogToFile("CurrentOfferDetailsActivity 457", e.getMessage(), SubMenuActivityNew.this);
        }
        return true;
    }

    /**
     * Runs on start from initViews and again on each swipe-to-refresh. Matching ignores case, and
     * a mode with no branch here, such as "Product Catalog", loads nothing and leaves the screen
     * as it was.
     */
    private void loadContent() {
        try {
            if (isFrom.equalsIgnoreCase("Literatues")) {
                loadLiteratures();
            } else if (isFrom.equalsIgnoreCase("Offers")) {
                loadOffers();
                // The previous/all offers buttons are made visible only in Offers mode; loadOffers
                // may hide either one again when its URL is missing.
                buttonLayout.setVisibility(View.VISIBLE);
            } else if (isFrom.equalsIgnoreCase("News")) {
                loadNews();
            } else if (isFrom.equalsIgnoreCase("NotificationList")) {
                loadNotifications();
            } else if (isFrom.equalsIgnoreCase("E-Library")) {
                loadELibrary();
            } else if (isFrom.equalsIgnoreCase("Downloaded_files")){
                loadDownloadedFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests offers with the device id and saved user id. The callback first stores or hides the
     * two offer URLs, then checks the response code and refills offersList, rebuilding the adapter
     * only when at least one offer arrived.
     */
    private void loadOffers() {
        try {
            if (isNetworkAvailable()) {
                progressBar.setVisibility(View.VISIBLE);
                ((MyApplication) getApplicationContext()).getApiService().getOfferList(getDeviceId(SubMenuActivityNew.this), getSavedUserId()).enqueue(new Callback<OfferListResponse>() {
                    @Override
                    public void onResponse(Call<OfferListResponse> call, Response<OfferListResponse> response) {
                        OfferListResponse offerListResponse = response.body();

                        try {
                            // A missing or empty URL hides its button; a present one is stored for
                            // the click handlers set up in initViews.
                            if (offerListResponse.getPreviousOffersUrl() != null && !offerListResponse.getPreviousOffersUrl().equalsIgnoreCase("")) {
                                previousOffersUrl = offerListResponse.getPreviousOffersUrl();
                            } else {
                                previousOffersText.setVisibility(View.GONE);
                            }

                            if (offerListResponse.getAllOffersUrl() != null && !offerListResponse.getAllOffersUrl().equalsIgnoreCase("")) {
                                allOffersUrl = offerListResponse.getAllOffersUrl();
                            } else {
                                allOffersText.setVisibility(View.GONE);
                            }
                            // The list is emptied before the response code is checked, so a failed
                            // reply also drops the offers from the last load while the recycler is
                            // hidden.
                            offersList.clear();
                            // Success means the response field equals "1" ignoring case; null,
                            // empty or any other value shows the no-data text and the server
                            // message as a toast.
                            if (offerListResponse == null || offerListResponse.getResponse() == null || offerListResponse.getResponse().isEmpty() || !offerListResponse.getResponse().equalsIgnoreCase("1")) {
                                noDataText.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                Toast.makeText(SubMenuActivityNew.this, offerListResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                            } else {
                                try {
                                    // A successful reply with a null or empty offer list shows the
                                    // no-data text without a toast.
                                    if (offerListResponse.getOffers() != null && offerListResponse.getOffers().size() > 0) {
                                        offersList.addAll(offerListResponse.getOffers());
                                        if (offersList != null && offersList.size() > 0) {
                                            recyclerView.setVisibility(View.VISIBLE);
                                            noDataText.setVisibility(View.GONE);
                                            setUpAdapter();
                                        } else {
                                            recyclerView.setVisibility(View.GONE);
                                            noDataText.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    AppUtils.handleException(e);
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.writeLogToFile("SubMenuActivity 138 :", e.getMessage(), SubMenuActivityNew.this);
                        }
                        // The progress bar is hidden after every response path, including
                        // exceptions caught above.
                        progressBar.setVisibility(View.GONE);
                    }


                    @Override
                    public void onFailure(Call<OfferListResponse> call, Throwable t) {
                        // Reached on network errors or when the reply cannot be converted; the
                        // user sees a generic retry toast and the cause goes to the log file.
                        progressBar.setVisibility(View.GONE);
                        AppUtils.showToast(SubMenuActivityNew.this, "Please try again after sometime.");
                        AppUtils.writeLogToFile("SubMenuActivity 208 :", t.getMessage(), SubMenuActivityNew.this);
                    }
                });
            } else {
                // Offline: only a toast is shown and the previous list stays on screen.
                showNoInternetToast(SubMenuActivityNew.this);
            }
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            AppUtils.handleException(e);
        } finally {
            // finally runs as soon as enqueue returns, not when the reply arrives, so the
            // pull-to-refresh spinner stops once the request is sent while the progress bar keeps
            // showing until the callback.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Sends the app version and device id; the reply is read as AdConfig, but only its response
     * code and message are used. No progress bar is shown for this request.
     */
    private void deleteAllNotifications() {
        try {
            if (isNetworkAvailable()) {
                ((MyApplication) getApplicationContext()).getApiService().deleteAllNotifications(getAppVersion(SubMenuActivityNew.this), getDeviceId(SubMenuActivityNew.this)).enqueue(new Callback<AdConfig>() {
                    @Override
                    public void onResponse(Call<AdConfig> call, Response<AdConfig> response) {
                        AdConfig config = response.body();
                        try {
                            // Same success rule as the loaders: only a response code of "1",
                            // ignoring case, counts; anything else shows the server message.
                            if (config == null || config.getResponse() == null || config.getResponse().isEmpty() || !config.getResponse().equalsIgnoreCase("1")) {
                                AppUtils.showToast(SubMenuActivityNew.this, config.getMessage());
                            } else {
                                // loadNotifications only enqueues a request, so the setUpAdapter
                                // call on the next line binds a new adapter to the list still
                                // holding the old items; the reload's own callback then replaces
                                // the list contents and, if any items remain, the adapter.
                                loadNotifications();
                                setUpAdapter();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<AdConfig> call, Throwable e) {
                        AppUtils.showToast(SubMenuActivityNew.this, "Please try again after sometime.");
                        AppUtils.writeLogToFile("getUpdateNotification 199 :", e.getMessage(), SubMenuActivityNew.this);
                    }
                });
            } else {
                // Offline: a toast only, and no request is sent.
                AppUtils.showToast(this, "Please check your internet connectivity and try again.");
            }
        } catch (Exception e) {
            AppUtils.handleException(e);
        }
    }

    /**
     * Reads local storage synchronously on the calling thread and needs no network. Only two named
     * subfolders are listed, each as one FileItem.
     */
    private void loadDownloadedFiles() {
        try {
            // Cleared first because refresh and an emptied search both call this again, and
            // entries would otherwise repeat.
            downloadedFileList.clear();
            File directory;
            // Android 10 and later read the public Downloads folder
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                directory = new File(String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)));
            }
            else {
                // Below Android 10 the scan starts from the app's base folder taken from
                // AppPreferences.
                directory = new File(AppPreferences.BASE_FOLDER);
            }
            // File.listFiles returns null when the path is not a readable directory; that case and
            // an empty folder both leave the list empty and show the no-data text.
            File[] files = directory.listFiles();
            if (files != null && files.length > 0){
                for (File file :
                        files) {
                    // An entry must be a directory whose name matches one of the two names,
                    // ignoring case. For example, a folder holding a matching directory, a plain
                    // file with a matching name and an unrelated directory yields one entry.
                    if ((file.getName().equalsIgnoreCase("Modicare Images") || file.getName().equalsIgnoreCase("Pdf File")) && file.isDirectory()){
                        // Each entry keeps the folder name and its absolute path.
                        downloadFolder = new FileItem(file.getName(),file.getAbsoluteFile().toString());
                        downloadedFileList.add(downloadFolder);
                    }
                }
            }
            if (downloadedFileList != null && downloadedFileList.size() > 0){
                // This method both builds and attaches the adapter for this mode (setUpAdapter calls
                // it again). The search listener filters this adapter directly.
                downloadedFilesAdapter = new FolderListAdapter(this, downloadedFileList);
                recyclerView.setAdapter(downloadedFilesAdapter);
                recyclerView.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
            }
            else {
                recyclerView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (swipeRefreshLayout.isRefreshing()) {
                // Because the scan is synchronous, the refresh spinner stops here only after the
                // folders have been read.
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Requests e-library categories with the device id and saved user id, and shows them in a
     * two-column grid built by setUpAdapter.
     */
    private void loadELibrary() {
        try {
            if (isNetworkAvailable()) {
                progressBar.setVisibility(View.VISIBLE);
                ((MyApplication) getApplicationContext()).getApiService().getELibrary(getDeviceId(SubMenuActivityNew.this), getSavedUserId()).enqueue(new Callback<CategoryProductResponse>() {
                    @Override
                    public void onResponse(Call<CategoryProductResponse> call, Response<CategoryProductResponse> response) {
                        CategoryProductResponse productResponse = response.body();
                        try {
                            if (productResponse == null || productResponse.getResponse() == null || productResponse.getResponse().isEmpty() || !productResponse.getResponse().equalsIgnoreCase("1")) {
                                recyclerView.setVisibility(View.GONE);
                                noDataText.setVisibility(View.VISIBLE);
                                Toast.makeText(SubMenuActivityNew.this, productResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                // Cleared only on a successful reply; after a failed one the old
                                // categories stay in the list while the recycler is hidden.
                                eLibraryList.clear();
                                try {
                                    eLibraryList.addAll(productResponse.getCategories());
                                    if (eLibraryList != null && eLibraryList.size() > 0) {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        noDataText.setVisibility(View.GONE);
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.VISIBLE);
                                    }
                                    // Unlike the other loaders, the adapter is rebuilt even when
                                    // no categories arrived, so an empty grid is attached behind
                                    // the no-data text.
                                    setUpAdapter();
                                } catch (Exception e) {
                                    AppUtils.handleException(e);
                                }
                            }
                            progressBar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            AppUtils.writeLogToFile("SubMenuActivity 190 :", e.getMessage(), SubMenuActivityNew.this);
                        }
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<CategoryProductResponse> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        AppUtils.showToast(SubMenuActivityNew.this, "Please try again after sometime.");
                        AppUtils.writeLogToFile("SubMenuActivity 199 :", t.getMessage(), SubMenuActivityNew.this);
                    }
                });
            } else {
                showNoInternetToast(SubMenuActivityNew.this);
            }
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            AppUtils.handleException(e);
        } finally {
            if (swipeRefreshLayout.isRefreshing()) {
                // Stops the refresh spinner right after the request is queued, not when the reply
                // comes back.
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    private void loadLiteratures() {
        try {
            if (isNetworkAvailable()) {
                progressBar.setVisibility(View.VISIBLE);
                ((MyApplication) getApplicationContext()).getApiService().getLiteratures().enqueue(new Callback<CategoryResponse>() {
                    @Override
                    public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                        CategoryResponse productResponse = response.body();
                        try {

                            // A reply without response code "1" shows the server message and the
                            // no-data text, and leaves literatureList as it was.
                            if (productResponse == null || productResponse.getResponse() == null || productResponse.getResponse().isEmpty() || !productResponse.getResponse().equalsIgnoreCase("1")) {
                                noDataText.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                Toast.makeText(SubMenuActivityNew.this, productResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                            } else {
                                // Cleared only once the reply counts as a success, then refilled
                                // from its categories.
                                literatureList.clear();
                                try {
                                    literatureList.addAll(productResponse.getCategories());
                                    if (literatureList != null && literatureList.size() > 0) {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        noDataText.setVisibility(View.GONE);
                                        // The grid adapter is rebuilt only when categories
                                        // arrived; an empty success hides the recycler and keeps
                                        // the previous adapter.
                                        setUpAdapter();
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    AppUtils.handleException(e);
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.writeLogToFile("SubMenuActivity 138 :", e.getMessage(), SubMenuActivityNew.this);
                        }
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<CategoryResponse> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        AppUtils.showToast(SubMenuActivityNew.this, "Please try again after sometime.");
                        AppUtils.writeLogToFile("SubMenuActivity 208 :", t.getMessage(), SubMenuActivityNew.this);
                    }
                });
            } else {
                showNoInternetToast(SubMenuActivityNew.this);
            }
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            AppUtils.handleException(e);
        } finally {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * News is requested with the device id and the saved language. A successful response with
     * no items still shows the server message.
     */
    private void loadNews() {
        try {
            if (isNetworkAvailable()) {
                progressBar.setVisibility(View.VISIBLE);
                ((MyApplication) getApplicationContext()).getApiService().getNews(getDeviceId(SubMenuActivityNew.this), getSavedLanguage()).enqueue(new Callback<NewsResponse>() {
                    @Override
                    public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
                        NewsResponse newsResponse = response.body();
                        try {
                            if (newsResponse == null || newsResponse.getResponse() == null || newsResponse.getResponse().isEmpty() || !newsResponse.getResponse().equalsIgnoreCase("1")) {
                                noDataText.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                AppUtils.showToast(SubMenuActivityNew.this, newsResponse.getMessage());
                                progressBar.setVisibility(View.GONE);
                            } else {
                                // Cleared on success before the items are checked, so an empty
                                // success also removes news from an earlier load.
                                newsList.clear();
                                try {
                                    if (newsResponse.getNews() != null && newsResponse.getNews().size() > 0) {
                                        newsList.addAll(newsResponse.getNews());
                                        // The adapter is rebuilt before the recycler is made
                                        // visible; both happen in the same main-thread callback,
                                        // before the next draw.
                                        setUpAdapter();
                                        recyclerView.setVisibility(View.VISIBLE);
                                        noDataText.setVisibility(View.GONE);
                                    } else {
                                        noDataText.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                        AppUtils.showToast(SubMenuActivityNew.this, newsResponse.getMessage());
                                        progressBar.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    AppUtils.handleException(e);
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.writeLogToFile("SubMenuActivity 190 :", e.getMessage(), SubMenuActivityNew.this);
                        }
                        // Hidden once more after the response is handled, so no path leaves the
                        // progress bar showing.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<NewsResponse> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        AppUtils.showToast(SubMenuActivityNew.this, "Please try again after sometime.");
                        AppUtils.writeLogToFile("SubMenuActivity 199 :", t.getMessage(), SubMenuActivityNew.this);
                    }
                });
            } else {
                showNoInternetToast(SubMenuActivityNew.this);
            }
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            AppUtils.handleException(e);
        } finally {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Binds the views, installs the offer button and refresh listeners, starts the first load and
     * shows the banner ad. The views must be found before loadContent runs, because every loader
     * touches progressBar, the recycler, the no-data text and swipeRefreshLayout.
     */
    private void initViews() {
        try {
            if (getSupportActionBar() != null) {
                // The action bar is set up only when the theme provides one, using the title from
                // the extras.
                AppPreferences.setupActionBar(getSupportActionBar(), SubMenuActivityNew.this, title);
            }
          adView = findViewById(R.id.adView);
            bannerContainer = findViewById(R.id.banner_container);
            noDataText = findViewById(R.id.nodatatxt);
            buttonLayout = findViewById(R.id.btnlayout);
            previousOffersText = findViewById(R.id.previousoffers);
            allOffersText = findViewById(R.id.allOffers);
            progressBar = findViewById(R.id.progressbar);
            swipeRefreshLayout = findViewById(R.id.swiperefreshLayout);
            recyclerView = findViewById(R.id.stateStoreRecycler);
            // Starts as a vertical list; the grid modes replace this layout manager in
            // setUpAdapter.
            recyclerView.setLayoutManager(new LinearLayoutManager(SubMenuActivityNew.this));
            // Opens WebviewActivity with whatever previous-offers URL loadOffers last stored.
            // FLAG_ACTIVITY_SINGLE_TOP reuses the web view screen when it is already on top of the
            // task instead of stacking another copy.
            previousOffersText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (isNetworkAvailable()) {
                            Intent intent = new Intent(SubMenuActivityNew.this, WebviewActivity.class);
                            intent.putExtra("Title", "Previous Offers");
                            intent.putExtra("Url", previousOffersUrl);
                            intent.putExtra("isFrom", "Offers");
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("facebook_ad_value", getFacebookAdFlag());
                            intent.putExtra("google_ad_value", getGoogleAdFlag());
                            startActivity(intent);
                            applySlideInRightTransition();
                        } else {
                            AppUtils.showToast(SubMenuActivityNew.this, "Please check your internet connectivity and try again.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same as the previous-offers button, but with the all-offers URL and title.
            allOffersText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (isNetworkAvailable()) {
                            Intent intent = new Intent(SubMenuActivityNew.this, WebviewActivity.class);
                            intent.putExtra("Title", "All Offers");
                            intent.putExtra("Url", allOffersUrl);
                            intent.putExtra("isFrom", "Offers");
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("facebook_ad_value", getFacebookAdFlag());
                            intent.putExtra("google_ad_value", getGoogleAdFlag());
                            startActivity(intent);
                            applySlideInRightTransition();
                        } else {
                            AppUtils.showToast(SubMenuActivityNew.this, "Please check your internet connectivity and try again.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The first load runs only when a mode was passed; without one, refresh still calls
            // loadContent, which then matches no branch.
            if (isFrom != null && !isFrom.equalsIgnoreCase("") && !isFrom.isEmpty()) {
                loadContent();
            }
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        // Refresh checks the network itself so it can stop the spinner when
                        // offline; this check also applies in Downloaded_files mode, which reads
                        // only local storage.
                        if (isNetworkAvailable()) {
                            loadContent();
                        } else {
                            showNoInternetToast(SubMenuActivityNew.this);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    } catch (Exception e) {
                        AppUtils.writeLogToFile("SubMenuActivity", " 150::" + e.getMessage(), SubMenuActivityNew.this);
                    }
                }
            });

            // Shown with the ad values from the intent; both are null when the activity was
            // started without extras.
            showBannerAd(SubMenuActivityNew.this, bannerContainer, googleAdValue, facebookAdValue);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new adapter over the shared list, so call it only after that list has
     * been refilled. A new adapter shows the full list, which is how clearing the search undoes a
     * filter. Only "Literatues" and "E-Library" switch to a two-column grid; the other modes keep
     * the current layout manager. "Downloaded_files" reads its folders again; "Product Catalog" has
     * no branch here.
     */
    private void setUpAdapter() {
        if (isFrom != null && !isFrom.equalsIgnoreCase("") && !isFrom.isEmpty()) {
            if (isFrom.equalsIgnoreCase("Literatues")) {
                // Each call creates a new two-column grid for this mode.
                gridLayoutManager = new GridLayoutManager(SubMenuActivityNew.this, 2);
                recyclerView.setLayoutManager(gridLayoutManager);
                literatureAdapter = new LiteratureCategoryListAdapter(SubMenuActivityNew.this, literatureList);
                recyclerView.setAdapter(literatureAdapter);
                literatureAdapter.notifyDataSetChanged();
            } else if (isFrom.equalsIgnoreCase("Offers")) {
                offersAdapter = new LiteratureListAdapter(SubMenuActivityNew.this, offersList);
                recyclerView.setAdapter(offersAdapter);
                offersAdapter.notifyDataSetChanged();
            } else if (isFrom.equalsIgnoreCase("News")) {
                newsAdapter = new NewsListAdapter(SubMenuActivityNew.this, newsList);
                recyclerView.setAdapter(newsAdapter);
                newsAdapter.notifyDataSetChanged();
            } else if (isFrom.equalsIgnoreCase("NotificationList")) {
                notificationAdapter = new NotificationAdapter(SubMenuActivityNew.this, notificationList);
                recyclerView.setAdapter(notificationAdapter);
                notificationAdapter.notifyDataSetChanged();
            } else if (isFrom.equalsIgnoreCase("E-Library")) {
                // Same two-column grid as literatures, with the adapter given the "E-Library"
                // label.
                gridLayoutManager = new GridLayoutManager(SubMenuActivityNew.this, 2);
                recyclerView.setLayoutManager(gridLayoutManager);
                eLibraryAdapter = new ProductCategoryListAdapter(SubMenuActivityNew.this, eLibraryList, "E-Library");
                recyclerView.setAdapter(eLibraryAdapter);
                eLibraryAdapter.notifyDataSetChanged();
            } else if (isFrom.equalsIgnoreCase("Downloaded_files")) {
                loadDownloadedFiles();
            }
        }
    }

    /**
     * Public, so other code can call it; within this activity it runs from loadContent, onResume
     * and after a successful delete-all.
     */
    public void loadNotifications() {
        try {
            if (isNetworkAvailable()) {
                progressBar.setVisibility(View.VISIBLE);
                ((MyApplication) getApplicationContext()).getApiService().getNotifications(getDeviceId(SubMenuActivityNew.this)).enqueue(new Callback<NotificationResponse>() {
                    @Override
                    public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                        NotificationResponse notificationResponse = response.body();
                        try {

                            // Without response code "1" the server message is shown and
                            // notificationList keeps its old items while the recycler is hidden.
                            if (notificationResponse == null || notificationResponse.getResponse() == null || notificationResponse.getResponse().isEmpty() || !notificationResponse.getResponse().equalsIgnoreCase("1")) {
                                recyclerView.setVisibility(View.GONE);
                                noDataText.setVisibility(View.VISIBLE);
                                Toast.makeText(SubMenuActivityNew.this, notificationResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                            } else {
                                notificationList.clear();
                                try {
                                    notificationList.addAll(notificationResponse.getNotifications());
                                    if (notificationList != null && notificationList.size() > 0) {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        noDataText.setVisibility(View.GONE);
                                        setUpAdapter();
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.VISIBLE);
                                        // An empty successful reply, which follows deleting every
                                        // notification, shows the server message along with the
                                        // no-data text.
                                        Toast.makeText(SubMenuActivityNew.this, notificationResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                        progressBar.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    AppUtils.handleException(e);
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.writeLogToFile("SubMenuActivity 190 :", e.getMessage(), SubMenuActivityNew.this);
                        }
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<NotificationResponse> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        AppUtils.showToast(SubMenuActivityNew.this, "Please try again after sometime.");
                        AppUtils.writeLogToFile("SubMenuActivity 199 :", t.getMessage(), SubMenuActivityNew.this);
                    }
                });
            } else {
                showNoInternetToast(SubMenuActivityNew.this);
            }
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            AppUtils.handleException(e);
        } finally {
            if (swipeRefreshLayout.isRefreshing()) {
                // Stops the refresh spinner right after the request is queued, before the reply.
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // When launched from a notification, back leads to DashBoardActivity instead of the
        // previous screen. CLEAR_TOP removes activities above an existing dashboard, SINGLE_TOP
        // reuses it, and the extra isFrom "1" is passed along.
        if (isFromNotification != null && !isFromNotification.isEmpty() && isFromNotification.equalsIgnoreCase("1")) {
            Intent intent = new Intent(SubMenuActivityNew.this, DashBoardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("isFrom", "1");
            startActivity(intent);
            finish();
            applySlideInLeftTransition();
        }
        else {
            // Otherwise the activity finishes, hides the keyboard and still calls the base back
            // handling.
            finish();
            applySlideInLeftTransition();
            hideKeyboard(SubMenuActivityNew.this);
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {
            int id = item.getItemId();
            // The toolbar home arrow goes through onBackPressed, so a screen opened from a
            // notification also returns to the dashboard this way.
            if (id == android.R.id.home) {
                onBackPressed();
            }
        } catch (Exception e) {
            AppUtils.handleException(e);
        }

        // The base handler runs for every item, including home after onBackPressed has already
        // finished the activity.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Notification mode reloads on every resume, so new notifications appear after returning
        // from another screen; on first start this request comes in addition to the one from
        // initViews.
        if (isFrom != null && !isFrom.equalsIgnoreCase("") && !isFrom.isEmpty() && isFrom.equalsIgnoreCase("NotificationList")){
            loadNotifications();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the inherited facebookBannerAd, if one was created, before the activity is torn
        // down.
        if (facebookBannerAd != null) {
            facebookBannerAd.destroy();
        }
        super.onDestroy();
    }
}
