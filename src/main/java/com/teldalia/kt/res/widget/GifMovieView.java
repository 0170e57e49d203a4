/*
 * Plays a GIF that is decoded once from the raw resource named by android:src. Each onDraw picks
 * the frame from the time elapsed since the first draw, scales it to fit the view and asks for
 * another draw while the view is visible.
 */
package com.teldalia.kt.res.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放 GIF 动画的视图，GIF 由布局里的 android:src 指定（放在 res/raw 下），没有指定时不画任何东西
 */
public class GifMovieView extends View {
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	private Movie movie;
	private long movieStart;

	public GifMovieView(Context context) {
		super(context);
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The resource id is read from the android namespace. Without attrs or src it stays 0, and
		// no movie is loaded.
		int resId = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
		if (resId != 0) {
			InputStream in = getResources().openRawResource(resId);
			try {
				// Movie.decodeStream returns null for data it cannot decode, and onDraw then draws
				// nothing.
				movie = Movie.decodeStream(in);
			} finally {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (movie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// The clock starts at the first drawn frame, not when the view is built.
		if (movieStart == 0) {
			movieStart = now;
		}
		// A duration of 0, as for a still image, would make the modulo divide by zero, so 1000 ms
		// is used instead. With duration 1200 and 2500 ms elapsed, the frame at 100 ms is drawn.
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		movie.setTime((int) ((now - movieStart) % duration));
		// The smaller ratio fits the whole frame and keeps its aspect. A 300x200 view and a
		// 150x150 GIF give 1.33. The frame is drawn from the top-left corner, not centred.
		float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		// Redraws continue only while the view is VISIBLE. Once they stop, the next draw resumes
		// at the time-based frame.
		if (getVisibility() == VISIBLE) {
			invalidate();
		}
	}
}
