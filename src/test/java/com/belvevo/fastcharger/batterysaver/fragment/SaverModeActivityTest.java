/*
 * Robolectric tests of SaverModeActivity's four presets (prolong, general, sleep and a custom
 * mode). Opening a preset row shows a dialog listing what will change. Apply writes system
 * settings, switches Wi-Fi, Bluetooth and rotation, marks the preset's radio icon and stores its
 * number under "star" in the "savemode" preferences. setUp seeds brightness 128, a 60000 ms
 * timeout, rotation 1, Wi-Fi and Bluetooth on and the write grant, so each dialog text and each
 * change can be checked against a known start. The custom-mode test goes through CustomActivity,
 * which writes its choices into the same "savemode" file that the mode dialog later reads.
 */
package com.belvevo.fastcharger.batterysaver.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvevo.fastcharger.batterysaver.Device;
import com.belvevo.fastcharger.batterysaver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SaverModeActivityTest {
    private Application app;
    private ContentResolver resolver;
    private WifiManager wifi;
    private BluetoothAdapter bluetooth;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 128);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        // Granted by default; the test that needs no grant revokes it before building its
        // activity.
        Device.setCanWrite(true);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The resource id comes from Robolectric's record of which resource the background drawable
     * was inflated from, so this only works when the icon is set from a drawable resource.
     */
    private static int iconRes(SaverModeActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    /**
     * Passing 0 matches none of the four ids, so every icon must show radio_no; this is how the
     * fresh, unmarked state is checked.
     */
    private static void assertMarked(SaverModeActivity activity, int marked) {
        for (int id : new int[] {R.id.prolong2, R.id.general2, R.id.sleep2, R.id.mode2}) {
            assertEquals(id == marked ? R.drawable.rad_chon : R.drawable.radio_no, iconRes(activity, id));
        }
    }

    /**
     * getLatestDialog returns the last dialog shown, so if the click opened no dialog, an earlier
     * one comes back instead.
     */
    private static Dialog open(SaverModeActivity activity, int row) {
        activity.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * -1 is returned when the setting was never written, and it matches no value a preset writes.
     */
    private int setting(String name) {
        return Settings.System.getInt(resolver, name, -1);
    }

    @Test
    public void presetsShowWhatChangesAndApplyWritesSettingsAndMarksThePreset() {
        SaverModeActivity modes = Robolectric.buildActivity(SaverModeActivity.class).setup().get();
        // No preset has been applied yet, so nothing is marked.
        assertMarked(modes, 0);

        Dialog prolong = open(modes, R.id.lout_prolong);
        assertEquals(modes.getString(R.string.prolong), text(prolong, R.id.txttitle));
        // The "10%" shown here matches the brightness of 25 written on apply: 25 / 255 ≈ 9.8%,
        // shown as 10%; "30s" matches the 30000 ms timeout.
        assertEquals("10%", text(prolong, R.id.txtbright1));
        assertEquals("30s", text(prolong, R.id.txttimeout1));
        // Rows that will change are shown as willoff in the nguy colour.
        int highlight = modes.getResources().getColor(R.color.nguy);
        for (int id : new int[] {R.id.txtwifi1, R.id.txtbluetooth1, R.id.txtrotate1}) {
            assertEquals(modes.getString(R.string.willoff), text(prolong, id));
            assertEquals(highlight, ((TextView) prolong.findViewById(id)).getCurrentTextColor());
        }
        // Cancel closes the dialog and writes nothing, so the timeout stays at the seeded 60000.
        click(prolong, R.id.txtcancel);
        assertFalse(prolong.isShowing());
        assertEquals(60000, setting(Settings.System.SCREEN_OFF_TIMEOUT));

        prolong = open(modes, R.id.lout_prolong);
        click(prolong, R.id.txtapply);
        assertFalse(prolong.isShowing());
        // Brightness mode 0 is the manual mode, which the fixed brightness value needs.
        assertEquals(0, setting(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(25, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(30000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        assertFalse(wifi.isWifiEnabled());
        assertFalse(bluetooth.isEnabled());
        assertEquals(0, setting(Settings.System.ACCELEROMETER_ROTATION));
        assertMarked(modes, R.id.prolong2);
        assertEquals("1", modes.getSharedPreferences("savemode", 0).getString("star", null));
        // A fresh instance must read "star" back from preferences and mark the same preset.
        assertMarked(Robolectric.buildActivity(SaverModeActivity.class).setup().get(), R.id.prolong2);

        // This clicks the general radio icon rather than its row, and a dialog is still expected
        // to open.
        Dialog general = open(modes, R.id.general2);
        assertEquals(modes.getString(R.string.auto), text(general, R.id.txtbright1));
        assertEquals(modes.getString(R.string.willon), text(general, R.id.txtwifi1));
        // Wi-Fi was turned off by prolong, so it reads willon; Bluetooth is already off and stays
        // off, so it reads off rather than a change.
        assertEquals(modes.getString(R.string.off), text(general, R.id.txtbluetooth1));
        click(general, R.id.txtapply);
        // Brightness mode 1 is automatic, matching the auto text shown in the dialog.
        assertEquals(1, setting(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertTrue(wifi.isWifiEnabled());
        assertFalse(bluetooth.isEnabled());
        assertEquals(1, setting(Settings.System.ACCELEROMETER_ROTATION));
        assertMarked(modes, R.id.general2);
        assertEquals("2", modes.getSharedPreferences("savemode", 0).getString("star", null));
    }

    @Test
    public void applyWithoutTheWriteGrantOpensTheGrantScreenAndKeepsTheDialog() {
        Device.setCanWrite(false);
        SaverModeActivity modes = Robolectric.buildActivity(SaverModeActivity.class).setup().get();
        Dialog sleep = open(modes, R.id.lout_sleep);
        // Without the grant, apply must open the grant screen, leave the dialog up and change no
        // setting.
        click(sleep, R.id.txtapply);

        Intent grant = shadowOf(modes).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        assertEquals("package:" + modes.getPackageName(), grant.getDataString());
        assertTrue(sleep.isShowing());
        assertEquals(60000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        assertTrue(wifi.isWifiEnabled());
        // Reading with a default of "0" lets an absent key and a stored "0" both pass.
        assertEquals("0", modes.getSharedPreferences("savemode", 0).getString("star", "0"));
    }

    @Test
    public void customModeIsCreatedInCustomActivityAndThenApplied() {
        SaverModeActivity modes = Robolectric.buildActivity(SaverModeActivity.class).setup().get();
        // With no custom mode created, the mode row first asks whether to create one, instead of
        // opening the preset dialog.
        modes.findViewById(R.id.lout_mode).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(modes.getString(R.string.createcustomi), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent create = shadowOf(modes).getNextStartedActivity();
        assertEquals(CustomActivity.class.getName(), create.getComponent().getClassName());

        CustomActivity custom = Robolectric.buildActivity(CustomActivity.class, create).setup().get();
        // btnNo finishes without writing "create", so it stays absent and the default "0" is read.
        custom.findViewById(R.id.btnNo).performClick();
        assertTrue(custom.isFinishing());
        assertEquals("0", modes.getSharedPreferences("savemode", 0).getString("create", "0"));

        // Spinner position 3 is expected to store "50%" for brightness and "2min" for the timeout.
        custom = Robolectric.buildActivity(CustomActivity.class, create).setup().get();
        ((Spinner) custom.findViewById(R.id.check_bright)).setSelection(3);
        ((Spinner) custom.findViewById(R.id.check_timeout)).setSelection(3);
        // The idle lets the spinners' selection callbacks run before the boxes are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        custom.findViewById(R.id.check_bluetooth).performClick();
        // Rotate is clicked twice so the stored value must follow the box's final state, which
        // ends at "No".
        custom.findViewById(R.id.check_rotate).performClick();
        custom.findViewById(R.id.check_rotate).performClick();
        custom.findViewById(R.id.btnYes).performClick();
        assertTrue(custom.isFinishing());
        assertEquals("50%", modes.getSharedPreferences("savemode", 0).getString("bright1", null));
        assertEquals("2min", modes.getSharedPreferences("savemode", 0).getString("auto1", null));
        assertEquals("Yes", modes.getSharedPreferences("savemode", 0).getString("blue1", null));
        assertEquals("No", modes.getSharedPreferences("savemode", 0).getString("rotate1", null));
        assertEquals("Yes", modes.getSharedPreferences("savemode", 0).getString("create", null));

        // Bluetooth is switched off first so the dialog has to show willon for the custom "Yes".
        shadowOf(bluetooth).setEnabled(false);
        Dialog mode = open(modes, R.id.lout_mode);
        assertEquals(modes.getString(R.string.modedefault), text(mode, R.id.txttitle));
        assertEquals("50%", text(mode, R.id.txtbright1));
        assertEquals("120s", text(mode, R.id.txttimeout1));
        assertEquals(modes.getString(R.string.on), text(mode, R.id.txtwifi1));
        assertEquals(modes.getString(R.string.willon), text(mode, R.id.txtbluetooth1));
        assertEquals(modes.getString(R.string.willoff), text(mode, R.id.txtrotate1));
        click(mode, R.id.txtapply);
        // 50% of 255 is 127.5, written as 127; "2min" is shown as "120s" and written as 120000 ms.
        assertEquals(127, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(120000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        assertTrue(wifi.isWifiEnabled());
        assertTrue(bluetooth.isEnabled());
        assertEquals(0, setting(Settings.System.ACCELEROMETER_ROTATION));
        assertMarked(modes, R.id.mode2);
        // The custom mode is stored as preset number 4.
        assertEquals("4", modes.getSharedPreferences("savemode", 0).getString("star", null));
    }
}
