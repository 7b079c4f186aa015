/*
 * Lists a fixed menu of seven categories, each a MenuBean with an id, a name and a background
 * drawable. The list is static and is refilled by setData on each construction, so all instances
 * share one list. getView reuses holders through the view tag and binds only the background.
 * notifData resets every entry to its selector drawable, swaps one position to its clicked
 * drawable, and refreshes the list.
 */
package com.weldenia.self.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldenia.self.R;
import com.weldenia.self.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

public class MenuListViewAdapter extends BaseAdapter{

	/**
	 * Shared by every instance, and cleared and refilled each time an adapter is constructed.
	 */
	public static  List<MenuBean> menuBeans =new ArrayList<MenuBean>();
	
	private LayoutInflater mInflater;
	
	/**
	 * Only the holder from the latest getView call; each row's own holder lives in its view's tag.
	 */
	private ViewHolder holder=null;
	
	public MenuListViewAdapter(Context context){
		setData();
		mInflater = (LayoutInflater)
				context.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setData(){
		menuBeans.clear();
		// Positions do not follow ids: position 0 holds id 2 and position 1 holds id 1. notifData
		// works on positions.
		menuBeans.add(new MenuBean(2,"美容护肤", R.drawable.menu_beautify_feature_selector));
		menuBeans.add(new MenuBean(1,"潮流穿搭", R.drawable.menu_fassion_dress_selector));
		menuBeans.add(new MenuBean(5,"成长", R.drawable.menu_grow_up_selector));
		menuBeans.add(new MenuBean(6,"男女", R.drawable.menu_boys_girls_selector));
		menuBeans.add(new MenuBean(4,"健康", R.drawable.menu_health_selector));
		menuBeans.add(new MenuBean(3,"乐活", R.drawable.menu_funny_live_selector));
		menuBeans.add(new MenuBean(7,"人物", R.drawable.menu_personage_selector));
	}
	
	@Override
	public int getCount() {
		return menuBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return menuBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return  position;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
          
         if(convertView==null){
               
             convertView=mInflater.inflate(R.layout.each_line_of_menu_item, null);
             
             holder=new ViewHolder();
             holder.textView=
             (TextView)convertView.findViewById(R.id.eachLineMenuItemTextView);
             
             holder.relativeLayout=
             (RelativeLayout)convertView.findViewById(R.id.each_line_item);
             
             convertView.setTag(holder);
               
         }else{  
               
             holder=(ViewHolder)convertView.getTag();
               
         }  

         // This overload sets only the background, so the text view keeps its layout text.
         holder.initView(menuBeans.get(position));
        
         return convertView; 
		
	}  
	
	public class ViewHolder{
		
		public ImageView imageView;
		public TextView textView;
		public RelativeLayout relativeLayout;
		public  MenuBean menuBean;
		
		/**
		 * Sets both the text and the background from raw values.
		 */
		public void initView(String content,int image){
			Log.v("selfTAG", "content->>"+content);
			textView.setText(content);
			relativeLayout.setBackgroundResource(image);
		}
		
		public void initView(MenuBean menuBean){
			this.menuBean=menuBean;
			Log.v("selfTAG", "content->>"+menuBean.getName());
			relativeLayout.setBackgroundResource(menuBean.getDrawableId());
		}
	}
	
	public void notifData(int choiceType){
		
		// Every entry is reset first, so at most one stays in its clicked state.
		menuBeans.get(0).setDrawableId(R.drawable.menu_beautify_feature_selector);
		menuBeans.get(1).setDrawableId(R.drawable.menu_fassion_dress_selector);
		menuBeans.get(2).setDrawableId(R.drawable.menu_grow_up_selector);
		menuBeans.get(3).setDrawableId(R.drawable.menu_boys_girls_selector);
		menuBeans.get(4).setDrawableId(R.drawable.menu_health_selector);
		menuBeans.get(5).setDrawableId(R.drawable.menu_funny_live_selector);
		menuBeans.get(6).setDrawableId(R.drawable.menu_personage_selector);
			
		// choiceType is a position, not a category id. For example, 2 highlights the entry with id
		// 5. Values outside 0 to 6 leave every entry unhighlighted.
		switch (choiceType) {
		case 0:
			menuBeans.get(0).setDrawableId(R.drawable.menu_beautify_feature_clicked);
			break;
		case 1:
			menuBeans.get(1).setDrawableId(R.drawable.menu_fassion_dress_clicked);
			break;
		case 2:
			menuBeans.get(2).setDrawableId(R.drawable.mrnu_grow_up_clicked);
			break;
		case 3:
			menuBeans.get(3).setDrawableId(R.drawable.menu_boys_girls_clicked);
			break;
		case 4:
			menuBeans.get(4).setDrawableId(R.drawable.menu_health_clicked);
			break;
		case 5:
			menuBeans.get(5).setDrawableId(R.drawable.menu_funny_live_clicked);
			break;
		case 6:
			menuBeans.get(6).setDrawableId(R.drawable.menu_personage_clicked);
			break;
		default:
			break;
		}

		notifyDataSetChanged();
		
	}
	
}
