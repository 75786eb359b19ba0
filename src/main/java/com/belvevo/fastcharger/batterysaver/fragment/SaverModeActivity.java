/*
 * Lets the user pick one of four battery-saving presets and writes the preset's screen brightness,
 * screen timeout, Wi-Fi, Bluetooth and auto-rotate state into the device settings. onCreate wires
 * each preset row and its icon to showModeDialog. The first three presets pass fixed values; the
 * fourth passes values decoded from the "savemode" preferences. The dialog shows how each value
 * compares with the current device state and writes the settings when the user taps apply. It then
 * stores the preset index under "star" in "savemode" and marks that preset's icon, and onCreate
 * reads the key back to restore the mark on the next launch. On Android M and later, apply first
 * checks that writing system settings is allowed and sends the user to the system page to grant it
 * when it is not.
 */
package com.belvevo.fastcharger.batterysaver.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.belvevo.fastcharger.batterysaver.R;

import io.fabric.sdk.android.Fabric;

/**
 * The four icon fields are the only views changed after onCreate, and only by the apply listener
 * built inside showModeDialog, which reaches them through SaverModeActivity.this.
 */
public class SaverModeActivity extends AppCompatActivity {
    /**
     * Opens CustomActivity directly, without going through a preset dialog.
     */
    Button customButton;
    /**
     * Tappable preset rows, in the order prolong, general, sleep and custom. Each row opens the
     * same dialog with the same values as its icon.
     */
    RelativeLayout prolongLayout;
    RelativeLayout generalLayout;
    RelativeLayout sleepLayout;
    RelativeLayout modeLayout;
    /**
     * Radio icons for the same four rows. After onCreate or an apply, at most one shows rad_chon
     * and the others show radio_no, matching the stored "star" value 1 to 4.
     */
    ImageView prolongIcon;
    ImageView generalIcon;
    ImageView sleepIcon;
    ImageView modeIcon;
    /**
     * Current system brightness on the 0..255 scale, read each time a dialog opens and used only
     * to colour the dialog's brightness text. If the setting cannot be read, it keeps the value
     * from the previous read, or 0 before any read.
     */
    int savedBrightness;
    /**
     * Current screen-off timeout in milliseconds, read the same way as savedBrightness and used
     * only to colour the dialog's timeout text.
     */
    int savedTimeout;

    /**
     * Every value in "savemode" is a string. A missing key returns "0", which callers treat as
     * "not set": the star switch in onCreate and the custom-preset decoding both fall through to
     * their defaults on it.
     */
    private String getPref(String key) {
        return getSharedPreferences("savemode", Context.MODE_PRIVATE).getString(key, "0");
    }

    /**
     * Writes 1 or 0 to the system auto-rotate setting. In this class it is called only from the
     * apply listener, and on M and later only after the canWrite check, because writing system
     * settings without that grant throws a SecurityException.
     */
    public static void setAutoRotate(Context mContext, boolean b) {
        Settings.System.putInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, b ? 1 : 0);
    }

    /**
     * commit blocks until the value is written; its boolean result is ignored.
     */
    private void setPref(String key, String value) {
        // This is the same "savemode" file that getPref reads, so a "star" written here is the
        // value onCreate restores the selection from.
        SharedPreferences.Editor editor = getSharedPreferences("savemode", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Installs the layout's toolbar as the action bar with a back icon that calls onBackPressed.
     * It hides the default title and shows the screen name in the layout's own title view instead.
     * It must run after setContentView, since both views come from that layout.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView textTile = findViewById(R.id.text_view_toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setBackgroundColor(Color.parseColor("#273a5e"));
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        textTile.setText(getResources().getString(R.string.savermode));
    }

    /**
     * Shows the confirmation dialog for one preset and applies it on apply. bright is a percent up
     * to 100, or above 100 for automatic brightness. timeout is the screen timeout in seconds.
     * wifi, bluetooth and rotate are "On", "Off" or any other text, which is only displayed. star
     * 1..4 names the icon to mark as selected afterwards.
     */
    protected void showModeDialog(String title, int bright, int timeout, String wifi, String bluetooth, String rotate, int star) {
        // Inflated without a parent because setContentView makes the dialog its parent. The text
        // views below are then found through the dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.savermode_dialog, null);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(view);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The window's current attributes are copied first so that its other settings survive and
        // only the width changes.
        lp.copyFrom(dialog.getWindow().getAttributes());
        // The width is 80 percent of the screen width, truncated to whole pixels: a
        // 1080-pixel-wide screen gives 864.
        lp.width = (int) (screenWidth * 0.8d);
        dialog.getWindow().setAttributes(lp);
        TextView titleText = (TextView) dialog.findViewById(R.id.txttitle);
        TextView brightText = (TextView) dialog.findViewById(R.id.txtbright1);
        TextView timeoutText = (TextView) dialog.findViewById(R.id.txttimeout1);
        TextView wifiText = (TextView) dialog.findViewById(R.id.txtwifi1);
        TextView bluetoothText = (TextView) dialog.findViewById(R.id.txtbluetooth1);
        TextView rotateText = (TextView) dialog.findViewById(R.id.txtrotate1);
        titleText.setText(title);
        // The automatic preset, for example 110, shows the auto label; a manual preset such as 10
        // shows "10%".
        brightText.setText(bright > 100 ? getResources().getString(R.string.auto) : bright + "%");
        try {
            // Fills savedBrightness for the colour check below. If the setting is missing, the
            // stack trace is printed and the comparison uses whatever the field held before.
            this.savedBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e1) {
            e1.printStackTrace();
        }
        // bright is a percent and savedBrightness a 0..255 level, so bright is scaled the same
        // way apply writes it.
        if ((bright * 255) / 100 < this.savedBrightness) {
            // The nguy colour marks a preset that is darker than the current level. Example:
            // bright 10 scales to 25, which is below a current level of 128, so the text turns
            // coloured. The automatic preset 110 scales to 280, which is above any 0..255 level,
            // so it is never coloured.
            brightText.setTextColor(getResources().getColor(R.color.nguy));
        }
        try {
            // The system stores the timeout in milliseconds, so the preset's seconds are
            // multiplied by 1000 before the comparison below.
            this.savedTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e2) {
            e2.printStackTrace();
        }
        if (timeout * 1000 != this.savedTimeout) {
            // Any difference is coloured, whether longer or shorter. A preset of 30 becomes 30000,
            // so a current value of either 60000 or 15000 marks it.
            timeoutText.setTextColor(getResources().getColor(R.color.nguy));
        }
        timeoutText.setText(timeout + "s");
        // The Wi-Fi manager comes from the application context and is held in a final local so the
        // apply listener reuses the same instance.
        final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Each toggle row shows the preset's own text unless the preset would change the radio.
        // "Off" while the radio is enabled shows willoff, and "On" while it is disabled shows
        // willon, both in the nguy colour. Only the exact texts "Off" and "On" count as a change.
        if (wifiManager.isWifiEnabled()) {
            if (!wifi.equals("Off")) {
                wifiText.setText(wifi);
            } else {
                wifiText.setText(getResources().getString(R.string.willoff));
                wifiText.setTextColor(getResources().getColor(R.color.nguy));
            }
        } else if (!wifi.equals("On")) {
            wifiText.setText(wifi);
        } else {
            wifiText.setText(getResources().getString(R.string.willon));
            wifiText.setTextColor(getResources().getColor(R.color.nguy));
        }
        // getDefaultAdapter returns null on a device without Bluetooth. In that case the Bluetooth
        // row keeps its layout text and apply skips Bluetooth entirely.
        final BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        if (bt != null) {
            if (bt.isEnabled()) {
                if (!bluetooth.equals("Off")) {
                    bluetoothText.setText(bluetooth);
                } else {
                    bluetoothText.setText(getResources().getString(R.string.willoff));
                    bluetoothText.setTextColor(getResources().getColor(R.color.nguy));
                }
            } else if (!bluetooth.equals("On")) {
                bluetoothText.setText(bluetooth);
            } else {
                bluetoothText.setText(getResources().getString(R.string.willon));
                bluetoothText.setTextColor(getResources().getColor(R.color.nguy));
            }
        }
        // A missing rotation setting reads as 0, so the row is compared as if auto-rotate were
        // off. The branches then match the Wi-Fi and Bluetooth rows.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            if (!rotate.equals("Off")) {
                rotateText.setText(rotate);
            } else {
                rotateText.setText(getResources().getString(R.string.willoff));
                rotateText.setTextColor(getResources().getColor(R.color.nguy));
            }
        } else if (!rotate.equals("On")) {
            rotateText.setText(rotate);
        } else {
            rotateText.setText(getResources().getString(R.string.willon));
            rotateText.setTextColor(getResources().getColor(R.color.nguy));
        }
        // Both texts act as buttons. Cancel only closes the dialog, while apply writes the
        // settings first.
        TextView cancelText = (TextView) dialog.findViewById(R.id.txtcancel);
        TextView applyText = (TextView) dialog.findViewById(R.id.txtapply);
        // Final copies of the arguments so the anonymous apply listener can capture them.
        final String wifiMode = wifi;
        final String bluetoothMode = bluetooth;
        final int brightValue = bright;
        final String rotateMode = rotate;
        final int timeoutValue = timeout;
        final int starIndex = star;
        // Apply writes in a fixed order: brightness mode and level, then timeout, Wi-Fi, Bluetooth
        // and auto-rotate. It then marks and stores the preset index and closes the dialog.
        // Settings already written stay written if a later step throws.
        View.OnClickListener applyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From M on, the user must grant the right to write system settings at runtime,
                // and canWrite reports whether that has happened.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(SaverModeActivity.this)) {
                        // Without the grant, this opens the system page for this package,
                        // identified by a "package:" URI. NEW_TASK is added on the intent.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + SaverModeActivity.this.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SaverModeActivity.this.startActivity(intent);
                        // Returning here skips every write and the dialog.cancel at the end. The
                        // dialog stays open, so apply can be tapped again once the grant is given.
                        return;
                    }
                    // Values up to 100 are manual percentages. Anything above, such as 110,
                    // switches to automatic brightness instead.
                    if (brightValue <= 100) {
                        // Manual mode is written before the level because a brightness value has
                        // no visible effect while automatic mode is on.
                        Settings.System.putInt(SaverModeActivity.this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                        // Converts the percent to the 0..255 level with integer division: 10 gives
                        // 25, 50 gives 127, 90 gives 229 and 100 gives 255.
                        Settings.System.putInt(SaverModeActivity.this.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (brightValue * 255) / 100);
                    } else {
                        // The stored brightness level is left as it was.
                        Settings.System.putInt(SaverModeActivity.this.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                    }
                    // Converts seconds to milliseconds: 15 gives 15000 and 1800 gives 1800000.
                    Settings.System.putInt(SaverModeActivity.this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeoutValue * 1000);
                    // Only the exact texts "Off" and "On" switch the radio. Any other text leaves
                    // Wi-Fi as it is, and the same holds for Bluetooth and rotation below.
                    if (wifiMode.equals("Off")) {
                        wifiManager.setWifiEnabled(false);
                    } else if (wifiMode.equals("On")) {
                        wifiManager.setWifiEnabled(true);
                    }
                    // bt is null on devices without Bluetooth, so Bluetooth is neither enabled nor
                    // disabled there.
                    if (bt != null) {
                        if (bluetoothMode.equals("Off")) {
                            bt.disable();
                        } else if (bluetoothMode.equals("On")) {
                            bt.enable();
                        }
                    }
                    // Goes through setAutoRotate, so rotation is written through the same settings
                    // grant checked above.
                    if (rotateMode.equals("Off")) {
                        SaverModeActivity.setAutoRotate(SaverModeActivity.this, false);
                    } else if (rotateMode.equals("On")) {
                        SaverModeActivity.setAutoRotate(SaverModeActivity.this, true);
                    }
                    // Marks the applied preset: the icon for starIndex gets rad_chon and the other
                    // three get radio_no. The index is then stored as "star" so onCreate shows the
                    // same mark next time. An index outside 1..4 changes no icon and stores
                    // nothing.
                    switch (starIndex) {
                        case 1:
                            // setBackground exists from API 16 (JELLY_BEAN). Older versions use
                            // setBackgroundDrawable with the drawable loaded from resources, and
                            // both paths set the same four drawables.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                SaverModeActivity.this.prolongIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.rad_chon));
                                SaverModeActivity.this.generalIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.radio_no));
                                SaverModeActivity.this.sleepIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.radio_no));
                                SaverModeActivity.this.modeIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.radio_no));
                            } else {
                                SaverModeActivity.this.prolongIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.rad_chon));
                                SaverModeActivity.this.generalIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.radio_no));
                                SaverModeActivity.this.sleepIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.radio_no));
                                SaverModeActivity.this.modeIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.radio_no));
                            }
                            // Stored as a string because all "savemode" values are strings;
                            // onCreate maps "1" back to the first icon.
                            SaverModeActivity.this.setPref("star", "1");
                            break;
                        case 2:
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                SaverModeActivity.this.prolongIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.radio_no));
                                SaverModeActivity.this.generalIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.rad_chon));
                                SaverModeActivity.this.sleepIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.radio_no));
                                SaverModeActivity.this.modeIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.radio_no));
                            } else {
                                SaverModeActivity.this.prolongIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.radio_no));
                                SaverModeActivity.this.generalIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.rad_chon));
                                SaverModeActivity.this.sleepIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.radio_no));
                                SaverModeActivity.this.modeIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.radio_no));
                            }
                            SaverModeActivity.this.setPref("star", "2");
                            break;
                        case 3:
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                SaverModeActivity.this.prolongIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.radio_no));
                                SaverModeActivity.this.generalIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.radio_no));
                                SaverModeActivity.this.sleepIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.rad_chon));
                                SaverModeActivity.this.modeIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.radio_no));
                            } else {
                                SaverModeActivity.this.prolongIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.radio_no));
                                SaverModeActivity.this.generalIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.radio_no));
                                SaverModeActivity.this.sleepIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.rad_chon));
                                SaverModeActivity.this.modeIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.radio_no));
                            }
                            SaverModeActivity.this.setPref("star", "3");
                            break;
                        case 4:
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                SaverModeActivity.this.prolongIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.radio_no));
                                SaverModeActivity.this.generalIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.radio_no));
                                SaverModeActivity.this.sleepIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.radio_no));
                                SaverModeActivity.this.modeIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.rad_chon));
                            } else {
                                SaverModeActivity.this.prolongIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.radio_no));
                                SaverModeActivity.this.generalIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.radio_no));
                                SaverModeActivity.this.sleepIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.radio_no));
                                SaverModeActivity.this.modeIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.rad_chon));
                            }
                            SaverModeActivity.this.setPref("star", "4");
                            break;
                    }
                } else {
                    // Below M, Settings.System.canWrite does not exist, so the same writes run
                    // without the permission check.
                    if (brightValue <= 100) {
                        Settings.System.putInt(SaverModeActivity.this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                        Settings.System.putInt(SaverModeActivity.this.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (brightValue * 255) / 100);
                    } else {
                        Settings.System.putInt(SaverModeActivity.this.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                    }
                    Settings.System.putInt(SaverModeActivity.this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeoutValue * 1000);
                    if (wifiMode.equals("Off")) {
                        wifiManager.setWifiEnabled(false);
                    } else if (wifiMode.equals("On")) {
                        wifiManager.setWifiEnabled(true);
                    }
                    if (bt != null) {
                        if (bluetoothMode.equals("Off")) {
                            bt.disable();
                        } else if (bluetoothMode.equals("On")) {
                            bt.enable();
                        }
                    }
                    if (rotateMode.equals("Off")) {
                        SaverModeActivity.setAutoRotate(SaverModeActivity.this, false);
                    } else if (rotateMode.equals("On")) {
                        SaverModeActivity.setAutoRotate(SaverModeActivity.this, true);
                    }
                    // Same marking and storing of the preset index as in the M-and-later branch.
                    switch (starIndex) {
                        case 1:
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                SaverModeActivity.this.prolongIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.rad_chon));
                                SaverModeActivity.this.generalIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.radio_no));
                                SaverModeActivity.this.sleepIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.radio_no));
                                SaverModeActivity.this.modeIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.radio_no));
                            } else {
                                SaverModeActivity.this.prolongIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.rad_chon));
                                SaverModeActivity.this.generalIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.radio_no));
                                SaverModeActivity.this.sleepIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.radio_no));
                                SaverModeActivity.this.modeIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.radio_no));
                            }
                            SaverModeActivity.this.setPref("star", "1");
                            break;
                        case 2:
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                SaverModeActivity.this.prolongIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.radio_no));
                                SaverModeActivity.this.generalIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.rad_chon));
                                SaverModeActivity.this.sleepIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.radio_no));
                                SaverModeActivity.this.modeIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.radio_no));
                            } else {
                                SaverModeActivity.this.prolongIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.radio_no));
                                SaverModeActivity.this.generalIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.rad_chon));
                                SaverModeActivity.this.sleepIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.radio_no));
                                SaverModeActivity.this.modeIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.radio_no));
                            }
                            SaverModeActivity.this.setPref("star", "2");
                            break;
                        case 3:
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                SaverModeActivity.this.prolongIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.radio_no));
                                SaverModeActivity.this.generalIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.radio_no));
                                SaverModeActivity.this.sleepIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.rad_chon));
                                SaverModeActivity.this.modeIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.radio_no));
                            } else {
                                SaverModeActivity.this.prolongIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.radio_no));
                                SaverModeActivity.this.generalIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.radio_no));
                                SaverModeActivity.this.sleepIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.rad_chon));
                                SaverModeActivity.this.modeIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.radio_no));
                            }
                            SaverModeActivity.this.setPref("star", "3");
                            break;
                        case 4:
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                SaverModeActivity.this.prolongIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.radio_no));
                                SaverModeActivity.this.generalIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.radio_no));
                                SaverModeActivity.this.sleepIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.radio_no));
                                SaverModeActivity.this.modeIcon.setBackgroundDrawable(SaverModeActivity.this.getResources().getDrawable(R.drawable.rad_chon));
                            } else {
                                SaverModeActivity.this.prolongIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.radio_no));
                                SaverModeActivity.this.generalIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.radio_no));
                                SaverModeActivity.this.sleepIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.radio_no));
                                SaverModeActivity.this.modeIcon.setBackground(ContextCompat.getDrawable(SaverModeActivity.this, R.drawable.rad_chon));
                            }
                            SaverModeActivity.this.setPref("star", "4");
                            break;
                    }
                }
                // Reached only after the settings are written; the permission path returns before
                // this line.
                dialog.cancel();
            }
        };
        // Cancel writes nothing and leaves both the icons and the stored "star" unchanged.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        applyText.setOnClickListener(applyListener);
        // The back key closes the dialog, but a touch outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Builds the screen in this order: the layout, the toolbar and crash reporting, then the view
     * lookups, the selection restored from "star", and finally the click handlers. setContentView
     * must come first because setupToolbar and every findViewById read from that layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.savermodel_activity);
        setupToolbar();
        // Crashlytics is initialised through Fabric before logException is called. That call
        // records a non-fatal exception named after this screen each time the activity is created.
        Fabric.with(this, new Crashlytics());
        Crashlytics.logException(new Exception("SaverModeActivity"));
        this.prolongLayout = (RelativeLayout) findViewById(R.id.lout_prolong);
        this.generalLayout = (RelativeLayout) findViewById(R.id.lout_general);
        this.sleepLayout = (RelativeLayout) findViewById(R.id.lout_sleep);
        this.modeLayout = (RelativeLayout) findViewById(R.id.lout_mode);
        this.prolongIcon = (ImageView) findViewById(R.id.prolong2);
        this.generalIcon = (ImageView) findViewById(R.id.general2);
        this.sleepIcon = (ImageView) findViewById(R.id.sleep2);
        this.modeIcon = (ImageView) findViewById(R.id.mode2);
        this.customButton = (Button) findViewById(R.id.btn_custom);
        // Restores the mark left by the last apply. A fresh install returns "0" here.
        String star = getPref("star");
        int i = -1;
        // The stored star "1" to "4" maps to 0..3. Any other value, including the "0" returned
        // when nothing was saved, leaves i at -1.
        switch (star) {
            case "1":
                i = 0;
                break;
            case "2":
                i = 1;
                break;
            case "3":
                i = 2;
                break;
            case "4":
                i = 3;
                break;
        }
        // Each case sets all four icons so that exactly one is marked, and the default case clears
        // all four. Every branch ends with break, so no case falls through to the next.
        switch (i) {
            case 0:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    this.prolongIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.rad_chon));
                    this.generalIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_no));
                    this.sleepIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_no));
                    this.modeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_no));
                    break;
                } else {
                    this.prolongIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.rad_chon));
                    this.generalIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.radio_no));
                    this.sleepIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.radio_no));
                    this.modeIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.radio_no));
                    break;
                }
            case 1:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    this.prolongIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_no));
                    this.generalIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.rad_chon));
                    this.sleepIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_no));
                    this.modeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_no));
                    break;
                } else {
                    this.prolongIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.radio_no));
                    this.generalIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.rad_chon));
                    this.sleepIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.radio_no));
                    this.modeIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.radio_no));
                    break;
                }
            case 2:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    this.prolongIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_no));
                    this.generalIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_no));
                    this.sleepIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.rad_chon));
                    this.modeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_no));
                    break;
                } else {
                    this.prolongIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.radio_no));
                    this.generalIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.radio_no));
                    this.sleepIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.rad_chon));
                    this.modeIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.radio_no));
                    break;
                }
            case 3:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    this.prolongIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_no));
                    this.generalIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_no));
                    this.sleepIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_no));
                    this.modeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.rad_chon));
                    break;
                } else {
                    this.prolongIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.radio_no));
                    this.generalIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.radio_no));
                    this.sleepIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.radio_no));
                    this.modeIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.rad_chon));
                    break;
                }
            default:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    this.prolongIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_no));
                    this.generalIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_no));
                    this.sleepIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_no));
                    this.modeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_no));
                    break;
                } else {
                    this.prolongIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.radio_no));
                    this.generalIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.radio_no));
                    this.sleepIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.radio_no));
                    this.modeIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.radio_no));
                    break;
                }
        }
        // Opens CustomActivity, where the values read by the custom preset below are presumably
        // edited. Nothing here reads a result back from it.
        this.customButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaverModeActivity.this.startActivity(new Intent(SaverModeActivity.this, CustomActivity.class));
            }
        });
        // Prolong preset: 10 percent brightness, 30-second timeout, Wi-Fi, Bluetooth and rotation
        // off, index 1. The row and its icon make the same call.
        this.prolongLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaverModeActivity.this.showModeDialog(SaverModeActivity.this.getResources().getString(R.string.prolong), 10, 30, SaverModeActivity.this.getResources().getString(R.string.off), SaverModeActivity.this.getResources().getString(R.string.off), SaverModeActivity.this.getResources().getString(R.string.off), 1);
            }
        });
        this.prolongIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaverModeActivity.this.showModeDialog(SaverModeActivity.this.getResources().getString(R.string.prolong), 10, 30, SaverModeActivity.this.getResources().getString(R.string.off), SaverModeActivity.this.getResources().getString(R.string.off), SaverModeActivity.this.getResources().getString(R.string.off), 1);
            }
        });
        // General preset: 110 selects automatic brightness, with a 30-second timeout, Wi-Fi on,
        // Bluetooth off, rotation on, and index 2.
        this.generalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaverModeActivity.this.showModeDialog(SaverModeActivity.this.getResources().getString(R.string.general), 110, 30, SaverModeActivity.this.getResources().getString(R.string.on), SaverModeActivity.this.getResources().getString(R.string.off), SaverModeActivity.this.getResources().getString(R.string.on), 2);
            }
        });
        this.generalIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaverModeActivity.this.showModeDialog(SaverModeActivity.this.getResources().getString(R.string.general), 110, 30, SaverModeActivity.this.getResources().getString(R.string.on), SaverModeActivity.this.getResources().getString(R.string.off), SaverModeActivity.this.getResources().getString(R.string.on), 2);
            }
        });
        // Sleep preset: 10 percent brightness, 15-second timeout, all three toggles off, index 3.
        this.sleepLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaverModeActivity.this.showModeDialog(SaverModeActivity.this.getResources().getString(R.string.sleep), 10, 15, SaverModeActivity.this.getResources().getString(R.string.off), SaverModeActivity.this.getResources().getString(R.string.off), SaverModeActivity.this.getResources().getString(R.string.off), 3);
            }
        });
        this.sleepIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaverModeActivity.this.showModeDialog(SaverModeActivity.this.getResources().getString(R.string.sleep), 10, 15, SaverModeActivity.this.getResources().getString(R.string.off), SaverModeActivity.this.getResources().getString(R.string.off), SaverModeActivity.this.getResources().getString(R.string.off), 3);
            }
        });
        // Custom preset, index 4. Its values come from "savemode" only when "create" equals "Yes",
        // ignoring case. Otherwise a prompt offers to open CustomActivity.
        this.modeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SaverModeActivity.this.getPref("create").equalsIgnoreCase("Yes")) {
                    // Wi-Fi is on for "Yes" or an unset "0" and off for anything else. Bluetooth
                    // and rotation are off for "No" or "0" and on for anything else. So with
                    // nothing stored, Wi-Fi shows on while the other two show off.
                    String wifiState = (SaverModeActivity.this.getPref("wifi1").equalsIgnoreCase("Yes") || SaverModeActivity.this.getPref("wifi1").equalsIgnoreCase("0")) ? SaverModeActivity.this.getResources().getString(R.string.on) : SaverModeActivity.this.getResources().getString(R.string.off);
                    String bluetoothState = (SaverModeActivity.this.getPref("blue1").equalsIgnoreCase("No") || SaverModeActivity.this.getPref("blue1").equalsIgnoreCase("0")) ? SaverModeActivity.this.getResources().getString(R.string.off) : SaverModeActivity.this.getResources().getString(R.string.on);
                    String rotateState = (SaverModeActivity.this.getPref("rotate1").equalsIgnoreCase("No") || SaverModeActivity.this.getPref("rotate1").equalsIgnoreCase("0")) ? SaverModeActivity.this.getResources().getString(R.string.off) : SaverModeActivity.this.getResources().getString(R.string.on);
                    // Saved brightness label to percent; values above 100 mean automatic brightness
                    int bright;
                    // Maps the stored label to a percent: "Auto" gives 110 and "50%" gives 50.
                    // "90%", the unset "0" and any other label all give 90.
                    switch (SaverModeActivity.this.getPref("bright1")) {
                        case "Auto":
                            bright = 110;
                            break;
                        case "10%":
                            bright = 10;
                            break;
                        case "20%":
                            bright = 20;
                            break;
                        case "50%":
                            bright = 50;
                            break;
                        case "70%":
                            bright = 70;
                            break;
                        case "100%":
                            bright = 100;
                            break;
                        case "90%":
                        default:
                            bright = 90;
                            break;
                    }
                    // Saved screen timeout label to seconds
                    int timeout;
                    // Maps the stored label to seconds: "5min" gives 300 and "30min" gives 1800.
                    // "30s", the unset "0" and any unknown label all give 30.
                    switch (SaverModeActivity.this.getPref("auto1")) {
                        case "15s":
                            timeout = 15;
                            break;
                        case "1min":
                            timeout = 60;
                            break;
                        case "2min":
                            timeout = 120;
                            break;
                        case "5min":
                            timeout = 300;
                            break;
                        case "10min":
                            timeout = 600;
                            break;
                        case "30min":
                            timeout = 1800;
                            break;
                        case "30s":
                        default:
                            timeout = 30;
                            break;
                    }
                    // The return skips the prompt below, so only one dialog opens per tap.
                    SaverModeActivity.this.showModeDialog(SaverModeActivity.this.getResources().getString(R.string.modedefault), bright, timeout, wifiState, bluetoothState, rotateState, 4);
                    return;
                }
                // The builder keeps the last listener set for each button. Create therefore opens
                // CustomActivity and Cancel dismisses the prompt; neither button writes to
                // "savemode".
                new AlertDialog.Builder(SaverModeActivity.this, R.style.CustomAlertDialog).setTitle(SaverModeActivity.this.getResources().getString(R.string.savermode)).setMessage(SaverModeActivity.this.getResources().getString(R.string.createcustomi)).setPositiveButton(SaverModeActivity.this.getResources().getString(R.string.create), null).setNegativeButton(SaverModeActivity.this.getResources().getString(R.string.cancel), null).setPositiveButton(SaverModeActivity.this.getResources().getString(R.string.create), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaverModeActivity.this.startActivity(new Intent(SaverModeActivity.this, CustomActivity.class));
                    }
                }).setNegativeButton(SaverModeActivity.this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        // Same handling as the custom row above, so tapping the icon and tapping the row behave
        // alike.
        this.modeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SaverModeActivity.this.getPref("create").equalsIgnoreCase("Yes")) {
                    // Decodes the toggles exactly as the row handler does, including treating an
                    // unset "0" as Wi-Fi on and Bluetooth and rotation off.
                    String wifiState = (SaverModeActivity.this.getPref("wifi1").equalsIgnoreCase("Yes") || SaverModeActivity.this.getPref("wifi1").equalsIgnoreCase("0")) ? SaverModeActivity.this.getResources().getString(R.string.on) : SaverModeActivity.this.getResources().getString(R.string.off);
                    String bluetoothState = (SaverModeActivity.this.getPref("blue1").equalsIgnoreCase("No") || SaverModeActivity.this.getPref("blue1").equalsIgnoreCase("0")) ? SaverModeActivity.this.getResources().getString(R.string.off) : SaverModeActivity.this.getResources().getString(R.string.on);
                    String rotateState = (SaverModeActivity.this.getPref("rotate1").equalsIgnoreCase("No") || SaverModeActivity.this.getPref("rotate1").equalsIgnoreCase("0")) ? SaverModeActivity.this.getResources().getString(R.string.off) : SaverModeActivity.this.getResources().getString(R.string.on);
                    // Saved brightness label to percent; values above 100 mean automatic brightness
                    int bright;
                    // Same label-to-percent mapping as the row handler, with 90 for anything
                    // unrecognised.
                    switch (SaverModeActivity.this.getPref("bright1")) {
                        case "Auto":
                            bright = 110;
                            break;
                        case "10%":
                            bright = 10;
                            break;
                        case "20%":
                            bright = 20;
                            break;
                        case "50%":
                            bright = 50;
                            break;
                        case "70%":
                            bright = 70;
                            break;
                        case "100%":
                            bright = 100;
                            break;
                        case "90%":
                        default:
                            bright = 90;
                            break;
                    }
                    // Saved screen timeout label to seconds
                    int timeout;
                    // Same label-to-seconds mapping as the row handler, with 30 for anything
                    // unrecognised.
                    switch (SaverModeActivity.this.getPref("auto1")) {
                        case "15s":
                            timeout = 15;
                            break;
                        case "1min":
                            timeout = 60;
                            break;
                        case "2min":
                            timeout = 120;
                            break;
                        case "5min":
                            timeout = 300;
                            break;
                        case "10min":
                            timeout = 600;
                            break;
                        case "30min":
                            timeout = 1800;
                            break;
                        case "30s":
                        default:
                            timeout = 30;
                            break;
                    }
                    SaverModeActivity.this.showModeDialog(SaverModeActivity.this.getResources().getString(R.string.modedefault), bright, timeout, wifiState, bluetoothState, rotateState, 4);
                    return;
                }
                // Shown when no custom preset has been created. It offers the same two choices as
                // the row handler's prompt.
                new AlertDialog.Builder(SaverModeActivity.this, R.style.CustomAlertDialog).setTitle(SaverModeActivity.this.getResources().getString(R.string.savermode)).setMessage(SaverModeActivity.this.getResources().getString(R.string.createcustomi)).setPositiveButton(SaverModeActivity.this.getResources().getString(R.string.create), null).setNegativeButton(SaverModeActivity.this.getResources().getString(R.string.cancel), null).setPositiveButton(SaverModeActivity.this.getResources().getString(R.string.create), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaverModeActivity.this.startActivity(new Intent(SaverModeActivity.this, CustomActivity.class));
                    }
                }).setNegativeButton(SaverModeActivity.this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
    }
}
