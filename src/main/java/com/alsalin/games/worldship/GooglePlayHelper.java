package com.alsalin.games.worldship;

import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.BillingHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Bridges Google Play billing to Lua. One instance; initWithKey must run before a purchase result
 * can be handled.
 */
public class GooglePlayHelper {
	private static final String TAG = "GooglePlayHelper";
	private static GooglePlayHelper sInstance = null;
	private Cocos2dxActivity mActivity;
	private BillingHelper mHelper;

	public static GooglePlayHelper getInstance() {
		if (sInstance == null) {
			sInstance = new GooglePlayHelper();
		}
		return sInstance;
	}

	/**
	 * Calls Lua initShowFunc, sets billing up with key, then calls initHideFunc and initFunc with
	 * "1" when billing is there or "0" when it is not.
	 */
	public void initWithKey(Cocos2dxActivity activity, String key, final int initFunc,
			int initShowFunc, final int initHideFunc) {
		mActivity = activity;
		callLua(initShowFunc, "");
		mHelper = new BillingHelper(activity, key);
		mHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
			@Override
			public void onSetupFinished(boolean billingAvailable) {
				Log.d(TAG, "billing set up: " + billingAvailable);
				callLua(initHideFunc, "");
				callLua(initFunc, billingAvailable ? "1" : "0");
			}
		});
	}

	private void callLua(final int func, final String value) {
		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// Each handle is called once and released.
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(func, value);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(func);
			}
		});
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		BillingHelper helper = getInstance().mHelper;
		return helper != null && helper.handleActivityResult(requestCode, resultCode, data);
	}

	public void onDestroy() {
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}
}
