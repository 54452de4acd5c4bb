/*
 * Converts between dp and pixels using the system display density, where 160 dpi means one pixel
 * per dp; at 320 dpi, 10 dp gives 20 px.
 */
package com.ixmerel.ui;

import android.content.res.Resources;

public class UiHelper {
    public static float convertDpToPixel(float dp) {
        return dp * (Resources.getSystem().getDisplayMetrics().densityDpi / 160f);
    }

    public static float convertPixelsToDp(float px) {
        return px / (Resources.getSystem().getDisplayMetrics().densityDpi / 160f);
    }
}
