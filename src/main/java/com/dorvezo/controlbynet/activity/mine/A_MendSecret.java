/*
 * Changes the account password by validating three inputs locally, then sending only the new value
 * through NetApi's resetSecret call. Checks run in a fixed order, and each failure shows one
 * message and stops, so the user only ever sees the first problem. The reply is handled by header
 * code, and success leads to A_Login just as code 000006 does.
 */
package com.dorvezo.controlbynet.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.activity.A_Login;
import com.dorvezo.controlbynet.baseCommon.BaseActivity;
import com.dorvezo.controlbynet.baseCommon.MyApplication;
import com.dorvezo.controlbynet.bean.BaseBean;
import com.dorvezo.controlbynet.cache.SharedPreUtil;
import com.dorvezo.controlbynet.net.NetApi;
import com.dorvezo.controlbynet.util.UtilTools;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * 修改密码
 */
public class A_MendSecret extends BaseActivity{

    private EditText oldSecretInput;
    private EditText newSecretInput;
    private EditText confirmSecretInput;
    private Button submitButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mend_secret);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        //设置title
        setTitleText(getResources().getString(R.string.mend_secret));
        setRightImage(0);
        setLeftClickListener(() -> goBack());

        oldSecretInput = findViewById(R.id.mendSecretOldSecret);
        newSecretInput = findViewById(R.id.mendSecretNewSecret);
        confirmSecretInput = findViewById(R.id.mendSecretConfirmNewSecret);
        submitButton = findViewById(R.id.mendSecretSubmit);
        submitButton.setOnClickListener(v -> onSubmitClicked(v));
    }

    /**
     * 返回键点击事件
     */
    private void goBack() {
        finish();
    }

    /**
     * 提交事件
     */
    private void onSubmitClicked(View v) {
        submitSecret();
    }

    /**
     * 发送请求
     */
    private void submitSecret() {
        String oldSecret = oldSecretInput.getText().toString();
        String newSecret = newSecretInput.getText().toString();
        String confirmSecret = confirmSecretInput.getText().toString();

        // The value stored through SharedPreUtil is the only thing the old password is checked
        // against; resetSecret is never given the old value.
        String old = SharedPreUtil.getPassword(this);

        if (TextUtils.isEmpty(oldSecret)) {
            Toast.makeText(A_MendSecret.this, getResources().getString(R.string.input_old_secret), Toast.LENGTH_LONG).show();
            return;
        }

        // String.equals returns false for a null stored value, so if nothing was saved, every
        // entry fails here with the old-password error.
        if (!oldSecret.equals(old)) {
            Toast.makeText(A_MendSecret.this, getResources().getString(R.string.old_secret_error), Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(newSecret)) {
            Toast.makeText(A_MendSecret.this, getResources().getString(R.string.please_input_new_secret), Toast.LENGTH_LONG).show();
            return;
        }
        // The format is judged by UtilTools.isValidPassword before the confirmation is looked at,
        // so a mismatched confirmation is never reported for a new password that fails this check.
        boolean psdres = UtilTools.isValidPassword(newSecret);
        if(!psdres){
            showToast("新密码必须为6-20位数字+字母组成");
            return;
        }


        if (TextUtils.isEmpty(confirmSecret)) {
            Toast.makeText(A_MendSecret.this, getResources().getString(R.string.please_confirm_new_secret), Toast.LENGTH_LONG).show();
            return;
        }

        // The comparison is exact and case-sensitive, so "Abc123" and "abc123" are rejected as
        // different.
        if (!confirmSecret.equals(newSecret)) {
            Toast.makeText(A_MendSecret.this, getResources().getString(R.string.secret_different_new_and_old), Toast.LENGTH_LONG).show();
            return;
        }

        // The dialog is opened only once all six checks have passed.
        showProgressDialog("");
        NetApi.getApiService().resetSecret(newSecret).enqueue(new Callback<BaseBean>() {
            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                dismissProgressDialog();
                BaseBean result = response.body();
                if (result != null) {
                    String code = result.getHeader().getCode();
                    // Code 000006 shows the server message before logging out, while the success
                    // path below logs out without a message. Any other code except 000000 shows
                    // the message and leaves the inputs in place.
                    if (code.equals("000006")) {
                        showToast(result.getHeader().getMsg());
                        MyApplication.instance.logout();
                        Intent register = new Intent(A_MendSecret.this, A_Login.class);
                        startActivity(register);
                        return;
                    } else if (!code.equals("000000")) {
                        showToast(result.getHeader().getMsg());
                        return;
                    }
                    // After a successful change the saved login is cleared, every activity is closed
                    // and A_Login is opened.
                    MyApplication.instance.logout();
                    Intent register = new Intent(A_MendSecret.this, A_Login.class);
                    startActivity(register);
                } else {
                    // A null body shows the generic error and keeps the screen open; a network
                    // failure only hides the dialog.
                    showToast(getResources().getString(R.string.net_data_error));
                }
            }
        });
    }
}
