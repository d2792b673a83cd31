/*
 * A ScrollView whose height is capped at maxHeight pixels whenever that value is above 0.
 * onMeasure swaps the parent's height spec for AT_MOST maxHeight, so short content shrinks the
 * view and taller content scrolls. The default 0 keeps normal measuring.
 */
package com.solvera.xiti.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MaxHeightScrollView extends ScrollView {
    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    /**
     * Takes effect at the next measure pass; no layout is requested here.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //widthMeasureSpec指的是 外部确定的一个宽度大小以及测量模式
        //heightMeasureSpec指的是 外部确定的一个高度大小以及测量模式
        if (maxHeight > 0) {
            try {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
                        MeasureSpec.AT_MOST);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
