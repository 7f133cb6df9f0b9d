/*
 * Firebase messaging service that turns each incoming message's notification payload into a local
 * notification. onMessageReceived passes the title and body to showNotification. That method makes
 * sure finance_channel exists, builds an auto-cancelling notification and posts it under one fixed
 * id. On Android 13 and later it posts only when POST_NOTIFICATIONS has been granted.
 */
package com.solrezo.moneymanager;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Objects;

@SuppressLint({"MissingFirebaseInstanceTokenRefresh", "Registered"})
public class Notification extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);
        // requireNonNull throws NullPointerException for a data-only message that carries no
        // notification payload.
        showNotification(Objects.requireNonNull(message.getNotification()).getTitle(),
                message.getNotification().getBody());
    }

    public void showNotification(String title, String body) {

        // On Android 8 and later the system drops a notification whose channel does not exist, so
        // finance_channel is created first (creating an existing channel adds no second one).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("finance_channel", "Finance", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "finance_channel")
                .setContentTitle(title).setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setContentText(body);

        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(this);

        // The runtime permission exists from Android 13; earlier versions need no grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // Without the grant the notification is dropped silently; nothing is queued or retried
            // later.
            return;
        }
        // The fixed id 999 makes each new message replace the notification already shown instead
        // of adding another one.
        managerCompat.notify(999, builder.build());
    }
}
