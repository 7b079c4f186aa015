// Stand-in for the OAuth 2 sign-in of the Sina and NetEase microblogs, which are not rebuilt here:
// authorize grants at once, with an access token of its own making. No network, no dialog.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class Weibo {

	private final String appKey;

	private Weibo(String appKey) {
		this.appKey = appKey;
	}

	public static Weibo getInstance(String appKey) {
		return new Weibo(appKey);
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", appKey + "-" + UUID.randomUUID());
		listener.onComplete(values);
	}
}
