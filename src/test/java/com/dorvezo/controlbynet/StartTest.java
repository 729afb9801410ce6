/*
 * Drives A_Start through its privacy consent dialog and the update offer that follows. Agreeing
 * stores "1" and leads to login; disagreeing stores "0", finishes the screen and exits the
 * process. With consent already stored and a login held, start leads to main without the consent
 * dialog. skipUpdate is shared by the paths that reach the update check.
 */
package com.dorvezo.controlbynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorvezo.controlbynet.activity.A_Login;
import com.dorvezo.controlbynet.activity.A_Main;
import com.dorvezo.controlbynet.activity.A_Start;
import com.dorvezo.controlbynet.cache.SharedPreUtil;
import com.dorvezo.controlbynet.widgets.DownloadDialog;
import com.dorvezo.controlbynet.widgets.PermissionDescriptionDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Launch and privacy consent. */
public class StartTest extends AppTest {

    /** Skips the update that the server offers, as a user taps "cancel". */
    static void skipUpdate() {
        // The offer follows a server reply, so the helper waits until the newest dialog is a
        // DownloadDialog before tapping its cancel view.
        assertTrue(settle(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
    }

    @Test
    public void firstRunAgreeStoresConsentAndGoesToLogin() {
        A_Start start = launch(A_Start.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDescriptionDialog);
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        skipUpdate();
        assertEquals("1", SharedPreUtil.getPermissionAgreed(start));
        assertEquals(A_Login.class.getName(), nextStarted(start).getComponent().getClassName());
    }

    @Test
    public void disagreeClosesTheApp() {
        A_Start start = launch(A_Start.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The current manager is kept so that the finally block can put it back for the tests that
        // run later.
        SecurityManager host = System.getSecurityManager();
        // checkExit throws, so the app's exit call becomes an exception here instead of ending the
        // test JVM; the empty checkPermission leaves every other check allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            settle();
        } catch (SecurityException e) {
            // If the exit runs, its status must be 0; either way, the screen must be finishing and
            // the refusal must be stored.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(host);
        }
        assertTrue(start.isFinishing());
        assertEquals("0", SharedPreUtil.getPermissionAgreed(start));
    }

    @Test
    public void savedTokenGoesToMain() throws Exception {
        SharedPreUtil.savePermissionAgreed(RuntimeEnvironment.getApplication());
        login();
        A_Start start = launch(A_Start.class);
        skipUpdate();
        assertEquals(A_Main.class.getName(), nextStarted(start).getComponent().getClassName());
    }
}
