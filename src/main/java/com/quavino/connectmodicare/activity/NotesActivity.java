/*
 * Lists the saved notes in a RecyclerView and lets the user share a note as plain text after an
 * optional full-screen ad. onCreate sets binding and activity, then initViews builds the note
 * store, wires the add button and fills the list. onResume reloads the list, so notes added in
 * AddEditNoteActivity appear on return. Sharing runs prepareShare, which builds shareText and
 * shows a blocking spinner, then showAd, where each path that ends the ad (closed, failed, left
 * the app, dismissed, error, or no network on) calls shareNote. The Google and Facebook flags are
 * reread from getters before use, so the current values decide which network is tried.
 */
package com.quavino.connectmodicare.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.adapter.NotesListAdapter;
import com.quavino.connectmodicare.binding.AbstractNotesBinding;
import com.quavino.connectmodicare.cart.CartDatabaseHelper;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.Note;
import com.quavino.connectmodicare.preferences.AppPreferences;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NotesActivity extends BaseActivity {
    /**
     * Replaced with a new instance in prepareShare each time, and the ad callbacks dismiss
     * whichever instance the field holds when they fire.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds this. It is set in onCreate and used as the Context for the store, the layout manager,
     * the adapter and the log writer.
     */
    private NotesActivity activity;
    private DateFormat dateFormat;
    CartDatabaseHelper noteStore;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private String facebookAdValue, googleAdValue;
    private LinearLayout bannerContainer;
    private ArrayList<Note> notesList = new ArrayList<>();
    private AbstractNotesBinding binding;
    private NotesListAdapter adapter;
    private String shareText = "";


    public NotesActivity() {
        // hh is the 12-hour clock with no AM/PM marker, so a time of 14:05:09 prints as 02:05:09.
        dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss", Locale.getDefault());
    }

    /**
     * Must run after binding and activity are set in onCreate, because noteStore and the layout
     * manager are built from activity.
     */
    private void initViews() {
        if (getSupportActionBar() != null) {
            AppPreferences.setupActionBar(getSupportActionBar(), this, "Notes");
        }
        // These getters overwrite any flags read from the intent extras in onCreate, so the extras
        // never decide the ad network here.
        facebookAdValue = getFacebookAdFlag();
        googleAdValue = getGoogleAdFlag();
        bannerContainer = findViewById(R.id.banner_container);

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("Loading...");
        progressDialog.setMessage("Please wait....");
        // Because the dialog is not cancelable, only the ad callbacks in showAd can close it.
        // prepareShare builds and shows its own instance.
        progressDialog.setCancelable(false);


        // Must exist before loadNotes runs below, because loadNotes reads from it.
        noteStore = new CartDatabaseHelper(activity);

        binding.notesRecycler.setLayoutManager(new LinearLayoutManager(activity));

        binding.addNoteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the editor with no extras. A new note shows up through the loadNotes call
                // in onResume when this screen returns.
                Intent i = new Intent(activity, AddEditNoteActivity.class);
                startActivity(i);
                applySlideInRightTransition();

            }
        });
        // On first start the list loads twice: here through onCreate, then again in onResume.
        loadNotes();
        showBannerAd(this, bannerContainer, googleAdValue, facebookAdValue);
    }

    /**
     * Replaces notesList with the store's current notes. When there are notes, it attaches a new
     * adapter and shows the list. On null or empty it shows nodatatxt and hides the recycler
     * instead.
     */
    public void loadNotes() {

        notesList = (ArrayList<Note>) noteStore.getAllNotes();

        if (notesList != null && notesList.size() > 0) {
            adapter = new NotesListAdapter(activity, notesList);
            binding.notesRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            binding.nodatatxt.setVisibility(View.GONE);
            binding.notesRecycler.setVisibility(View.VISIBLE);
        } else {
            binding.nodatatxt.setVisibility(View.VISIBLE);
            binding.notesRecycler.setVisibility(View.GONE);
        }
    }


    /**
     * Sends shareText, with a fixed line appended, as EXTRA_TEXT through a chooser. Any exception
     * is printed and nothing is shown to the user.
     */
    public void shareNote() {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = shareText;
            String shareSub = "Subject Here";
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);

            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody +
                    "\n*Download app from google play store , Notes Hub :* https://play.google.com/store/apps/details?id=com.example.noteshub&hl=en");
            startActivity(Intent.createChooser(sharingIntent, "Share Using"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The text is built as "Title  : <title>\n\nNote : <note>\n\n", so title "Milk" and note "2
     * litres" give "Title  : Milk\n\nNote : 2 litres\n\n".
     */
    public void prepareShare(String title, String note) {
        facebookAdValue = getFacebookAdFlag();
        googleAdValue = getGoogleAdFlag();
        shareText = "Title  : " + title + "\n\nNote : " + note + "\n\n";

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("Loading...");
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        // Shown before showAd. Every branch there either dismisses it or hands off to a callback
        // that does.
        progressDialog.show();
        showAd();
    }

    /**
     * The Google flag takes precedence. The Facebook branch runs only when the Google flag is not
     * "1". When neither is "1", no ad is requested and the note is shared at once.
     */
    public void showAd() {
        if (!googleAdValue.equalsIgnoreCase("") && googleAdValue.equalsIgnoreCase("1")) {
            interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            MobileAds.initialize(this, getGoogleInterstitialAdId());
            interstitialAd.setAdUnitId(getGoogleInterstitialAdId());


            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build());

            // onAdClosed, onAdFailedToLoad and onAdLeftApplication dismiss the dialog and then share.
            // onAdLoaded calls show on interstitialAd. onAdOpened and onAdClicked only dismiss.
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    progressDialog.dismiss();
                    shareNote();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    progressDialog.dismiss();
                    // The int passed to onAdFailedToLoad is written to the log file under a fixed label.
                    AppUtils.writeLogToFile("ad Loading falied with Error Code : 125", String.valueOf(i), activity);
                    shareNote();

                }

                @Override
                public void onAdLeftApplication() {
                    progressDialog.dismiss();
                    shareNote();
                }

                @Override
                public void onAdLoaded() {
                    progressDialog.dismiss();
                    // The ad is shown as soon as it loads. The share waits until onAdClosed.
                    interstitialAd.show();
                }

                @Override
                public void onAdOpened() {
                    progressDialog.dismiss();
                }

                @Override
                public void onAdClicked() {
                    progressDialog.dismiss();
                }
            });
        } else if (!facebookAdValue.equalsIgnoreCase("") && facebookAdValue.equalsIgnoreCase("1")) {
            // Kept in a field, not a local, so the onAdLoaded callback can show the same instance.
            facebookInterstitialAd = new InterstitialAd(this, getInterstitialAdId());
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    progressDialog.dismiss();
                    Log.e("TAG", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    progressDialog.dismiss();
                    shareNote();
                    Log.e("TAG", "Interstitial ad dismissed.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    progressDialog.dismiss();
                    shareNote();
                    Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    progressDialog.dismiss();
                    Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                    // Sharing happens only after onInterstitialDismissed, not here.
                    facebookInterstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    progressDialog.dismiss();
                    Log.d("TAG", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    progressDialog.dismiss();
                    // Interstitial ad impression logged callback
                    Log.d("TAG", "Interstitial ad impression logged!");
                }
            };

            facebookInterstitialAd.loadAd(
                    facebookInterstitialAd.buildLoadAdConfig()
                            .withAdListener(interstitialAdListener)
                            .build());
        } else {
            // No ad network is on: share right away.
            progressDialog.dismiss();
            shareNote();
        }
    }


    @Override
    public void onBackPressed() {
        activity.finish();
        // Applies the slide-left transition after finish, so it replaces the default exit
        // animation.
        applySlideInLeftTransition();
        hideKeyboard(activity);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding must be set before initViews, which reads the recycler, add button and empty
        // text from it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_notes);
        activity = this;
        if (getIntent() != null && getIntent().getExtras() != null) {
            facebookAdValue = getIntent().getExtras().getString("facebook_ad_value", "");
            googleAdValue = getIntent().getExtras().getString("google_ad_value", "");

        }


        // Runs after binding and activity are set, which initViews requires.
        initViews();
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        // Only logs the current time in dateFormat. It has no effect on the screen.
        Log.e("date 44",dateFormat.format(date.getTime()));
    }

    @Override
    protected void onDestroy() {
        // Releases the Facebook banner if one exists, before the activity is torn down.
        if (facebookBannerAd != null) {
            facebookBannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {

                case android.R.id.home:
                    // The toolbar home arrow takes the same path as the back key, including the
                    // transition and hiding the keyboard.
                    onBackPressed();
                    break;
            }
        } catch (Exception e) {
            AppUtils.handleException(e);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads every time the screen comes back, so edits made elsewhere show without a
        // restart.
        loadNotes();
    }


}
