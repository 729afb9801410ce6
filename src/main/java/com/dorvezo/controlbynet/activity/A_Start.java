/*
 * Runs the start screen. On first launch it shows a permission description dialog, and once that
 * is agreed (the choice is stored) it records the start time and asks the server about the app
 * version. If a newer version is reported, an update dialog is shown. Otherwise waitAndEnter holds
 * the screen for what is left of the minimum 1000 ms, then opens the login or main screen
 * depending on the stored token. Accepting an update asks for storage permission. The result
 * arrives as handler message 1, which starts the download service and either continues or stays
 * for a forced update. Message 0 always means go to the next screen.
 */
package com.dorvezo.controlbynet.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.baseCommon.BaseActivity;
import com.dorvezo.controlbynet.baseCommon.PermissionBaseActivity;
import com.dorvezo.controlbynet.bean.VersionBean;
import com.dorvezo.controlbynet.cache.SharedPreUtil;
import com.dorvezo.controlbynet.net.NetApi;
import com.dorvezo.controlbynet.service.FileDownloadService;
import com.dorvezo.controlbynet.util.Constant;
import com.dorvezo.controlbynet.util.DeviceUtils;
import com.dorvezo.controlbynet.util.log.LogUtils;
import com.dorvezo.controlbynet.widgets.DownloadDialog;
import com.dorvezo.controlbynet.widgets.PermissionDescriptionDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class A_Start extends PermissionBaseActivity implements Handler.Callback {


    /**
     * The handler is created with the activity, so its messages run on the main thread and
     * handleMessage can touch the UI.
     */
    private Handler handler = new Handler(this);

    // minimum welcome screen time in ms
    private long splashDelay = 1000;
    /**
     * Set in startVersionCheck, just before the version request.
     */
    private long startTime;
    private long currentTime;
    /**
     * Set from a successful version response. It is read by the update dialog and by the
     * storage-permission handling.
     */
    private VersionBean.BodyBean versionInfo;


    /**
     * keep the welcome screen for the rest of the minimum time, then jump to next screen
     */
    private void waitAndEnter() {
        currentTime = System.currentTimeMillis();
        // For example, a reply after 300 ms leaves a delay of 700 ms, and a reply after 1200 ms
        // leaves no delay.
        long allTime = currentTime - startTime;
        if (allTime >= splashDelay) {
            splashDelay = 0;
        } else {
            splashDelay = splashDelay - allTime;
        }
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread. Posting through the handler moves
                // openNextScreen onto the thread that created the activity; the timer is then
                // cancelled so its thread ends.
                handler.sendEmptyMessage(0);
                timer.cancel();
            }
        }, splashDelay);
    }


    /**
     * start download apk install file
     *
     * @param downLoadInfo download bean
     */
    private void startDownload(VersionBean.BodyBean downLoadInfo) {
        Intent intent = new Intent(this, FileDownloadService.class);
        intent.putExtra(Constant.VERSION_BEAN, downLoadInfo);
        startService(intent);
    }

    /**
     * go to next screen
     */
    private void openNextScreen() {
        // A null or empty token leads to login. Otherwise the saved user info is loaded before the
        // main screen opens. Either way, finish removes this screen from the back stack.
        String token = SharedPreUtil.getToken(this);
        if (TextUtils.isEmpty(token)) {
            startActivity(new Intent(A_Start.this, A_Login.class));
            finish();
        } else {
            SharedPreUtil.loadUserInfo(this);
            startActivity(new Intent(A_Start.this, A_Main.class));
            finish();
        }
    }

    /**
     * check APK has new version
     */
    private void checkVersion() {
        String oldVersion = DeviceUtils.getVersionName(this);
        NetApi.getApiService().checkVersion(oldVersion, "cloudapp_gaode").
                enqueue(new Callback<VersionBean>() {
                    @Override
                    public void onFailure(Call<VersionBean> call, Throwable throwable) {
                        // A failed version check does not block the app; it moves on after the
                        // minimum delay.
                        LogUtils.error("start", "code =");
                        waitAndEnter();
                    }

                    @Override
                    public void onResponse(Call<VersionBean> call, Response<VersionBean> response) {
                        VersionBean mResp = response.body();
                        if (mResp != null) {
                            String code = mResp.getHeader().getCode();
                            if (!code.equals("000000")) {
                                //error code
                                showToast(mResp.getHeader().getMsg());
                                waitAndEnter();
                                return;
                            }

                            versionInfo = mResp.getBody();
                            // Only a result of 1 opens the update dialog; any other result
                            // continues to the next screen.
                            int compareResult = DeviceUtils.compareVersion(versionInfo.getVersion(), oldVersion);
                            if (compareResult == 1) {
                                boolean forceUpdate;
                                String forceState = versionInfo.getForceState();
                                // A forceState of "1" makes the update mandatory.
                                forceUpdate = forceState.equals("1");
                                showUpdateDialog(forceUpdate);
                            } else {
                                waitAndEnter();
                            }

                        } else {
                            showToast(getResources().getString(R.string.net_data_error));
                            waitAndEnter();
                        }
                    }
                });

    }

    /**
     * show permission description
     */
    private void showPermissionDialog() {
        PermissionDescriptionDialog dialog = new PermissionDescriptionDialog(this);
        dialog.setOnDownLoadClickListener(new PermissionDescriptionDialog.OnPermissionClickListener() {
            @Override
            public void onAgreeClick() {
                dialog.dismiss();
                // The agreement is saved, so the next launch skips this dialog and checks the
                // version straight away.
                SharedPreUtil.savePermissionAgreed(A_Start.this);
                startVersionCheck();
            }

            @Override
            public void onDisagreeClick() {
                // Refusing closes the activity and ends the process.
                finish();
                System.exit(0);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * show has new version dialog
     *
     * @param forceUpdate is force update or not
     */
    private void showUpdateDialog(boolean forceUpdate) {
        DownloadDialog dialog = new DownloadDialog(this);
        dialog.setContentText(getResources().getString(R.string.version_code_name) + ":" +
                versionInfo.getVersion() + "\n" + getResources().getString(
                R.string.update_content) + ":" + "\n" + versionInfo.getUpDataContent());
        // For a forced update the cancel button reads "quit", and pressing it closes this screen
        // without going on.
        String text = forceUpdate ? getResources().getString(R.string.quit) : getResources().getString(R.string.cancel);
        dialog.setCancelText(text);
        dialog.setOnDownLoadClickListener(new DownloadDialog.OnDownLoadClickListener() {
            @Override
            public void onCancelClick() {
                if (forceUpdate) {
                    dialog.dismiss();
                    finish();
                } else {
                    // cancel update , go to next screen
                    dialog.dismiss();
                    // Skipping an optional update goes straight to the next screen without waiting
                    // for the minimum time.
                    handler.sendEmptyMessage(0);
                }

            }

            @Override
            public void onOkClick() {
                // check sd permission
                checkAndRequestPermissions(1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * check APK has new version
     */
    private void startVersionCheck() {
        startTime = System.currentTimeMillis();
        checkVersion();
    }


    @Override
    public void onPermissionResult(boolean isGranted, List<String> permission, int requestCode) {
        // storage permission
        if (requestCode == 1) {
            // arg1 is 1 when the permission is granted and 2 when it is denied. Sending this
            // through the handler lets handleMessage deal with both outcomes.
            Message message = new Message();
            message.what = 1;
            if (isGranted) {
                message.arg1 = 1;
            } else {
                message.arg1 = 2;
            }
            handler.sendMessage(message);
        }


    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            // go to next screen
            case 0:
                openNextScreen();
                break;

            // check permission back ,choice force update or not force update
            case 1:
                // With the permission granted, the download always starts. An optional update then
                // continues at once, while a forced one stays on this screen with a loading
                // message.
                if (message.arg1 == 1) {
                    // check sd card permission success
                    startDownload(versionInfo);
                    if (!versionInfo.getForceState().equals("1")) {
                        Toast.makeText(this, getResources().getString(
                                R.string.background_download), Toast.LENGTH_LONG).show();
                        openNextScreen();
                    } else {
                        Toast.makeText(this, getResources().getString(
                                R.string.in_loading), Toast.LENGTH_LONG).show();
                    }
                } else if (message.arg1 == 2) {
                    // check sd card permission fail
                    if (versionInfo.getForceState().equals("1")) {
                        showUpdateDialog(true);
                    } else {
                        Toast.makeText(this, getResources().getString(
                                R.string.no_sd_card_permissions), Toast.LENGTH_LONG).show();
                        openNextScreen();
                    }
                }
                break;

            default:
                break;
        }
        // Returning false also lets the Handler run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithLayoutType(R.layout.activity_start, BaseActivity.LayoutTopType.NO_TITTLE_BAR);
        String permission = SharedPreUtil.getPermissionAgreed(this);
        if (permission.equals("1")) {
            // permission description already accepted
            startVersionCheck();
        } else {
            //show permission description
            showPermissionDialog();
        }

    }
}
