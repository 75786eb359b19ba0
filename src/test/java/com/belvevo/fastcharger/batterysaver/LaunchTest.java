/*
 * Checks the launch flow under Robolectric. The first test checks the splash's texts and logo,
 * that it starts MainActivity only after about two seconds and finishes, and that MainActivity
 * shows the fast-charge fragment, takes the app title and counts one open. The second test checks
 * that each tab swaps both the fragment and the title. Fragment replacement is committed
 * asynchronously, so each tab click is followed by idling the main looper before the container is
 * inspected.
 */
package com.belvevo.fastcharger.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvevo.fastcharger.batterysaver.fragment.BatterySaverFragment;
import com.belvevo.fastcharger.batterysaver.fragment.FastChargeFragment;
import com.belvevo.fastcharger.batterysaver.fragment.SplashFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensMainActivityWithFastChargeScreenAfterTwoSeconds() {
        // Read before setup, so the two-second mark is measured from creation and not from after
        // setup has moved the clock.
        long created = SystemClock.uptimeMillis();
        Activity splash = Robolectric.buildActivity(SplashFragment.class).setup().get();
        assertEquals(splash.getString(R.string.app_name),
                ((TextView) splash.findViewById(R.id.before_logo_tv)).getText().toString());
        assertEquals(splash.getString(R.string.extend1),
                ((TextView) splash.findViewById(R.id.after_logo_tv)).getText().toString());
        assertTrue(((ImageView) splash.findViewById(R.id.logo)).getDrawable() != null);

        // Showing the splash runs its one-second text animation, which moves the clock on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 1900 - SystemClock.uptimeMillis()));
        // At 1.9 s after creation nothing has started yet; if setup had moved the clock by 1000
        // ms, the idle above advanced only 900 ms more.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        // 200 ms more reaches 2.1 s, past the two-second mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // getNextStartedActivity consumes the recorded intent, so a second call would return null.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the splash's own intent, as it would be in the app.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof FastChargeFragment);
        assertEquals(main.getString(R.string.app_name), main.getTitle().toString());
        // Each test gets fresh preferences, so this first creation counts 1.
        assertEquals(1, main.getSharedPreferences("OPENING_APP_COUNT", 0).getInt("numOfOpenning", 0));
    }

    @Test
    public void tabsSwitchBetweenFastChargeAndBatterySaver() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.tab_saver).performClick();
        // Runs the pending fragment transaction before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof BatterySaverFragment);
        // The title is expected to follow the fragment shown, since MainActivity itself never sets
        // it.
        assertEquals(main.getString(R.string.batterysaver), main.getTitle().toString());

        main.findViewById(R.id.tab_fast).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof FastChargeFragment);
        assertEquals(main.getString(R.string.app_name), main.getTitle().toString());
    }
}
