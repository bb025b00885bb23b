package com.quavino.connectmodicare.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: toasts, logging (logcat and a log file in the app's storage), the string
 * preference saver and the SMS Retriever start.
 */
public class AppUtils {

    private static final String TAG = "AppUtils";
    private static final String LOG_FILE = "connectmodicare_log.txt";

    /**
     * The application Context, set by MyApplication.onCreate, for saveString, which gets no
     * Context from its callers.
     */
    private static Context appContext;

    private final Context context;

    public AppUtils(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The OTP watchers submit on their own only while the screen that holds them is still shown.
     */
    public boolean canAutoVerify() {
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    /**
     * Saves a String in "connectmodicare.pref", the file BaseActivity and AppPreferences read.
     */
    public static void saveString(String key, String value) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("connectmodicare.pref",
                Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void handleException(Exception e) {
        Log.e(TAG, "Exception", e);
    }

    public static void showToast(Context context, String message) {
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            handleException(e);
        }
    }

    public static void logMessage(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message, Context context) {
        Log.e(tag, String.valueOf(message));
        writeLogToFile(tag, message, context);
    }

    /**
     * Appends one dated line to the log file in the app's files folder.
     */
    public static void writeLogToFile(String tag, String message, Context context) {
        try {
            File logFile = new File(context.getFilesDir(), LOG_FILE);
            FileWriter writer = new FileWriter(logFile, true);
            try {
                String time = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                writer.write(time + " " + tag + " : " + message + "\n");
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            handleException(e);
        }
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Starts the SMS Retriever, so the next matching SMS reaches MySms as an SMS_RETRIEVED
     * broadcast.
     */
    public static void startRetriever(Activity activity) {
        try {
            SmsRetriever.getClient(activity).startSmsRetriever()
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            logMessage(TAG, "SMS Retriever started");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            logMessage(TAG, "SMS Retriever failed: " + e.getMessage());
                        }
                    });
        } catch (Exception e) {
            handleException(e);
        }
    }
}
