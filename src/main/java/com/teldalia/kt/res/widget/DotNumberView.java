/*
 * Shows a horizontal row of indicator dots in which the dot at one index is selected. The row is a
 * nested LinearLayout that is attached only when setDotImage gets a dot count different from the
 * last one. Otherwise that call just updates the selected state of the existing dots. Margin and
 * image settings affect only dots built after they are set.
 */
package com.teldalia.kt.res.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teldalia.kt.loc.R;

public class DotNumberView extends LinearLayout {
	private LinearLayout mDotsLayout;
	private Context mCtx;
	private int mDefaultImageResource = R.drawable.indicator_dot;
	private int mImageResource = mDefaultImageResource;
	private int mMargin = 8;
	/**
	 * Starts at 0, so a first call with amount 0 matches it and builds nothing.
	 */
	private int dotSum; 

	public DotNumberView(final Context context) {
		super(context);
		mDotsLayout = new LinearLayout(context);
		mCtx = mDotsLayout.getContext();
	}

	public DotNumberView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		mDotsLayout = new LinearLayout(context);
		mCtx = mDotsLayout.getContext();
	}

	/**
	 * If loading the configured resource throws, the item falls back to the default dot image.
	 */
	private void addNavigationItem(final boolean selected) {
		ImageView item = new ImageView(mCtx);

		// Setup layout
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(mMargin, 0, mMargin, 0);
		item.setLayoutParams(params);

		// Add the required state images
		try {
			item.setImageDrawable(mCtx.getResources().getDrawable(
					mImageResource));
		} catch (Exception e) {
			item.setImageResource(mDefaultImageResource);
		}

		// Check if this element is the current element
		if (selected) {
			item.setSelected(true);
		}

		// Add the item to the dots layout
		mDotsLayout.addView(item);
	}
	
	private void setDotSelected(int index){
		if(mDotsLayout != null){
			if( mDotsLayout.getChildAt(index) != null){
				mDotsLayout.getChildAt(index).setSelected(true);
			}
			
		}
	}
	
	private void setDotUnSelect(int index){
		if(mDotsLayout != null){
			if( mDotsLayout.getChildAt(index) != null){
				mDotsLayout.getChildAt(index).setSelected(false);
			}
		}
	}

	/**
	 * value is the selected index and amount is the dot count. A value outside 0..amount-1 leaves
	 * every dot unselected. For example, setDotImage(2, 5) on an existing five-dot row selects dot
	 * 2 and clears the other four without rebuilding the row.
	 */
	public void setDotImage(int value, int amount) {
		if(dotSum == amount && mDotsLayout != null){
			for (int i = 0; i < amount; i++) {
				if(i == value){
					setDotSelected(i);
				}else{
					setDotUnSelect(i);
				}
			}
		}else{
			removeAllViews();
			mDotsLayout = new LinearLayout(mCtx);
			mDotsLayout.setOrientation(LinearLayout.HORIZONTAL);

			// Setup layout
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			mDotsLayout.setLayoutParams(params);

			for (int i = 0; i < amount; i++) {
				if (i == value) {
					addNavigationItem(true);
				} else {
					addNavigationItem(false);
				}
			}
			dotSum = amount;
			this.addView(mDotsLayout);
		}

	}

	public void setMargin(int margin) {
		mMargin = margin;
	}

	public void setSelectedImageDrawable(int d) {
		mImageResource = d;
	}

}
