package com.dorvezo.controlbynet.activity.mine;

import android.content.Intent;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.activity.A_Login;
import com.dorvezo.controlbynet.baseCommon.MyApplication;
import com.dorvezo.controlbynet.bean.AboutUsBean;
import com.dorvezo.controlbynet.bean.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * aboutUs must be assigned before the call completes, because both callbacks use it right away.
 */
class A_AboutUs$1 implements Callback<AboutUsBean> {
    A_AboutUs aboutUs;

    @Override
    public void onResponse(Call<AboutUsBean> call, Response<AboutUsBean> response) {
        aboutUs.dismissProgressDialog();
        BaseBean result = response.body();
        if (result != null) {
            String code = result.getHeader().getCode();
            // Code "000006" closes every activity and opens A_Login. Any other code except
            // "000000" only shows the server message.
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
        // A failed request only closes the dialog and shows no message.
        aboutUs.dismissProgressDialog();

    }

}
