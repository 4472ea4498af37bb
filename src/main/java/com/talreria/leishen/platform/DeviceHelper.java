/*
 * Static helpers that size views from the current display metrics. One converts dp to pixels, one
 * fits a view's height to the screen width at a given aspect ratio, and one fits a view's width to
 * a fixed dp height at a given ratio. Each reads the metrics afresh from the activity's default
 * display and writes the result into the view's existing LayoutParams, so the view must already
 * have layout params.
 */
package com.talreria.leishen.platform;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class DeviceHelper {
    /**
     * Worked example: a value of 16 on a density 2.0 screen gives 32 px. The density is cut to an
     * int first, so 2.75 counts as 2.
     */
    public static int getDP(Activity showContext, int value) {
        DisplayMetrics metric = new DisplayMetrics();
        showContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int density = (int)metric.density;  // 屏幕密度，取整
        Log.v("getDP","this device density is " + density);
        return value*density;
    }

    public static void setHeightWithFullWidth(Activity showContext, View v,int width, int height,int margin) {
        /**
         * 作用：按屏幕宽度（减去margin dp）和给定的宽高比设置view的高
         *
         * width、height：参考图片的宽高
         * margin：从屏幕宽度中扣除的dp值
         */
        DisplayMetrics metrics = new DisplayMetrics();
        showContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int density = (int)metrics.density;
        // All integer math: margin is converted with the truncated density before it is
        // subtracted, and the division by width comes last, so the result rounds down.
        int newHeight = (metrics.widthPixels-margin*density)*height/width;

        ViewGroup.LayoutParams mlp = v.getLayoutParams();
        mlp.height = newHeight;
        v.setLayoutParams(mlp);
    }

    public static void setWidthWithFixedHeight(Activity showContext, View v,int width, int height,int fixedHeight) {
        /**
         * 作用：按固定高度（fixedHeight dp）和给定的宽高比设置view的宽
         *
         * width、height：参考图片的宽高
         * fixedHeight：view的高度，单位dp
         */
        DisplayMetrics metrics = new DisplayMetrics();
        showContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        int densityDPI = metrics.densityDpi;
        Log.v("setWidthWithFixedHeight", "this device density is " + density);
        Log.v("setWidthWithFixedHeight","this device densityDPI is " + densityDPI);
        // Uses the full float density here; 570:240 at 100 dp on density 2.75 gives
        // (int)(570*100*2.75/240) = 653 px.
        int newWidth = (int)(width*fixedHeight*density/height);

        ViewGroup.LayoutParams mlp = v.getLayoutParams();
        mlp.width = newWidth;
        v.setLayoutParams(mlp);
    }

}
