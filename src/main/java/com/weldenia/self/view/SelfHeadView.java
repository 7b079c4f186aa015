/*
 * Top bar of the list screens that acts only through broadcasts: the menu button sends
 * self.selectMenu and the setting button sends self.setting, leaving the receivers to respond.
 */
package com.weldenia.self.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldenia.self.R;

/**
 * 列表界面顶部栏：菜单按钮打开侧边菜单，设置按钮打开设置界面
 */
public class SelfHeadView extends RelativeLayout {

	public SelfHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.selfheadview, this);
		findViewById(R.id.menuButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent=new Intent("self.selectMenu");
				// Carries only isAnimationBundle 190 and no "int", so the receiver in
				// SelfMainViewFragment ignores it.
				myIntent.putExtra("isAnimationBundle", 190);
				getContext().sendBroadcast(myIntent);
			}
		});
		findViewById(R.id.settingButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getContext().sendBroadcast(new Intent("self.setting"));
			}
		});
	}
}
