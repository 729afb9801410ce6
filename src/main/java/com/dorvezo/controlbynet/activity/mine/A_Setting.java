/*
 * Settings screen that shows the push-notification switch, lets the user change it, and opens
 * A_MendSecret. onCreate builds the views, shows a progress dialog and calls loadPushSetting. That
 * method's Retrofit callback dismisses the dialog and sets the switch from the server's reply.
 * Toggling the switch runs onPushSwitchChanged, which first resumes or stops JPush on this device
 * and then sends the new state to the server through syncPushSwitch.
 */
package com.dorvezo.controlbynet.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.activity.A_Login;
import com.dorvezo.controlbynet.baseCommon.BaseActivity;
import com.dorvezo.controlbynet.baseCommon.MyApplication;
import com.dorvezo.controlbynet.bean.BaseBean;
import com.dorvezo.controlbynet.bean.PushBean;
import com.dorvezo.controlbynet.net.NetApi;
import com.dorvezo.controlbynet.util.log.LogUtils;
import com.dorvezo.controlbynet.widgets.SwitchButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class A_Setting extends BaseActivity implements View.OnClickListener{
    private SwitchButton pushSwitch;
    private RelativeLayout mendSecretLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initViews();

        // The dialog is dismissed in both callbacks of loadPushSetting, so it stays up until the
        // request either answers or fails.
        showProgressDialog("");
        loadPushSetting();
    }

    private void initViews(){
        setTitleText(getResources().getString(R.string.setting));
        setRightImage(0);
        setLeftClickListener(() -> goBack());

        pushSwitch = (SwitchButton) findViewById(R.id.settingPushSwitch);
        mendSecretLayout = (RelativeLayout) findViewById(R.id.settingMendSecret);
        mendSecretLayout.setOnClickListener(this);

        // Each change the switch reports goes to onPushSwitchChanged, which acts on JPush locally
        // before telling the server.
        pushSwitch.setOnCheckedChangeListener((button, isChecked)->onPushSwitchChanged(button,isChecked));
    }

    private void goBack(){
        finish();
    }

    /**
     * 推送开关状态改变
     * @param button 开关
     * @param isChecked 是否选中
     */
    private void onPushSwitchChanged(SwitchButton button, boolean isChecked){
        LogUtils.error("A_Setting","isChecked =" + isChecked);
        if(isChecked){
            JPushInterface.resumePush(this);
        }else{
            JPushInterface.stopPush(this);
        }
        // The server call runs after the local JPush change, and its callbacks are empty, so the
        // switch is never reverted whatever the server replies.
        syncPushSwitch(isChecked);
    }

    /**
     * 载入推送开关设置
     */
    private void loadPushSetting(){
        NetApi.getApiService().getPushSwitch().enqueue(new Callback<PushBean>() {
            @Override
            public void onResponse(Call<PushBean> call, Response<PushBean> response) {
                dismissProgressDialog();
                PushBean bean = response.body();
                if(bean != null){
                    String code = bean.getHeader().getCode();

                    // A header code of "000006" clears the session through MyApplication.logout
                    // and starts A_Login. This screen is not finished, so it stays on the back
                    // stack under the login screen.
                    if(code.equals("000006")) {//未登录，跳到登录界面
                        showToast(bean.getHeader().getMsg());
                        MyApplication.instance.logout();
                        Intent intent = new Intent(A_Setting.this, A_Login.class);
                        startActivity(intent);
                        return;
                    }else if(!code.equals("000000")){
                        return;
                    }

                    // The body is read only after the "000000" check, and its push flag decides
                    // the switch state.
                    pushSwitch.setChecked(bean.getBody().getPushSwitch());
                }
            }

            @Override
            public void onFailure(Call<PushBean> call, Throwable t) {
                // On a network failure only the dialog is removed, and the switch keeps whatever
                // state it already had.
                dismissProgressDialog();
            }
        });
    }

    /**
     * 同步推送开关到服务器
     * @param open 是否打开推送
     */
    private void syncPushSwitch(boolean open) {
        NetApi.getApiService().setPushSwitch(open).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the settingMendSecret row is handled here; clicks from any other view do nothing.
        switch (v.getId()){
            case R.id.settingMendSecret:
                Intent intent1 = new Intent(A_Setting.this, A_MendSecret.class);
                startActivity(intent1);
                break;
        }
    }
}
