/*
 * Robolectric tests of SettingFastActivity. Its checkboxes load from the "preffast" preferences
 * and save to them as "Yes"/"No" strings on each click, and boost on MainActivity's fast-charge
 * screen then follows them. The alarm box (check_khac2) stores a boolean "alarm" and starts or
 * stops AlarmService. That service posts one notification with a sound on its channel when the
 * battery reports full while plugged in. Each test builds fresh activities or services, and
 * preference changes carry over to activities built later in the same test.
 */
package com.belvevo.fastcharger.batterysaver.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;

import com.belvevo.fastcharger.batterysaver.Device;
import com.belvevo.fastcharger.batterysaver.MainActivity;
import com.belvevo.fastcharger.batterysaver.R;
import com.belvevo.fastcharger.batterysaver.service.AlarmService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingFastActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static boolean checked(SettingFastActivity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    @Test
    public void boxesLoadFromAndSaveToPreffastAndBoostFollowsThem() {
        SettingFastActivity settings = Robolectric.buildActivity(SettingFastActivity.class).setup().get();
        // With no stored preferences, five boxes start checked and wifi, brightness and khac2
        // start unchecked.
        assertTrue(checked(settings, R.id.check_ram));
        assertTrue(checked(settings, R.id.check_inter));
        assertTrue(checked(settings, R.id.check_blue));
        assertTrue(checked(settings, R.id.check_rotate));
        assertTrue(checked(settings, R.id.check_khac1));
        assertFalse(checked(settings, R.id.check_wifi));
        assertFalse(checked(settings, R.id.check_brigh));
        assertFalse(checked(settings, R.id.check_khac2));

        // Each click writes its preference at once; there is no separate save step.
        settings.findViewById(R.id.check_wifi).performClick();
        settings.findViewById(R.id.check_blue).performClick();
        assertEquals("Yes", app.getSharedPreferences("preffast", 0).getString("wifi", null));
        assertEquals("No", app.getSharedPreferences("preffast", 0).getString("blue", null));

        // A new instance must show the stored values, including boxes that were never clicked.
        SettingFastActivity reopened = Robolectric.buildActivity(SettingFastActivity.class).setup().get();
        assertTrue(checked(reopened, R.id.check_wifi));
        assertFalse(checked(reopened, R.id.check_blue));
        assertTrue(checked(reopened, R.id.check_ram));

        // Boost on the fast charge screen now switches Wi-Fi off and leaves Bluetooth on.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "");
        Device.setCanWrite(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.battery(57, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        main.findViewById(R.id.buttonfast).performClick();
        AlertDialog accept = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button is clicked and the looper idled before checking that Wi-Fi is now
        // off and Bluetooth stays on.
        accept.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wifi.isWifiEnabled());
        assertTrue(bluetooth.isEnabled());
    }

    @Test
    public void alarmBoxSwitchesAlarmServiceWhichSoundsOnceWhenFullOnTheCharger() {
        // Opening the screen with the alarm off sends a stop request for AlarmService and starts
        // no service.
        SettingFastActivity settings = Robolectric.buildActivity(SettingFastActivity.class).setup().get();
        assertEquals(null, shadowOf(app).getNextStartedService());
        assertEquals(AlarmService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());

        settings.findViewById(R.id.check_khac2).performClick();
        assertTrue(app.getSharedPreferences("preffast", 0).getBoolean("alarm", false));
        assertEquals(AlarmService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Robolectric only records startService calls, so the service is created directly for its
        // battery handling to run.
        ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class).create();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Full on AC gives exactly one notification, and its channel must carry a sound.
        Device.battery(100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        String channel = shadowOf(notifications).getAllNotifications().get(0).getChannelId();
        assertTrue(notifications.getNotificationChannel(channel).getSound() != null);
        notifications.cancelAll();
        // After the notification is cleared, a second full reading must not post another one.
        Device.battery(100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        service.destroy();

        // Unchecking stores false and stops the service.
        settings.findViewById(R.id.check_khac2).performClick();
        assertFalse(app.getSharedPreferences("preffast", 0).getBoolean("alarm", true));
        assertEquals(AlarmService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void alarmStaysQuietUntilTheBatteryIsFullOnTheCharger() {
        Robolectric.buildService(AlarmService.class).create();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 99% while charging must not notify, and neither must full with plug type 0, so both full
        // status and a charger are needed.
        Device.battery(99, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        Device.battery(100, BatteryManager.BATTERY_STATUS_FULL, 0);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
