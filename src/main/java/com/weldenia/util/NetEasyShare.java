/*
 * Binds an account for one weibo service by running the SDK's authorization and saving the
 * returned access_token in the private "accont" preferences under a key. Bound means some string
 * is stored under that key, and unbinding removes it. Results go to the single BundlingListen,
 * which must be set before binding or unbinding because every path calls it. QQShare and SinaShare
 * reuse this class with their own keys.
 */
package com.weldenia.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

/**
 * 网易微博帐号绑定，token保存在SharedPreferences中
 */
public class NetEasyShare {

	public interface BundlingListen {
		public void bundlingSuccess();

		public void unBundlingSuccess();

		public void exction(WeiboException e);

		public void error(WeiboDialogError e);

		public void cancel();
	}

	protected Activity activity;
	private BundlingListen bundlingListen;
	private String key;

	public NetEasyShare(Activity activity) {
		this(activity, "netease");
	}

	/**
	 * Package-private; the key picks both the preference entry and the Weibo SDK instance, so each
	 * key keeps its own token.
	 */
	NetEasyShare(Activity activity, String key) {
		this.activity = activity;
		this.key = key;
	}

	private SharedPreferences preferences() {
		return activity.getSharedPreferences("accont", Activity.MODE_PRIVATE);
	}

	public boolean isBundling() {
		// Only the presence of a value is checked, not whether the token still works.
		return preferences().getString(key, null) != null;
	}

	public void bundling() {
		Weibo.getInstance(key).authorize(activity, new WeiboAuthListener() {

			@Override
			public void onComplete(Bundle values) {
				// Success goes through saveToken, which a subclass can also reach by another path,
				// as QQShare does.
				saveToken(values.getString("access_token"));
			}

			@Override
			public void onWeiboException(WeiboException e) {
				bundlingListen.exction(e);
			}

			@Override
			public void onError(WeiboDialogError e) {
				bundlingListen.error(e);
			}

			@Override
			public void onCancel() {
				bundlingListen.cancel();
			}
		});
	}

	protected void saveToken(String token) {
		// commit() writes synchronously, so the token is stored before the listener hears of
		// success.
		preferences().edit().putString(key, token).commit();
		bundlingListen.bundlingSuccess();
	}

	public void unBundling() {
		preferences().edit().remove(key).commit();
		bundlingListen.unBundlingSuccess();
	}

	public void setBundlingListen(BundlingListen bundlingListen) {
		this.bundlingListen = bundlingListen;
	}
}
