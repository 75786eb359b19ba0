/*
 * Drives the cooler flow under Robolectric. From the splash into MainActivity, the cool row opens
 * LoadCoolActivity, which shows a rotation, ignores back, kills background processes and opens
 * CoolResult. That result shows a drop of 2 to 5 degrees, and its rows lead on. The second test
 * checks that leaving the result sets cooledRecently, so cool rows jump straight to CoolResult
 * until enough looper time has passed to clear the flag. setUp resets the static flag and installs
 * the other app before each test.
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
import android.os.Looper;
import android.widget.TextView;

import com.belvevo.fastcharger.batterysaver.Device;
import com.belvevo.fastcharger.batterysaver.MainActivity;
import com.belvevo.fastcharger.batterysaver.R;
import com.belvevo.fastcharger.batterysaver.utils.SystemInfo;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoolerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Static, so it would otherwise carry over from an earlier test.
        SystemInfo.cooledRecently = false;
        Device.installOtherApp();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void coolerRunsItsRotationsKillsBackgroundAppsAndOpensTheResultWithoutAnAd() {
        // MainActivity is built from the splash's own intent, as in a real launch.
        SplashFragment splash = Robolectric.buildActivity(SplashFragment.class).setup().get();
        // Two seconds passes the splash delay, so its next intent is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(splash)).setup().get();
        // The fast-charge screen, shown first, holds the cool row.
        main.findViewById(R.id.lout_cool1).performClick();
        Intent intent = started(main);
        assertEquals(LoadCoolActivity.class.getName(), intent.getComponent().getClassName());

        LoadCoolActivity cooler = Robolectric.buildActivity(LoadCoolActivity.class, intent).setup().get();
        // At 1.1 s the cooler image already has an animation attached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(cooler.findViewById(R.id.imgcool).getAnimation() != null);
        // Back is ignored mid-run: it neither finishes nor starts anything.
        cooler.onBackPressed();
        assertFalse(cooler.isFinishing());
        assertNull(started(cooler));

        // 3.6 s more, 4.7 s in all, lets the run kill Other's processes and open the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals(Device.OTHER_APP, shadowOf(am).getBackgroundPackage());
        Intent result = started(cooler);
        assertEquals(CoolResult.class.getName(), result.getComponent().getClassName());
        assertTrue(cooler.isFinishing());

        CoolResult cool = Robolectric.buildActivity(CoolResult.class, result).setup().get();
        String drop = text(cool, R.id.txtfix_1);
        // The drop is one digit from 2 to 5, then °C and the cooling text.
        assertTrue(drop, drop.matches("[2-5]°C " + cool.getString(R.string.cooling)));
        cool.findViewById(R.id.lout_settingcamera).performClick();
        assertEquals(SaverModeActivity.class.getName(), started(cool).getComponent().getClassName());
        assertTrue(cool.isFinishing());
    }

    @Test
    public void afterLeavingTheResultItSaysCoolAndCoolRowsSkipTheCoolerUntilTheReset() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CoolResult first = Robolectric.buildActivity(CoolResult.class).setup().get();
        // Leaving through the usage row opens the system battery usage screen and finishes the
        // result, which sets cooledRecently.
        first.findViewById(R.id.txt2).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, started(first).getAction());
        assertTrue(first.isFinishing());

        CoolResult second = Robolectric.buildActivity(CoolResult.class).setup().get();
        // With the flag set, a new result reads cooling1.
        assertEquals(second.getString(R.string.cooling1), text(second, R.id.txtfix_1));
        // MainActivity's cool text row now skips the cooler.
        main.findViewById(R.id.txt3).performClick();
        assertEquals(CoolResult.class.getName(), started(main).getComponent().getClassName());

        // 100 s of looper time clears the flag, so the cool row goes back to the cooler.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        main.findViewById(R.id.lout_cool1).performClick();
        assertEquals(LoadCoolActivity.class.getName(), started(main).getComponent().getClassName());
    }
}
