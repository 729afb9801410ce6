/*
 * Launches screens by intent alone and checks what each one binds. A_Scene takes its name and
 * picture from the "user_info" preferences and shows an empty two-column grid. A_DeviceMap, with
 * location permissions granted, binds the device's details, marks its location, destroys its
 * WebView on destroy and, for a second device, posts coordinates and name to its WebView. A_share
 * loads a QR image. The tests share title, which reads the title bar, and imageLoaded, which waits
 * for an image.
 */
package com.dorvezo.controlbynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.dorvezo.controlbynet.activity.A_DeviceMap;
import com.dorvezo.controlbynet.activity.A_Scene;
import com.dorvezo.controlbynet.activity.mine.A_share;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

/** The screens no other screen opens, started by intent. */
public class UnlinkedScreensTest extends AppTest {

    static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tittleBar_center)).getText().toString();
    }

    /**
     * Images arrive asynchronously, so settle polls until a drawable is set, and the result says
     * whether one was.
     */
    static boolean imageLoaded(ImageView image) {
        return settle(() -> image.getDrawable() != null);
    }

    @Test
    public void sceneShowsSavedSceneNameAndPictureOverDeviceGrid() {
        // The scene the login store holds.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putString("sceneName", "一号场景")
                .putString("scenePic", System.getProperty("controlbynet.server") + "files/logo.png").commit();
        A_Scene scene = launch(A_Scene.class);
        assertEquals("一号场景", title(scene));
        assertTrue(imageLoaded(scene.findViewById(R.id.scenePic)));
        RecyclerView grid = scene.findViewById(R.id.deviceList);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The grid is checked only for its layout and its count; it holds no items here.
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    /**
     * PostRecordingWebView is installed as the WebView shadow, so the body of the page's POST can
     * be read from its static field.
     */
    @Test
    @Config(shadows = DeviceDetailTest.PostRecordingWebView.class)
    public void deviceMapShowsTheDevice() throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), A_DeviceMap.class)
                .putExtra("deviceId", "D1001").putExtra("userId", "U001").putExtra("companyId", "C100")
                .putExtra("name", "1号储罐").putExtra("deviceType", "dtype_1");
        // Granted before setup, since the screen checks them while it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Built with a controller rather than launch, so the same screen can be taken through
        // pause, stop and destroy below.
        ActivityController<A_DeviceMap> controller = Robolectric.buildActivity(A_DeviceMap.class, intent).setup();
        A_DeviceMap page = controller.get();
        assertEquals("1号储罐", title(page));
        TextView imei = page.findViewById(R.id.deviceMapDeviceIMEI);
        assertTrue(settle(() -> "IMEI:861234567890001".contentEquals(imei.getText())));
        assertEquals("ID:P1001", ((TextView) page.findViewById(R.id.deviceMapMeterID)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.addrListImg).getVisibility());
        assertEquals(5, ((RecyclerView) page.findViewById(R.id.deviceMapPropertyList)).getAdapter().getItemCount());
        // With the location permissions held, the device's location is asked for and marked on the map.
        MapView map = page.findViewById(R.id.deviceMapMV);
        // Lets the location reply bind before the markers are read.
        settle();
        assertEquals(new LatLng(31.2035, 121.5906), MapTest.markers(map).get("1号储罐").getPosition());
        controller.pause().stop().destroy();
        // Destroying the screen must destroy its WebView too.
        assertTrue(((ShadowWebView) Shadow.extract(page.findViewById(R.id.deviceMapWV))).wasDestroyCalled());

        // A web-map device whose detail has no other_config: the name is posted form-encoded.
        DeviceDetailTest.PostRecordingWebView.body = null;
        // The same intent is reused with a new id and name. The & in the name must arrive as %26
        // so it does not split the form, which is how URLEncoder encodes it.
        launch(A_DeviceMap.class, intent.putExtra("deviceId", "D1002").putExtra("name", "气瓶A&B"));
        // body was reset to null just above, so this waits for the post made by this launch.
        assertTrue(settle(() -> DeviceDetailTest.PostRecordingWebView.body != null));
        assertEquals("latitude=31.2304&longitude=121.4737&name=" + URLEncoder.encode("气瓶A&B", "UTF-8"),
                DeviceDetailTest.PostRecordingWebView.body);
    }

    @Test
    public void shareShowsTheQrCode() throws Exception {
        login();
        A_share share = launch(A_share.class);
        assertEquals("分享", title(share));
        assertTrue(imageLoaded(share.findViewById(R.id.shareShowErCode)));
    }
}
