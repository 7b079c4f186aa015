/*
 * Shows one article category as a pull-to-refresh XListView or, when calssType is -1, the stored
 * offline entries. setData records a new category, and 1.2 s later handler runs getData, which
 * requests that category's articles through ManagerHttp and fills ClassifyListViewAdapter.
 * onRefresh restarts at page 1, and onLoadMore requests again with the current pageIndex. In
 * offline mode, onStart parses the entries on a worker thread and offlineHandler fills the
 * adapter. Each server reply or error, and the offline load, ends with a "self.loadingView"
 * broadcast; Google Analytics page views are sent from onStart, onLoadMore and offlineHandler.
 */
package com.weldenia.self.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldenia.self.R;
import com.weldenia.self.adapter.ClassifyListViewAdapter;
import com.weldenia.self.adapter.MenuListViewAdapter;
import com.weldenia.self.bean.MenuBean;
import com.weldenia.self.view.LoadingView;
import com.weldenia.self.view.SelfHeadView;
import com.weldenia.self.view.XListView;
import com.weldenia.util.Global;
import com.weldenia.util.http.ManagerHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分类界面
 */
@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class SelfClassifyViewFragment extends SubViewFragment implements XListView.IXListViewListener{

	private LayoutInflater inflater;
	private Context mContext;
	private ClassifyListViewAdapter myAdapter;
	private XListView myListView;
	// Starts at -2, so the first setData with any other value triggers a load; -1 selects offline
	// mode.
	private int calssType=-2;
	// Sent unchanged as dayCount in every request.
	private int dayCount=1;
	// Filled by the worker thread in onStart and read by offlineHandler only after that thread has
	// finished.
	private List adapterList;

	//Google Analytics使用
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
	
	public SelfClassifyViewFragment() {
	}
	
	public SelfClassifyViewFragment(int calssType) {
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=getActivity();
		mGaInstance = GoogleAnalytics.getInstance(mContext);
		mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));
		this.inflater=inflater;
		View view=inflater.inflate(R.layout.selfclassifyviewfragment, container, false);
		
		initView(view);
		return view;
	}
	
	private void initView(View view) {
		headView=(SelfHeadView) view.findViewById(R.id.selfclassheadview);
		headView.setBackgroundResource(R.drawable.class_page_topbar_background);
		headView.findViewById(R.id.menuButton).setBackgroundResource(R.drawable.menu_sel);
		headView.findViewById(R.id.settingButton).setVisibility(View.GONE);
		headView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the title bar jumps the list back to its first row.
				myListView.setSelection(0);
				myListView.scrollTo(0, 0);
				
			}
		});
		((ImageView)headView.findViewById(R.id.top_bar_title)).setImageResource(R.drawable.top_bar_title_white);
		// Alpha runs from 0 to 255, so 220 leaves the bar slightly see-through.
		headView.getBackground().setAlpha(220);
		
		myListView=(XListView) view.findViewById(R.id.selfclassviewList);
		View listHeadView=inflater.inflate(R.layout.head_view, null);
		listHeadView.setVisibility(View.INVISIBLE);
		FrameLayout selfclassFrameLayout=(FrameLayout) view.findViewById(R.id.selfclassFrameLayout);
		LoadingView loadingView=new LoadingView(mContext);	
		selfclassFrameLayout.addView(loadingView);
		myListView.addHeaderView(listHeadView);
		myAdapter=new ClassifyListViewAdapter(mContext);
		// Only online categories get refresh and load-more callbacks, and load-more starts
		// disabled.
		if (calssType!=-1) {
			myListView.setXListViewListener(this);
			myListView.setPullLoadEnable(false);
		}
		
		myListView.setAdapter(myAdapter);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				
				ClassifyListViewAdapter.HoldView holdView=(ClassifyListViewAdapter.HoldView) itemView.getTag();
				// The null check skips rows that carry no holder tag.
				if (holdView!=null) {
					addContentActivty(holdView.dataMap);
				}
			
			}
		});
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		//Google Analytics分类界面（离线）PageView
		if (calssType==-1) {
			
			// Each stored entry is a JSON string. They are parsed off the main thread, and
			// offlineHandler applies the result on the thread that created the fragment.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Each element is a JSON string decoded into a map, so adapterList ends up as
					// a list of maps in stored order.
					List tempList=Global.getDataMapList();
					adapterList=new ArrayList();
					Gson gson=new Gson();
					for (int i = 0; i < tempList.size(); i++) {
						Map<?, ?> map = gson.fromJson((String) tempList.get(i),
								new TypeToken<Map<?, ?>>(){}.getType());
						adapterList.add(map);
						
						
					}
					offlineHandler.sendEmptyMessage(0);
					
				}
			}).start();
		}else {
			
			List<MenuBean> menuBeans=MenuListViewAdapter.menuBeans;
			for (MenuBean menuBean : menuBeans) {
				if (calssType==menuBean.getId()) {
					String pageFormat=getResources().getString(R.string.classify_page);
					String pageName=String.format(pageFormat,menuBean.getName());
					gaTrackerSendView(pageName);
				}
				
			}
			
		}
		
		
	}
	
	private Handler offlineHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both pull gestures are turned off for offline data before the parsed maps replace
			// the adapter's contents.
			myListView.setPullRefreshEnable(false);
			myListView.setPullLoadEnable(false);
			myAdapter.refunsh(adapterList);
			//发GA统计的PageView
			gaTrackerSendView(getString(R.string.favorites_page));
			Intent myIntent=new Intent("self.loadingView");
			Bundle bundle=new Bundle();		
			myIntent.putExtras(bundle);
			mContext.sendBroadcast(myIntent);
		}
		
		
	};
	
	private void gaTrackerSendView(String sendView){
		mGaTracker.sendView(sendView);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler =new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	        	super.handleMessage(msg);
	        	
	        	getData();
			}
	 };
	
	/**
	 * 设置数据
	 * @param calssType 
	 * 			每个按钮所对应的分类
	 */
	public void setData(int calssType){
		if (this.calssType!=calssType) {
			this.calssType=calssType;
			// Repeated calls with the same type do nothing. A change waits 1200 ms before loading,
			// and a second change inside that window queues a second load that uses the latest
			// calssType.
			handler.sendEmptyMessageDelayed(0, 1200);
		}
		
	}
	
	@Override
	public void onRefresh() {
		// A refresh restarts from the first page, which also makes getData clear the adapter
		// before adding results.
		pageIndex=1;
		getData();
		
	}

	@Override
	public void onLoadMore() {
		//Google Analytics
		getData();
		// The page view follows the request and is sent for each menu bean whose id equals
		// calssType.
		List<MenuBean> menuBeans=MenuListViewAdapter.menuBeans;
		for (MenuBean menuBean : menuBeans) {
			if (calssType==menuBean.getId()) {
				String pageFormat=getResources().getString(R.string.classify_load_page);
				String pageName=String.format(pageFormat,menuBean.getName());
				gaTrackerSendView(pageName);
			}
			
		}
		
		
	}
	
	
	private void onLoad() {
		// Ends both pull indicators, whichever one started the request, and stamps the refresh
		// time as "刚刚".
		myListView.stopRefresh();
		myListView.stopLoadMore();
		myListView.setRefreshTime("刚刚");

	}
	@SuppressLint("UseValueOf")
	private void getData() {
		 if (calssType!=-1) {
			
			ManagerHttp managerHttp=new ManagerHttp();
			// For example, calssType 3, dayCount 1 and pageIndex 2 give
			// "action=articles&&dayCount=1&&pageIndex=2&&classID=3".
			managerHttp.connectNetwork(getActivity(), "action=articles&&dayCount="+dayCount+"&&pageIndex="+pageIndex+"&&classID="+calssType,new ManagerHttp.ManagerHttpCallBack() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void getJsonData(Object obj) {
					
					Map<?, ?> dataMap=(Map<?, ?>) obj;
					boolean isSuccess=false;
					// A missing isSuccess counts as failure, so only replies with isSuccess true
					// touch the adapter.
					if (dataMap.get("isSuccess")!=null) {
						isSuccess=(Boolean) dataMap.get("isSuccess");
					}
					
					if (isSuccess) {
		
						Map<?, ?> articleMap=(Map<?, ?>) dataMap.get("articles");
						// The reply groups articles by date: articles.articlesDated is a list of
						// groups, each with its own articles list, and the groups are appended in
						// order.
						List<?> datedList=(List<?>) articleMap.get("articlesDated");						
						
						if (pageIndex==1) {
							// Page 1 replaces the list, and later pages append to it.
							myAdapter.removeAllList();
						}
						nextPage(dataMap, myListView);
						
						
						for (int i = 0; i < datedList.size(); i++) {
							List<?> articlesList=(List<?>) ((Map<?, ?>)datedList.get(i)).get("articles");
							myAdapter.addList(articlesList);
						}
							// The adapter is told to redraw once, after all groups have been
							// added.
							myAdapter.notifyDataSetChanged();
						
					}
					 
					//发广播通知父fragment关闭loading界面
					Intent myIntent=new Intent("self.loadingView");
					Bundle bundle=new Bundle();		
					myIntent.putExtras(bundle);
					mContext.sendBroadcast(myIntent);
					
					onLoad();
					
				}
				@Override
				public void getJsonErrorData(Object obj) {
					//发广播通知父fragment关闭loading界面
					Intent myIntent=new Intent("self.loadingView");
					Bundle bundle=new Bundle();		
					myIntent.putExtras(bundle);
					mContext.sendBroadcast(myIntent);
					// Failures also close the loading view and stop the indicators, so a failed
					// request still takes the list out of its loading state.
					onLoad();
				}
			});
		
		}
	
	}
	

}
