/*
 * Displays a battery dashboard with estimated time left, RAM, storage and CPU temperature, and
 * buttons that open other screens. onCreateView inflates the layout, registers a battery-changed
 * receiver, binds the views, loads a native ad in some cases and attaches click handlers. Each
 * onResume calls refreshStats, which refills the RAM, storage and temperature texts. Each battery
 * broadcast updates the time estimate, the percentage, the wave drawable and the charge icon.
 * onDestroy unregisters the receiver and releases any loaded ad.
 */
package com.belvevo.fastcharger.batterysaver.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvevo.fastcharger.batterysaver.R;
import com.belvevo.fastcharger.batterysaver.constants.PrefKeys;
import com.belvevo.fastcharger.batterysaver.utils.CpuHelper;
import com.belvevo.fastcharger.batterysaver.utils.StorageStats;
import com.belvevo.fastcharger.batterysaver.utils.StorageUtils;
import com.belvevo.fastcharger.batterysaver.utils.SystemInfo;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import graphics.drawable.wave.level.LevelWaveDrawable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

public class BatterySaverFragment extends Fragment {

    private View rootView;
    private ImageView batteryImage;
    private ImageView chargeImage;
    private LevelWaveDrawable batteryDrawable;
    int batteryLevel;
    TextView hoursText, minutesText, ramPercentText, storagePercentText, cpuTempText, ramDetailText, storageDetailText, batteryPercentText, saverModeText, usageText;
    Button saverButton;
    ArrayList<Float> temperatures;
    RelativeLayout saverModeLayout, usageLayout;
    private TemplateView adTemplateView;
    private UnifiedNativeAd nativeAd;
    private RelativeLayout adLayout;
    private SharedPreferences prefs;

    /**
     * Pads values below 10 with a leading zero so the hour and minute fields stay two digits wide,
     * e.g. 7 becomes "07" and 12 stays "12".
     */
    private String formatTwoDigits(int number) {
        if (number < 10) {
            return "0" + String.valueOf(number);
        }
        else {
            return String.valueOf(number);
        }
    }

    /**
     * Recomputes every stat on each call rather than caching, so each onResume shows current
     * figures.
     */
    private void refreshStats() {

        // RAM state

        long availableMemory = SystemInfo.getAvailableMemory(getActivity());
        long totalMemory = SystemInfo.getTotalMemory(getActivity());
        long usedMemory = totalMemory - availableMemory;
        // Used share as a percentage with one decimal, e.g. 1.5 GB available of 4 GB total gives
        // 2.5 / 4 * 100 = 62.5, shown as "62.5%".
        double ramPercent = ((double) usedMemory / (double) totalMemory) * 100;
        ramPercentText.setText(String.format("%.1f", ramPercent) + "%");
        ramDetailText.setText(StorageUtils.formatSize(usedMemory) + "/" + StorageUtils.formatSize(totalMemory));

        // Storage state

        StorageStats externalStorageInfo = StorageUtils.getExternalStorageInfo();
        StorageStats internalStorageInfo = StorageUtils.getInternalStorageInfo(getActivity());
        long availableStorage = internalStorageInfo.availableBytes;
        long totalStorage = internalStorageInfo.totalBytes;
        // When external storage exists, both volumes are summed into one figure, e.g. 10 of 32 GB
        // free internally plus 20 of 64 GB free externally gives 30 of 96 GB free, so 66 GB used.
        if (externalStorageInfo != null) {
            availableStorage += externalStorageInfo.availableBytes;
            totalStorage += externalStorageInfo.totalBytes;
        }

        long usedStorage = totalStorage - availableStorage;
        double storagePercent = ((double) usedStorage / (double) totalStorage) * 100;
        storagePercentText.setText(String.format("%.1f", storagePercent) + "%");
        storageDetailText.setText(StorageUtils.formatSize(usedStorage) + "/" + StorageUtils.formatSize(totalStorage));

        // CPU temp

        float temp = 0.0f;
        Process process = null;
        try {
            // Reads the first line of the first thermal zone and divides it by 1000, e.g. 42500
            // becomes 42.5. Any failure, including an empty read that makes parseFloat throw,
            // leaves temp at 0.0.
            process = Runtime.getRuntime().exec("cat sys/class/thermal/thermal_zone0/temp");
            // Waits for the command to exit before its output is read.
            process.waitFor();
            String result = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            temp = Float.parseFloat(result);
            temp /= 1000.0f;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Destroying the process also closes its pipes.
            if (process != null) {
                process.destroy();
            }
        }
        // On API 26 and later the value read above is not shown. Instead, each call appends a
        // CpuHelper estimate, and the average of all estimates since onCreateView is shown and
        // committed synchronously under KEY_TEMPERATURE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            temperatures.add(CpuHelper.estimateTemperature());
            Log.d("Temperature", SystemInfo.ensureDecimal("" + temperatures.get(temperatures.size() - 1)));
            String ret = SystemInfo.ensureDecimal(averageTemperature() + "°C");
            cpuTempText.setText(ret);
            prefs.edit().putString(PrefKeys.KEY_TEMPERATURE, ret).commit();
            Log.d("abc2", "Temperature: " + ret);
        }
        else
            cpuTempText.setText(String.format("%.1f", temp) + "°C");
    }

    /**
     * Must run after rootView is inflated. It installs the LevelWaveDrawable that
     * updateBatteryLevel later drives.
     */
    private void findViews() {
        batteryImage = (ImageView) rootView.findViewById(R.id.batterying);
        batteryDrawable = new LevelWaveDrawable(getActivity(), R.drawable.battery_100);
        batteryImage.setImageDrawable(batteryDrawable);

        hoursText = (TextView) rootView.findViewById(R.id.img_gio);
        minutesText = (TextView) rootView.findViewById(R.id.img_phut);

        ramPercentText = (TextView) rootView.findViewById(R.id.txt_ram2);
        ramDetailText = (TextView) rootView.findViewById(R.id.txt_ram3);
        storagePercentText = (TextView) rootView.findViewById(R.id.txt_stora2);
        storageDetailText = (TextView) rootView.findViewById(R.id.txt_stora3);
        cpuTempText = (TextView) rootView.findViewById(R.id.txt_cpu2);

        saverButton = (Button) rootView.findViewById(R.id.buttonsaver);
        chargeImage = (ImageView) rootView.findViewById(R.id.img_charge);
        batteryPercentText = (TextView) rootView.findViewById(R.id.txt_ele_num);
        saverModeLayout = (RelativeLayout) rootView.findViewById(R.id.lout_graph1);
        saverModeText = (TextView) rootView.findViewById(R.id.graph2);
        usageLayout = (RelativeLayout) rootView.findViewById(R.id.lout_cool1);
        usageText = (TextView) rootView.findViewById(R.id.txt3);
    }

    /**
     * Maps the battery percentage to a drawable level on a 0 to 10000 scale, with a smaller offset
     * in each higher band. For example, 30 gives 3000, 60 gives 5000, 85 gives 7000, 95 gives 7500
     * and 100 gives 10000. A level of 0 matches no band, so the drawable keeps its previous level.
     */
    public void updateBatteryLevel() {
        if (batteryLevel <= 40 && batteryLevel > 0) {
            batteryDrawable.setLevel(batteryLevel * 100);
        }
        if (batteryLevel <= 80 && batteryLevel > 40) {
            batteryDrawable.setLevel(batteryLevel * 100 - 1000);
        }
        if (batteryLevel <= 90 && batteryLevel > 80) {
            batteryDrawable.setLevel(batteryLevel * 100 - 1500);
        }
        if (batteryLevel < 100 && batteryLevel > 90) {
            batteryDrawable.setLevel(batteryLevel * 100 - 2000);
        }
        if (batteryLevel == 100) {
            batteryDrawable.setLevel(batteryLevel * 100);
        }
        // The wave parameters are set again on every call, after the level.
        batteryDrawable.setWaveAmplitude(5);
        batteryDrawable.setWaveLength(300);
        batteryDrawable.setWaveSpeed(5);
    }

    /**
     * Returns the mean of all stored estimates rounded to one decimal via Math.round(x * 10) / 10.
     * For example, 40.0, 41.0 and 43.0 average 41.333, which gives 413 and then 41.3. It is called
     * only right after an add, so the list is not empty there.
     */
    public float averageTemperature() {
        float total = 0.0f;
        Iterator<Float> iter = temperatures.iterator();
        while (iter.hasNext())
            total += iter.next();
        return Math.round(total / temperatures.size() * 10) / 10.0f;
    }

    public int getOpenCount() {
        // Reads a separate preferences file and returns 0 when the count was never stored.
        return getActivity().getSharedPreferences("OPENING_APP_COUNT", Context.MODE_PRIVATE).getInt("numOfOpenning", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.saver_fragment, container, false);
        // Registered for ACTION_BATTERY_CHANGED. Its sticky broadcast reaches the receiver on the
        // main thread, which fills the battery views found below.
        getActivity().registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        getActivity().setTitle(getResources().getString(R.string.batterysaver));

        prefs = getActivity().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);

        // A fresh list on each view creation, so the temperature average restarts with the view.
        temperatures = new ArrayList<Float>();
        findViews();

        // The ad is requested only when the purchase status is "free" and the app has been opened
        // at least twice. Otherwise the ad views stay as the layout defines them.
        if (SystemInfo.getPurchaseStatus(getActivity()).equals("free") && getOpenCount() >= 2) {
            adTemplateView = (TemplateView) rootView.findViewById(R.id.my_template);
            adLayout = (RelativeLayout) rootView.findViewById(R.id.rl_ads);
            MobileAds.initialize(getActivity(), getString(R.string.app_ad_unit_id));
            AdLoader adLoader = new AdLoader.Builder(getActivity(), getString(R.string.goc_ad_unit_id)).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // Kept so onDestroy can release it, and the ad containers are made visible
                    // only once an ad has arrived.
                    nativeAd = unifiedNativeAd;
                    NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                    adLayout.setVisibility(View.VISIBLE);
                    adTemplateView.setVisibility(View.VISIBLE);
                    adTemplateView.setStyles(styles);
                    adTemplateView.setNativeAd(unifiedNativeAd);
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    // On failure both containers are removed from layout, so no empty space is
                    // left.
                    adLayout.setVisibility(View.GONE);
                    adTemplateView.setVisibility(View.GONE);
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }

        saverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A static flag picks the screen: the result screen if an optimization ran
                // recently, otherwise the loading screen.
                if (SystemInfo.optimizedRecently)
                    startActivity(new Intent(getActivity(), SaverResult.class));
                else
                    startActivity(new Intent(getActivity(), LoadingActivity.class));
            }
        });

        saverModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SaverModeActivity.class));
            }
        });

        saverModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SaverModeActivity.class));
            }
        });

        usageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the system battery usage summary. The text below and this layout share the
                // same action.
                Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        usageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, and the native ad is destroyed only if one
        // was loaded.
        getActivity().unregisterReceiver(batteryReceiver);
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stats refresh only when the fragment resumes, not on a timer.
        refreshStats();
    }

    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to level 0 and scale 100.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
            // Integer division happens before the conversion to double, so the fraction is
            // dropped, e.g. level 57 of scale 100 gives 57.0.
            double percent = (level * 100) / scale;
            // Trace for 57%: minutes 570, hours 9.5, times 1.5825 gives 15.03375, so hours shows
            // "15". The remainder 0.03375 times 60 is 2.025, so minutes shows "02".
            double minutes = percent / 0.1d;
            // Estimated hours and minutes derived from the battery percentage
            double hoursFloat = (float) (minutes / 60.0d);
            int hours = (int) (hoursFloat * 1.5825d);
            double hoursExact = (float) minutes / 60.0f;
            hoursText.setText(formatTwoDigits(hours) + " ");
            minutesText.setText(" " + formatTwoDigits((int) ((hoursExact * 1.5825d - hours) * 60.0d)) + " ");
            batteryPercentText.setText(level + "%");
            batteryLevel = level;
            updateBatteryLevel();
            // Every other status, including full, uses charge_ung.
            if (intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0) != BatteryManager.BATTERY_STATUS_CHARGING) {
                chargeImage.setImageResource(R.drawable.charge_ung);
            } else {
                chargeImage.setImageResource(R.drawable.charge_ing);
            }
        }
    };
}
