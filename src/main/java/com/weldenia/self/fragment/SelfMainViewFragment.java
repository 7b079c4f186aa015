/*
 * Home list screen: it loads articles page by page from the server, groups them under date headers
 * in MainListViewAdapter and opens an article on tap. Pull-down refresh resets pageIndex to 1 and
 * clears the list; load-more asks for whatever page nextPage left in pageIndex. A receiver on
 * self.selectMenu swaps the home view for a SelfClassifyViewFragment or back again. Every finished
 * request, success or error, broadcasts self.loadingView to drop the LoadingView overlay.
 */
package com.weldenia.self.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.weldenia.self.R;
import com.weldenia.self.adapter.MainListViewAdapter;
import com.weldenia.self.view.LoadingView;
import com.weldenia.self.view.SelfHeadView;
import com.weldenia.self.view.XListView;
import com.weldenia.util.http.ManagerHttp;

import java.util.List;
import java.util.Map;

/**
 * 首页：按日期分组的文章列表；菜单选择分类或收藏时，在selfMainFrameLayout里显示SelfClassifyViewFragment
 */
@SuppressLint("HandlerLeak")
public class SelfMainViewFragment extends SubViewFragment implements XListView.IXListViewListener{

	private Context mContext;
	private MainListViewAdapter myAdapter;
	private XListView myListView;
	private View homeView;
	private SelfClassifyViewFragment classifyViewFragment;
	private MenuBroadReciever menuBroadReciever;
	/**
	 * Sent unchanged with every request; nothing in this class changes it.
	 */
	private int dayCount=1;

	//Google Analytics使用
	private Tracker mGaTracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=getActivity();
		mGaTracker = GoogleAnalytics.getInstance(mContext).getTracker(getString(R.string.ga_trackingId));
		View view=inflater.inflate(R.layout.selfmainviewfragment, container, false);
		headView=(SelfHeadView) view.findViewById(R.id.selfheadview);
		homeView=view.findViewById(R.id.selfmainviewfragment);
		((FrameLayout) view.findViewById(R.id.selfMainFrameLayout)).addView(new LoadingView(mContext));

		myListView=(XListView) view.findViewById(R.id.activtyList);
		myAdapter=new MainListViewAdapter(mContext);
		myListView.setXListViewListener(this);
		// Load-more stays off until the first answer; nextPage then turns both pulls on or off
		// according to the page count.
		myListView.setPullLoadEnable(false);
		myListView.setAdapter(myAdapter);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Article rows carry their data map as the tag; headers, the pull header and the
				// footer carry none.
				if (itemView.getTag() instanceof Map) {
					addContentActivty((Map<?, ?>) itemView.getTag());
				}
			}
		});

		menuBroadReciever=new MenuBroadReciever();
		// Registered here and unregistered in onDestroyView, so menu choices are heard only while
		// the view exists.
		mContext.registerReceiver(menuBroadReciever, new IntentFilter("self.selectMenu"));
		// The first load runs with pageIndex 1, so its answer clears the adapter before filling
		// it.
		getData();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		mGaTracker.sendView(getString(R.string.main_list_page));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mContext.unregisterReceiver(menuBroadReciever);
	}

	@Override
	public void onRefresh() {
		// Back to the first page; the answer then empties the adapter before adding rows.
		pageIndex=1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// No page change here: nextPage already advanced pageIndex after the previous answer, e.g.
		// to 2 after page 1 of 3.
		getData();
		mGaTracker.sendView(getString(R.string.main_list_load_page));
	}

	private void getData() {
		ManagerHttp managerHttp=new ManagerHttp();
		// The query takes dayCount and pageIndex at call time, while the callback reads pageIndex
		// again when the answer arrives.
		managerHttp.connectNetwork(getActivity(), "action=articles&&dayCount="+dayCount+"&&pageIndex="+pageIndex, new ManagerHttp.ManagerHttpCallBack() {

			@Override
			public void getJsonData(Object obj) {
				Map<?, ?> dataMap=(Map<?, ?>) obj;
				// An answer without isSuccess true adds nothing but still ends the loading state
				// below.
				if (Boolean.TRUE.equals(dataMap.get("isSuccess"))) {
					List<?> datedList=(List<?>) ((Map<?, ?>) dataMap.get("articles")).get("articlesDated");
					// Checked before nextPage, which may advance pageIndex; checking after it
					// would miss that this was page 1.
					if (pageIndex==1) {
						myAdapter.removeAllList();
					}
					nextPage(dataMap, myListView);
					// Each day gets a date header followed by that day's articles.
					for (int i = 0; i < datedList.size(); i++) {
						Map<?, ?> datedMap=(Map<?, ?>) datedList.get(i);
						myAdapter.addSectionHeaderItem(datedMap.get("date").toString());
						myAdapter.addList((List<?>) datedMap.get("articles"));
					}
					// One notify after all days are added, so the list redraws once per answer.
					myAdapter.notifyDataSetChanged();
				}
				// Runs on both success and failure, so the overlay and the pull indicators are
				// released either way.
				onLoad();
			}

			@Override
			public void getJsonErrorData(Object obj) {
				onLoad();
			}
		});
	}

	private void onLoad() {
		//发广播关闭loading界面
		mContext.sendBroadcast(new Intent("self.loadingView"));
		myListView.stopRefresh();
		myListView.stopLoadMore();
		myListView.setRefreshTime("刚刚");
	}

	/**
	 * 菜单选择："int"为1时显示"class"对应的分类（没有时为-1，即收藏），为0时回到首页
	 */
	private class MenuBroadReciever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "int" reads as -1 and does nothing; the menu-button broadcasts from
			// SelfHeadView carry only isAnimationBundle and fall through here.
			int choice=intent.getIntExtra("int", -1);
			if (choice==1) {
				homeView.setVisibility(View.GONE);
				// A new fragment is made on each choice, and replace swaps out any fragment
				// already in selfMainFrameLayout.
				classifyViewFragment=new SelfClassifyViewFragment();
				classifyViewFragment.setData(intent.getIntExtra("class", -1));
				getFragmentManager().beginTransaction().replace(R.id.selfMainFrameLayout, classifyViewFragment).commit();
			} else if (choice==0 && classifyViewFragment!=null) {
				getFragmentManager().beginTransaction().remove(classifyViewFragment).commit();
				classifyViewFragment=null;
				homeView.setVisibility(View.VISIBLE);
			}
		}
	}
}
