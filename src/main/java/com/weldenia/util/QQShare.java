/*
 * Replaces the SDK dialog with an AuthorizeActivity started for result with request code 1; the
 * host activity passes the returned Intent to setActivityResult, which saves its access_token
 * through saveToken.
 */
package com.weldenia.util;

import android.app.Activity;
import android.content.Intent;

import com.tencent.weibo.sdk.AuthorizeActivity;

/**
 * 腾讯微博帐号绑定：授权界面以请求码1启动，结果码2时由setActivityResult带回token
 */
public class QQShare extends NetEasyShare {

	public QQShare(Activity activity) {
		super(activity, "qq");
	}

	@Override
	public void bundling() {
		activity.startActivityForResult(new Intent(activity, AuthorizeActivity.class), 1);
	}

	public void setActivityResult(Intent data) {
		saveToken(data.getStringExtra("access_token"));
	}
}
