/*
 * Posts a reminder notification whenever the alarm scheduled by MainActivity fires, and tapping it
 * opens MainActivity on top of its declared parent stack. On Android O and later the notification
 * is tied to a channel, which is created just before posting because on those versions a
 * notification needs an existing channel to be shown.
 */
package com.app.cashtree;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "com.sampledev.notificationDemo.channelId";
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(mainIntent); //notifclick Intent
        PendingIntent pendingIntent
                = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle("Hello Farmer")
                .setContentText("It's time to take care of the tree")
                .setTicker("New Message")
                .setSmallIcon(R.drawable.logo)
                .setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }

        Notification notification = builder.build();

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "NotificationDemo", NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel whose id already exists adds no duplicate, so this can run on
            // every alarm.
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new reminder replace the previous one instead of stacking.
        notificationManager.notify(0, notification);
    }
}
