package com.weldenia.self.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Transparent cover over the content while the menu is showing; a tap on it closes the menu.
 */
public class SelfFullTouchView extends View {

	public SelfFullTouchView(Context context) {
		super(context);
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent=new Intent("self.selectMenu");
				myIntent.putExtra("isAnimationBundle", 192);
				getContext().sendBroadcast(myIntent);
			}
		});
	}
}
