/*
 * An alert titled as a tip with one confirm button; setContent supplies the message, and the
 * listener set through setOnDownLoadClickListener is told when the button is clicked.
 */
package com.dorvezo.controlbynet.widgets;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 提示框：一段文字和一个确定按钮
 */
public class TipDialog extends AlertDialog {

    private OnPermissionClickListener listener;

    public TipDialog(Context context) {
        super(context);
        setTitle("提示");
        // Without a listener the button only closes the dialog.
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> {
            if (listener != null) {
                listener.onClick();
            }
        });
    }

    public void setContent(String content) {
        setMessage(content);
    }

    public void setOnDownLoadClickListener(OnPermissionClickListener listener) {
        this.listener = listener;
    }

    public interface OnPermissionClickListener {
        void onClick();
    }
}
