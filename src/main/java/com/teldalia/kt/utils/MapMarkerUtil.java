/*
 * Builds map marker images by inflating a marker layout, filling its head image or icon, laying
 * the view out and building its drawing cache. Some methods hand back that View and others hand
 * back a Bitmap drawn from it. When no avatar Bitmap is passed, the avatar methods pick a default
 * drawable from the default wearer returned by LoveSdk. converLayoutGoogleView renders the view
 * from converLayoutGoogleView2 into a fixed 80 dp square. getScal and the dp/px helpers are
 * standalone arithmetic that need only a Context for screen density.
 */
package com.teldalia.kt.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.res.CircleImageView;

public class MapMarkerUtil {

    /**
     * 高德历史marker
     * @param ico 头像Bitmap，为空时按性别使用默认头像
     */
    @SuppressLint("NewApi")
    public static View converHistoryLayoutGDView(Context context, Bitmap ico, int index) {
        // Inflating with a null parent yields a detached view that is used only to produce a
        // marker image, never attached to a window.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_amap_history_view, null);
        CircleImageView head = (CircleImageView) view.findViewById(R.id.id_loc_head);
        // A null ico triggers the default-avatar fallback: gender 0 gets default_img_girl, while
        // any other gender or no default wearer gets default_img.
        if(ico==null){
            Wearer wearer = LoveSdk.getLoveSdk().getDefaultWearer();
            Bitmap freeBitmap = null ;
            if(wearer==null) {
                freeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img);
            }else{
                if(wearer.gender==0){
                    freeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_girl);
                }else{
                    freeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img);
                }
            }
            head.setImageDrawable(new BitmapDrawable(freeBitmap));
        }else{
            head.setImageDrawable(new BitmapDrawable(ico));
        }

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view;
    }

    /**
     * 谷歌历史marker
     * @param ico 头像Bitmap，为空时按性别使用默认头像
     */
    @SuppressLint("NewApi")
    public static Bitmap converHistoryLayoutGoogleView(Context context, Bitmap ico, int index) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_amap_history_view, null);
        CircleImageView head = (CircleImageView) view.findViewById(R.id.id_loc_head);
        if(ico==null){
            Wearer wearer = LoveSdk.getLoveSdk().getDefaultWearer();
            Bitmap freeBitmap = null ;
            if(wearer==null) {
                freeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img);
            }else{
                if(wearer.gender==0){
                    freeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_girl);
                }else{
                    freeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img);
                }
            }
            head.setImageDrawable(new BitmapDrawable(freeBitmap));
        }else{
            head.setImageDrawable(new BitmapDrawable(ico));
        }

        try {
            // UNSPECIFIED specs let the layout take its own wrap-content size, which becomes the
            // layout bounds and so the size of the cached bitmap.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();

        }catch (Exception e){
            Exception error = e;
            error.getClass();
        }
        return view.getDrawingCache();
    }

    /**
     * 孩子谷歌marker
     */
    @SuppressLint("NewApi")
    public  static  Bitmap converLayout2KidwalkGoogleView(Context context, Bitmap kidWalkBitmap) {
        View view = LayoutInflater.from(context).inflate(R.layout.history_kid_walk, null);
        ImageView iv= view.findViewById(R.id.kid_walk_view_circle);
        // The caller's bitmap is used as is, with no default fallback like the avatar methods
        // have.
        iv.setImageBitmap(kidWalkBitmap);
        // Same wrap-content measure as the history marker, and the returned Bitmap is this
        // detached view's drawing cache.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * 孩子高德marker行走轨迹
     */
    @SuppressLint("NewApi")
    public  static  View converLayout2KidwalkView(Context context, Bitmap kidWalkBitmap) {
        // Same steps as converLayout2KidwalkGoogleView except that the laid-out View itself is
        // returned.
        View view = LayoutInflater.from(context).inflate(R.layout.history_kid_walk, null);
        ImageView iv= view.findViewById(R.id.kid_walk_view_circle);
        iv.setImageBitmap(kidWalkBitmap);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view;
    }

    /**
     * 添加view
     */
    @SuppressLint("NewApi")
    public static View converLayout2View(Context context, int index,Drawable  drawable) {

        View view = LayoutInflater.from(context).inflate(R.layout.map_overlay_view, null);

        View bg = view.findViewById(R.id.map_overlay_bg);

        bg.setBackgroundResource(R.drawable.picture_c);
        // The background is always picture_c, and the caller's drawable becomes the background of
        // the map_overlay_type child, so a null drawable leaves that child with no background.
        view.findViewById(R.id.map_overlay_type).setBackgroundDrawable(drawable);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view;
    }

    /**
     * 高德添加view
     */
    @SuppressLint("NewApi")
    public static View converLayoutGDView(Context context, int index) {
        // Same overlay as converLayout2View but without the type icon, so map_overlay_type keeps
        // whatever background the layout gives it.
        View view = LayoutInflater.from(context).inflate(R.layout.map_overlay_view, null);
        View bg = view.findViewById(R.id.map_overlay_bg);
        bg.setBackgroundResource(R.drawable.picture_c);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view;
    }

    /**
     * 高德添加view，带类型图标
     */
    @SuppressLint("NewApi")
    public static View converLayoutGDView(Context context, int index,Drawable  drawable) {
        // Performs the same steps as converLayout2View.
        View view = LayoutInflater.from(context).inflate(R.layout.map_overlay_view, null);
        View bg = view.findViewById(R.id.map_overlay_bg);
        bg.setBackgroundResource(R.drawable.picture_c);
        view.findViewById(R.id.map_overlay_type).setBackgroundDrawable(drawable);

        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view;
    }

    /**
     * 高德地图marker
     * @param ico 头像Bitmap，为空时按性别使用默认头像
     */
    @SuppressLint("NewApi")
    public static View converLayoutGDView(Context context, Bitmap ico) {
        // Uses layout_amap_view rather than the history layout, with the same gender-based
        // fallback for a null ico.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_amap_view, null);
        CircleImageView head = (CircleImageView) view.findViewById(R.id.id_loc_head);

        if(ico==null){
            Wearer wearer = LoveSdk.getLoveSdk().getDefaultWearer();
            Bitmap freeBitmap = null ;
            if(wearer==null) {
                freeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img);
            }else{
                if(wearer.gender==0){
                    freeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_girl);
                }else{
                    freeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img);
                }
            }
            head.setImageDrawable(new BitmapDrawable(freeBitmap));
        }else{
            head.setImageDrawable(new BitmapDrawable(ico));
        }
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view;
    }

    /**
     * 谷歌地图marker
     */
    public static Bitmap converLayoutGoogleView(Context context, Bitmap headImage) {
        Bitmap bmp = null ;
        // The view comes from converLayoutGoogleView2, so its default-avatar fallback applies
        // before this method re-measures it.
        View view = converLayoutGoogleView2(context, headImage);
        if(view == null){
           return null;
        }

        // EXACTLY specs force an 80 dp square whatever the layout's own size; at density 3.0,
        // dip2px gives (int)(240 + 0.5) = 240, so the bitmap is 240×240 px.
        view.measure(View.MeasureSpec.makeMeasureSpec(MapMarkerUtil.dip2px(context,80), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(MapMarkerUtil.dip2px(context,80), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // A fresh ARGB_8888 bitmap starts fully transparent, so pixels the view does not paint
        // stay transparent.
        bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // draw() renders the view and its children straight into bmp, so no drawing cache is
        // needed here.
        view.draw(canvas);
        return bmp;
    }


    /**
     * 谷歌地图marker
     * @param headImage 头像Bitmap，为空时按性别使用默认头像
     */
    @SuppressLint("NewApi")
    public static View converLayoutGoogleView2(Context context, Bitmap headImage) {
        // Same as converLayoutGDView(Context, Bitmap); converLayoutGoogleView measures and draws
        // this view afterwards.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_amap_view, null);
        CircleImageView head = (CircleImageView) view.findViewById(R.id.id_loc_head);

        if(headImage==null){
            Wearer wearer = LoveSdk.getLoveSdk().getDefaultWearer();
            Bitmap freeBitmap = null ;
            if(wearer == null) {
                freeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img);
            }else{
                if(wearer.gender == 0){
                    freeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_girl);
                }else{
                    freeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img);
                }
            }
            head.setImageDrawable(new BitmapDrawable(freeBitmap));
        }else{
            head.setImageDrawable(new BitmapDrawable(headImage));
        }
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view;
    }



    /**
     * Maps a distance to a scale through piecewise-linear bands: the value falls by exactly 1
     * across each band and meets the next band at each boundary. For example, 150 lies in (100,
     * 200] and gives 16 - 50 * 0.01 = 15.5, and 10 gives 19 from both sides.
     */
    public static float getScal(float  distance)
    {
        float scale;
        // This band has no lower bound: 5 gives 20, 0 gives 21, and negative distances keep
        // rising.
        if (distance<=10) {
            scale= (float) (20-(distance-5)*0.2f);
        }else if(10<distance&&distance<=25)
        {
            // 0.0666667 approximates 1/15, so the 15-unit band from 10 to 25 goes from 19 down to
            // 18.
            scale= (float) (19-(distance-10)*0.0666667f);
        }else if(25<distance&&distance<=50)
        {
            scale= (float) (18-(distance-25)* 0.04f);
        }else if(50<distance&&distance<=100)
        {
            scale= (float) (17-(distance-50)* 0.02f);
        }else if(100<distance&&distance<=200)
        {
            scale= (float) (16-(distance-100)*0.01f);
        }else if(200<distance&&distance<=500)
        {
            // 0.003333333 approximates 1/300 across the 300-unit band from 200 to 500.
            scale= (float) (15-(distance-200)*0.003333333f);
        }else if(500<distance&&distance<=1000)
        {
            scale= (float)(14-(distance-500)*0.002f);
        }else if(1000<distance&&distance<=2000)
        {
            scale= (float)(13-(distance-1000)*0.001f);
        }else if(2000<distance&&distance<=5000)
        {
            scale= (float)(12-(distance-2000)*0.0003333333f);
        }else if(5000<distance&&distance<=10000)
        {
            scale= (float)(11-(distance-5000)*0.0002f);
        }else if(10000<distance&&distance<=20000)
        {
            scale= (float)(10-(distance-10000)*0.0001f);
        }else if(20000<distance&&distance<=30000)
        {
            scale= (float)(9-(distance-20000)*0.0001f);
        }else if(30000<distance&&distance<=50000)
        {
            scale= (float)(8-(distance-30000)*0.00005f);
        }else if(50000<distance&&distance<=100000)
        {
            scale= (float)(7-(distance-50000)*0.00002f);
        }else if(100000<distance&&distance<=200000)
        {
            scale= (float)(6-(distance-100000)*0.00001f);
        }else
        {
            // Beyond 200000 the value keeps falling by 1 per 200000 with no floor, e.g. 400000
            // gives 4.
            scale= (float)(5-(distance-200000)*0.000005f);
        }
        return  scale;
    }


    /**
     * For non-negative values, adding 0.5 before the int cast truncates rounds to the nearest
     * pixel: 80 dp at density 2.0 gives (int)160.5 = 160.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding: 161 px at density 2.0 gives (int)(80.5 + 0.5) = 81
     * dp.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
