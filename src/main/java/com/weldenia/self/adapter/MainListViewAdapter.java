/*
 * Keeps ListElement rows in order and hands view work to each row. A row creates a view only when
 * none is recycled, but it binds on every getView. addList wraps each map in a ContentListElement.
 * removeList wraps maps the same way and relies on ContentListElement.equals to find them. None of
 * the add or remove methods calls notifyDataSetChanged.
 */
package com.weldenia.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Mixed list of content rows and section headers. Each row's own isHeadView gives its view type,
 * so the ListView recycles views per type.
 */
public class MainListViewAdapter extends BaseAdapter{

	private static final int TYPE_ITEM = 0;  
	private static final int TYPE_SEPARATOR = 1;  
	private List<ListElement> mData; 
    private LayoutInflater mInflater;
	private Context context;

	public MainListViewAdapter(Context context)
	{
		this.context=context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mData = new ArrayList<ListElement>(); 
	}

	@Override
	public int getViewTypeCount() {  
        // Must cover both TYPE_ITEM (0) and TYPE_SEPARATOR (1), because ListView expects types
        // from 0 to count minus one.
        return 2;  
    }  
	
	@Override
	public int getItemViewType(int position) {  
		// Read from the row itself, so adding or removing rows never leaves a stale type.
		return mData.get(position).isHeadView() ? TYPE_SEPARATOR : TYPE_ITEM;  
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

	
	//初始化视图
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {  
		
        ListElement currentListItem = mData.get(position);
        
        if (convertView == null) {
        	
        	// Because view types are split, a recycled convertView always comes from a row of the
        	// same kind.
        	convertView = currentListItem.getViewForListElement(
				mInflater, context, convertView
			);
        }
        currentListItem.initView(convertView);
        
        return convertView;
    }


	//添加元素列表
	public void addList(List<?> listmap){
	    
		   for(int i=0;i<listmap.size();i++){  
	   
			  ContentListElement currentListElement = new ContentListElement();
			  currentListElement.setDataMap((Map<?, ?>) listmap.get(i));
			  mData.add(currentListElement);
			   
	   }
	   
	}
	
	//移除指定的数据项
	public void removeList(List<?> listmap){  
		  
		   for(int i=0;i<listmap.size();i++){  
	           
			  ContentListElement currentListElement = new ContentListElement();
			  currentListElement.setDataMap((Map<?, ?>) listmap.get(i));
			  // ArrayList.remove calls this throwaway element's equals, so section headers never
			  // match. Only the first row with an equal map is removed.
			  mData.remove(currentListElement); 
	           
	    }  
		        
	} 
	
	//清空所有的列表数据项
	public void removeAllList(){
		mData.clear();
	}
	
	//是否可点击
	@Override
	public boolean isEnabled(int position) {  
	  // Each row's own isClickable decides whether the ListView treats it as enabled.
	  return mData.get(position).isClickable();
	}
	
	

	//添加分割栏
	public void addSectionHeaderItem(String title) {  
        SectionListElement currentListElement = new SectionListElement();
        currentListElement.setText(title);
        mData.add(currentListElement);  
  }  
	
	//删除分割栏
	public void removeSectionHeaderItem(String title){
		// Only the first header with that title is removed, and nothing changes when none matches.
		int index=-1;
		for(int i=0;i<mData.size();i++){
			if(mData.get(i) instanceof SectionListElement){
				if(((SectionListElement)mData.get(i)).getText().equals(title)){

					index=i;
					break;
				}
			}
		}
		
		if(index<0){
			return;
		}
        mData.remove(index);    
	  }
	
}
