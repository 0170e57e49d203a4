/*
 * Signature pad that records finger strokes into a Path and draws the live stroke over an
 * offscreen bitmap; each UP draws the stroke into the bitmap and resets the path. The bitmap is
 * built lazily at the view's current size: a white fill, a grey baseline 50 dp above the bottom,
 * and the caption from setTextView centred 35 dp above the bottom. isClean is set true at each
 * DOWN and by clean(), and false once a move changes both x and y.
 */
package com.teldalia.kt.res.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.teldalia.kt.res.utils.ViewUtils;

public class SignatureBoardView extends View{

    /**
     * True right after initCanvas has drawn the baseline and caption, or after a background bitmap
     * is set. A false value makes the next
     * touch or clean rebuild the bitmap at the current view size.
     */
    private boolean isBlank; 
    private Bitmap bitmap;
    private Canvas bitCanvas;
    private Paint paint;
    private Path path;
    private float cur_x,cur_y;
    private boolean isMoving;
    public boolean isClean = false;
    private int clr_bg, clr_fg; // canvas颜色
    private Context context;
    private String text;
    public SignatureBoardView(Context context) {
        this(context, null);
    }
    public SignatureBoardView(Context context,AttributeSet attr) {
        super(context, attr);       
        this.context = context;
        // 背景色和前景色
        clr_bg = Color.WHITE;
        clr_fg = Color.BLACK;
        // canvas中的笔刷
        paint = new Paint();
        paint.setAntiAlias(true); //去锯齿
        paint.setStrokeWidth(3f); //笔刷粗细
        paint.setStyle(Paint.Style.STROKE); //画线模式
        paint.setColor(clr_fg); //默认前景色
        //canvas中的路径
        path = new Path();
    }

    /**
     * Needs a laid-out view, because the bitmap takes getWidth and getHeight, and a non-null
     * caption, because the text is measured.
     */
    private void initCanvas(){
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        bitCanvas = new Canvas(bitmap);
        bitCanvas.drawColor(clr_bg);
        //画横线
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(1);
        bitCanvas.drawLine(0, getHeight() - ViewUtils.dpToPx(context, 50), getWidth(), getHeight() - ViewUtils.dpToPx(context, 50), paint);
        //画文字
        paint.setTextSize(ViewUtils.dpToPx(context, 12));
        paint.setStrokeWidth(0);
        paint.setTypeface(Typeface.DEFAULT);
        float textWidth = paint.measureText(text);        
        Log.d("zdk", "textWidth="+textWidth);
        // A caption as wide as the view or wider is redrawn at 10 dp instead of 12 dp, still
        // centred on the width.
        if(textWidth<getWidth()){
            bitCanvas.drawText(text, (getWidth()-textWidth)/2, getHeight() - ViewUtils.dpToPx(context, 35), paint);
        }else{
            paint.setTextSize(ViewUtils.dpToPx(context, 10));
            textWidth = paint.measureText(text);
            bitCanvas.drawText(text, (getWidth()-textWidth)/2, getHeight() - ViewUtils.dpToPx(context, 35), paint);
        }
        
        // The stroke width and colour are restored because the same Paint also draws the user's
        // strokes.
        paint.setStrokeWidth(3f); 
        paint.setColor(clr_fg);
        isBlank = true;
    }

    /**
     * Wipes the whole bitmap to the background colour, baseline and caption included. isBlank is
     * then set false, so the next DOWN rebuilds them.
     */
    public void clean(){
        if(!isBlank) initCanvas();
        isClean = true;
        path.reset();
        bitCanvas.drawColor(clr_bg);
        isBlank = false;
        invalidate();        
    }

    /**
     * Returns the drawing surface itself, which is null until a touch, clean() or
     * setBackgroundBitmap has created it.
     */
    public Bitmap getBitmap(){
        return bitmap;
    }

    protected void onDraw(Canvas canvas) {
        canvas.drawColor(clr_bg);
        if (bitmap != null) canvas.drawBitmap(bitmap, 0f, 0f, null);
        canvas.drawPath(path, paint);
    }

    public boolean onTouchEvent(MotionEvent event) {
        float xp = event.getX();
        float yp = event.getY(); 
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if(!isBlank) initCanvas(); 
                cur_x = xp;
                cur_y = yp;
                path.moveTo(cur_x, cur_y);
                isMoving = true;
                isClean = true;
                break;

            case MotionEvent.ACTION_MOVE:
                if(isMoving){
                    path.quadTo(cur_x, cur_y, xp, yp); // 使用贝赛尔曲线，平滑笔势
                    // A move that changes only x or only y leaves isClean true.
                    if(cur_x != xp && cur_y != yp){
                        isClean = false;
                    }
                    cur_x = xp;
                    cur_y = yp;
                }
                break;

            case MotionEvent.ACTION_UP:
                // Commits the finished stroke into the bitmap, so onDraw shows it through the
                // bitmap from then on.
                bitCanvas.drawPath(path, paint);
                path.reset();
                isMoving = false;
                break;
        }
        invalidate();
        return true;
    }

    public void setBackgroundBitmap(Bitmap bitmap){
        // Copied as a mutable ARGB_8888 bitmap so strokes can be drawn on it. isBlank=true keeps
        // the next DOWN from replacing it.
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        bitCanvas =  new Canvas(this.bitmap);// 创建新的canvas并读取背景bitmap
        isBlank = true;
    }
    
    public void setTextView(String text){
        this.text = text;
    }
}
