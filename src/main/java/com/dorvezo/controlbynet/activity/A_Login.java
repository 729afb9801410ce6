/*
 * Shows the login form and signs the user in with the account and password typed there, but only
 * after the privacy-policy checkbox is ticked; otherwise a tip dialog is shown instead. A
 * successful login request (header code "000000") posts the user's c_id through the handler so it
 * becomes the JPush alias. It then stores the credentials and token, opens A_Main and finishes
 * this screen. A second checkbox switches the password field between masked and plain text.
 */
package com.dorvezo.controlbynet.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.activity.mine.A_AgreementPersonal;
import com.dorvezo.controlbynet.activity.mine.A_PrivacyPolicy;
import com.dorvezo.controlbynet.baseCommon.BaseActivity;
import com.dorvezo.controlbynet.bean.UserDateBean;
import com.dorvezo.controlbynet.cache.SharedPreUtil;
import com.dorvezo.controlbynet.net.NetApi;
import com.dorvezo.controlbynet.util.DeviceUtils;
import com.dorvezo.controlbynet.util.log.LogUtils;
import com.dorvezo.controlbynet.widgets.TipDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class A_Login extends BaseActivity implements View.OnClickListener, Handler.Callback, CompoundButton.OnCheckedChangeListener {
    /**
     * Built with this activity as its callback, so every message posted here ends up in
     * handleMessage on the thread that created the activity.
     */
    private Handler handler = new Handler(this);
    private EditText accountInput;
    private EditText passwordInput;
    private TextView loginButton;
    private CheckBox passwordVisibleBox;
    private CheckBox policyCheckBox;
    /**
     * Kept in step with the policy checkbox by onCheckedChanged; it starts false, so a first tap
     * on the login button shows the dialog rather than sending a request.
     */
    private boolean policyAccepted;

    private void attemptLogin() {
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (account == null || password == null) {
            return;
        }
        // The progress dialog is dismissed in both onResponse and onFailure, so it never outlives
        // the request.
        showProgressDialog("");
        String deviceModel = Build.MODEL;
        // The account is trimmed only for the request; saveLoginAndEnter receives the untrimmed
        // text. The password is sent exactly as typed, with the app version name, an empty string,
        // the device model and the fixed client type "AndroidPhone".
        NetApi.getApiService().login(account.trim(), password, DeviceUtils.getVersionName(this), "", deviceModel, "AndroidPhone").enqueue(new Callback<UserDateBean>() {
            @Override
            public void onResponse(Call<UserDateBean> call, Response<UserDateBean> response) {
                dismissProgressDialog();
                UserDateBean body = response.body();
                // Retrofit gives a null body for a non-2xx response or an empty one, and both
                // cases get the same generic login-error toast.
                if (body == null) {
                    showToast(getResources().getString(R.string.net_login_error));
                    return;
                }
                // Any header code other than "000000" shows the server's own message and leaves
                // the user on this screen.
                if (body.getHeader().getCode().equals("000000")) {
                    UserDateBean.UserBody userBody = body.getBody();
                    Message msg = new Message();
                    // handleMessage ignores what, so the value 0 only labels the message.
                    msg.what = 0;
                    msg.obj = userBody.getC_id();
                    handler.sendMessage(msg);
                    saveLoginAndEnter(account, password, userBody, body.getHeader().getToken());
                } else {
                    showToast(body.getHeader().getMsg());
                }
            }

            @Override
            public void onFailure(Call<UserDateBean> call, Throwable throwable) {
                dismissProgressDialog();
                showToast(getResources().getString(R.string.net_login_error));
                LogUtils.error("A_Main", "" + throwable.getMessage());
            }
        });
    }

    private void saveLoginAndEnter(String account, String password, UserDateBean.UserBody userBody, String token) {
        // The 10 is passed through unchanged. Finishing after startActivity removes the login
        // screen from the back stack, so Back from A_Main does not return here.
        SharedPreUtil.saveLoginInfo(this, account, password, token, 10, userBody.getC_id(), userBody.getCompanyName(), userBody.getPicUrl());
        startActivity(new Intent(this, A_Main.class));
        finish();
    }

    private void showPrivacyDialog() {
        TipDialog dialog = new TipDialog(this);
        dialog.setContent(getString(R.string.read_and_agree_policy));
        dialog.setOnDownLoadClickListener(new TipDialog.OnPermissionClickListener() {
            @Override
            public void onClick() {
                // The dialog's only action closes it; the policy checkbox and policyAccepted stay
                // as they were.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public boolean handleMessage(Message message) {
        // Uses sequence 1 and the c_id carried in obj. Returning false means the Handler also runs
        // its own handleMessage.
        JPushInterface.setAlias(this, 1, (String) message.obj);
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One listener serves both checkboxes, told apart by view id.
        // HideReturnsTransformationMethod shows the password as plain text, and
        // PasswordTransformationMethod masks it again.
        if (buttonView.getId() == R.id.loginSecretView) {
            if (isChecked) {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (buttonView.getId() == R.id.loginPrivacyPolicyConfirm) {
            if (isChecked) {
                policyAccepted = true;
            } else {
                policyAccepted = false;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The login button either sends the request or shows the dialog. The two text links open
        // the agreement and policy screens whatever the checkbox state.
        if (view.getId() == R.id.loginConfirm) {
            if (policyAccepted) {
                attemptLogin();
            } else {
                showPrivacyDialog();
            }
        } else if (view.getId() == R.id.usePersonalAgreement) {
            startActivity(new Intent(this, A_AgreementPersonal.class));
        } else if (view.getId() == R.id.loginPrivacyPolicy) {
            startActivity(new Intent(this, A_PrivacyPolicy.class));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentViewWithLayoutType(R.layout.activity_login, LayoutTopType.NO_TITTLE_BAR);
        accountInput = (EditText) findViewById(R.id.loginNameET);
        passwordInput = (EditText) findViewById(R.id.loginSecretET);
        loginButton = (TextView) findViewById(R.id.loginConfirm);
        passwordVisibleBox = (CheckBox) findViewById(R.id.loginSecretView);
        policyCheckBox = (CheckBox) findViewById(R.id.loginPrivacyPolicyConfirm);
        loginButton.setOnClickListener(this);
        passwordVisibleBox.setOnCheckedChangeListener(this);
        policyCheckBox.setOnCheckedChangeListener(this);
        findViewById(R.id.loginPrivacyPolicy).setOnClickListener(this);
        findViewById(R.id.usePersonalAgreement).setOnClickListener(this);
    }
}
