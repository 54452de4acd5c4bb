/*
 * Fluent builder that finds a view in the Activity by id and sets its text with the first '%'
 * character drawn as an image, either the coin bitmap or an empty one. A chain starts with with(),
 * then setId(); setButton, setButtonNull and setLabel must come after setId, because each of them
 * looks up its view by the stored id.
 */
package com.ixmerel.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.Button;
import android.widget.TextView;

import com.ixmerel.fastfollowandroid.R;

/**
 * Fluent API for creating text in button with extra images
 */
public class SpannableButton {
    /**
     * The context given to this builder's own with() call.
     */
    private Context mContext;
    /**
     * Holds 0 until setId is called.
     */
    private int mResourceId;

    private SpannableButton(Context context) {
        mContext = context;
    }

    public static SpannableButton with(Context context) {
        return new SpannableButton(context);
    }

    public SpannableButton setId(int id) {
        mResourceId = id;
        return this;
    }

    /**
     * Adds a coin to the button's text
     */
    public SpannableButton setButton(String text) {
        // The context must be an Activity for this cast to succeed.
        Button btn = (Button) ((Activity) mContext).findViewById(mResourceId);

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        // The text must contain '%'. For "Buy %50", start is 4 and the span covers index 4 to 5,
        // so only the '%' is replaced by the image. With no '%', start is -1 and setSpan rejects
        // the range.
        int start = text.indexOf("%");
        Bitmap coin = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.coin);
        ssb.setSpan(new ImageSpan(coin), start, start + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        btn.setText(ssb, TextView.BufferType.SPANNABLE);

        return this;
    }

    /**
     * Adds an empty picture to clear the coin image
     */
    public SpannableButton setButtonNull(String text) {
        Button btn = (Button) ((Activity) mContext).findViewById(mResourceId);

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        int start = text.indexOf("%");
        // Same placement as setButton, but the empty image hides the '%' without showing a coin.
        Bitmap empty = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.empty);
        ssb.setSpan(new ImageSpan(empty), start, start + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        btn.setText(ssb, TextView.BufferType.SPANNABLE);

        return this;
    }

    public SpannableButton setLabel(String text) {
        // Same lookup by id, but cast to TextView, so it works for labels as well as buttons.
        TextView tv = (TextView) ((Activity) mContext).findViewById(mResourceId);

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        int start = text.indexOf("%");
        Bitmap coin = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.coin);
        ssb.setSpan(new ImageSpan(coin), start, start + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        tv.setText(ssb, TextView.BufferType.SPANNABLE);

        return this;
    }
}
