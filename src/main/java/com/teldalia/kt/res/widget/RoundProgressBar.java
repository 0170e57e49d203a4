/*
 * Draws, in this order, a full background ring, a clockwise arc for progress/max starting at 12
 * o'clock, and the whole-number percentage in the middle. setProgress may be called from any
 * thread, because it redraws with postInvalidate. The colour, size and width setters do not
 * redraw, so their changes appear at the next draw.
 */
package com.teldalia.kt.res.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：底环、按 progress/max 画的进度弧和中间的百分比
 */
public class RoundProgressBar extends View {
	private Paint paint = new Paint();
	private RectF oval = new RectF();
	private int cricleColor = Color.LTGRAY;
	private int cricleProgressColor = Color.BLUE;
	private int textColor = Color.BLACK;
	private float textSize = 30;
	private float roundWidth = 10;
	private int max = 100;
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The ring sits in the top-left square of side min(width, height).
		float centre = Math.min(getWidth(), getHeight()) / 2f;
		// Half the stroke is taken off so the stroke stays inside the view. For a 200x300 view and
		// width 10, centre is 100 and radius is 95.
		float radius = centre - roundWidth / 2;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(cricleColor);
		canvas.drawCircle(centre, centre, radius, paint);

		// 超过 max 时进度弧画满，文字仍显示真实百分比
		paint.setColor(cricleProgressColor);
		oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
		// With progress 30 and max 120, the sweep is 90°.
		canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		// The percentage truncates, so 30 of 120 shows 25% and 119 of 120 shows 99%.
		String text = (int) (100f * progress / max) + "%";
		// The text is centred horizontally. A baseline offset of textSize/3 roughly centres it
		// vertically.
		canvas.drawText(text, centre - paint.measureText(text) / 2, centre + textSize / 3, paint);
	}

	public synchronized void setMax(int max) {
		// A max of 0 or less is ignored, so onDraw never divides by zero.
		if (max > 0) {
			this.max = max;
		}
	}

	/** 可在非 UI 线程调用（运动页的计时器就是这样） */
	public synchronized void setProgress(int progress) {
		// Negative values are clamped to 0. Values above max are kept and only limited when the
		// arc is drawn.
		this.progress = Math.max(progress, 0);
		postInvalidate();
	}

	public void setCricleColor(int cricleColor) {
		this.cricleColor = cricleColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.cricleProgressColor = cricleProgressColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}
}
