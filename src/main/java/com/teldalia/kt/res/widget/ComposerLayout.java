/*
 * Hosts a set of icon buttons stacked in the middle of the layout, and paints a background circle
 * behind them while they are shown. Most fields are static, so every instance shares the buttons,
 * the animation helper, the showing flag, the duration and the size given to initData. initData
 * must run before open, collapse, expand or setLocType, because those calls use the Animations
 * object it creates.
 */
package com.teldalia.kt.res.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teldalia.kt.loc.R;

/**
 * @File ComposerLayout.java
 * @Description  中间悬浮按钮布局
 */
@SuppressLint({ "ViewConstructor", "DrawAllocation" })
public class ComposerLayout extends RelativeLayout {

	private Paint paint;
    private static Context context;
    private static int durationMillis;
    public static LinearLayout[] llayouts;
    private static boolean areButtonsShowing=false;
    private static Animations myani;
    private int radius;
    private static int mWidth;
    private static int mHight;

    // Rounds to the nearest pixel by adding 0.5 before truncating; for example, 5dp at density
    // 2.75 gives 13.75 + 0.5 = 14.25, so 14.
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    // Runs the out animation when the buttons are showing and the in animation otherwise, then
    // flips the shared flag that onDraw reads.
    public static void open() {
        if(areButtonsShowing) {
            myani.startAnimationsOut(durationMillis);
        } else {
            myani.startAnimationsIn(durationMillis);
        }
        areButtonsShowing =! areButtonsShowing;
    }

    public void collapse(){
    	 myani.startAnimationsOut(durationMillis);
    	 areButtonsShowing = false;
    }
    
    public void expand(){
    	myani.startAnimationsIn(durationMillis);
    	areButtonsShowing = true;
    }

    public ComposerLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        areButtonsShowing = false;
        paint = new Paint();
		paint.setAntiAlias(true);
		// A RelativeLayout skips onDraw by default, so without this line the background circle
		// would never be painted.
		this.setWillNotDraw(false);
    }

    // Clears the old children, then wraps each drawable in an ImageView inside its own hidden
    // LinearLayout with id 100 plus its index. The Animations helper is built over these new
    // children last. sw and sh become the size this layout measures itself to.
    public void initData(int[] drawables, int locationFlag, int radius, int durationMillis, int sw, int sh,int angle) {
        this.radius = radius;
        this.durationMillis = durationMillis;
        mWidth = sw;
        mHight = sh;
        this.removeAllViews();
        llayouts = new LinearLayout[drawables.length];
        for (int i = 0; i < drawables.length; i++) {
        	ImageView imageView = new ImageView(context);
            imageView.setImageResource(drawables[i]);
            LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(lpp);
            llayouts[i] = new LinearLayout(context);
            llayouts[i].setId(i+100);
            llayouts[i].addView(imageView);
            llayouts[i].setVisibility(View.INVISIBLE);
            this.addView(llayouts[i]);
        }
        myani = new Animations(this,locationFlag,radius,angle);
        this.invalidate();
    }

    // Gives every child the same box near the center. For example, mWidth 1080, mHight 1920,
    // radius 200 and a 90 by 90 child give left 540-100+30=470, top 960-100+22=882, right
    // 540+100-22=618 and bottom 1060+22=1082.
    @SuppressLint("DrawAllocation") 
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = this.getChildCount();
        for(int i = 0; i < count; i++){
            View child = this.getChildAt(i);
            //设置每个子控件的startleft，startTop已经位置，为中间位置
            int width = (int)child.getMeasuredWidth();
            int height = (int)child.getMeasuredHeight();
            int startleft = (int)(mWidth / 2 - radius / 2 + width / 3);
            int startTop = (int)(mHight / 2 - radius / 2 + height / 4);
            int cwidth = (int)(mWidth / 2 + radius / 2 - width / 4);
            //高度正方体
            int cheight = (int)(mHight / 2 + radius / 2);
            child.layout(startleft, startTop, cwidth , cheight + height / 4);
        }
    }

    // Children are measured first because onLayout reads their measured width and height.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = this.getChildCount();  
        // Measurement will ultimately be computing these values.  
        for (int i = 0; i < count; i++) {  
           View child = this.getChildAt(i);  
           child.measure(widthMeasureSpec, heightMeasureSpec);  
        }  
        this.setMeasuredDimension(mWidth, mHight);  
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
    }

    public boolean isShow(){
    	return areButtonsShowing;}
    
    // Does nothing before initData has built the buttons. The listener receives the clicked
    // wrapper LinearLayout, whose id minus 100 is its drawable index.
    public void setButtonsOnClickListener(final OnClickListener listener) {
        if(llayouts == null) {
            return;
        }
        for(int i=0;i<llayouts.length;i++){
        	if(llayouts[i]!=null){
            	llayouts[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {listener.onClick(view);}
                });
            }
        }
    }
    
    //增加了背景区域框架
    @SuppressLint("DrawAllocation")
	@Override
    protected void onDraw(Canvas canvas) 
    {
    	int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        // The radius follows the width from initData, so 1080 gives 290. The circle is centered 10
        // pixels above the view center and is filled, then outlined.
        int circleRadius = mWidth/4+20;
        if(areButtonsShowing) {
        	 paint.setStyle(Paint.Style.FILL);
             paint.setColor(context.getResources().getColor(R.color.loc_circle_bg));
             canvas.drawCircle(centerX, centerY-10, circleRadius, paint);
             
        	 paint.setStyle(Paint.Style.STROKE);
             paint.setColor(context.getResources().getColor(R.color.abardeen_blue));
             canvas.drawCircle(centerX, centerY-10, circleRadius, paint);
        }
        super.onDraw(canvas);
    }
    
  //切换布局方式
    public void setLocType(int locType){
    	myani.setLocType(locType);
    	invalidate();
    }
}
