/*
 * Draws a filled rounded rectangle and, for POINTER_BOTTOM, a triangle under its centre, all with
 * one paint. The setters convert dp to pixels through UiHelper and should be called before the
 * view lays out. getPadding adds the pointer height to the bottom padding, which keeps the text
 * off the pointer. draw splits the bounds the same way: the bubble ends pointerHeight above the
 * bottom edge and the triangle fills that gap.
 */
package com.ixmerel.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded speech bubble in one colour with a pointer. Sizes are in dp; the padding is applied
 * to the view's text.
 */
public class BubbleDrawable extends Drawable {

    /** The pointer stands under the bubble's centre. */
    public static final int POINTER_BOTTOM = 1;

    private final int mPointerPosition;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mPadding = new Rect();
    private float mCornerRadius;
    private float mPointerHeight;
    private float mPointerWidth;

    public BubbleDrawable(int pointerPosition, String colour) {
        mPointerPosition = pointerPosition;
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, such as a
        // colour without a leading #.
        mPaint.setColor(Color.parseColor(colour));
    }

    public void setCornerRadius(int cornerRadius) {
        mCornerRadius = UiHelper.convertDpToPixel(cornerRadius);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding.set((int) UiHelper.convertDpToPixel(left), (int) UiHelper.convertDpToPixel(top),
                (int) UiHelper.convertDpToPixel(right), (int) UiHelper.convertDpToPixel(bottom));
    }

    public void setPointerHeight(int pointerHeight) {
        mPointerHeight = UiHelper.convertDpToPixel(pointerHeight);
    }

    public void setPointerWidth(int pointerWidth) {
        mPointerWidth = UiHelper.convertDpToPixel(pointerWidth);
    }

    @Override
    public boolean getPadding(Rect padding) {
        padding.set(mPadding);
        if (mPointerPosition == POINTER_BOTTOM) {
            // For example, 8 dp of bottom padding and a 10 dp pointer at density 2 give 16 + 20 =
            // 36 px of bottom padding.
            padding.bottom += (int) mPointerHeight;
        }
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // For example, a bounds bottom of 100 with a pointer height of 20 gives a bubble ending at
        // 80 and a triangle from 80 to 100.
        float bottom = mPointerPosition == POINTER_BOTTOM ? bounds.bottom - mPointerHeight : bounds.bottom;
        canvas.drawRoundRect(new RectF(bounds.left, bounds.top, bounds.right, bottom), mCornerRadius, mCornerRadius, mPaint);
        if (mPointerPosition == POINTER_BOTTOM) {
            Path pointer = new Path();
            // The triangle's base is pointerWidth wide, centred on the bounds and lying on the
            // bubble's bottom edge; its tip touches the bottom of the bounds.
            pointer.moveTo(bounds.exactCenterX() - mPointerWidth / 2, bottom);
            pointer.lineTo(bounds.exactCenterX() + mPointerWidth / 2, bottom);
            pointer.lineTo(bounds.exactCenterX(), bounds.bottom);
            pointer.close();
            canvas.drawPath(pointer, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners and the areas beside the pointer are
        // left transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
