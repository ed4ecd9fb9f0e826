/* Stand-in for the Cocos2d-x bridge to Lua: there is no Lua here, so each call is logged with its function name or
 * handle and its value (tag "Cocos2dxLuaJavaBridge"). */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	private static final String TAG = "Cocos2dxLuaJavaBridge";

	public static int callLuaGlobalFunctionWithString(String name, String value) {
		Log.i(TAG, name + " " + value);
		return 0;
	}

	public static int callLuaFunctionWithString(int handle, String value) {
		Log.i(TAG, handle + " " + value);
		return 0;
	}

	public static int releaseLuaFunction(int handle) {
		Log.i(TAG, "release " + handle);
		return 0;
	}
}
