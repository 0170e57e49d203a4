/*
 * A GridView whose height is measured with an AT_MOST bound, so it takes the full height of all
 * its rows instead of the height its parent offers.
 */
package com.teldalia.kt.res;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView{
	
	public MyGridView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
	}	
	
	public MyGridView(Context context,AttributeSet attrs) { 
	    super(context, attrs); 
	} 

	public MyGridView(Context context) {
		super(context);
	}
	
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // The parent's height spec is discarded; only the width spec passes through unchanged.
	    int expandSpec = MeasureSpec.makeMeasureSpec(536870911,MeasureSpec.AT_MOST);
	    super.onMeasure(widthMeasureSpec, expandSpec);
	}

	
}
