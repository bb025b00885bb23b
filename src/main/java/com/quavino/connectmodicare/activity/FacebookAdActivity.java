/*
 * Initializes the Audience Network SDK and shows one interstitial ad and one banner ad. At the
 * same time an AsyncTask looks up the Google advertising id on a worker thread and stores the
 * result in advertisingId. The interstitial is shown as soon as its onAdLoaded callback fires, and
 * its lifecycle events are logged, with some also shown as toasts. The banner view is added to the
 * banner_container layout and loaded, and load errors appear as toasts. onDestroy destroys both
 * ads.
 */
package com.quavino.connectmodicare.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import com.quavino.connectmodicare.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.IOException;

public class FacebookAdActivity extends AppCompatActivity {
    private final String logTag = FacebookAdActivity.class.getSimpleName();
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Set in onPostExecute, so it is null until the lookup finishes. It then holds either the id
     * or the fallback text. Nothing in this class reads it.
     */
    String advertisingId;
    /**
     * Placement ids passed to the ad constructors. In onCreate the banner id gets a prefix before
     * it is used.
     */
    private String bannerPlacementId = "BANNER_PLACEMENT_ID";
    private String interstitialPlacementId = "INTERSTITIAL_PLACEMENT_ID";

    // Fetches the Google advertising id in the background
    private class AdIdFetchTask extends AsyncTask<String, Integer, String> {
        AdIdFetchTask() {
        }

        /**
         * Runs on a worker thread because getAdvertisingIdInfo blocks and cannot be called on the
         * main thread.
         */
        @Override
        protected String doInBackground(String... params) {
            // adInfo stays null if the lookup throws, and the fallback text is returned in that
            // case.
            com.google.android.gms.ads.identifier.AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(FacebookAdActivity.this.getApplicationContext());
                // When adInfo.isLimitAdTrackingEnabled() is true, the fallback text is returned in place of adInfo.getId().
                if (adInfo.isLimitAdTrackingEnabled()) {
                    return "did not found GAID... sorry";
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e2) {
                e2.printStackTrace();
            }
            // Reached when ad tracking is not limited, or after one of the caught exceptions.
            return adInfo != null ? adInfo.getId() : "did not found GAID... sorry";
        }

        @Override
        protected void onPostExecute(String id) {
            FacebookAdActivity.this.advertisingId = id;
            Log.e("id", id);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_facebook_ad);
        AudienceNetworkAds.initialize(this);
        // Started before the ads are created. The ad loading below does not wait for this task.
        new AdIdFetchTask().execute(new String[0]);
        interstitialAd = new InterstitialAd(this, interstitialPlacementId);
        adView = new AdView(this, "IMG_16_9_APP_INSTALL#" + bannerPlacementId, AdSize.BANNER_HEIGHT_50);
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                Log.d(logTag, "Interstitial ad clicked!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Toast.makeText(FacebookAdActivity.this, "Interstitial ad is loaded and ready to be displayed!", Toast.LENGTH_SHORT).show();
                Log.d(logTag, "Interstitial ad is loaded and ready to be displayed!");
                // Shows the interstitial as soon as it has loaded, with no user action needed.
                interstitialAd.show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Toast.makeText(FacebookAdActivity.this, "Interstitial ad failed to load: " + adError.getErrorMessage(), Toast.LENGTH_SHORT).show();
                Log.e(logTag, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Toast.makeText(FacebookAdActivity.this, "Interstitial ad dismissed.", Toast.LENGTH_SHORT).show();
                Log.e(logTag, "Interstitial ad dismissed.");
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Toast.makeText(FacebookAdActivity.this, "Interstitial ad displayed", Toast.LENGTH_SHORT).show();
                Log.e(logTag, "Interstitial ad displayed.");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(logTag, "Interstitial ad impression logged!");
            }
        };
        // The listener is attached through the load config, so this load's callbacks reach it.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
        ((LinearLayout) findViewById(R.id.banner_container)).addView(adView);
        adView.loadAd();
        // Only the load and error callbacks act, each by showing a toast. Clicks and impressions
        // are ignored.
        AdListener bannerAdListener = new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Toast.makeText(FacebookAdActivity.this, "Error: ", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Toast.makeText(FacebookAdActivity.this, "Error: " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        // This load carries bannerAdListener, so its result is reported through that listener.
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(bannerAdListener).build());
    }

    @Override
    protected void onDestroy() {
        // The ads hold this activity and their listeners until destroyed.
        adView.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }
}
