/*
 * Covers the screens behind the drawer: the message list by type with an announcement's HTML, the
 * push switch against the server, password change and its refusals, the about screen and feedback.
 * Helpers read and type into text views and query the server directly through NetApi's ApiService.
 * Tests that change server state put it back in finally blocks, so later tests start from the same
 * password and push setting.
 */
package com.dorvezo.controlbynet;

import static com.dorvezo.controlbynet.CustomerListTest.row;
import static com.dorvezo.controlbynet.CustomerListTest.rowText;
import static com.dorvezo.controlbynet.CustomerListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvezo.controlbynet.activity.A_Login;
import com.dorvezo.controlbynet.activity.mine.A_AboutUs;
import com.dorvezo.controlbynet.activity.mine.A_Feedback;
import com.dorvezo.controlbynet.activity.mine.A_MendSecret;
import com.dorvezo.controlbynet.activity.mine.A_MessageList;
import com.dorvezo.controlbynet.activity.mine.A_Setting;
import com.dorvezo.controlbynet.cache.SharedPreUtil;
import com.dorvezo.controlbynet.net.NetApi;
import com.dorvezo.controlbynet.widgets.SwitchButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;

import cn.jpush.android.api.JPushInterface;

/** The drawer's messages, settings, password change, about and feedback screens. */
public class MineTest extends AppTest {

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Asks the server for the push switch; the IOException is wrapped unchecked so the method can
     * serve as a settle condition.
     */
    static boolean serverPushSwitch() {
        try {
            return NetApi.getApiService().getPushSwitch().execute().body().getBody().getPushSwitch();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Logs in through the API alone, without the login screen, and returns the reply's header
     * code; 000000 is the success code these tests expect.
     */
    static String loginCode(String password) throws Exception {
        return NetApi.getApiService().login(ACCOUNT, password, "1.0", "", Build.MODEL, "AndroidPhone")
                .execute().body().getHeader().getCode();
    }

    @Test
    public void messagesByStyleAndAnnouncementShowsItsHtml() throws Exception {
        login();
        A_MessageList messages = launch(A_MessageList.class);
        RecyclerView list = messages.findViewById(R.id.messageList);
        assertEquals(3, rows(list, 3));
        assertEquals("2号气瓶压力过低报警", rowText(list, 0, R.id.itemMessageListTitle));

        // Switching to the announcement type reloads the list with two rows.
        messages.findViewById(R.id.messageChooseTypePublish).performClick();
        assertEquals(2, rows(list, 2));
        assertEquals("新版APP发布", rowText(list, 0, R.id.itemMessageListTitle));
        row(list, 0).performClick();
        WebView page = follow(nextStarted(messages)).findViewById(R.id.publishDetailContent);
        // The WebView's content is read from the shadow's last loadDataWithBaseURL call.
        assertEquals("<p>新版APP已发布，支持场景详情查看。</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void pushSwitchFollowsServerAndTogglesPush() throws Exception {
        login();
        A_Setting setting = launch(A_Setting.class);
        SwitchButton pushSwitch = setting.findViewById(R.id.settingPushSwitch);
        try {
            // The switch becomes checked once the server's value arrives.
            assertTrue(settle(pushSwitch::isChecked));
            pushSwitch.performClick();
            // Turning the switch off stops push on the device right away; the server follows
            // asynchronously, so that side is polled.
            assertTrue(JPushInterface.pushStopped);
            assertTrue(settle(() -> !serverPushSwitch()));
            pushSwitch.performClick();
            assertFalse(JPushInterface.pushStopped);
            assertTrue(settle(MineTest::serverPushSwitch));
        } finally {
            // Puts the server's switch back on whatever the outcome.
            NetApi.getApiService().setPushSwitch(true).execute();
        }
    }

    @Test
    public void passwordChangeFromSettingsReturnsToLogin() throws Exception {
        // The old token is kept so it can be restored in the finally block.
        String token = login();
        A_Setting setting = launch(A_Setting.class);
        setting.findViewById(R.id.settingMendSecret).performClick();
        A_MendSecret mend = (A_MendSecret) follow(nextStarted(setting));
        try {
            type(mend, R.id.mendSecretOldSecret, PASSWORD);
            type(mend, R.id.mendSecretNewSecret, "abc12345");
            type(mend, R.id.mendSecretConfirmNewSecret, "abc12345");
            mend.findViewById(R.id.mendSecretSubmit).performClick();
            assertEquals(A_Login.class.getName(), nextStarted(mend).getComponent().getClassName());
            assertTrue(mend.isFinishing());
            // Both the password screen and the settings screen finish, so going back reaches
            // neither.
            assertTrue(setting.isFinishing());
            // The server now accepts the new password.
            assertEquals("000000", loginCode("abc12345"));
            // The old login is no longer saved, so the next start opens the login screen.
            assertEquals("", SharedPreUtil.getToken(mend) + SharedPreUtil.getPassword(mend));
        } finally {
            // Writes the old token back into the user_info preferences first, so the resetSecret
            // request below carries a token again.
            mend.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("token", token).commit();
            NetApi.getApiService().resetSecret(PASSWORD).execute();
        }
        // After the reset, the original password logs in again.
        assertEquals("000000", loginCode(PASSWORD));
    }

    /** The old password must match the saved one; the new one is 6-20 letters and digits, both; the two must match. */
    @Test
    public void passwordChangeRefusals() throws Exception {
        login();
        A_MendSecret mend = launch(A_MendSecret.class);
        String format = "新密码必须为6-20位数字+字母组成";
        // Each case is the old password, the new one, its confirmation and the expected toast:
        // abc12 is too short, abcdefgh has no digit, 12345678 has no letter, abc_1234 has an
        // underscore, and 21 characters is too long.
        String[][] cases = {
                {"demo12345", "abc123", "abc123", mend.getString(R.string.old_secret_error)},
                {PASSWORD, "abc12", "abc12", format},
                {PASSWORD, "abcdefgh", "abcdefgh", format},
                {PASSWORD, "12345678", "12345678", format},
                {PASSWORD, "abc_1234", "abc_1234", format},
                {PASSWORD, "a12345678901234567890", "a12345678901234567890", format},
                // 6 and 20 characters pass the format; the confirmation then differs.
                {PASSWORD, "abc123", "abc124", mend.getString(R.string.secret_different_new_and_old)},
                {PASSWORD, "a1234567890123456789", "a123", mend.getString(R.string.secret_different_new_and_old)},
        };
        try {
            for (String[] c : cases) {
                // Resetting means a case that shows no toast reads as null, not as the previous
                // case's text.
                ShadowToast.reset();
                type(mend, R.id.mendSecretOldSecret, c[0]);
                type(mend, R.id.mendSecretNewSecret, c[1]);
                type(mend, R.id.mendSecretConfirmNewSecret, c[2]);
                mend.findViewById(R.id.mendSecretSubmit).performClick();
                // The new password serves as the assertion message, so a failed case names itself.
                assertEquals(c[1], c[3], ShadowToast.getTextOfLatestToast());
            }
            settle();
            assertNull(shadowOf(mend).getNextStartedActivity());
            // The server still accepts the original password, so none of the cases changed it.
            assertEquals("000000", loginCode(PASSWORD));
        } finally {
            // A change let through by mistake must not outlive this test.
            settle();
            NetApi.getApiService().resetSecret(PASSWORD).execute();
        }
    }

    @Test
    public void aboutShowsVersionAndOpensAgreementAndPrivacy() throws Exception {
        A_AboutUs about = launch(A_AboutUs.class);
        // The version shown is 1.0.
        assertEquals("1.0", text(about, R.id.tv_about_version));
        about.findViewById(R.id.tv_about_readme).performClick();
        assertEquals(about.getString(R.string.user_agreement_content), text(follow(nextStarted(about)), R.id.textContent));
        about.findViewById(R.id.loginPrivacyPolicy).performClick();
        assertEquals(about.getString(R.string.privacy_policy_content), text(follow(nextStarted(about)), R.id.textContent));
    }

    @Test
    public void feedbackRefusesEmptyThenSendsAndCloses() throws Exception {
        login();
        A_Feedback feedback = launch(A_Feedback.class);
        feedback.findViewById(R.id.feedbackSubmit).performClick();
        // An empty feedback is refused with a toast before any request is sent.
        assertTrue(toastShown(feedback.getString(R.string.please_input_feedback)));
        type(feedback, R.id.feedbackContent, "地图加载有点慢");
        type(feedback, R.id.feedbackConnection, "13800000000");
        feedback.findViewById(R.id.feedbackSubmit).performClick();
        assertTrue(toastShown("提交成功，感谢您的反馈"));
        // After a successful send, the feedback screen finishes itself.
        assertTrue(feedback.isFinishing());
    }
}
