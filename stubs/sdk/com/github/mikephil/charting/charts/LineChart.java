// Stand-in for the MPAndroidChart 2.x class of this name: only the members this app calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * A view that keeps its LineData and draws each data set as a line (straight or cubic, filled
 * when asked) over the x labels, with a legend and the description below. Touch, drag and scale
 * settings are kept but no gestures are handled.
 */
public class LineChart extends View {

	private LineData data;
	private Legend legend = new Legend();
	private String description = "Description";
	private String noDataText = "No chart data available.";
	private String noDataTextDescription;
	private boolean drawBorders = false;
	private boolean drawGridBackground = true;
	private int gridBackgroundColor = Color.rgb(240, 240, 240);
	private boolean touchEnabled = true;
	private boolean dragEnabled = true;
	private boolean scaleEnabled = true;
	private boolean pinchZoom = false;
	/** Share of the x axis drawn so far; animateX runs it from 0 to 1. */
	private float phaseX = 1f;
	private ValueAnimator animator;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final RectF content = new RectF();

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(LineData data) {
		this.data = data;
		invalidate();
	}

	public LineData getData() {
		return data;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setDescription(String description) {
		this.description = description;
		invalidate();
	}

	public void setNoDataTextDescription(String noDataTextDescription) {
		this.noDataTextDescription = noDataTextDescription;
		invalidate();
	}

	public void setDrawBorders(boolean drawBorders) {
		this.drawBorders = drawBorders;
		invalidate();
	}

	public void setDrawGridBackground(boolean drawGridBackground) {
		this.drawGridBackground = drawGridBackground;
		invalidate();
	}

	public void setGridBackgroundColor(int gridBackgroundColor) {
		this.gridBackgroundColor = gridBackgroundColor;
		invalidate();
	}

	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	public void setDragEnabled(boolean dragEnabled) {
		this.dragEnabled = dragEnabled;
	}

	public void setScaleEnabled(boolean scaleEnabled) {
		this.scaleEnabled = scaleEnabled;
	}

	public void setPinchZoom(boolean pinchZoom) {
		this.pinchZoom = pinchZoom;
	}

	/**
	 * Reveals the lines from left to right over the given time.
	 */
	public void animateX(int durationMillis) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phaseX = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		phaseX = 0f;
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		textPaint.setTextSize(10 * density);

		if (data == null) {
			textPaint.setColor(Color.rgb(247, 189, 51));
			textPaint.setTextAlign(Paint.Align.CENTER);
			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			canvas.drawText(noDataText, cx, cy, textPaint);
			if (noDataTextDescription != null && noDataTextDescription.length() > 0) {
				canvas.drawText(noDataTextDescription, cx, cy + textPaint.getTextSize() * 1.5f, textPaint);
			}
			return;
		}

		float textHeight = textPaint.getTextSize();
		content.set(getPaddingLeft() + 15 * density, getPaddingTop() + 15 * density,
				getWidth() - getPaddingRight() - 15 * density,
				getHeight() - getPaddingBottom() - 15 * density - textHeight * 3);
		if (content.width() <= 0 || content.height() <= 0) {
			return;
		}

		if (drawGridBackground) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(gridBackgroundColor);
			canvas.drawRect(content, paint);
		}
		if (drawBorders) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(density);
			paint.setColor(Color.BLACK);
			canvas.drawRect(content, paint);
		}

		List<String> xVals = data.getXVals();
		List<LineDataSet> sets = data.getDataSets();
		int xCount = xVals == null ? 0 : xVals.size();
		float yMin = 0f;
		float yMax = 0f;
		if (sets != null) {
			for (LineDataSet set : sets) {
				for (Entry e : set.getYVals()) {
					xCount = Math.max(xCount, e.getXIndex() + 1);
					yMin = Math.min(yMin, e.getVal());
					yMax = Math.max(yMax, e.getVal());
				}
			}
		}
		if (yMax == yMin) {
			yMax = yMin + 1f;
		}

		if (sets != null) {
			for (LineDataSet set : sets) {
				drawDataSet(canvas, set, xCount, yMin, yMax, density);
			}
		}
		// Only the x labels are drawn here. This stub draws no y-axis value labels and no grid
		// lines, unlike MPAndroidChart's LineChart, which draws both by default.
		drawXLabels(canvas, xVals, xCount);
		drawLegendAndDescription(canvas, sets, density);
	}

	private float xPos(int xIndex, int xCount) {
		if (xCount <= 1) {
			return content.centerX();
		}
		return content.left + content.width() * xIndex / (xCount - 1);
	}

	private float yPos(float val, float yMin, float yMax) {
		return content.bottom - content.height() * (val - yMin) / (yMax - yMin);
	}

	private void drawDataSet(Canvas canvas, LineDataSet set, int xCount, float yMin, float yMax,
			float density) {
		List<Entry> entries = set.getYVals();
		float lastIndex = phaseX * Math.max(xCount - 1, 0);
		int n = 0;
		while (n < entries.size() && entries.get(n).getXIndex() <= lastIndex) {
			n++;
		}
		if (n == 0) {
			return;
		}
		float[] xs = new float[n];
		float[] ys = new float[n];
		for (int i = 0; i < n; i++) {
			xs[i] = xPos(entries.get(i).getXIndex(), xCount);
			ys[i] = yPos(entries.get(i).getVal(), yMin, yMax);
		}

		path.reset();
		path.moveTo(xs[0], ys[0]);
		float k = set.getCubicIntensity();
		for (int i = 1; i < n; i++) {
			if (set.isDrawCubicEnabled()) {
				// Control points follow the slope through the neighbouring points.
				int prev = Math.max(i - 2, 0);
				int next = Math.min(i + 1, n - 1);
				float c1x = xs[i - 1] + (xs[i] - xs[prev]) * k;
				float c1y = ys[i - 1] + (ys[i] - ys[prev]) * k;
				float c2x = xs[i] - (xs[next] - xs[i - 1]) * k;
				float c2y = ys[i] - (ys[next] - ys[i - 1]) * k;
				path.cubicTo(c1x, c1y, c2x, c2y, xs[i], ys[i]);
			} else {
				path.lineTo(xs[i], ys[i]);
			}
		}

		if (set.isDrawFilledEnabled() && n > 1) {
			Path fill = new Path(path);
			float base = yPos(Math.max(yMin, 0f), yMin, yMax);
			fill.lineTo(xs[n - 1], base);
			fill.lineTo(xs[0], base);
			fill.close();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(set.getFillColor());
			paint.setAlpha(85);
			canvas.drawPath(fill, paint);
		}

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(set.getColor());
		paint.setStrokeWidth(set.getLineWidth() * density);
		canvas.drawPath(path, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(set.getCircleColor());
		for (int i = 0; i < n; i++) {
			canvas.drawCircle(xs[i], ys[i], set.getCircleSize() * density, paint);
		}
	}

	private void drawXLabels(Canvas canvas, List<String> xVals, int xCount) {
		if (xVals == null) {
			return;
		}
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		float y = content.bottom + textPaint.getTextSize() * 1.2f;
		float lastRight = Float.NEGATIVE_INFINITY;
		for (int i = 0; i < xVals.size(); i++) {
			String label = xVals.get(i);
			if (label == null) {
				continue;
			}
			float half = textPaint.measureText(label) / 2f;
			float x = xPos(i, xCount);
			// Labels that would overlap the previous one are skipped.
			if (x - half > lastRight) {
				canvas.drawText(label, x, y, textPaint);
				lastRight = x + half;
			}
		}
	}

	private void drawLegendAndDescription(Canvas canvas, List<LineDataSet> sets, float density) {
		float y = content.bottom + textPaint.getTextSize() * 2.6f;
		float x = content.left;
		float formSize = legend.getFormSize() * density;
		textPaint.setTextAlign(Paint.Align.LEFT);
		if (sets != null) {
			for (LineDataSet set : sets) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(2 * density);
				paint.setColor(set.getColor());
				float mid = y - textPaint.getTextSize() / 3f;
				canvas.drawLine(x, mid, x + formSize, mid, paint);
				x += formSize + 4 * density;
				if (set.getLabel() != null) {
					textPaint.setColor(legend.getTextColor());
					canvas.drawText(set.getLabel(), x, y, textPaint);
					x += textPaint.measureText(set.getLabel()) + 8 * density;
				}
			}
		}
		if (description != null && description.length() > 0) {
			textPaint.setColor(Color.BLACK);
			textPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, content.right, y, textPaint);
		}
	}
}
