// Stand-in for the MPAndroidChart 2.x class of this name: only the members this app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * The entries of one line with its label and the look LineChart draws it with.
 */
public class LineDataSet {

	private List<Entry> yVals;
	private String label;
	private float lineWidth = 1f;
	private float circleSize = 4f;
	private int color = Color.rgb(140, 234, 255);
	private int circleColor = Color.rgb(140, 234, 255);
	private int highLightColor = Color.rgb(255, 187, 115);
	private boolean drawCubic = false;
	private float cubicIntensity = 0.2f;
	private boolean drawFilled = false;
	private int fillColor = Color.rgb(140, 234, 255);

	public LineDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public String getLabel() {
		return label;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setCircleSize(float circleSize) {
		this.circleSize = circleSize;
	}

	public float getCircleSize() {
		return circleSize;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
	}

	public int getCircleColor() {
		return circleColor;
	}

	public void setHighLightColor(int highLightColor) {
		this.highLightColor = highLightColor;
	}

	public int getHighLightColor() {
		return highLightColor;
	}

	public void setDrawCubic(boolean drawCubic) {
		this.drawCubic = drawCubic;
	}

	public boolean isDrawCubicEnabled() {
		return drawCubic;
	}

	/**
	 * Stored as given in this stub, whereas MPAndroidChart's LineDataSet clamps the intensity to
	 * between 0.05 and 1.
	 */
	public void setCubicIntensity(float cubicIntensity) {
		this.cubicIntensity = cubicIntensity;
	}

	public float getCubicIntensity() {
		return cubicIntensity;
	}

	public void setDrawFilled(boolean drawFilled) {
		this.drawFilled = drawFilled;
	}

	public boolean isDrawFilledEnabled() {
		return drawFilled;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	public int getFillColor() {
		return fillColor;
	}
}
