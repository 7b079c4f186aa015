package com.weldenia.self.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.weldenia.self.R;
import com.weldenia.self.SelfContentViewActivty;
import com.weldenia.self.view.SelfHeadView;
import com.weldenia.util.Global;

import java.util.Map;

/**
 * 列表界面的基类，持有顶部的SelfHeadView
 */
public class SubViewFragment extends Fragment {

	protected SelfHeadView headView;

	/**
	 * 跳转到内容界面
	 * @param dataMap 所有数据
	 */
	protected void addContentActivty(Map<?, ?> dataMap){
		
		// dataMap must contain "id", "type" and "title". A missing key throws a
		// NullPointerException here or at the title lookup.
		String id=dataMap.get("id").toString();
		String type=dataMap.get("type").toString();
		Intent it=new Intent(getActivity(), SelfContentViewActivty.class);
		Bundle bundle=new Bundle();
		bundle.putString("type", type);
		bundle.putString("id", id);
		// The full map is handed over through the static Global.globalDataMap, not the Intent.
		Global.globalDataMap=dataMap;
		//记录发获取文章列表发送GA分析
		
		String title=dataMap.get("title").toString();
		String sAgeFormat=getResources().getString(R.string.article_page);
		String sFinal=String.format(sAgeFormat,title);
		bundle.putString("GAString", sFinal);
		bundle.putString("location", "0");
		it.putExtras(bundle);
		startActivity(it);
		
	}
}
