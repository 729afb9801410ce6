/*
 * Collects feedback text and a contact entry, checks that both are filled in, and posts them
 * through NetApi's feedBack call. The progress dialog opened before the request is closed in both
 * callbacks. The reply's header code decides whether to log out, show an error, or show the server
 * message and close the screen.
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
import com.dorvezo.controlbynet.net.NetApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * 意见反馈
 */
public class A_Feedback extends BaseActivity{

    private EditText contentInput;
    private EditText connectionInput;
    private Button submitButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        //设置title
        setTitleText(getResources().getString(R.string.feedback));
        setRightImage(0);
        setLeftClickListener(() -> goBack());

        contentInput = findViewById(R.id.feedbackContent);
        connectionInput = findViewById(R.id.feedbackConnection);
        submitButton = findViewById(R.id.feedbackSubmit);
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
        submitFeedback();
    }

    /**
     * 发送请求
     */
    private void submitFeedback() {
        String content = contentInput.getText().toString();
        String connection = connectionInput.getText().toString();
        // Content is checked before the contact field, so with both empty only the content prompt
        // appears. TextUtils.isEmpty treats whitespace-only input as filled in.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(A_Feedback.this, getResources().getString(R.string.please_input_feedback), Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(connection)) {
            Toast.makeText(A_Feedback.this, getResources().getString(R.string.feedback_title_hint), Toast.LENGTH_LONG).show();
            return;
        }

        // Shown only after both checks pass, so an early return never leaves a dialog open.
        showProgressDialog("");
        NetApi.getApiService().feedBack(content, connection).enqueue(new Callback<BaseBean>() {
            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                // A network failure only hides the dialog; the inputs stay as typed so the user
                // can submit again.
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                dismissProgressDialog();
                BaseBean result = response.body();
                if (result != null) {
                    // Code 000006 logs out and opens A_Login. Any code other than 000000 shows the
                    // server message and keeps the screen open for another try.
                    String code = result.getHeader().getCode();
                    if (code.equals("000006")) {
                        showToast(result.getHeader().getMsg());
                        MyApplication.instance.logout();
                        Intent register = new Intent(A_Feedback.this, A_Login.class);
                        startActivity(register);
                        return;
                    } else if (!code.equals("000000")) {
                        showToast(result.getHeader().getMsg());
                        return;
                    }
                    // On 000000 the server's own message is shown, then this screen closes. A null
                    // body shows the generic network data error instead.
                    showToast(result.getHeader().getMsg());
                    finish();
                } else {
                    showToast(getResources().getString(R.string.net_data_error));
                }
            }
        });
    }
}
