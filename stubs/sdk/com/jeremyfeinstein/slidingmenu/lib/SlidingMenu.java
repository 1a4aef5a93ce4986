// Stand-in for the SlidingMenu library class of this name: only the members this app calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the activity's content and a left (menu) and right (secondary menu) layout over it.
 * A shown menu covers the content except a strip of the behind offset on its far side; a tap on
 * that strip goes back to the content. The menus are laid out before the content, so findViewById
 * finds the menus' views first; they are drawn on top of it. No swipe gestures and no animation:
 * the show and hide calls switch at once and tell the listeners.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout menuFrame;
	private final FrameLayout secondaryMenuFrame;
	private final FrameLayout contentFrame;

	private int mode = LEFT_RIGHT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private Drawable secondaryShadowDrawable;
	private int behindOffset;
	private float fadeDegree;
	private OnOpenedListener onOpenedListener;
	private OnClosedListener onClosedListener;

	public SlidingMenu(Context context) {
		super(context);
		menuFrame = new FrameLayout(context);
		secondaryMenuFrame = new FrameLayout(context);
		contentFrame = new FrameLayout(context);
		menuFrame.setVisibility(View.GONE);
		secondaryMenuFrame.setVisibility(View.GONE);
		// A shown menu takes the touches on its own area, so none reach the content beneath.
		menuFrame.setClickable(true);
		secondaryMenuFrame.setClickable(true);
		addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(secondaryMenuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The content is drawn first and the menus over it, the reverse of the child order.
		setChildrenDrawingOrderEnabled(true);
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		return childCount - 1 - i;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
	}

	public void setSecondaryShadowDrawable(Drawable drawable) {
		secondaryShadowDrawable = drawable;
	}

	/**
	 * The width of content left visible beside a shown menu.
	 */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) menuFrame.getLayoutParams()).rightMargin = behindOffset;
		((LayoutParams) secondaryMenuFrame.getLayoutParams()).leftMargin = behindOffset;
		requestLayout();
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	/**
	 * Moves the activity's content views into this menu and puts this menu in their place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			parent.removeViewAt(0);
			contentFrame.addView(child);
		}
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int resId) {
		menuFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(resId, menuFrame, true);
	}

	public void setSecondaryMenu(int resId) {
		secondaryMenuFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(resId, secondaryMenuFrame, true);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		onOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		onClosedListener = listener;
	}

	/**
	 * True while either menu is shown.
	 */
	public boolean isMenuShowing() {
		return menuFrame.getVisibility() == View.VISIBLE
				|| secondaryMenuFrame.getVisibility() == View.VISIBLE;
	}

	public boolean isSecondaryMenuShowing() {
		return secondaryMenuFrame.getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		show(menuFrame, secondaryMenuFrame);
	}

	public void showSecondaryMenu() {
		show(secondaryMenuFrame, menuFrame);
	}

	private void show(View menu, View other) {
		if (menu.getVisibility() == View.VISIBLE) {
			return;
		}
		other.setVisibility(View.GONE);
		menu.setVisibility(View.VISIBLE);
		if (onOpenedListener != null) {
			onOpenedListener.onOpened();
		}
	}

	public void showContent() {
		if (!isMenuShowing()) {
			return;
		}
		menuFrame.setVisibility(View.GONE);
		secondaryMenuFrame.setVisibility(View.GONE);
		if (onClosedListener != null) {
			onClosedListener.onClosed();
		}
	}

	/** Set when a touch starts on the content strip beside a shown menu. */
	private boolean touchOnContent;

	/**
	 * While a menu is shown, a tap on the content strip beside it closes the menu and goes no
	 * further.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchOnContent = false;
			if (isMenuShowing()) {
				View menu = isSecondaryMenuShowing() ? secondaryMenuFrame : menuFrame;
				float x = ev.getX();
				touchOnContent = x < menu.getLeft() || x >= menu.getRight();
			}
		}
		return touchOnContent || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (touchOnContent) {
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				touchOnContent = false;
				showContent();
			} else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				touchOnContent = false;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
