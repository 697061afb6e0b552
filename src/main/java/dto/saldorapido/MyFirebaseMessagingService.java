/*
 * Turns incoming Firebase Cloud Messaging pushes into a system notification that opens
 * MainActivity when tapped. onMessageReceived passes the notification body and title to
 * showNotification. showNotification builds a PendingIntent, creates the notification channel on
 * Android 8.0 and later, and posts the notification. onNewToken ignores refreshed tokens.
 */
package dto.saldorapido;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import compat.NotificationChannelFactory;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // a data-only message carries no notification to show
        if (remoteMessage.getNotification() != null) {
            showNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
        }
    }
    @Override
    public void onNewToken(String token){

    }
    /**
     * Every notification is posted with id 0, so a new message replaces one still on screen
     * instead of stacking beside it.
     */
    private void showNotification(String message, String title) {
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
        // finished instead of a second copy being put on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = null;
        // From API 31 a PendingIntent must state its mutability, so this branch passes
        // FLAG_MUTABLE. Older versions use FLAG_UPDATE_CURRENT, which refreshes the extras of an
        // existing intent with request code 0.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ) {

            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_MUTABLE );
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT );
            Log.i("iii","Android menos a 31");
        }
        String channelId = "fcm_default_channel";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.icon_notification)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists adds no second channel, so repeating this
            // on every message keeps just the one "fcm_default_channel".
            NotificationChannel channel = NotificationChannelFactory.create(channelId,
                    "Channel human readable title",
                    importance);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(0, notificationBuilder.build());
    }
}
