/*
 * Drives A_Login, with typeLogin filling in the account and a chosen password. Confirming without
 * the privacy box checked must show a TipDialog and start nothing. With the box checked, the login
 * must be saved, A_Main must open and the push alias must be set. Other tests cover a wrong
 * password's toast, the eye box switching the password's transformation, and the two links opening
 * the agreement and privacy text screens.
 */
package com.dorvezo.controlbynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvezo.controlbynet.activity.A_Login;
import com.dorvezo.controlbynet.activity.A_Main;
import com.dorvezo.controlbynet.activity.mine.A_AgreementPersonal;
import com.dorvezo.controlbynet.activity.mine.A_PrivacyPolicy;
import com.dorvezo.controlbynet.cache.SharedPreUtil;
import com.dorvezo.controlbynet.widgets.TipDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

/** Log in, and the agreement and privacy texts behind the login screen's links. */
public class LoginTest extends AppTest {

    static A_Login typeLogin(String password) {
        A_Login login = launch(A_Login.class);
        ((EditText) login.findViewById(R.id.loginNameET)).setText(ACCOUNT);
        ((EditText) login.findViewById(R.id.loginSecretET)).setText(password);
        return login;
    }

    @Test
    public void loginNeedsThePolicyThenSavesTheLoginAndOpensMain() {
        // Cleared first, so the final check proves this login set the alias.
        JPushInterface.alias = null;
        A_Login login = typeLogin(PASSWORD);
        login.findViewById(R.id.loginConfirm).performClick();
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof TipDialog && tip.isShowing());
        assertEquals(login.getString(R.string.read_and_agree_policy), shadowOf(tip).getMessage().toString());
        // Lets pending work run, so an activity started despite the dialog would show up in the
        // next check.
        settle();
        assertNull(shadowOf(login).getNextStartedActivity());

        ((CheckBox) login.findViewById(R.id.loginPrivacyPolicyConfirm)).setChecked(true);
        login.findViewById(R.id.loginConfirm).performClick();
        assertEquals(A_Main.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The token's value comes from the server, so only its presence is checked.
        assertTrue(SharedPreUtil.getToken(login).length() > 0);
        assertEquals(ACCOUNT, SharedPreUtil.getUserName(login));
        assertEquals(PASSWORD, SharedPreUtil.getPassword(login));
        assertEquals("东方气体科技有限公司", SharedPreUtil.getTitleName(login));
        assertEquals("C100", JPushInterface.alias);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        A_Login login = typeLogin("wrong");
        ((CheckBox) login.findViewById(R.id.loginPrivacyPolicyConfirm)).setChecked(true);
        login.findViewById(R.id.loginConfirm).performClick();
        assertTrue(toastShown("用户名或密码错误"));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login leaves the saved token as an empty string.
        assertEquals("", SharedPreUtil.getToken(login));
    }

    @Test
    public void eyeBoxShowsAndHidesThePassword() {
        A_Login login = typeLogin(PASSWORD);
        EditText password = login.findViewById(R.id.loginSecretET);
        CheckBox eye = login.findViewById(R.id.loginSecretView);
        // Checked shows the password in plain text; unchecked masks it again.
        eye.setChecked(true);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        eye.setChecked(false);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void linksOpenTheAgreementAndPrivacyTexts() throws Exception {
        A_Login login = launch(A_Login.class);
        // Each row pairs a link's view id with the string resource its screen must show;
        // screens[i] is the activity row i must start.
        int[][] links = {{R.id.usePersonalAgreement, R.string.user_agreement_content}, {R.id.loginPrivacyPolicy, R.string.privacy_policy_content}};
        Class<?>[] screens = {A_AgreementPersonal.class, A_PrivacyPolicy.class};
        for (int i = 0; i < links.length; i++) {
            login.findViewById(links[i][0]).performClick();
            // follow turns the started intent into a running activity, so its text view can be
            // read.
            Activity text = follow(nextStarted(login));
            assertEquals(screens[i], text.getClass());
            assertEquals(login.getString(links[i][1]), ((TextView) text.findViewById(R.id.textContent)).getText().toString());
        }
    }
}
