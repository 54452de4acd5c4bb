/*
 * Popup dialog built from the custom_dialog layout, with a title, a message and up to two buttons.
 * Callers set the texts and the button layout after construction, and a DialogCallback receives
 * presses of the action button. Every click on either button ends by dismissing the dialog.
 */
package com.ixmerel.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixmerel.fastfollowandroid.R;
import com.ixmerel.fastfollowandroid.callbacks.DialogCallback;

/**
 * Custom popup dialog.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
    /**
     * Used only to load the centered button background in setButtons.
     */
    private Context mContext;
    private DialogCallback mDialogCallback;
    private View viewSeparator;
    private TextView textTitle;
    private TextView textMessage;
    private Button btnAction;
    private Button btnCancel;

    public CustomDialog(Context context) {
        super(context, R.style.ProgressHUD);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog's window go to the windows behind
        // it instead of being consumed by the dialog.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        setContentView(R.layout.custom_dialog);
        mContext = context;

        //initializations
        textTitle = (TextView) findViewById(R.id.textAlertTitle);
        textMessage = (TextView) findViewById(R.id.textAlertMessage);
        btnAction = (Button) findViewById(R.id.btnAction);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        viewSeparator = findViewById(R.id.view_vertical_separator);

        //listeners
        btnAction.setOnClickListener(this);
        // Both buttons share onClick, which tells them apart by view id.
        btnCancel.setOnClickListener(this);
    }

    /**
     * Sets the buttons visible.
     */
    public void setButtons(Buttons buttons) {
        // BUTTON_ACTION leaves one button, so cancel and the separator are hidden and the action
        // button gets the centered background. BUTTON_BOTH only makes both buttons visible and
        // leaves the separator and the action background as they are.
        if (buttons == Buttons.BUTTON_ACTION) {
            btnCancel.setVisibility(View.GONE);
            viewSeparator.setVisibility(View.GONE);
            btnAction.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.dialog_button_center));
            btnAction.setVisibility(View.VISIBLE);
        } else if (buttons == Buttons.BUTTON_BOTH) {
            btnCancel.setVisibility(View.VISIBLE);
            btnAction.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(int titleId) {
        textTitle.setText(titleId);
    }

    public void setTitle(String title) {
        textTitle.setText(title);
    }

    public void setMessage(String message) {
        textMessage.setText(message);
    }

    public void setMessage(int resourceId) {
        textMessage.setText(resourceId);
    }

    public void setCancelButtonText(String text) {
        btnCancel.setText(text);
    }

    public void setCancelButtonText(int resourceId) {
        btnCancel.setText(resourceId);
    }

    public void setActionButtonText(String text) {
        btnAction.setText(text);
    }

    public void setActionButtonText(int resourceId) {
        btnAction.setText(resourceId);
    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        mDialogCallback = dialogCallback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnAction:
                // setDialogCallback must be called before the action button can be pressed,
                // because this call is made with no null check.
                mDialogCallback.onAction();
                break;
        }
        // Runs after either case, so both buttons close the dialog, and the action callback runs
        // before the close.
        dismiss();
    }

    public static enum Buttons {
        BUTTON_ACTION,
        BUTTON_BOTH,
    }
}
