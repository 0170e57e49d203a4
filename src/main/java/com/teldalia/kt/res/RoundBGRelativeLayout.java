/*
 * RelativeLayout that paints a bitmap scaled into the largest centred square and clipped to that
 * square's inscribed circle; setBGBitmap stores the bitmap and invalidates so onDraw repaints.
 */
package com.teldalia.kt.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout 中央画一张圆形的头像作底图，子视图画在它上面
 */
public class RoundBGRelativeLayout extends RelativeLayout {
	private Bitmap bgBitmap;
	private Path clip = new Path();
	private Rect dst = new Rect();

	public RoundBGRelativeLayout(Context context) {
		this(context, null);
	}

	public RoundBGRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewGroups skip onDraw by default; without this call the circle would never be painted.
		setWillNotDraw(false);
	}

	public void setBGBitmap(Bitmap bitmap) {
		bgBitmap = bitmap;
		invalidate();
	}

	public void setBGResource(int resId) {
		setBGBitmap(BitmapFactory.decodeResource(getResources(), resId));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Children are drawn after onDraw returns, which keeps them above the circle.
		super.onDraw(canvas);
		if (bgBitmap == null) {
			return;
		}
		int r = Math.min(getWidth(), getHeight()) / 2;
		int cx = getWidth() / 2;
		int cy = getHeight() / 2;
		dst.set(cx - r, cy - r, cx + r, cy + r);
		clip.reset();
		clip.addCircle(cx, cy, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		// A null source rect scales the whole bitmap into dst, stretching it if it is not square.
		canvas.drawBitmap(bgBitmap, null, dst, null);
		canvas.restore();
	}
}
