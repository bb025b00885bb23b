/*
 * Shows the stores of one state in five tabs and lets the user share a store's text, sometimes
 * after an interstitial ad. onCreate reads the state and the ad settings from the intent extras,
 * then initViews binds the views, builds the progress dialog and starts loadStores. loadStores
 * makes an asynchronous request by state id; a successful response refills the five static lists
 * and builds a new pager adapter whose tab titles carry the list sizes. shareStore records the
 * text in shareText and then either shares at once or goes through showAd, whose callbacks end in
 * shareStoreInfo, which reads shareText.
 */
package com.quavino.connectmodicare.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.MyApplication;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.preferences.AppPreferences;
import com.quavino.connectmodicare.fragments.MscStoreListFragment;
import com.quavino.connectmodicare.fragments.TfsStoreListFragment;
import com.quavino.connectmodicare.fragments.StoreListFragment;
import com.quavino.connectmodicare.fragments.SuperStoreListFragment;
import com.quavino.connectmodicare.fragments.LifeCenterListFragment;
import com.quavino.connectmodicare.model.DealerListResponse;
import com.quavino.connectmodicare.model.DealerListResponse.DpStore;
import com.quavino.connectmodicare.model.DealerListResponse.LifeCenter;
import com.quavino.connectmodicare.model.DealerListResponse.MsclStore;
import com.quavino.connectmodicare.model.DealerListResponse.SuperStore;
import com.quavino.connectmodicare.model.DealerListResponse.TfsStore;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself is the rewarded-video listener; initViews registers it on the rewarded ad
 * instance.
 */
public class StoreListActivity extends BaseActivity implements RewardedVideoAdListener {

    /**
     * These five lists are static, so they outlive any one activity instance and keep the last
     * loaded state's entries until the next successful response clears them.
     */
    public static ArrayList<DpStore> stores = new ArrayList<>();
    public static ArrayList<LifeCenter> lifeCenters = new ArrayList<>();
    public static ArrayList<MsclStore> mscStores = new ArrayList<>();
    public static ArrayList<SuperStore> superStores = new ArrayList<>();
    public static ArrayList<TfsStore> tfsStores = new ArrayList<>();
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private AppBarLayout appBarLayout;
    private ProgressBar progressBar;
    private TextView noDataText;
    /**
     * Defaults to "" when the intent has no extras; it is passed unchanged to getStoreList.
     */
    private String stateId = "";
    private String stateName = "";
    /**
     * Written by shareStore and read later by shareStoreInfo, which may run inside an ad callback
     * long after shareStore returned.
     */
    private String shareText = "";

    private RewardedVideoAd rewardedAd;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private ProgressDialog progressDialog;
    private LinearLayout bannerContainer;
    private com.google.android.gms.ads.AdView adView;
    /**
     * Set from the intent extras with "" as the default; showAd picks an ad network only when one
     * of these two values equals "1", ignoring case.
     */
    private String facebookAdValue;
    private String googleAdValue;
    private InterstitialAd facebookInterstitial;
    private StoreListActivity currentActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);

        if (getIntent() != null && getIntent().getExtras() != null) {
            stateId = getIntent().getExtras().getString("stateId", "");
            stateName = getIntent().getExtras().getString("stateName", "");
            facebookAdValue = getIntent().getExtras().getString("facebook_ad_value", "");
            googleAdValue = getIntent().getExtras().getString("google_ad_value", "");
        }
        currentActivity = this;
        AudienceNetworkAds.initialize(this);
        // Resets the fullscreen-ad preference to "False" on each creation; shareStore sets it to
        // "True" only on the ad path.
        AppPreferences.setFullscreenAdDisplay(this, "False");
        // initViews also starts the store request, so views must be bound before any data arrives.
        initViews();
    }

    private void loadStores() {
        try {
            // When offline, no request is made and the progress bar is left as it is; only a toast
            // is shown.
            if (isNetworkAvailable()) {
                progressBar.setVisibility(View.VISIBLE);
                ((MyApplication) getApplicationContext()).getApiService().getStoreList(stateId).enqueue(new Callback<DealerListResponse>() {
                    @Override
                    public void onResponse(Call<DealerListResponse> call, Response<DealerListResponse> response) {
                        DealerListResponse result = response.body();

                        try {
                            // Only a body whose response field equals "1", ignoring case, fills
                            // the tabs; a null body, a null or empty field, or any other value
                            // takes the else branch.
                            if (result != null && result.getResponse() != null && !result.getResponse().isEmpty() && result.getResponse().equalsIgnoreCase("1")) {
                                // All five lists are cleared first, so a category that is missing
                                // from this response shows as empty instead of keeping the
                                // previous state's entries.
                                stores.clear();
                                lifeCenters.clear();
                                mscStores.clear();
                                tfsStores.clear();
                                superStores.clear();
                                try {
                                    // A null or empty list from the response is skipped, so that
                                    // category's list stays empty after the clear above.
                                    if (result.getStrList() != null && result.getStrList().size() > 0) {
                                        stores.addAll(result.getStrList());
                                    }
                                    if (result.getLifeCenterList() != null && result.getLifeCenterList().size() > 0) {
                                        lifeCenters.addAll(result.getLifeCenterList());
                                    }
                                    if (result.getMscList() != null && result.getMscList().size() > 0) {
                                        mscStores.addAll(result.getMscList());
                                    }
                                    if (result.getTfsList() != null && result.getTfsList().size() > 0) {
                                        tfsStores.addAll(result.getTfsList());
                                    }
                                    if (result.getSuperStrList() != null && result.getSuperStrList().size() > 0) {
                                        superStores.addAll(result.getSuperStrList());
                                    }

                                    // A fresh adapter and fresh fragments are built on each
                                    // successful response, with the tab order fixed as store, Msc,
                                    // Tfs, Super, LifeCenter.
                                    StoreFragmentPagerAdapter adapter = new StoreFragmentPagerAdapter(getSupportFragmentManager());
                                    // Titles embed the count, for example 12 entries in stores
                                    // gives the tab title "store (12)".
                                    adapter.addFragment(new StoreListFragment(), "store (" + stores.size() + ")");
                                    adapter.addFragment(new MscStoreListFragment(), "Msc (" + mscStores.size() + ")");
                                    adapter.addFragment(new TfsStoreListFragment(), "Tfs (" + tfsStores.size() + ")");
                                    adapter.addFragment(new SuperStoreListFragment(), "Super (" + superStores.size() + ")");
                                    adapter.addFragment(new LifeCenterListFragment(), "LifeCenter (" + lifeCenters.size() + ")");

                                    viewPager.setAdapter(adapter);
                                    // setupWithViewPager runs after setAdapter so the tabs are
                                    // created from the adapter's getPageTitle values.
                                    tabLayout.setupWithViewPager(viewPager);
                                    tabLayout.setVisibility(View.VISIBLE);
                                    noDataText.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    AppUtils.handleException(e);
                                }
                            } else {
                                // Any unaccepted response hides the tabs, shows the no-data text
                                // and toasts the server message.
                                tabLayout.setVisibility(View.GONE);
                                noDataText.setVisibility(View.VISIBLE);
                                AppUtils.showToast(StoreListActivity.this, result.getMessage());
                                progressBar.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // Exceptions from the checks above are only written to the log file.
                            AppUtils.writeLogToFile("StoreListActivity 94 :", e.getMessage(), StoreListActivity.this);
                        }
                        // Runs on every onResponse path, including after a caught exception, so
                        // the spinner never stays up after a response.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<DealerListResponse> call, Throwable t) {
                        // Network or conversion failures keep whatever tabs were shown before and
                        // only toast a retry message.
                        progressBar.setVisibility(View.GONE);
                        AppUtils.showToast(StoreListActivity.this, "Please try again after sometime.");
                        AppUtils.writeLogToFile("StoreListActivity 208 :", t.getMessage(), StoreListActivity.this);
                    }
                });
            } else {
                showNoInternetToast(this);
            }
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            AppUtils.handleException(e);
        }
    }

    private void initViews() {

        try {
            // The action bar title is the state name from the extras, or "" if none was passed.
            if (getSupportActionBar() != null) {
                AppPreferences.setupActionBar(getSupportActionBar(), this, stateName);
            }

            adView = findViewById(R.id.adView);
            bannerContainer = findViewById(R.id.banner_container);

            viewPager = findViewById(R.id.viewpager);
            tabLayout = findViewById(R.id.id_tabs);
            appBarLayout = findViewById(R.id.appBarLayout);
            appBarLayout.setBackgroundColor(getResources().getColor(R.color.white));

            progressBar = findViewById(R.id.progressbar);
            noDataText = findViewById(R.id.nodatatxt);

            // The dialog is not cancelable, so the user cannot dismiss it with back or an outside
            // tap; ad callbacks, shareStore and onBackPressed dismiss it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait....");
            progressDialog.setCancelable(false);

            // Gets the rewarded ad instance and registers this activity to receive its callbacks.
            rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
            rewardedAd.setRewardedVideoAdListener(this);
            // loadStores must run after the views above are bound because its callbacks use
            // progressBar, tabLayout, viewPager and noDataText.
            loadStores();
            // Passes both ad values so the banner logic can choose between the two ad networks.
            showBannerAd(this, bannerContainer, googleAdValue, facebookAdValue);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closing the rewarded video starts the share chooser with the current shareText.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        AppUtils.writeLogToFile("690 Rewarded Ad", "onRewardedVideoCompleted", StoreListActivity.this);
        shareStoreInfo();
        progressDialog.dismiss();
    }

    /**
     * Leaving the app through the rewarded video also starts the share.
     */
    @Override
    public void onRewardedVideoAdLeftApplication() {
        AppUtils.writeLogToFile("690 Rewarded Ad", "onRewardedVideoCompleted", StoreListActivity.this);
        shareStoreInfo();
        progressDialog.dismiss();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        progressDialog.dismiss();
        AppUtils.writeLogToFile("679 Rewarded Ad", "onRewardedVideoAdOpened0", StoreListActivity.this);
    }

    @Override
    public void onRewardedVideoStarted() {
        progressDialog.dismiss();
        AppUtils.writeLogToFile("ad Started 685 : ", "onRewardedVideoStarted", StoreListActivity.this);
    }

    /**
     * The video is shown as soon as it is loaded, and only if isLoaded still reports true.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        progressDialog.dismiss();
        AppUtils.writeLogToFile("971 Rewarded Ad", "onRewardedVideoAdLoaded", StoreListActivity.this);
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
        }
    }

    /**
     * Earning the reward starts the share, just as the close and completion callbacks do.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        AppUtils.writeLogToFile("690 Rewarded Ad", "onRewardedVideoCompleted", StoreListActivity.this);
        shareStoreInfo();
        progressDialog.dismiss();
    }

    /**
     * Public entry point for sharing; text is kept in shareText for whichever path finishes the
     * share.
     */
    public void shareStore(String text) {
        shareText = text;
        // The spinner is shown before the ad decision so it covers the time an ad takes to load.
        progressDialog.show();
        // Only a flag equal to "False", ignoring case, goes to the ad path; for example null, "",
        // "True" or "no" all share at once, while "false" shows an ad.
        if (getAdEnabledFlag() == null || getAdEnabledFlag().isEmpty() || !getAdEnabledFlag().equalsIgnoreCase("False")) {

            // The direct path closes the spinner before opening the chooser.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            shareStoreInfo();
        } else {
            // Marks that a fullscreen ad is about to be shown before showAd starts loading one.
            AppPreferences.setFullscreenAdDisplay(this, "True");
            showAd();
        }
    }

    /**
     * Public so that the ad listeners and rewarded callbacks can finish a share started by
     * shareStore.
     */
    public void shareStoreInfo() {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
            // The message is a bold heading, a blank line, shareText, a blank line and an app
            // download line with a store link.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "*Modicare Stores*" + "\n\n" + shareText + "\n\n" + "*Download app from google play store , Connect Modicare :* https://play.google.com/store/apps/details?id=com.quavino.connectmodicare&hl=en");
            // createChooser makes the system show the app picker each time, with "Share Using" as
            // its title.
            startActivity(Intent.createChooser(sendIntent, "Share Using"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Google takes precedence: the Facebook interstitial is tried only when googleAdValue is not
     * "1". If neither value is "1", no ad is loaded and the share goes on at once.
     */
    public void showAd() {
        // Only the exact value "1", ignoring case, selects the Google interstitial.
        if (!googleAdValue.equalsIgnoreCase("") && googleAdValue.equalsIgnoreCase("1")) {
            interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            // The SDK is initialized and the unit id set with the same interstitial id before
            // loading.
            MobileAds.initialize(this, getGoogleInterstitialAdId());
            interstitialAd.setAdUnitId(getGoogleInterstitialAdId());
            // The request registers one test device; the listener is attached on the next
            // statement, after loadAd has been called.
            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    progressDialog.dismiss();
                    shareStoreInfo();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    progressDialog.dismiss();
                    AppUtils.writeLogToFile("ad Loading falied with Error Code : 125", String.valueOf(errorCode), StoreListActivity.this);
                    shareStoreInfo();
                }

                @Override
                public void onAdLeftApplication() {
                    progressDialog.dismiss();
                    shareStoreInfo();
                }

                @Override
                public void onAdLoaded() {
                    // The ad is shown as soon as it loads, with no extra isLoaded check here.
                    progressDialog.dismiss();
                    interstitialAd.show();
                }

                @Override
                public void onAdOpened() {
                    progressDialog.dismiss();
                }

                @Override
                public void onAdClicked() {

                }
            });
        } else if (!facebookAdValue.equalsIgnoreCase("") && facebookAdValue.equalsIgnoreCase("1")) {
            // The Facebook interstitial is built with its own unit id and is only reached when
            // googleAdValue is not "1".
            facebookInterstitial = new InterstitialAd(this, getInterstitialAdId());
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    progressDialog.dismiss();
                    // Interstitial ad displayed callback
                    Log.e("TAG", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    progressDialog.dismiss();
                    shareStoreInfo();
                    // Interstitial dismissed callback
                    Log.e("TAG", "Interstitial ad dismissed.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    progressDialog.dismiss();
                    shareStoreInfo();
                    // Ad error callback
                    Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    progressDialog.dismiss();
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                    facebookInterstitial.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    progressDialog.dismiss();
                    // Ad clicked callback
                    Log.d("TAG", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    progressDialog.dismiss();
                    // Ad impression logged callback
                    Log.d("TAG", "Interstitial ad impression logged!");
                }
            };

            // The listener is attached through the load config built for this load call.
            facebookInterstitial.loadAd(
                    facebookInterstitial.buildLoadAdConfig()
                            .withAdListener(interstitialAdListener)
                            .build());
        } else {
            // With neither network selected, the spinner is closed and the share happens right
            // away.
            progressDialog.dismiss();
            shareStoreInfo();
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog is dismissed first so it does not stay attached to the finishing activity.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        finish();
        // applySlideInLeftTransition and hideKeyboard come from BaseActivity and run after finish
        // has been requested.
        applySlideInLeftTransition();
        hideKeyboard(this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // facebookBannerAd is an inherited field; it is destroyed here only when a banner was
        // created.
        if (facebookBannerAd != null) {
            facebookBannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                // The toolbar home button goes through onBackPressed, so it gets the same dialog
                // dismissal and transition.
                case android.R.id.home: {
                    onBackPressed();
                    break;
                }
            }
        } catch (Exception e) {
            AppUtils.handleException(e);
        }
        // The superclass result is returned for every item, including home.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRewardedVideoCompleted() {
        AppUtils.writeLogToFile("690 Rewarded Ad", "onRewardedVideoCompleted ", StoreListActivity.this);
        shareStoreInfo();
        progressDialog.dismiss();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        AppUtils.writeLogToFile("690 Rewarded Ad", "onRewardedVideoAdFailedToLoad " + String.valueOf(errorCode), StoreListActivity.this);
        shareStoreInfo();
        progressDialog.dismiss();
    }

    /**
     * Keeps fragments and titles in two parallel lists where index i of one matches index i of the
     * other; a fixed five-tab pager is built from it in loadStores.
     */
    private class StoreFragmentPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments;
        private final List<String> titles;


        private StoreFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
            titles = new ArrayList<>();
        }

        @Override
        public int getCount() {
            // The page count is the number of fragments added, which is five after loadStores.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Relies on addFragment keeping titles the same length as fragments; a position past
            // the end would throw.
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }


        /**
         * Adds to both lists together so that fragment and title indexes stay aligned.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
