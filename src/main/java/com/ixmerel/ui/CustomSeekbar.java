/*
 * Makes SeekBar's thumb drawable available through a public method. The two-argument constructor
 * lets the bar be inflated from XML layouts.
 */
package com.ixmerel.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar that hands out its thumb, so a label can be placed over it.
 */
public class CustomSeekbar extends SeekBar {

    public CustomSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return the thumb last set
     */
    public Drawable getSeekBarThumb() {
        return getThumb();
    }
}
