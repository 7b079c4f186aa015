/*
 * One content row in MainListViewAdapter's mixed list, built around a data map. initView binds the
 * title and clears the image. It tags the view with the map and starts a background image load.
 * Its callback sets the bitmap and the category label, so the label only changes once a load
 * reports back for the row still shown. equals compares data maps, which lets removeList find a
 * row by wrapping a map in a new element.
 */
package com.weldenia.self.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldenia.self.R;
import com.weldenia.util.http.AsyncImageLoader;

import java.util.Map;

public class ContentListElement  implements  ListElement {  
	  
	  
	  public void setDataMap(Map<?, ?> dataMap) {
		this.dataMap = dataMap;
	}

	
	public Map<?, ?> getDataMap() {
		return dataMap;
	}


	/**
	 * Must be set before initView, which reads "title", "classes" and "imageUrl" from it.
	 */
	private Map<?, ?> dataMap;

	private int type;
	/**
	 * Overwritten on each initView, so a pending callback writes into the label of the view this
	 * element was bound to last.
	 */
	TextView classText;
	  
	  @Override  
	  public int getLayoutId() {  
	    return R.layout.item;  
	  }  
	  
	  
	  
	  //是否可点击
	  @Override  
	  public boolean isClickable() {  
	    return true;  
	  }  
	  
	  
	  
	  @Override  
	  public View getViewForListElement(LayoutInflater layoutInflater, Context context, View convertView) {  
	    // Ignores convertView and context and always inflates a new view with no parent.
	    return layoutInflater.inflate(getLayoutId(), null);  
	  }  
	  
	  
	  
	  @Override  
	   public void initView(final View convertView) {  
        
	
		  
		  
	        TextView textView = (TextView) convertView.findViewById(R.id.title1);  
	        textView.setText((CharSequence)dataMap.get("title"));  
	         
	        type=Integer.parseInt(((Map<?,?>)dataMap.get("classes")).get("id").toString());
	        
	        classText=(TextView)convertView.findViewById(R.id.class_item);
	        	
			final ImageView img=(ImageView)convertView.findViewById(R.id.image1);
			
			// Clears the previous row's bitmap in a recycled view before the new load reports
			// back.
			img.setImageBitmap(null);
	        // The view's tag is the data map, not a holder; it also tells a late image load which
	        // row the view shows now.
	        convertView.setTag(dataMap);  
			
			
			
			String url=(String)dataMap.get("imageUrl");
		    AsyncImageLoader imageLoader = new AsyncImageLoader();
				imageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
						
						@Override
						public void imageLoaded(Bitmap mBitmap, String imageUrl) {
							// A view recycled for another row meanwhile keeps that row's image
							// and label.
							if (convertView.getTag() != dataMap) {
								return;
							}
							// A null bitmap leaves the image empty.
							img.setImageBitmap(mBitmap);

							 
								
								
						        switch (type) {
									case 1:
										classText.setText("潮流穿搭");
										classText.setBackgroundColor(Color.rgb( 0, 0, 0));
										break;
									case 2:
										classText.setText("美容护肤");
										classText.setBackgroundColor(Color.rgb( 195, 83, 102));
										break;
									case 3:
										classText.setText("乐活");
										classText.setBackgroundColor(Color.rgb( 70, 123, 59));
										break;
										
									case 4:
										classText.setText("健康");
										classText.setBackgroundColor(Color.rgb( 219, 114, 59));
										break;
										
									case 5:
										classText.setText("成长");
										classText.setBackgroundColor(Color.rgb( 51, 115, 150));
										break;
										
									case 6:
										classText.setText("男女");
										classText.setBackgroundColor(Color.rgb( 102, 74, 125));
										break;
										
									case 7:
										classText.setText("人物");
										classText.setBackgroundColor(Color.rgb( 149, 50 , 54));
										break;

									default:
										break;
								}
						        
						}
				});
	        
	  }  
	  
	  
	  //是否是分隔栏
	  @Override  
	  public boolean isHeadView() {  
	    return false;  
	  }  
	  
	  
	  @Override  
	  public boolean equals(Object o) {  
	    // Also returns false for null.
	    if (!(o instanceof ContentListElement)) {  
	      return false;  
	    } else {  
	      ContentListElement c = (ContentListElement) o;  
	      // Needs the other element's map to be set, or this throws NullPointerException.
	      return c.getDataMap().equals(dataMap);  
	    }  
	  }  
	  
	 
	  
	}
