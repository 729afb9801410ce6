/*
 * Shows the permission and privacy notice as an alert that only its two buttons can close, passing
 * a click on either to the listener set through setOnDownLoadClickListener. The dialog saves
 * nothing itself; the response to the choice is left to the listener.
 */
package com.dorvezo.controlbynet.widgets;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 首次启动的权限及隐私说明：同意或不同意交给监听处理
 */
public class PermissionDescriptionDialog extends AlertDialog {

    private OnPermissionClickListener listener;

    public PermissionDescriptionDialog(Context context) {
        super(context);
        setTitle("权限及隐私说明");
        setMessage("为了向您提供设备监控服务，本应用需要使用以下权限：\n"
                + "位置信息：在地图上查看设备位置和规划路线；\n"
                + "存储空间：下载安装新版本。\n"
                + "请阅读《用户协议》和《隐私政策》，点击“同意”即表示您已阅读并同意以上内容。");
        // 只能点同意或不同意
        setCancelable(false);
        // A click before any listener is set still closes the dialog, but nobody is told.
        setButton(BUTTON_POSITIVE, "同意", (dialog, which) -> {
            if (listener != null) {
                listener.onAgreeClick();
            }
        });
        setButton(BUTTON_NEGATIVE, "不同意", (dialog, which) -> {
            if (listener != null) {
                listener.onDisagreeClick();
            }
        });
    }

    /**
     * Can be called after construction, because the button handlers read the field only when
     * clicked.
     */
    public void setOnDownLoadClickListener(OnPermissionClickListener listener) {
        this.listener = listener;
    }

    public interface OnPermissionClickListener {

        void onAgreeClick();

        void onDisagreeClick();
    }
}
