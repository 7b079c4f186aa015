package com.weldenia.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

/**
 * 新浪微博帐号绑定，token保存在SharedPreferences中
 */
public class SinaShare {

	public interface BundlingListen {
		public void success();

		public void exction(WeiboException e);

		public void error(WeiboDialogError e);

		public void cancel();
	}

	private Activity activity;
	private BundlingListen bundlingListen;

	public SinaShare(Activity activity) {
		this.activity = activity;
	}

	private SharedPreferences preferences() {
		return activity.getSharedPreferences("accont", Activity.MODE_PRIVATE);
	}

	public boolean isBundling() {
		return preferences().getString("sina", null) != null;
	}

	public void bundling() {
		Weibo.getInstance("sina").authorize(activity, new WeiboAuthListener() {

			@Override
			public void onComplete(Bundle values) {
				preferences().edit().putString("sina", values.getString("access_token")).commit();
				bundlingListen.success();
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

	public void unbundling() {
		preferences().edit().remove("sina").commit();
	}

	public void setUnBundlingListen(BundlingListen bundlingListen) {
		this.bundlingListen = bundlingListen;
	}
}
