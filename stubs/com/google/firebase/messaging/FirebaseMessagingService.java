// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), a push service that needs Google Play services and Google's servers.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's push message service. Messages and new tokens are handed to onMessageReceived
 * and onNewToken by whoever delivers them (here, the host).
 */
public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
