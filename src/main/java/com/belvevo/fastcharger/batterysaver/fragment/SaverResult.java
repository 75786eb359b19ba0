/*
 * Shows the result of a battery-saving pass and offers two follow-up screens. onCreate inflates
 * the layout and sets up the toolbar. For users whose purchase status is "free", it also requests
 * a native ad into the template view, which is collapsed if loading fails. The root layout scales
 * in at once, and a Handler reveals the option rows and the ad one second later. The result text
 * depends on the static SystemInfo.optimizedRecently flag, while the cooling options branch on
 * SystemInfo.cooledRecently. Each option starts another screen and finishes this one, and
 * onDestroy releases any loaded ad.
 */
package com.belvevo.fastcharger.batterysaver.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.belvevo.fastcharger.batterysaver.R;
import com.belvevo.fastcharger.batterysaver.utils.SystemInfo;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import io.fabric.sdk.android.Fabric;

/**
 * Result screen for the battery saver. Every way out (toolbar arrow, Back key, each option) sets
 * SystemInfo.optimizedRecently to true first, so the next SaverResult created in this process shows
 * R.string.completed instead of R.string.completesaver.
 */
public class SaverResult extends AppCompatActivity {

    TemplateView nativeAdView;
    /**
     * Holds the ad delivered by the loader so onDestroy can destroy it; stays null when no request
     * was made or no ad arrived.
     */
    private UnifiedNativeAd nativeAd;
    private Animation scaleAnimation;
    private Handler handler;
    /**
     * One Animation instance is attached to three views in the delayed runnable, so they run the
     * same bottom-to-top motion together.
     */
    private Animation bottomTopAnimation;
    TextView resultText, coolText, saverModeText;
    RelativeLayout coolLayout, saverModeLayout, rootLayout;
    LinearLayout contentLayout;

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView textViewToolbarTitle = findViewById(R.id.text_view_toolbar_title);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran just
        // before; moving these calls above it would make them dereference null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setBackgroundColor(Color.parseColor("#1b2a47"));
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before onBackPressed, so it is already true when the next result
                // screen reads it.
                SystemInfo.optimizedRecently = true;
                onBackPressed();
            }
        });
        textViewToolbarTitle.setText(getResources().getString(R.string.batterysaver));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saver_result);
        setupToolbar();

        Fabric.with(this, new Crashlytics());
        Crashlytics.logException(new Exception("SaverResult"));

        nativeAdView = findViewById(R.id.my_template);

        // Only the exact status "free" loads an ad; any other status skips this block, and no ad
        // is stored for onDestroy.
        if (SystemInfo.getPurchaseStatus(SaverResult.this).equals("free")) {
            MobileAds.initialize(this, getString(R.string.app_ad_unit_id));

            AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.goc_ad_unit_id))
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // Kept in the field as well as shown, because the template view is not
                            // what onDestroy releases.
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
                            // GONE rather than INVISIBLE, so the empty template takes no space
                            // below the options.
                            nativeAdView.setVisibility(View.GONE);
                        }
                    })
                    .build();

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            adLoader.loadAd(adRequest);
        }

        // A Handler built with no arguments binds to the looper of the thread running onCreate,
        // the main thread, so the delayed runnable can touch views.
        handler = new Handler();

        resultText = (TextView) findViewById(R.id.txtfix_1);
        coolLayout = (RelativeLayout) findViewById(R.id.lout_settingcamera);
        saverModeLayout = (RelativeLayout) findViewById(R.id.lout_settingcamera1);
        rootLayout = (RelativeLayout) findViewById(R.id.rl1);
        contentLayout = (LinearLayout) findViewById(R.id.ll1);
        coolText = (TextView) findViewById(R.id.txt3);
        saverModeText = (TextView) findViewById(R.id.txt2);

        scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);
        bottomTopAnimation = AnimationUtils.loadAnimation(this, R.anim.bottomtop);

        // Reveal the result options one second after the header animation starts
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // contentLayout is made visible here, after the delay, so the options cannot be
                // tapped during the first second.
                contentLayout.setVisibility(View.VISIBLE);
                coolLayout.setAnimation(bottomTopAnimation);
                coolLayout.startAnimation(bottomTopAnimation);
                saverModeLayout.setAnimation(bottomTopAnimation);
                saverModeLayout.startAnimation(bottomTopAnimation);
                // The ad view is animated even when it is GONE or no ad has arrived yet; an
                // invisible view just shows nothing.
                nativeAdView.setAnimation(bottomTopAnimation);
                nativeAdView.startAnimation(bottomTopAnimation);
            }

        }, 1000);

        // The root scale animation starts immediately, while the runnable above is still waiting
        // out its 1000 ms.
        rootLayout.setAnimation(scaleAnimation);
        rootLayout.startAnimation(scaleAnimation);

        // optimizedRecently is static state shared with other screens. It stays true once any exit path of
        // this screen has run.
        if (SystemInfo.optimizedRecently) {
            resultText.setText(SaverResult.this.getResources().getString(R.string.completed));
        }
        else {
            resultText.setText(SaverResult.this.getResources().getString(R.string.completesaver));
        }

        coolLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Right after a cooling, CoolResult opens at once. Otherwise LoadCoolActivity runs
                // first.
                if (SystemInfo.cooledRecently){
                    // When cooledRecently is true, the cooling result opens directly. Otherwise
                    // the loading screen runs first.
                    SaverResult.this.startActivity(new Intent(SaverResult.this, CoolResult.class));
                }
                else {
                    SaverResult.this.startActivity(new Intent(SaverResult.this, LoadCoolActivity.class));
                }
                // The flag is set after the next screen is requested but before finish, matching
                // every other exit.
                SystemInfo.optimizedRecently = true;
                finish();
            }

        });

        saverModeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SaverResult.this.startActivity(new Intent(SaverResult.this, SaverModeActivity.class));
                SystemInfo.optimizedRecently = true;
                finish();
            }

        });

        // Same action as the coolLayout listener, so a tap on the text alone leads to the same
        // screen.
        coolText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (SystemInfo.cooledRecently){
                    SaverResult.this.startActivity(new Intent(SaverResult.this, CoolResult.class));
                }
                else {
                    SaverResult.this.startActivity(new Intent(SaverResult.this, LoadCoolActivity.class));
                }
                SystemInfo.optimizedRecently = true;
                finish();
            }

        });

        // Same action as the saverModeLayout listener.
        saverModeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SaverResult.this.startActivity(new Intent(SaverResult.this, SaverModeActivity.class));
                SystemInfo.optimizedRecently = true;
                finish();
            }

        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The flag is set before backing out, so the Back key counts as an exit just like the
            // options.
            SystemInfo.optimizedRecently = true;
            SaverResult.this.onBackPressed();

            // Returning true consumes the key, so super.onKeyDown never handles this Back press a
            // second time.
            return true;
        }

        // Keys other than Back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the loaded native ad together with the screen.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // super.onDestroy runs after the ad is released.
        super.onDestroy();
    }
}
