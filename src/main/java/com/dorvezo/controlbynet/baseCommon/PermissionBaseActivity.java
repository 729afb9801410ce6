/*
 * Adds runtime permission handling on top of BaseActivity and reports outcomes through the
 * abstract onPermissionResult. checkAndRequestPermissions is the entry point. Below API 23, or
 * with a target SDK below 23, it reports success with an empty list. Otherwise
 * requestPermissionsIfNeeded either reports success at once or shows an explanation dialog, and
 * confirming that dialog issues the system request. The answer arrives in
 * onRequestPermissionsResult, which reports the result and, if anything was refused, offers to
 * open the app settings or close the activity. The API 23 methods are called through reflection,
 * and exceptions from those calls are dropped.
 */
package com.dorvezo.controlbynet.baseCommon;

import android.Manifest.permission;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;

import com.dorvezo.controlbynet.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;

public abstract class PermissionBaseActivity extends BaseActivity {

    /**
     * requestCode is the value given to checkAndRequestPermissions, so a subclass can tell its
     * requests apart.
     */
    public abstract void onPermissionResult(boolean isAllGranted, List<String> deniedPermissions, int requestCode);

    private void requestPermissionsCompat(int requestCode, List<String> permissionList) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    String[] perms = permissionList.toArray(new String[permissionList.size()]);
                    // Calls Activity.requestPermissions by name; the answer comes back later in
                    // onRequestPermissionsResult with the same requestCode. If the lookup or the
                    // call throws, nothing is reported.
                    getClass().getMethod("requestPermissions", String[].class, int.class).invoke(this, perms, requestCode);
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * The message is the notice text, a colon, a newline, then the location text if the list has
     * either location permission. For example, [CAMERA] adds nothing after the newline.
     */
    private void showPermissionRationale(final int requestCode, final List<String> permissionList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.PermissionNotifyTitle);
        StringBuilder alertBuilder = new StringBuilder(getString(R.string.PermissionNotifyMsg));
        alertBuilder.append(":");
        alertBuilder.append("\n");
        String permissionMsg = "";
        for (String temp : permissionList) {
            // The text is assigned, not appended, so a list holding both coarse and fine location
            // still yields a single location line.
            if (temp.equals(permission.ACCESS_COARSE_LOCATION)
                    || temp.equals(permission.ACCESS_FINE_LOCATION)) {
                permissionMsg = getString(R.string.permission_location);
            }
        }

        alertBuilder.append(permissionMsg);

        builder.setMessage(alertBuilder.toString());
        // Cancelling closes the dialog and reports the request as not granted.
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
            onPermissionResult(false, permissionList, requestCode);
        });

        // Confirming makes the system request with the same list and code.
        builder.setPositiveButton(R.string.sure, (dialog, which) -> retryRequestPermissions(requestCode, permissionList, dialog, which));
        // Not cancelable, so the dialog can only be closed through one of its two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    private void retryRequestPermissions(int requestCode, List<String> permissionList, DialogInterface dialog, int which) {
        requestPermissionsCompat(requestCode, permissionList);
    }

    /**
     * Builds the same message as showPermissionRationale, but from the array the system returned.
     */
    private void showPermissionDeniedDialog(String[] perms) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.PermissionNotifyTitle);
        StringBuilder alertBuilder = new StringBuilder(getString(R.string.PermissionNotifyMsg));
        alertBuilder.append(":");
        alertBuilder.append("\n");
        String permissionMsg = "";
        for (String temp : perms) {
            if (temp.equals(permission.ACCESS_COARSE_LOCATION)
                    || temp.equals(permission.ACCESS_FINE_LOCATION)) {
                permissionMsg = getString(R.string.permission_location);
            }
        }

        alertBuilder.append(permissionMsg);

        builder.setMessage(alertBuilder.toString());
        // Cancel finishes the activity; the positive button opens this app's system settings page.
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> finishOnCancel(dialog, which));
        builder.setPositiveButton(R.string.go_setting_open_permission, (dialog, which) -> openSettingsOnConfirm(dialog, which));
        builder.setCancelable(false);
        builder.show();
    }

    private void finishOnCancel(DialogInterface dialog, int which) {
        finish();
    }

    private void openSettingsOnConfirm(DialogInterface dialog, int which) {
        openAppSettings();
    }

    private void openAppSettings() {
        Intent intent = new Intent(ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI tells the settings screen which app's details to show.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity at once and consumes the event; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * An empty array (an interrupted request) counts as not granted.
     */
    private boolean allGranted(int[] grantResults) {
        for (int temp : grantResults) {
            if (temp != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        // For example, [GRANTED, DENIED] returns false at the second entry, and [GRANTED] passes
        // the loop and returns true because the length is 1.
        return grantResults.length > 0;
    }


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean permissionGranted = true;
        // Collect the permissions that are still denied.
        List<String> deniedPermissions = getDeniedPermissions(permissions);
        if (!allGranted(grantResults)) {
            permissionGranted = false;
            // The dialog is shown, and the result below is still reported while it is open.
            showPermissionDeniedDialog(permissions);

        }


        onPermissionResult(permissionGranted, deniedPermissions, requestCode);
    }

    /**
     * Nothing is reported when the device is below 23 or the target SDK is below 23;
     * checkAndRequestPermissions reports those cases itself.
     */
    private void requestPermissionsIfNeeded(int requestCode, String... permissions) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    List<String> missingPermissions = getDeniedPermissions(permissions);
                    if (missingPermissions != null && missingPermissions.size() > 0) {
                        // The dialog asks about only the permissions still in the list, not
                        // everything that was passed in.
                        showPermissionRationale(requestCode, missingPermissions);

                    } else {
                        // Reached with an empty list, so the denied list sent to the subclass is
                        // empty.
                        onPermissionResult(true, missingPermissions, requestCode);
                    }
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * A permission counts as denied when checkSelfPermission is not GRANTED or
     * shouldShowRequestPermissionRationale returns true. If a reflective call throws, the
     * permissions collected so far are returned. The result is never null, and empty input gives
     * an empty list.
     */
    private List<String> getDeniedPermissions(String[] perms) {
        List<String> deniedPermissions = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                try {
                    for (String perm : perms) {
                        Method checkMethod = getClass().getMethod("checkSelfPermission", String.class);
                        Method rationaleMethod = getClass().getMethod("shouldShowRequestPermissionRationale", String.class);
                        // invoke returns boxed values, so the Integer and Boolean casts unbox them
                        // for the comparison.
                        if ((Integer) checkMethod.invoke(this, perm) != PackageManager.PERMISSION_GRANTED
                                || (Boolean) rationaleMethod.invoke(this, perm)) {
                            deniedPermissions.add(perm);
                        }
                    }
                } catch (Throwable t) {

                }
            }
        }

        return deniedPermissions;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Below API 23 the permissions are granted at install, so this reports them all granted.
     */
    public void checkAndRequestPermissions(int requestCode, String... permissions) {
        // On 6.0+, ask for runtime permissions if needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                // The return skips the success report below, which is meant for older platforms
                // only.
                requestPermissionsIfNeeded(requestCode, permissions);
                return;
            }
        }
        // A fresh empty list is passed, so the subclass always receives a non-null denied list.
        onPermissionResult(true, new ArrayList<String>(), requestCode);
    }
}
