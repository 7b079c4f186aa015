package com.weldenia.self.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Content container that slides its children aside to uncover the menu lying under it, by the
 * broadcast animations or by a horizontal drag. The menu is 2/5 of the width wide.
 */
public class TouchScrollFrameLayout extends FrameLayout {

	public interface DisplayMenuChangeListener {
		/** A drag has settled, with the menu showing or not. */
		public void displayMenuChange(boolean isDisplayMenu);

		/** A drag has begun, towards showing the menu or away from it. */
		public void startDisplayMenuChange(boolean isDisplayMenu);
	}

	public interface AnimationEndCallback {
		public void endAnimation();
	}

	private DisplayMenuChangeListener displayMenuChangeListener;
	private int touchSlop;
	private float downX, downY;
	private int downScrollX;
	private boolean dragging;
	private ValueAnimator animator;

	public TouchScrollFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDisplayMenuChangeListener(DisplayMenuChangeListener listener) {
		this.displayMenuChangeListener = listener;
	}

	/** Slides the content right by offset. */
	public void showLeftView(int offset, AnimationEndCallback callback) {
		slide(-offset, callback);
	}

	/** Slides the content back after a menu choice. */
	public void backLeftView(int offset, AnimationEndCallback callback) {
		backView(offset, callback);
	}

	/** Slides the content back from offset. */
	public void backView(int offset, AnimationEndCallback callback) {
		scrollTo(-offset, 0);
		slide(0, callback);
	}

	private void slide(int toScrollX, final AnimationEndCallback callback) {
		animator = ValueAnimator.ofInt(getScrollX(), toScrollX).setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo((Integer) animation.getAnimatedValue(), 0);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				callback.endAnimation();
			}
		});
		animator.start();
	}

	/** Ends a running slide at once, calling its callback. */
	public void endSlide() {
		if (animator != null && animator.isStarted()) {
			animator.end();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			downScrollX = getScrollX();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			startDrag(ev);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int menuWidth = getWidth() / 5 * 2;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The strip the content has uncovered belongs to the menu underneath.
			return ev.getX() + getScrollX() >= 0;
		case MotionEvent.ACTION_MOVE:
			startDrag(ev);
			if (dragging) {
				int x = downScrollX - (int) (ev.getX() - downX);
				scrollTo(Math.max(-menuWidth, Math.min(0, x)), 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				final boolean isDisplayMenu = getScrollX() < -menuWidth / 2;
				slide(isDisplayMenu ? -menuWidth : 0, new AnimationEndCallback() {

					@Override
					public void endAnimation() {
						displayMenuChangeListener.displayMenuChange(isDisplayMenu);
					}
				});
			}
			return true;
		default:
			return true;
		}
	}

	private void startDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
			dragging = true;
			displayMenuChangeListener.startDisplayMenuChange(dx > 0);
		}
	}
}
