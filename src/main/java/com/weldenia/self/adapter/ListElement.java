package com.weldenia.self.adapter;

import android.view.View;

/**
 * One row in MainListViewAdapter, content or section header, that builds and fills its own view.
 */
public interface ListElement {  
	  
	  public int getLayoutId();  
	  
	  public boolean isClickable();  
	  
	  public boolean isHeadView(); //是否是分隔栏  
	  
	  public android.view.View getViewForListElement(  
	    android.view.LayoutInflater layoutInflater, android.content.Context context,  
	    android.view.View convertView);  
	  
	  public void initView(View convertView);  
	  
	  
	}
