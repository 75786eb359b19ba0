/*
 * Shows the outcome of a cooling pass. The status line shows either a random temperature drop or a
 * fixed message. Two tappable rows lead to the saver-mode screen or the system battery-usage
 * screen, and users whose purchase status is "free" also see a native ad. onCreate sets everything
 * up once: it starts the ad load asynchronously, scales the root layout in at once, and one second
 * later slides the rows and the ad up. Every way out sets the shared SystemInfo.cooledRecently
 * flag, which this screen reads on its next creation to choose the status text.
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

import java.util.Random;

import io.fabric.sdk.android.Fabric;

public class CoolResult extends AppCompatActivity {

    TextView statusText;
    RelativeLayout saverModeLayout, usageLayout;
    RelativeLayout rootLayout;
    LinearLayout contentLayout;
    TextView saverModeText, usageText;
    TemplateView adView;
    /**
     * Held only so onDestroy can release it. It stays null when the user is not on the free status
     * or no ad has arrived yet.
     */
    private UnifiedNativeAd nativeAd;
    private Handler handler;
    /**
     * Both are loaded once in onCreate. slideAnimation is a single instance started on three
     * views, so the rows and the ad move in step.
     */
    private Animation scaleAnimation, slideAnimation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cool_result);

        setupToolbar();

        // Starts Crashlytics and records a non-fatal exception named after the screen, so each
        // opening of this screen shows up as a non-fatal event in crash reports.
        Fabric.with(this, new Crashlytics());
        Crashlytics.logException(new Exception("CoolResult"));

        adView = (TemplateView) findViewById(R.id.my_template);
        // The ad is requested only when the status is exactly "free". Any other status skips the
        // loader, and the template keeps the visibility the layout gives it.
        String status = SystemInfo.getPurchaseStatus(this  );
        if(status.equals("free")){
            MobileAds.initialize(this,getString(R.string.app_ad_unit_id));
            AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.goc_ad_unit_id))
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            nativeAd = unifiedNativeAd;
                            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                            adView.setVisibility(View.VISIBLE);
                            adView.setStyles(styles);
                            adView.setNativeAd(unifiedNativeAd);
                        }

                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // On load failure the template is set to GONE, so it takes no space in
                            // the layout.
                            adView.setVisibility(View.GONE);
                        }
                    })
                    .build();
            AdRequest request = new AdRequest.Builder().build();
            adLoader.loadAd(request);
        }
        handler = new Handler();
        statusText = (TextView)findViewById(R.id.txtfix_1);
        saverModeLayout = (RelativeLayout)findViewById(R.id.lout_settingcamera);
        usageLayout = (RelativeLayout)findViewById(R.id.lout_settingcamera1);
        rootLayout = (RelativeLayout)findViewById(R.id.rl1);
        contentLayout = (LinearLayout) findViewById(R.id.ll1);

        saverModeText = (TextView)findViewById(R.id.txt1);
        usageText = (TextView)findViewById(R.id.txt2);

        scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);
        slideAnimation = AnimationUtils.loadAnimation(this, R.anim.bottomtop);

        // After one second the content container appears, and the two rows and the ad slide up
        // together. By then the root's scale animation is already under way.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentLayout.setVisibility(View.VISIBLE);
                saverModeLayout.setAnimation(slideAnimation);
                saverModeLayout.startAnimation(slideAnimation);
                usageLayout.setAnimation(slideAnimation);
                usageLayout.startAnimation(slideAnimation);
                adView.setAnimation(slideAnimation);
                adView.startAnimation(slideAnimation);
            }
        },1000);

        rootLayout.setAnimation(scaleAnimation);
        rootLayout.startAnimation(scaleAnimation);
        Random random = new Random();
        // nextInt(4) yields 0 to 3, so tmp is 2 to 5. A draw of 1 gives "3°C " followed by the
        // cooling string.
        int tmp = random.nextInt(4)+2;
        // Every way out of this screen sets cooledRecently to true. So while the process lives, a
        // later visit shows the cooling1 text instead of a new temperature.
        if(SystemInfo.cooledRecently){
            statusText.setText(getResources().getString(R.string.cooling1));
        }
        else {
            statusText.setText(tmp + "°C " + getResources().getString(R.string.cooling));
        }

        // Each row and its text label open the same target. Each sets cooledRecently and finishes,
        // so back does not return here.
        saverModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CoolResult.this, SaverModeActivity.class));
                SystemInfo.cooledRecently = true;
                finish();
            }
        });

        usageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The battery-usage summary is a system screen outside this app.
                // FLAG_ACTIVITY_NEW_TASK starts it in a task of its own.
                Intent i = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CoolResult.this.startActivity(i);
                SystemInfo.cooledRecently = true;
                finish();
            }
        });
        saverModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CoolResult.this, SaverModeActivity.class));
                SystemInfo.cooledRecently = true;
                finish();

            }
        });

        usageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CoolResult.this.startActivity(i);
                SystemInfo.cooledRecently = true;
                finish();
            }
        });

    }

    private void setupToolbar(){

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleTv = (TextView) findViewById(R.id.text_view_toolbar_title);

        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here only because setSupportActionBar ran just before,
        // so these two steps must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setBackgroundColor(Color.parseColor("#1b2a47"));
        toolbar.setNavigationIcon(R.drawable.btn_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow marks cooling as recent before leaving, exactly as the back
                // key does in onKeyDown.
                SystemInfo.cooledRecently = true;
                onBackPressed();
            }
        });
        titleTv.setText(getResources().getString(R.string.cpu_cooler));
    }

    /**
     * The back key is consumed here, returning true, after setting cooledRecently, the same as the
     * toolbar arrow.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                SystemInfo.cooledRecently = true;
                onBackPressed();
                return true;
        }

        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the loaded native ad together with the screen.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
