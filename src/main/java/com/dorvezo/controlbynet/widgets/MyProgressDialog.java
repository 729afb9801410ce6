/*
 * Builds in code a title-less dialog holding a spinner with an optional message beside it. Touches
 * outside cannot close it, but cancelling it, for example with the back key, reaches the given
 * listener. release dismisses it only while it is showing.
 */
package com.dorvezo.controlbynet.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中的进度框：转圈和一行提示文字（文字为空时不显示）
 */
public class MyProgressDialog extends Dialog {

    /**
     * Private, so createDialog is the only way to get an instance with its content set up.
     */
    private MyProgressDialog(Context context) {
        super(context);
    }

    public static MyProgressDialog createDialog(Context context, String message, DialogInterface.OnCancelListener cancelListener) {
        MyProgressDialog dialog = new MyProgressDialog(context);
        // Window features have to be requested before setContentView, hence this comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 20 dp to pixels, for example 40 px at density 2.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        // A null or empty message leaves only the spinner.
        if (!TextUtils.isEmpty(message)) {
            TextView textView = new TextView(context);
            textView.setText(message);
            textView.setPadding(padding, 0, 0, 0);
            layout.addView(textView);
        }
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    /**
     * 界面销毁前关闭进度框
     */
    public void release() {
        // Checking isShowing first lets release be called whether or not the dialog was ever
        // shown.
        if (isShowing()) {
            dismiss();
        }
    }
}
