/*
 * Share screen that fetches a QR-code picture URL from the server and shows it in an ImageView
 * with Glide. onCreate sets up the title bar, finds the image view, shows a progress dialog and
 * starts loadShareCode. The Retrofit callback always dismisses the dialog first, then handles the
 * reply by logging out, showing a message, or loading the picture.
 */
package com.dorvezo.controlbynet.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.activity.A_Login;
import com.dorvezo.controlbynet.baseCommon.BaseActivity;
import com.dorvezo.controlbynet.baseCommon.MyApplication;
import com.dorvezo.controlbynet.bean.ShareBean;
import com.dorvezo.controlbynet.net.NetApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 分享
 */

public class A_share extends BaseActivity{
    private ImageView qrCodeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        setTitleText(getResources().getString(R.string.share));
        setRightImage(0);
        setLeftClickListener(() ->{
            goBack();
        });

        qrCodeImage = (ImageView) findViewById(R.id.shareShowErCode);

        showProgressDialog("");
        loadShareCode();
    }

    private void goBack(){
        finish();
    }

    /**
     * 载入分享二维码
     */
    private void loadShareCode(){
        NetApi.getApiService().getShare().enqueue(new Callback<ShareBean>() {
            @Override
            public void onResponse(Call<ShareBean> call, Response<ShareBean> response) {
                dismissProgressDialog();
                ShareBean bean = response.body();
                if (bean != null){
                    String code = bean.getHeader().getCode();
                    // Code "000006" logs the user out and opens A_Login without finishing this
                    // screen.
                    if (code.equals("000006")) {//未登录，跳到登录界面
                        showToast(bean.getHeader().getMsg());
                        MyApplication.instance.logout();
                        Intent intent = new Intent(A_share.this, A_Login.class);
                        startActivity(intent);
                        return;
                    } else if (!code.equals("000000")) {
                        showToast(bean.getHeader().getMsg());
                        return;
                    }

                    String codePicUrl = bean.getBody().getCodePicUrl();
                    // Glide is bound to this activity, so the image load follows the activity's
                    // lifecycle.
                    Glide.with(A_share.this).load(codePicUrl).into(qrCodeImage);
                }else {
                    // Retrofit returns a null body for an unsuccessful HTTP reply, so that case
                    // ends here with a generic network-data error toast.
                    showToast(getResources().getString(R.string.net_data_error));
                }
            }

            @Override
            public void onFailure(Call<ShareBean> call, Throwable t) {
                // A failed request only removes the dialog; no message is shown.
                dismissProgressDialog();
            }
        });
    }
}
