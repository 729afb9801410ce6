/*
 * Covers the update path from the offer to the saved file. A_Start shows DownloadDialog for the
 * newer version; accepting passes an explanation dialog and the storage permission request, then
 * continues to login and starts FileDownloadService with the version bean. The test runs that
 * service itself; it posts progress as notification 3, saves apkDir/<version>.apk and opens it
 * through the file provider. Other tests cover a refused permission, failing and empty downloads,
 * and compareVersion's ordering.
 */
package com.dorvezo.controlbynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.dorvezo.controlbynet.activity.A_Login;
import com.dorvezo.controlbynet.activity.A_Start;
import com.dorvezo.controlbynet.bean.VersionBean;
import com.dorvezo.controlbynet.cache.SharedPreUtil;
import com.dorvezo.controlbynet.service.FileDownloadService;
import com.dorvezo.controlbynet.util.Constant;
import com.dorvezo.controlbynet.util.DeviceUtils;
import com.dorvezo.controlbynet.util.FileUtils;
import com.dorvezo.controlbynet.widgets.DownloadDialog;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Update check and download (the server offers 2.0.0, not forced, to the app's 1.0). */
public class UpdateTest extends AppTest {

    @Test
    public void acceptedUpdateDownloadsWithProgressAndOpensTheApk() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreUtil.savePermissionAgreed(app);
        A_Start start = launch(A_Start.class);
        assertTrue(settle(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog));
        DownloadDialog offer = (DownloadDialog) ShadowDialog.getLatestDialog();
        // The dialog text begins with the offered version, followed by the header of its notes.
        assertTrue(((TextView) offer.findViewById(R.id.tv_content)).getText().toString().startsWith("版本号:2.0.0\n更新内容:"));
        assertEquals("取消", ((TextView) offer.findViewById(R.id.tv_cancel)).getText().toString());

        // Accept, confirm the explanation, and let the system grant the storage permission.
        offer.findViewById(R.id.tv_ok).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The request follows the explanation dialog's click, so the test waits until one is
        // recorded.
        assertTrue(settle(() -> shadowOf(start).getLastRequestedPermission() != null));
        String[] asked = shadowOf(start).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // The shadow only records the request; the test grants the permissions and delivers the
        // result itself, with request code 1 and a grant.
        shadowOf(app).grantPermissions(asked);
        start.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(toastShown("正在后台下载新版本"));
        // The app moves on to login while the download runs in the background.
        assertEquals(A_Login.class.getName(), nextStarted(start).getComponent().getClassName());

        // The started service is only recorded, so the test builds and runs it from this same
        // intent below.
        Intent download = shadowOf(start).getNextStartedService();
        assertEquals(FileDownloadService.class.getName(), download.getComponent().getClassName());
        VersionBean.BodyBean version = (VersionBean.BodyBean) download.getSerializableExtra(Constant.VERSION_BEAN);
        assertTrue(version.getDownUrl().endsWith("/files/app.apk"));

        Robolectric.buildService(FileDownloadService.class, download).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification progress = shadowOf(notifications).getNotification(3);
        assertEquals("download", progress.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));

        // A one-element array lets the lambda keep the intent it read, since a lambda can only
        // capture effectively final locals.
        Intent[] open = new Intent[1];
        // Activities started before the view intent, such as login, are skipped, because
        // getNextStartedActivity takes each one off the list.
        assertTrue(settle(() -> (open[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(open[0].getAction())));
        assertEquals("application/vnd.android.package-archive", open[0].getType());
        // The file is named after the version, 2.0.0.apk, not after the served name app.apk.
        assertEquals("content://com.dorvezo.controlbynet.fileprovider/apk/2.0.0.apk", open[0].getData().toString());
        assertEquals(165, new File(FileUtils.apkDir, "2.0.0.apk").length()); // files/app.apk of data.json
        assertNull(shadowOf(notifications).getNotification(3));
    }

    @Test
    public void cancelledPermissionSkipsTheUpdate() {
        SharedPreUtil.savePermissionAgreed(RuntimeEnvironment.getApplication());
        A_Start start = launch(A_Start.class);
        assertTrue(settle(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Refusing at the explanation dialog skips the download with a toast, and start still goes
        // on to login.
        assertTrue(toastShown("没有存储权限，无法下载更新"));
        assertEquals(A_Login.class.getName(), nextStarted(start).getComponent().getClassName());
    }

    /** A missing file fails without saving the error page; an empty one completes. */
    @Test
    public void downloadFailsOnAnErrorReplyAndCompletesAnEmptyFile() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        download("missing.apk", "8.0.0");
        // The missing file gets an error reply, which turns notification 3 into a failure text.
        assertTrue(settle(() -> shadowOf(notifications).getNotification(3) != null && "download fail".equals(
                String.valueOf(shadowOf(notifications).getNotification(3).extras.getCharSequence(Notification.EXTRA_TEXT)))));
        assertFalse(new File(FileUtils.apkDir, "8.0.0.apk").exists());
        download("empty.apk", "9.0.0");
        // Both downloads share notification id 3, so the empty file's completion removes the
        // failure notice; its absence is the sign of completion.
        assertTrue(settle(() -> shadowOf(notifications).getNotification(3) == null));
    }

    /**
     * Gson's parser accepts the single-quoted JSON, so the bean is built from a reply-shaped
     * string, and the service runs without any screen.
     */
    private static void download(String file, String version) {
        VersionBean.BodyBean body = new Gson().fromJson("{'body':{'version':'" + version + "','downUrl':'"
                + System.getProperty("controlbynet.server") + "files/" + file + "'}}", VersionBean.class).getBody();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDownloadService.class).putExtra(Constant.VERSION_BEAN, body);
        Robolectric.buildService(FileDownloadService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void compareVersionOffersOnlyNewerVersions() {
        // Parts compare as numbers: in the second part 10 > 9, so "1.10" is newer even though it
        // sorts lower as text.
        assertEquals(1, DeviceUtils.compareVersion("1.10", "1.9"));
        assertEquals(1, DeviceUtils.compareVersion("1.0.1", "1.0"));
        assertEquals(0, DeviceUtils.compareVersion("1.0", "1.0"));
        assertEquals(-1, DeviceUtils.compareVersion("1.0", "1.0.1"));
        assertEquals(1, DeviceUtils.compareVersion("1.1", "1.0.5"));
        assertEquals(-1, DeviceUtils.compareVersion("1.0.0.5", "1.1"));
        // A missing part counts as zero here: "1.0" against "1.0.0" gives 0, while "1.0.1" against
        // "1.0" gives 1.
        assertEquals(0, DeviceUtils.compareVersion("1.0", "1.0.0"));
        assertEquals(-1, DeviceUtils.compareVersion("1.0", "1.1"));
        // An empty version compares equal to 1.0, so it is not offered as newer than 1.0.
        assertEquals(0, DeviceUtils.compareVersion("", "1.0"));
    }
}
