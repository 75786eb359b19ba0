/*
 * Drives the battery saver flow under Robolectric. It covers the saver tab's battery, time,
 * memory, storage and temperature readings and where its rows lead. It also covers the optimize
 * screen listing user apps, killing background processes and opening the result; the short path
 * when check_fix is off; and the result screen's rows and how leaving it sets optimizedRecently.
 * setUp clears SystemInfo's static flags and installs the other app before each test.
 */
package com.belvevo.fastcharger.batterysaver.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvevo.fastcharger.batterysaver.Device;
import com.belvevo.fastcharger.batterysaver.MainActivity;
import com.belvevo.fastcharger.batterysaver.R;
import com.belvevo.fastcharger.batterysaver.constants.PrefKeys;
import com.belvevo.fastcharger.batterysaver.model.AppItem;
import com.belvevo.fastcharger.batterysaver.utils.SystemInfo;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class BatterySaverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Static fields outlive the fresh application Robolectric builds for each test, so both
        // flags are reset here.
        SystemInfo.optimizedRecently = false;
        SystemInfo.cooledRecently = false;
        Device.installOtherApp();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void saverScreenShowsBatteryTimeMemoryStorageAndTemperature() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // A quarter of total memory free means 75 percent used, which is the "75.0%" expected
        // below.
        memory.availMem = SystemInfo.getTotalMemory(app) / 4;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 1,000,000 blocks with 250,000 free and available, at Robolectric's default 4096-byte
        // block, give 4,096,000,000 bytes total and 3,072,000,000 used: 75 percent, shown in
        // 1024-based units as 2.9 GB of 3.8 GB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 250000, 250000);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_saver).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Sent once the saver tab is showing, so its receiver gets 57 percent, charging on AC.
        Device.battery(57, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);

        assertEquals("57%", text(main, R.id.txt_ele_num));
        // The hour and minute texts keep the spaces they are expected to carry.
        assertEquals("15 ", text(main, R.id.img_gio));
        assertEquals(" 02 ", text(main, R.id.img_phut));
        ImageView charge = main.findViewById(R.id.img_charge);
        // getCreatedFromResId tells which drawable resource was set, here the charging icon.
        assertEquals(R.drawable.charge_ing, shadowOf(charge.getDrawable()).getCreatedFromResId());
        assertEquals("75.0%", text(main, R.id.txt_ram2));
        assertTrue(text(main, R.id.txt_ram3).endsWith("/" + com.belvevo.fastcharger.batterysaver.utils
                .StorageUtils.formatSize(SystemInfo.getTotalMemory(app))));
        assertEquals("75.0%", text(main, R.id.txt_stora2));
        assertEquals("2.9 GB/3.8 GB", text(main, R.id.txt_stora3));
        String temperature = text(main, R.id.txt_cpu2);
        // Only the form of the temperature is checked, digits, one decimal and °C, and the same
        // text must be stored under KEY_TEMPERATURE.
        assertTrue(temperature, temperature.matches("\\d+\\.\\d°C"));
        assertEquals(temperature, app.getSharedPreferences(PrefKeys.PREFS_NAME, 0)
                .getString(PrefKeys.KEY_TEMPERATURE, null));

        // Both graph views open SaverModeActivity and both cool views the system battery usage
        // screen; each recorded intent is consumed before the next click.
        main.findViewById(R.id.lout_graph1).performClick();
        assertEquals(SaverModeActivity.class.getName(), started(main));
        main.findViewById(R.id.graph2).performClick();
        assertEquals(SaverModeActivity.class.getName(), started(main));
        main.findViewById(R.id.lout_cool1).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.txt3).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void optimizeListsUserAppsKillsBackgroundAppsThenOpensTheResult() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_saver).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.buttonsaver).performClick();
        // The click only records an intent, and LoadingActivity is built from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
        assertEquals(loading.getString(R.string.optimizing), text(loading, R.id.txtcheck));

        // The progress runs on its own thread for about 13 s of real time.
        String optimized = loading.getString(R.string.optimized) + " " + loading.countUserApps() + " "
                + loading.getString(R.string.apps);
        // Sleeps 500 ms of real time for the worker thread and idles 100 ms of looper time so
        // posted UI updates run; 60 rounds cap the wait at 30 s against a run of about 13 s.
        for (int i = 0; i < 60 && !optimized.equals(text(loading, R.id.txtcheck)); i++) {
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The final text carries countUserApps, which must include the installed Other app.
        assertEquals(optimized, text(loading, R.id.txtcheck));
        assertTrue(optimized, loading.countUserApps() >= 1);
        boolean listed = false;
        // loadedApps is static, so it holds the apps from the last load.
        for (AppItem item : LoadingActivity.loadedApps) {
            listed |= "Other".equals(item.getName());
        }
        assertTrue(listed);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Robolectric records the package passed to killBackgroundProcesses; it must be Other.
        assertEquals(Device.OTHER_APP, shadowOf(am).getBackgroundPackage());

        // After the final text, 3.2 s more of looper time lets the result screen open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        assertEquals(SaverResult.class.getName(), started(loading));
        assertTrue(loading.isFinishing());
    }

    @Test
    public void withCheckFixOffLoadingShowsCompletedAndOpensTheResultAfterTwoSeconds() {
        // check_fix false in LoadingActivity's preferences skips the optimize run.
        app.getSharedPreferences(LoadingActivity.prefsName, 0).edit().putBoolean("check_fix", false).commit();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(loading.getString(R.string.completed), text(loading, R.id.txtcheck));
        assertEquals(View.VISIBLE, loading.findViewById(R.id.imgcheck).getVisibility());

        // Back is ignored while loading, so the activity stays open.
        loading.onBackPressed();
        assertFalse(loading.isFinishing());
        // 2000 ms of looper time is enough to reach the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(SaverResult.class.getName(), started(loading));
        assertTrue(loading.isFinishing());
    }

    @Test
    public void resultRowsOpenCoolerAndSaverModesAndLeavingMarksItCompleted() {
        // optimizedRecently is false after setUp, so the first result reads completesaver; leaving
        // it by the cooler row sets the flag, so the second reads completed.
        SaverResult result = Robolectric.buildActivity(SaverResult.class).setup().get();
        assertEquals(result.getString(R.string.completesaver), text(result, R.id.txtfix_1));
        result.findViewById(R.id.lout_settingcamera).performClick();
        assertEquals(LoadCoolActivity.class.getName(), started(result));
        assertTrue(result.isFinishing());

        SaverResult second = Robolectric.buildActivity(SaverResult.class).setup().get();
        assertEquals(second.getString(R.string.completed), text(second, R.id.txtfix_1));
        // With cooledRecently set, a cool row goes straight to CoolResult instead of the cooler.
        SystemInfo.cooledRecently = true;
        second.findViewById(R.id.txt3).performClick();
        assertEquals(CoolResult.class.getName(), started(second));

        SaverResult third = Robolectric.buildActivity(SaverResult.class).setup().get();
        third.findViewById(R.id.lout_settingcamera1).performClick();
        assertEquals(SaverModeActivity.class.getName(), started(third));
        // The saver-mode row starts exactly one activity.
        assertNull(shadowOf(third).getNextStartedActivity());
    }

    @Test
    public void backKeyOnTheResultAlsoMarksItCompleted() {
        SaverResult result = Robolectric.buildActivity(SaverResult.class).setup().get();
        // The back key finishes the result and sets optimizedRecently, as leaving by a row does.
        result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(result.isFinishing());
        assertTrue(SystemInfo.optimizedRecently);
    }
}
