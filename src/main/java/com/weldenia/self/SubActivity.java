/*
 * Serves as a base activity that shows a failed-network image toast whenever a "self.connectError"
 * broadcast arrives while the activity is started. It also forwards lifecycle calls to EasyTracker
 * and the Umeng agent. Subclasses that override onStart, onStop, onResume or onPause must call
 * super to keep the receiver registration and the analytics calls paired.
 */
package com.weldenia.self;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.umeng.analytics.MobclickAgent;

public class SubActivity extends Activity {
	private Toast toast;

	private ConnectErrorBroadReciever connectErrorBroadcastReceiver;

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		IntentFilter filter = new IntentFilter("self.connectError");
		this.connectErrorBroadcastReceiver = new ConnectErrorBroadReciever();
		this.registerReceiver(connectErrorBroadcastReceiver, filter);

	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
		this.unregisterReceiver(this.connectErrorBroadcastReceiver);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private class ConnectErrorBroadReciever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ImageView imageView = new ImageView(SubActivity.this);
			imageView.setImageResource(R.drawable.failed_network);
			// Only the first broadcast builds the toast; later ones cancel that same instance and
			// show it again.
			if (toast == null) {
				toast = new Toast(SubActivity.this);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.setView(imageView);
				toast.setDuration(Toast.LENGTH_SHORT);
			} else {
				toast.cancel();
			}
			toast.show();
		}

	}
}
