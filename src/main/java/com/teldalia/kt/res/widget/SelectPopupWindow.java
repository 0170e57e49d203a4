/*
 * Shows a full-width bottom menu in a focusable popup over a dimmed backdrop, titled with a
 * localized prefix followed by the given name. The caller's single click listener is attached to
 * both the edit and the delete item, so it must tell them apart by the clicked view. Tapping
 * cancel dismisses the popup, and so does a touch released above the menu container.
 */
package com.teldalia.kt.res.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldalia.kt.loc.R;

public class SelectPopupWindow extends PopupWindow{
    
    private TextView mBtnAdd,mBtnCancel;
    private View mBtnEdit;
    private View mBtnDele; 
    View mMenuView;
    private Context mContext;
    public SelectPopupWindow(Context context, View.OnClickListener itemsOnClick, String name) {
        super(context);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.layout_bottommenu, null);
        mBtnAdd = (TextView) mMenuView.findViewById(R.id.btommenu_btn_name);
        // The name is appended with no separator, and a null name appends the text "null".
        mBtnAdd.setText(mContext.getString(R.string.love_area_name)+name);
        mBtnEdit =  mMenuView.findViewById(R.id.btommenu_btn_edit);
        mBtnDele = mMenuView.findViewById(R.id.btommenu_btn_deleted);
        mBtnCancel = (TextView) mMenuView.findViewById(R.id.btommenu_btn_cancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnEdit.setOnClickListener(itemsOnClick);
        mBtnDele.setOnClickListener(itemsOnClick);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // An alpha of 0x50 over black gives a partly transparent dark backdrop behind the menu.
        ColorDrawable dw = new ColorDrawable(0x50000000);
        this.setBackgroundDrawable(dw);
        // Dismiss when the touch is released above the menu
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                
                // The container's top is in the root view's coordinates, the same space as
                // event.getY(). A release at y=120 against a top of 300 therefore lands on the
                // dimmed area and dismisses.
                int height = mMenuView.findViewById(R.id.btommenu_ll).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the root view, including the
                // DOWN, so the matching UP is delivered here.
                return true;
            }
        });

    }

}
