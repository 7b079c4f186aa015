// Stand-in for the Tencent microblog's sign-in screen, which is not rebuilt here: it grants at
// once, returning result code 2 with an access token of its own making. No network.
package com.tencent.weibo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class AuthorizeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(2, new Intent().putExtra("access_token", "qq-" + UUID.randomUUID()));
		finish();
	}
}
