package com.vellarex.drivertracking.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.vellarex.drivertracking.R;
import com.vellarex.drivertracking.model.AddressRespPojo;

import java.util.ArrayList;

/**
 * Runs while a delivery is under way. HomeFragment starts it with the route ("address") each time
 * the route starts or changes; it keeps that list and shows an ongoing notification naming how
 * many stops are left and the next one. Stopping the service removes the notification.
 */
public class BackgroundLocationUpdateService extends Service {
    private static final String CHANNEL_ID = "delivery_route";
    private static final int NOTIFICATION_ID = 1;
    private ArrayList<AddressRespPojo> addressRespPojos = new ArrayList<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("address")) {
            addressRespPojos = intent.getParcelableArrayListExtra("address");
        }
        startForeground(NOTIFICATION_ID, buildNotification());
        return START_STICKY;
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.channel_name),
                    NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        String next = addressRespPojos.isEmpty() ? "" : addressRespPojos.get(0).getCustomerName();
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(getString(R.string.notification_title))
                .setContentText(getString(R.string.stops_left, addressRespPojos.size(), next))
                .setOngoing(true)
                .build();
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
