/*
 * Bridges Google Sign-In to the Lua side of a Cocos2d-x game. init clears the user fields and
 * builds a client that requests email. login and Bind store a Lua function handle and start the
 * sign-in activity with RC_SIGN_IN on the UI thread. The activity must pass its results to
 * onActivityResult. That method unpacks the account, and onLoginEnd fills the fields and sends
 * them to Lua as JSON on the GL thread. When sign-in fails, the fields are only reset and no Lua
 * call is made.
 */
package com.alsalin.games.worldship;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginHelper {
	private static Cocos2dxActivity sCurActivity     = null;	
	/**
	 * Lua function handle; 0 means no sign-in is waiting. It is released and set back to 0 after
	 * the call.
	 */
	public static  int       sLoginCallback   = 0;
	public static  String           token            = "";
	public static  String           userId           = "";
	public static  String           userName         = "";
	/**
	 * Request code used to start sign-in; onActivityResult matches on it.
	 */
	public static  int              RC_SIGN_IN       = 9001;
	private static final String TAG = "GoogleLogin";
	private static GoogleSignInClient mGoogleSignInClient;
	public static void init(Cocos2dxActivity activity)
	{
		sCurActivity = activity;
		resetUserData();
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.build();
		// Every other method here uses this client or sCurActivity, so init must run first.
		mGoogleSignInClient = GoogleSignIn.getClient(sCurActivity, gso);
	}
	
	public static String getUserName()
	{
		return userName;
	}
	
	private static void resetUserData()
	{
		userId = "";
		token  = "";
		userName = "";
	}
	
	public static void login(final int callback)
	{
		sLoginCallback = callback;
		sCurActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Intent signInIntent = mGoogleSignInClient.getSignInIntent();
				sCurActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
			}
		});
	}
	
	/**
	 * Identical to login.
	 */
	public static void Bind(final int callback)
	{
		sLoginCallback = callback;
		sCurActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Intent signInIntent = mGoogleSignInClient.getSignInIntent();
				sCurActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
			}
		});
	}
	
	public static void logout()
	{
		if(sCurActivity != null){
			// signOut runs asynchronously. The user fields are cleared only when it completes,
			// through a listener tied to the activity.
			mGoogleSignInClient.signOut().addOnCompleteListener(sCurActivity,
				new OnCompleteListener<Void>() {
					@Override
					public void onComplete(Task<Void> task) {
						resetUserData();
					}
				});
		}
	}
	
	public static void onLoginEnd(GoogleSignInAccount account)
	{
		// Returns early when no Lua handle is waiting or the account is null. Either way, nothing
		// is sent to Lua.
		if (sLoginCallback==0 || account == null) {
			Log.d(TAG, "onLoginEnd account is null");
			return ;
		}
		
		Log.d(TAG, "onLoginEnd enter1 userId="+account.getId()+",username:"+account.getDisplayName());
		// The reported data comes from the SDK's last signed-in account, not from the account
		// parameter. If there is none, nothing is sent.
		GoogleSignInAccount curAccount = GoogleSignIn.getLastSignedInAccount(sCurActivity);
		if(curAccount == null){
			Log.d(TAG, "onLoginEnd GoogleSignInAccount is null");
			return;
		}

		userId = curAccount.getId();
		// Missing values are replaced rather than sent as null. For example, an id of null or ""
		// becomes "0", and the same applies to the token and the display name.
		if(userId == null || userId.isEmpty()){
			userId = "0";
		}
		// The sign-in options don't call requestIdToken, and without it the SDK supplies no ID
		// token, so in that case token falls back to "0".
		token = curAccount.getIdToken();
		if(token == null || token.isEmpty()){
			token = "0";
		}

		userName = curAccount.getDisplayName();
		if(userName == null || userName.isEmpty()){
			userName = "0";
		}
		final JSONObject json = new JSONObject();
		try
		{
			json.put("userId", userId);
			json.put("sessionId", token);
			json.put("username", userName);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		Log.d(TAG, "onLoginEnd ,userId="+userId+",username:"+userName);
		
		sCurActivity.runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Runs on the GL thread. The handle is released after the call and reset to 0 so
				// it is used only once.
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sLoginCallback, json.toString());
				Cocos2dxLuaJavaBridge.releaseLuaFunction(sLoginCallback);
				sLoginCallback = 0;
			}
		});		
	}
	/**
	 * Only logs any account that is already signed in; it doesn't call onLoginEnd.
	 */
	public static void onStart(){
		Log.d(TAG, "onStart");
		if(sCurActivity != null){
			GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(sCurActivity);
			if(account != null){
				Log.d(TAG, "onStart account not null:userId="+account.getId()+",username:"+account.getDisplayName());
			}
		}
	}
	private static void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
		try {
			// getResult throws ApiException when sign-in failed. The catch then resets the fields
			// and logs the status code.
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);
			if(account!=null){
				Log.d(TAG, "handleSignInResult account not null:userId="+account.getId()+",username:"+account.getDisplayName());
			}			
			onLoginEnd(account);
		} catch (ApiException e) {
			Log.d(TAG, "signInResult:failed code=" + e.getStatusCode());
			resetUserData();
		}
	}
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Results with any other request code are ignored here.
		if (requestCode == RC_SIGN_IN) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			handleSignInResult(task);
		}
	}
	public static void revokeAccess() {
			// Needs init to have run; the completion listener only logs.
			mGoogleSignInClient.revokeAccess()
					.addOnCompleteListener(sCurActivity, new OnCompleteListener<Void>() {
						@Override
						public void onComplete(Task<Void> task) {
							Log.d(TAG, "revokeAccess");
						}
					});
	}
	
}
