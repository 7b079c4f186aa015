/*
 * Shows an account-settings screen with one toggle label per Weibo service (Sina, NetEase, QQ).
 * Each label reads "bind" or "unbind" depending on its share helper's isBundling() at setup time.
 * A click unbinds or starts binding through that helper, and the helper's listener callbacks
 * update the label once binding finishes. onCreate must look up the views and build the helpers
 * before the add...Listener methods run, because those methods read both. A Google Analytics
 * tracker is created in onCreate and used in onStart, and QQ results arrive through
 * onActivityResult.
 */
package com.weldenia.self;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weldenia.util.NetEasyShare;
import com.weldenia.util.QQShare;
import com.weldenia.util.SinaShare;

/**
 * 用户中心个人设置帐号设置界面
 */
public class AccontSettingActivity extends SubActivity {

	private ImageView back;

	private TextView bindSina;
	private TextView bindNetEasy;
	private TextView bindNetQQ;
	private SinaShare sinaShare;
	private NetEasyShare netEasyShare;
	private QQShare qqShare;
	private Tracker mGaTracker;
	private GoogleAnalytics mGaInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accont_setting);

		back = (ImageView) findViewById(R.id.backbutton);

		bindSina = (TextView) findViewById(R.id.bind_sina);
		bindNetEasy = (TextView) findViewById(R.id.bind_net_easy);
		bindNetQQ = (TextView) findViewById(R.id.bind_qq);

		// Each helper gets this activity as its context; they must exist before the listener setup
		// below calls isBundling() on them.
		sinaShare = new SinaShare(AccontSettingActivity.this);
		netEasyShare = new NetEasyShare(AccontSettingActivity.this);
		qqShare = new QQShare(AccontSettingActivity.this);

		addBackListener();
		addBindSinaListener();
		addBindQQLisenter();
		addBindNetEasyListener();
		
		// onCreate always runs before onStart, so the tracker is non-null by the time onStart
		// reports the page view.
		mGaInstance = GoogleAnalytics.getInstance(this);
	    mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A view is sent on every start, including when the user returns here from another
		// activity such as a binding screen.
		mGaTracker.sendView(getString(R.string.setting_accont_page));
	}

	public void addBackListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccontSettingActivity.this.finish();
			}
		});
	}

	public void addBindSinaListener() {
		// The label reflects the binding state only at creation; after that, the click handler and
		// the callbacks keep it in step.
		bindSina.setText(sinaShare.isBundling() ? "解除绑定新浪微博" : "绑定新浪微博");
		bindSina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sina unbinding resets the label right here without waiting for a callback,
				// unlike NetEase and QQ, whose labels change in unBundlingSuccess.
				if (sinaShare.isBundling()) {
					sinaShare.unbundling();
					bindSina.setText("绑定新浪微博");
				} else {
					// This only starts binding; the label flips later, in success().
					sinaShare.bundling();
				}
			}
		});
		// Only success() changes the UI, by showing a confirmation dialog and switching to the
		// unbind label; an exception, an error or a cancel leaves the label as it was.
		sinaShare.setUnBundlingListen(new SinaShare.BundlingListen() {
			@Override
			public void success() {
				new AlertDialog.Builder(AccontSettingActivity.this).setMessage("登陆成功！").setPositiveButton("确定", null).show();
				bindSina.setText("解除绑定新浪微博");
			}

			@Override
			public void exction(WeiboException e) {
			}

			@Override
			public void error(WeiboDialogError e) {
			}

			@Override
			public void cancel() {
			}
		});
	}

	public void addBindNetEasyListener() {
		if (netEasyShare.isBundling()) {
			bindNetEasy.setText("解除绑定网易微博");
		} else {
			bindNetEasy.setText("绑定网易微博");
		}

		bindNetEasy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (netEasyShare.isBundling()) {
					netEasyShare.unBundling();
				} else {
					netEasyShare.bundling();
				}
			}
		});
		// For NetEase, both outcomes change the label only through these callbacks; failures and
		// cancel keep the current text.
		netEasyShare.setBundlingListen(new NetEasyShare.BundlingListen() {
			@Override
			public void unBundlingSuccess() {
				bindNetEasy.setText("绑定网易微博");
			}

			@Override
			public void exction(WeiboException e) {
			}

			@Override
			public void error(WeiboDialogError e) {
			}

			@Override
			public void cancel() {
			}

			@Override
			public void bundlingSuccess() {
				bindNetEasy.setText("解除绑定网易微博");
			}
		});
	}

	public void addBindQQLisenter() {
		if (qqShare.isBundling()) {
			bindNetQQ.setText("解除绑定腾讯微博");
		} else {
			bindNetQQ.setText("绑定腾讯微博");
		}
		bindNetQQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (qqShare.isBundling()) {
					qqShare.unBundling();
				} else {
					qqShare.bundling();
				}
			}
		});
		// Same callback pattern as NetEase: only the two success callbacks touch the label.
		qqShare.setBundlingListen(new QQShare.BundlingListen() {
			@Override
			public void unBundlingSuccess() {
				bindNetQQ.setText("绑定腾讯微博");
			}

			@Override
			public void exction(WeiboException e) {

			}

			@Override
			public void error(WeiboDialogError e) {

			}

			@Override
			public void cancel() {

			}

			@Override
			public void bundlingSuccess() {
				bindNetQQ.setText("解除绑定腾讯微博");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only requestCode 1 paired with resultCode 2 is forwarded to the QQ helper; every other
		// activity result is dropped here.
		if (requestCode == 1 && resultCode == 2) {
			qqShare.setActivityResult(data);
		}
	}
}
