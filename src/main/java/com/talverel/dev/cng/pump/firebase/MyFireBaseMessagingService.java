package com.talverel.dev.cng.pump.firebase;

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
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talverel.dev.cng.pump.R;
import com.talverel.dev.cng.pump.StartActivity;

/**
 * Receives FCM token updates and incoming messages, and posts one notification per message unless
 * the stored "REMOVE_ADS" flag is true.
 */
public class MyFireBaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FireBaseMessageService";
    public static final String FIRE_BASE_TOKEN = "fire_base_token";
    Bitmap bitmap;
    String channel_id = "";

    //This method is called when the token is generated initially or is refreshed later
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The token itself is not written to the log
        Log.d(TAG, "Refreshed token received");
        sendRegistrationToServer(s);
    }

    private void sendRegistrationToServer(String refreshedToken) {
        Log.d("token", "Registration token updated");
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // A key missing from the data payload gives null, and that null is passed on unchanged to
        // the notification body and the extra.
        String message = remoteMessage.getData().get("message");  //convert remote msg into string
        String AnotherActivity = remoteMessage.getData().get("AnotherActivity");

        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher); // logo image at notification

        try{
            // Initialised before getInstance on every message, because this service can run when
            // no activity has started.
            FastSave.init(getApplicationContext());
            // Any exception while reading the flag or posting is only logged, and that message
            // shows nothing.
            if(!FastSave.getInstance().getBoolean("REMOVE_ADS"))
                //send the message at notification
                sendNotification(message, bitmap , AnotherActivity);
        }catch (Exception e){
            e.printStackTrace();
            Log.e("Notification:", "App Crash!");
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(String messageBody, Bitmap image, String AnotherActivity) {
        NotificationCompat.Builder mBuilder;

        // If on Oreo then notification required a notification channel.
        channel_id = "id_product";
        // The builder gets the channel id first. On API 26 and later, the channel must exist
        // before notify or the notification is not shown.
        mBuilder = new NotificationCompat.Builder(this, channel_id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence channel_name = "Product";
            String channel_description = "Notifications regarding our products";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel mChannel = new NotificationChannel(channel_id, channel_name, importance);
            mChannel.setDescription(channel_description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            // Creating a channel that already exists does not add a second one, so running this on
            // every message is harmless.
            notificationManager.createNotificationChannel(mChannel);

            mBuilder.setChannelId(channel_id);

        }

        Intent intent = new Intent(this, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Carries the payload's "AnotherActivity" value, which may be null, to StartActivity under
        // the same key.
        intent.putExtra("AnotherActivity", AnotherActivity);

        // The notification id is also the request code, so each notification keeps its own
        // pending intent and extras.
        int notification_id = getRandomInteger(1000, 0);
        //finally creating the intent and adding it to pending intent...
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notification_id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        int smallIcon = getNotificationIcon();
        //set large icon
        mBuilder.setLargeIcon(image);
        //small icon of the notification
        mBuilder.setSmallIcon(smallIcon);
        //set the notification title i.e. app name
        mBuilder.setContentTitle(getApplication().getResources().getString(R.string.app_name));

        //body of the notification
        mBuilder.setContentText(messageBody);
        //style for the notification
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));
        //auto cancel after clicked i.e. specified intent is performed
        mBuilder.setAutoCancel(true);
        //sound for the notification
        mBuilder.setSound(notificationSound);
        //pending intent for specified intent
        mBuilder.setContentIntent(pendingIntent);

        //last step of building the notification
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A random id from 0 to 999, so a new notification usually sits beside earlier ones. An
        // equal id replaces the older one.
        notificationManager.notify(notification_id, mBuilder.build());
    }

    /**
     * Returns a value in [minimum, maximum). For example, (1000, 0) gives (int)(0.0–0.999… ×
     * 1000), which is 0 to 999.
     */
    public int getRandomInteger(int maximum, int minimum){
        return ((int) (Math.random()*(maximum - minimum))) + minimum;
    }

    private int getNotificationIcon() {
        // Lollipop and later use the status-bar drawable; older versions use the launcher icon.
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? (R.drawable.eu_consent_ic_stat_notify) : (R.mipmap.ic_launcher);
    }
}
