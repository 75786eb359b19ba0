package com.belvevo.fastcharger.batterysaver;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.belvevo.fastcharger.batterysaver.fragment.BatterySaverFragment;
import com.belvevo.fastcharger.batterysaver.fragment.FastChargeFragment;

/**
 * Main screen opened by the splash. It counts app opens in OPENING_APP_COUNT, which the fragments
 * read to decide on ads, shows FastChargeFragment first, and its two tabs switch between the fast
 * charge and battery saver fragments.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.tab_fast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new FastChargeFragment());
            }
        });
        findViewById(R.id.tab_saver).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new BatterySaverFragment());
            }
        });

        // A recreation is no new open, and the fragment manager restores the fragment showing.
        if (savedInstanceState == null) {
            SharedPreferences countPref = getSharedPreferences("OPENING_APP_COUNT", MODE_PRIVATE);
            countPref.edit().putInt("numOfOpenning", countPref.getInt("numOfOpenning", 0) + 1).commit();
            showFragment(new FastChargeFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
