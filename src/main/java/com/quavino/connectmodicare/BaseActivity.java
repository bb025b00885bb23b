/*
 * Shared base for the app's screens. It holds helpers that read one private preferences file,
 * routes dashboard menu taps to screens, downloads and shares files through the system
 * DownloadManager, and shows banner and interstitial ads. openMenuItem fills nextIntent, adds ad
 * extras and starts the screen, then may call showFullScreenAd. showFullScreenAd keeps a tap
 * counter under the "addcount" key and loads an interstitial only once that counter passes a
 * stored threshold. prepareInterstitialAd must run before the interstitial path reaches
 * openDashboard, because openDashboard finishes the activity it stored. onCreate and onDestroy
 * keep MyApplication.activityStack in step with live non-dashboard screens.
 */
package com.quavino.connectmodicare;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import com.quavino.connectmodicare.activity.ContactUsActivity;
import com.quavino.connectmodicare.activity.DashBoardActivity;
import com.quavino.connectmodicare.activity.MyTeamLoginActivity;
import com.quavino.connectmodicare.activity.MyTeamsActivity;
import com.quavino.connectmodicare.activity.NotesActivity;
import com.quavino.connectmodicare.activity.OfferListActivity;
import com.quavino.connectmodicare.activity.ProductBarcodeUpdateActivity;
import com.quavino.connectmodicare.activity.ProductCatalogListActivity;
import com.quavino.connectmodicare.activity.ProductListActivity;
import com.quavino.connectmodicare.activity.SeminarListTabActivity;
import com.quavino.connectmodicare.activity.StateStoreListActivity;
import com.quavino.connectmodicare.activity.SubMenuActivityNew;
import com.quavino.connectmodicare.activity.WebviewActivity;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.common.ImageZoom;
import com.quavino.connectmodicare.preferences.AppPreferences;
import com.quavino.connectmodicare.model.AppConfigResponse.IconMenu;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Every preference reader opens "connectmodicare.pref" afresh on each call and caches nothing, so
 * a value written elsewhere under an AppPreferences key is seen on the next call.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Replaced on each Google-path call of showInterstitialAd or showFullScreenAd. The onAdLoaded
     * listeners read this field when they fire, so a second request made before the first load
     * finishes makes the first listener show the newer ad object.
     */
    private com.google.android.gms.ads.InterstitialAd googleInterstitial;
    /**
     * Static, so every BaseActivity instance shares it. The Facebook listeners call show() on
     * whatever this field holds when their load finishes.
     */
    public static InterstitialAd facebookInterstitialAd;
    /**
     * Static and overwritten by each Facebook-path call of showBannerAd, so it refers to the last
     * banner created by any screen.
     */
    public static AdView facebookBannerAd;
    /**
     * Assigned only on the Google branch of showBannerAd; it stays null on screens that only ever
     * show the Facebook banner.
     */
    com.google.android.gms.ads.AdView googleBannerAd;
    /**
     * Set by the openMenuItem branches, then given ad extras and started at the end of the method;
     * null after a tap that opens no screen.
     */
    private Intent nextIntent = null;
    /**
     * Assigned in showImageDialog before show(), so the close icon's listener always finds the
     * dialog built by the latest call.
     */
    private AlertDialog imageDialog;
    private AlertDialog.Builder dialogBuilder;
    private android.view.View dialogView;
    /**
     * Assigned only by prepareInterstitialAd. openDashboard calls finish() on it, so it must be
     * set before any path reaches openDashboard; otherwise the finish() call throws after the
     * dashboard has already been started.
     */
    private Activity activity;
    private ImageZoom zoomImageView;
    /**
     * Created by each showInterstitialAd call and dismissed from that call's ad listeners, which
     * read this field when they fire.
     */
    private ProgressDialog progressDialog;
    /**
     * Starts empty and is overwritten by each showBannerAd call with the placement id chosen from
     * adType.
     */
    String facebookAdId = "";

    public BaseActivity() {
        new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    }

    /**
     * Returns a File for AppPreferences.AUDIO_FOLDER and creates that directory and any missing
     * parents first. The mkdirs result is not checked, so the caller may get a File that does not
     * exist; the result is null only if an exception is thrown before the assignment.
     */
    public static File getImageFolder() {
        File mypath = null;
        try {
            mypath = AppUtils.isExternalStorageMounted()
                    ? new File(AppPreferences.AUDIO_FOLDER)
                    : new File(AppPreferences.AUDIO_FOLDER);
            if (!mypath.exists()) {
                mypath.mkdirs();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return mypath;
    }

    /**
     * Same steps as getImageFolder, but for AppPreferences.PDF_FOLDER: create the folder if absent
     * and return it, or null if an exception comes before the assignment.
     */
    public static File getFileFolder() {
        File mypath = null;
        try {
            mypath = AppUtils.isExternalStorageMounted()
                    ? new File(AppPreferences.PDF_FOLDER)
                    : new File(AppPreferences.PDF_FOLDER);
            if (!mypath.exists()) {
                mypath.mkdirs();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return mypath;
    }

    /**
     * Stores the count as a decimal string under "addcount". getAddCount reads the same key with
     * default "0", and showFullScreenAd parses it with Integer.parseInt, so only decimal strings
     * may ever be written here. apply() writes to disk later, but the in-memory value is visible
     * to the next read at once.
     */
    public static void saveAdCount(Context context, int adCount) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("connectmodicare.pref", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("addcount", adCount + "");
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the installed versionName, or "0" if the package lookup throws. A null versionName
     * comes back as the text "null" because of the string concatenation.
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName + "";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * The catch covers only building and showing the dialog. The button listeners run later, on a
     * tap, outside this try.
     */
    private void showRateDialog(Context context) {
        try {
            com.google.android.material.dialog.MaterialAlertDialogBuilder alertDialog = new com.google.android.material.dialog.MaterialAlertDialogBuilder(context, R.style.CutShapeTheme);
            alertDialog.setTitle("Rate Us.")
                    .setMessage("Rate us If You are enjoying this app. Your Reviews are important to us.")
                    .setIcon(R.drawable.ic_star_half_black_24dp)
                    .setPositiveButton("Rate US", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {


                            // Opens the app's own store listing through the market: scheme; both
                            // other buttons just close the dialog.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.quavino.connectmodicare"));
                            startActivity(i);

                        }
                    })
                    .setNeutralButton("LATER", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Do nothing
                        }
                    }).show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The title is val wrapped in bold HTML, for example "Already Downloaded" or "Download
     * Complete" from downloadFile. "View Files" opens SubMenuActivityNew in the Downloaded_files
     * mode, the same mode menu id 1002 opens in openMenuItem.
     */
    private void showDownloadCompleteDialog(Context context, String val, String fName) {
        try {
            com.google.android.material.dialog.MaterialAlertDialogBuilder alertDialog = new com.google.android.material.dialog.MaterialAlertDialogBuilder(context, R.style.RoundShapeTheme);
            alertDialog.setTitle(Html.fromHtml("<b>" + val + "</b>")).setIcon(R.drawable.right)
                    .setPositiveButton("View Files", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, SubMenuActivityNew.class);
                            intent.putExtra("isFrom", "Downloaded_files");
                            intent.putExtra("Title", "Downloaded Files");
                            startActivity(intent);
                            // Called straight after startActivity, because
                            // overridePendingTransition applies to the transition just requested.
                            applySlideInRightTransition();

                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Do nothing
                        }
                    }).show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the platform ANDROID_ID, or an empty string if the lookup throws.
     */
    public static String getDeviceId(Context context) {
        String android_id = "";
        try {
            android_id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {

        }
        return android_id;
    }


    /**
     * Formats today as two-digit day, two-digit month and four-digit year joined by hyphens, in
     * the default locale; it returns an empty string if formatting throws.
     */
    public String getCurrentDate() {
        String formattedDate = "";
        try {
            Date date = new Date();
            formattedDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * hh is the 12-hour clock and the pattern has no AM/PM marker, so a morning time and the
     * evening time with the same digits format identically. The value is logged and then formatted
     * a second time for the return.
     */
    public String getCurrentDateTime() {
        String formattedDate = "";
        try {
            Date date = Calendar.getInstance().getTime();
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss", Locale.getDefault());
            Log.e("date 44", dateFormat.format(date.getTime()));
            formattedDate = dateFormat.format(date.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Returns an empty string when no team user is stored. openMenuItem uses this for menu id 2 to
     * choose between the team screen and the team login screen.
     */
    public String getTeamLoginId() {
        SharedPreferences prefs = getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
        return prefs.getString(AppPreferences.userId, "");
    }

    public String getTeamUserName() {
        SharedPreferences prefs = getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
        return prefs.getString(AppPreferences.userName, "");
    }


    /**
     * Needs a focused view in the given activity to get a window token. With no focus, no token or
     * no input manager, it does nothing.
     */
    public void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null) {
                IBinder windowToken = activity.getCurrentFocus().getWindowToken();
                if (windowToken != null) {
                    if (imm != null)
                        imm.hideSoftInputFromWindow(windowToken, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when an active network exists and reports connected-or-connecting, available and
     * connected. The active network is queried again for the last two tests, so all three checks
     * must pass.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting() && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }


    /**
     * Returns the stored string, or "false" when none is stored; callers compare text, not a
     * boolean.
     */
    public String getPermissionKey() {
        SharedPreferences prefs = this.getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
        return prefs.getString("permissionkey", "false");
    }


    /**
     * Use straight after starting or finishing an activity: the new screen slides in from the left
     * and the old one slides out to the right.
     */
    public void applySlideInLeftTransition() {
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Mirror of applySlideInLeftTransition, used for forward navigation after startActivity.
     */
    public void applySlideInRightTransition() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    /**
     * Routes one dashboard menu tap, testing in this order. A subMenuActivity of "False" opens url
     * in WebviewActivity when online. Otherwise menu id 23 shows the rate dialog and 19 opens a
     * share chooser. Failing those, hasSubMenu "1" opens the child list, or else the id picks a
     * screen. Only branches that set nextIntent go on to the ad extras, the start and the optional
     * full-screen ad.
     */
    public void openMenuItem(Context context, String menuId, String title, String subMenuActivity, String url, String hasSubMenu, String showAd, IconMenu Im) {
        try {
            // Cleared first so an intent left from an earlier tap is never started when this tap
            // opens nothing.
            nextIntent = null;
            // Only the literal "False", in any letter case, takes this branch; null, empty or any
            // other value falls through to the menu-id tests.
            if (subMenuActivity != null && !subMenuActivity.isEmpty() && !subMenuActivity.equalsIgnoreCase("") && subMenuActivity.equalsIgnoreCase("False")) {
                if (isNetworkAvailable()) {
                    nextIntent = new Intent(context, WebviewActivity.class);
                    nextIntent.putExtra("Url", url);
                    nextIntent.putExtra("show_ad", showAd);
                } else {
                    // Offline: nextIntent stays null, so the method returns at the null check
                    // below and the full-screen ad counter is not touched.
                    AppUtils.showToast(context, "Please check your internet connectivity and try again.");
                }
            } else if (menuId.equalsIgnoreCase("23")) {
                showRateDialog(context);
            } else if (menuId.equalsIgnoreCase("19")) {

                // The share chooser is started directly, so nextIntent stays null and no ad
                // extras, transition or full-screen ad follow.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "*Download app from google play store , Connect Modicare :* https://play.google.com/store/apps/details?id=com.quavino.connectmodicare&hl=en");
                context.startActivity(Intent.createChooser(sendIntent, "Share Using"));
            } else {
                // Only the value "1" opens the child list for this menuId; any other value falls
                // through to the fixed id table below.
                if (hasSubMenu != null && !hasSubMenu.isEmpty() && !hasSubMenu.equalsIgnoreCase("") && hasSubMenu.equalsIgnoreCase("1")) {
                    nextIntent = new Intent(context, SubMenuActivityNew.class);
                    nextIntent.putExtra("isFrom", "fromSubMenu");
                    nextIntent.putExtra("menuId", menuId);
                    nextIntent.putExtra("Title", title);
                } else {
                    if (menuId.equalsIgnoreCase("1")) {
                        nextIntent = new Intent(context, ProductListActivity.class);
                        nextIntent.putExtra("isFrom", "productList");
                    } else if (menuId.equalsIgnoreCase("2")) {
                        // A stored team user id opens the team screen; an empty one opens the team
                        // login screen instead.
                        if (getTeamLoginId() != null && !getTeamLoginId().equalsIgnoreCase("")) {
                            nextIntent = new Intent(context, MyTeamsActivity.class);
                            nextIntent.putExtra("isFrom", "MyTeam");
                        } else {
                            nextIntent = new Intent(context, MyTeamLoginActivity.class);
                        }
                    } else if (menuId.equalsIgnoreCase("3")) {
                        nextIntent = new Intent(context, StateStoreListActivity.class);
                        nextIntent.putExtra("isFrom", "statelist");
                    } else if (menuId.equalsIgnoreCase("4") || menuId.equalsIgnoreCase("1001")) {
                        nextIntent = new Intent(context, OfferListActivity.class);
                        nextIntent.putExtra("isFrom", "Offers");
                    } else if (menuId.equalsIgnoreCase("7")) {
                        nextIntent = new Intent(context, SeminarListTabActivity.class);
                        nextIntent.putExtra("isFrom", "Seminar");
                    } else if (menuId.equalsIgnoreCase("8")) {
                        nextIntent = new Intent(context, SubMenuActivityNew.class);
                        nextIntent.putExtra("isFrom", "Literatues");
                    } else if (menuId.equalsIgnoreCase("14")) {
                        nextIntent = new Intent(context, ProductListActivity.class);
                        nextIntent.putExtra("isFrom", "DigitalChallan");
                    } else if (menuId.equalsIgnoreCase("11")) {
                        nextIntent = new Intent(context, ProductCatalogListActivity.class);
                        nextIntent.putExtra("isFrom", "Product Catalog");
                    } else if (menuId.equalsIgnoreCase("20")) {
                        // Ids 20 and 1000 open SubMenuActivityNew with the same "News" mode.
                        nextIntent = new Intent(context, SubMenuActivityNew.class);
                        nextIntent.putExtra("isFrom", "News");
                    } else if (menuId.equalsIgnoreCase("1000")) {
                        nextIntent = new Intent(context, SubMenuActivityNew.class);
                        nextIntent.putExtra("isFrom", "News");
                    } else if (menuId.equalsIgnoreCase("15")) {
                        nextIntent = new Intent(context, ProductBarcodeUpdateActivity.class);
                    } else if (menuId.equalsIgnoreCase("17")) {
                        nextIntent = new Intent(context, ContactUsActivity.class);
                        nextIntent.putExtra("isFrom", "Queryfeedback");
                    } else if (menuId.equalsIgnoreCase("26")) {
                        nextIntent = new Intent(context, SubMenuActivityNew.class);
                        nextIntent.putExtra("isFrom", "E-Library");
                    } else if (menuId.equalsIgnoreCase("1002")) {
                        nextIntent = new Intent(context, SubMenuActivityNew.class);
                        nextIntent.putExtra("isFrom", "Downloaded_files");
                    } else if (menuId.equalsIgnoreCase("2003")) {
                        // An id not listed here leaves nextIntent null, so the tap does nothing at
                        // all.
                        nextIntent = new Intent(context, NotesActivity.class);
                    }
                }
            }
            // Reached with a null intent after the offline toast, the rate dialog, the share
            // chooser or an unknown id.
            if (nextIntent == null) {
                return;
            }
            // The per-icon ad flags travel as extras, with an empty string in place of null or
            // empty, so the started screen always receives a non-null value. A null Im throws
            // here, after the intent was built but before it was started.
            if (Im.getIsShowFacebookAdd() != null && !Im.getIsShowFacebookAdd().equalsIgnoreCase("")) {
                nextIntent.putExtra("facebook_ad_value", Im.getIsShowFacebookAdd());
            } else {
                nextIntent.putExtra("facebook_ad_value", "");
            }

            if (Im.getIsShowGoogleAdd() != null && !Im.getIsShowGoogleAdd().equalsIgnoreCase("")) {
                nextIntent.putExtra("google_ad_value", Im.getIsShowGoogleAdd());
            } else {
                nextIntent.putExtra("google_ad_value", "");
            }
            // With SINGLE_TOP, a target screen already on top of the stack receives the intent
            // again instead of a new copy being created.
            nextIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Title is added for every target, so for the child-list branch it rewrites the same
            // Title value put there.
            nextIntent.putExtra("Title", title);
            startActivity(nextIntent);
            applySlideInRightTransition();

            // Kept in its own try so that a failure in the ad code is handled after the screen has
            // already started, without touching the outer flow.
            try {
                // Needs the stored full-screen flag to be "1". The global Google and Facebook
                // flags are passed here, not the per-icon values put in the extras above.
                if (getFullScreenAdFlag() != null && !getFullScreenAdFlag().isEmpty() && getFullScreenAdFlag().equalsIgnoreCase("1")) {
                    showFullScreenAd(context, getGoogleAdFlag(), getFacebookAdFlag());
                }
            } catch (Exception e) {
                AppUtils.handleException(e);
            }
        } catch (Exception e) {
            AppUtils.handleException(e);
        }
    }

    /**
     * Stores the activity that openDashboard will later finish, then shows the spinner and starts
     * the interstitial load.
     */
    public void prepareInterstitialAd(Context context, Activity activity) {
        try {
            this.activity = activity;
            showInterstitialAd(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing dashboard and removes the screens above it.
     * NEW_TASK lets a context that is not an activity start it.
     */
    public void openDashboard(Context context) {
        Intent intent = new Intent(context, DashBoardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isFrom", "1");
        context.startActivity(intent);
        // Finishes the activity stored by prepareInterstitialAd, which need not be this instance.
        activity.finish();
        applySlideInLeftTransition();
    }


    /**
     * Fetches one image into the product-image folder when cbMsg is "product_image" (any case), or
     * into the icons folder for any other value. The file is named fname plus ".jpg". An existing
     * file is only logged; a missing one is queued with the system DownloadManager, and no
     * completion handling follows.
     */
    public void downloadImage(Context context, String fname, String durl, String cbMsg, int position) {
        try {
            File tempFile;
            // When permission is denied, the request is made and nothing is queued; the caller
            // must call again after the user grants it.
            if (androidx.core.content.ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_DENIED) {
                requestStoragePermission(context, 2);
            } else {
                // From Android Q the existence check looks under the public Downloads directory;
                // earlier versions check the AppPreferences image folders.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (cbMsg.equalsIgnoreCase("product_image")) {
                        tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + ".Modicare Product Image" + File.separator + fname + ".jpg");
                    } else {
                        tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + ".Modicare Icons" + File.separator + fname + ".jpg");
                    }
                } else {
                    if (cbMsg.equalsIgnoreCase("product_image")) {
                        tempFile = new File(AppPreferences.PRODUCT_IMAGE_FOLDER + File.separator + fname + ".jpg");
                    } else {
                        tempFile = new File(AppPreferences.ICON_FOLDER + File.separator + fname + ".jpg");
                    }
                }

                String fileName = tempFile.toString();
                AppUtils.logMessage("Path 760 " + position, fileName);
                // The existence test stops repeat calls for the same fname and folder from queuing
                // the download again.
                File file = new File(fileName);
                // test for file existence
                if (file.exists()) {
                    AppUtils.logMessage("File Exits " + position, file + "");
                } else {
                    DownloadManager.Request downloadReq = new DownloadManager.Request(Uri.parse(durl));
                    downloadReq.setDescription("File Downloading");
                    downloadReq.setTitle(fname);
                    // No progress notification is shown while these image downloads run.
                    downloadReq.setShowRunningNotification(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        downloadReq.allowScanningByMediaScanner();
                    }
                    // On Q and later the destination is the same Downloads subpath the existence
                    // check built above, so the next call for that fname finds the file.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (cbMsg.equalsIgnoreCase("product_image")) {
                            downloadReq.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, ".Modicare Product Image" + File.separator + fname + ".jpg");
                        } else {
                            downloadReq.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, ".Modicare Icons" + File.separator + fname + ".jpg");
                        }
                    } else {
                        if (cbMsg.equalsIgnoreCase("product_image")) {
                            downloadReq.setDestinationInExternalPublicDir(File.separator + "ConnectModicare" + File.separator, ".Modicare Product Image" + File.separator + fname + ".jpg");
                        } else {
                            downloadReq.setDestinationInExternalPublicDir(File.separator + "ConnectModicare" + File.separator, ".Modicare Icons" + File.separator + fname + ".jpg");
                        }
                    }
                    // Counts queued product images in a static counter that is never reset here.
                    // The 51st queued product image sets ProductListActivity.isReady.
                    if (cbMsg.equalsIgnoreCase("product_image")) {
                        // Incremented only when a product image is actually queued, not when it
                        // already exists.
                        AppPreferences.productImageCount++;
                        if (AppPreferences.productImageCount > 50) {
                            if (!ProductListActivity.isReady) {
                                ProductListActivity.isReady = true;
                            }
                        }
                    }
                    // The id returned by enqueue is not kept; unlike downloadFile, nothing listens
                    // for this download's completion.
                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
                    downloadManager.enqueue(downloadReq);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows url in a zoomable image view inside a cancelable dialog. It can be closed by the Close
     * button, by the close icon or by a tap outside the dialog.
     */
    public void showImageDialog(Context context, String url) {
        try {
            dialogBuilder = new AlertDialog.Builder(context);
            dialogView = getLayoutInflater().inflate(R.layout.dialog_custom_layout, null);
            zoomImageView = dialogView.findViewById(R.id.imageView);
            // Each call below configures this same request builder before into() starts the load,
            // so the ignored return values lose nothing.
            com.bumptech.glide.DrawableRequestBuilder load = Glide.with(context).load(url).crossFade();
            load.dontAnimate();
            load.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            // The same drawable is used while loading and when the load fails, so a bad url still
            // shows a placeholder.
            load.placeholder(R.drawable.no_img_available);
            load.error(R.drawable.no_img_available);
            load.into(zoomImageView);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(true)
                    .setIcon(R.drawable.ic_close)
                    .setPositiveButton("Close", new android.content.DialogInterface.OnClickListener() {
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            // Do nothing
                        }
                    });
            // The listener reads imageDialog when tapped, and the field is assigned below before
            // show(), so the tap always reaches the built dialog.
            ImageView imageView = dialogView.findViewById(R.id.closeimg);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        imageDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialogBuilder.setCancelable(true);
            imageDialog = dialogBuilder.create();
            imageDialog.setCanceledOnTouchOutside(true);
            imageDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void downloadFile(Context context, final String fname, String durl, String cbStatus) {
        try {
            File tempFile;
            if (androidx.core.content.ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_DENIED) {
                requestStoragePermission(context, 2);
            } else {
                String url = durl;
                if (!durl.startsWith("http://") && !durl.startsWith("https://")) {
                    url = "http://" + url;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Only a URL whose last characters are exactly ".pdf" counts as a PDF; a query
                    // after it, or ".PDF", is stored with .jpg.
                    if (url.endsWith(".pdf")) {
                        tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "Pdf File" + File.separator + fname + ".pdf");
                    } else {
                        tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "Modicare Images" + File.separator + fname + ".jpg");
                    }
                } else {
                    if (url.endsWith(".pdf")) {
                        tempFile = new File(AppPreferences.PDF_FOLDER + File.separator + fname + ".pdf");
                    } else {
                        tempFile = new File(AppPreferences.IMAGE_FOLDER + File.separator + fname + ".jpg");
                    }
                }
                String fileName = tempFile.toString();
                AppUtils.logMessage("Path 760 ", fileName);
                File file = new File(fileName);
                // test for file existence
                if (file.exists()) {
                    // For an existing file any cbStatus except "share" shows the "Already
                    // Downloaded" dialog. For a new file only "download" shows a dialog, and every
                    // other value shares on completion.
                    if (!cbStatus.equalsIgnoreCase("share")) {
                        showDownloadCompleteDialog(context, "Already Downloaded", fname);
                    } else {
                        shareFile(context, fname, fileName);
                    }
                } else {
                    DownloadManager.Request downloadReq = new DownloadManager.Request(Uri.parse(url));
                    downloadReq.setDescription("File Downloading");
                    downloadReq.setTitle(fname);
                    // The running notification is shown here, and "download" mode also leaves a
                    // notification after completion.
                    downloadReq.setShowRunningNotification(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        downloadReq.allowScanningByMediaScanner();
                        if (cbStatus.equalsIgnoreCase("download")) {
                            downloadReq.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        }
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (url.endsWith(".pdf")) {
                            downloadReq.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Pdf File" + File.separator + fname + ".pdf");
                        } else {
                            downloadReq.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Modicare Images" + File.separator + fname + ".jpg");
                        }
                    } else {
                        if (url.endsWith(".pdf")) {
                            downloadReq.setDestinationInExternalPublicDir(File.separator + "ConnectModicare" + File.separator, "Pdf File" + File.separator + fname + ".pdf");
                        } else {
                            downloadReq.setDestinationInExternalPublicDir(File.separator + "ConnectModicare" + File.separator, "Modicare Images" + File.separator + fname + ".jpg");
                        }
                    }

                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
                    // Kept so the completion receiver can pick out this download among all
                    // completion broadcasts.
                    final long downloadId = downloadManager.enqueue(downloadReq);

                    // Only "download" mode shows the toast; share mode starts silently and opens
                    // the share sheet when the file arrives.
                    if (cbStatus.equalsIgnoreCase("download")) {
                        AppUtils.showToast(context, "Downloading...");
                    }
                    BroadcastReceiver onComplete = new BroadcastReceiver() {
                        public void onReceive(Context ctxt, Intent intent) {
                            // The default of -1 never equals an enqueue id, so broadcasts without
                            // an id, or from other downloads such as downloadImage, are skipped.
                            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                                return;
                            }
                            // Unregistered before acting, so this receiver handles at most one
                            // matching broadcast.
                            unregisterReceiver(this);
                            if (cbStatus.equalsIgnoreCase("download")) {
                                showDownloadCompleteDialog(context, "Download Complete", fname);
                            } else {
                                shareFile(context, fname, fileName);
                            }
                        }
                    };

                    // The receiver waits for this download's completion broadcast, then opens the
                    // "Download Complete" dialog or, in "share" mode, the share sheet, and removes
                    // itself.
                    registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets a two-layer window background. The first layer has no fill and draws nothing. The white
     * rectangle is inset from the top by the display height from getMetrics, so it only shows
     * where the window extends below that height.
     */
    public void setDialogBackground(Dialog d) {
        try {
            Window window = d.getWindow();
            if (window != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                GradientDrawable dimDrawable = new GradientDrawable();
                GradientDrawable navigationBarDrawable = new GradientDrawable();
                navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
                navigationBarDrawable.setColor(Color.WHITE);
                Drawable[] layers = {dimDrawable, navigationBarDrawable};
                LayerDrawable windowBackground = new LayerDrawable(layers);
                // Layer index 1 is navigationBarDrawable, the second entry in layers.
                windowBackground.setLayerInsetTop(1, metrics.heightPixels);
                window.setBackgroundDrawable(windowBackground);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shares filename as a content URI from the "com.quavino.connectmodicare.provider"
     * FileProvider, together with fname in bold and the app link. getUriForFile throws for a path
     * the provider is not configured to serve; the catch prints the error and no chooser appears.
     */
    public void shareFile(Context context, String fname, String filename) {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_TEXT, "*" + fname + "*" + "\n\n*Download app from google play store , Connect Modicare :* https://play.google.com/store/apps/details?id=com.quavino.connectmodicare&hl=en");
            i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.quavino.connectmodicare.provider", new File(filename)));
            // The MIME type follows the suffix that downloadFile gives the name: ".pdf" means
            // application/pdf and anything else image/jpeg.
            i.setType(filename.endsWith(".pdf") ? "application/pdf" : "image/jpeg");
            startActivity(Intent.createChooser(i, "Share via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts msg between a bold header and the app's store link; an empty msg still shares the
     * header and the link.
     */
    public void shareText(Context context, String msg) {

        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "*Modicare Store*\n\n" + msg + "\n*Download app from google play store , Connect Modicare :* https://play.google.com/store/apps/details?id=com.quavino.connectmodicare&hl=en");
            context.startActivity(Intent.createChooser(sendIntent, "Share Using"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a non-cancelable spinner, then loads one interstitial. Every listener callback
     * dismisses the spinner. The Google path wins when both flags are "1"; with neither, it goes
     * straight on to the dashboard.
     */
    public void showInterstitialAd(Context context) {
        // The dialog cannot be cancelled, so the user waits until one of the listeners below
        // dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("Loading...");
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Only "1", in any letter case, selects the Google path; the empty-string test adds
        // nothing to that.
        if (!getGoogleAdFlag().equalsIgnoreCase("") && getGoogleAdFlag().equalsIgnoreCase("1")) {
            googleInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
            com.google.android.gms.ads.MobileAds.initialize(this, getGoogleInterstitialAdId());
            googleInterstitial.setAdUnitId(getGoogleInterstitialAdId());
            com.google.android.gms.ads.AdRequest.Builder requestBuilder = new com.google.android.gms.ads.AdRequest.Builder();
            requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            googleInterstitial.loadAd(requestBuilder.build());
            googleInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    progressDialog.dismiss();
                    // Closing the ad leads on to the dashboard, which is why openDashboard needs
                    // the activity from prepareInterstitialAd.
                    openDashboard(context);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed load still leads on to the dashboard, so the user is not left on
                    // the spinner; the error code is written to the log file.
                    progressDialog.dismiss();
                    AppUtils.writeLogToFile("ad Loading falied with Error Code : 125", errorCode + "", context);
                    openDashboard(context);
                }

                @Override
                public void onAdLeftApplication() {
                    progressDialog.dismiss();
                    openDashboard(context);
                }

                @Override
                public void onAdLoaded() {
                    progressDialog.dismiss();
                    // The ad is shown once loaded, and the dashboard opens later from onAdClosed
                    // or onAdLeftApplication.
                    googleInterstitial.show();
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

        } else if (!getFacebookAdFlag().equalsIgnoreCase("") && getFacebookAdFlag().equalsIgnoreCase("1")) {
            // Reached only when the Google flag is not "1" and the Facebook flag is "1"; the
            // placement id comes from preferences and may be empty.
            facebookInterstitialAd = new InterstitialAd(this, getInterstitialAdId());

            InterstitialAdListener facebookListener = new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Interstitial ad failed to load
                    progressDialog.dismiss();
                    // A failed Facebook load also leads on to the dashboard.
                    openDashboard(context);
                    Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    progressDialog.dismiss();
                    openDashboard(context);
                    Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                    // Show the ad
                    facebookInterstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Interstitial ad clicked
                    progressDialog.dismiss();
                    Log.d("TAG", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Interstitial ad impression logged
                    progressDialog.dismiss();
                    Log.d("TAG", "Interstitial ad impression logged!");
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    progressDialog.dismiss();
                    Log.e("TAG", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial ad dismissed callback
                    progressDialog.dismiss();
                    // Dismissing the Facebook ad also calls openDashboard.
                    openDashboard(context);
                    Log.e("TAG", "Interstitial ad dismissed.");
                }

            };
            // loading ad
            facebookInterstitialAd.loadAd(
                    facebookInterstitialAd.buildLoadAdConfig()
                            .withAdListener(facebookListener)
                            .build());
        } else {
            progressDialog.dismiss();
            openDashboard(context);
        }
    }


    /**
     * adType picks the Facebook placement id: "PrepareOrder", "PriceList" or "OfferList" in any
     * case, and any other value the default id. A Google flag of "1" then shows a Google banner
     * and leaves that id unused. Otherwise a Facebook banner is shown. A null adType throws here
     * and nothing is shown.
     */
    public void showBannerAd(Context context, LinearLayout bannerLayout, String showGoogleAd, String adType) {
        try {
            Log.e("showBannerAdNew", "Google : " + showGoogleAd + "\nFacebook : " + adType);

            if (adType.equalsIgnoreCase("PrepareOrder")) {
                facebookAdId = getPrepareOrderAdId();
                AppUtils.logMessage("FaceBookId 418", facebookAdId);
            } else if (adType.equalsIgnoreCase("PriceList")) {
                facebookAdId = getPriceListAdId();
                AppUtils.logMessage("FaceBookId 422", facebookAdId);
            } else if (adType.equalsIgnoreCase("OfferList")) {
                facebookAdId = getOfferAdId();
                AppUtils.logMessage("FaceBookId 425", facebookAdId);
            } else {
                facebookAdId = getDefaultAdId();
                AppUtils.logMessage("FaceBookId 428", facebookAdId);
            }

            // Only "1" selects the Google banner; null, empty or any other value goes to the
            // Facebook branch.
            if (showGoogleAd != null && !showGoogleAd.equalsIgnoreCase("") && showGoogleAd.equalsIgnoreCase("1")) {
                bannerLayout.setVisibility(View.VISIBLE);
                googleBannerAd = new com.google.android.gms.ads.AdView(context);
                googleBannerAd.setAdUnitId(getGoogleBannerAdId());
                googleBannerAd.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                // addView appends without removing earlier children, so each call adds another
                // banner to the layout.
                bannerLayout.addView(googleBannerAd);
                com.google.android.gms.ads.AdRequest.Builder requestBuilder = new com.google.android.gms.ads.AdRequest.Builder();
                requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                // The listener is attached after loadAd and only writes load success or the error
                // code to the log file.
                googleBannerAd.loadAd(requestBuilder.build());
                googleBannerAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        AppUtils.writeLogToFile("Error Code", errorCode + "", getApplicationContext());
                    }

                    @Override
                    public void onAdLeftApplication() {

                    }

                    @Override
                    public void onAdLoaded() {
                        AppUtils.writeLogToFile("ad Loaded Succesfully", "Ad Loded", getApplicationContext());
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdClicked() {

                    }
                });
            } else {
                // This test always passes, so a Facebook banner is shown whenever the Google flag
                // is not "1", whatever the stored Facebook flag says.
                if (!"1".isEmpty() && "1".equalsIgnoreCase("1")) {
                    bannerLayout.setVisibility(View.VISIBLE);
                    // Uses the placement id chosen from adType above, which is empty when no id is
                    // stored for it.
                    facebookBannerAd = new AdView(context, facebookAdId, AdSize.BANNER_HEIGHT_50);
                    bannerLayout.addView(facebookBannerAd);
                    // Request an ad
                    facebookBannerAd.loadAd();

                    AdListener facebookListener = new AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Ad error callback
                            Log.e("showBannerAdNew", "FaceBookBanner ad failed :" + adError.getErrorMessage() + " - " + adError.getErrorMessage());
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Ad loaded callback
                            Log.e("showBannerAdNew", "FaceBookBanner ad Loaded Succesfully");
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Ad clicked callback
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Ad impression logged callback
                        }
                    };

                    // loading ad
                    facebookBannerAd.loadAd(
                            facebookBannerAd.buildLoadAdConfig()
                                    .withAdListener(facebookListener)
                                    .build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isValidEmail(String target) {
        return Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$").matcher(target).matches();
    }


    /**
     * Counts calls and requests one interstitial only when the stored count is greater than the
     * stored threshold. With threshold "3" and a count of 0, calls one to four save counts 1 to 4;
     * the fifth call sees 4 > 3 and requests the ad. The count returns to 0 only when an ad loads.
     * An empty threshold means the count keeps rising and no ad is ever requested.
     */
    public void showFullScreenAd(final Context context, String showGoogleAd, String showFBAds) {
        try {
            Log.e("showFullScreenAd", "Google : " + showGoogleAd + "\nFacebook : " + showFBAds);

            // A count that is not a decimal string throws NumberFormatException here; the catch
            // prints it, and nothing else happens on that call.
            int addCount = Integer.parseInt(getAddCount());
            AppUtils.logMessage("CountAdded109", addCount + "");
            AppUtils.logMessage("getAdShowingCount() 355 : ", getAdShowingCount());
            // The threshold is parsed on every call; a non-numeric stored threshold throws here
            // and is swallowed by the catch.
            if (getAdShowingCount() != null && !getAdShowingCount().isEmpty() && addCount > Integer.parseInt(getAdShowingCount())) {
                // Google is tried first when both flags are "1". If neither flag is "1" the count
                // stays above the threshold, so every later call also does nothing.
                if (showGoogleAd.equalsIgnoreCase("1")) {
                    googleInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
                    com.google.android.gms.ads.MobileAds.initialize(this, getGoogleInterstitialAdId());
                    googleInterstitial.setAdUnitId(getGoogleInterstitialAdId());
                    com.google.android.gms.ads.AdRequest.Builder requestBuilder = new com.google.android.gms.ads.AdRequest.Builder();
                    requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                    googleInterstitial.loadAd(requestBuilder.build());
                    googleInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            AppUtils.writeLogToFile("ad Loading falied with Error Code : 125", errorCode + "", context);
                        }

                        @Override
                        public void onAdLeftApplication() {

                        }

                        @Override
                        public void onAdLoaded() {
                            googleInterstitial.show();
                            // The count resets to 0 only in this callback, the one that also calls
                            // show(). A failed load leaves the count above the threshold, so the next
                            // call requests again.
                            saveAdCount(context, 0);
                            AppUtils.writeLogToFile("SuccesFully Loaded", "Ad Loaded", context);
                        }

                        @Override
                        public void onAdOpened() {

                        }

                        @Override
                        public void onAdClicked() {

                        }
                    });
                } else if (showFBAds.equalsIgnoreCase("1")) {
                    // Only this path initialises the Audience Network SDK before creating the
                    // interstitial; showInterstitialAd does not.
                    AudienceNetworkAds.initialize(context);
                    facebookInterstitialAd = new InterstitialAd(this, getInterstitialAdId());
                    InterstitialAdListener facebookListener = new InterstitialAdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Interstitial ad failed to load
                            Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Interstitial ad is loaded and ready to be displayed
                            Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                            // Show the ad
                            saveAdCount(context, 0);
                            facebookInterstitialAd.show();

                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Interstitial ad clicked
                            Log.d("TAG", "Interstitial ad clicked!");
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Interstitial ad impression logged
                            Log.d("TAG", "Interstitial ad impression logged!");
                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            // Interstitial ad displayed callback
                            Log.e("TAG", "Interstitial ad displayed.");
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Interstitial ad dismissed callback
                            Log.e("TAG", "Interstitial ad dismissed.");
                        }

                    };
                    // loading ad
                    facebookInterstitialAd.loadAd(
                            facebookInterstitialAd.buildLoadAdConfig()
                                    .withAdListener(facebookListener)
                                    .build());
                }
            } else {
                // Below or at the threshold, or when no threshold is stored, the call only counts
                // itself. For example, a stored count of 2 becomes 3.
                addCount = addCount + 1;
                saveAdCount(context, addCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Only mode 2 on API 23 and above asks for anything: the storage permission, at index 0.
     */
    public void requestStoragePermission(Context context, int mode) {
        try {
            String storagePermission = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mode == 2) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        storagePermission += ("android.permission.WRITE_EXTERNAL_STORAGE");
                    }

                    // Splitting on "," gives a one-element array. When the permission is missing
                    // it holds the storage permission name; when already granted it holds the
                    // empty string.
                    String[] permissions = storagePermission.split(",");
                    // The context must be an Activity, or the cast throws and the catch swallows
                    // it. Request code 1 is the one onRequestPermissionsResult checks.
                    ActivityCompat.requestPermissions(((Activity) context), permissions, 1);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same message as the offline toast in openMenuItem, but shown directly with Toast instead of
     * through AppUtils.
     */
    public void showNoInternetToast(Context context) {
        Toast.makeText(context, "Please check your internet connectivity and try again.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns "0" before the first saveAdCount call, which is what showFullScreenAd parses on a
     * fresh install.
     */
    public String getAddCount() {
        SharedPreferences prefs = getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
        return prefs.getString("addcount", "0");
    }

    /**
     * The default is an empty string, which makes showFullScreenAd only count taps and never
     * request an ad.
     */
    public String getAdShowingCount() {
        SharedPreferences prefs = getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
        return prefs.getString(AppPreferences.addShowingCount, "");
    }

    /**
     * An empty stored value is also returned as "0", so callers always get text for a number.
     */
    public String getCartCount() {
        SharedPreferences prefs = getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
        String cartCount = prefs.getString(AppPreferences.cartCount, "0");
        if (cartCount != null && !cartCount.isEmpty()) {
            return cartCount;
        } else {
            return "0";
        }

    }

    /**
     * Returns the saved dashboard list exactly as stored, or an empty string when nothing is
     * saved.
     */
    public String getSavedMenu() {
        SharedPreferences prefs = getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
        return prefs.getString(AppPreferences.dashboardList, "");
    }

    /**
     * This and the next three readers supply the Facebook banner placement ids that showBannerAd
     * chooses from by adType; each returns "" when unset.
     */
    public String getOfferAdId() {
        SharedPreferences prefs = getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
        return prefs.getString(AppPreferences.facebookBannerOfferList, "");
    }

    public String getPrepareOrderAdId() {
        SharedPreferences prefs = getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
        return prefs.getString(AppPreferences.facebookBannerPrepareOrder, "");
    }

    public String getPriceListAdId() {
        SharedPreferences prefs = getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
        return prefs.getString(AppPreferences.facebookBannerPriceList, "");
    }

    public String getDefaultAdId() {
        SharedPreferences prefs = getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
        return prefs.getString(AppPreferences.facebookBanner, "");
    }

    /**
     * The Facebook interstitial placement id, used by both showInterstitialAd and
     * showFullScreenAd; "" when unset.
     */
    public String getInterstitialAdId() {
        SharedPreferences prefs = getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
        return prefs.getString(AppPreferences.facebookInterstitial, "");
    }

    /**
     * Reads the AppPreferences.fcmId key and returns an empty string when it is unset.
     */
    public String getSavedUserId() {
        SharedPreferences prefs = getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
        return prefs.getString(AppPreferences.fcmId, "");
    }

    /**
     * The default "0" means openMenuItem never calls showFullScreenAd until "1" is stored.
     */
    public String getFullScreenAdFlag() {
        SharedPreferences prefs = getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
        return prefs.getString(AppPreferences.showFullAd, "0");
    }

    /**
     * Returns the text "false" by default, so callers compare strings rather than reading a
     * boolean.
     */
    public String getAdEnabledFlag() {
        SharedPreferences prefs = getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
        return prefs.getString(AppPreferences.fullscreenAdDisplay, "false");
    }

    public String getGoogleBannerAdId() {
        SharedPreferences prefs = getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
        return prefs.getString(AppPreferences.googleBanner, "");
    }

    /**
     * This id is passed both to MobileAds.initialize and to setAdUnitId in the two interstitial
     * paths.
     */
    public String getGoogleInterstitialAdId() {
        SharedPreferences prefs = getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
        return prefs.getString(AppPreferences.googleInterstitial, "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MyApplication.closeAll (a drawer tap on the dashboard) closes these; the dashboard stays.
        if (!(this instanceof DashBoardActivity)) {
            MyApplication.activityStack.add(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs for every instance, dashboard included, so the shared stack stops holding this
        // screen once it is gone.
        MyApplication.activityStack.remove(this);
        super.onDestroy();
    }


    /**
     * Request code 1 comes from requestStoragePermission, whose one permission sits at index 0.
     * If no result comes back, the index throws, the catch swallows it, and no toast appears.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (requestCode == 1) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Returns true until a boolean false is stored under AppPreferences.isFirstTime.
     */
    public boolean isFirstTime() {
        SharedPreferences prefs = getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
        return prefs.getBoolean(AppPreferences.isFirstTime, true);
    }

    public String getIsDisclaimer() {
        SharedPreferences prefs = getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
        return prefs.getString(AppPreferences.isDisclaimer, "");
    }

    /**
     * Only a stored "1", in any case, enables the Facebook interstitial paths; the default empty
     * string disables them.
     */
    public String getFacebookAdFlag() {
        SharedPreferences prefs = getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
        return prefs.getString(AppPreferences.showFacebookAd, "");
    }

    /**
     * Only a stored "1", in any case, enables the Google interstitial paths, and it takes priority
     * over the Facebook flag.
     */
    public String getGoogleAdFlag() {
        SharedPreferences prefs = getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
        return prefs.getString(AppPreferences.showGoogleAd, "");
    }

    public String getSavedProductCatalogItem() {
        SharedPreferences prefs = getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
        return prefs.getString(AppPreferences.productCatalogItem, "");
    }

    public String getSavedProductList() {
        SharedPreferences prefs = getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
        return prefs.getString(AppPreferences.productList, "");
    }

    public String getSavedProductMarquee() {
        SharedPreferences prefs = getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
        return prefs.getString(AppPreferences.productMarquee, "");
    }

    public String getSavedLanguage() {
        SharedPreferences prefs = getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
        return prefs.getString(AppPreferences.language, "");
    }

    public String getSavedSeminarList() {
        SharedPreferences prefs = getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
        return prefs.getString(AppPreferences.seminarList, "");
    }

    /**
     * Returns "0" when nothing is stored under AppPreferences.isShowNotificationAd.
     */
    public String getIsShowNotificationAd() {
        SharedPreferences prefs = getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
        return prefs.getString(AppPreferences.isShowNotificationAd, "0");
    }

}
