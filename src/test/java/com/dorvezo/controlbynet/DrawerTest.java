/*
 * Drives the main screen's side drawer under Robolectric. openDrawer launches A_Main, clicks the
 * left title icon, and advances the main looper while drawing frames until the drawer reports
 * open. item searches the view tree for the TextView with a given text, and tap clicks that text's
 * parent. The tests log in first, then check the drawer header and that each menu line starts its
 * screen. They also check that logging out starts A_Login, finishes A_Main, clears the saved token
 * and leaves the server rejecting that token.
 */
package com.dorvezo.controlbynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dorvezo.controlbynet.activity.A_Login;
import com.dorvezo.controlbynet.activity.A_Main;
import com.dorvezo.controlbynet.activity.mine.A_AboutUs;
import com.dorvezo.controlbynet.activity.mine.A_Feedback;
import com.dorvezo.controlbynet.activity.mine.A_MessageList;
import com.dorvezo.controlbynet.activity.mine.A_Setting;
import com.dorvezo.controlbynet.cache.SharedPreUtil;
import com.dorvezo.controlbynet.net.NetApi;

import org.junit.Test;

import java.time.Duration;

/** The drawer menu of A_Main and logging out from it. */
public class DrawerTest extends AppTest {

    /** Opens A_Main's drawer with the left title icon. */
    static A_Main openDrawer() {
        A_Main main = launch(A_Main.class);
        main.findViewById(R.id.tittleBar_left).performClick();
        DrawerLayout drawer = main.findViewById(R.id.baseActivity_leftRoot);
        // The drawer slides in frame by frame: the host draws the frames as the clock runs.
        Canvas frame = new Canvas(Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888));
        // Up to 100 steps of 20 ms, about two simulated seconds; the loop ends as soon as the
        // drawer is open, and the assert after it catches a drawer that never opened.
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(Gravity.LEFT); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            ((View) drawer.getParent()).draw(frame);
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        return main;
    }

    /** The drawer's menu line showing the text. */
    static View item(View root, String text) {
        // Depth-first, children in index order, so the first matching TextView in layout order
        // wins; it returns null when nothing under root matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = item(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the parent of the matched text rather than the TextView itself.
     */
    static void tap(A_Main main, String text) {
        View line = item(main.findViewById(R.id.baseActivity_leftView), text);
        // The text doubles as the failure message, so a missing menu line names itself.
        assertNotNull(text, line);
        ((View) line.getParent()).performClick();
    }

    @Test
    public void drawerShowsLoginAndOpensItsScreens() throws Exception {
        login();
        A_Main main = openDrawer();
        assertEquals("东方气体科技有限公司", ((TextView) main.findViewById(R.id.leftHeaderCompanyName)).getText().toString());
        assertEquals(ACCOUNT, ((TextView) main.findViewById(R.id.leftHeaderUserName)).getText().toString());
        ImageView picture = main.findViewById(R.id.leftHeaderIv);
        // The header picture arrives asynchronously, so settle waits until the ImageView holds a
        // GlideDrawable.
        assertTrue(settle(() -> picture.getDrawable() instanceof GlideDrawable));

        String[] items = {"消息", "设置", "关于我们", "意见反馈"};
        Class<?>[] screens = {A_MessageList.class, A_Setting.class, A_AboutUs.class, A_Feedback.class};
        // items and screens are parallel arrays: tapping items[i] must start screens[i], and
        // nextStarted takes each started intent in turn.
        for (int i = 0; i < items.length; i++) {
            tap(main, items[i]);
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void logoutQuitsClearsLoginClosesScreensAndShowsLogin() throws Exception {
        String token = login();
        A_Main main = openDrawer();
        tap(main, "退出登录");
        assertEquals(A_Login.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        // After logout the saved token reads as an empty string.
        assertEquals("", SharedPreUtil.getToken(main));
        // The server no longer knows the token.
        SharedPreUtil.saveLoginInfo(main, ACCOUNT, PASSWORD, token, 10, "", "", "");
        // Saving the old token back makes this request carry it; the server answers with header
        // code 000006, the not-logged-in code seen in NetTest.
        assertEquals("000006", NetApi.getApiService().getPushSwitch().execute().body().getHeader().getCode());
    }
}
