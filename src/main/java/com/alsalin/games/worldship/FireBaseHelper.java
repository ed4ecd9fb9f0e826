/*
 * Wraps Firebase Analytics for the game. init caches the activity and the analytics instance.
 * LogEventFirebase sends an event with a single string parameter, and requestAnalytics logs an
 * "OpenId" event built on the launching intent's extras.
 */
package com.alsalin.games.worldship;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FireBaseHelper {

	private static FirebaseAnalytics mFirebaseAnalytics;
	private static Cocos2dxActivity mActivity;
	
	private static String TAG = "FIREBASE_HELP_TEST";
	
	public static void init(Cocos2dxActivity context){
		mActivity = context;
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
	}
	
	public static void LogEventFirebase(String eventKey, String messageKey, String message){
		// Before init this call does nothing rather than failing.
		if(mFirebaseAnalytics != null){
			Bundle params = new Bundle();
			params.putString(messageKey,message);
			mFirebaseAnalytics.logEvent(eventKey,params);
		}
	}


	public static void requestAnalytics(String openId, String userId) {
		// Unlike LogEventFirebase, this needs init to have run, because mActivity and
		// mFirebaseAnalytics are used without a null check. userId is only written to the log.
		Bundle bundle = mActivity.getIntent().getExtras();
		// the launching intent may carry no extras
		if (bundle == null) {
			bundle = new Bundle();
		}

		bundle.putString("OpenId",openId);
		mFirebaseAnalytics.logEvent("OpenId", bundle);

		Log.i(TAG,"ONCREATE BEGIN OpenId:" + openId  + "UserId:"+userId);
	}
}
