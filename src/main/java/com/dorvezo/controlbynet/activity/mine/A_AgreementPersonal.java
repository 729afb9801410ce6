/*
 * Shows the user agreement as a static text page. It uses the shared text-content layout, with the
 * agreement title and agreement string resource. It passes resource id 0 to setRightImage, and the
 * left title action closes the screen.
 */
package com.dorvezo.controlbynet.activity.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.baseCommon.BaseActivity;

/*
 * 用户协议
 */

public class A_AgreementPersonal extends BaseActivity {

    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_content);
        //设置title
        setTitleText(getResources().getString(R.string.user_agreement));
        setRightImage(0);
        setLeftClickListener(() -> finish());

        contentView = findViewById(R.id.textContent);
        contentView.setText(R.string.user_agreement_content);
    }
}
