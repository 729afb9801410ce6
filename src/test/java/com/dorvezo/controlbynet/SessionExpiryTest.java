/*
 * Saves a login whose token is "expired", then opens screens until A_share's reply ends the
 * session. The test checks that the token is cleared, the re-login toast is shown, both open
 * screens finish and A_Login is started.
 */
package com.dorvezo.controlbynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorvezo.controlbynet.activity.A_Login;
import com.dorvezo.controlbynet.activity.mine.A_PrivacyPolicy;
import com.dorvezo.controlbynet.activity.mine.A_Setting;
import com.dorvezo.controlbynet.activity.mine.A_share;
import com.dorvezo.controlbynet.cache.SharedPreUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A reply of 000006 (a token the server does not know) ends the session. */
public class SessionExpiryTest extends AppTest {

    @Test
    public void unknownTokenForgetsTheLoginClosesScreensAndShowsLogin() {
        SharedPreUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), ACCOUNT, PASSWORD, "expired", 10, "C100", "c", "");
        // Opened first, so the test can show that a screen below the failing one is finished too.
        Activity earlier = launch(A_PrivacyPolicy.class);
        A_share share = launch(A_share.class);
        assertTrue(toastShown("登录已失效，请重新登录"));
        assertEquals("", SharedPreUtil.getToken(share));
        assertTrue(earlier.isFinishing() && share.isFinishing());
        assertEquals(A_Login.class.getName(), nextStarted(share).getComponent().getClassName());
        // With the token now empty, a screen opened afterwards is sent straight to login as well.
        A_Setting setting = launch(A_Setting.class);
        assertEquals(A_Login.class.getName(), nextStarted(setting).getComponent().getClassName());
    }
}
