/*
 * Runs the optimization screen, which does its full work only while the check_fix preference is on
 * (the default). Two timelines run in parallel: a plain thread drives a progress circle from 0 to
 * 100, and an AsyncTask scans non-system apps and briefly shows each one's name and icon. When the
 * thread finishes it sends message 0 to finishHandler. Back on the UI thread, that handler cancels
 * the scan, kills background processes, shows how many user apps were optimized, and opens
 * SaverResult. With check_fix off, the screen only shows a completed state for two seconds before
 * opening SaverResult.
 */
package com.belvevo.fastcharger.batterysaver.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.belvevo.fastcharger.batterysaver.R;
import com.belvevo.fastcharger.batterysaver.model.AppItem;
import com.github.jlmd.animatedcircleloadingview.AnimatedCircleLoadingView;

import java.util.ArrayList;
import java.util.List;

import io.fabric.sdk.android.Fabric;

public class LoadingActivity extends Activity{
	/**
	 * Name of the preferences file that isFixChecked reads.
	 */
	public static String prefsName = "my_data";
	TextView statusText, appNameText;
	RelativeLayout scanLayout;
	ImageView checkIcon, appIconView;
	public boolean fixEnabled = true;
	/**
	 * Public and static, so the list outlives this screen. onPreExecute clears it before each scan
	 * so repeated runs do not pile up entries.
	 */
	public static ArrayList<AppItem> loadedApps = new ArrayList<>();
	private ApplicationInfo currentApp; //represents current active app in loading animation

	private Context context;
	ActivityManager activityManager;
	PackageManager packageManager;
	private int appCount;

	private AnimatedCircleLoadingView circleView;
	private AppLoadTask appLoadTask;

	/**
	 * Created on the main thread along with the activity, so messages sent from the progress
	 * thread are handled on the UI thread. It relies on appLoadTask already being set: the task is
	 * created 100 ms after start, while message 0 arrives about 13 seconds later. The count text
	 * stays up for 3.2 s before SaverResult opens.
	 */
	private Handler finishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				appLoadTask.cancel(true);
				scanLayout.setVisibility(View.INVISIBLE);
				killBackgroundApps();
				statusText.setVisibility(View.VISIBLE);
				statusText.setText(getResources().getString(R.string.optimized)+" "+countUserApps()+" "+getResources().getString(R.string.apps));
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent loading = new Intent();
						loading.setClass(LoadingActivity.this, SaverResult.class);
						startActivity(loading);
						finish();
					}
				},3200);
			}
		}

	};

	/**
	 * Called from the progress thread, so the view update is posted to the UI thread. The value is
	 * copied into a final local so the runnable can capture it.
	 */
	private void updateProgress(int value){
		final int percent = value;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				circleView.setPercent(percent);
			}
		});
	}

	private void startCircleAnimation(){
		circleView.startDeterminate();
	}

	private void runProgressSimulation(){
		// After a 3 s wait, the loop runs 101 steps of 100 ms each, about 10.1 s, so the finish
		// message comes roughly 13.1 s after start. If the thread is interrupted, the loop stops
		// early but the finish message is still sent.
		Runnable progressRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					// Change 3000 to change run time
					Thread.sleep(3000);
					// Change 100 to change emulation time
					int time = 100;
					for (int i = 0; i <=100; i++) {
						// i is actual value
						Thread.sleep(time);
						updateProgress(i);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				finishHandler.sendEmptyMessage(0);
			}
		};
		new Thread(progressRunnable).start();
	}

	/**
	 * Scans installed apps off the UI thread and hands each non-system app to onProgressUpdate for
	 * display. The returned string is not used beyond the default onPostExecute.
	 */
	public class AppLoadTask extends AsyncTask<String,AppItem,String> {

		@Override
		protected String doInBackground(String... args0) {

			activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);

			packageManager = context.getPackageManager();

			List<ApplicationInfo> packageList = getPackageManager().getInstalledApplications(0);
			// appCount includes system apps. Its only later use is as the start of the padding
			// loop below.
			appCount = packageList.size();
			if(packageList!=null){
				for(int i=0;i<packageList.size();i++)
				{
					// currentApp is written from the background thread on every iteration.
					currentApp = packageList.get(i);
					//load current app into list
					final AppItem newAppItem = new AppItem();
					//by default add non-system app
					if((currentApp.flags&ApplicationInfo.FLAG_SYSTEM)==0) {
						newAppItem.setName(currentApp.loadLabel(getPackageManager()).toString());
						newAppItem.setIcon(currentApp.loadIcon(getPackageManager()));
						newAppItem.setChecked(true);

						loadedApps.add(newAppItem);

						//display current app during animation
						try {
							// Spreads the display over about 3 s; with 30 user apps, each one
							// waits 100 ms. countUserApps rescans the whole package list on every
							// iteration.
							Thread.sleep(3000/countUserApps());
							//display current app on screen
							publishProgress(newAppItem);
						} catch (Exception e) {
							Log.i("makemachine", e.getMessage());
						}

					}
				}
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			// Pads the run with 30 ms sleeps from appCount up to 100. With 40 installed apps that
			// is 61 steps, about 1.8 s; with more than 100 apps it does nothing. After
			// cancel(true) interrupts the thread, each sleep throws immediately and is logged.
			for(int h=appCount; h<=100; h++)
			{
				try
				{
					Thread.sleep(30);
				}
				catch(Exception le)
				{
					Log.i("makemachine",le.getMessage());}
			}
			return "COMPLETE!";
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(AppItem... item) {
			// Runs on the UI thread. Each app's name and icon are shown and then cleared by a
			// callback 200 ms later.
			super.onProgressUpdate(item); //update progress
			try {
				final AppItem appItem = item[0];
				//display current app on screen
				appNameText.setText(""+appItem.getName());
				appIconView.setBackgroundDrawable(appItem.getIcon());
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						appNameText.setText("");
						appIconView.setBackgroundDrawable(null);
					}
				},200);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// Runs on the UI thread before doInBackground starts, so the list is empty when
				// the scan begins adding to it.
				loadedApps.clear();
			} catch (Exception ex) {
				Log.e("HomeScreen", "LongOperation onPreExecute() Exception: " + ex.getMessage());
			}
		}

	}

	/**
	 * Rescans installed applications and counts those without the system flag. This app counts too
	 * unless it carries that flag.
	 */
	protected int countUserApps()
    {
        //check installed app count
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);

        //count user apps
        int userAppCount=0;
        for (ApplicationInfo packageInfo : packages) {
            if((packageInfo.flags&ApplicationInfo.FLAG_SYSTEM)==0)
            userAppCount=userAppCount+1;
        }
        return userAppCount;
    }


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.loading_activity);
		
		Fabric.with(this, new Crashlytics());
		Crashlytics.logException(new Exception("LoadingActivity"));
		
		context = this;
		
		statusText = (TextView)findViewById(R.id.txtcheck);
		checkIcon = (ImageView)findViewById(R.id.imgcheck);
		
		scanLayout = (RelativeLayout)findViewById(R.id.scanAppLay);
		appIconView = (ImageView)findViewById(R.id.appIcon);
		appNameText = (TextView)findViewById(R.id.processTitle);

		circleView = (AnimatedCircleLoadingView) findViewById(R.id.circle_loading_view);

		try
		{
			// Any failure reading the preference falls back to running the full optimization.
			fixEnabled = isFixChecked();
		}
		catch(Exception ex)
		{
			fixEnabled = true;
		}
		if(fixEnabled)
		{
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(getResources().getString(R.string.optimizing));

			// The determinate circle starts first; runProgressSimulation then feeds it percentages
			// from its own thread.
			startCircleAnimation();
			runProgressSimulation();

			scanLayout.setVisibility(View.VISIBLE);
			//slight pause for effect before proceeding to load apps
			new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    //execute app loading
                    appLoadTask = new AppLoadTask();
                    //execute the task
                    appLoadTask.execute();
                }
            }, 100);
		}
		else {
			checkIcon.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(getResources().getString(R.string.completed));
			// finishHandler is replaced by a plain Handler, so no message 0 is ever sent and
			// appLoadTask is never created in this branch.
			finishHandler = new Handler();
			finishHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent loading = new Intent();
					loading.setClass(LoadingActivity.this, SaverResult.class);
					startActivity(loading);
					finish();
				}
			},2000);
		}
	}

	/**
	 * Kills background processes of every installed app without the system flag, except this app.
	 * The masked test equals 1 exactly when FLAG_SYSTEM, bit value 1, is set. This needs the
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

	public boolean isFixChecked() {
		SharedPreferences settings = getSharedPreferences(prefsName, MODE_PRIVATE);
		// The default of true means a missing key runs the optimization.
		return settings.getBoolean("check_fix", true);
	}
	
	/**
	 * Ignoring back keeps both timelines running until the screen moves on to SaverResult.
	 */
	@Override
	public void onBackPressed() {
	    //disabled
	}

}
