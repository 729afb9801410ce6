/*
 * Drives the device list, opened from the main screen's customer row, through its rows, its
 * paging, the floating sort button and the filter screen, and checks icons, signal bars and reused
 * rows at adapter level. The row helper lays the RecyclerView out 20000 pixels tall so each asked
 * position has a bound holder to read, and names, icon and text build on it. openDevices logs in,
 * then waits for the customers and then the devices to load, so each test starts from a filled
 * list. The pull helper sends a down and an up event, which the tests use both as a tap and as a
 * vertical drag.
 */
package com.dorvezo.controlbynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvezo.controlbynet.activity.A_DeviceDetail;
import com.dorvezo.controlbynet.activity.A_DeviceList;
import com.dorvezo.controlbynet.activity.A_Main;
import com.dorvezo.controlbynet.activity.A_SceneDetail;
import com.dorvezo.controlbynet.adapter.A_DeviceListAdapter;
import com.dorvezo.controlbynet.bean.DeviceListBean;
import com.dorvezo.controlbynet.widgets.floatView.ImFloatView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The device list and its filter; the row icon and signal rules. */
public class DeviceListTest extends AppTest {

    /** Lays the list out tall enough for every row and returns the row's view. */
    static View row(RecyclerView list, int position) {
        // Every asked position must fit within the 20000-pixel height; otherwise no holder exists
        // for it and the line below throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // The list is laid out again for each row, so every name is read from a bound row.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(row(list, i), R.id.itemDeviceListDeviceName));
        }
        return names;
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Opens a customer's device list as A_Main's row does. */
    static A_DeviceList openDevices(int customerRow) throws Exception {
        login();
        A_Main main = launch(A_Main.class);
        RecyclerView customers = main.findViewById(R.id.customerList);
        // The customer list loads asynchronously, so the wait must see more rows than the index
        // asked for before the click.
        assertTrue(settle(() -> count(customers) > customerRow));
        row(customers, customerRow).performClick();
        A_DeviceList list = (A_DeviceList) follow(nextStarted(main));
        RecyclerView devices = list.findViewById(R.id.deviceList);
        assertTrue(settle(() -> count(devices) > 0));
        return list;
    }

    /** A finger pulled from y0 to y1 over the view. */
    static void pull(View view, float y0, float y1) {
        // Both events share the down time t and the up comes 50 ms later at y1, so equal y0 and y1
        // act as a tap and different values as a drag.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    @Test
    public void rowsShowStatesSortByTimeAndOpenTheirScreens() throws Exception {
        A_DeviceList list = openDevices(1); // 上海燃气站, U001
        RecyclerView devices = list.findViewById(R.id.deviceList);
        // Before any sorting, rows keep this order, with the no-permission row and the scene row
        // last.
        assertEquals(Arrays.asList("1号储罐", "2号气瓶", "3号槽车", "4号流量计", "无权限", "一号场景"), names(devices));
        View online = row(devices, 0), alarm = row(devices, 1), offline = row(devices, 2);
        assertEquals(R.drawable.ic_chuguan_n_01, icon(online, R.id.itemDeviceListDeviceTypePic));
        assertEquals(R.drawable.signal_four, icon(online, R.id.itemDeviceListBottomDeviceNetStatus));
        assertEquals("上海市浦东新区张江路88号", text(online, R.id.addrInfo));
        // The alarm and offline states appear as text in the first bottom property.
        assertEquals("报警", text(alarm, R.id.itemDeviceListBottomDeviceProperty1));
        assertEquals(R.drawable.ic_caoche_l_01, icon(offline, R.id.itemDeviceListDeviceTypePic));
        assertEquals("离线", text(offline, R.id.itemDeviceListBottomDeviceProperty1));

        row(devices, 0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(A_DeviceDetail.class.getName(), detail.getComponent().getClassName());
        // The row passes its id, the logged-in user, its type and its name as extras.
        assertEquals("D1001 U001 dtype_1 1号储罐", detail.getStringExtra("deviceId") + " " + detail.getStringExtra("userId")
                + " " + detail.getStringExtra("deviceType") + " " + detail.getStringExtra("name"));
        row(devices, 4).performClick(); // detailAuth 0
        // A row without detail permission starts nothing.
        assertNull(shadowOf(list).getNextStartedActivity());
        row(devices, 5).performClick();
        // A scene row opens the scene detail instead of the device detail.
        assertEquals(A_SceneDetail.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        ImFloatView sort = null;
        // The sort button is added through the window manager rather than the layout, so it is
        // found among the shadow window manager's views; the last ImFloatView seen is kept.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(list.getWindowManager())).getViews()) {
            sort = v instanceof ImFloatView ? (ImFloatView) v : sort;
        }
        // Each tap moves the sort one step: first sort_down, then sort_up, then sort_gray, which
        // restores the order the list first showed.
        pull(sort, 5, 5);
        assertTrue(settle(() -> names(devices).get(0).equals("一号场景")));
        assertEquals(Arrays.asList("一号场景", "4号流量计", "2号气瓶", "1号储罐", "3号槽车", "无权限"), names(devices));
        assertEquals(R.drawable.sort_down, icon(sort, R.id.im_float_iv));
        pull(sort, 5, 5);
        assertTrue(settle(() -> names(devices).get(0).equals("无权限")));
        assertEquals(R.drawable.sort_up, icon(sort, R.id.im_float_iv));
        pull(sort, 5, 5);
        assertTrue(settle(() -> names(devices).get(0).equals("1号储罐")));
        assertEquals(R.drawable.sort_gray, icon(sort, R.id.im_float_iv));

        // A quick straight drag moves the button and sorts nothing.
        long t = SystemClock.uptimeMillis();
        // Moving 60 pixels in 20 ms and then lifting counts as a drag: the button's window x moves
        // by the same 60 and no sort happens.
        sort.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        sort.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 65, 5, 0));
        sort.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 65, 5, 0));
        assertEquals(60, ((WindowManager.LayoutParams) sort.getLayoutParams()).x);
        // Lets any queued work run, so a sort posted by the drag would show up in the icon.
        settle();
        assertEquals(R.drawable.sort_gray, icon(sort, R.id.im_float_iv));
    }

    @Test
    public void pullUpLoadsTheNextPageAndPullDownReloadsTheFirst() throws Exception {
        A_DeviceList list = openDevices(2); // 杭州气体有限公司, U002: 20 devices, pages of 18
        RecyclerView devices = list.findViewById(R.id.deviceList);
        View refresh = list.findViewById(R.id.deviceListRefresh);
        // The first page holds 18 of the 20 devices.
        assertEquals(18, count(devices));
        // The pull is sent only after the list reports that it cannot scroll any further down.
        devices.scrollToPosition(17);
        assertTrue(settle(() -> !devices.canScrollVertically(1)));
        // A drag from y 1500 up to 500 is a pull-up; the reverse drag, from the top of the list,
        // is a pull-down.
        pull(refresh, 1500, 500);
        // The second page adds the last two devices, 18 + 2 = 20.
        assertTrue(settle(() -> count(devices) == 20));
        assertEquals("杭州设备-20", names(devices).get(19));
        devices.scrollToPosition(0);
        assertTrue(settle(() -> !devices.canScrollVertically(-1)));
        pull(refresh, 500, 1500);
        // The pull-down reloads only the first page, so the count drops back to 18.
        assertTrue(settle(() -> count(devices) == 18));
        assertEquals("杭州设备-01", names(devices).get(0));
        // After the refresh, paging starts again: the next page brings the last two, once each.
        devices.scrollToPosition(17);
        assertTrue(settle(() -> !devices.canScrollVertically(1)));
        pull(refresh, 1500, 500);
        assertTrue(settle(() -> count(devices) == 20));
        // A set of the 20 names must also have 20 entries, so the page loaded after the refresh is
        // neither added twice nor mixed with old rows.
        assertEquals(20, new java.util.HashSet<>(names(devices)).size());
    }

    @Test
    public void filterChoicesReturnAndReloadTheList() throws Exception {
        A_DeviceList list = openDevices(1);
        RecyclerView devices = list.findViewById(R.id.deviceList);
        list.findViewById(R.id.tittleBar_right).performClick();
        Intent request = nextStarted(list);
        Activity filter = follow(request);
        RecyclerView types = filter.findViewById(R.id.filterDeviceStyleList);
        // Six device types load into the filter; the third is picked below together with the
        // offline and normal-alarm choices.
        assertTrue(settle(() -> count(types) == 6));
        List<String> typeNames = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            typeNames.add(text(row(types, i), R.id.itemFilterDeviceListName));
        }
        assertEquals(Arrays.asList("储罐", "气瓶", "槽车", "流量计", "卧罐", "场景"), typeNames);
        row(types, 2).performClick();
        filter.findViewById(R.id.filterDeviceStatusOffline).performClick();
        filter.findViewById(R.id.filterAlarmStatusNormal).performClick();
        filter.findViewById(R.id.filterBottomSure).performClick();

        assertTrue(filter.isFinishing());
        assertEquals(1006, shadowOf(filter).getResultCode());
        Intent result = shadowOf(filter).getResultIntent();
        // The third type maps to dtype_4, and the offline and normal choices each to "0".
        assertEquals("{\"alarmStatus\":\"0\",\"deviceType\":\"dtype_4\",\"lineStatus\":\"0\"}",
                result.getStringExtra("filterData"));
        // The filter's result is handed to the list by hand through the shadow, after which the
        // list must reload to the single matching device.
        shadowOf(list).receiveResult(request, 1006, result);
        assertTrue(settle(() -> count(devices) == 1));
        assertEquals(Arrays.asList("3号槽车"), names(devices));
    }

    /** The row's type icon by type and online state (default icon for a type not listed) and its signal bars. */
    @Test
    public void rowIconFollowsTypeAndStateAndSignalFallsInBuckets() {
        // In each case the first three fields fill a bean and the last two name the expected
        // drawables; online, signal up to 8 gives one bar, 9 to 16 two, 17 to 24 three and 25 or
        // more four, while the offline cases show zero.
        String[] cases = { // type, osStatus, signal, expected icon, expected bars
                "dtype_9 1 0 ic_liuliangji_n_01 signal_one", "dtype_9 0 30 ic_liuliangji_l_01 signal_zero",
                "dtype_99 1 8 ic_quesheng_n signal_one", "dtype_99 0 8 ic_quesheng_l signal_zero",
                "dtype_0 1 9 ic_qiping_n_01 signal_two", "dtype_0 1 16 ic_qiping_n_01 signal_two",
                "dtype_0 1 17 ic_qiping_n_01 signal_three", "dtype_0 1 24 ic_qiping_n_01 signal_three",
                "dtype_0 1 25 ic_qiping_n_01 signal_four", "dtype_11 1 31 ic_tongxunqi_n_01 signal_four"};
        StringBuilder json = new StringBuilder("[");
        for (String c : cases) {
            // The split fields become format's varargs; with only three specifiers, the two
            // drawable names are ignored here.
            json.append(String.format("{deviceType:%s,osStatus:'%s',signal:'%s',addrInfo:'0'},", (Object[]) c.split(" ")));
        }
        ArrayList<DeviceListBean.BodyBean> beans = new Gson().fromJson(json.append("]").toString(),
                new TypeToken<ArrayList<DeviceListBean.BodyBean>>() { }.getType());
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(new A_DeviceListAdapter(RuntimeEnvironment.getApplication(), beans));
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        for (int i = 0; i < cases.length; i++) {
            String[] c = cases[i].split(" ");
            // getIdentifier turns each expected name into its drawable id, and the case string is
            // the failure message, so a failing assertion names its own case.
            assertEquals(cases[i], res.getIdentifier(c[3], "drawable", list.getContext().getPackageName()),
                    icon(row(list, i), R.id.itemDeviceListDeviceTypePic));
            assertEquals(cases[i], res.getIdentifier(c[4], "drawable", list.getContext().getPackageName()),
                    icon(row(list, i), R.id.itemDeviceListBottomDeviceNetStatus));
        }
    }

    /** A gas volume of -1 reads E1; a reused row whose properties have no time shows "--", not the last device's date. */
    @Test
    public void rowShowsGasVolumeCodeAndNoStaleDate() {
        // Row 0 carries a gas_volume of -1 with a time; row 1's only property has no time.
        ArrayList<DeviceListBean.BodyBean> beans = new Gson().fromJson("[{addrInfo:'0',propertyList:[{name:gas_volume,"
                + "value:'-1',time:'1747706400'}]},{addrInfo:'0',propertyList:[{name:p,value:'0.5'}]}]",
                new TypeToken<ArrayList<DeviceListBean.BodyBean>>() { }.getType());
        A_DeviceListAdapter adapter = new A_DeviceListAdapter(RuntimeEnvironment.getApplication(), beans);
        // A gas volume of -1 is shown as the code E1 rather than as the number.
        assertEquals("E1", DeviceDetailTest.bound(adapter, 0, R.id.itemDeviceListRightDeviceProperty1));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, 0);
        // The same holder is bound to row 0 and then row 1, as scrolling reuses it, so the time
        // text must be reset rather than keep row 0's date.
        adapter.bindViewHolder(holder, 1);
        assertEquals("--", text(holder.itemView, R.id.itemDeviceListRightDevicePropertyTime));
    }
}
