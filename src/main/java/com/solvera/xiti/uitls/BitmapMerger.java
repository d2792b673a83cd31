package com.solvera.xiti.uitls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.v.service.lib.base.log.Logger;

/**
 * 收益海报合成：在底图上绘制文字或图片
 */
public class BitmapMerger {

    /**
     * 在底图(缩放到baseW x baseH)的(x,y)处绘制文字，(x,y)为文字左上角
     */
    public static Bitmap mergeText(Bitmap base, int baseW, int baseH, String text, int x, int y,
                                   int textSize, String textColor) {
        Bitmap result = copyBase(base, baseW, baseH);
        if (result == null || text == null) {
            return result;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        try {
            paint.setColor(Color.parseColor(textColor));
        } catch (Exception e) {
            paint.setColor(Color.BLACK);
        }
        new Canvas(result).drawText(text, x, y - paint.ascent(), paint);
        return result;
    }

    /**
     * 在底图(缩放到baseW x baseH)的(x,y)处绘制w x h大小的图片
     */
    public static Bitmap mergeBitmap(Bitmap base, int baseW, int baseH, Bitmap overlay, int x, int y,
                                     int w, int h) {
        Bitmap result = copyBase(base, baseW, baseH);
        if (result == null || overlay == null || overlay.isRecycled()) {
            return result;
        }
        new Canvas(result).drawBitmap(overlay, null, new Rect(x, y, x + w, y + h),
                new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    private static Bitmap copyBase(Bitmap base, int baseW, int baseH) {
        if (base == null || base.isRecycled() || baseW <= 0 || baseH <= 0) {
            Logger.i("BitmapMerger", "copyBase base bitmap is invalid....", false);
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(base, baseW, baseH, true);
        Bitmap result = scaled.copy(Bitmap.Config.ARGB_8888, true);
        if (scaled != base) {
            scaled.recycle();
        }
        return result;
    }
}
