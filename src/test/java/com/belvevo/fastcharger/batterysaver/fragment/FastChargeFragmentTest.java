/*
 * Robolectric tests of the fast-charge screen inside MainActivity: the battery readout, the boost
 * button's flow through the accept dialog and the write-settings grant, what boost switches off
 * and later restores, the plug dialog when not charging, stopping on unplug, and the settings menu
 * item. setUp seeds known system settings and turns Bluetooth on before building the activity, so
 * each test can compare boost's changes against that baseline. Battery state and the write grant
 * come from Device.battery and Device.setCanWrite. The tap and clickLatestDialog helpers idle the
 * main looper after every click, so toasts, dialogs and posted work exist before any assertion
 * reads them.
 */
package com.belvevo.fastcharger.batterysaver.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import com.belvevo.fastcharger.batterysaver.Device;
import com.belvevo.fastcharger.batterysaver.MainActivity;
import com.belvevo.fastcharger.batterysaver.R;
import com.belvevo.fastcharger.batterysaver.view.LVBattery;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FastChargeFragmentTest {
    private Context app;
    private ContentResolver resolver;
    private BluetoothAdapter bluetooth;
    private MainActivity main;
    private Button start;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        // These seeded values are the baseline that later assertions use: brightness 128 must stay
        // unchanged while boosting, and rotation 1 must come back after boost stops.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 128);
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        Settings.Secure.putString(resolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "network");
        bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts on so a test can see boost turn it off and the stop path turn it back
        // on.
        shadowOf(bluetooth).setEnabled(true);
        // Gives boost a package to kill; the first boost test expects Device.OTHER_APP as the
        // background package that ActivityManager was asked to kill.
        Device.installOtherApp();

        // setup() drives the activity through create, start, resume and visible, so the fragment's
        // views exist for findViewById.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        start = main.findViewById(R.id.buttonfast);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Robolectric cuts an endless animation short, so the battery's own animator field tells. */
    private boolean animating() {
        // The field is read by its name through reflection, so renaming LVBattery's animator field
        // breaks every test that checks animation.
        return ReflectionHelpers.getField(main.findViewById(R.id.lv_battery), "animator") != null;
    }

    /**
     * The state expected once boost stops: the label reads start again, the battery animator is
     * cleared, Bluetooth is back on and rotation is back to the seeded 1.
     */
    private void assertStoppedAndRestored() {
        assertEquals(main.getString(R.string.start), start.getText().toString());
        assertFalse(animating());
        assertTrue(bluetooth.isEnabled());
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, -1));
    }

    private void tap() {
        start.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * which is a DialogInterface.BUTTON_* constant, and only the most recently shown dialog is
     * clicked, so call this right after the dialog in question appears.
     */
    private void clickLatestDialog(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsBatteryDetailsFromTheBroadcast() {
        Device.battery(57, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);

        WaveLoadingView wave = main.findViewById(R.id.simple);
        assertEquals("57%", ReflectionHelpers.getField(wave, "centerTitle"));
        assertEquals(57, (int) ReflectionHelpers.getField(wave, "progressValue"));
        LVBattery lvBattery = main.findViewById(R.id.lv_battery);
        assertEquals(57, (int) ReflectionHelpers.getField(lvBattery, "value"));
        // Each value text begins with a space, which is part of the expected string.
        assertEquals(" " + main.getString(R.string.sac), text(R.id.txt_status2));
        assertEquals(" " + main.getString(R.string.tot), text(R.id.txt_health2));
        assertEquals(" AC", text(R.id.txt_plug2));
        // Temperature, technology and voltage are not passed in here, so these texts depend on
        // what Device.battery fills in; 31°C × 1.8 + 32 = 87.8 shows as 87, so the fraction is
        // dropped rather than rounded.
        assertEquals(" 31°C(87°F)", text(R.id.txt_temp2));
        assertEquals(" Li-ion", text(R.id.txt_tech2));
        assertEquals(" 4200 mV", text(R.id.txt_volt2));

        // Plug type 0 matches none of AC, USB or wireless, so the plug text falls back to "
        // Unknown".
        Device.battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertEquals("20%", ReflectionHelpers.getField(wave, "centerTitle"));
        assertEquals(" " + main.getString(R.string.khongsac), text(R.id.txt_status2));
        assertEquals(" Unknown", text(R.id.txt_plug2));
    }

    @Test
    public void boostAsksToAcceptAndForTheGrantThenSwitchesOffAndRestores() {
        Device.battery(57, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        Device.setCanWrite(false);

        tap();
        AlertDialog accept = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.titleAccept), shadowOf(accept).getTitle().toString());
        // Accepting without the grant must show the fast1 toast and open the system's
        // write-settings screen for this package, and it must not start boost.
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.fast1), ShadowToast.getTextOfLatestToast());
        Intent grant = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        assertEquals("package:" + main.getPackageName(), grant.getDataString());
        assertEquals(main.getString(R.string.start), start.getText().toString());

        Device.setCanWrite(true);
        // No dialog is clicked on this tap, yet boost is expected to be running straight after it.
        tap();
        assertEquals(main.getString(R.string.stop), start.getText().toString());
        assertEquals(main.getString(R.string.Modelfast), ShadowToast.getTextOfLatestToast());
        assertTrue(animating());
        ActivityManager am = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals(Device.OTHER_APP, shadowOf(am).getBackgroundPackage());
        assertFalse(bluetooth.isEnabled());
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, -1));
        // Brightness stays at the seeded 128 while rotation drops to 0.
        assertEquals(128, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));

        // A third tap stops boost.
        tap();
        assertStoppedAndRestored();
    }

    @Test
    public void notChargingShowsThePlugDialogAndBoostStaysOff() {
        Device.battery(57, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        Device.setCanWrite(true);
        tap();
        // Accepting while discharging leads to the plug dialog instead of boost, so nothing is
        // switched off.
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);

        AlertDialog plug = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.plug), shadowOf(plug).getTitle().toString());
        assertEquals(main.getString(R.string.start), start.getText().toString());
        assertFalse(animating());
        assertTrue(bluetooth.isEnabled());

        // The plug dialog puts the tap count back, so the next tap tries to start again.
        Device.battery(57, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        // With USB charging now reported, this bare tap reaches the stop label without any dialog
        // click.
        tap();
        assertEquals(main.getString(R.string.stop), start.getText().toString());
    }

    @Test
    public void onlyUnpluggingStopsBoostAndItRestoresOnAWifiOnlyDevice() {
        // A Wi-Fi-only device has no mobile network info.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null entry makes getNetworkInfo(TYPE_MOBILE) return null, so boost and restore must
        // both cope with no mobile network info.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Device.battery(57, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        Device.setCanWrite(true);
        tap();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.stop), start.getText().toString());
        assertFalse(bluetooth.isEnabled());

        // Changing the plug type while the status is still charging must leave boost running.
        Device.battery(57, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_WIRELESS);
        assertEquals(" " + main.getString(R.string.sac), text(R.id.txt_status2));
        assertEquals(main.getString(R.string.stop), start.getText().toString());
        assertTrue(animating());

        // Boost stops and settings are restored from the discharging broadcast alone, without any
        // tap.
        Device.battery(56, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertStoppedAndRestored();
    }

    @Test
    public void settingsMenuItemOpensSettingFastActivity() {
        assertNotNull(shadowOf(main).getOptionsMenu().findItem(R.id.context_menu));
        shadowOf(main).clickMenuItem(R.id.context_menu);
        assertEquals(SettingFastActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes each intent it returns, so a null here proves the menu
        // click started exactly one activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
