/*
 * Builds the left navigation panel, which has a heart button, a home button and a menu list; a
 * click on any of them broadcasts a "self.selectMenu" intent and updates the highlight through
 * setChoiceButton. The extras carry "int" (0 from the home button, 1 from the heart button or a
 * list row) and "isAnimationBundle"; list rows also add "class" with the row's MenuBean id.
 * Highlight codes 0 to 6 mean a list row, 7 the home button and 8 the heart button. Every code is
 * also passed on to the list adapter.
 */
package com.weldenia.self.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.weldenia.self.R;
import com.weldenia.self.adapter.MenuListViewAdapter;
import com.weldenia.self.bean.MenuBean;

public class LeftMenuViewFragment extends Fragment{
	
	private Context mContext;
	private ImageView selectMenuButton,selectHomeButton;
	private MenuListViewAdapter menuListViewAdapter;
	private ListView leftListView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the adapter and for the broadcasts. Fragments are attached before onCreateView
		// runs, so initView can already use it.
		mContext=activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.leftviewfragment, container, false);
		initView(view);
		// Must follow initView, because initView creates both buttons and the adapter that
		// setChoiceButton touches.
		setChoiceButton(7);//设置主页为默认选中
		return  view;
	}
	
	private void initView(View view) {

		selectMenuButton=(ImageView) view.findViewById(R.id.selectMenubutton);
		selectMenuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent myIntent=new Intent("self.selectMenu");
				setChoiceButton(8);
				Bundle bundle=new Bundle();
				bundle.putInt("int", 1);
				bundle.putInt("isAnimationBundle", 191);
				myIntent.putExtras(bundle);
				mContext.sendBroadcast(myIntent);
				// Choosing the heart button hides the menu list, and the home button shows it
				// again.
				leftListView.setVisibility(View.GONE);
			}
		});
		selectHomeButton=(ImageView) view.findViewById(R.id.selectHomeMenuButton);
		selectHomeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent=new Intent("self.selectMenu");
				setChoiceButton(7);
				Bundle bundle=new Bundle();
				bundle.putInt("int", 0);
				bundle.putInt("isAnimationBundle", 191);
				myIntent.putExtras(bundle);
				mContext.sendBroadcast(myIntent);
				leftListView.setVisibility(View.VISIBLE);
			}
		});
		
		leftListView=(ListView) view.findViewById(R.id.aleftList);
		leftListView.setVisibility(View.VISIBLE);
		menuListViewAdapter=new MenuListViewAdapter(mContext);
		leftListView.setAdapter(menuListViewAdapter);
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tag of the clicked row view is cast to the adapter's holder to reach its
				// bean, whose id goes out as "class".
				MenuListViewAdapter.ViewHolder viewHolder=(MenuListViewAdapter.ViewHolder) view.getTag();
				MenuBean menuBean=viewHolder.menuBean;
				Intent myIntent=new Intent("self.selectMenu");
				setChoiceButton(position);
				Bundle bundle=new Bundle();
				bundle.putInt("int", 1);
				bundle.putInt("isAnimationBundle", 191);
				bundle.putInt("class", menuBean.getId());
				myIntent.putExtras(bundle);
				mContext.sendBroadcast(myIntent);
			}
		});
	}
	
	
	/**
	 * 设置导航按钮背景
	 * @param choiceType
	 */
	private void setChoiceButton(int choiceType){
		// For example, list position 2 leaves both buttons in their selector state, while 8 shows
		// the heart button as selected and the home button as a selector.
		switch (choiceType) {
		case 0:			
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			selectMenuButton.setBackgroundResource(R.drawable.menu_heart_selector);
			selectHomeButton.setBackgroundResource(R.drawable.menu_home_selector);
			break;
		case 7:
			selectMenuButton.setBackgroundResource(R.drawable.menu_heart_selector);
			selectHomeButton.setBackgroundResource(R.drawable.menu_home_select);
			break;
		case 8:
			selectMenuButton.setBackgroundResource(R.drawable.menu_heart_select);
			selectHomeButton.setBackgroundResource(R.drawable.menu_home_selector);
			break;
		default:
			break;
		}
		menuListViewAdapter.notifData(choiceType);
	}
	
	
	
	

}
