/*
 * Decides when to ask the user to rate the app and shows that prompt. appLaunched must be called
 * once per launch. It loads saved counters from a SharedPreferences file named after the package
 * into static fields, then raises the use count, resetting everything when the installed version
 * code changes, and saves. It shows the dialog only if the time, use-count and reminder rules pass
 * and a network probe succeeds. The dialog's buttons change the same static fields and save again,
 * so later launches see the user's choice.
 */
package gpr.apps.ww2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppRater {
	private final static String APPIRATER_FIRST_USE_DATE = "APPIRATER_FIRST_USE_DATE";
	private final static String APPIRATER_REMINDER_REQUEST_DATE = "APPIRATER_REMINDER_REQUEST_DATE";
	private final static String APPIRATER_USE_COUNT = "APPIRATER_USE_COUNT";
	private final static String APPIRATER_CURRENT_VERSION = "APPIRATER_CURRENT_VERSION";
	static SharedPreferences.Editor editor;
	static SharedPreferences prefs;
	private final static String APPIRATER_RATED_CURRENT_VERSION = "APPIRATER_RATED_CURRENT_VERSION";
	private final static String APPIRATER_DECLINED_TO_RATE = "APPIRATER_DECLINED_TO_RATE";
	/**
	 * Day and launch thresholds; both day values are turned into milliseconds where they are
	 * checked.
	 */
	private final static int DAYS_UNTIL_PROMPT = 2;
	private final static int USES_UNTIL_PROMPT = 4;
	private final static int TIME_BEFORE_REMINDING = 2;
	private final static boolean DEBUG = false;
	/**
	 * Set by appLaunched and read by every helper, so no other static method works before the
	 * first appLaunched call.
	 */
	private static Context mContext = null;
	private static int mCurrentVersion;
	private static int mUseCount = 0;
	private static Date mFirstUseDate;
	private static Date mReminderRequestDate;
	private static boolean mRatedCurrentVersion = false;
	private static boolean mDeclinedToRate = false;
	
	public static void appLaunched(Context mContext) {
		AppRater.mContext = mContext;
		loadSettings();
		incrementUseCount();
		
		// The network probe runs only after the local checks pass, so most launches make no
		// request. It runs off the UI thread, and the prompt shows on it once the probe succeeds.
		if (ratingConditionsHaveBeenMet()) {
			new AsyncTask<Void, Void, Boolean>() {
				protected Boolean doInBackground(Void... params) {
					return connectedToNetwork();
				}
				protected void onPostExecute(Boolean connected) {
					if (connected)
						showRatingAlert(mContext, editor);
				}
			}.execute();
		}
	}

	private static void incrementUseCount() {
		// Stays -1 if the package lookup fails, and that value is then tracked like any other
		// version.
		int versionCode = -1;
		try {
			versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0).versionCode;
		} catch(PackageManager.NameNotFoundException e) {
		}
		
		if (mCurrentVersion == -1) {
			mCurrentVersion = versionCode;
		}
		
		// Same version keeps counting. A different version restarts tracking, and so does a fresh
		// install, where the field still holds its initial 0. Example: stored 0 and installed 5
		// give use count 1, first-use date now, and cleared rated, declined and reminder flags.
		if (mCurrentVersion == versionCode) {
			if(mFirstUseDate == null) {
				mFirstUseDate = new Date();
			}
			mUseCount++;
		} else {
			mCurrentVersion = versionCode;
			mFirstUseDate = new Date();
			mUseCount = 1;
			mRatedCurrentVersion = false;
			mDeclinedToRate = false;
			mReminderRequestDate = null;
		}
		
		// Saved right away, so the count survives even when no prompt follows.
		saveSettings();
	}
	
	private static boolean connectedToNetwork() {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet request = new HttpGet("http://www.google.com/");
			HttpResponse result = httpclient.execute(request);
			// Any HTTP status below 400 counts as connected; any exception yields false.
			final int errorCode = 400;
			int statusCode = result.getStatusLine().getStatusCode();
			httpclient.getConnectionManager().shutdown();
			if (statusCode < errorCode) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	private static boolean ratingConditionsHaveBeenMet() {
		Date now = new Date();
		
		// Example: a first use three days ago gives about 259,200,000 ms, more than the
		// 172,800,000 ms that two days need, so the check moves on to the use count.
		long timeSinceFirstLaunch = now.getTime() - mFirstUseDate.getTime();
		long timeUntilRate = 1000l * 60 * 60 * 24 * DAYS_UNTIL_PROMPT;
		if(timeSinceFirstLaunch < timeUntilRate)
			return false;
		
		if(mUseCount < USES_UNTIL_PROMPT)
			return false;
		
		if(mDeclinedToRate)
			return false;
		
		if(mRatedCurrentVersion)
			return false;
		
		// A pending "Remind me later" holds the prompt back for two days from when it was chosen,
		// even if every other rule passes.
		if(mReminderRequestDate != null) {
			long timeSinceReminderRequest = now.getTime() - mReminderRequestDate.getTime();
			long timeUntilReminder = 1000l * 60 * 60 * 24 * TIME_BEFORE_REMINDING;
			if(timeSinceReminderRequest < timeUntilReminder)
				return false;
		}
		
		return true;
	}
	/**
	 * Each button records one outcome and saves it. "Ok!" opens the store listing through a market
	 * URI and marks this version rated. "No, thanks!" marks declined. "Remind me later" stamps the
	 * current time as the reminder date. incrementUseCount clears all three when the version
	 * changes.
	 */
	public static void showRatingAlert(Context mContext, SharedPreferences.Editor editor) {
		 AlertDialog popup = new AlertDialog.Builder(mContext).create();
		 popup.setTitle("Please rate WW2 Weapons");
		 popup.setMessage("If you like WW2 Weapons, please take a moment to rate it.\n\nThanks for your support!");
		 popup.setIcon(R.drawable.icon);
		 popup.setButton2("Ok!", new DialogInterface.OnClickListener() {
		  @Override
		  public void onClick(DialogInterface dialog, int which) {
		    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=gpr.apps.ww2")));
		    mRatedCurrentVersion = true;
		    saveSettings();
		    popup.dismiss();
		   }
		  });
		 popup.setButton("No, thanks!", new DialogInterface.OnClickListener() {
		  @Override
		  public void onClick(DialogInterface dialog, int which) {
		    mDeclinedToRate = true;
		    saveSettings();
		    popup.dismiss();
		   }
		  });
		 popup.setButton3("Remind me later", new DialogInterface.OnClickListener() {
		  @Override
		  public void onClick(DialogInterface dialog, int which) {
		    mReminderRequestDate = new Date();
		    saveSettings();
		    popup.dismiss();
		   }
		  });
		 
		 popup.show();
		}
	
	
	private static void loadSettings() {
		SharedPreferences settings = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
		// Reads only when the first-use key exists, so a fresh install keeps the static defaults;
		// -1 marks a date that was never set.
		if(settings.contains(APPIRATER_FIRST_USE_DATE)) {
			long firstDate = settings.getLong(APPIRATER_FIRST_USE_DATE, -1);
			if(-1 != firstDate) {
				mFirstUseDate = new Date(firstDate);
			}
			long reminderRequestDate = settings.getLong(APPIRATER_REMINDER_REQUEST_DATE, -1);
			if(-1 != reminderRequestDate) {
				mReminderRequestDate = new Date(reminderRequestDate);
			}
		
			mUseCount = settings.getInt(APPIRATER_USE_COUNT, 0);
			mCurrentVersion = settings.getInt(APPIRATER_CURRENT_VERSION, 0);
			mRatedCurrentVersion = settings.getBoolean(APPIRATER_RATED_CURRENT_VERSION, false);
			mDeclinedToRate = settings.getBoolean(APPIRATER_DECLINED_TO_RATE, false);
		}
	}
	
	private static void saveSettings() {
		SharedPreferences settings = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Null dates are written as -1, the marker that loadSettings checks for.
		long firstDate = -1;
		if(mFirstUseDate != null) {
			firstDate = mFirstUseDate.getTime();
		}
		editor.putLong(APPIRATER_FIRST_USE_DATE, firstDate);
		long reminderRequestDate = -1;
		if(mReminderRequestDate != null) {
			reminderRequestDate = mReminderRequestDate.getTime();
		}
		
		editor.putLong(APPIRATER_REMINDER_REQUEST_DATE, reminderRequestDate);
		editor.putInt(APPIRATER_USE_COUNT, mUseCount);
		editor.putInt(APPIRATER_CURRENT_VERSION, mCurrentVersion);
		editor.putBoolean(APPIRATER_RATED_CURRENT_VERSION, mRatedCurrentVersion);
		editor.putBoolean(APPIRATER_DECLINED_TO_RATE, mDeclinedToRate);
		
		// commit writes synchronously, so the values are stored before the method returns.
		editor.commit();
	}
}
