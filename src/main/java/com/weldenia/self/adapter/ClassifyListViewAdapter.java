/*
 * Shows a list of data maps as rows with a title, an image fetched in the background and a
 * coloured category label. The label is picked from the "id" of the nested "classes" map. getView
 * inflates a row or reuses a recycled one, keeps a HoldView in the view's tag, and has that holder
 * bind the row's map each time. refunsh replaces the whole list and calls notifyDataSetChanged.
 * addList, removeList and removeAllList change the list without that call.
 */
package com.weldenia.self.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldenia.self.R;
import com.weldenia.util.http.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassifyListViewAdapter extends BaseAdapter{
	
	
	/**
	 * Rows in display order. Each input item is cast to Map, so an item that is not a Map throws
	 * ClassCastException when it is added.
	 */
	private List<Map<?,?>> mData;
	private LayoutInflater mInflater;

	public ClassifyListViewAdapter(Context context) {
		mInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mData=new ArrayList<Map<?,?>>();
	}
	
	@Override
	public int getCount() {  
        return mData.size();  
	}

	@Override
	public Object getItem(int position) {  
		return mData.get(position);  
	}

	@Override
	public long getItemId(int position) {  
		return position;  
	}

	 @Override
     public View getView(int position, View convertView, ViewGroup parent) {  
          
         
		HoldView holdView;
         if(convertView==null){
              
        	 // Inflated with a null parent, so the root layout params of the item layout are not
        	 // applied against the ListView.
        	 convertView=mInflater.inflate(R.layout.classifylistviewitem, null);
        	
        		 
        	 holdView=new HoldView(convertView);
             convertView.setTag(holdView); 
             
             
         }else{  
               
        	 holdView=(HoldView)convertView.getTag();
               
         }  
         
         // Runs for new and recycled views alike, so every field the holder sets must be set again
         // for each row.
         holdView.initView(mData.get(position));
         
         return convertView;  
     }  

	public void refunsh(List<?> listMap){
		mData.clear();
		for (int i = 0; i < listMap.size(); i++) {
			mData.add((Map<?,?>)listMap.get(i));
		}
		notifyDataSetChanged();
	}
	
	public void addList(List<?> listmap){
	    
		for(int i=0;i<listmap.size();i++){  
               
	        
	        mData.add((Map<?,?>)listmap.get(i));  
               
	   }
	    
	}
	
	public void removeList(List<?> listmap){  
  
		for(int i=0;i<listmap.size();i++){  
               
	           
			// Map equality decides the match, and only the first equal entry is removed for each
			// item. Items not in the list are ignored.
			mData.remove(listmap.get(i)); 
               
	    }  
	        
	}  
	
	
	public void removeAllList(){
		mData.clear();
	}
	
	public class HoldView{  
        
		private TextView nameTextView;
		private ImageView iconImageView;
		private TextView classText;
		
		private int type;
		
		/**
		 * The map this holder shows now. The image callback compares it by identity with the map
		 * it was started for.
		 */
		public Map<?,?> dataMap;  
       
		public HoldView(View item){  

			nameTextView=(TextView)item.findViewById(R.id.title1);
			iconImageView=(ImageView)item.findViewById(R.id.image1);
			classText=(TextView)item.findViewById(R.id.class_item);
			
		}  

		public void initView(final Map<?,?> map){
			this.dataMap=map;

			nameTextView.setText((CharSequence)this.dataMap.get("title"));
			
				
			// A missing "classes" map throws NullPointerException, and a non-numeric id throws
			// NumberFormatException. For example, an id of "3" parses to 3 and selects the third
			// case below.
			type=Integer.parseInt(((Map<?,?>)this.dataMap.get("classes")).get("id").toString());
			
			
			// Each row starts from the placeholder, also in a recycled view, and a loaded bitmap
			// replaces it later.
			iconImageView.setImageResource(R.drawable.load_item_picture_background);
			String url=(String)this.dataMap.get("imageUrl");
			// A fresh loader is made on every bind. Nothing cancels an earlier request, which is
			// why the callback checks dataMap.
			AsyncImageLoader imageLoader = new AsyncImageLoader();
			imageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
					
					@Override
					public void imageLoaded(Bitmap mBitmap, String imageUrl) {
						
						// A null bitmap leaves the placeholder, and a late one for a row that this
						// view no longer shows is dropped.
						if(null!=mBitmap&&dataMap==map){
							iconImageView.setImageBitmap(mBitmap);
						}
					}
			});
			
			
			// Ids outside 1 to 7 fall to default, and the label then keeps whatever text and
			// colour the recycled view last had.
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
	   
		   
	} 
	  
	
}
