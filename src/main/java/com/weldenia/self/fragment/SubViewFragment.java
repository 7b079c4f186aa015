/*
 * Base for list fragments: nextPage reads an answer's pagesCount to advance pageIndex and set the
 * list's pulls, and addContentActivty opens the content screen for one article map.
 */
package com.weldenia.self.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.weldenia.self.R;
import com.weldenia.self.SelfContentViewActivty;
import com.weldenia.self.view.SelfHeadView;
import com.weldenia.self.view.XListView;
import com.weldenia.util.Global;

import java.util.Map;

/**
 * 列表界面的基类，持有顶部的SelfHeadView
 */
public class SubViewFragment extends Fragment {

	protected SelfHeadView headView;

	protected int pageIndex=1;

	/**
	 * Pages on after an answer of the articles action; the last page turns both pulls off.
	 */
	protected void nextPage(Map<?, ?> dataMap, XListView myListView){
		// Parsing through Float accepts "3" and "3.0" alike, both giving 3; a map without
		// pagesCount throws.
		int counts = (int) Float.parseFloat(dataMap.get("pagesCount").toString());
		// With pagesCount 3, pageIndex 1 or 2 steps on and keeps both pulls on, while 3 turns them
		// off.
		if (pageIndex==counts) {
			myListView.setPullRefreshEnable(false);
			myListView.setPullLoadEnable(false);
		}else {
			pageIndex++;
			myListView.setPullRefreshEnable(true);
			myListView.setPullLoadEnable(true);
		}
	}

	/**
	 * 跳转到内容界面
	 * @param dataMap 所有数据
	 */
	protected void addContentActivty(Map<?, ?> dataMap){
		
		String id=dataMap.get("id").toString();
		String type=dataMap.get("type").toString();
		Intent it=new Intent(getActivity(), SelfContentViewActivty.class);
		Bundle bundle=new Bundle();
		bundle.putString("type", type);
		bundle.putString("id", id);
		// The whole map goes through this static field rather than the bundle, so opening another
		// article replaces it.
		Global.globalDataMap=dataMap;
		//记录发获取文章列表发送GA分析
		
		String title=dataMap.get("title").toString();
		String pageFormat=getResources().getString(R.string.article_page);
		String pageName=String.format(pageFormat,title);
		bundle.putString("GAString", pageName);
		bundle.putString("location", "0");
		it.putExtras(bundle);
		startActivity(it);
		
	}
}
