/*
 * A ScrollView used as a Pullable target. It reports its scroll position, and reaching the bottom,
 * to a MyScrollViewOnScrollListener, and it leaves mostly horizontal drags to its children.
 * canPullDown and canPullUp tell whether the view sits at its top or bottom edge. Every touch
 * event reports the current position, and after the finger lifts a Handler polls until the
 * position stops changing, sharing lastScrollY with onTouchEvent.
 */
package com.garretor.merchants.center.userdefineview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.garretor.merchants.center.interfaces.Pullable;

public class PullableScrollView extends ScrollView implements Pullable {
	private MyScrollViewOnScrollListener onScrollListener;
	private int lastScrollY;
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Needs at least one child, or lastChild is null. distanceToBottom is the space below the
		// visible area, e.g. bottom 1000 minus (height 800 + scrollY 185) gives 15. Any distance of
		// 20 or less fires onScrollToBottom, on every scroll change inside that band.
		View lastChild = getChildAt(getChildCount() - 1);  
        int distanceToBottom = lastChild.getBottom();  
        distanceToBottom -= (getHeight() + getScrollY());  
        if(distanceToBottom<=20&&onScrollListener!=null){
        	onScrollListener.onScrollToBottom();
        }
	}
	

    /**
     * Polling loop started by ACTION_UP. If scrollY moved since the last poll, it records the new
     * value and polls again 5 ms later, and every poll reports scrollY. For example, with
     * lastScrollY 300 at the lift, polls that see 340 and then 340 report both values and then
     * stop.
     */
    private Handler handler = new Handler() {  
        @Override
        public void handleMessage(Message msg) {  
            int scrollY = PullableScrollView.this.getScrollY();  
            //此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息  
            if (lastScrollY != scrollY) {  
                lastScrollY = scrollY;  
                handler.sendMessageDelayed(handler.obtainMessage(), 5);  
            }  
            if (onScrollListener != null) {  
                onScrollListener.onScroll(scrollY);  
            }  
        };  
    };  

	public PullableScrollView(Context context) {
		super(context, null);
	}
	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public void setMyScrollViewOnScrollListener(MyScrollViewOnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {  
            // Reports on every touch event and seeds lastScrollY, the starting point the handler
            // compares against.
            onScrollListener.onScroll(lastScrollY = PullableScrollView.this.getScrollY());  
        }  
		switch (ev.getAction()) {  
        case MotionEvent.ACTION_UP:  
            handler.sendMessageDelayed(handler.obtainMessage(), 20);  
            break;  

        default:  
            break;  
        }  
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture resets the distances accumulated since the last ACTION_DOWN.
			yDistance = xDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();

			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;

			// 横向滑动为主时不拦截，交给子控件处理
			if( xDistance > yDistance ){
			return false;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 
	 * @see com.garretor.merchants.center.interfaces.Pullable#canPullDown()
	 */
	@Override
	public boolean canPullDown() {
		if (getScrollY() == 0)
			return true;
		else
			return false;
	}

	/**
	 * 
	 * @see com.garretor.merchants.center.interfaces.Pullable#canPullUp()
	 */
	@Override
	public boolean canPullUp() {
		// True at or past the bottom. With a child 1500 px tall and the view 800 px tall, any
		// scrollY of 700 or more allows a pull-up. The view must have a first child.
		if (getScrollY() >= (getChildAt(0).getHeight() - getMeasuredHeight()))
			return true;
		else
			return false;
	}
	
	/**
	 * Listener for the scroll position of the scrollview and for reaching
	 * its bottom.
	 */
	public interface MyScrollViewOnScrollListener {
		void onScrollToBottom();
		void onScroll(int scrollY);
	}
	
	
	float xDistance, yDistance, xLast, yLast;  
	  
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener{  
		@Override  
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,  
	            float distanceY) {  
			// Returns true when a scroll step is more vertical than horizontal.
			return Math.abs(distanceY)>Math.abs(distanceX);  
		}  
	      
	}  

	public void setLoadMore(autoRefreshLoadMore loadMore) {
		this.loadMore=loadMore;
	}
	private autoRefreshLoadMore loadMore;
	public interface autoRefreshLoadMore {
		public void autoLoadMore();
	}
	
}
