/*
 * Slide-out panel that lays its children side by side and uses its horizontal scroll offset to
 * hide or reveal the first child, with the second child acting as a handle. A scroll x equal to
 * the bar width means hidden, and 0 means shown. snapToState starts a Scroller animation toward
 * one of these two positions, and computeScroll drives it and commits mState only when the target
 * is reached. Touches are intercepted only when a DOWN lands on the handle. onTouchEvent then
 * tracks the drag, snaps on release by velocity or position, and swaps the handle image through
 * isOut.
 */
package com.teldalia.kt.res.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import com.teldalia.kt.loc.R;

public class SideBar extends ViewGroup {

    public static final int STATE_SHOW = 1;// 展开
    public static final int STATE_HIDE = 0;// 隐藏
    /**
     * Changes only when a snap reaches its target, either in computeScroll or directly in
     * snapToState, so during an animation it still holds the starting state.
     */
    private int mState = STATE_HIDE;
    /**
     * 是否是拖拽
     */
    private boolean mIsDrag = false;
    /**
     * 是否是在handler控件上开始touch，只有这样才算是拖拽sidebar
     */
    private boolean mIsTouchHandler = false;
    private float mTouchDownX;
    private float mTouchDownY;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * Measured in pixels per second against computeCurrentVelocity(1000) and not scaled by
     * density.
     */
    private static final int MIN_FLING_VELOCITY = 250;
    private static final int SNAP_ANIMATION_DURATION = 350; // ms
    /**
     * Scroll x captured at the handle's DOWN; each drag move is applied relative to it in
     * scroll().
     */
    private int mFirstScrollX;
    /**
     * 0 when the target is shown, mBarWidth when it is hidden.
     */
    private int mFinalScrollX;// final停止的位置
    /**
     * init runs in the constructor before any child is added, so this stays false until onMeasure
     * recomputes it. With fewer than two children, touches and hide() do nothing.
     */
    private boolean mEnable = false;

    /**
     * Width of child 0 from the last layout; it is also the scroll x of the hidden state.
     */
    private int mBarWidth = 0;
    /**
     * Vertical bounds of child 1, the handle, used to build its touch rectangle.
     */
    private int mHandlerTop = 0;
    private int mHandlerBottom = 0;

    /**
     * True while the handle shows R.drawable.left_in; it is reset when the bar comes to rest
     * hidden.
     */
    private boolean isOut;

    /**
     * 最小拦截移动距离
     */
    public static int MIN_LENGTH_FOR_MOVE;
    /**
     * Converted into the static pixel threshold by each constructed instance, so all instances
     * share the value computed last.
     */
    private final int MIN_DP_FOR_MOVE = 10;
    Resources mResources;

    public SideBar(Context context) {
        super(context);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
     */
    private int dp2px(float dp) {
        float scale = mResources.getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private void init(Context c) {
        mState = STATE_HIDE;
        mEnable = getChildCount() > 1;
        mScroller = new Scroller(c);
        // Must be assigned before setMinLengthForMove, because dp2px reads it.
        mResources = c.getResources();
        setMinLengthForMove();
    }

    @Override
    public void computeScroll() {
        // Runs on each redraw while a snap is active; every step scrolls and posts another
        // invalidate until the Scroller reaches mFinalScrollX.
        if (mScroller.computeScrollOffset()) {
            int cur = mScroller.getCurrX();
            scrollTo(cur, mScroller.getCurrY());
            postInvalidate();
            // State is committed only on the frame whose position equals the target, and
            // abortAnimation then stops further offsets.
            if (mFinalScrollX == cur) {
                mState = (cur == 0) ? STATE_SHOW : STATE_HIDE; // 不排除mFinalScrollX在停止才被赋值
                mScroller.abortAnimation();
                if (mState == STATE_HIDE && isOut) {
                    isOut = false;
                    ((ImageView) getChildAt(1)).setImageResource(R.drawable.left_out);
                }
            }
        }
    }

    public int getState() {
        return this.mState;
    }

    /**
     * Does nothing when the bar is already hidden, when it is mid-snap from the hidden state, or
     * when the view has fewer than two children.
     */
    public void hide() {
        if (STATE_SHOW == mState && mEnable) {
            snapToState(STATE_HIDE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        boolean intercept = false;
        if (mEnable) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // The rectangle is derived from mState rather than the live scroll, so it is
                    // only accurate at rest. The isFinished check below guarantees that.
                    final Rect handlerRect = getChildRect(1);
                    // A DOWN that arrives during a snap animation is ignored entirely.
                    if (mScroller.isFinished()) {
                        if (handlerRect.contains((int) x, (int) y)) {
                            // 开始touch
                            mIsTouchHandler = true;
                            // Intercepting sends this DOWN and the rest of the gesture to
                            // onTouchEvent, which sees mIsTouchHandler already set.
                            intercept = true;
                        } else {
                            // A DOWN to the right of the open bar, e.g. x=400 with a 300 px bar,
                            // closes the bar. It is not intercepted, so the touched child still
                            // receives it.
                            if (x > mBarWidth && mState == STATE_SHOW) {
                                snapToState(STATE_HIDE);// 收起
                            }
                        }
                    }
                    break;
            }
        }
        return intercept;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed left to right from x 0, each centred vertically: a 120 px child in a
        // 600 px view gets top (600-120)/2=240. Scrolling by mBarWidth therefore moves child 0 off
        // the left edge.
        int cl = 0;
        int h = getHeight();
        int childCount = getChildCount();
        // Layout all children horizontally
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                int childTop = (h - childHeight) / 2;

                child.layout(cl, childTop, cl + childWidth, childTop + childHeight);
                cl += childWidth;

                // Indices include GONE children, so when child 0 is GONE, mBarWidth keeps its
                // previous value.
                if (i == 0) {
                    mBarWidth = childWidth;
                } else if (i == 1) {
                    mHandlerTop = childTop;
                    mHandlerBottom = childTop + childHeight;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mEnable = getChildCount() > 1;
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int childWidthSpec = 0;
            // A positive size is exact, FILL_PARENT takes the container size, and WRAP_CONTENT is
            // capped at it. Any other value leaves spec 0, which means UNSPECIFIED with size 0.
            if (lp.width > 0) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY); // 固定宽度
            } else if (lp.width == LayoutParams.FILL_PARENT) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY); // 占满
                                                                                      // 容器宽度
            } else if (lp.width == LayoutParams.WRAP_CONTENT) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST); // 自适应
                                                                                      // 自身宽度
            }
            int childHeightSpec = 0;
            if (lp.height > 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (lp.height == LayoutParams.FILL_PARENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            } else if (lp.height == LayoutParams.WRAP_CONTENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST);
            }

            child.measure(childWidthSpec, childHeightSpec);
        }

        // Reapplies the resting position for the current state. This uses child 0's measured
        // width, which is what onLayout stores in mBarWidth.
        scrollTo(mState == STATE_SHOW ? 0 : getChildAt(0).getMeasuredWidth(), 0);

    }

    /**
     * 重写此方法实现滑动效果，此处不是用LinearLayout实现效果
     */
    @SuppressLint("Recycle")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        // Created on first use and reused afterwards; every event is added to it, including those
        // of gestures that did not start on the handle.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only a DOWN intercepted on the handle is consumed; returning true keeps the
                // later events of the gesture coming here.
                if (mIsTouchHandler) {
                    // 防止做动画的时候，再次down事件，在做动画时，不能拦截touch
                    mTouchDownX = x;
                    mTouchDownY = y;
                    mFirstScrollX = getScrollX();
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                int curX = getScrollX();
                if (mIsDrag) {
                    int init = 0;
                    if (mVelocityTracker != null) {
                        // The velocity is in pixels per second. A positive value means the finger
                        // moved right, which lowers scroll x toward shown.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        init = (int) mVelocityTracker.getXVelocity();
                    }

                    // A release at +600 px/s opens the bar unless it is already at 0. A release
                    // between -250 and 250 px/s is decided by position in snapToDestination.
                    if (init > MIN_FLING_VELOCITY && curX != 0) {
                        snapToState(STATE_SHOW);// 滑动到left显示位置
                    } else if (init < -MIN_FLING_VELOCITY && curX != mBarWidth) {
                        snapToState(STATE_HIDE);// 滑动到right收起位置
                    } else {
                        snapToDestination();// 拖拽之后离手，自动滚动到应该位置
                    }
                } else if (mIsTouchHandler) {
                    // 点击handler，未拖拽
                    if (curX == mBarWidth) {
                        if (!isOut) {
                            isOut = true;
                            ((ImageView) getChildAt(1)).setImageResource(R.drawable.left_in);
                        }
                        snapToState(STATE_SHOW);// 滑动到left显示位置
                    } else if (curX == 0) {
                        snapToState(STATE_HIDE);// 滑动到right收起位置
                    }
                }
                // Both flags are cleared on every UP and CANCEL so the next gesture starts fresh.
                mIsTouchHandler = false;
                mIsDrag = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                mIsTouchHandler = false;
                mIsDrag = false;
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = x - mTouchDownX;
                // Once the finger is more than MIN_LENGTH_FOR_MOVE from the DOWN point on a handle
                // gesture, the gesture counts as a drag for the rest of its events.
                if (mIsTouchHandler && Math.abs(dx) > MIN_LENGTH_FOR_MOVE) {
                    mIsDrag = true;
                }
                if (mIsDrag) {
                    // Moving the finger left (negative dx) raises scroll x toward hidden; scroll()
                    // clamps the result.
                    scroll(-(int) dx);
                    if (!isOut && getScrollX() < mBarWidth) {
                        isOut = true;
                        ((ImageView) getChildAt(1)).setImageResource(R.drawable.left_in);
                    }
                    int curScrollX = getScrollX();
                    // Passing a third of the way snaps mid-drag. With a 300 px bar, a hidden bar
                    // dragged below scroll x 200 opens, and a shown bar dragged above 100 closes.
                    if (curScrollX < mBarWidth * 2 / 3 && mState == STATE_HIDE) {
                        snapToState(STATE_SHOW);// 滑动到left显示位置
                        // Clearing both flags stops later moves of this gesture from scrolling
                        // until the next DOWN.
                        mIsTouchHandler = false;
                        mIsDrag = false;
                        break;
                    }
                    if (curScrollX > mBarWidth / 3 && mState == STATE_SHOW) {
                        snapToState(STATE_HIDE);// 滑动到right收起位置
                        mIsTouchHandler = false;
                        mIsDrag = false;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Only index 1 is passed here. The left edge is the handle's on-screen position: hidden, the
     * bar is scrolled off and the handle sits at x 0; shown, it sits at mBarWidth.
     */
    private Rect getChildRect(int index) {
        Rect rect = new Rect();
        View handler = getChildAt(index);
        rect.left = mState == STATE_HIDE ? 0 : mBarWidth;
        rect.top = mHandlerTop;
        rect.right = rect.left + handler.getWidth();
        rect.bottom = rect.top + handler.getHeight();
        return rect;
    }

    private void scroll(int by) {
        // With mBarWidth 300 and an anchor of 300, by=-80 gives 220, while by=+50 gives 350, which
        // is clamped to 300.
        int s = mFirstScrollX + by;
        int to = 0;
        if (s < 0) {
            to = 0;
        } else if (s > mBarWidth) {
            to = mBarWidth;
        } else {
            to = s;
        }
        scrollTo(to, getScrollY());
    }

    /**
     * 设置state
     */
    public void setState(int state) {
        // Compares against mState, which still holds the starting state while a snap is running.
        if (mState != state) {
            snapToState(state);
        }
    }

    public void snapToDestination() {
        int xx = getScrollX();
        // Midpoint rule: with a 300 px bar, a scroll x of 151 or more hides and 150 or less shows.
        int to = xx > mBarWidth / 2 ? STATE_HIDE : STATE_SHOW;
        snapToState(to);
    }

    public void snapToState(int newState) {
        // Other values are ignored. When already at the target, no animation starts, so
        // mState is set here directly.
        if (newState == STATE_SHOW || newState == STATE_HIDE) {
            mFinalScrollX = newState == STATE_SHOW ? 0 : mBarWidth;
            if (getScrollX() != mFinalScrollX) {
                // Moving from scroll x 120 to the hidden 300 gives a delta of +180 over 350 ms,
                // which computeScroll then carries out.
                int delta = mFinalScrollX - getScrollX();
                mScroller.startScroll(getScrollX(), getScrollY(), delta, getScrollY(),
                        getSnapDuration());
                invalidate();
            } else {
                mState = newState;
                if (mState == STATE_HIDE && isOut) {
                    isOut = false;
                    ((ImageView) getChildAt(1)).setImageResource(R.drawable.left_out);
                }
            }
        }
    }

    private int getSnapDuration() {
        return SNAP_ANIMATION_DURATION;
    }

    /**
     * Writes the shared static field from this instance's display density.
     */
    private void setMinLengthForMove() {
        MIN_LENGTH_FOR_MOVE = dp2px(MIN_DP_FOR_MOVE);
    }
}
