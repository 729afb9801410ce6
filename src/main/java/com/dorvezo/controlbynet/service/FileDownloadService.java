/*
 * Downloads an APK named after a version and then opens it for installation, showing the progress
 * in notification 3. onStartCommand reads a VersionBean.BodyBean from the extras under
 * Constant.VERSION_BEAN and calls startDownload. startDownload posts the notification and hands
 * the URL, the directory and the file name to OkHttpDownLoad. The listener callbacks update that
 * same notification; on completion it is removed and openFile launches a viewer for apkPath.
 * onHandleIntent does nothing; all the work starts from onStartCommand.
 */
package com.dorvezo.controlbynet.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.bean.VersionBean;
import com.dorvezo.controlbynet.net.download.OkHttpDownListener;
import com.dorvezo.controlbynet.net.download.OkHttpDownLoad;
import com.dorvezo.controlbynet.util.Constant;
import com.dorvezo.controlbynet.util.FileUtils;

import java.io.File;

public class FileDownloadService extends IntentService {
    private VersionBean.BodyBean versionBody;
    private String apkPath;

    public FileDownloadService() {
        super("com.service.FileDownloadService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {


    }

    //后台下载
    private void startDownload() {
        // This path must equal the directory plus the file name passed to download below: version
        // "1.2" gives apkDir + "1.2.apk", which downloadCompleted then opens.
        this.apkPath = FileUtils.apkDir + versionBody.getVersion() + ".apk";
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        // Notification channels exist only from Android O, and low importance keeps the updates
        // silent. NotificationCompat ignores the channel id before O, so "" is passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("down_channel_01", "down_channel", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(this, "down_channel_01");
        } else {
            builder = new NotificationCompat.Builder(this, "");
        }
        builder.setTicker("Nimbus is downloading");
        builder.setContentTitle("download");
        builder.setContentText("downloading");     //设置通知的内容
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setProgress(100, 0, false);
        builder.setOnlyAlertOnce(true); //只在第一次出现的时候提示

        // Id 3 is reused by every later notify and by cancel, so the updates replace this one
        // notification.
        notificationManager.notify(3, builder.build());

        NotificationCompat.Builder notification = builder;
        OkHttpDownLoad.getInstance().download(versionBody.getDownUrl(), FileUtils.apkDir, versionBody.getVersion() + ".apk", new OkHttpDownListener() {
            @Override
            public void updateProgress(int progress) {
                // Example: 42 shows "downloading42%" with the bar at 42. At 100 only the title and
                // the text change.
                if (progress == 100) {
                    notification.setContentTitle("Download completed");
                    notification.setContentText("Installing");
                } else {
                    notification.setContentText("downloading" + progress + "%");
                    notification.setProgress(100, progress, false);//如果设置的第三个参数为true，这个进度条会一直执行滑动显示进度条正在执行，进度用户不可知而已
                }

                notificationManager.notify(3, notification.build());
            }

            @Override
            public void downloadFailed() {
                notification.setContentText("download fail");
                notificationManager.notify(3, notification.build());
            }

            @Override
            public void downloadCompleted() {
                notificationManager.cancel(3);
                openFile(new File(apkPath));
            }
        });

    }

    public String getMimeType(File file) {
        String fileName = file.getName();
        // Takes the text after the last dot and lowercases it, so "1.2.APK" gives "apk". A name
        // with no dot is used whole because lastIndexOf returns -1. MimeTypeMap returns null for
        // an unknown extension.
        String fileExtend = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtend);
    }

    //android获取一个用于打开文件的intent
    public void openFile(File file) {
        Intent intent = new Intent();
        // Needed because the activity is started from a service context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        String type = getMimeType(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 如果在Android7.0以上，使用FileProvider获取Uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", file);
            intent.setDataAndType(contentUri, type);
        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }

        // If no app handles the type, a toast is shown instead of a crash.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Did not find a program to open such a file", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        if (intent!=null) {
            if (intent.getExtras()!=null) {
                versionBody = (VersionBean.BodyBean) intent.getExtras().getSerializable(Constant.VERSION_BEAN);
            }
        }

        // With no extras, an empty BodyBean stands in so that startDownload has an object to read.
        if (versionBody==null) {
            VersionBean versionBean = new VersionBean();
            versionBody = versionBean.new BodyBean();
        }

        startDownload();
        return super.onStartCommand(intent, flags, startId);
    }
}
