/*
 * Shows the app's about page: the version name from DeviceUtils, plus two links that open the user
 * agreement and privacy policy screens. AboutUsCallback holds reply handling for an AboutUsBean
 * request, using the same header-code checks as the feedback and password screens.
 */
package com.dorvezo.controlbynet.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.activity.A_Login;
import com.dorvezo.controlbynet.baseCommon.BaseActivity;
import com.dorvezo.controlbynet.baseCommon.MyApplication;
import com.dorvezo.controlbynet.bean.AboutUsBean;
import com.dorvezo.controlbynet.bean.BaseBean;
import com.dorvezo.controlbynet.util.DeviceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * 关于我们
 */

public class A_AboutUs extends BaseActivity {

    private TextView versionView;
    private TextView readmeView;
    private TextView privacyPolicyView;

    /**
     * 返回键点击事件
     */
    private void goBack() {
        finish();
    }

    /**
     * 初始化控件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        //设置title
        setTitleText(getResources().getString(R.string.about_us));
        setRightImage(0);
        setLeftClickListener(() -> goBack());

        versionView = findViewById(R.id.tv_about_version);
        String version = DeviceUtils.getVersionName(this);
        versionView.setText(version);

        privacyPolicyView = findViewById(R.id.loginPrivacyPolicy);

        readmeView = findViewById(R.id.tv_about_readme);
        // Both links only start a new activity; nothing is passed in the intent.
        readmeView.setOnClickListener(v -> openAgreement(v));
        privacyPolicyView.setOnClickListener(v -> openPrivacyPolicy(v));
    }

    private void openPrivacyPolicy(View v) {
        Intent intent = new Intent(A_AboutUs.this, A_PrivacyPolicy.class);
        startActivity(intent);
    }

    private void openAgreement(View view) {
        Intent intent = new Intent(A_AboutUs.this, A_AgreementPersonal.class);
        startActivity(intent);
    }

    /**
     * Being static, it holds no reference to an activity by itself. aboutUs must point at the
     * owning A_AboutUs before any reply arrives, since every branch calls through it.
     */
    static class AboutUsCallback implements Callback<AboutUsBean> {
        A_AboutUs aboutUs;

        @Override
        public void onResponse(Call<AboutUsBean> call, Response<AboutUsBean> response) {
            // The dialog is dismissed first so it closes on every outcome, including an empty
            // body. Code 000006 shows the server message, logs out and opens A_Login. Any other
            // code except 000000 only shows the message, and 000000 does nothing more here.
            aboutUs.dismissProgressDialog();
            BaseBean result = response.body();
            if (result != null) {
                String code = result.getHeader().getCode();
                if (code.equals("000006")) {
                    aboutUs.showToast(result.getHeader().getMsg());
                    MyApplication.instance.logout();
                    Intent register = new Intent(aboutUs, A_Login.class);
                    aboutUs.startActivity(register);
                } else if (!code.equals("000000")) {
                    aboutUs.showToast(result.getHeader().getMsg());
                    return;
                }
            } else {
                aboutUs.showToast(aboutUs.getResources().getString(R.string.net_data_error));
            }
        }

        @Override
        public void onFailure(Call<AboutUsBean> call, Throwable t) {
            // A failed call only hides the dialog; the user sees no message.
            aboutUs.dismissProgressDialog();

        }

    }
}
