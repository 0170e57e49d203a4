/*
 * Lets the user draw a freehand closed outline by touch and reports it through OnDrawAreaListener.
 * Touches are ignored until setEnable(true). A press starts a new point list, and each move
 * appends a point and a smoothing curve. The outline closes when a new segment crosses an earlier
 * one, or on lift when the segment joining the first and last points crosses nothing. The listener
 * must be set before drawing, because its callbacks are called without a null check.
 */
package com.teldalia.kt.res.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * @File DrawAreaView.java
 * @Description 手绘封闭区域的View实现
 */
public class DrawAreaView extends View {
	public static int MIN_LENGTH_FOR_MOVE;
	private final String TAG = "DrawAreaView";
	private static int LINE_WIDTH = 4;
	private static int LINE_COLOR = Color.BLUE;
	private ArrayList<Position> mPosArray;
	private Path mPath;
	Paint mPaint;
	private boolean mEnable;
	private boolean mComplete;
	private final int MIN_DP_FOR_MOVE = 5;
	OnDrawAreaListener drawListener;

	public DrawAreaView(Context context) {
		super(context);
		mPosArray = new ArrayList<Position>();
		mPath = new Path();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);// 抗锯齿
		mPaint.setDither(true);// 是否使用防抖动
		mPaint.setColor(LINE_COLOR);// 画笔颜色
		mPaint.setStrokeWidth(dp2px( LINE_WIDTH) );// 线宽
		mPaint.setStyle(Paint.Style.STROKE); // 描边
		// 线条连接处和端点为圆形
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		setMinLengthForMove();
		mEnable = false;

	}

	/**
	 * The curve uses toPos as its control point and ends at the midpoint of the two points, the
	 * same scheme rebuildPath uses.
	 */
	private void addToPath(Position fromPos, Position toPos) {

		float dx = Math.abs(fromPos.x - toPos.x);
		float dy = Math.abs(fromPos.y - toPos.y);

		mPath.quadTo(toPos.x, toPos.y, (fromPos.x + toPos.x) / 2,
				(fromPos.y + toPos.y) / 2);

	}

	private int dp2px(float value){
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
	/**
	 * 查找与给定线段相交的已画线段，返回其起点下标，无交点返回-1
	 */
	private int getIntersectPos(Position linePos1, Position linePos2, boolean fullscanflag) {
		// Skips the segments next to the tested one, since they share an endpoint and would always
		// count as crossing. For example, with 6 points a normal scan tests segments starting at 0
		// to 3, and a full scan tests only those starting at 1 and 2.
		int start = 0;
		int end = 0;
		int size = mPosArray.size();
		if(fullscanflag){
			start = 1;
			end = size -3;
		}else{
			end = size -2;
		}
		for (int i = start; i < end; i++) {
			Position pos1 = mPosArray.get(i);
			Position pos2 = mPosArray.get(i + 1);
			if (isIntersect(new Line(linePos1, linePos2),
					new Line(pos1, pos2))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 处理移动过程中的View
	 * 
	 * @param position 当前触摸点
	 */
	private boolean handleTouchMove(Position position) {

		// Adds no point when the list is empty, when the move is under MIN_LENGTH_FOR_MOVE on both
		// axes, or when the finger returns exactly to the point before last.
		int size = mPosArray.size();
		if (size == 0) {
			return false;
		}
		Position lastPos = mPosArray.get(size - 1);

		if (Math.abs(position.x - lastPos.x) < MIN_LENGTH_FOR_MOVE
				&& Math.abs(position.y - lastPos.y) < MIN_LENGTH_FOR_MOVE) {

			return false;

		}

		if (size >= 2 && (position.equal(mPosArray.get(size - 2)))) {
			return false;
		}

		int intersectPos = getIntersectPos(position, lastPos, false);
		if (intersectPos != -1) {
			Position intersectPos2 = mPosArray.get(intersectPos);

			// Removes intersectPos+1 points from the front. Because intersectPos is at most
			// size-3, at least two points remain for rebuildPath.
			for (int i = 0; i <= intersectPos; i++) {
				mPosArray.remove(0);
			}
			rebuildPath();
			mComplete = true;
			drawListener.onDrawEnd(mPosArray);
			return true;
		}

		addToPath(position, lastPos);
		mPosArray.add(position);
		return true;
	}

	/**
	 * Needs at least one point. Each point acts as a control point ending at the midpoint to the
	 * next one, and the last point curves back to the first to close the outline.
	 */
	private void rebuildPath() {

		int size = mPosArray.size();
		mPath.reset();
		mPath.moveTo(mPosArray.get(0).x, mPosArray.get(0).y);
		for (int i = 0; i < size; i++) {
			Position fromPostion = mPosArray.get(i);
			if ( i == size -1) {
				Position endPosition = mPosArray.get(0);
				mPath.quadTo(fromPostion.x, fromPostion.y, endPosition.x,
						endPosition.y);
			} else {
				Position toPostion = mPosArray.get(i + 1);
				mPath.quadTo(fromPostion.x, fromPostion.y,
						(fromPostion.x + toPostion.x) / 2,
						(fromPostion.y + toPostion.y) / 2);
			}
		}

	}

	private void setMinLengthForMove() {
		MIN_LENGTH_FOR_MOVE = dp2px(MIN_DP_FOR_MOVE);
	}

	/**
	 * Resets only the drawn path; the point list and the complete flag stay, so getArea still
	 * returns the last outline.
	 */
	public void clear() {
		mPath.reset();
		invalidate();
	}

	public ArrayList<Position> getArea() {
		return mComplete ? mPosArray : new ArrayList<Position>(0);
	}

	public boolean getEnable() {
		return mEnable;
	}

	/**
	 * The bounding boxes must overlap, and then the endpoints of each segment must lie on opposite
	 * sides of the other segment's line, or on it. The >= 0 tests count touching and collinear
	 * segments as crossing.
	 */
	boolean isIntersect(Line line1, Line line2) {
		if ((Math.max(line1.start.x, line1.end.x) >= Math.min(line2.start.x,
				line2.end.x))
				&& (Math.max(line2.start.x, line2.end.x) >= Math.min(
						line1.start.x, line1.end.x))
				&& (Math.max(line1.start.y, line1.end.y) >= Math.min(
						line2.start.y, line2.end.y))
				&& (Math.max(line2.start.y, line2.end.y) >= Math.min(
						line1.start.y, line1.end.y))) {
			if ((multiply(line2.start, line1.end, line1.start)
					* multiply(line1.end, line2.end, line1.start) >= 0)
					&& (multiply(line1.start, line2.end, line2.start)
							* multiply(line2.end, line1.end, line2.start) >= 0)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the cross product of pos1-pos0 and pos2-pos0. For example, pos0 (0,0), pos1 (1,0)
	 * and pos2 (0,1) give 1*1-0*0 = 1. Its sign gives the turn direction, and zero means the
	 * points are collinear.
	 */
	float multiply(Position pos1, Position pos2, Position pos0) {
		return ((pos1.x - pos0.x) * (pos2.y - pos0.y) - (pos2.x - pos0.x)
				* (pos1.y - pos0.y));
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		canvas.drawPath(mPath, mPaint);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int x = (int) event.getX();
		int y = (int) event.getY();
		boolean bValue = false;
		Position position = new Position((int) event.getX(), (int) event.getY());
		if (mEnable) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mComplete = false;
				mPath.reset();
				mPath.moveTo(x, y);
				if (mPosArray == null) {
					mPosArray = new ArrayList<Position>();
				} else {
					mPosArray.clear();
				}
				mPosArray.add(new Position(x, y));
				drawListener.onDrawStart();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mComplete) {
					handleTouchMove(position);
					invalidate();

				}

				break;
			// On lift the outline is always rebuilt closed. It is reported complete unless the
			// closing segment crosses an earlier one. A lift with only the press point also
			// completes, because the full scan has no segments to test.
			case MotionEvent.ACTION_UP:
				if (!mComplete) {
					Position firstPos = mPosArray.get(0);
					Position lastPos = mPosArray.get(mPosArray.size() - 1);
					
					int intersectPos = getIntersectPos(firstPos, lastPos, true);
					rebuildPath();
					if(intersectPos == -1){
						mComplete = true;
						drawListener.onDrawEnd(mPosArray);
						invalidate();
					}else{
						drawListener.onDrawCancel();
						invalidate();
					}
				}
				break;
			default:
				break;
			}
			// Returns true only while enabled, so a disabled view does not consume touches.
			bValue = true;
		}
		return bValue;
	}

	public void setEnable(boolean enable) {

		mEnable = enable;
		if (enable) {
			setBackgroundColor(0x3F0000FF);
		} else {
			setBackgroundColor(Color.TRANSPARENT);
		}

	}

	public void setOnDrawAreaListener(OnDrawAreaListener listener) {
		drawListener = listener;
	}

	public class Position {
		public Position() {
			this(0, 0);
		}

		public Position(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public boolean equal(int x, int y) {
			return (this.x == x && this.y == y);
		}

		public boolean equal(Position pos) {
			return (pos.x == this.x && pos.y == this.y);
		}

		public int x;
		public int y;

	}

	public class Line {
		public Line(Position start, Position end) {
			this.start = start;
			this.end = end;
		}

		Position start;
		Position end;
	}

}
