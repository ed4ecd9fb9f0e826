/* Stand-in for the Cocos2d-x engine's activity: it puts onCreateView()'s view on the screen. There is no GL thread
 * here, so runOnGLThread runs on the UI thread. */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public abstract class Cocos2dxActivity extends Activity {
	private static Context sContext;
	/** The asset-pack path handed to the engine. */
	public static String sSpliteApkPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		setContentView(onCreateView());
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();

	public static Context getContext() {
		return sContext;
	}

	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}

	public void SetSpliteApkPath(String path) {
		Log.d("Cocos2dxActivity", "SetSpliteApkPath " + path);
		sSpliteApkPath = path;
	}
}
