// Stand-in for the Umeng analytics SDK, which is not rebuilt here: it logs the sessions it is told
// of under the tag "MobclickAgent". No network.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	public static void onResume(Context context) {
		Log.i("MobclickAgent", "resume: " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i("MobclickAgent", "pause: " + context.getClass().getSimpleName());
	}
}
