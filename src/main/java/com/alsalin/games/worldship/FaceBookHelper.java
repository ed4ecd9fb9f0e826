/*
 * Bridges Facebook login to the Lua side of a Cocos2d-x game. init registers a login callback with
 * the SDK and starts a token tracker and a profile tracker. login and Bind store a Lua function
 * handle, log out of the SDK, then open the read-permission login screen on the UI thread. A
 * successful login stores the token. The profile tracker then fills userId and userName and
 * reports to Lua through invokeLoginCallback. init must run before any other call, and the
 * activity must pass its results to onActivityResult so the SDK receives the login outcome.
 */
package com.alsalin.games.worldship;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceBookHelper
{
	private static Cocos2dxActivity sCurActivity     = null;
	public static  AccessToken      savedFbToken     = null;
	/**
	 * Lua function handle from the bridge; 0 means no login is waiting. It is released and set
	 * back to 0 after it has been called once.
	 */
	public static  int              sLoginCallback   = 0;
	public static  int              sOrderCallback   = 0;
	public static  String           token            = "";
	public static  String           userId           = "";
	public static  String           userName         = "";
	public static  int              RC_REQUEST       = 10001;
	/**
	 * Starts at 1. It is only stored and read back here, through setNewUserMark and
	 * getNewUserMark.
	 */
	private static int              sIsNewUser       = 1;
	
	private static CallbackManager  sCallbackManager = null;
	private static AccessTokenTracker sAccessTokenTracker;
	private static ProfileTracker  sProfileTracker;
	public static void init(Cocos2dxActivity activity)
	{
		sCurActivity = activity;
		initFbToken();
	}
	
	public static boolean hasSavedToken()
	{
		return savedFbToken != null;
	}
	
	public static void clearFbToken()
	{
		savedFbToken = null;
	}
	
	private static void initFbToken()
	{
		sCallbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(sCallbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				// onSuccess only records the token and does not call Lua. The success report comes
				// later, from the profile tracker once a non-null profile arrives.
				savedFbToken = loginResult.getAccessToken();
				if (savedFbToken != null)
				{
					token = savedFbToken.getToken();
				}
				else
				{
					token = "";
				}
				Log.i("FacebookHelper", "FacebookCallback onSuccess");
			}
		
			@Override
			public void onCancel() {
				// Code 1 leaves the JSON object empty, so Lua receives "{}".
				invokeLoginCallback(1);		    	
			}

			@Override
			public void onError(FacebookException exception) {
				invokeLoginCallback(1);		    					
			}
		});	
		// Keeps savedFbToken and token in step with the SDK's current token. A null token (for
		// example after logOut) becomes an empty token string.
		sAccessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {		        
				Log.i("FacebookHelper", "onCurrentAccessTokenChanged");
				savedFbToken = currentAccessToken;		        
				if (savedFbToken != null)
				{
					token = savedFbToken.getToken();
				}
				else
				{
					token = "";
				}	        
			}
		};
		sProfileTracker = new ProfileTracker() {
		    @Override
		    protected void onCurrentProfileChanged(
		            Profile oldProfile,
		            Profile currentProfile) {
				Log.i("FacebookHelper", "onCurrentProfileChanged");
		        if (currentProfile != null)
		        {
		        	userId = currentProfile.getId();
		        	userName = currentProfile.getName();
		        	// This is the only place where success (code 0) is reported. It reads the
		        	// token, userId and userName fields as they stand at this moment.
		        	invokeLoginCallback(0);
		        }
		        else
		        {
		        	userId = "";
		        	userName = "";
		        }
		    }
		};
	}
	
	public static String getUserName()
	{
		return userName;
	}
	
	public static boolean checkLogin()
	{
		if (AccessToken.getCurrentAccessToken() != null)
			return true;
		else
			return false;
	}
	
	public static void login(final int callback)
	{
		sLoginCallback = callback;
		savedFbToken = null;
		token  = "";
		
		// Logging out first makes the SDK show the login flow again instead of reusing an existing
		// session.
		LoginManager.getInstance().logOut();
		// The login screen is launched from the UI thread. The result comes back through
		// onActivityResult into sCallbackManager.
		sCurActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				LoginManager.getInstance().logInWithReadPermissions(sCurActivity,
						Arrays.asList("public_profile"));	
			}
		});
	}
	
	/**
	 * Does the same as login. The only difference is that the callback is stored after the logout
	 * rather than before.
	 */
	public static void Bind(final int callback)
	{
		savedFbToken = null;
		token = "";
		
		LoginManager.getInstance().logOut();
		sLoginCallback = callback;
		sCurActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				LoginManager.getInstance().logInWithReadPermissions(sCurActivity,
						Arrays.asList("public_profile"));	
			}
		});
	}
	
	public static void logout()
	{
		// Does nothing when no token has been saved, whether from the login callback or from the
		// token tracker.
		if (savedFbToken != null)
		{
			Log.i("facebook", "logout");
			savedFbToken = null;
			token  = "";
			LoginManager.getInstance().logOut();
		}
	}
	
	public static void setNewUserMark(int mark)
	{
		sIsNewUser = mark;
	}
	
	public static int getNewUserMark()
	{
		return sIsNewUser;
	}
	
	public static void invokeLoginCallback(int code)
	{
		// With no pending Lua handle, the result is dropped.
		if (sLoginCallback == 0)
		{
			return;
		}
		Log.i("facebook", "invokeLoginCallback enter1");
		final JSONObject json = new JSONObject();
		if(code == 0)
		{
			try
			{
				json.put("sessionId", token);
				json.put("userId", userId);
				json.put("username", userName);
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		Log.i("facebook", "invokeLoginCallback userId=" + userId);
		// The JSON is built on the calling thread and the Lua call runs on the GL thread.
		// Resetting the handle to 0 makes later invokes return early until a new login stores a
		// handle.
		sCurActivity.runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sLoginCallback, json.toString());
				Cocos2dxLuaJavaBridge.releaseLuaFunction(sLoginCallback);
				sLoginCallback = 0;
			}
		});		
	}
	
	public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		Log.i("onActivityResult", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Returns whether the Facebook callback manager handled this result. It needs init to have
		// run first, because sCallbackManager starts as null.
		return sCallbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	public static void onDestroy()
	{
		// Stops both trackers started in init, so init must have run first.
		sAccessTokenTracker.stopTracking();
		sProfileTracker.stopTracking();		
	}
}
