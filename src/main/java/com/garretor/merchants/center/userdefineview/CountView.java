/*
 * A TextView that counts up from 0 to a given value. ObjectAnimator drives the "number" property
 * through setNumber on each frame, and setNumber prints it with two decimals, so 3.5 ends as
 * "3.50".
 */
package com.garretor.merchants.center.userdefineview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

public class CountView extends TextView {

	public CountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	float number;
	
	public void showNumberWithAnimation(float number){
		ObjectAnimator animator= ObjectAnimator.ofFloat(this, "number", 0.0f,
				number);
		animator.setDuration(duration);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.start();
	}
	
	public float getNumber() {
		return number;
	}

	public void setNumber(float number) {
		this.number = number;
		setText(String.format("%1$02.2f", number));
	}
	
	/**
	 * Read when an animation starts, so each count-up lasts 1000 ms unless this is changed first.
	 */
	int duration=1000;

}
