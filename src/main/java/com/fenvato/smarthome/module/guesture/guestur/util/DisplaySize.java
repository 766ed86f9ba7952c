/*
 * Returns the default display's width and height in pixels as a two-element array, width first,
 * read through the window service.
 */
package com.fenvato.smarthome.module.guesture.guestur.util;

import android.content.Context;
import android.view.WindowManager;

public class DisplaySize {
    // 获取屏幕宽高（像素）
    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);


        return new int[]{wm.getDefaultDisplay().getWidth(),wm.getDefaultDisplay().getHeight()};
    }
}
