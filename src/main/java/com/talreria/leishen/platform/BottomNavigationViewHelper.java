/*
 * Static helper that is applied to a BottomNavigationView to keep every item's label visible and
 * to hold the items in place, whether selected or not.
 */
package com.talreria.leishen.platform;

import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;

public class BottomNavigationViewHelper {
    //关闭位移模式：每一项都显示文字，选中时不再平移
    public static void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
