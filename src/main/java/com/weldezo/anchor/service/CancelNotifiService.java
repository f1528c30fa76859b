package com.weldezo.anchor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.notification.NotificationHelper;

/**
 * Hides MyMQTTService's ongoing notification. It takes the same notification (id 100) into the
 * foreground, as a service started with startForegroundService must, then drops it, stops and
 * cancels notification 100 with its channel.
 */
public class CancelNotifiService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(100, NotificationHelper.getNotification(this));
        stopForeground(STOP_FOREGROUND_REMOVE);
        stopSelf();
        NotificationHelper.cancelNotification();
        return START_NOT_STICKY;
    }
}
