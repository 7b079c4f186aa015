/*
 * Wraps a NetEasyShare under the "sina" key and maps its listener onto a smaller one: bind
 * success, errors and cancel pass through, while unbinding reports nothing.
 */
package com.weldenia.util;

import android.app.Activity;

import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

/**
 * 新浪微博帐号绑定，与网易微博的绑定相同，只是解除绑定时不通知
 */
public class SinaShare {

	public interface BundlingListen {
		public void success();

		public void exction(WeiboException e);

		public void error(WeiboDialogError e);

		public void cancel();
	}

	private NetEasyShare share;

	public SinaShare(Activity activity) {
		share = new NetEasyShare(activity, "sina");
	}

	public boolean isBundling() {
		return share.isBundling();
	}

	public void bundling() {
		share.bundling();
	}

	public void unbundling() {
		share.unBundling();
	}

	/**
	 * Must be called before bundling or unbundling, since NetEasyShare calls its listener on both
	 * paths; it sets the listener for binding as well as unbinding.
	 */
	public void setUnBundlingListen(final BundlingListen bundlingListen) {
		share.setBundlingListen(new NetEasyShare.BundlingListen() {

			@Override
			public void bundlingSuccess() {
				bundlingListen.success();
			}

			@Override
			public void unBundlingSuccess() {
			}

			@Override
			public void exction(WeiboException e) {
				bundlingListen.exction(e);
			}

			@Override
			public void error(WeiboDialogError e) {
				bundlingListen.error(e);
			}

			@Override
			public void cancel() {
				bundlingListen.cancel();
			}
		});
	}
}
