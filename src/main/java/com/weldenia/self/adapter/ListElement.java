/*
 * Contract for one row of MainListViewAdapter: its layout, whether it is clickable or a section
 * header, creating its view and binding data into a view.
 */
package com.weldenia.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public interface ListElement {  
	  
	  public int getLayoutId();  
	  
	  public boolean isClickable();  
	  
	  public boolean isHeadView(); //是否是分隔栏  
	  
	  public View getViewForListElement(  
	    LayoutInflater layoutInflater, Context context,  
	    View convertView);  
	  
	  public void initView(View convertView);  
	  
	  
	}
