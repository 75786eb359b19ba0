/*
 * Sounds a one-time alarm when the battery is full on the charger. updateAlarm starts or stops the
 * service from a stored preference. While the service runs, onCreate registers a receiver for the
 * battery broadcast, and that receiver posts a notification carrying the alarm sound the first
 * time the battery reads full while plugged in. onDestroy unregisters the receiver, and a
 * restarted service is a new object, so its alarmed flag starts false again.
 */
package com.belvevo.fastcharger.batterysaver.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;

import com.belvevo.fastcharger.batterysaver.R;

/**
 * Full-charge alarm. While it runs it watches the battery and, the first time the battery is full
 * on the charger, raises a notification that plays the alarm sound.
 */
public class AlarmService extends Service {
    private static final String CHANNEL_ID = "full_charge_alarm";
    private static final int NOTIFICATION_ID = 1;

    /**
     * Set on the first full reading, so later broadcasts that still read full post nothing more;
     * it lasts only as long as this service object.
     */
    private boolean alarmed;

    /**
     * Starts the service when the "alarm" box in "preffast" is ticked and stops it otherwise.
     */
    public static void updateAlarm(Context context) {
        Intent service = new Intent(context, AlarmService.class);
        // A box that is unticked or was never saved reads as false and stops the service; stopping
        // a service that is not running has no effect.
        if (context.getSharedPreferences("preffast", Context.MODE_PRIVATE).getBoolean("alarm", false)) {
            context.startService(service);
        } else {
            context.stopService(service);
        }
    }

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing level counts as 0 and a missing scale as 100, so a broadcast without these
            // extras can never look full.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            // Needs any non-zero charger type and a level at or above scale: 100 of 100 while on
            // AC fires, but 99 of 100, or 100 of 100 unplugged, does not.
            if (!alarmed && plugged != 0 && level >= scale) {
                alarmed = true;
                soundAlarm();
            }
        }
    };

    private void soundAlarm() {
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android O the sound belongs to the channel rather than to the builder, so the
        // channel carries the alarm sound with alarm usage; creating a channel ID that already
        // exists keeps the sound it was first given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.full_alarm), NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(sound, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM).build());
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this).setSound(sound);
        }
        builder.setSmallIcon(R.drawable.iconnho)
                .setContentTitle(getString(R.string.full_charged))
                .setContentText(getString(R.string.unplug_charger))
                .setAutoCancel(true);
        // A fixed ID, so a new alarm replaces one still showing instead of adding a second.
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The battery broadcast is sticky, so the receiver gets the latest state right after it
        // registers; a service started while the battery is already full and plugged in alarms at
        // once.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is only started and stopped.
        return null;
    }
}
