// Stand-in for Firebase Cloud Messaging (a push service that cannot be had here): only the members that the app
// calls. It delivers nothing by itself; whatever hands a push on starts the service with the message in the intent.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    /** Called for each message handed to the service. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** A message arrives as the extras of the intent that starts the service. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
