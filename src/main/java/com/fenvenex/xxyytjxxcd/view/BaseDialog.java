/*
 * Builds an AlertDialog with title, message, an optional custom view and positive and negative
 * buttons in one factory call. The constructor is protected, so callers go through getDialog,
 * which returns the dialog without showing it.
 */
package com.fenvenex.xxyytjxxcd.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 标题、内容和确定/取消两个按钮的对话框
 */
public class BaseDialog extends AlertDialog {

    protected BaseDialog(Context context) {
        super(context);
    }

    public static BaseDialog getDialog(Context context, String title, String msg, View view,
                                       String positive, DialogInterface.OnClickListener positiveListener,
                                       String negative, DialogInterface.OnClickListener negativeListener) {
        BaseDialog dialog = new BaseDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        // A null view is skipped, leaving a plain message dialog.
        if (view != null) {
            dialog.setView(view);
        }
        dialog.setButton(BUTTON_POSITIVE, positive, positiveListener);
        dialog.setButton(BUTTON_NEGATIVE, negative, negativeListener);
        return dialog;
    }
}
