/*
 * Lays the children of group out on a circle and collapses them back to its centre. The count of
 * visible buttons sets the spacing, and the child at index AMEND_BUTTON takes part only under WIFI
 * location. shown records the last direction, so setLocType can lay the buttons out again at once
 * while they are expanded.
 */
package com.teldalia.kt.res.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * ComposerLayout 的展开/收起动画：按钮从中心移到以中心为圆心、radius/2 为半径的圆上，从正上方顺时针均匀排开
 */
class Animations {
	/** 定位方式，与定位页的 LOCATION_TYPE_WIFI 相同 */
	private static final int LOC_TYPE_WIFI = 2;
	/** 位置纠正按钮的下标，只有 WIFI 定位时才显示 */
	private static final int AMEND_BUTTON = 3;

	private final ViewGroup group;
	private final int radius;
	private int locType;
	private boolean shown;

	Animations(ViewGroup group, int locationFlag, int radius, int locType) {
		this.group = group;
		this.radius = radius;
		this.locType = locType;
	}

	void setLocType(int locType) {
		this.locType = locType;
		// A zero duration snaps the buttons to their new places, so the amend button appears or
		// disappears and the others re-space.
		if (shown) {
			startAnimationsIn(0);
		}
	}

	private boolean isButtonShown(int index) {
		return index != AMEND_BUTTON || locType == LOC_TYPE_WIFI;
	}

	void startAnimationsIn(int durationMillis) {
		shown = true;
		// Buttons are counted first, so hidden ones leave no gap on the circle.
		int count = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			if (isButtonShown(i)) {
				count++;
			}
		}
		int n = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Cancelling drops a pending collapse, whose end action would otherwise hide a button
			// that is being shown again. A cancelled animation does not run its end action.
			child.animate().cancel();
			if (!isButtonShown(i)) {
				child.setVisibility(View.INVISIBLE);
				child.setTranslationX(0);
				child.setTranslationY(0);
				continue;
			}
			// With 4 buttons, n=0..3 gives -90°, 0°, 90° and 180°, which is top, right, bottom and
			// left on screen because y grows downwards.
			double angle = Math.PI * 2 * n / count - Math.PI / 2;
			n++;
			child.setVisibility(View.VISIBLE);
			child.animate().translationX((float) (Math.cos(angle) * radius / 2))
					.translationY((float) (Math.sin(angle) * radius / 2)).setDuration(durationMillis);
		}
	}

	void startAnimationsOut(int durationMillis) {
		shown = false;
		for (int i = 0; i < group.getChildCount(); i++) {
			final View child = group.getChildAt(i);
			child.animate().cancel();
			// Each button becomes INVISIBLE only after it reaches the centre.
			child.animate().translationX(0).translationY(0).setDuration(durationMillis)
					.withEndAction(new Runnable() {
						@Override
						public void run() {
							child.setVisibility(View.INVISIBLE);
						}
					});
		}
	}
}
