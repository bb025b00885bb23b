package com.quavino.connectmodicare.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import androidx.appcompat.app.ActionBar;

import com.google.gson.Gson;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.activity.SplashActivity;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.model.ProductListResponse;
import com.quavino.connectmodicare.model.EventListResponse;

import java.io.File;

/**
 * <p>AppPreferences.java</p>
 * Application level variables and stored in sharedPreference
 */
public class AppPreferences extends BaseActivity
{

    //Ids used to build file path
    //Application Base Folder Name
    public static final String BASE_FOLDER = Environment
            .getExternalStorageDirectory() + File.separator + "ConnectModicare" + File.separator;

    //PDF,Audio and Image Folders located inside above BASE_FOLDER
    public static final String PDF_FOLDER = BASE_FOLDER + "Pdf File", AUDIO_FOLDER = BASE_FOLDER + "Audio File",
            IMAGE_FOLDER = BASE_FOLDER + "Modicare Images", ICON_FOLDER = BASE_FOLDER + ".Modicare Icons",
            PRODUCT_IMAGE_FOLDER = BASE_FOLDER + ".Modicare Product Image";

    //Storage path
    public static String storagePath = Environment
            .getExternalStorageDirectory() + File.separator + "ConnectModicare";

    //Dashbord List varriable
    public static String dashboardList = "dashboard_LIST_v1";
    /**
     * Each string below is the key a value is saved under. Changing a key's text leaves values
     * saved under the old text unread, while renaming the field alone does not touch saved data.
     * The fields are not final, and setters read them at call time.
     */
    public static String cartCount = "cart_count";
    public static String productList = "product_list";
    public static String seminarList = "seminar_list";
    public static String fcmId = "fcm_id";
    public static String userName = "user_name";
    public static String userId  = "user_id";
    public static String productMarquee ="product_marquee";
    public static String productCatalogItem = "product_catalog_item";
    public static String addShowingCount = "add_showing_count";
    public static String language = "language";
    public static String isDisclaimer = "is_disclaimer";

    //Google Ad varriable
    public static String googleBanner = "google_banner";
    public static String googleInterstitial = "google_interstitial";
    public static String googleRewarded = "google_rewarded";

    //Facebook Ad varriable
    public static String facebookBanner = "facebook_banner";
    /**
     * These three keys use a different spelling style from the rest. Keys are matched exactly,
     * including case.
     */
    public static String facebookBannerPriceList = "FacebookBannerPriceList";
    public static String facebookBannerPrepareOrder = "FacebookBannerPrepareOrder";
    public static String facebookBannerOfferList = "FacebookBannerOfferlist";
    public static String facebookInterstitial = "facebook_interstitial";

    public static String showGoogleAd = "show_google_ad";
    public static String showFacebookAd = "show_facebook_ad";

    //Fullscreen display varriable
    public static String fullscreenAdDisplay = "fullscreenadvertisementDisplay";
    public static String showFullAd = "showfullAd";
    public static String isShowNotificationAd = "isshownotificationAd";
    /**
     * Unlike the keys above, these two are in-memory values and are not saved. They return to
     * false and 0 whenever the process starts again.
     */
    public static boolean isLanguageChanged = false;

    public static int productImageCount = 0;

    //Check the app open first time
    public static String isFirstTime = "IS_FIRST_TIME";


    /**
     * <b>getPreferences</b><br/>
     * This method is used to get the shared preference of the application
     *
     * @param context this is the context of the activity
     * @return retutn the mode_private sharedPreferences
     */
    public static SharedPreferences getPreferences(Context context)
    {
        // Every setter in this class writes to this one private file. Any reader must open the
        // same "connectmodicare.pref" name or it will see none of these values.
        return context.getSharedPreferences("connectmodicare.pref", Context.MODE_PRIVATE);
    }

    /**
     * Set Languages
     *
     * @param context  This is the context of activity
     * @param language This is the language input
     */
    public static void setLanguage(Context context, String language) {
        // apply() updates the in-memory copy at once and writes to disk in the background without
        // reporting failure. Every setter below follows the same pattern.
        SharedPreferences.Editor edit = getPreferences(context).edit();
        // The key is qualified with the class name because the parameter named language hides the
        // static field. An unqualified language here would use the stored value as its own key.
        edit.putString(AppPreferences.language, language);
        edit.apply();
    }

    /**
     * <b>setupActionBar</b><br/>
     * set the Action Bar
     * @param action This is the object of ActionBar
     * @param context This is the context of activity
     * @param headerMsg This is the actionBar title text
     */
    public static void setupActionBar(ActionBar action, Context context, String headerMsg) {
        // Any exception from these calls, including a null action, is caught and logged, so the
        // title may not appear while the caller carries on.
        try {
            action.setDisplayShowHomeEnabled(true);
            action.setDisplayHomeAsUpEnabled(true);
            action.setTitle(headerMsg);

        } catch (Exception ex) {
            AppUtils.logError("setActionbar() 240 ", "MSG:" + ex.getMessage(), context);
        }
    }

    /**
     * <b>setUserName</b><br/>
     * This method is used to set the user name in app preference
     * @param context This is the context of activity
     * @param name This is the user name
     */
    public static void setUserName(Context context, String name) {
        SharedPreferences.Editor edit = getPreferences(context).edit();
        edit.putString(userName, name);
        edit.apply();
    }

    /**
     * <b>setUserId</b><br/>
     * This method is used to set the user id in app preference
     * @param context This is the context of activity
     * @param id This is the user id
     */
    public static void setUserId(Context context, String id) {
        SharedPreferences.Editor edit = getPreferences(context).edit();
        edit.putString(userId, id);
        edit.apply();
    }
    /**
     * SAVE PRODUCT LIST
     * @param v This is the value of the product list
     */
    public static void saveProductList(ProductListResponse v)
    {
        Gson gson = new Gson();
        // Unlike saveSeminarList, nothing is caught here, so a failure while converting or saving
        // reaches the caller.
        String json = gson.toJson(v);
        // This goes through AppUtils.saveString rather than the editor used by the other setters,
        // which is why no Context is taken.
        AppUtils.saveString(AppPreferences.productList, json);
    }

    /**
     * saveSeminarList
     * this is used to save the value of event list
     * @param v This is the value of the event list
     */
    public static void saveSeminarList(EventListResponse v) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(v);
            AppUtils.saveString(AppPreferences.seminarList, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
            /**
     * <b>setShowFacebookAd</b><br/>
     * This method is used to store whether facebook ads are shown
     * @param context  this is the object of activity
     * @param value this is the value to store
     */
    public static void setShowFacebookAd(Context context, String value) {
        SharedPreferences.Editor edit = getPreferences(context).edit();
        // value is written under show_facebook_ad exactly as given, with no check of its
        // content.
        edit.putString(showFacebookAd, value);
        edit.apply();

    }

    /**
     * setShowGoogleAd
     * @param context this is the context of the activity
     * @param value this is the value to store
     */
    public static void setShowGoogleAd(Context context, String value) {
        SharedPreferences.Editor edit = getPreferences(context).edit();
        edit.putString(showGoogleAd, value);
        edit.apply();
    }

    /**
     * setGoogleRewarded
     * this is used to store the Google Rewarded value
     * @param context this is the context of activity
     * @param googleRewarded this is te value of the google rewarded
     */
    public static void setGoogleRewarded(Context context, String googleRewarded) {
        SharedPreferences.Editor edit = getPreferences(context).edit();
        // The class qualifier is needed because the parameter hides the key field of the same
        // name.
        edit.putString(AppPreferences.googleRewarded, googleRewarded);
        edit.apply();
    }

    /**
     * <b>setGoogleBanner</b> <br/>
     * This method is used to set Google Banner Id
     * @param context  this is the context of activity
     * @param googleBanner this is the google Banner id
     */
    public static void setGoogleBanner(Context context, String googleBanner) {
        SharedPreferences.Editor edit = getPreferences(context).edit();
        // The class qualifier is needed because the parameter hides the key field of the same
        // name.
        edit.putString(AppPreferences.googleBanner, googleBanner);
        edit.apply();
    }

    /**
     * <b>setGoogleInterstitial</b> <br/>
     *
     * This method is used to set Google Interstitial Id
     * @param context  this is the context of activity
     * @param googleInterstitial this is the value of the google interstitial
     */

    public static void setGoogleInterstitial(Context context, String googleInterstitial) {
        SharedPreferences.Editor edit = getPreferences(context).edit();
        // The class qualifier is needed because the parameter hides the key field of the same
        // name.
        edit.putString(AppPreferences.googleInterstitial, googleInterstitial);
        edit.apply();
    }

    /**
     * <b>setFacebookInterstitial</b> <br/>
     *
     * This method is used to set Facebook Interstitial Id
     * @param context  this is the context of activity
     * @param fbInterstitial this is the facebook intestitial value
     */
    public static void setFacebookInterstitial(Context context, String fbInterstitial) {
        SharedPreferences.Editor edit = getPreferences(context).edit();
        edit.putString(facebookInterstitial, fbInterstitial);
        edit.apply();
    }

    /**
     * <b>setFacebookBanner</b> <br/>
     * This method is used to set Facebook Banner Ad Id
     * @param context  this is the context of activity
     * @param fbBanner This is the FacebookBanner value of the Ad id
     */
    public static void setFacebookBanner(Context context, String fbBanner) {
        SharedPreferences.Editor edit = getPreferences(context).edit();
        edit.putString(facebookBanner, fbBanner);
        edit.apply();
    }

    /**
     * <b>setFacebookBannerPriceList</b> <br/>
     * This method is used to set SetFacebook Banner Price List Id
     * @param context  this is the context of activity
     * @param fbBannerPriceList this is the price list id
     */
    public static void setFacebookBannerPriceList(Context context, String fbBannerPriceList) {
        SharedPreferences.Editor edit = getPreferences(context).edit();
        edit.putString(facebookBannerPriceList, fbBannerPriceList);
        edit.apply();
    }

    /**
     * <b>setFacebookBannerPrepareOrder</b> <br/>
     * This method is to set Facebook Banner Prepare Order Id
     * @param context  this is the context of activity
     * @param fbBannerPrepareOrder This is the FB Banner Prepare Order Value
     */
    public static void setFacebookBannerPrepareOrder(Context context, String fbBannerPrepareOrder) {
        SharedPreferences.Editor edit = getPreferences(context).edit();
        edit.putString(facebookBannerPrepareOrder, fbBannerPrepareOrder);
        edit.apply();
    }

    /**
     * <b>setFacebookBannerOfferList</b> <br/>
     * <p>
     * This method is used to set  Facebook Banner OfferList Id
     * @param context  this is the context of activity
     * @param fbBannerOfferList This is the FB BannerOffer List Value
     */
    public static void setFacebookBannerOfferList(Context context, String fbBannerOfferList) {
        SharedPreferences.Editor edit = getPreferences(context).edit();
        edit.putString(facebookBannerOfferList, fbBannerOfferList);
        edit.apply();
    }
    /**
     * <b>setAddShowingCount</b> <br/>
     * This method is used to set ads showing count
     * @param context  this is the context of activity
     * @param count This is the add showing value
     */
    public static void setAddShowingCount(Context context, String count) {
        SharedPreferences.Editor edit = getPreferences(context).edit();
        // This is stored as a string like every value except the first-time flag. A count must be
        // read with getString and parsed, since getInt on this key throws ClassCastException.
        edit.putString(addShowingCount, count);
        edit.apply();
    }

    /**
     * <b>setProductMarquee</b> <br/>
     * <p>
     * This method is used to set  product marquee
     * @param context  this is the context of activity
     * @param value This is the marquee value
     */
    public static void setProductMarquee(Context context, String value) {
        SharedPreferences.Editor edit = getPreferences(context).edit();
        edit.putString(AppPreferences.productMarquee, value);
        edit.apply();
    }

    /**
     * <b>setShowFullAd</b> <br/>
     * <p>
     * This method is used to set whether the full ad is shown
     * @param context  this is the context of activity
     * @param value This is the show full ad value
     */
    public static void setShowFullAd(Context context, String value) {
        SharedPreferences.Editor edit = getPreferences(context).edit();
        edit.putString(AppPreferences.showFullAd, value);
        edit.apply();
    }
    /**
     * <b>setFullscreenAdDisplay</b> <br/>
     * <p>
     * This method is used to  set Full screen Ad Display
     * @param context  this is the context of activity
     * @param value This is Fullscreen ad display
     */
    public static void setFullscreenAdDisplay(Context context, String value) {
        SharedPreferences.Editor edit = getPreferences(context).edit();
        edit.putString(AppPreferences.fullscreenAdDisplay, value);
        edit.apply();
    }

    /**
     * setFcmId
     * @param context This is the context of the activity
     * @param fcmId This is the FCM id
     */
    public static void setFcmId(Context context, String fcmId) {
        SharedPreferences.Editor edit = getPreferences(context).edit();
        // The class qualifier is needed because the parameter hides the key field of the same
        // name.
        edit.putString(AppPreferences.fcmId, fcmId);
        edit.apply();
    }

    /**
     * <b>setIsShowNotificationAd</b> <br/>
     *
     * @param context    this is the context of activity
     * @param value this is the value to store
     */
    public static void setIsShowNotificationAd(Context context, String value) {
        SharedPreferences.Editor edit = getPreferences(context).edit();
        edit.putString(AppPreferences.isShowNotificationAd, value);

        edit.apply();

    }

    /**
     * <b>setCartCount</b> <br/>
     *
     * @param context   this is the context of activity
     * @param cartCount this is count value of the cart item
     */
    public static void setCartCount(Context context, String cartCount) {
        SharedPreferences.Editor edit = getPreferences(context).edit();
        // The class qualifier is needed because the parameter hides the key field of the same
        // name.
        edit.putString(AppPreferences.cartCount, cartCount);
        edit.apply();
    }

    /**
     * setIsFirstTime
     *
     * @param context the context of the activity
     * @param check   this value is used to check the application is open first time or not
     */
    public static void setIsFirstTime(Context context, Boolean check) {
        // The Boolean is unboxed for putBoolean, so passing null throws NullPointerException and
        // nothing is stored. This is the only boolean entry here, and reading it with getString
        // throws ClassCastException.
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(AppPreferences.isFirstTime, check);
        editor.apply();
    }
    /**
     * The disclaimer flag is kept as a string, not a boolean, so readers compare text.
     */
    public static void setIsDisclaimer(Context context, String isDisclaimer) {
        SharedPreferences.Editor edit = getPreferences(context).edit();
        // The class qualifier is needed because the parameter hides the key field of the same
        // name.
        edit.putString(AppPreferences.isDisclaimer, isDisclaimer);
        edit.apply();
    }

    /**
     * <b>setPermissionKey</b><br/>
     * This method is used to set permission key
     * @param context  this is the context of the activity
     * @param permissionKey This is permission key
     */
    public static void setPermissionKey(SplashActivity context, String permissionKey) {
        // The key is a literal rather than a field, so any reader must repeat "permissionkey"
        // exactly. Only a SplashActivity can be passed as the context.
        SharedPreferences.Editor edit = getPreferences(context).edit();
        edit.putString("permissionkey", permissionKey);
        edit.apply();
    }

}
