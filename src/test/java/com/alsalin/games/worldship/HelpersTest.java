/*
 * Tests GooglePlayHelper, FaceBookHelper, GoogleLoginHelper and FireBaseHelper against a launched
 * game activity under Robolectric. Sign-in and purchase screens are answered through the
 * activity's shadow. What each helper sent to Lua is read back from the Cocos2dxLuaJavaBridge log,
 * where each call appears as the handle and its string, followed by a release line for that
 * handle.
 */
package com.alsalin.games.worldship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	/**
	 * Returns everything Lua has been told so far in this test, so later expectations include
	 * earlier calls.
	 */
	private static String lua() {
		return Launch.log("Cocos2dxLuaJavaBridge");
	}

	/** Answers the last screen started for a result, as Android hands the answer back. */
	private static void answer(Activity activity, int resultCode, Intent data) {
		// Removes the oldest request started for a result, so the answer goes back under that
		// request's code and a second answer needs a new request.
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(started.intent, resultCode, data);
	}

	/**
	 * Builds a successful login result whose token, id and name come back to Lua as sessionId,
	 * userId and username.
	 */
	private static Intent facebookUser(String token, String id, String name) {
		return new Intent().putExtra(LoginManager.EXTRA_TOKEN, token).putExtra(LoginManager.EXTRA_USER_ID, id)
				.putExtra(LoginManager.EXTRA_USER_NAME, name);
	}

	@Test
	public void billingSetUpTellsLuaThenAnswersUnpaidUntilDestroyEndsIt() throws Exception {
		ActivityController<Activity> game = Launch.start();
		Worldship.initGooglePlay(11, 12, 13);
		// Follows initWithKey's order: the show handle 12 with an empty string comes first.
		// Because setup answers true at once, the hide handle 13 follows, then the init handle 11
		// with "1". Each call is followed by its release.
		assertEquals("12 \nrelease 12\n13 \nrelease 13\n11 1\nrelease 11\n", lua());
		((Worldship) game.get()).onActivityResult(10001, Activity.RESULT_OK, new Intent());
		// The result reaches BillingHelper.handleActivityResult, which logs the request code and
		// reports no purchase.
		assertEquals("result 10001: not a purchase\n", Launch.log("BillingHelper"));
		game.destroy();
		// Uses endsWith because the log still holds the earlier result line; destroying the
		// activity ends with dispose.
		assertTrue(Launch.log("BillingHelper").endsWith("disposed\n"));
	}

	@Test
	public void facebookLoginTellsLuaOnceTheProfileHasArrived() throws Exception {
		Activity activity = Launch.start().get();
		FaceBookHelper.login(21);
		IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginManager.ACTION_LOGIN, login.intent.getAction());
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, facebookUser("tok", "u1", "Ann"));
		// Handle 21 is called once with the JSON and then released.
		assertEquals("21 {\"sessionId\":\"tok\",\"userId\":\"u1\",\"username\":\"Ann\"}\nrelease 21\n", lua());
		assertTrue(FaceBookHelper.checkLogin() && FaceBookHelper.hasSavedToken());
		assertEquals("Ann", FaceBookHelper.getUserName());
		// A second successful result with new details adds nothing to the log, because handle 21
		// has already been used and released.
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, facebookUser("tok2", "u2", "Bo"));
		assertEquals("21 {\"sessionId\":\"tok\",\"userId\":\"u1\",\"username\":\"Ann\"}\nrelease 21\n", lua());
	}

	@Test
	public void facebookCancelOrErrorTellsLuaNothingAndLogoutNeedsASavedToken() throws Exception {
		Activity activity = Launch.start().get();
		FaceBookHelper.Bind(22);
		// A cancelled Bind and a login answered with an error extra each send an empty JSON object
		// to their handle.
		answer(activity, Activity.RESULT_CANCELED, null);
		FaceBookHelper.login(23);
		answer(activity, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "no network"));
		assertEquals("22 {}\nrelease 22\n23 {}\nrelease 23\n", lua());

		FaceBookHelper.login(24);
		answer(activity, Activity.RESULT_OK, facebookUser("tok", "u1", "Ann"));
		// After clearFbToken, logout leaves checkLogin true while no token is saved.
		FaceBookHelper.clearFbToken();
		FaceBookHelper.logout();
		assertTrue(FaceBookHelper.checkLogin());
		assertFalse(FaceBookHelper.hasSavedToken());
	}

	@Test
	public void googleSignInTellsLuaWithZeroForEmptyValues() throws Exception {
		Activity activity = Launch.start().get();
		GoogleLoginHelper.login(31);
		// Peeking leaves the sign-in request queued, so answer() can still take it.
		assertEquals(GoogleLoginHelper.RC_SIGN_IN, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
		// An empty id token and a missing display name both reach Lua as "0".
		answer(activity, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g1")
				.putExtra(GoogleSignIn.EXTRA_ID_TOKEN, ""));
		assertEquals("31 {\"userId\":\"g1\",\"sessionId\":\"0\",\"username\":\"0\"}\nrelease 31\n", lua());
		GoogleLoginHelper.logout();
		// Logout resets the user name to the empty string.
		assertEquals("", GoogleLoginHelper.getUserName());
	}

	@Test
	public void failedGoogleSignInClearsTheUserAndLeavesTheHandlePending() throws Exception {
		Activity activity = Launch.start().get();
		Intent user = new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g1").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "t")
				.putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Cy");
		GoogleLoginHelper.login(32);
		answer(activity, Activity.RESULT_OK, user);
		GoogleLoginHelper.Bind(33);
		// A cancelled sign-in clears the user left by the earlier login, and handle 33 gets no
		// call.
		answer(activity, Activity.RESULT_CANCELED, null);
		assertEquals("", GoogleLoginHelper.getUserName());
		assertFalse(lua().contains("33 "));
		GoogleLoginHelper.Bind(33);
		answer(activity, Activity.RESULT_OK, user);
		// Uses endsWith because handle 32's answer is already in the log.
		assertTrue(lua().endsWith("33 {\"userId\":\"g1\",\"sessionId\":\"t\",\"username\":\"Cy\"}\nrelease 33\n"));
	}

	@Test
	public void analyticsLogsEventsOnceInitialisedAndTheLaunchExtrasWithOpenId() throws Exception {
		// Clears the static analytics instance, so the next event is logged before the activity
		// sets analytics up.
		ReflectionHelpers.setStaticField(FireBaseHelper.class, "mFirebaseAnalytics", null);
		// The startsWith check below shows this early event is not recorded.
		FireBaseHelper.LogEventFirebase("early", "k", "v");
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Starts the game from its launch intent plus a campaign extra, so that extra can show up
		// in the OpenId event.
		Robolectric.buildActivity(Worldship.class, launch.putExtra("campaign", "spring")).setup();
		FireBaseHelper.LogEventFirebase("battle", "ship", "cruiser");
		FireBaseHelper.requestAnalytics("o1", "u1");
		String events = Launch.log("FirebaseAnalytics");
		assertTrue(events.startsWith("battle Bundle[{ship=cruiser}]\nOpenId "));
		// The OpenId event carries both the launch extra and the id passed to requestAnalytics.
		assertTrue(events.contains("campaign=spring") && events.contains("OpenId=o1"));
	}
}
