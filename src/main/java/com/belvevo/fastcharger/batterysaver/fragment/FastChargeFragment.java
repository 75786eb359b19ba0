/*
 * Shows live battery status from the sticky battery-changed broadcast and runs a "boost" mode that
 * one button turns on and off. Each tap raises toggleCount. An even count calls restartBoost,
 * which leads to startBoost. startBoost snapshots Wi-Fi, mobile data, Bluetooth and rotation into
 * fields, then turns features off according to the "preffast" preferences. An odd count calls
 * stopBoost, whose restoreSettings turns back on only what the snapshot saw as on. The battery
 * receiver can also end a running boost when power is unplugged. Boost and cool tiles open
 * different screens depending on SystemInfo flags that timers clear, and qualifying free users get
 * a native ad.
 */
package com.belvevo.fastcharger.batterysaver.fragment;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvevo.fastcharger.batterysaver.R;
import com.belvevo.fastcharger.batterysaver.utils.AppPreferences;
import com.belvevo.fastcharger.batterysaver.utils.SystemInfo;
import com.belvevo.fastcharger.batterysaver.view.LVBattery;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import me.itangqi.waveloadingview.WaveLoadingView;

/**
 * The view fields are bound in onCreateView. The boost toggle and the device snapshot live in
 * instance fields, so they last only as long as this fragment instance.
 */
public class FastChargeFragment extends Fragment {

    private View rootView;

    /**
     * These hold the value half of each label pair, and only batteryReceiver writes them.
     */
    TextView statusText, voltageText, technologyText, tempText, plugText, healthText;
    /**
     * Health and charge text keep their last value between broadcasts. A health code that none of
     * the receiver's branches match leaves the previous text in place.
     */
    String healthStatus;
    String chargeStatus;
    Button actionButton;
    /**
     * This is captured at construction, and only setMobileData reads it, to choose between its two
     * reflective paths.
     */
    int sdkVersion = Build.VERSION.SDK_INT;

    WaveLoadingView waveView;
    int batteryLevel;

    /**
     * The adapter is fetched once at construction and is null on devices without Bluetooth.
     * disableBluetooth and enableBluetooth make a fresh getDefaultAdapter check before using it.
     */
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * captureDeviceStates fills this snapshot when a boost starts. All four flags start false, so
     * stopping before any snapshot restores none of these features.
     */
    boolean bluetoothEnabled, mobileDataConnected, autoRotateOn, wifiConnected;
    /**
     * startBoost sets this to true, and the receiver clears it on an unplugged broadcast. The
     * receiver auto-stops a boost only while it is true.
     */
    boolean running = false;
    /**
     * The parity of this counter picks the next button action. It starts at 1, the first tap makes
     * it 2 (even) and starts a boost, and the next tap makes it 3 (odd) and stops it. startBoost
     * decrements it when power is absent, so the following tap tries to boost again.
     */
    int toggleCount = 1;
    View anchorView;
    /**
     * This is read once in onCreateView on the 0–255 brightness scale. It stays 0 if the setting
     * is not found. restoreSettings writes it back.
     */
    int originalBrightness;
    LVBattery batteryView;
    RelativeLayout boostLayout;
    RelativeLayout coolLayout;
    TextView boostLabel;
    TextView coolLabel;
    /**
     * isAccepted decides what a button tap does. When it is false, the tap toggles boost directly.
     * When it is true, the tap shows the accept dialog first.
     */
    private AppPreferences preferences;

    /**
     * This handler runs only the two delayed runnables that clear the SystemInfo flags.
     */
    private Handler handler = new Handler();

    private RelativeLayout adContainer;
    private TemplateView nativeAdView;
    /**
     * The loaded ad is kept so that onDestroy can release it.
     */
    private UnifiedNativeAd nativeAd;

    /**
     * This reads the "preffast" file and returns "0" for an unset key. Callers that accept "0" as
     * well as "Yes" (ram, inter, blue, rotate, khac) therefore treat an unset option as on. wifi
     * and brigh need an explicit "Yes".
     */
    private String getPref(String key) {
        SharedPreferences sharedPrefs = getActivity().getSharedPreferences("preffast", Context.MODE_PRIVATE);
        return sharedPrefs.getString(key, "0");
    }

    /**
     * This writes 1 or 0 to ACCELEROMETER_ROTATION. Writing system settings needs the
     * write-settings permission, which the button checks with canWrite on API 23 and above.
     */
    public static void setAutoRotate(Context context, boolean enabled) {
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }

    /**
     * Multiplying before dividing keeps the integer result close. For example, 37 gives 333 / 5 =
     * 66, plus 32, which is 98.
     */
    private int toFahrenheit(final int temp) {
        return temp * 9 / 5 + 32;
    }

    /**
     * Only AC and USB have labels. Wireless, unplugged (0) and any other code give "Unknown".
     */
    private String getPlugType(int plugType) {
        String plugTypeString = "Unknown";

        switch (plugType) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                plugTypeString = "AC";
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                plugTypeString = "USB";
                break;
        }
        return plugTypeString;
    }

    private void updateBatteryLevel() {
        // This copies the batteryLevel field, which the receiver has just set, into the wave view.
        waveView.setProgressValue(batteryLevel);
    }

    /**
     * This handles every ACTION_BATTERY_CHANGED broadcast. It updates both battery views and all
     * six text fields, and it may end a running boost when power is removed.
     */
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This holds the EXTRA_HEALTH code and is compared below against the BATTERY_HEALTH_*
            // constants.
            int status = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            Bundle extras = intent.getExtras();
            String technology = extras.getString(BatteryManager.EXTRA_TECHNOLOGY);
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

            // The level is stored in the field first because updateBatteryLevel reads it from
            // there.
            batteryLevel = level;
            updateBatteryLevel();
            batteryView.setValue(level);

            // These are independent ifs. Each code matches at most one of them, and unlisted codes
            // leave healthStatus unchanged.
            if( status == BatteryManager.BATTERY_HEALTH_GOOD){
                healthStatus = getResources().getString(R.string.tot);
            }if( status == BatteryManager.BATTERY_HEALTH_OVERHEAT ) {
                healthStatus = "Over heat";
            }if( status == BatteryManager.BATTERY_HEALTH_DEAD ) {
                healthStatus = "battery dead";
            }if ( status == BatteryManager.BATTERY_HEALTH_COLD) {
                healthStatus = "battery cold";
            }
            // Trace of the plug chain: USB (2) is set by the first if, and the else-if is then
            // skipped by its != USB test. AC or wireless is caught by the second if. Only other
            // codes, such as 0 for running on battery, reach the unplugged branch.
            if (plugType == BatteryManager.BATTERY_PLUGGED_USB) {
                chargeStatus = getResources().getString(R.string.sac);
            } if (plugType ==BatteryManager.BATTERY_PLUGGED_AC || plugType == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                chargeStatus = getResources().getString(R.string.sac);
            } else if (plugType != BatteryManager.BATTERY_PLUGGED_AC
                    && plugType != BatteryManager.BATTERY_PLUGGED_USB) {
                // This is the unplugged branch. The charge text switches, and an active boost may
                // be stopped.
                chargeStatus = getResources().getString(R.string.khongsac);
                // This acts only while a boost runs. When "khac" is "Yes" or unset, the boost
                // stops and settings are restored. Otherwise only the label changes and
                // toggleCount stays even. For example, at count 2 an unplug leaves the button
                // reading Start, and the next tap makes the count 3 and calls stopBoost, which
                // restores settings then.
                if(FastChargeFragment.this.running && FastChargeFragment.this.getPref("khac") != null ){
                    if(FastChargeFragment.this.getPref("khac").equalsIgnoreCase("Yes") ||FastChargeFragment.this.getPref("khac").equalsIgnoreCase("0")){
                        FastChargeFragment.this.stopBoost();
                        // Back to the first state, so the next tap on Start starts boost again.
                        FastChargeFragment.this.toggleCount = 1;
                    }else{

                        FastChargeFragment.this.actionButton.setText((FastChargeFragment.this.getResources().getString(R.string.start)));
                    }


                }

                // This clears on every unplugged broadcast, so later unplugged broadcasts do not
                // repeat the stop.
                FastChargeFragment.this.running = false;
            }

            waveView.setCenterTitle(level + "%");
            statusText.setText(" " + chargeStatus);
            healthText.setText(" " + healthStatus);
            plugText.setText(" " + getPlugType(plugType));
            // The temperature extra is in tenths of a degree and is integer-divided. For example,
            // 357 shows as 35°C, and toFahrenheit(35) gives 315 / 5 + 32 = 95°F.
            tempText.setText(" " + temperature / 10 + "°C" + "(" + toFahrenheit(temperature / 10) + "°F" + ")");
            technologyText.setText(" " + technology);
            // The voltage extra is shown as received, in millivolts.
            voltageText.setText(" " + voltage + " mV");
        }
    };

    public FastChargeFragment() {
    }

    /**
     * This is left empty because all view setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The context_menu item in this menu is handled by onOptionsItemSelected.
        inflater.inflate(R.menu.menu_fast, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching, because the fragment framework adds the
        // returned view to the container.
        rootView = inflater.inflate(R.layout.fragment_fast, container, false);

        getActivity().setTitle(getResources().getString(R.string.app_name));
        // Without this flag the framework does not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        // Battery-changed is a sticky broadcast, so the current status is delivered right after
        // registering, without waiting for a change. Delivery runs on the main thread, after this
        // method returns, so the views bound below exist by then. onDestroy unregisters the
        // receiver from the same activity.
        getActivity().registerReceiver(this.batteryReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        try {
            // This saves the brightness before any boost lowers it. If the setting is missing, the
            // exception is printed and originalBrightness stays 0.
            originalBrightness = Settings.System.getInt(getActivity().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (SettingNotFoundException e) {
            e.printStackTrace();
        }

        // Clears SystemInfo.optimizedRecently after 120000 ms (2 minutes). The boost taps below read
        // it to choose SaverResult or LoadingActivity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemInfo.optimizedRecently = false;
            }
        }, 120000);

        // Clears SystemInfo.cooledRecently after 100000 ms (100 seconds). The cool taps below read
        // it to choose CoolResult or LoadCoolActivity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemInfo.cooledRecently = false;
            }
        }, 100000);

        // The ad is shown only when the purchase status is "free" and getOpenCount is at least 5.
        // In every other case the ad view fields stay null and nothing is requested.
        if (SystemInfo.getPurchaseStatus(getActivity()).equals("free")) {
            if (getOpenCount() >= 5) {
                nativeAdView = (TemplateView) rootView.findViewById(R.id.my_template);
                adContainer = (RelativeLayout) rootView.findViewById(R.id.rl_ads);

                // The ads library is initialized before the loader below makes its request.
                MobileAds.initialize(getActivity(), getResources().getString(R.string.app_ad_unit_id));

                AdLoader adLoader = new AdLoader.Builder(getActivity(), getResources().getString(R.string.goc_ad_unit_id))
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                // The reference is stored for onDestroy. The container and
                                // template become visible only when an ad actually arrives.
                                nativeAd = unifiedNativeAd;
                                NativeTemplateStyle styles = new
                                        NativeTemplateStyle.Builder().build();

                                adContainer.setVisibility(View.VISIBLE);
                                nativeAdView.setVisibility(View.VISIBLE);
                                nativeAdView.setStyles(styles);
                                nativeAdView.setNativeAd(unifiedNativeAd);
                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // A failed load hides both the container and the template.
                                adContainer.setVisibility(View.GONE);
                                nativeAdView.setVisibility(View.GONE);
                            }
                        })
                        .build();
                adLoader.loadAd(new AdRequest.Builder().build());
            }
        }

        // This is created before the listeners below, because the button listener reads it on
        // every tap.
        preferences = new AppPreferences(getActivity());
        waveView = (WaveLoadingView) rootView.findViewById(R.id.simple);
        actionButton = (Button) rootView.findViewById(R.id.buttonfast);

        TextView txt_status1 = (TextView) rootView.findViewById(R.id.txt_status1);
        statusText = (TextView) rootView.findViewById(R.id.txt_status2);
        TextView txt_health1 = (TextView) rootView.findViewById(R.id.txt_health1);
        healthText = (TextView) rootView.findViewById(R.id.txt_health2);
        TextView txt_plug1 = (TextView) rootView.findViewById(R.id.txt_plug1);
        plugText = (TextView) rootView.findViewById(R.id.txt_plug2);
        TextView txt_temp1 = (TextView) rootView.findViewById(R.id.txt_temp1);
        tempText = (TextView) rootView.findViewById(R.id.txt_temp2);
        TextView txt_tech1 = (TextView) rootView.findViewById(R.id.txt_tech1);
        technologyText = (TextView) rootView.findViewById(R.id.txt_tech2);
        TextView txt_volt1 = (TextView) rootView.findViewById(R.id.txt_volt1);
        voltageText = (TextView) rootView.findViewById(R.id.txt_volt2);

        // The battery drawing is configured here. The receiver then only calls setValue on it with
        // each level.
        batteryView = (LVBattery) rootView.findViewById(R.id.lv_battery);
        batteryView.setBatteryOrientation(LVBattery.BatteryOrientation.VERTICAL);
        batteryView.setShowNum(false);
        batteryView.setViewColor(Color.WHITE);
        batteryView.setCellColor(getResources().getColor(R.color.xanh));

        boostLayout = (RelativeLayout) rootView.findViewById(R.id.lout_boost1);
        coolLayout = (RelativeLayout) rootView.findViewById(R.id.lout_cool1);
        boostLabel = (TextView) rootView.findViewById(R.id.txt2);
        coolLabel = (TextView) rootView.findViewById(R.id.txt3);

        // Below API 23 the tap toggles directly. On API 23 and above it toggles only once canWrite
        // is true; otherwise it opens the write-settings screen without touching toggleCount, so
        // the first tap after granting still starts a boost.
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true isAccepted routes the tap to showAcceptDialog. Its accept button sets the
                // flag to false, so later taps skip the dialog.
                if (!preferences.isAccepted()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        toggleCount++;
                        if (toggleCount % 2 == 0) {
                            restartBoost();
                        } else {
                            stopBoost();
                        }
                    } else {
                        if (!Settings.System.canWrite(getActivity())) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            // The "package:" URI opens the permission screen directly on this
                            // app's entry.
                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Toast.makeText(getActivity(), getResources().getString(R.string.fast1), Toast.LENGTH_LONG).show();
                            startActivity(intent);

                        } else {
                            toggleCount++;
                            if (toggleCount % 2 == 0) {
                                restartBoost();
                            } else {
                                stopBoost();
                            }
                        }
                    }
                } else {
                    showAcceptDialog();
                }
            }
        });

        // The boost tile and its label behave alike. While optimizedRecently is true, which the
        // 2-minute timer clears, they open SaverResult instead of LoadingActivity.
        boostLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemInfo.optimizedRecently) {
                    startActivity(new Intent(getActivity(), SaverResult.class));
                } else {
                    startActivity(new Intent(getActivity(), LoadingActivity.class));
                }
            }
        });

        boostLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemInfo.optimizedRecently) {
                    startActivity(new Intent(getActivity(), SaverResult.class));
                } else {
                    startActivity(new Intent(getActivity(), LoadingActivity.class));
                }
            }
        });

        // The cool tile and its label behave alike. While cooledRecently is true, which the
        // 100-second timer clears, they open CoolResult instead of LoadCoolActivity.
        coolLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemInfo.cooledRecently) {
                    startActivity(new Intent(getActivity(), CoolResult.class));
                } else {
                    startActivity(new Intent(getActivity(), LoadCoolActivity.class));
                }
            }
        });

        coolLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemInfo.cooledRecently) {
                    startActivity(new Intent(getActivity(), CoolResult.class));
                } else {
                    startActivity(new Intent(getActivity(), LoadCoolActivity.class));
                }
            }
        });


        return rootView;
    }

    /**
     * startBoost calls this when power is absent. The positive button carries the R.string.cancel
     * text and shows a toast; the negative button carries R.string.ok and cancels the dialog.
     */
    private void showPlugDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog);
        // Back presses and outside touches do not close this dialog; only its buttons do.
        builder.setCancelable(false);
        builder.setIcon(R.drawable.iconnho);
        builder.setTitle(getResources().getString(R.string.plug));
        builder.setMessage(getResources().getString(R.string.please));
        builder.setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getActivity(), getResources().getString(R.string.plugin), Toast.LENGTH_SHORT).show();
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Accepting clears the accepted flag and then runs the same permission check and toggle as the
     * main button. Declining only closes the dialog and leaves toggleCount unchanged.
     */
    private void showAcceptDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog);
        builder.setTitle(getResources().getString(R.string.titleAccept));
        builder.setMessage(getResources().getString(R.string.desAccept));
        builder.setPositiveButton(getResources().getString(R.string.yesAccept), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                preferences.setAccepted(false);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    toggleCount++;
                    if (toggleCount % 2 == 0) {
                        restartBoost();
                        // The return skips the explicit cancel. Pressing an AlertDialog button
                        // dismisses the dialog anyway.
                        return;
                    } else {
                        stopBoost();
                    }
                } else {
                    if (!Settings.System.canWrite(getActivity())) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Toast.makeText(getActivity(), getResources().getString(R.string.fast1), Toast.LENGTH_LONG).show();
                        startActivity(intent);

                    } else {
                        toggleCount++;
                        if (toggleCount % 2 == 0) {
                            restartBoost();
                            return;
                        } else {
                            stopBoost();
                        }
                    }
                }
                dialog.cancel();
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.noAccept), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    // turn off widget GPS
    private void toggleGpsWidget() {
        // This reads the comma-separated list of allowed location providers. The broadcast is sent
        // only when "gps" appears in that list.
        String provider = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (provider.contains("gps")) {
            final Intent intent = new Intent();
            // The broadcast is addressed explicitly to the system settings widget provider
            // component.
            intent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
            intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
            intent.setData(Uri.parse("3"));
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * This turns the adapter off. The outer test makes a fresh getDefaultAdapter call, so on
     * devices without Bluetooth both disable calls are skipped.
     */
    public void disableBluetooth() {
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            if (bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.disable();
            }
            bluetoothAdapter.disable();
        }
    }

    /**
     * Values outside 0–255 are ignored. The mode is set to manual first so automatic brightness
     * does not replace the written level. restoreSettings writes back only the level.
     */
    public void setBrightness(int progress) {
        if (progress >= 0 && progress <= 255) {
            Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
        }
    }
    /**
     * running is set before the status check, so it is true even when no power is present.
     * Charging, full and not-charging statuses start the boost. Discharging or any other status
     * undoes the tap's increment and asks the user to plug in. For example, a tap raises the count
     * to 2, discharging lowers it back to 1, and the next tap reaches 2 again.
     */
    public void startBoost(View v) {
        running = true;
        // Registering a null receiver returns the current sticky battery intent without
        // subscribing to updates.
        Intent batteryStatus = getActivity().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                batteryView.startAnim(2500);
                // The snapshot must come before the features are turned off. Capturing afterwards
                // would record everything as off, and restoreSettings would then turn nothing back
                // on.
                captureDeviceStates();
                actionButton.setText(getResources().getString(R.string.stop));
                Toast.makeText(getActivity(),getResources().getString(R.string.Modelfast), Toast.LENGTH_LONG).show();
                // Each option below is read through getPref. ram, inter, blue and rotate also
                // count "0" (unset) as on.
                if(getPref("ram") !=null && (getPref("ram").equalsIgnoreCase("Yes") ||getPref("ram").equalsIgnoreCase("0")) ){
                    killBackgroundApps();
                }
                // Wi-Fi is turned off only on an explicit "Yes".
                if(getPref("wifi") !=null && getPref("wifi").equalsIgnoreCase("Yes") ){
                    disableWifi();
                }
                if(getPref("inter") !=null && (getPref("inter").equalsIgnoreCase("Yes") ||getPref("inter").equalsIgnoreCase("0")) ){
                    setMobileData(false);
                }
                if(getPref("blue") !=null && (getPref("blue").equalsIgnoreCase("Yes") ||getPref("blue").equalsIgnoreCase("0")) ){
                    disableBluetooth();
                }
                if(getPref("rotate") !=null && (getPref("rotate").equalsIgnoreCase("Yes") ||getPref("rotate").equalsIgnoreCase("0")) ){
                    setAutoRotate(getActivity(), false);
                }
                // On an explicit "Yes", brightness is set to 1 on the 0–255 scale.
                if(getPref("brigh") !=null && getPref("brigh").equalsIgnoreCase("Yes") ){
                    setBrightness(1);
                }
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                // This undoes the increment from the tap so that the next tap again has an even
                // count.
                toggleCount--;
                showPlugDialog();
                break;

            // Full and not-charging fall through to the same boost steps as charging.
            case BatteryManager.BATTERY_STATUS_FULL:
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                batteryView.startAnim(2500);
                captureDeviceStates();
                actionButton.setText(getResources().getString(R.string.stop));
                Toast.makeText(getActivity(),getResources().getString(R.string.Modelfast), Toast.LENGTH_LONG).show();
                if(getPref("ram") !=null && (getPref("ram").equalsIgnoreCase("Yes") ||getPref("ram").equalsIgnoreCase("0")) ){
                    killBackgroundApps();
                }
                if(getPref("wifi") !=null && getPref("wifi").equalsIgnoreCase("Yes") ){
                    disableWifi();
                }
                if(getPref("inter") !=null && (getPref("inter").equalsIgnoreCase("Yes") ||getPref("inter").equalsIgnoreCase("0")) ){
                    setMobileData(false);
                }
                if(getPref("blue") !=null && (getPref("blue").equalsIgnoreCase("Yes") ||getPref("blue").equalsIgnoreCase("0")) ){
                    disableBluetooth();
                }
                if(getPref("rotate") !=null && (getPref("rotate").equalsIgnoreCase("Yes") ||getPref("rotate").equalsIgnoreCase("0")) ){
                    setAutoRotate(getActivity(), false);
                }
                if(getPref("brigh") !=null && getPref("brigh").equalsIgnoreCase("Yes") ){
                    setBrightness(1);
                }
                break;

            // The default case covers unknown statuses and the -1 returned when the extra is
            // absent.
            default:
                toggleCount--;
                showPlugDialog();
        }
    }


    /**
     * This returns true when the reflective call completes and false on any exception. On API 8 it
     * calls enable- or disableDataConnectivity on the telephony service's internal object. On
     * other versions it calls setMobileDataEnabled(boolean) on ConnectivityManager's mService
     * object. No caller checks the result.
     */
    boolean setMobileData(boolean mobileDataEnabled) {

        try {
            if (sdkVersion == Build.VERSION_CODES.FROYO) {
                TelephonyManager telephonyService = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                Method getITelephonyMethod = Class.forName(
                        telephonyService.getClass().getName()).getDeclaredMethod(
                        "getITelephony");
                getITelephonyMethod.setAccessible(true);
                Object iTelephonyObj = getITelephonyMethod.invoke(telephonyService);
                Class<?> iTelephonyClass = Class.forName(iTelephonyObj.getClass().getName());
                Method setMobileDataMethod;
                if (mobileDataEnabled) {
                    setMobileDataMethod = iTelephonyClass.getDeclaredMethod("enableDataConnectivity");
                } else {
                    setMobileDataMethod = iTelephonyClass.getDeclaredMethod("disableDataConnectivity");
                }
                setMobileDataMethod.setAccessible(true);
                setMobileDataMethod.invoke(iTelephonyObj);
            } else {
                ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                Method setMobileDataEnabledMethod;


                // Class.forName on the object's own class name yields its runtime class, so the
                // private mService field is looked up there.
                Field connectivityManagerField = Class.forName(connectivityManager.getClass().getName()).getDeclaredField("mService");
                connectivityManagerField.setAccessible(true);
                Object connectivityManagerObject = connectivityManagerField.get(connectivityManager);
                setMobileDataEnabledMethod = Class.forName(connectivityManagerObject.getClass().getName()).getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
                setMobileDataEnabledMethod.setAccessible(true);

                setMobileDataEnabledMethod.invoke(connectivityManagerObject, mobileDataEnabled);

            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * This turns the adapter on, using the same fresh getDefaultAdapter check as disableBluetooth.
     */
    public void enableBluetooth() {
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            if (bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
            }
            bluetoothAdapter.enable();
        }
    }
    /**
     * The checks run in order: Wi-Fi, rotation, mobile data, Bluetooth. If a step throws, such as
     * getDefaultAdapter returning null on a device without Bluetooth, the catch keeps the fields
     * already set and leaves the later ones at their previous values.
     */
    public void captureDeviceStates() {

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Wi-Fi counts as on only when it is fully connected. Being enabled but not associated
            // records false, so the stop does not turn it back on.
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo.isConnected()) {
                wifiConnected = true;
            } else {
                wifiConnected = false;
            }

            // A missing rotation setting reads as 0 and records rotation as off.
            if (Settings.System.getInt(getActivity().getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                autoRotateOn = true;
            } else {
                autoRotateOn = false;
            }

            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Connecting counts as on, unlike wifi, which must be fully connected. A Wi-Fi-only
            // device has no mobile network info.
            if (mobileInfo != null && mobileInfo.isConnectedOrConnecting()) {
                mobileDataConnected = true;
            } else {
                mobileDataConnected = false;
            }

            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                bluetoothEnabled = true;
            } else {
                bluetoothEnabled = false;
            }

        } catch (Exception e) {

        }
    }

    /**
     * This returns 0 when the "OPENING_APP_COUNT" file has no stored count, and that value keeps
     * the ad hidden.
     */
    public int getOpenCount() {
        SharedPreferences countPref = getActivity().getSharedPreferences("OPENING_APP_COUNT", Context.MODE_PRIVATE);
        return countPref.getInt("numOfOpenning", 0);
    }

    /**
     * This asks the system to kill the background processes of every installed app except system
     * apps and this one. Foreground processes are not affected by killBackgroundProcesses.
     */
    public void killBackgroundApps() {
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = getActivity().getPackageManager();
        // get a list of installed apps.
        packages = pm.getInstalledApplications(0);

        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        String myPackage = getActivity().getApplicationContext().getPackageName();

        for (ApplicationInfo packageInfo : packages) {
            // FLAG_SYSTEM is bit value 1, so masking leaves exactly 0 or 1, and this test picks
            // out system apps.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                continue;
            }
            if (packageInfo.packageName.equals(myPackage)) {
                continue;
            }
            activityManager.killBackgroundProcesses(packageInfo.packageName);

        }

    }

    /**
     * The GPS widget broadcast happens on every start attempt, even when startBoost then finds no
     * power and shows the plug dialog.
     */
    public void restartBoost() {
         toggleGpsWidget();

        startBoost(anchorView);
    }

    /**
     * This stops the battery animation, relabels the button to Start and restores the snapshot.
     */
    public void stopBoost() {
        batteryView.stopAnim();
        actionButton.setText(getResources().getString(R.string.start));
        restoreSettings();

    }

    /**
     * Only features the snapshot recorded as on are turned back on. Brightness depends on "brigh"
     * as read now, not as it was at start. For example, if "brigh" changes from "Yes" to another
     * value in between, the lowered brightness is not written back.
     */
    public void restoreSettings() {
        if (wifiConnected) {
            enableWifi();
        }
        if (bluetoothEnabled) {
            enableBluetooth();
        }
        if (mobileDataConnected) {
            setMobileData(true);
        }
        if (autoRotateOn) {
            setAutoRotate(getActivity(), true);
        }
        if(getPref("brigh") !=null && getPref("brigh").equalsIgnoreCase("Yes") ){
            Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, originalBrightness);
        }
    }

    public void disableWifi() {
        // WifiManager is taken from the application context for both disabling and enabling Wi-Fi.
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(false);
    }

    public void enableWifi() {
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // This unregisters the receiver that onCreateView registered on the same activity and
        // releases any loaded native ad.
        getActivity().unregisterReceiver(this.batteryReceiver);
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only context_menu opens SettingFastActivity. Returning true marks every item as handled
        // here.
        int id = item.getItemId();
        if (id == R.id.context_menu) {
            startActivity(new Intent(getActivity(), SettingFastActivity.class));
        }
        return true;
    }
}
