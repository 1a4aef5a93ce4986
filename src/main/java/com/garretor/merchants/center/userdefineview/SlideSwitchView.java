/*
 * Draws a rounded track with a round knob, and both the colour and the knob's side follow a single
 * boolean. A tap reaches performClick, which flips the state, redraws and calls the listener
 * before the base class runs its own click handling. setChecked only stores the new state and
 * redraws. The preferred size is 52 by 30 dp, and the parent's measure spec can override it.
 */
package com.garretor.merchants.center.userdefineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garretor.merchants.center.SJApp;

/**
 * An on/off switch, off by default. A tap flips it and tells the listener; setChecked changes it
 * without telling the listener.
 */
public class SlideSwitchView extends View {
	private boolean mSwitchOn = false;
	private OnSwitchChangedListener switchListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SlideSwitchView(Context context) {
		this(context, null);
	}

	public SlideSwitchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideSwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Touches only lead to performClick on a clickable view, so without this call taps would
		// not flip the switch when no OnClickListener is set.
		setClickable(true);
	}

	public interface OnSwitchChangedListener {
		void onSwitchChange(SlideSwitchView switchView, boolean isOpen);
	}

	public void setOnChangeListener(OnSwitchChangedListener listener) {
		this.switchListener = listener;
	}

	public boolean isChecked() {
		return mSwitchOn;
	}

	public void setChecked(boolean checked) {
		mSwitchOn = checked;
		invalidate();
	}

	@Override
	public boolean performClick() {
		// The state flips before the listener is called, so isChecked inside the callback already
		// returns the new value.
		mSwitchOn = !mSwitchOn;
		invalidate();
		if (switchListener != null) {
			switchListener.onSwitchChange(this, mSwitchOn);
		}
		// Any OnClickListener and the accessibility click event run after the switch has already
		// flipped.
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// With density 2 the preferred size is 104 by 60 pixels. An EXACTLY spec replaces it, and
		// an AT_MOST spec takes the smaller of the two.
		int width = resolveSize((int) (52 * density), widthMeasureSpec);
		int height = resolveSize((int) (30 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// A radius of half the height gives the track semicircular ends. With w=104 and h=60,
		// r=30, so the knob centre sits at x=30 or x=74.
		float r = h / 2;
		// Track: the app colour when on, grey when off.
		paint.setColor(mSwitchOn ? SJApp.mainColor : Color.parseColor("#FFCCCCCC"));
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		// Knob: at the right end when on, at the left end when off.
		paint.setColor(Color.WHITE);
		float cx = mSwitchOn ? w - r : r;
		// The knob is 3 dp smaller than r (24 px at density 2), which leaves a ring of track
		// colour around it.
		canvas.drawCircle(cx, r, r - 3 * getResources().getDisplayMetrics().density, paint);
	}
}
