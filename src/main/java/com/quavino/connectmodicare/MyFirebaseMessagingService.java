/*
 * Firebase messaging service that turns each data message into a system notification.
 * onMessageReceived saves the application context and the message's data values into static
 * fields. showNotification then picks a target screen from typeid, wraps it in a one-shot
 * PendingIntent and posts it on a single high-importance channel. Both methods catch every
 * exception and log it to a file through AppUtils instead of throwing. The other lifecycle
 * overrides only log.
 */
package com.quavino.connectmodicare;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import com.quavino.connectmodicare.activity.DashBoardActivity;
import com.quavino.connectmodicare.activity.NotificationViewActivity;
import com.quavino.connectmodicare.activity.PdfViewActivity;
import com.quavino.connectmodicare.activity.ProductListActivity;
import com.quavino.connectmodicare.activity.SeminarListTabActivity;
import com.quavino.connectmodicare.activity.SubMenuActivityNew;
import com.quavino.connectmodicare.activity.WebviewActivity;
import com.quavino.connectmodicare.common.AppUtils;
import com.quavino.connectmodicare.preferences.AppPreferences;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

/**
 * Every field below is static, but each message first resets them to "", so a key that is missing
 * or empty in a later message does not keep the earlier message's value.
 */
public class MyFirebaseMessagingService  extends FirebaseMessagingService {
    /**
     * Assigned at the start of each message; showNotification and both catch blocks use it.
     */
    private static Context appContext;
    private static String messageText="";
    private static String header="";
    private static String imageUrl="";
    private static String typeId="";
    private static String url="";
    private static String title="";
    private static String description="";
    /**
     * Every notification is posted on this one channel id.
     */
    private static String channelId="General_channel_id";
    private static String channelName="General";
    private static String channelDescription="General Notification";


    @Override
    public void onCreate() {
        // These lifecycle callbacks only call the superclass and log.
        super.onCreate();

        AppUtils.logMessage("Firebase", "OnCreate()");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.logMessage("Firebase", "OnDestroy()");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        AppUtils.logMessage("Firebase", "onTaskRemoved()");
    }

    /**
     * Copies each non-empty value from remoteMessage.getData() into the static fields, then posts a
     * notification chosen by typeId. Any exception is logged, and nothing is shown.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            // Assigned first so the catch block below has a context for writeLogToFile.
            appContext = getApplicationContext();
            AppUtils.logMessage("Notification Data",String.valueOf(remoteMessage.getData()));
            // Only non-null, non-empty values overwrite; otherwise the field stays "".
            messageText = header = imageUrl = typeId = url = title = description = "";
            if (remoteMessage.getData().get("message") != null && !remoteMessage.getData().get("message").isEmpty()) {
                messageText = remoteMessage.getData().get("message");
            }
            if (remoteMessage.getData().get("header") != null && !remoteMessage.getData().get("header").isEmpty()) {
                header = remoteMessage.getData().get("header");
            }
            if (remoteMessage.getData().get("image") != null && !remoteMessage.getData().get("image").isEmpty()) {
                imageUrl = remoteMessage.getData().get("image");
            }
            if (remoteMessage.getData().get("typeid") != null && !remoteMessage.getData().get("typeid").isEmpty()) {
                typeId = remoteMessage.getData().get("typeid");
            }
            if (remoteMessage.getData().get("url") != null && !remoteMessage.getData().get("url").isEmpty()) {
                url = remoteMessage.getData().get("url");
            }
            if (remoteMessage.getData().get("title") != null && !remoteMessage.getData().get("title").isEmpty()) {
                title = remoteMessage.getData().get("title");
            }
            if (remoteMessage.getData().get("description") != null && !remoteMessage.getData().get("description").isEmpty()) {
                description = remoteMessage.getData().get("description");
            }

            AppUtils.logMessage("MyFirebaseMsgService", "Data: " + remoteMessage.getFrom());
            // If this message carried no typeid, typeId is "" and the dashboard opens.
            showNotification(typeId);
        }
        catch (Exception Ex)
        {
            // The log entry includes the whole data map, so the payload that failed can be
            // inspected.
            AppUtils.writeLogToFile("MessagingService", "onMessageReceived() 138 NotificationMsg:" + remoteMessage.getData() +" Ex:"+Ex.getMessage(),appContext);
        }



    }

    /**
     * Unknown values and "" fall through to the dashboard. Extras such as url, title, description
     * and imageUrl come from the static fields, so they are "" when the message omitted them.
     */
    private void showNotification(String typeId) {
        try {
            Intent i = null;
                // Type 0 also stores a flag through AppPreferences, using this service as the
                // context.
                if (typeId.equalsIgnoreCase("0")) {
                    i= new Intent(appContext,SubMenuActivityNew.class);
                    i.putExtra("isFrom","NotificationList");
                    i.putExtra("Title","Notification List");
                    i.putExtra("IsFromNotification","IsFromNotification");
                    AppPreferences.setIsShowNotificationAd(this, "1");
                } else if (typeId.equalsIgnoreCase("1")) {
                    i= new Intent(appContext,SubMenuActivityNew.class);
                    i.putExtra("isFrom","News");
                    i.putExtra("Title","Latest News");
                } else if (typeId.equalsIgnoreCase("2")) {
                    i= new Intent(appContext,SubMenuActivityNew.class);
                    i.putExtra("isFrom","Offers");
                    i.putExtra("Title","Offers");
                } else if (typeId.equalsIgnoreCase("3")) {
                    i= new Intent(appContext,ProductListActivity.class);
                    i.putExtra("isFrom","productList");
                } else if (typeId.equalsIgnoreCase("4")) {
                    // Type 4 opens a fixed store page with ACTION_VIEW rather than an app screen,
                    // so the system chooses which app handles it.
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.healthapp&hl=en"));
                } else if (typeId.equalsIgnoreCase("5")) {
                    i= new Intent(appContext,WebviewActivity.class);
                    i.putExtra("Url", url);
                } else if (typeId.equalsIgnoreCase("6")) {
                    i= new Intent(appContext,SeminarListTabActivity.class);
                    i.putExtra("isFrom","Seminar");
                } else if (typeId.equalsIgnoreCase("7")) {
                    // Types 6 and 7 open the same seminar screen; type 7 adds isUpdate = 1.
                    i= new Intent(appContext,SeminarListTabActivity.class);
                    i.putExtra("isFrom","Seminar");
                    i.putExtra("isUpdate","1");
                } else if (typeId.equalsIgnoreCase("8")){
                    i= new Intent(appContext,PdfViewActivity.class);
                    i.putExtra("Url",url);
                    i.putExtra("Title",title);
                } else if (typeId.equalsIgnoreCase("100")) {
                    // Type 100 passes title as both Title and Name, and passes the image value as
                    // Url.
                    i=new Intent(appContext, NotificationViewActivity.class);
                    i.putExtra("Title", title);
                    i.putExtra("Name", title);
                    i.putExtra("desc", description);
                    i.putExtra("IsFromNotification","IsFromNotification");
                    i.putExtra("Url", imageUrl);
                }else {
                    i = new Intent(appContext, DashBoardActivity.class);
                }


            // A random id from 0 to 999998 serves as both the PendingIntent request code and the
            // notification id. Each message therefore gets its own notification instead of
            // replacing the last one, unless two messages draw the same id.
            int id = new Random().nextInt(999999);
            // Added to every intent, including the ACTION_VIEW one.
            i.putExtra("isFromNotification", "1");
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, id, i, PendingIntent.FLAG_ONE_SHOT);
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from API 26 on. Creating one again with an existing id on each
            // message does not reset settings the user changed on it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationChannel.setDescription(channelDescription);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);

                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }

            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            // The title comes from header, and the body is messageText parsed as HTML, so tags
            // like <b> render as formatting. Either one is empty when the message omitted it.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(appContext,channelId)
                    .setLargeIcon(largeIcon)
                    .setColor(appContext.getResources().getColor(R.color.colorPrimaryDark))
                    .setContentTitle(header)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(Html.fromHtml(messageText))
                    .setAutoCancel(true)
                    .setLights(Color.RED, 1000, 1000)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            // BigTextStyle shows the full message when the notification is expanded, not only the
            // single collapsed line.
            NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle();
            notificationStyle.bigText(Html.fromHtml(messageText));
            notificationBuilder.setStyle(notificationStyle);

            notificationManager.notify(id, notificationBuilder.build());
        } catch (Exception Ex) {
            AppUtils.writeLogToFile("MessagingService", "sendNotification() 168 Ex:" + Ex.getMessage(), appContext);
        }
    }
}
