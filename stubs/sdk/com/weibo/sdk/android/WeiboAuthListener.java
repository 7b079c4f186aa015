// Stand-in for the microblog SDK's sign-in listener: how Weibo.authorize reports its outcome.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {

	public void onComplete(Bundle values);

	public void onWeiboException(WeiboException e);

	public void onError(WeiboDialogError e);

	public void onCancel();
}
