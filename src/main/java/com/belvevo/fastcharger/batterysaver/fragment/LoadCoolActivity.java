/*
 * Plays a spinning cooling animation on one image, then stops other apps' background processes and
 * moves on to the cooling result screen. Timed callbacks on one main-thread Handler start three
 * rotation animations at 200, 1000 and 4300 ms, each replacing the one before on the image. At
 * 4600 ms the screen kills background processes. Free users then see an ad through AdManager and
 * reach CoolResult only after it closes; other users go there directly. Back is ignored, so the
 * sequence cannot be cut short by the back key.
 */
package com.belvevo.fastcharger.batterysaver.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.belvevo.fastcharger.batterysaver.R;
import com.belvevo.fastcharger.batterysaver.utils.AdManager;
import com.belvevo.fastcharger.batterysaver.utils.SystemInfo;

import java.util.List;

import io.fabric.sdk.android.Fabric;

public class LoadCoolActivity  extends AppCompatActivity {

    ImageView coolImage;

    Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cool_fragment);

        Fabric.with(this, new Crashlytics());
        Crashlytics.logException(new Exception("LoadCoolActivity"));

        handler = new Handler();

        coolImage = (ImageView)findViewById(R.id.imgcool);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation refreshAnim = AnimationUtils.loadAnimation(LoadCoolActivity.this,R.anim.rotate_refresh);
                // INFINITE keeps the image spinning until the next scheduled animation replaces it
                // on the same view.
                refreshAnim.setRepeatCount(Animation.INFINITE);
                coolImage.startAnimation(refreshAnim);
            }
        },200);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation refreshAnim = AnimationUtils.loadAnimation(LoadCoolActivity.this,R.anim.rotate_refresh1);
                refreshAnim.setRepeatCount(Animation.INFINITE);
                coolImage.startAnimation(refreshAnim);
            }
        },1000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation refreshAnim = AnimationUtils.loadAnimation(LoadCoolActivity.this,R.anim.rotate_refresh2);
                refreshAnim.setRepeatCount(Animation.INFINITE);
                coolImage.startAnimation(refreshAnim);
            }
        },4300);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any exception here is only logged. Since back is disabled and no later step is
                // scheduled, the screen then stays open.
                try{
                    killBackgroundApps();
                    String status = SystemInfo.getPurchaseStatus(LoadCoolActivity.this  );
                    if(status.equals("free")){
                        // Navigation happens inside the ad-closed callback, so the result screen
                        // opens only after the ad is dismissed.
                        AdManager.getInstance().showAd(new AdManager.OnAdClosedListener() {
                            @Override
                            public void onAdClosed() {
                                startActivity(new Intent(LoadCoolActivity.this, CoolResult.class));
                                finish();
                            }
                        });
                    }
                    else {
                        startActivity(new Intent(LoadCoolActivity.this, CoolResult.class));
                        finish();
                    }
                }
                catch(Exception e){
                    Log.e("AlreadyOptimzed", ""+e.getMessage());
                }
            }
        },4600);
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Walks every installed application and asks the system to kill its background processes. It
     * skips apps with the system flag and this app itself. FLAG_SYSTEM is the bit value 1, so the
     * masked test equals 1 exactly when the flag is set. killBackgroundProcesses requires the
     * KILL_BACKGROUND_PROCESSES permission.
     */
    public void killBackgroundApps(){
        // Returns all installed applications
        List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(0);
        ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);

        String ourPackage = getApplicationContext().getPackageName();

        for (ApplicationInfo packageInfo : packages) {
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) continue;
            if (packageInfo.packageName.equals(ourPackage)) continue;
            manager.killBackgroundProcesses(packageInfo.packageName);
        }
    }
}
