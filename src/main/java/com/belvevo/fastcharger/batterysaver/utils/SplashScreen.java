/*
 * Builds a splash view from the splash_activity layout. Once getView is called, it opens a target
 * activity after a delay and finishes the host. Setters fill in the background, logo and texts and
 * return this for chaining. getView schedules the launch, so setTargetActivity and setDelay only
 * take effect when called before it. Without a target nothing is scheduled and the splash stays
 * up.
 */
package com.belvevo.fastcharger.batterysaver.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvevo.fastcharger.batterysaver.R;

public class SplashScreen {
    RelativeLayout wrapper;
    ImageView logoView;
    TextView beforeLogoText, afterLogoText;
    Activity activity;
    LayoutInflater inflater;

    Bundle extras = null;
    private int backgroundRes = 0, logoRes = 0;
    private Class<?> targetActivity = null;
    private int delayMillis = 2000;
    private View rootView;

    public SplashScreen(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        rootView = inflater.inflate(R.layout.splash_activity, null);
        wrapper = (RelativeLayout) rootView.findViewById(R.id.splash_wrapper_rl);
    }

    private void scheduleLaunch() {
        if (targetActivity != null) {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, normally the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Back during the delay finishes the splash, and then nothing is opened.
                    if (activity.isFinishing()) {
                        return;
                    }
                    // extras are read when the timer fires, not when it is scheduled, so later
                    // changes still reach the intent.
                    Intent mainIntent = new Intent(activity, targetActivity);
                    if (extras != null) {
                        mainIntent.putExtras(extras);
                    }
                    activity.startActivity(mainIntent);
                    // Finishing the splash keeps it out of the back stack.
                    activity.finish();

                }
            }, delayMillis);
        }
    }

    /**
     * Each call posts another launch; a second one fires after the first has finished the
     * activity, so it returns early.
     */
    public View getView() {
        scheduleLaunch();
        return rootView;
    }

    public SplashScreen setBackground(int backgroundRes) {
        this.backgroundRes = backgroundRes;
        wrapper.setBackgroundResource(this.backgroundRes);

        return this;
    }

    public SplashScreen setTargetActivity(Class<?> targetActivity) {
        this.targetActivity = targetActivity;

        return this;
    }

    public SplashScreen setAfterLogoText(String afterLogoText) {
        this.afterLogoText = (TextView) rootView.findViewById(R.id.after_logo_tv);
        this.afterLogoText.setText(afterLogoText);
        return this;
    }

    /**
     * Null until setAfterLogoText has run.
     */
    public TextView getAfterLogoText() {
        return this.afterLogoText;
    }

    public SplashScreen setLogo(int logoRes) {
        this.logoRes = logoRes;
        logoView = (ImageView) rootView.findViewById(R.id.logo);
        logoView.setImageResource(this.logoRes);

        return this;
    }

    public SplashScreen setBeforeLogoText(String beforeLogoText) {
        this.beforeLogoText = (TextView) rootView.findViewById(R.id.before_logo_tv);
        this.beforeLogoText.setText(beforeLogoText);
        return this;
    }

    /**
     * Null until setBeforeLogoText has run.
     */
    public TextView getBeforeLogoText() {
        return this.beforeLogoText;
    }

    public SplashScreen setDelay(int delayMillis) {
        this.delayMillis = delayMillis;

        return this;
    }

    public SplashScreen fullScreen() {
        // Sets flags on the host activity's window, so the change applies to the whole activity,
        // not just the splash view.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return this;
    }

}
