/*
 * The touch handler turns finger travel, damped by RATIO, into header height or footer bottom
 * margin, and on release decides whether to start a refresh or a load. mRefreshing and mLoading
 * block repeat triggers until the owner calls stopRefresh or stopLoadMore. Both triggers go to the
 * one IXListViewListener, which may be null, in which case only the indicators change.
 */
package com.weldenia.self.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldenia.self.R;

/**
 * ListView with pull-down-to-refresh header and pull-up/tap-to-load-more footer.
 * Heights are set directly (no animation).
 */
public class XListView extends ListView {

	/**
	 * Finger travel is divided by this, so a 90px drag moves the header by 50px.
	 */
	private static final float RATIO = 1.8f;
	private static final int LOAD_DELTA = 50; // px the footer must be pulled up

	/**
	 * -1 means no gesture is under way; onTouchEvent then seeds it from the first event it gets.
	 */
	private float mLastY = -1;
	private IXListViewListener mListener;
	private LinearLayout mHeader, mFooter;
	private View mHeaderContent, mFooterContent;
	private TextView mHeaderHint, mHeaderTime, mFooterHint;
	private ProgressBar mHeaderProgress, mFooterProgress;
	/**
	 * Height in px past which a release starts a refresh, and at which the header rests while
	 * refreshing.
	 */
	private int mHeaderFull;
	/**
	 * mRefreshEnable starts true and mLoadEnable false, so pull-down works before any data arrives
	 * while load-more waits for setPullLoadEnable(true).
	 */
	private boolean mRefreshEnable = true, mLoadEnable, mRefreshing, mLoading, mFooterAdded;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeader = (LinearLayout) View.inflate(context, R.layout.xlistview_header, null);
		mHeaderContent = mHeader.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.xlistview_header_progressbar);
		// Content height is 60dp in the XML.
		mHeaderFull = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
		// The list measures a header of height 0 at its full height, so the visible height is
		// that of mHeader inside a wrapper.
		LinearLayout headerWrapper = new LinearLayout(context);
		headerWrapper.addView(mHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerWrapper);

		mFooter = (LinearLayout) View.inflate(context, R.layout.xlistview_footer, null);
		mFooterContent = mFooter.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooter.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooter.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setVisibility(GONE);
		// Tapping the footer is the same as pulling it up; startLoadMore applies the same guards.
		mFooterContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Adds the footer only once, however many times setAdapter is called.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooter);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mRefreshEnable = enable;
		// INVISIBLE keeps the header content's space in layout, unlike the footer content's GONE.
		mHeaderContent.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mLoadEnable = enable;
		mFooterContent.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		// Acts only while a refresh runs, so calling both stops after every answer, as
		// SelfMainViewFragment does, is harmless.
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderProgress.setVisibility(GONE);
			// mRefreshing is already false here, so setHeaderHeight also resets the hint to
			// normal.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooterProgress.setVisibility(GONE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	private int headerHeight() {
		return mHeader.getLayoutParams().height;
	}

	private void setHeaderHeight(int h) {
		// Negative heights from an upward drag are clamped to 0.
		if (h < 0) {
			h = 0;
		}
		ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		lp.height = h;
		mHeader.setLayoutParams(lp);
		if (!mRefreshing) {
			// Ready shows above mHeaderFull; at density 2.0 that is 120px, so 121px shows ready.
			// While refreshing, the loading hint is left alone.
			mHeaderHint.setText(h > mHeaderFull ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
		}
	}

	private int footerMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int m) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		// Clamped to 0 like the header height, while the hint below uses the unclamped value.
		lp.bottomMargin = m < 0 ? 0 : m;
		mFooterContent.setLayoutParams(lp);
		if (!mLoading) {
			mFooterHint.setText(m > LOAD_DELTA ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
		}
	}

	private void startLoadMore() {
		// Guards both entry points, tap and pull, so onLoadMore fires at most once until
		// stopLoadMore clears mLoading.
		if (mLoading || !mLoadEnable) {
			return;
		}
		mLoading = true;
		mFooterProgress.setVisibility(VISIBLE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When no ACTION_DOWN has set mLastY, the first event starts from here, giving a move of
		// 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes precedence: it changes only while the list is at the top and the
			// header is already open or the finger moves down; e.g. dy 90 adds 50px.
			if (mRefreshEnable && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || dy > 0)) {
				setHeaderHeight((int) (headerHeight() + dy / RATIO));
				// Keeps the header row in view while it grows.
				setSelection(0);
			} else if (mLoadEnable && getLastVisiblePosition() == getCount() - 1 && (footerMargin() > 0 || dy < 0)) {
				// An upward drag has negative dy, so subtracting dy/RATIO raises the margin; e.g.
				// dy -90 adds 50.
				setFooterMargin((int) (footerMargin() - dy / RATIO));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// A refresh starts only when the header was pulled past mHeaderFull and no refresh is
			// running.
			if (getFirstVisiblePosition() == 0 && mRefreshEnable && !mRefreshing && headerHeight() > mHeaderFull) {
				mRefreshing = true;
				mHeaderProgress.setVisibility(VISIBLE);
				mHeaderHint.setText(R.string.xlistview_header_hint_loading);
				if (mListener != null) {
					mListener.onRefresh();
				}
			}
			// With no animation, the header jumps straight to full height while refreshing or to
			// closed.
			setHeaderHeight(mRefreshing ? mHeaderFull : 0);
			// Read before the margin is reset below; e.g. a 60px margin exceeds LOAD_DELTA 50 and
			// starts loading.
			if (footerMargin() > LOAD_DELTA) {
				startLoadMore();
			}
			setFooterMargin(0);
			break;
		}
		// The list still gets every event, so it scrolls normally during pulls.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
