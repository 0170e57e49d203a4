/*
 * Draws one fixed marker drawable at its natural size, centred in the view.
 */
package com.teldalia.kt.res.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.teldalia.kt.loc.R;

/**
 * 轨迹回放时宝贝行走的标记，画在视图中央
 */
public class KidWalkView extends View {
	private Drawable mark;

	public KidWalkView(Context context) {
		this(context, null);
	}

	public KidWalkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The drawable is loaded once, and every onDraw reuses it.
		mark = getResources().getDrawable(R.drawable.history_circle_mark2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = mark.getIntrinsicWidth();
		int h = mark.getIntrinsicHeight();
		// For a 100x80 view and a 20x20 mark, left is 40 and top is 30. A view smaller than the
		// mark gives negative offsets, which clip the mark.
		int left = (getWidth() - w) / 2;
		int top = (getHeight() - h) / 2;
		mark.setBounds(left, top, left + w, top + h);
		mark.draw(canvas);
	}
}
