package com.weldenia.self.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weldenia.self.R;

/**
 * Loading overlay of the lists; it removes itself when "self.loadingView" is broadcast, which
 * can come before the overlay is attached.
 */
public class LoadingView extends FrameLayout {

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast already under way may still arrive once the overlay has gone.
			ViewGroup parent = (ViewGroup) getParent();
			if (parent != null) {
				parent.removeView(LoadingView.this);
				getContext().unregisterReceiver(this);
			}
		}
	};

	public LoadingView(Context context) {
		super(context);
		inflate(context, R.layout.allloadingview, this);
		setClickable(true);
		context.registerReceiver(receiver, new IntentFilter("self.loadingView"));
	}
}
