/*
 * Grid view that watches vertical swipes and broadcasts whether an advertising view should hide or
 * show, while still passing every touch on to GridView scrolling.
 */
package com.teldalia.kt.loc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 
 * 移动/监听滚动变化
 */
public class CustomGridView extends GridView {
	
	private float mDownY=0;
	private Context mContext;

    public CustomGridView(Context context) {
        super(context);
        this.mContext=context;
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.mContext=context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The press position is kept so that ACTION_UP can measure how far the finger
			// travelled.
			mDownY=ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// The value is positive when the finger moved up. A press at 400 and a release at 350
			// give 50, which is over 30 and sends hide. A move of 30 or less in either direction
			// sends nothing.
			float disY=mDownY-ev.getY();
			if(disY>30){//向上滚动
				SendBroadcasts.sendBoastcasts("com.teldalia.kt.hideadvview", mContext);
			}else if(disY<-30){
				SendBroadcasts.sendBoastcasts("com.teldalia.kt.showadvview", mContext);
			}
			break;
		default:
			break;
		}
    	
        return super.onTouchEvent(ev);
    }

}
