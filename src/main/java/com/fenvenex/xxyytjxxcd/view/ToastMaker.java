/*
 * Shows short or long toasts with the application context, so callers need no Activity; every call
 * creates and shows a new Toast.
 */
package com.fenvenex.xxyytjxxcd.view;

import android.widget.Toast;

import com.fenvenex.xxyytjxxcd.application.MyApplication;

public class ToastMaker {

    public static void showShortToast(String msg) {
        Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
    }
}
