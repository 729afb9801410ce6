/*
 * Shows a modal prompt with a message and two buttons, whose taps go to one listener as ok or
 * cancel. Back presses and outside taps do not close it, and neither button closes it here, so
 * closing is left to the listener or the caller.
 */
package com.dorvezo.controlbynet.widgets;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvezo.controlbynet.R;

public class DownloadDialog extends Dialog implements View.OnClickListener {

    TextView contentText;
    TextView cancelText;
    TextView okText;

    private OnDownLoadClickListener listener;

    public DownloadDialog(@NonNull Context context) {
        super(context, R.style.style_common_dialog);
        setContentView(R.layout.layout_download_dialog);
        setCancelable(false);
        //设置窗口宽高
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        Window window = getWindow();
        // Width is 85 percent of the display width, truncated to int: on a 1080-pixel-wide display
        // that is 918; height follows the content.
        window.setLayout((int) (d.getWidth() * 0.85), WindowManager.LayoutParams.WRAP_CONTENT);
        initViews();
    }

    private void initViews() {
        TextView titleText = findViewById(R.id.tv_title);
        // These fields are set once here from the constructor and are used by the text setters
        // below.
        contentText = findViewById(R.id.tv_content);
        cancelText = findViewById(R.id.tv_cancel);
        okText = findViewById(R.id.tv_ok);
        cancelText.setOnClickListener(this);
        okText.setOnClickListener(this);
    }

    public void setCancelText(String text) {
        cancelText.setText(text);
    }

    public void setContentText(String text) {
        contentText.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_ok:
                if(listener!=null){
                    listener.onOkClick();
                }
                break;
            case R.id.tv_cancel:
                // With no listener set, taps on either button do nothing.
                if (listener!=null){
                    listener.onCancelClick();
                }
                break;
        }
    }

    public void setOnDownLoadClickListener(OnDownLoadClickListener listener){
        this.listener = listener;
    }

    public interface OnDownLoadClickListener{

        void onOkClick();

        void onCancelClick();
    }
}
