/*
 * Lets the user switch options on and off; the values are stored in the private "preffast"
 * SharedPreferences file. Most options are saved as the strings "Yes" or "No" through getSetting
 * and saveSetting, and getSetting returns "0" for a key never saved. The alarm option is a boolean
 * under "alarm", accessed through the prefs field. onCreate sets every checkbox from storage
 * before attaching any listener, so those initial setChecked calls never write back; each later
 * toggle writes immediately. Both onCreate and the alarm toggle call AlarmService.updateAlarm, so
 * the schedule follows the stored flag. Free-status users also get a native ad, released in
 * onDestroy.
 */
package com.belvevo.fastcharger.batterysaver.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.belvevo.fastcharger.batterysaver.R;
import com.belvevo.fastcharger.batterysaver.utils.SystemInfo;
import com.belvevo.fastcharger.batterysaver.service.AlarmService;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import io.fabric.sdk.android.Fabric;

public class SettingFastActivity extends AppCompatActivity {
    /**
     * Field names differ from storage keys: otherCheckBox is stored under "khac", and
     * alarmCheckBox, bound to check_khac2, is stored under the boolean "alarm".
     */
    CheckBox ramCheckBox, wifiCheckBox, interCheckBox, blueCheckBox, brightCheckBox;
    CheckBox otherCheckBox, alarmCheckBox, rotateCheckBox;
    RelativeLayout interLayout;
    /**
     * Points at the same "preffast" file as getSetting and saveSetting, but only the boolean
     * "alarm" key is read and written through it.
     */
    private SharedPreferences prefs;

    /**
     * The "0" default marks a key that has never been saved; each caller decides whether that
     * means checked or unchecked.
     */
    private String getSetting(String key) {
        SharedPreferences prefs = getSharedPreferences("preffast", Context.MODE_PRIVATE);
        return prefs.getString(key, "0");
    }

    /**
     * Writes one string value; callers only pass "Yes" or "No".
     */
    private void saveSetting(String key, String setting) {
        SharedPreferences prefs = getSharedPreferences("preffast", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(key, setting);
        // commit writes synchronously before returning, whereas the alarm listener uses apply.
        ed.commit();
    }

    TemplateView nativeAdView;
    private UnifiedNativeAd nativeAd;

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView textViewToolbarTitle = findViewById(R.id.text_view_toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setBackgroundColor(Color.parseColor("#1b2a47"));
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        textViewToolbarTitle.setText(getResources().getString(R.string.action_settings));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingfast_activity);
        setupToolbar();

        Fabric.with(this, new Crashlytics());
        Crashlytics.logException(new Exception("SettingFastActitivy"));

        nativeAdView = findViewById(R.id.my_template);

        // Only the status "free" requests an ad; otherwise nativeAd stays null and onDestroy skips
        // it.
        if (SystemInfo.getPurchaseStatus(SettingFastActivity.this).equals("free")) {
            MobileAds.initialize(this, getString(R.string.app_ad_unit_id));

            AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.goc_ad_unit_id))
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            nativeAd = unifiedNativeAd;
                            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                            nativeAdView.setVisibility(View.VISIBLE);
                            nativeAdView.setStyles(styles);
                            nativeAdView.setNativeAd(unifiedNativeAd);
                        }

                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Collapses the template when no ad can be shown.
                            nativeAdView.setVisibility(View.GONE);
                        }
                    })
                    .build();

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            adLoader.loadAd(adRequest);
        }

        prefs = getSharedPreferences("preffast", Context.MODE_PRIVATE);
        // With no saved value, the alarm option starts off.
        boolean isAlarm = prefs.getBoolean("alarm", false);

        RelativeLayout otherLayout, l3Layout, ramLayout, wifiLayout, blueLayout;
        RelativeLayout brightLayout, otherLayout1, otherLayout2, rotateLayout;
        otherLayout = (RelativeLayout) findViewById(R.id.re_khac);
        l3Layout = (RelativeLayout) findViewById(R.id.l3);
        ramLayout = (RelativeLayout) findViewById(R.id.reram);
        wifiLayout = (RelativeLayout) findViewById(R.id.rewifi);
        blueLayout = (RelativeLayout) findViewById(R.id.reblue);
        brightLayout = (RelativeLayout) findViewById(R.id.rebrigh);
        otherLayout1 = (RelativeLayout) findViewById(R.id.re_khac1);
        otherLayout2 = (RelativeLayout) findViewById(R.id.re_khac2);
        rotateLayout = (RelativeLayout) findViewById(R.id.rerotate);

        LinearLayout setting_lay = (LinearLayout) findViewById(R.id.setting_lay);

        TextView txt1, txt2, txtram, txtwifi, txtinter, txtblue, txtbrig, txtk1, txtk2;
        txt1 = (TextView) findViewById(R.id.txt_1);
        txt2 = (TextView) findViewById(R.id.txt_2);

        txtram = (TextView) findViewById(R.id.txt_ram);
        txtwifi = (TextView) findViewById(R.id.txtwifi);
        txtinter = (TextView) findViewById(R.id.txtinter);
        txtblue = (TextView) findViewById(R.id.txtblue);
        txtbrig = (TextView) findViewById(R.id.txtbrigh);
        txtk1 = (TextView) findViewById(R.id.txt_khac1);
        txtk2 = (TextView) findViewById(R.id.txt_khac2);

        ramCheckBox = (CheckBox) findViewById(R.id.check_ram);
        wifiCheckBox = (CheckBox) findViewById(R.id.check_wifi);
        interCheckBox = (CheckBox) findViewById(R.id.check_inter);
        blueCheckBox = (CheckBox) findViewById(R.id.check_blue);
        brightCheckBox = (CheckBox) findViewById(R.id.check_brigh);
        otherCheckBox = (CheckBox) findViewById(R.id.check_khac1);
        alarmCheckBox = (CheckBox) findViewById(R.id.check_khac2);
        rotateCheckBox = (CheckBox) findViewById(R.id.check_rotate);

        interLayout = (RelativeLayout) findViewById(R.id.reinter);

        // On API 22 and later, the row holding interCheckBox is hidden, but the checkbox is still
        // initialised and its listener still writes "inter".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            interLayout.setVisibility(View.GONE);
        }

        // An unset value ("0") counts as enabled for these options
        if (getSetting("ram").equalsIgnoreCase("0") || getSetting("ram").equalsIgnoreCase("Yes")) {
            // Default-on rule: a key never saved ("0") or "Yes" checks the box, and anything else,
            // such as "No", clears it. A fresh install therefore shows ram checked.
            ramCheckBox.setChecked(true);
        }
        else {
            ramCheckBox.setChecked(false);
        }

        // Wi-Fi and brightness are disabled until set to "Yes"
        if (getSetting("wifi").equalsIgnoreCase("0") || getSetting("wifi").equalsIgnoreCase("No")) {
            // Default-off rule: "0" or "No" clears the box, and any other value checks it. Only a
            // saved "Yes" turns Wi-Fi on.
            wifiCheckBox.setChecked(false);
        }
        else {
            wifiCheckBox.setChecked(true);
        }

        // Same default-on rule for "inter", whether or not its row is visible.
        if (getSetting("inter").equalsIgnoreCase("0") || getSetting("inter").equalsIgnoreCase("Yes")) {
            interCheckBox.setChecked(true);
        }
        else {
            interCheckBox.setChecked(false);
        }

        // Same default-on rule for "blue".
        if (getSetting("blue").equalsIgnoreCase("0") || getSetting("blue").equalsIgnoreCase("Yes")) {
            blueCheckBox.setChecked(true);
        }
        else {
            blueCheckBox.setChecked(false);
        }

        // Same default-off rule as Wi-Fi, applied to the "brigh" key.
        if (getSetting("brigh").equalsIgnoreCase("0") || getSetting("brigh").equalsIgnoreCase("No")) {
            brightCheckBox.setChecked(false);
        }
        else {
            brightCheckBox.setChecked(true);
        }

        // Same default-on rule for "rotate".
        if (getSetting("rotate").equalsIgnoreCase("0") || getSetting("rotate").equalsIgnoreCase("Yes")) {
            rotateCheckBox.setChecked(true);
        }
        else {
            rotateCheckBox.setChecked(false);
        }

        // Same default-on rule for "khac", which backs otherCheckBox.
        if (getSetting("khac").equalsIgnoreCase("0") || getSetting("khac").equalsIgnoreCase("Yes")) {
            otherCheckBox.setChecked(true);
        }
        else {
            otherCheckBox.setChecked(false);
        }

        // Uses the alarm value read once above; it is not re-read after other settings are
        // applied.
        if (isAlarm) {
            alarmCheckBox.setChecked(true);
        }
        else {
            alarmCheckBox.setChecked(false);
        }

        // Brings the alarm in line with the stored flag each time the screen opens, before the
        // user can change anything.
        AlarmService.updateAlarm(SettingFastActivity.this);

        ramCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // arg1 is the new checked state; it is turned into the same "Yes" or "No" strings
                // that the initial checks compare against.
                if (arg1) {
                    saveSetting("ram", "Yes");
                }
                else {
                    saveSetting("ram", "No");
                }
            }

        });

        // Storing "No" and storing nothing both leave Wi-Fi unchecked on the next open.
        wifiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    saveSetting("wifi", "Yes");
                }
                else {
                    saveSetting("wifi", "No");
                }
            }

        });
        interCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    saveSetting("inter", "Yes");
                }
                else {
                    saveSetting("inter", "No");
                }
            }

        });
        blueCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    saveSetting("blue", "Yes");
                }
                else {
                    saveSetting("blue", "No");
                }
            }

        });
        // Stores under "brigh", the key read at start-up, so the spelling must match exactly.
        brightCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    saveSetting("brigh", "Yes");
                }
                else {
                    saveSetting("brigh", "No");
                }
            }

        });

        rotateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    saveSetting("rotate", "Yes");
                }
                else {
                    saveSetting("rotate", "No");
                }
            }

        });

        otherCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    saveSetting("khac", "Yes");
                }
                else {
                    saveSetting("khac", "No");
                }
            }

        });
        // This is the only listener with a side effect beyond storage: it updates the alarm.
        alarmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    // arg1 is always true in this branch, so both branches simply store the new
                    // checked state.
                    prefs.edit().putBoolean("alarm", arg1).apply();
                }
                else {
                    prefs.edit().putBoolean("alarm", false).apply();
                }

                // apply updates the in-memory preferences at once and writes to disk later, so the
                // new flag is already stored in memory when updateAlarm runs.
                AlarmService.updateAlarm(SettingFastActivity.this);
            }

        });
    }

    @Override
    protected void onDestroy() {
        // Releases the loaded native ad together with the screen.
        if (nativeAd != null) {
            // Destroys the ad only if one was delivered; when no request was made or loading
            // failed, the field is null.
            nativeAd.destroy();
        }
        // super.onDestroy runs after the ad is released.
        super.onDestroy();
    }
}
