/*
 * Row of star images built in code. setScore and setScore2 replace all children with ImageViews
 * whose backgrounds are the filled or unfilled star drawable, and onLayout places the first seven
 * children in equal cells from left to right. The cell size is the filled star's intrinsic size
 * scaled by 1.5 or 1.3, stored by whichever setter ran last. The view's own measured size comes
 * from the inherited onMeasure.
 */
package com.teldalia.kt.res.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teldalia.kt.loc.R;

public class StarView extends ViewGroup {
    Drawable bgFill;
    Drawable bgNotFill;
    /**
     * Cell size shared by all children and read by onLayout.
     */
    int width;
    int height;

    @SuppressLint("NewApi")
    public StarView(Context context) {
        super(context);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cell i spans width*i to width*(i+1), so with 30 px cells the child at i=3 covers 90 to
        // 120. Absent indices are skipped.
        for (int i = 0; i < 7; i++) {
            if (getChildAt(i) != null)
                getChildAt(i).layout(width * i, 0, width * (i + 1), height);
        }
    }

    @SuppressLint("NewApi")
    public void setScore(int i) {
        removeAllViews();
        // The intrinsic size times 1.5 is truncated, so a 24 px drawable gives 36 px.
        width = (int) (getResources().getDrawable(R.drawable.start_of_scrore_fill)
                .getIntrinsicWidth() * 1.5);
        height = (int) (getResources().getDrawable(R.drawable.start_of_scrore_fill)
                .getIntrinsicHeight() * 1.5);
        bgFill = getResources().getDrawable(R.drawable.start_of_scrore_fill);
        bgNotFill = getResources().getDrawable(R.drawable.start_of_scrore_not_fill);
        for (int j = 0; j < 7; j++) {
            ImageView iv = new ImageView(getContext());
            if (j < i) {
                // setBackground exists from API 16; older versions fall back to
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    iv.setBackground(bgFill);
                } else {
                    iv.setBackgroundDrawable(bgFill);
                }

            } else {
                if (Build.VERSION.SDK_INT >= 16) {
                    iv.setBackground(bgNotFill);
                } else {
                    iv.setBackgroundDrawable(bgNotFill);
                }
            }
            addView(iv);
        }
    }

    @SuppressLint("NewApi")
    public void setScore2(int[] score) {
        removeAllViews();
        width = (int) (getResources().getDrawable(R.drawable.start_of_scrore_fill)
                .getIntrinsicWidth() * 1.3);
        height = (int) (getResources().getDrawable(R.drawable.start_of_scrore_fill)
                .getIntrinsicHeight() * 1.3);
        bgFill = getResources().getDrawable(R.drawable.start_of_scrore_fill);
        bgNotFill = getResources().getDrawable(R.drawable.start_of_scrore_not_fill);
        for (int j = 0; j < score.length; j++) {
            ImageView iv = new ImageView(getContext());
            // Each star gets explicit layout params of the cell size.
            iv.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            if (score[j] == 1) {
                if (Build.VERSION.SDK_INT >= 16) {
                    iv.setBackground(bgFill);
                } else {
                    iv.setBackgroundDrawable(bgFill);
                }

            } else {
                if (Build.VERSION.SDK_INT >= 16) {
                    iv.setBackground(bgNotFill);
                } else {
                    iv.setBackgroundDrawable(bgNotFill);
                }
            }
            addView(iv);
        }
    }
}
