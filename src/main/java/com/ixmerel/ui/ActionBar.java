package com.ixmerel.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixmerel.fastfollowandroid.R;

/**
 * Fluent API to configure the buttons/text of the ActionBar
 */
public class ActionBar {
    /**
     * Each chain keeps the Activity passed to its own with() call.
     */
    private Context mContext;

    private ActionBar(Context context) {
        mContext = context;
    }

    /**
     * The context must be an Activity whose current layout holds the ActionBar views, since every
     * method casts it and looks views up by id.
     */
    public static ActionBar with(Context context) {
        return new ActionBar(context);
    }

    /**
     * Set ActionBar title
     */
    public ActionBar setTitle(String title) {
        // A layout without this id makes the lookup return null.
        TextView textTitle = (TextView) ((Activity) mContext).findViewById(R.id.text_title);
        textTitle.setText(title);
        return this;
    }

    /**
     * Show the Cancel button at the top of the ActionBar
     */
    public ActionBar showCancel() {
        // These methods only make views visible; none of them hides one again.
        Button btnCancel = (Button) ((Activity) mContext).findViewById(R.id.btnCancel);
        btnCancel.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Show the open button at the top of the ActionBar
     */
    public ActionBar showOpenButton() {
        ImageButton btnOpen = (ImageButton) ((Activity) mContext).findViewById(R.id.btnOpen);
        btnOpen.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Show the close button at the top of the ActionBar
     */
    public ActionBar showCloseButton() {
        ImageButton btnClose = (ImageButton) ((Activity) mContext).findViewById(R.id.btnClose);
        btnClose.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionBar showBuyCoinsButton() {
        ImageButton btnBuyCoins = (ImageButton) ((Activity) mContext).findViewById(R.id.btnBuyCoins);
        btnBuyCoins.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionBar showAvailableCoins() {
        TextView textAvailableCoins = (TextView) ((Activity) mContext).findViewById(R.id.textAvailableCoins);
        textAvailableCoins.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionBar showHelp() {
        Button btnHelp = (Button) ((Activity) mContext).findViewById(R.id.btnHelp);
        btnHelp.setVisibility(View.VISIBLE);
        return this;
    }
}
