package com.dorvezo.controlbynet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.dorvezo.controlbynet.bean.UserDateBean;
import com.dorvezo.controlbynet.cache.SharedPreUtil;
import com.dorvezo.controlbynet.net.NetApi;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cloudserver.CloudServer;

/**
 * What every test shares: one server stand-in for the whole run (the app builds its Retrofit once),
 * a saved login as A_Login saves it, and a main looper run until the screen settles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String ACCOUNT = "demo";
    static final String PASSWORD = "demo1234";

    static {
        // The host is a JVM: Retrofit posts its callbacks to the main looper only on an Android VM.
        System.setProperty("java.vm.name", "Dalvik");
        if (System.getProperty("controlbynet.server") == null) {
            CloudServer server = CloudServer.start(0);
            System.setProperty("controlbynet.server", server.url());
            System.setProperty("controlbynet.upload", server.url());
        }
    }

    /** Logs in through the app's own ApiService and saves the login the way A_Login does. */
    static String login() throws Exception {
        UserDateBean bean = NetApi.getApiService()
                .login(ACCOUNT, PASSWORD, "1.0", "", Build.MODEL, "AndroidPhone").execute().body();
        UserDateBean.UserBody body = bean.getBody();
        SharedPreUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), ACCOUNT, PASSWORD,
                bean.getHeader().getToken(), 10, body.getC_id(), body.getCompanyName(), body.getPicUrl());
        return bean.getHeader().getToken();
    }

    /** Runs the main looper, letting the server's replies arrive, until the condition holds (10 s at most). */
    static boolean settle(BooleanSupplier until) {
        return settle(until, 10000);
    }

    static boolean settle(BooleanSupplier until, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (until.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Runs the main looper for a while (for replies whose only effect is what the test asserts next). */
    static void settle() {
        settle(() -> false, 1500);
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity the given one started, waiting for it; null when none came. */
    static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        settle(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the screen that the intent names, as the system would. */
    static Activity follow(Intent intent) throws ClassNotFoundException {
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static boolean toastShown(String text) {
        return settle(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
