/*
 * Consumes every touch that reaches it, so views behind it receive nothing while it is visible.
 */
package com.teldalia.kt.res.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 盖在地图上的透明层，显示时吃掉所有触摸，下面的地图收不到手势
 */
public class InterceptView extends View {

	public InterceptView(Context context) {
		super(context);
	}

	public InterceptView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true on ACTION_DOWN makes this view the target of the whole gesture.
		return true;
	}
}
