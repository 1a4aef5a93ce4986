// Stand-in for the MPAndroidChart 2.x class of this name: only the members this app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * The chart's legend: one form (a short line) and label per data set.
 */
public class Legend {

	public enum LegendForm {
		LINE
	}

	private LegendForm form = LegendForm.LINE;
	private float formSize = 8f;
	private int textColor = Color.BLACK;

	public void setForm(LegendForm form) {
		this.form = form;
	}

	public LegendForm getForm() {
		return form;
	}

	public void setFormSize(float formSize) {
		this.formSize = formSize;
	}

	public float getFormSize() {
		return formSize;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextColor() {
		return textColor;
	}
}
