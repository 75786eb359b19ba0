package com.belvevo.fastcharger.batterysaver.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.belvevo.fastcharger.batterysaver.MainActivity;
import com.belvevo.fastcharger.batterysaver.R;
import com.belvevo.fastcharger.batterysaver.utils.AdManager;
import com.belvevo.fastcharger.batterysaver.utils.SplashScreen;
import com.belvevo.fastcharger.batterysaver.utils.SystemInfo;

import io.fabric.sdk.android.Fabric;

/**
 * Launch activity. Configures a full-screen SplashScreen that targets MainActivity with a 2000 ms
 * delay.
 */
public class SplashFragment extends Activity {

	private void animateTextIn(TextView textView) {
		// Slides the text from 480 pixels below its place up to its final position over one
		// second. X stays fixed.
		TranslateAnimation translate = new TranslateAnimation(0, 0, 480, 0);
		translate.setDuration(1000);
		textView.startAnimation(translate);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SplashScreen splash = new SplashScreen(this);

		// Here we set we want a full screened splash screen.
		splash.fullScreen();

		// Here we set the main activity of our App.
		splash.setTargetActivity(MainActivity.class);

		// Here we set the duration of our splash screen.
		splash.setDelay(2000);

		// Here we set a background resource
		splash.setBackground(R.drawable.background);

		// Here we set the text which is displayed BEFORE the logo.
		splash.setBeforeLogoText(getResources().getString(R.string.app_name));

		// Here we set the logo.
		splash.setLogo(R.drawable.iconcon);

		// Here we set the text which is displayed AFTER the logo.
		splash.setAfterLogoText(getResources().getString(R.string.extend1));

		Fabric.with(this, new Crashlytics());
		Crashlytics.logException(new Exception("SplashActivity"));

		// The ad manager is initialised only for the "free" purchase status. It receives the
		// application context, which outlives this activity.
		if (SystemInfo.getPurchaseStatus(SplashFragment.this).equals("free")){
				AdManager.getInstance().init(getApplicationContext());
		}

		animateTextIn(splash.getAfterLogoText());

		splash.getAfterLogoText().setTextColor(getResources().getColor(R.color.card_normal));
		splash.getBeforeLogoText().setTextColor(Color.WHITE);

		// The view is attached after its texts, colours and animation are configured.
		setContentView(splash.getView());
	}
}
